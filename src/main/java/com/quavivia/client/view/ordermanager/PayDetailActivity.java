/*
 * Shows the fee breakdown of an order passed in the "orderInfo" extra. onCreate sets the layout,
 * takes the NetFileHelper instance, binds the views and the close button, then getData reads the
 * OrderInfoDto and hands it to setView with isShow true. setView has two modes. With true, it
 * writes every fee string as it is. With false, it parses each fee as a number and removes the
 * rows whose value is zero or less. It also hides or shows the pre-amount and amount rows and
 * their separator line by the pre-amount. Both modes load the route image through NetFileHelper
 * and fill the mileage and time line and the total.
 */
package com.quavivia.client.view.ordermanager;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.TableRow;
import android.widget.TextView;
import android.widget.Toast;

import com.quavivia.client.R;
import com.quavivia.client.dto.OrderInfoDto;
import com.quavivia.client.model.cache.NetFileHelper;
import com.quavivia.client.view.BaseActivity;

/**
 * 支付详情
 */
public class PayDetailActivity extends BaseActivity {
	public static final String TAG = PayDetailActivity.class.getSimpleName();
	private ImageButton ib_close1;
	private TextView tv_amount, pre_amount, sub_amount, tv_actual_kongshi_fee;
	private TextView tv_base_price, tv_exceed_km_fee, tv_exceed_time_fee, tv_dispatch_charge,
	tv_air_service_charge, tv_high_speed_charge, tv_park_charge, tv_real_night_fee;
	private OrderInfoDto  orderInfoDto;
	/**
	 * Cache helper that setView uses to load the route image into iv_lane_track.
	 */
	private NetFileHelper instance;//缓存
	private ImageView iv_lane_track,iv_line;//车主实时路途
	private TextView tv_mileage_time;//里程时间
    private TableRow tr_container_amount,tr_container_pre_amount,tr_container_base_price,
    tr_container_exceed_km_fee,tr_container_exceed_time_fee,tr_container_dispatch_charge,
    tr_container_air_service_charge,tr_container_high_speed_charge,tr_container_park_charge,
    tr_container_real_night_fee,tr_container_actual_kongshi_fee;
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_pay_detail);
		instance = NetFileHelper.getInstance();
		findViews();
		setListeners();
		getData();
	}
/**
 * Runs after findViews, because setView writes into the views it binds.
 */
private void getData() {
	Intent intent = getIntent();
	// With no intent, a toast is shown and nothing is filled.
	if(intent==null){
		Toast.makeText(this, getString(R.string.shujudiushi), Toast.LENGTH_SHORT).show();
		return;
	}
	// Without this extra, the views keep whatever the layout gives them.
	if(intent.hasExtra("orderInfo")){
		
		orderInfoDto = (OrderInfoDto) getIntent().getExtras().getSerializable("orderInfo");
		setView(orderInfoDto, true);
	}

	
}
/**
 * A null order leaves the screen untouched. isShow picks between writing every fee and hiding fees
 * that are zero or less.
 */
