/*
 * Runs one inverse-geocoding request when the activity is created and shows the result's string
 * form in a toast and on standard output; the two failure callbacks do nothing.
 */
package com.quavivia.client.test;

import android.app.Activity;
import android.os.Bundle;
import android.widget.Toast;

import com.quavivia.client.dto.InverseGeoCodingDto;
import com.quavivia.client.model.task.HttpCallback;
import com.quavivia.client.model.task.TaskStart;

public class TestActivity extends Activity {

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		test();
	}
	
	private void test() {
		TaskStart
				.getInverseGeoCoding("116.06789", "39.8791", "2", "1", new HttpCallback() {
					@Override
					public void TaskExcept(String errorDesc, int errorCode) {
					}
					@Override
					public void onSuccess(Object result) {
						InverseGeoCodingDto dto=(InverseGeoCodingDto)result;
						// Duration 0 is the value of Toast.LENGTH_SHORT.
						Toast.makeText(TestActivity.this, result.toString(), 0).show();
						System.out.println("result="+result.toString());
					}
					@Override
					public void NetExcept() {
					}
				});
		
	}
}
