/*
 * Models a white ring around an arc that keeps growing and fading. The constructor stores the
 * starting bounds in the inherited corner fields and copies them into the record_ fields. Each
 * call to gradullyChangeAnim widens the bounds by speed on every side and lowers the alpha. Once
 * the left edge has moved range pixels, it snaps back to the recorded bounds at alpha 100.
 * drawGradullyChangeArc paints a full circle into the inherited rectF with gradullyChangePaint.
 */
package com.quavivia.client.order.beans;

import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;

public class GradullyChangeArc extends Arc {

	/**
	 * Starting bounds captured by recordXY; gradullyChangeAnim copies these back into the corners
	 * at the end of each cycle.
	 */
	int record_leftTop_x;
	int record_leftTop_y;
	int record_rightBottom_x;
	int record_rightBottom_y;
	
	/**
	 * Only the left edge is checked against this, so with speed 1 and range 60 a cycle lasts 60
	 * growing calls plus one reset call.
	 */
	int range = 60;// 外围圆圈的总体变化范围
	int speed = 1;// 变化的速度
	
	Paint gradullyChangePaint;
	private int arcAlpha = 40;// 最开始
	private int arcAlphaColor = Color.argb(40, 255, 255, 255);// 最开始
	
	public GradullyChangeArc(int leftTop_x, int leftTop_y,int rightBottom_x, int rightBottom_y) {
		super();
		if(gradullyChangePaint == null){
			gradullyChangePaint = new Paint();
			gradullyChangePaint.setAntiAlias(true);
		}
		this.leftTop_x = leftTop_x;
		this.leftTop_y = leftTop_y;
		this.rightBottom_x = rightBottom_x;
		this.rightBottom_y = rightBottom_y;
		// Must run after the four corners are set, because the reset branch of gradullyChangeAnim
		// copies these recorded values back.
		recordXY();// 需要记录开始的x、y
	}
	
	// ************************************getter , setter************************************
	public int getRange() {
		return range;
	}
	public void setRange(int range) {
		this.range = range;
	}
	public int getRecord_leftTop_x() {
		return record_leftTop_x;
	}
	public void setRecord_leftTop_x(int record_leftTop_x) {
		this.record_leftTop_x = record_leftTop_x;
	}
	public int getRecord_leftTop_y() {
		return record_leftTop_y;
	}
	public void setRecord_leftTop_y(int record_leftTop_y) {
		this.record_leftTop_y = record_leftTop_y;
	}
	public int getRecord_rightBottom_x() {
		return record_rightBottom_x;
	}
	public void setRecord_rightBottom_x(int record_rightBottom_x) {
		this.record_rightBottom_x = record_rightBottom_x;
	}
	public int getRecord_rightBottom_y() {
		return record_rightBottom_y;
	}
	public void setRecord_rightBottom_y(int record_rightBottom_y) {
		this.record_rightBottom_y = record_rightBottom_y;
	}
	public Paint getGradullyChangePaint() {
		return gradullyChangePaint;
	}
	public void setGradullyChangePaint(Paint gradullyChangePaint) {
		this.gradullyChangePaint = gradullyChangePaint;
	}
	public int getArcAlphaColor() {
		return arcAlphaColor;
	}
	public void setArcAlphaColor(int arcAlphaColor) {
		this.arcAlphaColor = arcAlphaColor;
	}
	public int getArcAlpha() {
		return arcAlpha;
	}
	public void setArcAlpha(int arcAlpha) {
		this.arcAlpha = arcAlpha;
	}
	
	// ************************************自定义方法************************************
	public void recordXY(){
		this.record_leftTop_x = leftTop_x;
		this.record_leftTop_y = leftTop_y;
		this.record_rightBottom_x = rightBottom_x;
		this.record_rightBottom_y = rightBottom_y;
	}
	
	// 外围圆圈的渐变动画
	public void gradullyChangeAnim(){
		if(this.record_leftTop_x - range < this.leftTop_x){
			this.leftTop_x -= speed;
			this.leftTop_y -= speed;
			this.rightBottom_x += speed;
			this.rightBottom_y += speed;
			// 与坐标轴变化范围相反 同步改变alpha和color
			if(this.arcAlpha > 0){
				this.arcAlpha -= 2;
				
				// 设置颜色透明度
				setArcAlphaColor(Color.argb(arcAlpha, 255, 255, 255));
			}
		}else{
			this.leftTop_x = this.record_leftTop_x;
			this.leftTop_y = this.record_leftTop_y;
			this.rightBottom_x = this.record_rightBottom_x;
			this.rightBottom_y = this.record_rightBottom_y;
			this.arcAlpha = 100;
			
			// 设置颜色透明度
			setArcAlphaColor(Color.argb(100, 255, 255, 255));
		}
	}
	
	// 画外部弧线
	public void drawGradullyChangeArc(Canvas canvas){
		canvas.drawArc(rectF, 0, 360, false, gradullyChangePaint);
	}

}
