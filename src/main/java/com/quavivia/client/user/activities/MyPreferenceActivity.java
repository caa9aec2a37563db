/*
 * Lets the user pick ride preferences from five fixed tags and save them. Each tag is identified
 * by its one-based position as a string. initView preselects the tags whose number appears in the
 * preference extra, recording them in list_in as the starting set and list_at as the current set.
 * Tag taps toggle list_at and the tag state, and showBtn2 enables save only when the two sets
 * differ. Saving sends list_at joined by commas and closes the screen on success.
 */
package com.quavivia.client.user.activities;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import client.xfzd.com.freamworklibs.util.CommonUtil;

import com.androidquery.AQuery;
import com.quavivia.client.BaseActivity;
import com.quavivia.client.R;
import com.quavivia.client.dto.ServiceAllDto.Feedback;
import com.quavivia.client.network.protocol.AAClientProtocol;
import com.quavivia.client.network.protocol.HttpCallBack;
import com.quavivia.client.order.view.FlowLayout;
import com.quavivia.client.order.view.TagAdapter;
import com.quavivia.client.order.view.TagFlowLayout;

import java.util.ArrayList;
import java.util.List;

/**
 * 类/接口描述：我的偏好
 */
public class MyPreferenceActivity extends BaseActivity{
    private TagFlowLayout flowLayout;
    TagAdapter<Feedback> adapter;
    /**
     * Holds one Feedback per entry of array, in the same order, so a tag's position indexes both.
     */
    private List<Feedback> appraiseTagList = new ArrayList<>();//评价标签列表
    /**
     * Mirrors the selected Feedback objects, adding and removing them as tags toggle.
     */
    private List<Feedback> selectAppraiseTagList = new ArrayList<>();//存储选中的评价标签列表
    /**
     * list_in is the selection when the screen opened and is not changed after initView; list_at
     * is the live selection compared against it.
     */
    ArrayList<String> list_in;
    ArrayList<String> list_at;
    private String preference;
    /**
     * The order here fixes each tag's number and the icon getView picks by position.
     */
    String array[] = {"不要电话联系", "不聊天", "关空调", "坐前座","按导航行驶"};
    private int number;
    char[] ch=null;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.layout_mypreference);
    }

    @Override
    protected void initView() {
          list_in=new ArrayList<>();
          list_at=new ArrayList<>();
          // The preference extra is read with no default, so the caller must supply it.
          preference=getIntent().getStringExtra("preference");
          ((AQuery)aQuery.id(R.id.id_btn_save).clicked(this,"onClicked")).enabled(false);
          ((AQuery)aQuery.id(R.id.common_btn_exit)).clicked(this,"onClicked");
          ((AQuery)aQuery.id(R.id.common_text_title)).text("我的偏好");
          flowLayout = (TagFlowLayout) findViewById(R.id.flow_view_pre);
          for (int i=0;i<array.length;i++){
             Feedback temp=new Feedback("key",array[i]);
            // Matching is by substring. For example, preference "2,5" selects positions 1 and 4
            // (numbers "2" and "5") and leaves the rest unselected.
            if(preference.contains(""+(i+1))){
                list_in.add(""+(i+1));
                list_at.add(""+(i+1));
                temp.setIsSelected(true);
                selectAppraiseTagList.add(temp);
            }else{
                temp.setIsSelected(false);
            }
            appraiseTagList.add(temp);
        }
          adapter=new TagAdapter<Feedback>(appraiseTagList) {
            @Override
            public View getView(FlowLayout parent, int position,final Feedback feed) {
                View view = LayoutInflater.from(MyPreferenceActivity.this).inflate(R.layout.layout_per_item,
                        flowLayout, false);
                ImageView tv= (ImageView) view.findViewById(R.id.img);
                TextView tv2=(TextView)view.findViewById(R.id.tv);
                tv2.setText(feed.getValue());
                // Icons follow array order, one selector per position 0 to 4.
                if(position==0){
                    tv.setImageResource(R.drawable.no_call_selector);
                }
                if(position==1){
                    tv.setImageResource(R.drawable.no_chat_selector);
                }
                if(position==2){
                    tv.setImageResource(R.drawable.off_air_selector);
                }
                if(position==3){
                    tv.setImageResource(R.drawable.before_chair_selector);
                }
                if(position==4){
                    tv.setImageResource(R.drawable.navigation_selector);
                }
                return view;
            }

            @Override
            public boolean getChildSelecteStatu(int position, Feedback value) {
                return value.isSelected();
            }
        };
        flowLayout.setAdapter(adapter);
        flowLayout.setOnTagClickListener(new TagFlowLayout.OnTagClickListener() {
            @Override
            public boolean onTagClick(View view, int position, TagFlowLayout parent) {

                // The view's selected flag drives the toggle. The argument to list_at.remove is a
                // String, so it deletes that number, not an index; for example, tapping selected
                // position 2 removes "3".
                if(view.isSelected()){
                    list_at.remove(""+(position+1));//未选中状态
                    view.setSelected(false);
                    appraiseTagList.get(position).setIsSelected(false);
                    selectAppraiseTagList.remove(appraiseTagList.get(position));
                }else{
                    list_at.add(""+(position+1));//选中状态
                    view.setSelected(true);
                    appraiseTagList.get(position).setIsSelected(true);
                    selectAppraiseTagList.add(appraiseTagList.get(position));
                }
                showBtn2(list_in, list_at);
                return true;
            }
        });

    }

    @Override
    protected void initData() {

    }
    /**
     * Bound by name from initView for both the exit and save buttons.
     */
    public void onClicked(View view){
        switch (view.getId()){
            case R.id.common_btn_exit:
                finish();
                overridePendingTransition(R.anim.slide_left_in,R.anim.slide_right_out);
                break;
            case R.id.id_btn_save:
                loadingDialogShow(false);
                //提交
                String str="";
                StringBuilder sb=new StringBuilder();
                // Joins list_at in selection order and drops the trailing comma. For example,
                // ["1","4"] gives "1,4," and then "1,4"; an empty selection sends the empty
                // string.
                if(list_at.size()>0) {
                    for (int i = 0; i < list_at.size(); i++) {
                        sb.append(list_at.get(i)+",");
                    }
                    str=sb.toString().substring(0,sb.toString().length()-1);
                }else{
                    str="";
                }
                AAClientProtocol.userPreferenceUp(aQuery,Object.class,str, new HttpCallBack<Object>() {
                    @Override
                    public void onSuccess(Object datas) {
                        loadingDialogDismiss();
                        Toast.makeText(MyPreferenceActivity.this,R.string.preference_set_success,Toast.LENGTH_SHORT).show();
                        finish();
                        overridePendingTransition(R.anim.slide_left_in,R.anim.slide_right_out);
                    }

                    @Override
                    public void onSuccess(List<Object> datas) {

                    }

                    @Override
                    public void taskExcept(String msg, int err) {
                        loadingDialogDismiss();
                        CommonUtil.toast(1,err+msg);
                    }

                    @Override
                    public void netExcept(String msg, int err) {
                        loadingDialogDismiss();
                        CommonUtil.toast(1,getString(R.string.net_error)+msg+err);
                    }

                    @Override
                    public void netStatus(boolean netStatus, boolean errorStatus) {
                            // A network status report also dismisses the loading dialog.
                            loadingDialogDismiss();
                    }
                });

                break;
        }
    }
    /**
     * 完成按钮的状态
     */
    private void showBtn2(ArrayList<String> list_in, ArrayList<String> list_at) {
        // Save stays disabled whenever the current selection equals the starting one, so
        // deselecting and then reselecting a tag disables it again.
        if (aqualList(list_in, list_at)) {
            ((AQuery)aQuery.id(R.id.id_btn_save)).enabled(false);
        }else{
            ((AQuery)aQuery.id(R.id.id_btn_save)).enabled(true);
        }
    }
    /**
     * Treats the lists as unordered: sizes must match and every item of ints must be in strs. For
     * example, ["1","3"] against ["3","1"] is true, and against ["1"] is false by size.
     */
    public boolean aqualList(ArrayList<String> ints,ArrayList<String> strs){
        if(ints.size()!=strs.size()){
            return false;
        }
        for(String str:ints){
            if(!strs.contains(str)){
                return false;
            }
        }
        return true;
    }
}
