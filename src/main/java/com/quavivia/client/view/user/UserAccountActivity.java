/*
 * Shows the passenger's account screen: balance, bound card number and, for users whose stored
 * user_type is "2", a list of company groups to pick from. onCreate finds the views, registers
 * listeners, starts a passenger-info request and then runs setView, which fills the views from
 * values kept in ShareFavors. The request's callback only writes preferences, such as amount, card
 * number, pay method, first group, bonus count, area and the company object; it does not touch any
 * view. Picking a group or tapping tv_user returns result code 1763 with extras and closes the
 * screen, and the recharge link opens PayMainActivity.
 */
package com.quavivia.client.view.user;

import android.app.ProgressDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Paint;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ImageButton;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.umeng.analytics.MobclickAgent;
import com.quavivia.client.R;
import com.quavivia.client.dto.DCompany;
import com.quavivia.client.user.beans.DGroupList;
import com.quavivia.client.dto.Dlogin;
import com.quavivia.client.dto.PassengerInfoDto;
import com.quavivia.client.model.task.HttpCallback;
import com.quavivia.client.model.task.TaskStart;
import com.quavivia.client.utils.ShareFavors;
import com.quavivia.client.utils.SomeLimit;
import com.quavivia.client.view.BaseActivity;
import com.quavivia.client.view.adapter.UserAmountAdapter;
import com.quavivia.client.view.payment.PayMainActivity;

import java.util.ArrayList;
import java.util.List;

