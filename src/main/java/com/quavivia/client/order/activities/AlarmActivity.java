/*
 * Screen that only inflates the activity_alarm layout on creation, with no logic, state or event
 * handling of its own.
 */
package com.quavivia.client.order.activities;

import android.os.Bundle;

import androidx.appcompat.app.AppCompatActivity;

import com.quavivia.client.R;

public class AlarmActivity extends AppCompatActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_alarm);
    }
}
