/*
 * Shows a countdown either in a PopupWindow or in a full-width, non-cancellable Dialog, chosen by
 * the isNotAlert flag passed to create. Builder makes an instance with a fixed layout, stores the
 * OK listener and calls create, which inflates the layout, sets the HTML title and shows or hides
 * rows by the title resource id. show(View, long) starts a Timer that ticks every second on a
 * background thread and posts messages to a main-looper Handler. The Handler writes minutes and
 * seconds into the layout or, at zero, calls OnCancelOrder and stops the timer, and dismiss stops
 * the timer and closes whichever window create set up.
 */
package com.quavivia.client.order.view;

import android.annotation.SuppressLint;
import android.app.Dialog;
import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.text.Html;
import android.text.TextUtils;
import android.view.Display;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup.LayoutParams;
import android.view.Window;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.quavivia.client.R;

import java.text.DecimalFormat;
import java.util.Timer;
import java.util.TimerTask;

/**
 * 下单时，账户余额小于 指定值时 倒计时
 */
public class LessAccountCountDownDialog {
	/**
	 * String resource id of the title; create compares it to pick which rows of the layout are
	 * visible.
	 */
	private int mIdDesc;
	private boolean mIsNotAlert;// 是否是弹出框的形式展现 PopWindow
	public static final int DURING_TIME = 0; // 未到达定时时间 "MM:ss"
	public static final int TIME_OUT = 1; // 时间到达_说明自动预订取消
	private Dialog mDialog;
	private PopupWindow mPopupWindow;
	private Timer timer;
	private TimerTask timerTask;
	/**
	 * Milliseconds left; the timer thread reads it and lowers it by 1000 on each tick.
	 */
	private long period;
	private Context mContext;
	private int mLayoutId;
	private OnCancelOrder mOnCancelOrder;
	private TextView minute, second;

	public boolean isNotAlert() {
		return mIsNotAlert;
	}

	public void setOnCancelOrder(OnCancelOrder onCancelOrder) {
		this.mOnCancelOrder = onCancelOrder;
	}

	public interface OnCancelOrder {
		public void cancelOrder();
	}

	private OnClickOk mOnClickOk;

	public void setOnClickOk(OnClickOk onClickOk) {
		this.mOnClickOk = onClickOk;
	}

	public interface OnClickOk {
		public void clickOk(boolean isNotAlert);
	}

	// 避免与倒计时的异步操作导致更新UI造成不同的线程处理异常
	@SuppressLint("HandlerLeak")
	Handler handler = new Handler(Looper.getMainLooper()) {
		@Override
		public void handleMessage(Message msg) {
			super.handleMessage(msg);
			// The "00" pattern pads to two digits, so 1 minute 5 seconds shows as 01 and 05.
			DecimalFormat myformat = new DecimalFormat("00");
			switch (msg.what) {
			case DURING_TIME:
				minute.setText(myformat.format(msg.arg1));
				second.setText(myformat.format(msg.arg2));
				break;
			case TIME_OUT:
				// OnCancelOrder must be set before the countdown ends, since it is called here
				// directly; the timer is then cancelled so no further ticks arrive.
				mOnCancelOrder.cancelOrder();
				if (timer != null) {
					timer.cancel();
				}
				break;
			default:
				break;
			}
		}
	};

	public LessAccountCountDownDialog(Context context, int layoutId, int idSolution) {
		mIdDesc = idSolution;
		mContext = context;
		mLayoutId = layoutId;
	}

	public void create(boolean isNotAlert, String title, String btnText) {
		mIsNotAlert = isNotAlert;
		// A new view is inflated on every call; minute, second and the button handlers below are
		// taken from this view.
		final View convertView = LayoutInflater.from(mContext).inflate(mLayoutId, null);
		if (mIsNotAlert) {
			if (mPopupWindow == null) {
				// Created once and reused; focusable is turned off again below.
				mPopupWindow = new PopupWindow(convertView, LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT, true);
			}
			mPopupWindow.setBackgroundDrawable(new ColorDrawable(Color
							.parseColor("#44000000")));
			((TextView) mPopupWindow.getContentView().findViewById(R.id.title)).setText(Html.fromHtml(title));
			mPopupWindow.setFocusable(false);
			mPopupWindow.setOutsideTouchable(false);
			mPopupWindow.update();
		} else {
			if (mDialog == null) {
				mDialog = new Dialog(mContext);
			}
			// Android requires window features to be requested before content is set, so this call
			// has to stay ahead of setContentView.
			mDialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
			mDialog.setContentView(convertView);
			TextView tv_title = (TextView) mDialog.findViewById(R.id.title);
			tv_title.setText(Html.fromHtml(title));
			Window window = mDialog.getWindow();
			Display display = window.getWindowManager().getDefaultDisplay();
			WindowManager.LayoutParams lp = window.getAttributes();
			// Stretches the dialog to the full display width.
			lp.width = display.getWidth();
			window.setAttributes(lp);
			// The back key does not close it; only dismiss does.
			mDialog.setCancelable(false);
		}
		// The place-order title shows the ignore checkbox row, the reserve-amount title hides both
		// rows, and any other title shows the content row.
		if (mIdDesc == R.string.place_order_desc) {
			convertView.findViewById(R.id.content).setVisibility(View.GONE);
			convertView.findViewById(R.id.llIgnore).setVisibility(View.VISIBLE);
		} else if (mIdDesc == R.string.reserve_order_amount) {
			convertView.findViewById(R.id.content).setVisibility(View.GONE);
			convertView.findViewById(R.id.llIgnore).setVisibility(View.GONE);
		} else {
			convertView.findViewById(R.id.content).setVisibility(View.VISIBLE);
			convertView.findViewById(R.id.llIgnore).setVisibility(View.GONE);

		}
		minute = ((TextView) convertView.findViewById(R.id.minute));
		second = (TextView) convertView.findViewById(R.id.second);

		// Empty or null button text hides the positive button.
		if (TextUtils.isEmpty(btnText)) {
			((Button) convertView.findViewById(R.id.positiveButton)).setVisibility(View.GONE);
		} else {
			((Button) convertView.findViewById(R.id.positiveButton)).setText(btnText);
		}
		// The listener is attached only if it was set before this call, which Builder ensures; the
		// click reports the ignore checkbox state, not the popup mode.
		if (mOnClickOk != null) {
			((Button) convertView.findViewById(R.id.positiveButton))
					.setOnClickListener(new View.OnClickListener() {
						@Override
						public void onClick(View v) {
							boolean isNotAlert = ((CheckBox) convertView.findViewById(R.id.checkboxIgnore)).isChecked();
							mOnClickOk.clickOk(isNotAlert);
						}
					});
		}

	}

