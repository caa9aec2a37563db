/*
 * Lets the user pick a contact's name and phone number and returns them to the caller with result
 * code 1608. getData first requests the passenger's saved contacts from the server; whatever the
 * outcome, the callback records how many server entries were added in csize and starts
 * getPhoneList, which reads the phone's contacts on a background thread, sorts them by name with a
 * Chinese collator and posts them to the handler. The handler appends them after the server
 * entries, builds the list adapter, the letter index and the autocomplete suggestions. A choice
 * can come from a list row, the autocomplete dropdown, or back_tv, which returns the logged-in
 * user's own stored name and phone.
 */
package com.quavivia.client.view.order;

import android.app.ProgressDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.View;
import android.widget.AdapterView;
import android.widget.AutoCompleteTextView;
import android.widget.ListView;
import android.widget.TextView;

import com.umeng.analytics.MobclickAgent;
import com.quavivia.client.R;
import com.quavivia.client.dto.DContact;
import com.quavivia.client.model.task.TaskCallBack;
import com.quavivia.client.model.task.TaskInfo;
import com.quavivia.client.utils.JsonAPI;
import com.quavivia.client.utils.ShareFavors;
import com.quavivia.client.utils.SomeLimit;
import com.quavivia.client.view.AAClientApplication;
import com.quavivia.client.view.BaseActivity;
import com.quavivia.client.view.adapter.ContListAdapter;
import com.quavivia.client.view.adapter.PhoneNameAdapter;
import com.quavivia.client.view.lib.MyLetterListView;

import java.text.Collator;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.HashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONObject;

