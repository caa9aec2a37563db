/*
 * Draws a waiting animation for a placed order. It shows two circles driven by
 * GradullyChangeCircle around a fixed centre circle, a status icon that slides down while its
 * alpha rises, and four dots that move one after another. Sizes come from the activity's display,
 * not from layout, and initArc derives every position from them. A background thread started in
 * the two-argument constructor advances circle, dot and alpha state every 30 ms and calls
 * postInvalidate. onDraw then paints the current state on the UI thread and also advances the
 * icon's slide. setOrder_status switches the icon and restarts its slide, and state 3 centres the
 * final icon and stops the dots.
 */
package com.quavivia.client.order.view;

import android.app.Activity;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Rect;
import android.util.AttributeSet;
import android.view.Display;
import android.view.View;

import com.quavivia.client.R;
import com.quavivia.client.utils.DensityUtil;
import com.quavivia.client.order.beans.Dot;

/**
 * 下单页面，动画效果
 */
public class PlaceOrderAnimation extends View implements Runnable{

	public Context context;
	/**
	 * Display size in pixels, read in the two-argument constructor; every geometry value in
	 * initArc is based on it.
	 */
	public int width ;
	public int height ;

	public static final int ANIM_STATE_0 = 0;
	public static final int ANIM_STATE_1 = 1;
	public static final int ANIM_STATE_2 = 2;
	public static final int ANIM_STATE_3 = 3;

	// 模块参数
	private boolean isExecuting = true;// 执行标志位
	private int bgColor = Color.argb(255, 21, 119,204); // 第一层背景颜色
	/**
	 * Alpha 0, so the bounding rects drawn with it leave no visible mark.
	 */
	private int rectFColor = Color.argb(0, 0, 0, 0);//   rectF 颜色
	private int bgCavans = Color.argb(255, 255, 255, 255); // 画布背景颜色
	
	/**
	 * Becomes true once circle 1's left edge has moved more than range/2 + 20 px left of its
	 * recorded start; from then on circle 2 animates too, lagging behind circle 1.
	 */
	private boolean isMove = false;
	private String text = "";
	private Paint textPaint ;
	private int textPaint_Alpha = 255 ;
	private int textPaint_Alpha_speed = 20 ;
	
	private boolean isChanging = false ;
	private int order_status = ANIM_STATE_1 ;
	
	/**
	 * Cleared when state 3 is drawn; nothing in this class sets it back.
	 */
	private boolean isDrawDot = true ;
	private boolean isCanMoveBitmap = true ;
	/**
	 * Rises by bitmap_alpha_speed on every 30 ms tick.
	 */
	private int bitmap_alpha ;
	private int bitmap_alpha_speed = 5 ;
	private Paint bitmapPaint ;

	int src_leftTop_x;
	int src_leftTop_y;
	int srcrightBottom_x;
	int srcrightBottom_y;
	Rect src ; // 状态图标， 相对源Image。
	Rect imageRect ; // 图像Rect， 绘制的位置
	Rect targetRect ; // 目标相对位置， 目标位置
	
	// 中心圆参数
	private int centerArc_LT_x;
	private int centerArc_LT_y;
	private int centerArc_RB_x;
	private int centerArc_RB_y;
	private MyCircle centerCircle;
	
	private GradullyChangeCircle gradullyChangeCircle_1; //圆形渐变out
	private GradullyChangeCircle gradullyChangeCircle_2; //圆形渐变in 

	private boolean isDot1Move = true;//点移动，标志位
	private boolean isDot2Move = false;
	private boolean isDot3Move = false;
	private boolean isDot4Move = false;

	/**
	 * Counts ticks spent with dot 1 stopped and dot 4 back at pro_y; dot 1 restarts on every
	 * fourth count, a pause of four ticks (about 120 ms).
	 */
	private int time = 0; //点出现的周期
	private int dot_r ;
	private int dot_range ;
	private int dot_speed ;
	private Dot dot1;//点1
	private Dot dot2;
	private Dot dot3;
	private Dot dot4;
	
	private int bitmap_x ;
	private int bitmap_y ;
	/**
	 * Start height of the icon, restored by setOrder_status.
	 */
	private int bitmap_y_re ;
	private int bitmap_range ;

	public PlaceOrderAnimation(Context context) {
		super(context);
	}
	
