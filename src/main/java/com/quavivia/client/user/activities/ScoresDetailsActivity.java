/*
 * Shows the member's score history in a list that loads more rows when pulled up from the bottom.
 * initView builds the adapter and wires the pull listener, and initData then loads the first page,
 * so initData depends on initView having created the adapter. Each request uses the adapter's
 * loaded-row count as its offset. The callbacks append the returned page, end the pull indicator,
 * and show or hide the adapter's "no more" footer.
 */
package com.quavivia.client.user.activities;

import android.os.Bundle;
import android.view.View;
import android.widget.ListView;
import android.widget.Toast;

import com.quavivia.client.BaseActivity;
import com.quavivia.client.R;
import com.quavivia.client.common.view.PullToRefreshListView.PullToRefreshBase;
import com.quavivia.client.common.view.PullToRefreshListView.PullToRefreshListView;
import com.quavivia.client.network.protocol.AAClientProtocol;
import com.quavivia.client.network.protocol.HttpCallBack;
import com.quavivia.client.user.adapter.MemberScoreAdapter;
import com.quavivia.client.user.beans.MemberScoreItemDto;
import com.quavivia.client.user.beans.MemberScoreListDto;

import java.util.List;

public class ScoresDetailsActivity extends BaseActivity
{
    private PullToRefreshListView pullToRefreshListView;
    /**
     * Holds every loaded row; its real data count is the offset for the next page and decides
     * whether the footer shows.
     */
    private MemberScoreAdapter memberScoreAdapter;

    @Override
    protected void onCreate(Bundle savedInstanceState)
    {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_scores_details);
    }

    @Override
    protected void initView()
    {
        aQuery.id(R.id.common_btn_exit).clicked(this, "onClick");
        aQuery.id(R.id.common_text_title).text(getString(R.string.scores_details));
        memberScoreAdapter = new MemberScoreAdapter(ScoresDetailsActivity.this);
        pullToRefreshListView = (PullToRefreshListView) (aQuery.id(R.id.list_view).getView());
        pullToRefreshListView.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener2<ListView>()
        {
            // Intentionally empty, because the list only loads more from the end, which the mode
            // set below selects.
            @Override
            public void onPullDownToRefresh(PullToRefreshBase<ListView> refreshView)
            {

            }

            @Override
            public void onPullUpToRefresh(PullToRefreshBase<ListView> refreshView)
            {
                // Uses the number of rows already loaded as the start index, so after two pages of
                // 10 the next request starts at 20.
                getMemberScoreList(memberScoreAdapter.getRealDataCount());
            }
        });

        pullToRefreshListView.setMode(PullToRefreshBase.Mode.PULL_FROM_END);
        pullToRefreshListView.setAdapter(memberScoreAdapter);

    }

    @Override
    protected void initData()
    {
        // The first load uses the same offset rule as a pull-up, starting from the adapter's
        // current count.
        getMemberScoreList(memberScoreAdapter.getRealDataCount());
    }

    public void onClick(View v)
    {
        switch (v.getId())
        {
            case R.id.common_btn_exit:
                finish();
                overridePendingTransition(R.anim.slide_left_in, R.anim.slide_right_out);
                break;
        }
    }

    /**
     * 获取历史积分
     */
    private void getMemberScoreList(final int startIndex)
    {
        // Only the object success and the two error callbacks below dismiss this dialog.
        loadingDialogShow(false);
        // Asks for up to 10 items from startIndex; the same 10 is the threshold the success
        // callback uses to decide there is nothing more.
        AAClientProtocol.getMemberScoreList(aQuery,MemberScoreListDto.class,"0",10,startIndex, new HttpCallBack<MemberScoreListDto>() {
            @Override
            public void onSuccess(List<MemberScoreListDto> s) {

            }
            // Appends the page, then shows the footer if the page was empty or fewer than 10 rows
            // are loaded in total, for example 7 rows on the first page gives 7 and shows it,
            // while a full page of 10 hides it until a later empty page.
            public void onSuccess(MemberScoreListDto data) {
            loadingDialogDismiss();
            // Ends the pull indicator so the list can accept another pull-up.
            pullToRefreshListView.onRefreshComplete();
            final List<MemberScoreItemDto> list = data.getList();
            memberScoreAdapter.addList(list);
            if (list.size() == 0 || memberScoreAdapter.getRealDataCount() < 10)
            {
                memberScoreAdapter.showNoMoreView();
            } else
            {
                memberScoreAdapter.hideNoMoreView();
            }
            memberScoreAdapter.notifyDataSetChanged();
        }

        @Override
        public void taskExcept(String msgCode, int httpStatusCode) {
            loadingDialogDismiss();
            pullToRefreshListView.onRefreshComplete();
            // On a failure, existing rows stay; the footer is shown only when nothing at all has
            // been loaded.
            if (memberScoreAdapter.getRealDataCount() == 0)
            {
                memberScoreAdapter.showNoMoreView();
            }
            memberScoreAdapter.notifyDataSetChanged();
        }

        @Override
        public void netExcept(String msgCode, int httpStatusCode) {
            loadingDialogDismiss();
            pullToRefreshListView.onRefreshComplete();
            if (memberScoreAdapter.getRealDataCount() == 0)
            {
                memberScoreAdapter.showNoMoreView();
            }
            memberScoreAdapter.notifyDataSetChanged();
            // Unlike a task error, a network error also tells the user with a short toast.
            Toast.makeText(ScoresDetailsActivity.this, getString(R.string.net_error), Toast.LENGTH_SHORT).show();
        }

        @Override
        public void netStatus(boolean isNetOn, boolean isWifi) {

        }
        });
    }
}
