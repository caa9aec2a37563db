/*
 * Shows the user's recharge records in a pull-to-refresh list, fetched ten at a time by offset.
 * Pulling down, the retry link in the error text and the link in the empty text each reset
 * currentPage to 0 and request offset 0. Pulling up increments currentPage and requests the next
 * ten. The callbacks in getRechargeHistory share currentPage and rechargeHistoryList with those
 * triggers: a page-0 result replaces the rows, a later page appends to them, and a failed later
 * page rolls currentPage back. The same callbacks show or hide the list, error and empty layouts
 * depending on the outcome.
 */
package com.quavivia.client.user.activities;

import android.os.Bundle;
import android.text.Spannable;
import android.text.SpannableStringBuilder;
import android.text.TextPaint;
import android.text.method.LinkMovementMethod;
import android.text.style.ClickableSpan;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import com.androidquery.AQuery;
import com.quavivia.client.BaseActivity;
import com.quavivia.client.R;
import com.quavivia.client.common.adapter.CommonAdapter;
import com.quavivia.client.common.adapter.CommonViewHolder;
import com.quavivia.client.common.view.PullToRefreshListView.PullToRefreshBase;
import com.quavivia.client.common.view.PullToRefreshListView.PullToRefreshListView;
import com.quavivia.client.network.protocol.AAClientProtocol;
import com.quavivia.client.network.protocol.HttpCallBack;
import com.quavivia.client.user.beans.RechargeHistoryDto;
import com.quavivia.client.user.beans.RechargeHistoryListDto;
import com.quavivia.client.utils.UiUtil;

import java.text.DecimalFormat;
import java.util.ArrayList;
import java.util.List;

public class RechargeHistoryActivity extends BaseActivity {

