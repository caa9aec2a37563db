/*
 * Shows the rating panel for a finished order in one of two modes: an editable form where the user
 * picks stars, good or bad tags and optional text, or a read-only view of a rating already given.
 * onViewCreated picks the mode from the order's grade. The editable mode turns itself into the
 * read-only layout once postOrderGrade succeeds. The tag lists from the arguments, the shared
 * appraiseTagList behind the adapter, the per-side selection lists and editMsg are fields that the
 * listeners, onClick and the network callback all read and change, so they must be kept in step.
 */
package com.quavivia.client.order.view;

import android.app.Fragment;
import android.app.FragmentTransaction;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.util.Log;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewTreeObserver;
import android.widget.RadioGroup;
import android.widget.RatingBar;
import android.widget.TextView;
import android.widget.Toast;

import com.androidquery.AQuery;
import com.quavivia.client.BaseActivity;
import com.quavivia.client.R;
import com.quavivia.client.dto.ServiceAllDto.Feedback;
import com.quavivia.client.network.protocol.AAClientProtocol;
import com.quavivia.client.network.protocol.HttpCallBack;
import com.quavivia.client.order.beans.AppraiseTagDto;
import com.quavivia.client.order.beans.OrderGradeDto;
import com.quavivia.client.order.beans.UserOrderDetailDto;
import com.quavivia.client.user.activities.SetUserPhoneActivity;
import com.quavivia.client.user.utils.time.TextUtil;
import com.quavivia.client.utils.SomeLimit;

import java.util.ArrayList;
import java.util.List;

/**
 * 行程中没有评价时的评价视图（知道完成订单，司机后还没进行评论）<br>
 * 已经包含评价后的评价视图的切换
 */
public class OrderTrackingAppraiseFragment extends Fragment {
    /**
     * Bound to the inflated root in onViewCreated; every view lookup goes through it, so no view
     * can be touched before that call.
     */
    private AQuery aQuery;
    private UserOrderDetailDto userOrderDetailDto;
    private AppraiseTagDto appraiseTagDto;
    /**
     * Backs the adapter in both modes; its contents are swapped in place with clear then addAll,
     * because the adapter holds this same list object.
     */
    private List<Feedback> appraiseTagList = new ArrayList<Feedback>();
    /**
     * Tag choices for each side, filled once in onCreate; their Feedback objects carry the
     * selected flag, which survives switching between the good and bad radio buttons.
     */
    private List<Feedback> bad_appraise = new ArrayList<Feedback>();
    private List<Feedback> good_appraise = new ArrayList<Feedback>();
    private List<Feedback> selectAppraiseTagList = new ArrayList<Feedback>();
    /**
     * Selected tags kept per side, so choices made on both sides can be submitted together; they
     * are merged into selectAppraiseTagList at submit time.
     */
    private List<Feedback> selectBadAppraiseTagList = new ArrayList<Feedback>();
    private List<Feedback> selectGoodAppraiseTagList = new ArrayList<Feedback>();
    private String OrderId;
    private TagFlowLayout flow_view;
    private TagAdapter<Feedback> adapter;
    /**
     * Set by the first rating change so that only that change picks the good or bad radio button;
     * later rating changes leave the user's radio choice alone.
     */
    private boolean noChangeRadioTag;
    /**
     * True while the good tags are shown; decides which source list a tag click updates.
     */
    private boolean isGoodeTag;
    private int grade_star;
    /**
     * Text from the comment dialog; it is kept only when confirmed with zero or at least five
     * characters.
     */
    private String editMsg = "";

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The arguments hold the order id and the serialized DTOs; without them the editable form
        // opens with no tags.
        Bundle arguments = getArguments();
        if (arguments != null) {
            OrderId = arguments.getString("OrderId");
            userOrderDetailDto = (UserOrderDetailDto) arguments.getSerializable("UserOrderDetailDto");
            appraiseTagDto = (AppraiseTagDto) arguments.getSerializable("AppraiseTagDto");
            if (appraiseTagDto != null) {
                bad_appraise.addAll(appraiseTagDto.getBad_appraise());
                good_appraise.addAll(appraiseTagDto.getGood_appraise());
            }
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return inflater.inflate(R.layout.fragment_order_tracking_appraise, container, false);
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        aQuery = new AQuery(getActivity(), view);
        // A missing order or a grade of 0 means the order is not rated yet, so the editable form
        // is shown; any nonzero grade shows the stored rating read-only.
        if (userOrderDetailDto == null || userOrderDetailDto.getOrder_info() == null || userOrderDetailDto.getOrder_info().getGrade() == 0) {
            initViewUnderAppraise();
        } else {
            initViewAppraised();
        }

    }