	/**
	 * Only the window for the mode chosen in create exists, so this must be called after create.
	 */
	public boolean isShowing() {
		if (mIsNotAlert) {
			return mPopupWindow.isShowing();
		}
		return mDialog.isShowing();
	}

	/**
	 * Dismissing first lets the popup be shown again at the centre of the window that holds view.
	 */
	public void reShow(View view) {
		mPopupWindow.dismiss();
		mPopupWindow.showAtLocation(view, Gravity.CENTER, 0, 0);
	}

	public void show() {
		mDialog.show();
	}

	/**
	 * @param view
	 *            跟随的view
	 * @param period
	 *            倒计时的时间
	 */
	public void show(View view, long period) {
		this.period = period;
		// A non-positive period returns before the timer starts and before the popup is shown.
		if (period <= 0) {
			return;
		}
		timer = new Timer();
		timerTask = new TimerTask() {
			@Override
			public void run() {
				Message message = Message.obtain();
				// Example: 90500 ms gives 01:30, then 89500 gives 01:29; once the value reaches
				// zero or below, TIME_OUT is sent instead, so 2000 ms shows 00:02 and 00:01 before
				// timing out on the third tick.
				if (LessAccountCountDownDialog.this.period > 0) {
					message.what = DURING_TIME;
					message.arg1 = (int) (LessAccountCountDownDialog.this.period / (60 * 1000)); // 分
					message.arg2 = (int) ((LessAccountCountDownDialog.this.period % (60 * 1000)) / 1000); // 秒
				} else {
					message.what = TIME_OUT;
				}
				if (handler != null) {
					handler.sendMessage(message);
				}
				LessAccountCountDownDialog.this.period -= 1000;
			}
		};
		// The first tick runs at once, then every 1000 ms; this overload uses the popup, so it
		// requires create with isNotAlert true.
		timer.schedule(timerTask, 0, 1000);

		mPopupWindow.dismiss();
		mPopupWindow.showAtLocation(view, Gravity.CENTER, 0, 0);
	}

	/**
	 * 余额不足跟随的view显示
	 */
	public void show(View view, boolean isNotAlert) {

		// Shows the popup centred without starting a countdown.
		mPopupWindow.dismiss();
		mPopupWindow.showAtLocation(view, Gravity.CENTER, 0, 0);

	}

	/**
	 * Cancelling the timer stops further ticks; the task and timer references are cleared so a
	 * later show creates new ones.
	 */
	public void dismiss() {
		if (timer != null) {
			timer.cancel();
			timer = null;
		}
		if (timerTask != null) {
			timerTask = null;
		}
		if (mIsNotAlert) {
			mPopupWindow.dismiss();
		} else {
			mDialog.dismiss();
		}

	}

	public static class Builder {
		private int iddesc;
		private boolean isNotAlert = false;
		private String title;
		private String positiveButtonText;
		private Context context;
		private OnClickOk mOnClickOk;

		public Builder(Context context) {
			this.context = context;
		}

		/**
		 * The id is kept as well as the text, since create uses it to choose the visible rows.
		 */
		public Builder setTitle(int iddesc) {
			this.iddesc = iddesc;
			title = context.getResources().getString(iddesc);
			return this;
		}

		public Builder setNotAlert(boolean isNotAlert) {
			this.isNotAlert = isNotAlert;
			return this;
		}

		public Builder setPositiveButton(int id, OnClickOk onClickOk) {
			positiveButtonText = context.getResources().getString(id);
			mOnClickOk = onClickOk;
			return this;
		}

		/**
		 * Sets the OK listener before create so that create can attach it to the button.
		 */
		public LessAccountCountDownDialog create() {
			LessAccountCountDownDialog cancelOrderMsgDialog = new LessAccountCountDownDialog(context, R.layout.less_account_count_down_layout, iddesc);
			cancelOrderMsgDialog.setOnClickOk(mOnClickOk);
			cancelOrderMsgDialog.create(isNotAlert, title, positiveButtonText);
			return cancelOrderMsgDialog;
		}
	}
}
