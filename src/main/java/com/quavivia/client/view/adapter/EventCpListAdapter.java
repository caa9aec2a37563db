/*
 * Lists the coupons of one event. Each row has a claim button and a detail area. A claim first
 * checks login and sends a logged-out user to LoginActivity. Otherwise it shows a blocking
 * progress dialog and calls TaskInfo.getCouponReceiveTask with the stored user token, the event id
 * and the row's coupon event id. Each callback dismisses the dialog. Success posts message 1616 to
 * the caller's Handler, and errors show a toast. The lastClick field is shared by all rows, and
 * the single dialog field is shared with initDialog and dialogDimss. The detail area opens
 * MyCpDetail with the event name, value name and rule text.
 */
package com.quavivia.client.view.adapter;

import android.app.ProgressDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Handler;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.quavivia.client.R;
import com.quavivia.client.dto.EventCpListDto;
import com.quavivia.client.model.task.TaskCallBack;
import com.quavivia.client.model.task.TaskInfo;
import com.quavivia.client.utils.ShareFavors;
import com.quavivia.client.utils.SomeLimit;
import com.quavivia.client.view.AAClientApplication;
import com.quavivia.client.view.coupon.MyCpDetail;
import com.quavivia.client.view.user.LoginActivity;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONObject;

public class EventCpListAdapter extends BaseAdapter {

	private Context mContext;
	private List<EventCpListDto> mList = new ArrayList<EventCpListDto>();
	private LayoutInflater inflater;
	private ProgressDialog dialog;
	private String event_id;
	private String event_name;

	private Handler mHandler;

	/**
	 * id and name belong to the whole event and are used for every row's claim request and detail
	 * screen. handler receives the success message.
	 */
	public EventCpListAdapter(Context c,String id,String name,Handler handler) {
		this.mHandler = handler;
		mContext = c;
		event_id = id;
		event_name = name;
		inflater = LayoutInflater.from(c);
	}

	@Override
	public int getCount() {
		return mList.size();
	}

	@Override
	public Object getItem(int position) {
		return position;
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	public void setList(List<EventCpListDto> list) {
		this.mList = list;
	}

	@Override
	public View getView(final int position, View convertView, ViewGroup parent) {

		ViewHolder holder;
		if (convertView == null) {
			holder = new ViewHolder();

			convertView = inflater.inflate(R.layout.event_cp_item, null);
			holder.name = (TextView) convertView.findViewById(R.id.tehui);
			holder.lingqu_btn = (Button) convertView.findViewById(R.id.lingqu_btn);
			holder.xiangqing_btn = (TextView) convertView.findViewById(R.id.detail);
			holder.ll_detail = (LinearLayout) convertView.findViewById(R.id.ll);
			holder.value_tv = (TextView) convertView.findViewById(R.id.yh_num);

			EventCpListDto dto = new EventCpListDto();
			dto = mList.get(position);

			holder.value_tv.setText(dto.getValue_name());
			holder.name.setText(dto.getEvent_name());
			// Status 1 shows the already-claimed text on a disabled grey button with the
			// non-pressable background. Any other status shows an enabled claim button with the
			// normal background.
			if (dto.getStatus() == 1) {
				holder.lingqu_btn.setText(mContext.getString(R.string.yhq_geted_wb));
				holder.lingqu_btn.setEnabled(false);
				holder.lingqu_btn.setTextColor(mContext.getResources().getColor(R.color.gray));
				holder.lingqu_btn.setBackgroundResource(R.drawable.public_cant_press);
			} else {
				holder.lingqu_btn.setEnabled(true);
				holder.lingqu_btn.setText(mContext.getString(R.string.yhq_get));
				holder.lingqu_btn.setBackgroundResource(R.drawable.public_btn_bg);
			}

			// Padding is applied after the background, because setting a background resource can
			// replace the view's padding with the drawable's own.
			holder.lingqu_btn.setPadding(20, 20, 20, 20);
			holder.lingqu_btn.setOnClickListener(new View.OnClickListener() {

				@Override
				public void onClick(View v) {
					// ignore repeated taps within two seconds
					if (System.currentTimeMillis() - lastClick > 2000) {
						// One field covers every row, so a tap on any row blocks taps on all rows
						// for 2000 ms. A tap at 10000 ms passes. A tap at 11500 is ignored (1500
						// is not above 2000), and a tap at 12001 passes.
						lastClick = System.currentTimeMillis();
						if(SomeLimit.isLogin()){
							// The dialog is shown before the request starts, and each of the three
							// callbacks dismisses it.
							initDialog(mContext);
							TaskInfo.getCouponReceiveTask(ShareFavors.getInstance().get("user_token"), event_id, mList.get(position).getCoupon_event_id(), new TaskCallBack() {

								@Override
								public void onSuccess(JSONObject result) {
									dialogDimss();
									// Message 1616 with an empty string is the only success
									// signal. The adapter does not change the row's status itself,
									// so the handler's owner has to reload the list.
									mHandler.sendMessage(mHandler.obtainMessage(1616, ""));
									Toast.makeText(mContext, mContext.getResources().getString(R.string.yhq_getsuccess), Toast.LENGTH_SHORT).show();
								}

								@Override
								public void TaskExcept(String exceptMsg, int exceptType) {
									Toast.makeText(mContext, exceptMsg, Toast.LENGTH_SHORT).show();
									dialogDimss();
								}

								@Override
								public void NetExcept() {
									// The network-error toast uses the application context, while
									// the other two toasts use the adapter's context.
									Toast.makeText(AAClientApplication.getApplication(),
											mContext.getString(R.string.net_error), Toast.LENGTH_SHORT).show();
									dialogDimss();
								}
							});
						}else{
							mContext.startActivity(new Intent(mContext, LoginActivity.class));
						}
					}
					
				}

			});

			// Passes the shared event name together with this row's value name and rule content.
			holder.ll_detail.setOnClickListener(new View.OnClickListener() {
				
				@Override
				public void onClick(View v) {
					Intent it = new Intent(mContext,MyCpDetail.class);
					
					it.putExtra("event_name", event_name);
					it.putExtra("value_name", mList.get(position).getValue_name());
					it.putExtra("rule_content", mList.get(position).getRule_content());
					mContext.startActivity(it);
				}
			});

		} else {
			holder = (ViewHolder) convertView.getTag();
		}
		return convertView;
	}
	

	class ViewHolder {
		TextView name;
		TextView value_tv;
		Button lingqu_btn;
		TextView xiangqing_btn;
		LinearLayout ll_detail;
	}
	

	/**
	 * Starts at 0, so the first tap always passes the 2000 ms check against the current time.
	 */
	long lastClick;
	
	/**
	 * Each call builds a new dialog and overwrites the field. setCancelable(false) blocks back-key
	 * dismissal, and the key listener also consumes the search key, so only dialogDimss closes it.
	 */
	public void initDialog(Context context) {
		dialog = new ProgressDialog(context);
		dialog.setMessage("loading...");
		dialog.setCancelable(false);
		dialog.setOnKeyListener(new DialogInterface.OnKeyListener() {

			@Override
			public boolean onKey(DialogInterface dialog, int keyCode,
					KeyEvent event) {
				if(keyCode == KeyEvent.KEYCODE_SEARCH)
					return true;
				return false;
			}
		});
		if(!dialog.isShowing())
		dialog.show();
	}
	/**
	 * The null check covers a call made before initDialog has ever run. Only the most recently
	 * created dialog is dismissed.
	 */
	public void dialogDimss() {
		if (dialog != null) {
			dialog.dismiss();
		}
	}
}
