/*
 * Lets a user file a complaint about one order by picking complaint tags, typing text, or both; it
 * can also show an earlier complaint read-only. initView reads order_id, complaint_comment and
 * complaint_id from the intent and wires the views. initData fetches the tag catalogue, and its
 * callback uses that intent data to fill one of two lists: the editable list with every tag
 * unselected, or the complained list with only the earlier ids, selected. Tags live in mTags,
 * whose type field (0 unselected, 1 selected) drives both the commit button and the submitted id
 * string. A successful submit posts a ComplaintEvent on EventBus and closes the screen.
 */
package com.quavivia.client.order.activities;

import android.content.DialogInterface;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.provider.Settings;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.View;
import android.widget.Toast;

import com.androidquery.AQuery;
import com.quavivia.client.BaseActivity;
import com.quavivia.client.R;
import com.quavivia.client.common.view.MainAlertDialog;
import com.quavivia.client.network.protocol.AAClientProtocol;
import com.quavivia.client.network.protocol.HttpCallBack;
import com.quavivia.client.order.beans.ComplaintsDto;
import com.quavivia.client.order.beans.ComplaintsList;
import com.quavivia.client.order.event.ComplaintEvent;
import com.quavivia.client.order.view.RejectEmojiEditText;
import com.quavivia.client.order.view.Tag;
import com.quavivia.client.order.view.TagListView;
import com.quavivia.client.order.view.TagView;
import com.ypy.eventbus.EventBus;

import java.util.ArrayList;
import java.util.List;

public class ComplaintActivity extends BaseActivity implements TagListView.OnTagClickListener, TagListView.OnTagCheckedChangedListener {