    /**
     * Backing rows, handed by reference to the adapter; they are cleared when page 0 returns and
     * appended to for later pages, and each change is followed by notifyDataSetChanged.
     */
    List<RechargeHistoryDto> rechargeHistoryList = new ArrayList<RechargeHistoryDto>();
    /**
     * Zero-based page index; requests use offset currentPage*10, so page 2 asks for rows starting
     * at 20.
     */
    int currentPage = 0;
    CommonAdapter<RechargeHistoryDto> adapter;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.user_act_recharge_history);
    }

    @Override
    protected void initView() {

        // Final so the adapter's convert can use it; the pattern keeps at least one integer digit
        // and exactly two decimals, so 5.5 becomes 5.50.
        final DecimalFormat df2 = new DecimalFormat("######0.00");

        aQuery.id(R.id.common_btn_exit).clicked(this,"onClick")
                .getImageView().setImageResource(R.mipmap.back_icon);
        aQuery.id(R.id.common_text_title).text(getString(R.string.recharge_history)).textColorId(R.color.black_51);

        ((PullToRefreshListView)aQuery.id(R.id.lv_recharge_history).getView()).setMode(PullToRefreshBase.Mode.PULL_FROM_START);
        // Binds each record's pay type, creation time and amount into one list row.
        adapter = new CommonAdapter<RechargeHistoryDto>(this, R.layout.user_recharge_history_list_item, rechargeHistoryList) {
            @Override
            public void convert(CommonViewHolder helper, RechargeHistoryDto rechargeHistoryDto, int position) {
                ((TextView)helper.getView(R.id.recharge_type)).setText(rechargeHistoryDto.getPay_type());
                ((TextView)helper.getView(R.id.recharge_date)).setText(rechargeHistoryDto.getCreated_at());
                // A zero amount shows the fixed text ￥0.00; any other amount goes through df2, so
                // 12.3 shows as ￥12.30.
                if (rechargeHistoryDto.getAmount() == 0.00) {
                    ((TextView)helper.getView(R.id.recharge_amount)).setText("￥0.00");
                } else {
                    ((TextView)helper.getView(R.id.recharge_amount)).setText("￥" + df2.format(rechargeHistoryDto.getAmount()));
                }


            }
        };

        ((PullToRefreshListView)aQuery.id(R.id.lv_recharge_history).getView()).setAdapter(adapter);
        ((PullToRefreshListView)aQuery.id(R.id.lv_recharge_history).getView()).setOnRefreshListener(new PullToRefreshBase.OnRefreshListener2<ListView>(){

            @Override
            public void onPullDownToRefresh(PullToRefreshBase<ListView> refreshView) { // 下拉刷新
                // Resetting to page 0 makes the callback replace the rows instead of appending.
                currentPage = 0;
                getRechargeHistory(currentPage*10);
            }

            @Override
            public void onPullUpToRefresh(PullToRefreshBase<ListView> refreshView) { // 上拉加载更多
                // Advanced before the request; if the request fails, the error callbacks step it
                // back so the same offset is asked for next time.
                currentPage += 1;
                getRechargeHistory(currentPage*10);
            }
        });

    }

    @Override
    protected void initData() {

        // 无网络
        SpannableStringBuilder ssb1 = new SpannableStringBuilder(getString(R.string.net_error_click_again));
        // Characters 6 to 9 of the network-error text become a link that reloads from the first
        // page.
        ssb1.setSpan(new ClickableSpan() {

            @Override
            public void onClick(View view) {
                currentPage = 0;
                getRechargeHistory(currentPage*10);
            }

            @Override
            public void updateDrawState(TextPaint ds) {//修改重试文字的颜色

                // Draws the link text in blue on white with no underline.
                ds.setColor(getResources().getColor(R.color.blue_1577cc));
                ds.bgColor=getResources().getColor(R.color.white);
                ds.setUnderlineText(false); //去掉下划线
            }
        }, 6, 10, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);

        aQuery.id(R.id.tv_error_content).getTextView().setText(ssb1);
        // LinkMovementMethod is what lets the ClickableSpan respond to taps.
        aQuery.id(R.id.tv_error_content).getTextView().setMovementMethod(LinkMovementMethod.getInstance());

        // 返回数据为空
        SpannableStringBuilder ssb2 = new SpannableStringBuilder(getString(R.string.no_recharge_msg));
        // Characters 8 to 11 of the no-records text become the same reload-from-start link.
        ssb2.setSpan(new ClickableSpan() {

            @Override
            public void onClick(View view) {
                currentPage = 0;
                getRechargeHistory(currentPage*10);
            }

            @Override
            public void updateDrawState(TextPaint ds) {//修改重试文字的颜色

                ds.setColor(getResources().getColor(R.color.blue_1577cc));
                ds.bgColor=getResources().getColor(R.color.white);
                ds.setUnderlineText(false); //去掉下划线
            }
        }, 8, 12, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);


        aQuery.id(R.id.tv_empty_content).getTextView().setText(ssb2);
        aQuery.id(R.id.tv_empty_content).getTextView().setMovementMethod(LinkMovementMethod.getInstance());

        // Initial load of the first ten records while the list is still in pull-down-only mode.
        getRechargeHistory(0);
    }

    /**
     * Must stay public and named onClick because AQuery binds it by name through clicked(this,
     * "onClick"); the back button closes the screen with a slide-back animation.
     */
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.common_btn_exit:
                finish();
                overridePendingTransition(R.anim.slide_left_in, R.anim.slide_right_out); // back
                break;
        }

    }

    /**
     * 获取充值记录
     */
    private void getRechargeHistory(int offset){
        // Shows the loading dialog; the record callback, taskExcept and netExcept each dismiss it
        // first.
        loadingDialogShow(false);
        // Requests a page of ten records starting at offset, both passed as strings. The callbacks
        // read currentPage when the response arrives to decide whether to replace or append.
        AAClientProtocol.getRechargeHistoryTask(aQuery, RechargeHistoryListDto.class, "" + 10, "" + offset, new HttpCallBack<RechargeHistoryListDto>() {
            @Override
            public void onSuccess(RechargeHistoryListDto responseDto) {
                loadingDialogDismiss();
                List<RechargeHistoryDto> payInvoke = responseDto.getPay_invoke();
                // Non-empty page: show the list and hide the error and empty layouts. On page 0
                // the old rows are dropped and pull-up loading is enabled by switching the mode to
                // BOTH.
                if(payInvoke != null && payInvoke.size() > 0){
                    aQuery.id(R.id.lv_recharge_history).visibility(View.VISIBLE);
                    aQuery.id(R.id.ll_error).visibility(View.INVISIBLE);
                    aQuery.id(R.id.ll_empty).visibility(View.INVISIBLE);
                    if(currentPage == 0){
                        rechargeHistoryList.clear();
                        ((PullToRefreshListView)aQuery.id(R.id.lv_recharge_history).getView()).setMode(PullToRefreshBase.Mode.BOTH);
                    }
                    rechargeHistoryList.addAll(responseDto.getPay_invoke());
                    adapter.notifyDataSetChanged();
                    ((PullToRefreshListView)aQuery.id(R.id.lv_recharge_history).getView()).setFootViewTextState(0);
                }else if(payInvoke != null && payInvoke.size() ==0){
                    // An empty page adds nothing, but on page 0 it still clears the old rows; the
                    // footer is set to state 3 here instead of 0.
                    if(currentPage == 0){
                        rechargeHistoryList.clear();
                    }
                    rechargeHistoryList.addAll(responseDto.getPay_invoke());
                    adapter.notifyDataSetChanged();
                    ((PullToRefreshListView)aQuery.id(R.id.lv_recharge_history).getView()).setFootViewTextState(3);
                }else {
                    // A missing record list on page 0 shows the empty layout with its reload link;
                    // on later pages only the refresh indicator is stopped.
                    if(currentPage == 0){
                        aQuery.id(R.id.lv_recharge_history).visibility(View.INVISIBLE);
                        aQuery.id(R.id.ll_error).visibility(View.INVISIBLE);
                        aQuery.id(R.id.ll_empty).visibility(View.VISIBLE);
                    }
                    ((PullToRefreshListView)aQuery.id(R.id.lv_recharge_history).getView()).onRefreshComplete();
                }
            }

            @Override
            public void onSuccess(List<RechargeHistoryListDto> rechargeHistoryList) {

            }

            @Override
            public void taskExcept(String msg, int code) {
                loadingDialogDismiss();
                // First-page failure: show the error layout with its retry link and drop any rows.
                // The mode falls back to pull-down-only, so no pull-up can start from a failed
                // first page.
                if(currentPage == 0){
                    aQuery.id(R.id.lv_recharge_history).visibility(View.INVISIBLE);
                    aQuery.id(R.id.ll_error).visibility(View.VISIBLE);
                    aQuery.id(R.id.ll_empty).visibility(View.INVISIBLE);
                    ((PullToRefreshListView)aQuery.id(R.id.lv_recharge_history).getView()).onRefreshComplete();
                    UiUtil.showCenterToast(RechargeHistoryActivity.this, getString(R.string.fail), Toast.LENGTH_SHORT).show();
                    ((PullToRefreshListView)aQuery.id(R.id.lv_recharge_history).getView()).setMode(PullToRefreshBase.Mode.PULL_FROM_START);
                    rechargeHistoryList.clear();
                    adapter.notifyDataSetChanged();
                }else {
                    // Undoes the increment from onPullUpToRefresh: a failed page 3 returns
                    // currentPage to 2, so the next pull-up requests offset 30 again.
                    currentPage -= 1;
                    ((PullToRefreshListView)aQuery.id(R.id.lv_recharge_history).getView()).onRefreshComplete();
                    UiUtil.showCenterToast(RechargeHistoryActivity.this, getString(R.string.fail_more), Toast.LENGTH_SHORT).show();
                }
            }

            @Override
            public void netExcept(String msg, int code) {
                loadingDialogDismiss();
                // Network failures get the same handling as taskExcept.
                if(currentPage == 0){
                    aQuery.id(R.id.lv_recharge_history).visibility(View.INVISIBLE);
                    aQuery.id(R.id.ll_error).visibility(View.VISIBLE);
                    aQuery.id(R.id.ll_empty).visibility(View.INVISIBLE);
                    ((PullToRefreshListView)aQuery.id(R.id.lv_recharge_history).getView()).onRefreshComplete();
                    UiUtil.showCenterToast(RechargeHistoryActivity.this, getString(R.string.fail), Toast.LENGTH_SHORT).show();
                    ((PullToRefreshListView)aQuery.id(R.id.lv_recharge_history).getView()).setMode(PullToRefreshBase.Mode.PULL_FROM_START);
                    rechargeHistoryList.clear();
                    adapter.notifyDataSetChanged();
                }else {
                    currentPage -= 1;
                    ((PullToRefreshListView)aQuery.id(R.id.lv_recharge_history).getView()).onRefreshComplete();
                    UiUtil.showCenterToast(RechargeHistoryActivity.this, getString(R.string.fail_more), Toast.LENGTH_SHORT).show();
                }
            }

            @Override
            public void netStatus(boolean netStatus, boolean isCache) {

            }
        });
    }

}
