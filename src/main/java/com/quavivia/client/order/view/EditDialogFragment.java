/*
 * Shows a no-title comment editor inside the BaseDialog returned by onCreateDialog, with the
 * content inflated and wired in onCreateView. The caller must call setComment before the view is
 * created, because the text is copied into the EditText only there. The caller must also register
 * a DialogFragmentClickImpl before either button is pressed. Each button hides the soft keyboard,
 * calls the callback and then dismisses, so the callback can still read the typed text through
 * getComment. onDismiss hides the keyboard again through InputMethodManager.
 */
package com.quavivia.client.order.view;

import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewGroup.LayoutParams;
import android.view.Window;
import android.view.WindowManager;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;
import android.widget.TextView;

import androidx.fragment.app.DialogFragment;

import com.quavivia.client.R;
import com.quavivia.client.common.view.BaseDialog;

//编辑备注、日志框
public class EditDialogFragment extends DialogFragment{
	/**
	 * Root of the inflated layout, set in onCreateView; the text watcher and onDismiss both look
	 * up the EditText through it.
	 */
	private View view = null;
    private DialogFragmentClickImpl dialogFragmentClickImpl;
    /**
     * Initial text, applied once in onCreateView; a value set after the view exists does not reach
     * the EditText.
     */
    private String mStrComment;
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
							 Bundle savedInstanceState) {
		view = inflater.inflate(R.layout.order_layout_comment,
				container);
		// The window is changed through getDialog(), so this relies on the BaseDialog from
		// onCreateDialog already existing when the view is created.
		getDialog().requestWindowFeature(Window.FEATURE_NO_TITLE);
		setStyle(DialogFragment.STYLE_NORMAL, R.style.Dialog);
		getDialog().getWindow().setLayout(
				LayoutParams.MATCH_PARENT, 
				LayoutParams.WRAP_CONTENT);

		view.findViewById(R.id.buttonCancel).setOnClickListener(
				new View.OnClickListener() {
					@Override
					public void onClick(View v) {						
						getDialog().getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_HIDDEN);
						// The callback runs before dismiss, while the EditText is still in place,
						// so a handler can call getComment here.
						dialogFragmentClickImpl.doNegativeClick();
						dismiss();
					}
				});
		view.findViewById(R.id.buttonOk).setOnClickListener(
				new View.OnClickListener() {
					@Override
					public void onClick(View v) {						
						getDialog().getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_HIDDEN);
						dialogFragmentClickImpl.doPositiveClick();
						dismiss();
					}
				});
		((EditText)view.findViewById(R.id.editTextComment)).addTextChangedListener(new TextWatcher() {
			
			@Override
			public void onTextChanged(CharSequence s, int start, int before, int count) {}
			
			@Override
			public void beforeTextChanged(CharSequence s, int start, int count, int after) {}
			
			// Refreshes the counter after every edit: 12 typed characters show "12/100字"; the text
			// is counted, not cut to length.
			@Override
			public void afterTextChanged(Editable s) {
				((TextView)view.findViewById(R.id.comment_length)).setText(s.length() + "/100字");
			}
		});
		
		((EditText)view.findViewById(R.id.editTextComment)).setOnFocusChangeListener(new View.OnFocusChangeListener() {
			
			@Override
			public void onFocusChange(View v, boolean hasFocus) {
				// Gaining focus forces the keyboard visible; losing focus changes nothing, so the
				// buttons and onDismiss are what hide it.
				if(hasFocus){
					getDialog().getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_ALWAYS_VISIBLE);
				}
			}
		});
		((EditText)view.findViewById(R.id.editTextComment)).setText(mStrComment);		
		return view;
	}

	@Override
	public Dialog onCreateDialog(Bundle savedInstanceState) { 
		return new BaseDialog(getActivity());
	}
	
	@Override
	public void onDismiss(DialogInterface dialog) {
		// Hides the keyboard using the EditText's window token before the dismissal finishes, so
		// it does not stay on screen after the dialog closes.
		InputMethodManager imm = (InputMethodManager)getActivity().getSystemService(Context.INPUT_METHOD_SERVICE);
		imm.hideSoftInputFromWindow(((EditText)view.findViewById(R.id.editTextComment)).getWindowToken(), 0);
		super.onDismiss(dialog);
	}

    //定义接口
    public interface DialogFragmentClickImpl{
        /**
         * doPositiveClick is fired by the OK button and doNegativeClick by Cancel, each just
         * before the dialog is dismissed.
         */
        void doPositiveClick();
        void doNegativeClick();
    }

    //获得对象 注入DialogFragment
    public void setDialogFragmentClick(DialogFragmentClickImpl dialogFragmentClickImpl) {
        this.dialogFragmentClickImpl=dialogFragmentClickImpl;

    }

    //设置备注
    public void setComment(String strComment) {
    	// Only stored here; it takes effect the next time onCreateView runs.
    	mStrComment = strComment;

    }

    //获取备注
    public String getComment() {
    	// Reads the live EditText rather than mStrComment, so it returns what the user typed; the
    	// fragment's view must exist when this is called.
    	return ((EditText) getView().findViewById(R.id.editTextComment)).getText().toString();

    }
}
