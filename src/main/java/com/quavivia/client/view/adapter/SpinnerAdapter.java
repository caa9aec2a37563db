/*
 * Lists PhoneDto entries as rows showing each entry's code and cn_name, for use in a spinner. The
 * list is held by reference from the constructor, and getCount treats a null list as empty.
 * getView inflates the list_choose layout for each row it is asked for.
 */
package com.quavivia.client.view.adapter;

import android.app.Activity;
import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.quavivia.client.R;
import com.quavivia.client.dto.PhoneDto;

import java.util.List;

public class SpinnerAdapter extends BaseAdapter{  
    private Context context;  
    private LayoutInflater inflater ;  
    List<PhoneDto> phoneDtos;
  
    public SpinnerAdapter(Activity act, List<PhoneDto>  phoneDtos2) {  
        inflater = act.getLayoutInflater();  
        context=act;  
        this.phoneDtos=phoneDtos2;
    }  
  
    @Override  
    public int getCount() {  
    	// A null list gives a count of 0, so the view never asks getView for a row and
    	// phoneDtos.get is never reached.
    	return phoneDtos==null?0:phoneDtos.size();
    }  
  
    @Override  
    public Object getItem(int position) {  
        return null;  
    }  
  
    @Override  
    public long getItemId(int position) {  
        return position;  
    }  
  
    @Override  
    public View getView(int position, View convertView, ViewGroup parent) {  
         // Inflates a new list_choose row on each call rather than reusing convertView, so nothing
         // from a previous position is carried over.
         convertView = inflater.inflate(R.layout.list_choose, null);  
         
         TextView text_show_no = (TextView) convertView.findViewById(R.id.text_show_no);
         TextView text_show_city = (TextView) convertView.findViewById(R.id.text_show_city);
         text_show_no.setText(phoneDtos.get(position).getCode());
         text_show_city.setText(phoneDtos.get(position).getCn_name());
          
        return convertView;  
    }  
  
}