public class UserAccountActivity extends BaseActivity {
	private LinearLayout layout, tv_user;
	private ImageButton btn_back;
	private TextView tv_title;
	private TextView tv_amount, tv_chongzhi, tv_card;
	private ListView qiye_lv;
	private LinearLayout qiye_lay;
	/**
	 * Groups shown in qiye_lv. The list starts empty and setView may replace it with the stored
	 * company's group list, so positions in onItemClick index into whichever list setView
	 * installed.
	 */
	private List<DGroupList> list = new ArrayList<DGroupList>();
	private UserAmountAdapter adapter;
	private ProgressDialog dialog;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.user_acount_lay);
		findViews();
		setListeners();
		// getData only starts the request and shows the dialog, so setView reads the preferences
		// as they stand when it runs.
		getData();
		setView();
	}

	@Override
	public void onResume() {
		super.onResume();
		// Reports the session start to the analytics agent; onPause reports its end, so the two
		// must stay paired.
		MobclickAgent.onResume(this);
	}

	@Override
	public void onPause() {
		super.onPause();
		MobclickAgent.onPause(this);
	}

	@Override
	protected void findViews() {
		// initTitle assigns btn_back, and setListeners registers a listener on it, so this call
		// has to come first.
		initTitle();

		// The dialog is created here because getData's dialogShow calls isShowing on it with no
		// null check.
		initDialog();
		tv_amount = (TextView) findViewById(R.id.tv_amount);
		tv_chongzhi = (TextView) findViewById(R.id.tv_chongzhi);
		tv_card = (TextView) findViewById(R.id.tv_card);

		qiye_lv = (ListView) findViewById(R.id.qiye_lv);
		qiye_lay = (LinearLayout) findViewById(R.id.qiye_lay);
		tv_user = (LinearLayout) findViewById(R.id.tv_user);
	}

	@Override
	protected void setListeners() {
		// Clicks go to this activity's onClick; btn_back resolves there by the id
		// R.id.imageBtn_left.
		btn_back.setOnClickListener(this);
		tv_chongzhi.setOnClickListener(this);
		tv_user.setOnClickListener(this);
		qiye_lv.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> arg0, View arg1, int posion,
					long arg3) {
				Intent it = new Intent();
				it.putExtra("qiye_id", list.get(posion).getId());
				it.putExtra("qiye_mingzi", list.get(posion).getName());
				// For a stored company named "A" and a tapped group "B", qiye_name becomes "A B",
				// while qiye_mingzi is just "B".
				it.putExtra("qiye_name", ((DCompany) ShareFavors.getInstance()
						.getObjBySharedPreferences("compony")).getName() + " "
						+ list.get(posion).getName());
				// This uses the same result code as the tv_user branch, so callers tell the two
				// apart by the extras.
				setResult(1763, it);
				finish();
			}
		});
	}

	/**
	 * @Description: 根据本地数据设置界面
	 * @return void
	 */
	private void setView() {
		String amount = ShareFavors.getInstance().get("amount");
		// A missing or empty amount shows as 0 followed by the currency string.
		if (SomeLimit.isNull(amount))
			amount = "0";
		tv_amount.setText(amount + getString(R.string.user_yuan));
		// Underlines the recharge text through its Paint flags.
		tv_chongzhi.getPaint().setFlags(Paint.UNDERLINE_TEXT_FLAG);
		// Only user_type "2" loads groups, from the company object saved under the key "compony";
		// every other type hides the panel here.
		if ("2".equals(ShareFavors.getInstance().get("user_type"))) {
			qiye_lay.setVisibility(View.VISIBLE);
			DCompany comp = new DCompany();
			// This overwrites the fresh DCompany, so if nothing is stored comp is null and the
			// list stays empty.
			comp = (DCompany) ShareFavors.getInstance().getObjBySharedPreferences("compony");
			if (comp != null) {
				list = comp.getGroup_list();
				adapter = new UserAmountAdapter(getApplicationContext(), list);
				qiye_lv.setSelector(R.color.gray);
				qiye_lv.setAdapter(adapter);
			}
		} else {
			qiye_lay.setVisibility(View.INVISIBLE);
		}
		String bindno = ShareFavors.getInstance().get("is_bind_no");
		// Both "0" and an empty value mean no card; any other value is shown as the card number
		// just as stored.
		if ("0".equals(bindno) || SomeLimit.isNull(bindno)) {
			tv_card.setText(getString(R.string.nobind_xinyongka));
		} else {
			tv_card.setText(bindno);
		}
		// The final visibility depends only on the list size and overrides the choice above. A
		// type-2 user whose company has no groups gets the panel hidden, and other types keep the
		// empty initial list.
		if (list.size() != 0)
			qiye_lay.setVisibility(View.VISIBLE);
		else
			qiye_lay.setVisibility(View.INVISIBLE);
	}

	@Override
	public void onClick(View v) {
		super.onClick(v);
		switch (v.getId()) {
		case R.id.imageBtn_left:
			finish();
			break;
		case R.id.tv_user:
			Intent it = new Intent();
			// The literal "1" in qiye_name sets this return apart from a group pick, which puts
			// the company and group names there.
			it.putExtra("qiye_name", "1");
			setResult(1763, it);
			finish();
			break;
		case R.id.tv_chongzhi:// 充值页面
			MobclickAgent.onEvent(this, "2201");
			startActivity(new Intent(this, PayMainActivity.class));
			break;
		}
	}

	/**
	 * @Description: 标题栏
	 * @return void
	 */
	private void initTitle() {
		layout = (LinearLayout) findViewById(R.id.title_layout);
		btn_back = (ImageButton) layout.findViewById(R.id.imageBtn_left);
		tv_title = (TextView) layout.findViewById(R.id.tv_title);
		tv_title.setText(getString(R.string.pay_zhanghu));
	}

	private void getData() {
		dialogShow();
		// token
		TaskStart.startPassengerShowTask(ShareFavors.getInstance().get(
				"user_token"), new HttpCallback() {

			@Override
			public void onSuccess(Object result) {
				dialogDimss();
				ShareFavors share = ShareFavors.getInstance();
				Dlogin d_login = new Dlogin();
				PassengerInfoDto pasDto = (PassengerInfoDto) result;
				d_login = pasDto.getPassenger_info();

				// Each field is stored under the key that setView and other screens read back, for
				// example "amount" and "is_bind_no".
				share.put("amount", d_login.getAmount());
				share.put("is_bind_no", d_login.getCredit_card_no());
				share.put("pay_method", d_login.getPay_method());
				if (d_login.getCompany() != null
						&& d_login.getCompany().getGroup_list() != null) {
					// Only the first group becomes the default pay group. An empty or missing list
					// leaves any earlier pay_group_id and pay_groupe_name in place.
					if (d_login.getCompany().getGroup_list().size() != 0) {
						share.put(
								"pay_group_id",
								d_login.getCompany().getGroup_list().get(0)
										.getId());
						share.put(
								"pay_groupe_name",
								d_login.getCompany().getGroup_list().get(0)
										.getName());
					}
				}
				share.put("count_bonus", d_login.getCount_bonus());
				share.put("area", d_login.getArea());
				// The company object is saved even when null, and setView and onItemClick read it
				// back from the key "compony".
				share.saveObjBySharedPreferences(d_login.getCompany(),
						"compony");
			}

			@Override
			public void TaskExcept(String msg, int ext) {
				// On failure the dialog is only closed, and the stored values are left unchanged.
				dialogDimss();
			}

			@Override
			public void NetExcept() {
				dialogDimss();
			}
		});

	}

	/**
	 * 初始化 请求对话框
	 */
	public void initDialog() {
		dialog = new ProgressDialog(this);
		dialog.setMessage("loading...");
		dialog.setCancelable(false);
		dialog.setOnKeyListener(new DialogInterface.OnKeyListener() {
			public boolean onKey(DialogInterface dialog, int keyCode,
					KeyEvent event) {
				// Key code 84 is consumed while the dialog shows; every other key passes on.
				if (keyCode == 84)
					return true;
				else
					return false;
			}
		});
	}

	// 对话框显示
	public void dialogShow() {
		// The guard stops a second show when the dialog is already visible.
		if (!dialog.isShowing())
			dialog.show();
	}

	// 对话框取消
	public void dialogDimss() {
		if (dialog != null)
			dialog.dismiss();
	}
}