    /**
     * Shared tag model for both list views; taps toggle each entry's type, and setBtn and
     * getTagIds read it. setUpData only appends to it, so each call adds entries rather than
     * replacing them.
     */
    private final List<Tag> mTags = new ArrayList<>();
    private String titleC = "";
    private String order_id;
    private RejectEmojiEditText edit_content;
    private boolean isChoose = false;
    private boolean isInput = false;
    private TagListView mTagListView;
    private TagListView mTagListView_complainted;
    private String complaint_id = "";
    private String complaint_comment = "";
    /**
     * Tags in mTags whose ids match ids in this list are marked selected by resetType.
     */
    private List<Tag> tagFoucsList = new ArrayList<Tag>();
    private MainAlertDialog mainAlertDialog;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.order_act_complaint);
    }


    /**
     * True when the intent carried an earlier comment or earlier tag ids, meaning the screen shows
     * a past complaint instead of taking a new one.
     */
    public boolean isComplainted() {
        if (!complaint_comment.equals("") || !complaint_id.equals(""))
            return true;
        else
            return false;
    }

    /**
     * Turns each server entry into a Tag, parsing its string id with Integer.valueOf, and gives
     * every new tag the same type: 0 for a fresh list, 1 for tags of a past complaint. A
     * non-numeric id makes Integer.valueOf throw NumberFormatException.
     */
    private void setUpData(ComplaintsList cList, int type) {

        for (int i = 0; i < cList.getComplaint_list().size(); i++) {
            Tag tag1 = new Tag();
            tag1.setId(Integer.valueOf(cList.getComplaint_list().get(i).getId()));
            tag1.setTitle(cList.getComplaint_list().get(i).getName());
            tag1.setType(type);
            mTags.add(tag1);
        }
    }

    public void getIntentDate() {
        order_id = getIntent().getStringExtra("order_id");
        complaint_comment = getIntent().getStringExtra("complaint_comment");
        complaint_id = getIntent().getStringExtra("complaint_id");
    }

    /**
     * Builds the id string sent to the server from every selected tag, putting a comma before each
     * id. Selecting ids 3 and 7 yields ",3,7", and selecting none yields an empty string. The
     * result is also kept in tagId.
     */
    private String getTagIds() {
        tagId = "";
        for (int i = 0; i < mTags.size(); i++) {
            if (mTags.get(i).getType() == 1)
                tagId += "," + mTags.get(i).getId();
        }
        return tagId;
    }

    /**
     * Marks as selected every tag in mTags whose id equals, by ==, the id of an entry in
     * tagFoucsList.
     */
    private void resetType() {
        for (int i = 0; i < tagFoucsList.size(); i++) {
            for (int j = 0; j < mTags.size(); j++) {
                if (tagFoucsList.get(i).getId() == mTags.get(j).getId())
                    mTags.get(j).setType(1);
            }
        }
    }

    /**
     * 标签选择
     *
     * @param view
     * @param tag
     */
    @Override
    public void onTagClick(TagView view, Tag tag) {
        // Toggles the tapped tag between 0 and 1, then re-evaluates the commit button and redraws
        // the list so the new state shows.
        if (tag.getType() == 0) {
            tag.setType(1);
        } else {
            tag.setType(0);
        }
        setBtn();
        mTagListView.setTags(mTags);
    }

    @Override
    public void onTagCheckedChanged(TagView view, Tag tag) {

    }

    /**
     * Last id string built by getTagIds; each call overwrites it.
     */
    String tagId = "";

    @Override
    protected void initView() {
        // Intent data must be read first, because isComplainted just below and the tag callback in
        // getTags both depend on it.
        getIntentDate();
        if (isComplainted())
            aQuery.id(R.id.layout_complainted).visible();

        // AQuery's clicked(this, "onClick") finds the handler by name through reflection, so
        // onClick must stay public and take a single View.
        aQuery.id(R.id.common_text_right).text(R.string.kfdh_num).textColorId(R.color.black_101010).clicked(this, "onClick");
        aQuery.find(R.id.common_btn_exit).clicked(this, "onClick").image(R.mipmap.common_title_back);
        aQuery.id(R.id.common_text_title).text(R.string.order_complain).textColorId(R.color.text_black);
        aQuery.id(R.id.btn_commit).clicked(this, "onClick");
        edit_content = (RejectEmojiEditText) findViewById(R.id.edit_content);
        mTagListView = (TagListView) findViewById(R.id.tagview);
        mTagListView.setOnTagCheckedChangedListener(this);
        mTagListView.setOnTagClickListener(this);

        // This second list gets no listeners, so tags of a past complaint cannot be toggled.
        mTagListView_complainted = (TagListView) findViewById(R.id.tagview_complainted);

        edit_content.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence charSequence, int i, int i1, int i2) {

            }

            @Override
            public void onTextChanged(CharSequence charSequence, int i, int i1, int i2) {

            }

            @Override
            public void afterTextChanged(Editable editable) {
                // Any non-blank text counts as input; whitespace alone leaves the commit button
                // disabled unless a tag is selected.
                if (edit_content.getText().toString().trim().length() >= 1)
                    isInput = true;
                else
                    isInput = false;
                setBtn();
            }
        });

    }

    @Override
    protected void initData() {
        getTags();
    }

    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.common_btn_exit:
                finish();
                overridePendingTransition(R.anim.slide_left_in, R.anim.slide_right_out);
                break;
            case R.id.common_text_right:
                // Confirming this dialog opens the dialer with the service number filled in.
                showCall("", getResources().getString(R.string.sure_call_customer_service));
                break;
            case R.id.btn_commit:
                // Reads the same view as edit_content, trimmed, for both the length check and the
                // request.
                final String editMsg = aQuery.id(R.id.edit_content).getText().toString().trim();
                // Empty text is allowed, for a complaint made only of tags, but 1 to 4 characters
                // is refused. For example, "ok" (2 characters) shows the toast and stops, while ""
                // or a 5-character text goes on to the request.
                if (editMsg != null && editMsg.length() > 0 && editMsg.length() < 5) {
                    Toast.makeText(ComplaintActivity.this, getString(R.string.get_appraise_edit_msg), Toast.LENGTH_SHORT).show();
                    return;
                }
                // Sends the order id, the comma-prefixed tag ids and the text; the response body
                // is not read, so Object.class is passed as the result type.
                AAClientProtocol.compplaints(aQuery, Object.class, order_id, getTagIds(), editMsg, new HttpCallBack<Object>() {
                    @Override
                    public void netStatus(boolean hasNet, boolean isWifi) {

                    }

                    @Override
                    public void onSuccess(Object object) {
                        // The event repeats what was submitted, with the tag ids rebuilt from the
                        // current mTags, so a subscriber can mark the order as complained without
                        // reloading it.
                        ComplaintEvent ce = new ComplaintEvent();
                        ce.setComplaint_comment(editMsg);
                        ce.setComplaint_id(getTagIds());
                        EventBus.getDefault().post(ce);
                        Toast.makeText(ComplaintActivity.this, getResources().getString(R.string.submited), Toast.LENGTH_SHORT).show();
                        finish();
                        overridePendingTransition(R.anim.slide_left_in, R.anim.slide_right_out);
                    }

                    @Override
                    public void onSuccess(List<Object> t) {

                    }

                    @Override
                    public void taskExcept(String error, int failCode) {
                        // Server-reported failures are only shown as a toast and the screen stays
                        // open for another try; network failures show nothing.
                        Toast.makeText(ComplaintActivity.this, error, Toast.LENGTH_SHORT).show();
                    }

                    @Override
                    public void netExcept(String error, int failCode) {

                    }
                });
                break;

        }
    }

    /**
     * Enables commit when at least one tag is selected or the text is non-blank. isChoose is
     * recomputed from mTags on every call rather than tracked per tap.
     */
    public void setBtn() {
        isChoose = false;
        for (int i = 0; i < mTags.size(); i++) {
            if (mTags.get(i).getType() == 1)
                isChoose = true;
        }
        if (isChoose || isInput) {
            aQuery.id(R.id.btn_commit).enabled(true);
        } else {
            aQuery.id(R.id.btn_commit).enabled(false);
        }
    }

    /**
     * The positive button opens the dialer with the number prefilled; it does not place the call.
     */
    private void showCall(String title, String message) {

        MainAlertDialog.Builder builder = new MainAlertDialog.Builder(this).setMessage(message)
                .setTitle(title).setCancelable(false).setPositiveButton(R.string.confirm_call, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {

                        getPackageManager();
                        Intent phoneIntent = new Intent(Intent.ACTION_DIAL, Uri.parse("tel:4000000000"));
                        startActivity(phoneIntent);
                        dialog.dismiss();
                    }
                }).setNegativeButton(R.string.cancel, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        dialog.dismiss();
                    }
                });

        // Any earlier dialog is dismissed before the new one replaces it in this field, so
        // repeated taps do not leave several dialogs behind.
        if (mainAlertDialog != null) {
            mainAlertDialog.dismiss();
        }
        mainAlertDialog = builder.create(R.layout.call_customer_dialog);

    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        EventBus.getDefault().unregister(this);
    }

    private void showPermissionDialog(String title, String message) {
        new MainAlertDialog.Builder(this).setMessage(message)
                .setTitle(title).setCancelable(false).setPositiveButton(R.string.confirm, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        dialog.dismiss();

                        // Sends the user to the system app-details settings page for this package;
                        // the intent carries FLAG_ACTIVITY_NEW_TASK.
                        Uri packageUri = Uri.parse("package:" + ComplaintActivity.this.getPackageName());
                        Intent intent = new Intent(Settings.ACTION_APPLICATION_DETAILS_SETTINGS, packageUri);
                        intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                        ComplaintActivity.this.startActivity(intent);

                    }
                }).setNegativeButton(R.string.cancel, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        dialog.dismiss();
                    }
                });

    }

    /**
     * 获取标签
     */
    public void getTags() {

        AAClientProtocol.getCompplaintsTag(aQuery, ComplaintsList.class, new HttpCallBack<ComplaintsList>() {
            @Override
            public void netStatus(boolean hasNet, boolean isWifi) {

            }

            @Override
            public void onSuccess(ComplaintsList object) {

                // For a past complaint, only tags whose ids appear in complaint_id are kept, all
                // marked selected, and they show in the read-only list beside the old comment.
                // Otherwise every tag is loaded unselected into the editable list.
                if (isComplainted()) {
                    // With a comment but no ids, the tag list stays empty and only the comment
                    // shows.
                    if (!complaint_id.equals("")) {
                        String[] mIds = complaint_id.split(",");
                        setUpData(checkTag(mIds, object), 1);
                        mTagListView_complainted.setTags(mTags);
                    }

                    aQuery.id(R.id.tv_complaint_content).text(complaint_comment);
                } else {
                    setUpData(object, 0);
                    mTagListView.setTags(mTags);
                }

            }

            @Override
            public void onSuccess(List<ComplaintsList> t) {

            }

            @Override
            public void taskExcept(String error, int failCode) {
                Toast.makeText(ComplaintActivity.this, error, Toast.LENGTH_SHORT).show();
            }

            @Override
            public void netExcept(String error, int failCode) {

            }
        });
    }

    /**
     * Keeps entries of list whose string id equals one of mIds, in the server's order rather than
     * the order of mIds. For example, ids "5,2" against server ids 1,2,5 give entry 2, then entry
     * 5. An id repeated in mIds adds its entry twice. A leading comma, as in ",2,5", splits into
     * an empty first element that matches only an entry whose id is empty.
     */
    private ComplaintsList checkTag(String[] mIds, ComplaintsList list) {
        ComplaintsList mTagList = new ComplaintsList();
        int i = 0;
        while (i < list.getComplaint_list().size()) {
            for (int j = 0; j < mIds.length; j++) {
                if (mIds[j].equals(list.getComplaint_list().get(i).getId()))
                    mTagList.getComplaint_list().add(list.getComplaint_list().get(i));
            }
            i++;
        }
        return mTagList;
    }

}