private void setView(OrderInfoDto orderInfoDto,boolean isShow) {
	if(orderInfoDto!=null){
		if(isShow){
			String tmp = orderInfoDto.getBase_price();
			// Appending "" makes setText receive a String; a null fee becomes the text "null".
			tv_base_price.setText(tmp+"");
			
			tmp = orderInfoDto.getExceed_km_fee();
			tv_exceed_km_fee.setText(tmp+"");
			
			tmp = orderInfoDto.getExceed_time_fee();
			tv_exceed_time_fee.setText(tmp+"");
			
			tmp = orderInfoDto.getDispatch_charge();
			tv_dispatch_charge.setText(tmp+"");
			
			tmp = orderInfoDto.getAir_service_charge();
			tv_air_service_charge.setText(tmp+"");
			
			tmp = orderInfoDto.getHigh_speed_charge();
			tv_high_speed_charge.setText(tmp+"");
			
			tmp = orderInfoDto.getPark_charge();
			tv_park_charge.setText(tmp+"");
			
			tmp = orderInfoDto.getReal_night_fee();
			tv_real_night_fee.setText(tmp+"");
			//实时路径
			tmp = orderInfoDto.getOrder_img();
			// The URL is set as the view's tag before the view and URL are handed to the helper's
			// addTask.
			iv_lane_track.setTag(tmp);
			instance.addTask(tmp, iv_lane_track);
			tmp = orderInfoDto.getActual_kongshi_fee();
			tv_actual_kongshi_fee.setText(tmp+"");
			//里程时间
			 String tempMileage = orderInfoDto.getService_mileage();
			 String tempTime = orderInfoDto.getService_length();
			 // The format resource takes mileage first and service length second; with "12.5" and
			 // "30", they fill the first and second placeholders in that order.
			 String mileageFormat = getString(R.string.mileage_time);
			 tmp = String.format(mileageFormat, tempMileage, tempTime);
			 tv_mileage_time.setText(tmp);
			 // The text color is set to white in code on each call.
			 tv_mileage_time.setTextColor(getResources().getColor(R.color.white));
			//预计
			 tmp = orderInfoDto.getPre_amount();
			 pre_amount.setText(tmp);
			//实际
			 tmp = orderInfoDto.getAmount();
			 tv_amount.setText(tmp);
			//总计
			tmp = orderInfoDto.getSub_amount();
			 // The total is prefixed by the money mark and a space; a sub_amount of "88.00" shows
			 // as that mark, a space, then 88.00.
			 sub_amount.setText((getString(R.string.money_marke))+" "+tmp);
		}else{
			String tmp = orderInfoDto.getBase_price();
			// In this mode each fee must be numeric text, since parseDouble throws on null or
			// non-numeric input and nothing here catches it. "0.00" parses to 0.0, so the row is
			// removed with GONE; "15" is shown as 15.
			if(Double.parseDouble(tmp)<=0d){
				tr_container_base_price.setVisibility(View.GONE);
			}else{
				tv_base_price.setText(tmp+"");
			}
			
			tmp = orderInfoDto.getExceed_km_fee();
			if(Double.parseDouble(tmp)<=0d){
				tr_container_exceed_km_fee.setVisibility(View.GONE);
			}else{
				tv_exceed_km_fee.setText(tmp+"");
			}
			
			tmp = orderInfoDto.getExceed_time_fee();
			if(Double.parseDouble(tmp)<=0d){
				tr_container_exceed_time_fee.setVisibility(View.GONE);
			}else{
				tv_exceed_time_fee.setText(tmp+"");
			}
			
			tmp = orderInfoDto.getDispatch_charge();
			if(Double.parseDouble(tmp)<=0d){
				tr_container_dispatch_charge.setVisibility(View.GONE);
			}else{
				tv_dispatch_charge.setText(tmp+"");
			}
			
			tmp = orderInfoDto.getAir_service_charge();
			if(Double.parseDouble(tmp)<=0d){
				tr_container_air_service_charge.setVisibility(View.GONE);
			}else{
				tv_air_service_charge.setText(tmp+"");
			}
			
			tmp = orderInfoDto.getHigh_speed_charge();
			if(Double.parseDouble(tmp)<=0d){
				tr_container_high_speed_charge.setVisibility(View.GONE);
			}else{
				tv_high_speed_charge.setText(tmp+"");
			}
			
			tmp = orderInfoDto.getPark_charge();
			if(Double.parseDouble(tmp)<=0d){
				tr_container_park_charge.setVisibility(View.GONE);
			}else{
				tv_park_charge.setText(tmp+"");
			}
			
			tmp = orderInfoDto.getReal_night_fee();
			if(Double.parseDouble(tmp)<=0d){
				tr_container_real_night_fee.setVisibility(View.GONE);
			}else{
				tv_real_night_fee.setText(tmp+"");
			}
			
			// Handled like the fees above: zero or less removes the row, otherwise the value is
			// written.
			tmp = orderInfoDto.getActual_kongshi_fee();
			if(Double.parseDouble(tmp)<=0d){
			tr_container_actual_kongshi_fee.setVisibility(View.GONE);
			}else{
				tv_actual_kongshi_fee.setText(tmp+"");
			}
			//实时路径
			tmp = orderInfoDto.getOrder_img();
			iv_lane_track.setTag(tmp);
			instance.addTask(tmp, iv_lane_track);
			//里程时间
			 String tempMileage = orderInfoDto.getService_mileage();
			 String tempTime = orderInfoDto.getService_length();
			 String mileageFormat = getString(R.string.mileage_time);
			 tmp = String.format(mileageFormat, tempMileage, tempTime);
			 tv_mileage_time.setText(tmp);
			 tv_mileage_time.setTextColor(getResources().getColor(R.color.white));
			//预计
			 tmp = orderInfoDto.getPre_amount();
			     // The int 0 is widened to double for the compare; "0" hides the rows while "20"
			     // shows them and fills both amounts.
			     if(Double.parseDouble(tmp)<=0){
			        // INVISIBLE keeps the rows' space in the layout, unlike the GONE used for the
			        // fee rows above.
			        iv_line.setVisibility(View.INVISIBLE);
			        tr_container_amount.setVisibility(View.INVISIBLE);
			        tr_container_pre_amount.setVisibility(View.INVISIBLE);
			       }else{
			    	   // Both visibility states are set explicitly, so the result does not depend
			    	   // on how the layout starts.
			    	   iv_line.setVisibility(View.VISIBLE);
				        tr_container_amount.setVisibility(View.VISIBLE);
				        tr_container_pre_amount.setVisibility(View.VISIBLE);    
			    	  pre_amount.setText(tmp);
					 // The actual amount is written only in this branch, after the pre-amount.
					 tmp = orderInfoDto.getAmount();
					 tv_amount.setText(tmp);
			       }
			      
			    // The total is written whatever the pre-amount is.
			    tmp = orderInfoDto.getSub_amount(); 
			    sub_amount.setText((getString(R.string.money_marke))+" "+tmp);
		}
	}
	
}
	/**
	 * Binds the fee text views and the TableRow that holds each fee; setView hides the rows and
	 * writes into the text views.
	 */
	@Override
	protected void findViews() {
		tv_base_price = (TextView) findViewById(R.id.tv_base_price);//基础价格
		
		tv_exceed_km_fee = (TextView) findViewById(R.id.tv_exceed_km_fee);//超公里费
		
		tv_exceed_time_fee = (TextView) findViewById(R.id.tv_exceed_time_fee);//超时费
		
		tv_dispatch_charge = (TextView) findViewById(R.id.tv_dispatch_charge);//调度费
		
		tv_air_service_charge = (TextView) findViewById(R.id.tv_air_service_charge);//机场服务费
		
		tv_high_speed_charge = (TextView) findViewById(R.id.tv_high_speed_charge);//高速费
		
		tv_park_charge = (TextView) findViewById(R.id.tv_park_charge);//停车费
		
		tv_real_night_fee = (TextView) findViewById(R.id.tv_real_night_fee);//夜间行驶费
		
		iv_lane_track = (ImageView) findViewById(R.id.iv_lane_track);//实时路径
		
		tv_mileage_time = (TextView) findViewById(R.id.tv_mileage_time);//里程时间
		
		tv_amount = (TextView) findViewById(R.id.tv_amount);
		
		pre_amount = (TextView) findViewById(R.id.pre_amount);//预计费用
		
		sub_amount = (TextView) findViewById(R.id.sub_amount);//总计
		
		tv_actual_kongshi_fee = (TextView) findViewById(R.id.tv_actual_kongshi_fee);//异地附加费
		
		ib_close1 = (ImageButton) findViewById(R.id.ib_close1);//返回
		iv_line = (ImageView) findViewById(R.id.iv_line);//横 线
		
		tr_container_amount = (TableRow) findViewById(R.id.tr_container_amount);//实际费用
		
		tr_container_pre_amount = (TableRow) findViewById(R.id.tr_container_pre_amount);//预计费用
		
		tr_container_base_price = (TableRow) findViewById(R.id.tr_container_base_price);//基础价格
		
		tr_container_exceed_km_fee = (TableRow) findViewById(R.id.tr_container_exceed_km_fee);//超公里费
		
		tr_container_exceed_time_fee = (TableRow) findViewById(R.id.tr_container_exceed_time_fee);//超时费
		
		tr_container_dispatch_charge = (TableRow) findViewById(R.id.tr_container_dispatch_charge);//调度费
		
		tr_container_air_service_charge = (TableRow) findViewById(R.id.tr_container_air_service_charge	);//机场服务费
		
		tr_container_high_speed_charge = (TableRow) findViewById(R.id.tr_container_high_speed_charge	);//高速费
		
		tr_container_park_charge = (TableRow) findViewById(R.id.tr_container_park_charge	);//停车费
		
		tr_container_real_night_fee= (TableRow) findViewById(R.id.tr_container_real_night_fee);//夜间行驶费
		
		tr_container_actual_kongshi_fee = (TableRow) findViewById(R.id.tr_container_actual_kongshi_fee);//异地附加费
		
	}

	/**
	 * Only the close button is wired here.
	 */
	@Override
	protected void setListeners() {
		ib_close1.setOnClickListener(this);
	}

	@Override
	public void onClick(View v) {
		// Close finishes the screen; every other id is passed to the base class.
		switch (v.getId()) {
		case R.id.ib_close1:
			finish();
			break;
		default:
			super.onClick(v);
			break;
		}

	}
}
