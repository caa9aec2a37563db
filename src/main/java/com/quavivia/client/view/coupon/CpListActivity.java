/*
 * Lists active coupon events once, in onCreate, and opens CpDetailActivity for the tapped row.
 * getData parses "coupon_list" into list and, for each entry, adds a null slot to bitMap and a
 * name to mNameLsit before starting the first ImageTask. Each task stores its drawable under
 * currentIndex and then starts the next, so at most one download runs at a time and images arrive
 * in list order. The adapter was built with bitMap and mNameLsit, receives bitMap again through
 * setList after every image, and is told to redraw each time.
 */
package com.quavivia.client.view.coupon;

import android.app.ProgressDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.os.AsyncTask;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ImageButton;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import com.umeng.analytics.MobclickAgent;
import com.quavivia.client.R;
import com.quavivia.client.dto.CouponEventDto;
import com.quavivia.client.model.cache.PhotoUtils;
import com.quavivia.client.model.task.TaskCallBack;
import com.quavivia.client.model.task.TaskInfo;
import com.quavivia.client.utils.JsonAPI;
import com.quavivia.client.utils.ShareFavors;
import com.quavivia.client.view.BaseActivity;
import com.quavivia.client.view.adapter.CpListAdapter;

import java.io.IOException;
import java.io.InputStream;
import java.io.Serializable;
import java.net.HttpURLConnection;
import java.net.MalformedURLException;
import java.net.URL;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONObject;

