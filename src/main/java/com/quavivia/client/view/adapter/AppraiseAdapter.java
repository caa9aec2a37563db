/*
 * Shows each feedback option as a checkbox row and writes the user's choice back into that
 * option's type field, so the list passed in ends up recording which options were picked. getView
 * fills the label, attaches a listener that stores 1 or 0 and recolours the text, and then sets
 * the box from the stored type. The adapter keeps the caller's list object, so the caller can read
 * the updated types from its own reference.
 */
package com.quavivia.client.view.adapter;

import android.content.Context;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.CheckBox;
import android.widget.CompoundButton;

import com.quavivia.client.R;
import com.quavivia.client.dto.ServiceAllDto;

import java.util.List;

public class AppraiseAdapter extends BaseAdapter {
    private List<ServiceAllDto.Feedback> feedbacks;//里面的type为type是1表示选中了，type==0代表没选。
    private Context context;
    private static final String TAG = AppraiseAdapter.class.getSimpleName();

    /**
     * Hidden so that every instance gets the context and list that getView needs.
     */
    private AppraiseAdapter() {
    }

    public AppraiseAdapter(Context context, List<ServiceAllDto.Feedback> feedbacks) {
        this.context = context;
        this.feedbacks = feedbacks;
    }

    @Override
    public int getCount() {
        return feedbacks.size();
    }

    @Override
    public Object getItem(int position) {
        return feedbacks.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(final int position, View convertView, ViewGroup parent) {
        // The listener below uses this value to pick the entry it writes to, so each callback
        // updates the row it was bound for.
        final int index = position;
        ViewHolder holder;
        if (convertView == null) {
            if (Log.isLoggable(TAG, Log.DEBUG)) {
                Log.d(TAG, "position1: " + position);
            }
            holder = new ViewHolder();
            // The row is inflated without a parent and is tagged with its holder, so a recycled
            // view skips the checkbox lookup.
            convertView = ((LayoutInflater) context
                    .getSystemService(Context.LAYOUT_INFLATER_SERVICE))
                    .inflate(R.layout.appraise_list_item, null);
            holder.selected = (CheckBox) convertView.findViewById(R.id.cb_evaluate_item);
            convertView.setTag(holder);
        } else {
            if (Log.isLoggable(TAG, Log.DEBUG)) {
                Log.d(TAG, "position2: " + position);
            }
            holder = (ViewHolder) convertView.getTag();
        }
        holder.selected.setText(feedbacks.get(position).getValue());
        // The listener is replaced before setChecked runs below. The check change that setChecked
        // can fire on a recycled box then writes into this position's entry, not into the entry
        // the box showed before.
        holder.selected.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                if (isChecked) {
                    feedbacks.get(index).type = 1;
                    buttonView.setTextColor(context.getResources().getColor(R.color.white));
                } else {
                    feedbacks.get(index).type = 0;
                    buttonView.setTextColor(context.getResources().getColor(R.color.gray));
                }
            }
        });
        // A type other than 1 or 0 matches neither branch, so the box keeps the checked state and
        // colour it had when it was last bound.
        if (feedbacks.get(position).type == 1) {
            holder.selected.setChecked(true);
            holder.selected.setTextColor(context.getResources().getColor(R.color.white));
        } else if (feedbacks.get(position).type == 0) {
            holder.selected.setChecked(false);
            holder.selected.setTextColor(context.getResources().getColor(R.color.gray));
        }
        return convertView;
    }

    /**
     * Created once for each inflated row and kept as that row's tag.
     */
    private static class ViewHolder {
        CheckBox selected;
    }
}