    /**
     * Builds the read-only view from the stored order. It hides the inputs, shows the driver
     * comment if there is one, fixes the stars at the saved grade and lists the stored tags; only
     * the wrapper that hides this fragment stays clickable.
     */
    private void initViewAppraised() {
        aQuery.id(R.id.order_go_to_appraise_wrapper).clicked(this, "onClick");
        flow_view = (TagFlowLayout) aQuery.id(R.id.flow_view).getView();
        aQuery.id(R.id.bt_submit_appraise).visibility(View.GONE);
        aQuery.id(R.id.tag_change_radio).visibility(View.GONE);
        aQuery.id(R.id.tag_notice_wrapper).visibility(View.GONE);
        aQuery.id(R.id.tv_ni_ming_appraise_driver_notice).visibility(View.GONE);
        aQuery.id(R.id.tv_say_appraise).visibility(View.GONE);
        aQuery.id(R.id.tag_notice_title_tv).text(getString(R.string.ni_ming_appraise_driver_ok));

        //显示评论内容
        if (TextUtil.isEmpty(userOrderDetailDto.getDriver_info().getDriver_comment())) {
            aQuery.id(R.id.tv_appraise_msg).visibility(View.GONE);
        } else {
            aQuery.id(R.id.tv_appraise_msg).visibility(View.VISIBLE);
            aQuery.id(R.id.tv_appraise_msg).text(userOrderDetailDto.getDriver_info().getDriver_comment());
            TextView textView = aQuery.id(R.id.tv_appraise_msg).getTextView();
            ViewTreeObserver vto = textView.getViewTreeObserver();
            // The gravity is picked at draw time, once the text has been laid out and its line
            // count is known.
            setTextInnerGravity(textView, vto);
        }
        ((RatingBar) aQuery.id(R.id.appraise_bar_big).getView()).setIsIndicator(true);
        ((RatingBar)aQuery.id(R.id.appraise_bar_big).getView()).setRating(userOrderDetailDto.getOrder_info().getGrade());
        // Stored tags arrive as plain strings, so each one is wrapped in a Feedback with key "0";
        // only its value is displayed.
        List<String> driver_star = userOrderDetailDto.getDriver_info().getDriver_star();
        Log.e("哈哈哈哈",String.valueOf(driver_star));
        List<Feedback> rr = new ArrayList<Feedback>();
        if (driver_star != null) {
            for (String s : driver_star) {
                rr.add(new Feedback("0", s));
            }
        }
        // Refilled rather than reassigned, because the adapter created below is given this list
        // object.
        appraiseTagList.clear();
        appraiseTagList.addAll(rr);
        flow_view.setIsChildrenEable(true);
        flow_view.setVisibility(View.VISIBLE);
        flow_view.setLayoutStatue(1);
        adapter = new TagAdapter<Feedback>(appraiseTagList) {
            @Override
            public View getView(FlowLayout parent, int position, Feedback o) {
                TextView tv = (TextView) LayoutInflater.from(getActivity()).inflate(R.layout.flow_layout_item, flow_view, false);
                tv.setText(" " + o.getValue() + " ");
                return tv;
            }

            @Override
            public boolean getChildSelecteStatu(int position, Feedback feedback) {
                return feedback.isSelected();
            }
        };
        flow_view.setAdapter(adapter);
        // Redraws the tags from the refilled list.
        adapter.notifyDataChanged();

    }