public class CpListActivity extends BaseActivity {
	private ListView lv_exercise;
	private List<CouponEventDto> list = new ArrayList<CouponEventDto>();
	private CpListAdapter adapter;
	/**
	 * Position of the image currently downloading; getData sets it and ImageTask reads and
	 * advances it.
	 */
	private int currentIndex;
	private ProgressDialog dialog;
	private ImageButton btn_back;
	private TextView tv_title;
	/**
	 * Keyed by list position; a slot stays null until its download finishes.
	 */
	private Map<Integer, Drawable> bitMap = new HashMap<Integer, Drawable>();
	private List<String> mNameLsit = new ArrayList<String>();
	private LinearLayout layout;
	private LinearLayout nodata;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.cplist_layout);
		findViews();
		// Must come before getData, because dialogShow calls isShowing on the dialog without a
		// null check.
		initDialog(CpListActivity.this);
		setListeners();
		getData();
	}

	@Override
	public void onResume() {
		super.onResume();
		MobclickAgent.onResume(this);
	}

	@Override
	public void onPause() {
		super.onPause();
		MobclickAgent.onPause(this);
	}

	@Override
	protected void findViews() {
		initTitle();
		adapter = new CpListAdapter(CpListActivity.this, bitMap, mNameLsit);
		nodata = (LinearLayout) findViewById(R.id.no_data);
		lv_exercise = (ListView) findViewById(R.id.lv_exercise);
		lv_exercise.setAdapter(adapter);
	}

	@Override
	protected void setListeners() {
		btn_back.setOnClickListener(this);
		lv_exercise.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> arg0, View arg1,
					int position, long arg3) {
				// The first row sends an extra analytics event on top of the one that every tap
				// sends.
				if (position == 0) {
					MobclickAgent.onEvent(CpListActivity.this, "5403");
				}
				MobclickAgent.onEvent(CpListActivity.this, "5402");
				Intent it = new Intent(CpListActivity.this,
						CpDetailActivity.class);
				Bundle bundle = new Bundle();
				// The cast requires CouponEventDto to be Serializable; CpDetailActivity reads it
				// back under the same key.
				bundle.putSerializable("coupondto", (Serializable) list.get(position));
				it.putExtras(bundle);
				startActivity(it);
			}

		});
	}

	private void getData() {
		dialogShow();
		TaskInfo.getCouponActiveTask(ShareFavors.getInstance().get(
				"user_token"), new TaskCallBack() {
			@Override
			public void onSuccess(JSONObject result) {
				try {
					JSONArray array = result.getJSONArray("coupon_list");
					// An empty array leaves list untouched and shows the no-data panel instead.
					if (array.length() != 0) {
						list = JsonAPI.jsonToList(CouponEventDto.class, array);
						for (int i = 0; i < list.size(); i++) {
							// Names are appended rather than replacing earlier ones; getData runs
							// only from onCreate, so this happens once per activity.
							bitMap.put(i, null);
							mNameLsit.add(list.get(i).getName());
						}
						if (list.size() != 0) {
							currentIndex = 0;
							ImageTask task = new ImageTask(list.get(
									currentIndex).getImg());
							task.execute();
						}
						adapter.notifyDataSetChanged();
					} else {
						nodata.setVisibility(View.VISIBLE);
					}
				} catch (Exception e) {
					e.printStackTrace();
				}
				// Reached after a parse failure as well, so the dialog never stays up after a
				// reply.
				dialogDimss();
			}

			@Override
			public void TaskExcept(String msg, int errorCode) {
				Toast.makeText(CpListActivity.this, msg, Toast.LENGTH_SHORT)
						.show();
				dialogDimss();
			}

			@Override
			public void NetExcept() {
				Toast.makeText(CpListActivity.this,
						getString(R.string.net_error), Toast.LENGTH_SHORT)
						.show();
				dialogDimss();
			}
		});
	}
	
	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.imageBtn_left:
			finish();
			break;
		}
	}

	public void initDialog(Context context) {
		dialog = new ProgressDialog(context);
		dialog.setMessage("loading...");
		dialog.setCancelable(false);
		dialog.setOnKeyListener(new DialogInterface.OnKeyListener() {
			@Override
			public boolean onKey(DialogInterface dialog, int keyCode,
					KeyEvent event) {
				if (keyCode == KeyEvent.KEYCODE_SEARCH)
					return true;
				else
					return false;
			}
		});
	}

	public void dialogShow() {
		if (!dialog.isShowing())
			dialog.show();
	}

	public void dialogDimss() {
		if (dialog != null)
			dialog.dismiss();
	}
	
	private void initTitle() {
		layout = (LinearLayout) findViewById(R.id.title_layout);
		btn_back = (ImageButton) layout.findViewById(R.id.imageBtn_left);
		tv_title = (TextView) layout.findViewById(R.id.tv_title);
		tv_title.setText(getString(R.string.coupon_list));
	}

	// 按顺序逐张下载图片，每张完成后再启动下一张
	class ImageTask extends AsyncTask<Void, Void, Bitmap> {
		/**
		 * Image address of the entry at currentIndex when the task was created.
		 */
		private String url;

		public ImageTask(String mUrl) {
			super();
			this.url = mUrl;
		}

		@Override
		protected Bitmap doInBackground(Void... arg0) {
			System.gc();
			System.gc();
			InputStream in = null;
			try {
				URL u = new URL(url);
				HttpURLConnection conn = (HttpURLConnection) u.openConnection();
				in = conn.getInputStream();
				// On a malformed URL or an I/O error the exception is printed and the method falls
				// through to return null.
				return PhotoUtils.readBitmap(CpListActivity.this, in);
			} catch (MalformedURLException e) {
				e.printStackTrace();
			} catch (IOException e) {
				e.printStackTrace();
			} finally {
				if (in != null) {
					try {
						in.close();
					} catch (IOException e) {
						e.printStackTrace();
					}
				}
			}
			return null;
		}

		@Override
		protected void onPostExecute(Bitmap result) {
			super.onPostExecute(result);
			// A failed download still yields a drawable, one wrapping a null bitmap.
			Drawable d = new BitmapDrawable(result);
			// Stored before the index advances, so the key matches the row this image belongs to.
			bitMap.put(currentIndex, d);
			// With three entries, images 0, 1 and 2 load in turn; after index 2 the test 2 < 2
			// fails and the chain stops.
			if (currentIndex < list.size() - 1) {
				currentIndex++;
				ImageTask task = new ImageTask(list.get(currentIndex).getImg());
				task.execute();
			}
			// Runs after every image, so rows fill in one by one as downloads finish.
			adapter.setList(bitMap);
			adapter.notifyDataSetChanged();
		}
	}

}
