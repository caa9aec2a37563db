/*
 * An arc whose start angle is advanced with move and whose sweep, crossAngle, grows one degree per
 * call up to 360. The draw methods paint into the inherited rectF with mPaint.
 */
package com.quavivia.client.order.beans;

import android.graphics.Canvas;

public class SpinArc extends Arc {
	
	private int startAngle;

	private int crossAngle = 0;

	public SpinArc(int startAngle) {
		super();
		this.startAngle = startAngle;
	}
	
	// 动画参数... ...
    public int getStartAngle() {
        return startAngle;
    }

	public void setStartAngle(int startAngle) {
		this.startAngle = startAngle;
	}

	public int getCrossAngle() {
		return crossAngle;
	}

	public void setCrossAngle(int crossAngle) {
		this.crossAngle = crossAngle;
	}
	
	// ************************************自定义方法************************************
	
	// 根据固定初始位置画弧线(固定弧线长度)
    public void drawMyArcPart(Canvas canvas, int startAngle, int sweepAngle){
    	canvas.drawArc(rectF, startAngle, sweepAngle, false, mPaint);
    }
    
    // 根据动态初始位置画静态弧线
    public void drawMyArcPart_Angle(Canvas canvas, int sweepAngle){
    	canvas.drawArc(rectF, this.startAngle, sweepAngle, false, mPaint);
    }

	/**
	 * 移动(不断的变化起始位置到终点，就是移动的动画)
	 * @param angle 起始位置的变化量
	 */
    public void move(int angle){
    	this.startAngle = this.startAngle + angle;
    	
    	// 越过一圈后就把起始位置定格在初始位置，即360->0
    	if (this.startAngle > 359) {
			this.startAngle = 0;
		} else if (this.startAngle < 1) {
			this.startAngle = 360;
		}
    	
    }
    
    // 跟着起始位置处增加弧线角度
    public void drawAngle(int angle){
    	if (this.crossAngle < 360) {
			this.crossAngle += 1;
		}
    }
    
    // 角度增加到指定值为止
    public void drawAngleByPersent(int angle, int toAngle){
    	// Stops at the smaller of 360 and toAngle, so a toAngle of 90 halts crossAngle at 90.
    	if (this.crossAngle < 360 && this.crossAngle < toAngle) {
			this.crossAngle += 1;
		}
    }

}