    /**
     * Builds the editable form. A rating change checks a radio button, and the radio listener
     * swaps the adapter's list, so the first star tap drives the whole tag panel.
     */
    private void initViewUnderAppraise() {
        aQuery.id(R.id.bt_submit_appraise).clicked(this, "onClick");
        aQuery.id(R.id.bt_go_to_appraise).clicked(this, "onClick");
        aQuery.id(R.id.tv_say_appraise).clicked(this, "onClick");
        aQuery.id(R.id.order_go_to_appraise_wrapper).clicked(this, "onClick");
        flow_view = (TagFlowLayout) aQuery.id(R.id.flow_view).getView();
        ((RatingBar) aQuery.id(R.id.appraise_bar_big).getView()).setOnRatingBarChangeListener(new RatingBar.OnRatingBarChangeListener() {

            public void onRatingChanged(RatingBar ratingBar, float rating, boolean fromUser) {
                // 星级小于1则自动设置为1
                if (ratingBar.getRating() < 1f) {
                    ratingBar.setRating(1f);
                }
                if (ratingBar.getRating() > 0f) {
                    // 标签
                    aQuery.id(R.id.tag_change_radio).visibility(View.VISIBLE);
                    aQuery.id(R.id.tag_notice_wrapper).visibility(View.VISIBLE);
                    aQuery.id(R.id.tv_say_appraise).visibility(View.VISIBLE);
                    flow_view.setVisibility(View.VISIBLE);
                    //如果是第一次点评星级，则由星级决定显示好评还是差评
                    if (!noChangeRadioTag) {
                        noChangeRadioTag = true;
                        // Example: a first rating of 2.5 checks tag_bad and a first rating of 4
                        // checks tag_good; check() fires onCheckedChanged below, which loads that
                        // side's tags.
                        if (ratingBar.getRating() > 0f && ratingBar.getRating() <= 3f) {
                            ((RadioGroup) aQuery.id(R.id.tag_change_radio).getView()).check(R.id.tag_bad);
                        } else {
                            ((RadioGroup) aQuery.id(R.id.tag_change_radio).getView()).check(R.id.tag_good);
                        }
                    }
                }
            }
        });
        // Starts with the good tags; the list is replaced whenever a radio button is checked.
        appraiseTagList.addAll(good_appraise);
        adapter = new TagAdapter<Feedback>(appraiseTagList) {
            @Override
            public View getView(FlowLayout parent, int position, Feedback o) {
                TextView tv = (TextView) LayoutInflater.from(getActivity()).inflate(R.layout.flow_layout_item, flow_view, false);
                tv.setText(" " + o.getValue() + " ");
                return tv;
            }

            @Override
            public boolean getChildSelecteStatu(int position, Feedback feedback) {
                return feedback.isSelected();
            }
        };
        flow_view.setAdapter(adapter);
        flow_view.setOnTagClickListener(new TagFlowLayout.OnTagClickListener() {
            @Override
            public boolean onTagClick(View view, int position, TagFlowLayout parent) {

                // position indexes both appraiseTagList and the current side's source list, which
                // hold the same Feedback objects in the same order, so a flag set through either
                // one shows in both and in getChildSelecteStatu after a side switch.
                if (view.isSelected()) {
                    view.setSelected(false);
                    appraiseTagList.get(position).setIsSelected(false);
                    if (isGoodeTag) {
                        good_appraise.get(position).setIsSelected(false);
                        selectGoodAppraiseTagList.remove(appraiseTagList.get(position));
                    } else {
                        bad_appraise.get(position).setIsSelected(false);
                        selectBadAppraiseTagList.remove(appraiseTagList.get(position));
                    }
                } else {
                    view.setSelected(true);
                    if (isGoodeTag) {
                        good_appraise.get(position).setIsSelected(true);
                        selectGoodAppraiseTagList.add(appraiseTagList.get(position));
                    } else {
                        bad_appraise.get(position).setIsSelected(true);
                        selectBadAppraiseTagList.add(appraiseTagList.get(position));
                    }
                    appraiseTagList.get(position).setIsSelected(true);
                }

                return true;
            }
        });
        //tag_change_radio
        ((RadioGroup) aQuery.id(R.id.tag_change_radio).getView()).setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(RadioGroup group, int checkedId) {
                // Switching sides keeps earlier selections: the flags live on the Feedback objects
                // and the per-side selected lists are not cleared.
                switch (checkedId) {
                    case R.id.tag_bad: {
                        isGoodeTag = false;
                        aQuery.id(R.id.tag_notice_tv).getTextView().setText(getString(R.string.bad_tag_selected));
                        appraiseTagList.clear();
                        appraiseTagList.addAll(bad_appraise);
                        adapter.notifyDataChanged();
                    }
                    break;
                    case R.id.tag_good: {
                        isGoodeTag = true;
                        aQuery.id(R.id.tag_notice_tv).getTextView().setText(getString(R.string.good_tag_selected));
                        appraiseTagList.clear();
                        appraiseTagList.addAll(good_appraise);
                        adapter.notifyDataChanged();
                    }
                    break;
                }
            }
        });
    }

    public void onClick(View v) {
        switch (v.getId()) {
            // 提交评论
            case R.id.bt_submit_appraise: {
                // The float rating is truncated, so 3.5 stars are submitted as 3.
                grade_star = (int) (((RatingBar) aQuery.id(R.id.appraise_bar_big).getView()).getRating());
                if (grade_star <= 0) {
                    Toast.makeText(getActivity(), getActivity().getString(R.string.get_appraise_star_msg), Toast.LENGTH_SHORT).show();
                    return;
                }
                StringBuilder stringBuilder = new StringBuilder();
                selectAppraiseTagList.clear();
                // Order of tags in the request: for grades 1 to 3 bad tags come first, otherwise
                // good tags come first; both sides are always included.
                if (grade_star <= 3) {
                    selectAppraiseTagList.addAll(selectBadAppraiseTagList);
                    selectAppraiseTagList.addAll(selectGoodAppraiseTagList);
                } else {
                    selectAppraiseTagList.addAll(selectGoodAppraiseTagList);
                    selectAppraiseTagList.addAll(selectBadAppraiseTagList);
                }
                // Keys are joined with a trailing comma, for example keys 2 and 5 give "2,5,".
                for (int i = 0; i < selectAppraiseTagList.size(); i++) {
                    stringBuilder.append(selectAppraiseTagList.get(i).getKey());
                    stringBuilder.append(",");
                }
                // A grade of three or less needs at least one tag or some text; higher grades may
                // be sent with neither.
                if (grade_star <= 3 && stringBuilder.length() < 1 && editMsg.length() < 1) {
                    Toast.makeText(getActivity(), getActivity().getString(R.string.get_appraise_tag_msg), Toast.LENGTH_SHORT).show();
                    return;
                }
                ((BaseActivity) getActivity()).loadingDialogShow(false);
                // The loading dialog shown just before is dismissed by the single-object
                // onSuccess, taskExcept and netExcept callbacks.
                postOrderGrade(OrderId, grade_star, stringBuilder.toString(), editMsg, 1);


            }
            break;
            case R.id.tv_say_appraise: {
                // Opens the text dialog, prefilled with the current editMsg so earlier text can be
                // edited.
                AppraiseAlertDialog.Builder builder = new AppraiseAlertDialog.Builder(getActivity());
                builder.setCancelable(true).setNegativeButton(R.string.cancel, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        // Cancel throws away the text entirely, including text confirmed earlier.
                        dialog.dismiss();
                        // 如果取消编辑过的内容不做纪录
                        editMsg = "";
                    }
                }).setPositiveButton(R.string.confirm, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        if (dialog instanceof AppraiseAlertDialog) {
                            editMsg = ((AppraiseAlertDialog) dialog).getEditeMsg();
                            // Text of one to four characters is rejected and cleared, and
                            // returning before dismiss keeps the dialog open; empty text or five
                            // or more characters is accepted.
                            if (editMsg != null && editMsg.length() > 0 && editMsg.length() < 5) {
                                editMsg = "";
                                Toast.makeText(getActivity(), getString(R.string.get_appraise_edit_msg), Toast.LENGTH_SHORT).show();
                                return;
                            }
                        }
                        dialog.dismiss();
                    }
                }).setEditMsg(editMsg);
                builder.create().show();
            }
            break;
            case R.id.order_go_to_appraise_wrapper: {
                // 切换到行程
                FragmentTransaction fragmentTransaction = getFragmentManager().beginTransaction();
                // hide leaves the fragment added with its state, so showing it again restores the
                // form as the user left it.
                fragmentTransaction.hide(this);
                fragmentTransaction.commit();
            }
            break;
        }
    }


    /**
     * Sends the rating with the grade as a string and passes type through unchanged (submit uses
     * 1). On success the editable form becomes the read-only view, listing only the tags that were
     * submitted.
     */
    private void postOrderGrade(String orderId, int grade_star, String string, String msg, int type) {
        AAClientProtocol.getOrderGreadTask(aQuery, OrderGradeDto.class, orderId, grade_star + "", string, msg, type, new HttpCallBack<OrderGradeDto>() {
            @Override
            public void onSuccess(OrderGradeDto resultDTO) {
                ((BaseActivity) getActivity()).loadingDialogDismiss();
                Toast.makeText(getActivity(), R.string.order_evaluate_success, Toast.LENGTH_LONG).show();
                aQuery.id(R.id.bt_submit_appraise).visibility(View.GONE);
                aQuery.id(R.id.tag_change_radio).visibility(View.GONE);
                aQuery.id(R.id.tag_notice_wrapper).visibility(View.GONE);
                aQuery.id(R.id.tv_ni_ming_appraise_driver_notice).visibility(View.GONE);
                aQuery.id(R.id.tv_say_appraise).visibility(View.GONE);
                aQuery.id(R.id.tag_notice_title_tv).text(getString(R.string.ni_ming_appraise_driver_ok));

                // Uses the text the user entered, not the driver comment from the order as the
                // read-only mode does.
                if (TextUtil.isEmpty(editMsg)) {
                    aQuery.id(R.id.tv_appraise_msg).visibility(View.GONE);
                } else {
                    aQuery.id(R.id.tv_appraise_msg).visibility(View.VISIBLE);
                    aQuery.id(R.id.tv_appraise_msg).text(editMsg);
                    TextView textView = aQuery.id(R.id.tv_appraise_msg).getTextView();
                    ViewTreeObserver vto = textView.getViewTreeObserver();
                    setTextInnerGravity(textView, vto);
                }
                ((RatingBar) aQuery.id(R.id.appraise_bar_big).getView()).setIsIndicator(true);

                appraiseTagList.clear();
                // The submitted Feedback objects still carry their selected flags, so
                // getChildSelecteStatu draws them as selected.
                appraiseTagList.addAll(selectAppraiseTagList);
                flow_view.setIsChildrenEable(true);
                flow_view.setLayoutStatue(1);
                adapter.notifyDataChanged();

            }

            @Override
            public void onSuccess(List<OrderGradeDto> resultDTO) {

            }

            @Override
            public void taskExcept(String reStr, int code) {
                ((BaseActivity) getActivity()).loadingDialogDismiss();
                Toast.makeText(getActivity(), reStr,
                        Toast.LENGTH_LONG).show();
                // 需要重新登录
                if (code == 3008 || code == 3002) {
                    Toast.makeText(getActivity(), reStr,
                            Toast.LENGTH_LONG).show();
                    // For codes 3008 and 3002 the session is cleared through SomeLimit.logout and
                    // then SetUserPhoneActivity is started.
                    SomeLimit.logout(getActivity());
                    Intent intent = new Intent();
                    intent.setClass(getActivity(), SetUserPhoneActivity.class);
                    startActivity(intent);
                }
            }

            @Override
            public void netExcept(String reStr, int code) {
                ((BaseActivity) getActivity()).loadingDialogDismiss();
                // Network failures show a fixed message instead of reStr.
                Toast.makeText(getActivity(), R.string.net_error,
                        Toast.LENGTH_LONG).show();
            }

            @Override
            public void netStatus(boolean isLoading, boolean isCacheData) {

            }
        });
    }

    /**
     * The pre-draw listener is added and never removed, so the gravity is checked again before
     * every draw and follows later text changes: one line is centred, two or more are aligned to
     * the start. Returning true lets each draw go ahead.
     */
    private void setTextInnerGravity(final TextView tv_appraise_msg, ViewTreeObserver vto) {
        //给 TextView 设置 addOnPreDrawListener 监听
        vto.addOnPreDrawListener(new ViewTreeObserver.OnPreDrawListener() {
                @Override
                public boolean onPreDraw() {
                //通过 getLineCount() 判断 TextView 内的文本是否超过一行
                if (tv_appraise_msg.getLineCount() <= 1) {
                    tv_appraise_msg.setGravity(Gravity.CENTER);
                } else {
                    tv_appraise_msg.setGravity(Gravity.START);
                }
                //表示本次绘图不会被取消
                return true;
            }
        });
    }
}
