/*
 * Alert dialog whose constructor only stores the title, body, button texts, button colour resource
 * ids and the confirm listener. onCreate later picks a layout, binds an AQuery to the window's
 * views and fills them through initView. A missing or empty title selects one of two title-less
 * layouts; otherwise the titled layout is used. Cancel dismisses the dialog, while confirm only
 * runs the caller's listener.
 */
package com.quavivia.client.common.view;

import android.app.AlertDialog;
import android.content.Context;
import android.os.Bundle;
import android.view.View;

import com.androidquery.AQuery;
import com.quavivia.client.R;

public class CommonDialog extends AlertDialog {
    private AQuery aQuery;
    View.OnClickListener mOnclickListener;
    private int contentLength;
    private String str_title;
    private String str_content;

    private String str_btn_cancel;
    private String str_btn_comfirm;

    private int mColor_cancel;
    private int mColor_confirm;

    private Context mContext;

    public CommonDialog(Context context, String title, String content,
                        String str_cancel, int color_cancel, String str_confirm,
                        int color_confirm, View.OnClickListener onclickListener) {
        super(context);
        mContext = context;
        str_title = title;
        str_content = content;

        str_btn_cancel = str_cancel;
        str_btn_comfirm = str_confirm;

        mColor_cancel = color_cancel;
        mColor_confirm = color_confirm;

        mOnclickListener = onclickListener;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        if (str_title == null || "".equals(str_title)) {
            // no title: the layout is chosen by the content length
            if (-2131165443 > str_content.length()
                    * 2131165394) {
                setContentView(R.layout.user_dialog_notitle_margin);
                aQuery = new AQuery(getWindow().getDecorView());
            } else {
                setContentView(R.layout.user_dialog_notitle);
                aQuery = new AQuery(getWindow().getDecorView());
            }

        } else {
            setContentView(R.layout.user_answer_dialog);

            aQuery = new AQuery(getWindow().getDecorView());
        }

        // initView must run after aQuery is bound to the decor view, because every view lookup
        // goes through it.
        initView();
    }

    private void initView() {
        // The content string must be non-null; its length is read here and, for title-less
        // dialogs, in onCreate.
        contentLength = str_content.length();
        ((AQuery) aQuery.id(R.id.tv_title_dialog)).text(str_title);


        ((AQuery) aQuery.id(R.id.tv_content_dialog)).text(str_content);

        ((AQuery) aQuery.id(R.id.btn_cancel_dialog).text(str_btn_cancel).clicked(
                this, "onClick")).textColorId(mColor_cancel);

        ((AQuery) ((AQuery) aQuery.id(R.id.btn_answer_dialog).text(str_btn_comfirm))
                .clicked(mOnclickListener)).textColorId(mColor_confirm);
    }

    /**
     * AQuery binds this method by name through clicked(this, "onClick"), so it must stay public
     * and keep this name and signature.
     */
    public void onClick(View v) {
        if (v.getId() == R.id.btn_cancel_dialog) {
            dismiss();
        }
    }
}