public class ContactActivity extends BaseActivity {
	private AutoCompleteTextView atv;
	private ProgressDialog dialog;
	private MyLetterListView mLetterListView; // 右侧A-Z索引列表
	private ListView contListView; // 主列表，显示联系人列表
	private ContListAdapter cAdapter;
	private TextView mTxtOverlay;
	/**
	 * Message code shared by getPhoneList and the handler to mark the loaded phone contacts.
	 */
	private final int success = 1452;
	private TextView back_tv;
	/**
	 * cPList is the list shown on screen, server contacts first and phone contacts after them;
	 * mPList holds only the phone contacts.
	 */
	private List<HashMap<String, String>> mPList = null, cPList = new ArrayList<HashMap<String, String>>();
	/**
	 * Maps an index letter to a row of the list, used to jump the list when the letter bar is
	 * touched.
	 */
	private HashMap<String, Integer> mAlphaIndexer = new HashMap<String, Integer>();
	/**
	 * Kept in the same order as mPList, holding each phone contact's sortKey and name for the
	 * autocomplete adapter.
	 */
	private List<String> mAcronymsList = new ArrayList<String>(), mNameList = new ArrayList<String>();
	/**
	 * Number of server contacts at the head of cPList, passed to ContListAdapter together with
	 * titlename.
	 */
	private int csize;
	private String titlename ="";
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.contact_layout);
		findViews();
		setListeners();
		getData();
	}

	@Override
	public void onPause() {
		super.onPause();
		MobclickAgent.onPause(this);
	}
	@Override
	protected void onResume() {
		super.onResume();
		MobclickAgent.onResume(this);
		// back_tv is shown only for a logged-in user, since its click returns the stored real_name
		// and phone.
		if(SomeLimit.isLogin()){
			back_tv.setVisibility(View.VISIBLE);
		}else{
			back_tv.setVisibility(View.GONE);
		}
	}

	@Override
	protected void findViews() {
		initDialog(this);
		back_tv = (TextView)findViewById(R.id.back_tv);
		atv = (AutoCompleteTextView) findViewById(R.id.seekname);
		mTxtOverlay = (TextView) findViewById(R.id.over_tv);
		mLetterListView = (MyLetterListView) findViewById(R.id.letterListView);
		contListView = (ListView) findViewById(R.id.contact_listView);
		contListView.setDivider(getResources().getDrawable(R.drawable.zijifen));
	}

	@Override
	protected void setListeners() {
		findViewById(R.id.bt_back).setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				finish();
			}
		});
		findViewById(R.id.back_tv).setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				Intent it=new Intent();
				it.putExtra("ch_contact_name", ShareFavors.getInstance().get("real_name"));
				it.putExtra("ch_contact_phone", ShareFavors.getInstance().get("phone"));
				setResult(1608, it);
				finish();
			}
		});
		mLetterListView
				.setOnTouchingLetterChangedListener(new LetterListViewListener());
		contListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			public void onItemClick(AdapterView<?> arg0, View arg1, int position,long arg3) {
				Intent it=new Intent();
				it.putExtra("ch_contact_name", cPList.get(position).get("name"));
				it.putExtra("ch_contact_phone", cPList.get(position).get("phoneNum"));
				setResult(1608, it);
				finish();
			}
		});
	}

	private class LetterListViewListener implements
			MyLetterListView.OnTouchingLetterChangedListener {
		@Override
		public void onTouchingLetterChanged(final String s, int action) {
			// An empty letter keeps the overlay's previous text.
			if (!s.equals("")) {
				mTxtOverlay.setText(s);
			}

			// A letter with no entry leaves the list where it is.
			if (mAlphaIndexer.get(s) != null) {
				int position = mAlphaIndexer.get(s);
				contListView.setSelection(position);
			}

			// The overlay hides when the finger lifts, and also while it rests on a letter that
			// has no entry.
			if (action == MotionEvent.ACTION_UP) {
				mTxtOverlay.setVisibility(View.GONE);
			} else {
				if (mAlphaIndexer.get(s) != null) {
					mTxtOverlay.setVisibility(View.VISIBLE);
				} else {
					mTxtOverlay.setVisibility(View.GONE);
				}
			}
		}

	}

	private void getData() {
		// The server callback continues the load by calling getPhoneList.
		dialogShow();
		TaskInfo.startPassengerContactsTask(ShareFavors.getInstance().get(
				"user_token"), new CallBack());
	}

	Handler handler = new Handler() {
		public void handleMessage(Message msg) {
			super.handleMessage(msg);
			if (msg.what == success) {
				dialogDimss();
				mPList = new ArrayList<HashMap<String, String>>();
				mPList = (List<HashMap<String, String>>) msg.obj;
				cPList.addAll(mPList);
				cAdapter = new ContListAdapter(ContactActivity.this, cPList,
						csize, titlename);
				contListView.setAdapter(cAdapter);
				for (int i = 0; i < mPList.size(); i++) {
					mAcronymsList.add(mPList.get(i).get("sortKey"));
					mNameList.add(mPList.get(i).get("name"));
					// A letter is stored only if absent, so it keeps the first index reached; rows
					// 0 and 1 both under "A" give A mapped to 0.
					if (mAlphaIndexer.get(SomeLimit.getAlpha(cPList.get(i).get(
							"sortKey"))) == null) {
						mAlphaIndexer.put(SomeLimit.getAlpha(cPList.get(i).get(
								"sortKey")), i);
					}
				}
				// Built only after the lists above are filled, because the autocomplete adapter
				// reads mPList, mNameList and mAcronymsList.
				getAutoTextView();
			}
		}
	};

	private void getPhoneList() {
		dialogShow();
		// Contacts are read and sorted off the main thread; the Handler, created with this
		// activity on the main thread, brings the result back for the view updates.
		new Thread(new Runnable() {
			@Override
			public void run() {
				mPList = SomeLimit.getPhoneContacts(ContactActivity.this);
				Collections.sort(mPList, new NumberOrder());

				Message msg = new Message();
				msg.obj = mPList;
				msg.what = success;
				handler.sendMessage(msg);
			}
		}).start();

	}

	private void getAutoTextView() {
		PhoneNameAdapter<String> nameAdapter = new PhoneNameAdapter<String>(
				getApplicationContext(), R.layout.my_search_item, mPList,
				mNameList, mAcronymsList);
		atv.setAdapter(nameAdapter);
		// Suggestions appear after one typed character.
		atv.setThreshold(1);
		atv.setOnTouchListener(new View.OnTouchListener() {
			@Override
			public boolean onTouch(View v, MotionEvent event) {
				// Touching the field reopens the dropdown when text is already present and the
				// popup is closed; returning false lets normal touch handling continue.
				if (!atv.isPopupShowing()) {
					if (atv.getText().toString().length() > 0) {
						atv.showDropDown();
					}
				}
				return false;
			}
		});
		atv.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view,
					int position, long id) {
				// The selection is found by matching the field's text against names, not by
				// position: with duplicate names the last match wins, and with no match both
				// extras are null.
				Map<String, String> contact = new HashMap<String, String>();
				String name = atv.getText().toString();
				for (int i = 0; i < mPList.size(); i++) {
					if (name.equals(mPList.get(i).get("name"))) {
						contact = mPList.get(i);
					}
				}
				Intent it=new Intent();
				it.putExtra("ch_contact_name", contact.get("name"));
				it.putExtra("ch_contact_phone", contact.get("phoneNum"));
				setResult(1608, it);
				finish();
			}
		});
	}

	/**
	 * Every outcome of the server request ends the same way, recording csize and loading phone
	 * contacts, so the phone list appears even when the request fails.
	 */
	class CallBack implements TaskCallBack {

		public void onSuccess(JSONObject result) {
			try {
				JSONArray array = (JSONArray) result.get("contact_list");
				// Every server contact gets the same sortKey from the aways_contact_key string, so
				// they all group under one index entry.
				if (array.length() != 0) {
					List<DContact> list = new ArrayList<DContact>();

					HashMap<String, String> cmap;
					list = JsonAPI.jsonToList(DContact.class, array);
					for (int i = 0; i < list.size(); i++) {
						cmap = new HashMap<String, String>();
						cmap.put("name", list.get(i).getName());
						cmap.put("phoneNum", list.get(i).getPhone());
						cmap.put("sortKey", AAClientApplication.getApplication()
								.getString(R.string.aways_contact_key));
						cPList.add(cmap);
					}
				}
				// Any exception above is caught and logged, and the code still goes on to count
				// entries and load phone contacts.
				titlename = (String)result.get("name");
			} catch (Exception e) {
				e.printStackTrace();
			}
			// Counts only server entries, because phone contacts are appended later in the
			// handler.
			csize = cPList.size();
			getPhoneList();
			dialogDimss();
		}

		public void TaskExcept(String msg, int errorCode) {
			csize = cPList.size();
			getPhoneList();
			dialogDimss();
		}

		public void NetExcept() {
			csize = cPList.size();
			getPhoneList();
			dialogDimss();
		}
	}

	/**
	 * Orders by the "name" value using a Chinese-locale Collator; if either map is null the pair
	 * compares as equal.
	 */
	private class NumberOrder implements Comparator<HashMap<String, String>> {
		public int compare(HashMap<String, String> lhs,
				HashMap<String, String> rhs) {
			int i = 0;
			if (lhs != null && rhs != null) {
				String s1 = (String) lhs.get("name");
				String s2 = (String) rhs.get("name");
				i = Collator.getInstance(Locale.CHINESE).compare(s1, s2);
			}
			return i;
		}
	}

	/**
	 * Builds a non-cancelable dialog whose key listener consumes key code 84 and passes every
	 * other key on.
	 */
	public void initDialog(Context context) {
		dialog = new ProgressDialog(context);
		dialog.setMessage("loading...");
		dialog.setCancelable(false);
		dialog.setOnKeyListener(new DialogInterface.OnKeyListener() {
			@Override
			public boolean onKey(DialogInterface dialog, int keyCode,
					KeyEvent event) {
				if (keyCode == 84) {
					return true;
				} else {
					return false;
				}
			}
		});
	}

	public void dialogShow() {
		// Checking isShowing avoids calling show on a dialog that is already visible.
		if (!dialog.isShowing()) {
			dialog.show();
		}
	}

	public void dialogDimss() {
		// Guards only against a dialog that was never created; dismiss is called whether or not it
		// is showing.
		if (dialog != null) {
			dialog.dismiss();
		}
	}
}
