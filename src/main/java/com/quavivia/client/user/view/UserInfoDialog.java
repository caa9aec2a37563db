/*
 * Dialog with two tappable rows, a top one and a bottom one, each showing a label. The
 * five-argument constructor applies R.style.Dialog, stores both labels and both listeners, and
 * then calls init. init sets the layout, writes the labels and attaches each listener to its whole
 * row. The one-argument constructor never calls init, so that dialog has no content and its labels
 * and listeners are never applied.
 */
package com.quavivia.client.user.view;

import android.app.Dialog;
import android.content.Context;
import android.view.View;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.quavivia.client.R;

public class UserInfoDialog extends Dialog {

    private TextView btn_top, btn_bottom;
    private RelativeLayout layout_top, layout_bottom;
    View.OnClickListener onClickListener_bottom = null;
    View.OnClickListener onClickListener_top;
    String top_str = ""; 
    String bottom_str = "";

    public UserInfoDialog(Context context) {
        super(context);
    }

    public UserInfoDialog(Context context, String top_str, String bottom_str,
            View.OnClickListener onClickListener_top,View.OnClickListener onClickListener_bottom) {
        super(context, R.style.Dialog);
        this.top_str = top_str;
        this.bottom_str = bottom_str;
        this.onClickListener_top = onClickListener_top;
        this.onClickListener_bottom = onClickListener_bottom;
        // init reads the fields just assigned, so it has to be called last.
        init();
    }
    
    private void init(){
        setContentView(R.layout.user_dialog);
        btn_top = (TextView) findViewById(R.id.tv_top);
        btn_bottom = (TextView) findViewById(R.id.tv_bottom);
        layout_top = (RelativeLayout) findViewById(R.id.layout_top);
        layout_bottom = (RelativeLayout) findViewById(R.id.layout_bottom);
        
        btn_top.setText(top_str);
        btn_bottom.setText(bottom_str);
        // Listeners go on the RelativeLayout rows, not the TextViews, so a tap anywhere in a row
        // fires them.
        layout_top.setOnClickListener(onClickListener_top);
        layout_bottom.setOnClickListener(onClickListener_bottom);
        
    }
}