	/**
	 * Used by XML inflation; the context must be an Activity for the cast. initArc must run before
	 * the thread starts, because run uses the circles and dots it creates.
	 */
	public PlaceOrderAnimation(Context context,  AttributeSet attrs) {
		super(context, attrs);
		this.context = context ;
		Activity a = (Activity) context ;
		Display d = a.getWindowManager().getDefaultDisplay();
		width = d.getWidth() ;
		height = d.getHeight() ; 
		
		initArc(context);
		
		new Thread(this).start();
	}

	@Override
	protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
		super.onMeasure(widthMeasureSpec, heightMeasureSpec);
	}
	
	@Override
	protected void onDraw(Canvas canvas) {
		super.onDraw(canvas);
		
		// Paint order sets the stacking: background, circle 2, circle 1, the centre circle, then
		// the icon and the dots on top.
		canvas.drawColor(context.getResources().getColor(R.color.anim_fe0));

		// 画圆形渐变
		drawgradullyChangeCircle_2(canvas);
		drawgradullyChangeCircle_1(canvas);
		// 画中心圆
		drawCenterCircle(canvas);
		
		// 画中心状态
		setOrderStatus(canvas);
		
		// 画点
		if(isDrawDot){
			dot1.drawDot(canvas);
			dot2.drawDot(canvas);
			dot3.drawDot(canvas);
			dot4.drawDot(canvas);
		}
		
		if(isCanMoveBitmap){
			// The slide advances once per drawn frame, not per thread tick, so its speed follows
			// the redraw rate.
			moveBitmap() ;
		}
		
	}
	
	@Override
	public void run() {
		while(isExecuting){
			try {
				if(!isMove){
					if(gradullyChangeCircle_1.getLeftTop_x() < 
							gradullyChangeCircle_1.getRecord_leftTop_x() - gradullyChangeCircle_1.getRange()/2 - 20 ){
						isMove = true;
					}
				}else{
					gradullyChangeCircle_2.gradullyChangeAnim();
				}
				gradullyChangeCircle_1.gradullyChangeAnim();
				
				if(isDrawDot){
					dotsMove() ;
				}
				
				alphaChange();
				
				// postInvalidate is used because this loop runs off the UI thread.
				postInvalidate();
				Thread.sleep(30);
			} catch (InterruptedException e) {
				e.printStackTrace();
			}
		}
	}
	
	public void initArc(Context context){
		// Centre box from the screen size, e.g. 1080x1920: width/6 = 180, so x runs 320 to 760 and
		// y runs 740 to 1180, a 440 px square centred on the screen.
		centerArc_LT_x = width/6*2 - 40;
		centerArc_LT_y = height/2 - width/6 - 40;
		centerArc_RB_x = width/6*4 + 40;
		centerArc_RB_y = height/2 + width/6 + 40;
		
		centerCircle = new MyCircle();
		gradullyChangeCircle_1 = new GradullyChangeCircle(
				centerArc_LT_x,centerArc_LT_y,centerArc_RB_x,centerArc_RB_y);//圆形渐变out
		gradullyChangeCircle_2 = new GradullyChangeCircle(
				centerArc_LT_x,centerArc_LT_y,centerArc_RB_x,centerArc_RB_y);//圆形渐变in
		// 四个点 ，动态排列
		dot_r = DensityUtil.dip2px(context,1f);
		dot_range = DensityUtil.dip2px(context,6f);	
		dot_speed = 2; 
		Bitmap bitmapt = BitmapFactory.decodeResource(context.getResources(), R.mipmap.anim_status_0);
		dot1 = new Dot(width/2-DensityUtil.dip2px(context,14f),
				height/2+DensityUtil.dip2px(context,8f)+bitmapt.getHeight()/2,dot_r,dot_range,dot_speed);
		dot2 = new Dot(width/2-DensityUtil.dip2px(context,5f),
				height/2+DensityUtil.dip2px(context,8f)+bitmapt.getHeight()/2,dot_r,dot_range,dot_speed);
		dot3 = new Dot(width/2+DensityUtil.dip2px(context,4f),
				height/2+DensityUtil.dip2px(context,8f)+bitmapt.getHeight()/2,dot_r,dot_range,dot_speed);
		dot4 = new Dot(width/2+DensityUtil.dip2px(context,13f),
				height/2+DensityUtil.dip2px(context,8f)+bitmapt.getHeight()/2,dot_r,dot_range,dot_speed);
		
		// 状态移动
		Bitmap bitmap = BitmapFactory.decodeResource(context.getResources(), R.mipmap.anim_status_0);
		// E.g. an icon 90 px high gives range 30 and a start of height/2 - 90; at 3 px per frame
		// it reaches height/2 - 60 after 10 frames.
		bitmap_range = bitmap.getHeight()/3;
		bitmap_y = height/2-bitmap.getHeight()/3*2-bitmap_range;
		bitmap_y_re = height/2-bitmap.getHeight()/3*2-bitmap_range;
		bitmap_alpha = 200;
		
		Bitmap bitmap3 = BitmapFactory.decodeResource(context.getResources(), R.mipmap.anim_status_3);
		int left = width/2-bitmap3.getWidth()/2;
		int top = height/2-bitmap3.getHeight()/2;
		int right =width/2+bitmap3.getWidth()/2;
		int bottom = height/2-bitmap3.getHeight()/2;
		src = new Rect(left, top, right, bottom) ;

		// The paints are created only once, even if initArc is called again.
		if(textPaint == null){
			textPaint = new Paint() ;
			textPaint.setAntiAlias(true);
		}
		if(bitmapPaint == null){
			bitmapPaint = new Paint() ;
			bitmapPaint.setAntiAlias(true);
			bitmapPaint.setAlpha(180);
		}
	}
	
	/**
	 * 画中心圆
	 * @param canvas
	 */
	public void drawCenterCircle(Canvas canvas){
		centerCircle.getmPaint().setColor(rectFColor);
		// The bounds are reset to the fixed centre box on every frame.
		centerCircle.getRectF().set(centerArc_LT_x,centerArc_LT_y,centerArc_RB_x,centerArc_RB_y);
		centerCircle.drawMyRectF(canvas);
		centerCircle.getmPaint().setColor(Color.rgb(00, 140, 209));
		centerCircle.drawMyCircle(canvas, 1,context.getResources().getColor(R.color.anim_682) );
	}
	
	/**
	 * gradullyChangeCircle_1
	 * @param canvas
	 */
	public void drawgradullyChangeCircle_1(Canvas canvas){
		gradullyChangeCircle_1.getmPaint().setColor(rectFColor);
		// The bounds are copied every frame from the circle's current corners, which
		// gradullyChangeAnim moves on the worker thread.
		gradullyChangeCircle_1.getRectF().set(gradullyChangeCircle_1.getLeftTop_x(),gradullyChangeCircle_1.getLeftTop_y(),
				gradullyChangeCircle_1.getRightBottom_x(),gradullyChangeCircle_1.getRightBottom_y());
		gradullyChangeCircle_1.drawMyRectF(canvas);
		gradullyChangeCircle_1.getmPaint().setColor(gradullyChangeCircle_1.getPaint_color());
		gradullyChangeCircle_1.drawMyCircle(canvas, 1, gradullyChangeCircle_1.getStorke_paint_color());
	}
	
	/**
	 * gradullyChangeCircle_2
	 * @param canvas
	 */
	public void drawgradullyChangeCircle_2(Canvas canvas){
		gradullyChangeCircle_2.getmPaint().setColor(rectFColor);
		// Same as circle 1, but drawn first so that circle 1 lies over it.
		gradullyChangeCircle_2.getRectF().set(gradullyChangeCircle_2.getLeftTop_x(),gradullyChangeCircle_2.getLeftTop_y(),
				gradullyChangeCircle_2.getRightBottom_x(),gradullyChangeCircle_2.getRightBottom_y());
		gradullyChangeCircle_2.drawMyRectF(canvas);
		gradullyChangeCircle_2.getmPaint().setColor(gradullyChangeCircle_2.getPaint_color());
		gradullyChangeCircle_2.drawMyCircle(canvas, 1, gradullyChangeCircle_2.getStorke_paint_color());
	}
	
	/**
	 * Restarts the icon at its start height with sliding on and alpha 180. State 3 starts at alpha
	 * 0 and rises by 6 per tick instead, reaching 255 after 43 ticks (about 1.3 s); the speed of 6
	 * then stays for later states.
	 */
	public void setOrder_status(int order_status) {
		this.order_status = order_status;
		bitmap_y = bitmap_y_re ;
		isCanMoveBitmap = true ;
		bitmap_alpha = 180 ;
		if(order_status == ANIM_STATE_3){
			bitmap_alpha = 0 ;
			bitmap_alpha_speed = 6 ;
		}
	}
	
	/**
	 * 绘制 图像状态
	 * @param canvas
	 */
	public void setOrderStatus(Canvas canvas){
		// Values above 255 are not applied, so once alpha passes 255 the paint keeps the last
		// value set.
		if(bitmap_alpha <= 255){
			bitmapPaint.setAlpha(bitmap_alpha);
		}
		switch(order_status){
		case ANIM_STATE_0 :
			Bitmap bitmap0 = BitmapFactory.decodeResource(context.getResources(), R.mipmap.anim_status_0);
			canvas.drawBitmap(bitmap0, width/2-bitmap0.getWidth()/2, bitmap_y, bitmapPaint);
			break ;
		case ANIM_STATE_1 :
			Bitmap bitmap1 = BitmapFactory.decodeResource(context.getResources(), R.mipmap.anim_status_1);
			canvas.drawBitmap(bitmap1, width/2-bitmap1.getWidth()/2, bitmap_y, bitmapPaint);
			break ; 
		case ANIM_STATE_2 :
			Bitmap bitmap2 = BitmapFactory.decodeResource(context.getResources(), R.mipmap.anim_status_2);
			canvas.drawBitmap(bitmap2, width/2-bitmap2.getWidth()/2, bitmap_y, bitmapPaint);
			break ;
		case ANIM_STATE_3 :
			// State 3 also stops dotsMove, because run checks isDrawDot. Its icon is centred
			// vertically and ignores bitmap_y, so the slide has no visible effect.
			isDrawDot = false ;

			Bitmap bitmap3 = BitmapFactory.decodeResource(context.getResources(), R.mipmap.anim_status_3);
			canvas.drawBitmap(bitmap3, width/2-bitmap3.getWidth()/2,height/2-bitmap3.getHeight()/2, bitmapPaint);
			break ;
		}
	}
	
	/**
	 * Cascade: each dot starts once the one before it is more than a quarter of its getRange()
	 * below pro_y. While dot 4 moves, the earlier dots stop as soon as they are back at pro_y. Dot
	 * 1 restarts only after it has stopped and dot 4 has come back (see time).
	 */
	public void dotsMove(){
		if(isDot1Move){
			dot1.move();
		}else{
			if(dot4.getCenter_y() == dot4.getPro_y()){
				isDot4Move = false;
				time++;
				if(time%4 ==0){//重新开始动画
					isDot1Move = true;
				}
			}
		}
		if(isDot2Move){
			dot2.move();
		}
		if(isDot3Move){
			dot3.move();
		}
		if(isDot4Move){
			dot4.move();
			if(dot1.getCenter_y() == dot1.getPro_y()){
				isDot1Move = false;
			}
			if(dot2.getCenter_y() == dot2.getPro_y()){
				isDot2Move = false;
			}
			if(dot3.getCenter_y() == dot3.getPro_y()){
				isDot3Move = false;
			}
		}
		if(dot1.getCenter_y()>dot1.getPro_y()+dot1.getRange()/4){
			isDot2Move = true;
		}
		if(dot2.getCenter_y()>dot2.getPro_y()+dot2.getRange()/4){
			isDot3Move = true;
		}
		if(dot3.getCenter_y()>dot3.getPro_y()+dot3.getRange()/4){
			isDot4Move = true;
		}
	}
	
	public String getText() {
		return text;
	}

	public void setText(String text) {
		this.text = text;
	}
	
	public Rect getTargetRect() {
		return targetRect;
	}

	public void setTargetRect(Rect targetRect) {
		this.targetRect = targetRect;
	}


	/**
	 * 图像 图标下移
	 */
	public void moveBitmap(){
		// Moves 3 px per drawn frame and stops once bitmap_range below the start; e.g. a range of
		// 30 stops after 10 frames.
		bitmap_y += 3 ;
		if(bitmap_y >= bitmap_y_re+bitmap_range){
			isCanMoveBitmap = false ;
		}
	}
	
	/**
	 * 图像缓慢出现-
	 */
	public void alphaChange(){
		// Called once per tick by run; at 5 per tick, 200 reaches 255 after 11 ticks and 180 after
		// 15.
		bitmap_alpha = bitmap_alpha + bitmap_alpha_speed ;
	}
}
