/*
 * An Intent can carry only an int, so register keeps each pending request (groups plus listener)
 * in a static map under a new id, and onCreate looks it up by that id. The groups are then worked
 * through as a chain of callbacks. requestGroup asks the system, checkBluetooth may ask for
 * Bluetooth, and nextGroup advances groupIndex and calls requestGroup again. Once the index passes
 * the last group, finishRequest drops the map entry, closes the screen and reports every refusal
 * gathered in denied.
 */
package com.bridezo.health.requestpermission;

import android.bluetooth.BluetoothAdapter;
import android.content.Intent;
import android.os.Bundle;
import android.util.SparseArray;
import android.view.Gravity;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.fragment.app.FragmentActivity;

import com.bridezo.health.requestpermission.activityresultcontracts.ActivityResultContractsHelper;
import com.bridezo.health.requestpermission.activityresultcontracts.OnRequestMultiPermissionListener;
import com.bridezo.health.requestpermission.activityresultcontracts.OnStartActivityForResultListener;
import com.bridezo.health.requestpermission.utils.BluetoothHelper;
import com.bridezo.health.requestpermission.utils.PermissionUtils;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.Map;

/**
 * The screen of a permission request: for each group in turn it shows the group's title and
 * description at the top, asks the system for the group's permissions (and to switch Bluetooth on
 * when the group says so), then answers the requester's listener and closes.
 */
public class JYWRequestPermissionActivity extends FragmentActivity {

	/**
	 * Package-private so PermissionRequester can put the id into the Intent it starts.
	 */
	static final String EXTRA_REQUEST_ID = "permission_request_id";
	/**
	 * Keys read from each group's extra Bundle.
	 */
	private static final String KEY_TITLE = "permission_title";
	private static final String KEY_DESC = "permission_desc";

	/**
	 * Static so a request outlives the code that registered it. It is read and written only under
	 * the class lock, and an entry stays until finishRequest removes it.
	 */
	private static final SparseArray<Request> requests = new SparseArray<Request>();
	/**
	 * Starts at 1, so the default id 0 that onCreate gets for a missing extra never matches a
	 * request.
	 */
	private static int nextRequestId = 1;

	private static class Request {
		final List<PermissionGroup> groups;
		final PermissionRequester.OnPermissionResultListener listener;

		Request(List<PermissionGroup> groups, PermissionRequester.OnPermissionResultListener listener) {
			this.groups = groups;
			this.listener = listener;
		}
	}

	/** Keeps a request for the activity to pick up; returns its id. */
	static synchronized int register(List<PermissionGroup> groups, PermissionRequester.OnPermissionResultListener listener) {
		// Post-increment: the first call returns 1 and leaves 2 for the next.
		int id = nextRequestId++;
		// The list is copied, so later changes to the requester's list do not reach this request.
		requests.put(id, new Request(new ArrayList<PermissionGroup>(groups), listener));
		return id;
	}

	private Request request;
	private int requestId;
	/**
	 * Index of the group being asked; denied collects refusals across all groups.
	 */
	private int groupIndex = 0;
	private final List<String> denied = new ArrayList<String>();
	private TextView titleView;
	private TextView descView;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		requestId = getIntent().getIntExtra(EXTRA_REQUEST_ID, 0);
		synchronized (JYWRequestPermissionActivity.class) {
			request = requests.get(requestId);
		}
		// With no matching entry, for example when the screen is started without the extra, it
		// closes and no listener is called.
		if (request == null) {
			finish();
			return;
		}
		LinearLayout root = new LinearLayout(this);
		root.setOrientation(LinearLayout.VERTICAL);
		root.setGravity(Gravity.TOP);
		LinearLayout card = new LinearLayout(this);
		card.setOrientation(LinearLayout.VERTICAL);
		card.setBackgroundColor(0xFFFFFFFF);
		// 16dp in pixels; at density 2.0 this gives 32.
		int pad = (int) (16 * getResources().getDisplayMetrics().density);
		card.setPadding(pad, pad, pad, pad);
		titleView = new TextView(this);
		titleView.setTextColor(0xFF101010);
		titleView.setTextSize(16);
		descView = new TextView(this);
		descView.setTextColor(0xFF666666);
		card.addView(titleView);
		card.addView(descView);
		root.addView(card, new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
				ViewGroup.LayoutParams.WRAP_CONTENT));
		setContentView(root);
		// Asking starts only on a fresh start, so a recreated screen does not ask the first group
		// again.
		if (savedInstanceState == null) {
			requestGroup();
		}
	}

	private void requestGroup() {
		// An empty group list ends at once with nothing denied, which counts as granted.
		if (groupIndex >= request.groups.size()) {
			finishRequest();
			return;
		}
		final PermissionGroup group = request.groups.get(groupIndex);
		Bundle extra = group.getExtra();
		titleView.setText(extra == null ? null : extra.getString(KEY_TITLE));
		descView.setText(extra == null ? null : extra.getString(KEY_DESC));
		// Only permissions not yet held are asked for. If the group already has them all, the
		// system dialog is skipped.
		final List<String> missing = PermissionUtils.getDeniedPermissions(this, Collections.singletonList(group));
		if (missing.isEmpty()) {
			checkBluetooth(group);
			return;
		}
		ActivityResultContractsHelper.requestMultiplePermissions(getSupportFragmentManager(),
				missing.toArray(new String[0]), new OnRequestMultiPermissionListener() {
					@Override
					public void onRequestMultiPermission(Map<String, Boolean> map) {
						// The loop runs over what was asked rather than over the map, so a
						// permission missing from the answer counts as denied.
						for (String permission : missing) {
							Boolean granted = map.get(permission);
							if (granted == null || !granted) {
								denied.add(permission);
							}
						}
						checkBluetooth(group);
					}
				});
	}

	/** Asks to switch Bluetooth on when the group wants it and it is off, then goes to the next group. */
	private void checkBluetooth(PermissionGroup group) {
		// Boolean.TRUE.equals treats a null answer as off, so Bluetooth is asked for then too.
		if (BluetoothHelper.Companion.getInstance().isCheckedBluetooth(group)
				&& !Boolean.TRUE.equals(BluetoothHelper.Companion.getInstance().isEnabledBluetooth(this))) {
			ActivityResultContractsHelper.startActivityForResult(getSupportFragmentManager(),
					new Intent(BluetoothAdapter.ACTION_REQUEST_ENABLE), new OnStartActivityForResultListener() {
						@Override
						public void onActivityResult(int resultCode, Intent intent) {
							if (resultCode != RESULT_OK) {
								// The refusal is recorded under the intent action, so the result
								// is not granted even though this is not a permission.
								denied.add(BluetoothAdapter.ACTION_REQUEST_ENABLE);
							}
							nextGroup();
						}
					});
		} else {
			nextGroup();
		}
	}

	private void nextGroup() {
		groupIndex++;
		requestGroup();
	}

	private void finishRequest() {
		synchronized (JYWRequestPermissionActivity.class) {
			// The entry is removed before the listener runs, so the id cannot be looked up again.
			requests.remove(requestId);
		}
		finish();
		// Zero resources turn off the closing animation.
		overridePendingTransition(0, 0);
		request.listener.onResult(new PermissionResult(denied));
	}
}
