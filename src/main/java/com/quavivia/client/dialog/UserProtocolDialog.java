/*
 * Shows a consent dialog with a title, body text, agree and disagree buttons and a privacy link,
 * and reports the user's choice through a Callback. A caller fills a Config through the Builder,
 * and build() creates the fragment holding that Config. When the fragment is shown, onCreateDialog
 * builds the Dialog and initView inflates the layout and wires the click listeners from the same
 * Config. Agree and disagree call the callback first and then dismiss the dialog. The privacy link
 * only forwards privacyUrl and leaves the dialog open.
 */
package com.quavivia.client.dialog;

import android.app.Dialog;
import android.content.Context;
import android.os.Bundle;
import android.text.SpannableString;
import android.text.TextUtils;
import android.text.method.LinkMovementMethod;
import android.view.LayoutInflater;
import android.view.View;
import android.view.Window;
import android.widget.TextView;

import androidx.fragment.app.DialogFragment;

import com.quavivia.client.R;
import com.quavivia.client.utils.ClickUtil;

public class UserProtocolDialog extends DialogFragment {
    /**
     * onArgee and onDisagree run before the dialog is dismissed; onPrivacy receives privacyUrl as
     * stored, which is null if setPrivacyUrl was never called.
     */
    public interface Callback {

        void onArgee();

        void onDisagree();

        void onPrivacy(String url);
    }

    /**
     * Written by the Builder and read when the Dialog and its view are built, so changes made
     * after the dialog is shown have no effect.
     */
    public static class Config {
        public Context context;

        /**
         * Default is <code>true</code>.
         */
        public boolean isCancelable = true;
        /**
         * Default is <code>true</code>.
         */
        public boolean isTouchOutside = true;

        /**
         * Defaults to 0f, and Android treats a dim amount of 0 as no dimming, so the background
         * stays undimmed unless setDimAmount is called.
         */
        public float dimAmount;


        public String title;

        public String content;
        /**
         * If both content and content2 are non-empty, content2 is shown, because initView sets it
         * last.
         */
        public SpannableString content2;

        public String privacyUrl;

        public Callback callback;
    }

    private Config mConfig;

    private void initialize(Config config) {
        mConfig = config;
    }

    /**
     * Cancelable is applied to the fragment here and again to the Dialog in onCreateDialog, so the
     * back key behaves the same at both levels.
     */
    private static UserProtocolDialog newIntance(Config config) {
        UserProtocolDialog simpleDialog = new UserProtocolDialog();
        simpleDialog.initialize(config);
        simpleDialog.setCancelable(config.isCancelable);
        return simpleDialog;
    }

    @Override
    public Dialog onCreateDialog(Bundle savedInstanceState) {
        Dialog dialog = new Dialog(getActivity(), R.style.Mdialog);
        // Android requires window features to be requested before setContentView, so this call
        // must stay above the next line.
        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        dialog.setContentView(initView());
        dialog.setCanceledOnTouchOutside(mConfig.isTouchOutside);
        dialog.setCancelable(mConfig.isCancelable);

        dialog.getWindow().setDimAmount(mConfig.dimAmount);

        return dialog;
    }

    View initView() {
        final View view = LayoutInflater.from(mConfig.context).inflate(R.layout.wyc_dialog_user_protocol, null);
        TextView tvTitle = view.findViewById(R.id.tv_title);
        // An empty or null title keeps whatever text the layout defines.
        if (!TextUtils.isEmpty(mConfig.title))
            tvTitle.setText(mConfig.title);

        TextView tvContent = view.findViewById(R.id.tv_content);
        // Without LinkMovementMethod, ClickableSpans inside a SpannableString passed as content2
        // would not react to taps.
        tvContent.setMovementMethod(LinkMovementMethod.getInstance());


        if (!TextUtils.isEmpty(mConfig.content))
            tvContent.setText(mConfig.content);

        // TextUtils.isEmpty takes any CharSequence, so the SpannableString is checked the same way
        // as the plain string.
        if (!TextUtils.isEmpty(mConfig.content2))

            tvContent.setText(mConfig.content2);

        TextView btnAgree = view.findViewById(R.id.btn_agree);
        btnAgree.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Taps that ClickUtil reports as a fast repeat are ignored, so the callback is not
                // fired twice.
                if (ClickUtil.isFastDoubleClick()) {
                    return;
                }
                sureClicked();
            }
        });
        TextView btnDisAgree = view.findViewById(R.id.btn_disagree);
        btnDisAgree.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (ClickUtil.isFastDoubleClick()) {
                    return;
                }
                // The callback is optional. Without one, disagree still dismisses the dialog.
                if (mConfig.callback != null) {
                    mConfig.callback.onDisagree();
                }
                dismiss();
            }
        });

        TextView tvUserProtocol = view.findViewById(R.id.tv_user_protocol);
        tvUserProtocol.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (ClickUtil.isFastDoubleClick()) {
                    return;
                }
                // This does not dismiss the dialog; the host decides what to do with the URL.
                if (mConfig.callback != null) {
                    mConfig.callback.onPrivacy(mConfig.privacyUrl);
                }
            }
        });

        return view;
    }

    /**
     * The callback runs before dismiss(), so it can still act while the dialog is attached.
     */
    void sureClicked() {
        if (mConfig.callback != null) {
            mConfig.callback.onArgee();
        }
        dismiss();
    }

    /**
     * Each setter returns the Builder for chaining. Every build() call passes the same Config
     * instance, so dialogs built from one Builder share their settings.
     */
    public static class Builder {
        Config config;

        public Builder(Context context) {
            config = new Config();
            config.context = context;
        }

        public Builder setCanceledOnTouchOutside(boolean canceledOnTouchOutside) {
            config.isTouchOutside = canceledOnTouchOutside;
            return this;
        }

        public Builder setCancelable(boolean cancelable) {
            config.isCancelable = cancelable;
            return this;
        }

        public Builder setDimAmount(float dimAmount) {
            config.dimAmount = dimAmount;
            return this;
        }


        public Builder setTitle(String title) {
            config.title = title;
            return this;
        }


        public Builder setContent(String content) {
            config.content = content;
            return this;
        }

        /**
         * This overload stores the text in content2 so its spans, such as clickable links, are
         * kept.
         */
        public Builder setContent(SpannableString content) {
            config.content2 = content;
            return this;
        }


        public Builder setCallBack(Callback callback) {
            config.callback = callback;
            return this;
        }

        public Builder setPrivacyUrl(String url) {
            config.privacyUrl = url;
            return this;
        }


        public UserProtocolDialog build() {
            return newIntance(config);
        }

    }
}
