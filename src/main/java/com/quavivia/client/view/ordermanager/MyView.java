/*
 * Custom View that draws a circular progress indicator from two bitmap resources. Each frame draws
 * the base image, then a halo whose alpha moves one step up or down a brightness table on every
 * redraw. It then draws a centred percentage or loading label and an arc sized from progress/max.
 * Appearance comes from CircleProgressBar styled attributes, read once in initView. setProgress
 * clamps the value and calls postInvalidate, so a worker thread such as CPRunnable can drive it.
 * destroyView releases the bitmaps that onDraw and onMeasure read, so it belongs at teardown.
 */
package com.quavivia.client.view.ordermanager;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.graphics.RectF;
import android.graphics.Typeface;
import android.util.AttributeSet;
import android.util.Log;
import android.view.View;

import com.quavivia.client.R;
import com.quavivia.client.utils.DensityUtil;

public class MyView extends View {
	// 日志标签
	public static final String TAG = MyView.class.getSimpleName();
	
	/**
	 * Thirty-two alpha values (0 to 255), stepped one index per frame so the halo fades in and
	 * out.
	 */
	private static final int BRIGHTNESS_LEVEL[] =  
	{0, 1, 2, 4, 6, 10, 13, 18, 22, 28, 33, 39, 46, 53, 61, 69, 78, 86, 96, 106, 116, 126, 138, 149, 161, 173, 186, 199, 212, 226, 240, 255};
	
	// 当前亮度等级
	private int CURRENT_BRIGHTNESS_LEVEL = 0;
	/**
	 * 画笔对象
	 */
	private Paint mPaint;
	/**
	 * 底图
	 */
	private Bitmap mProc;
	/**
	 * 光圈
	 */
	private Bitmap mAperture;
	/**
	 * 是否显示加载文字
	 */
	private boolean showLoading;
	private String[] loading = { "loading", "loading.", "loading..",
			"loading..." };
	/**
	 * 圆环的颜色
	 */
	private int roundColor;

	/**
	 * 圆环进度的颜色
	 */
	private int roundProgressColor;

	/**
	 * 中间进度百分比的字符串的颜色
	 */
	private int textColor;

	/**
	 * 中间进度百分比的字符串的字体
	 */
	private float textSize;

	/**
	 * 圆环的宽度
	 */
	private float roundWidth;

	/**
	 * 圆环进度
	 */
	private int progress;
	// 变化值
	private int temp = 0;
	
	/**
	 * 最大进度
	 */
	private int max;

	/**
	 * 是否显示中间的进度
	 */
	private boolean textIsDisplayable;

	/**
	 * 进度的风格，实心或者空心
	 */
	private int style;

	public static final int STROKE = 0;
	public static final int FILL = 1;
	/**
	 * Inset in pixels applied to every side of the arc bounds; also used to push the loading label
	 * below centre.
	 */
	private int padding;

	public MyView(Context context, AttributeSet attrs) {
		this(context, attrs, 0);
	}

	public MyView(Context context) {
		this(context, null);
	}

	/**
	 * 构造函数
	 * 
	 * @param context
	 * @param attrs
	 * @param defStyle
	 */
	public MyView(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
		initView(context, attrs);
	}

	private void initView(Context context, AttributeSet attrs) {
		mPaint = new Paint();
		// Attributes absent from the XML fall back to the defaults given: green ring, blue
		// progress, black text, text size 15, ring width 5, max 100, stroke style.
		TypedArray mTypeArray = context.obtainStyledAttributes(attrs,
				R.styleable.CircleProgressBar);
		// 获取自定义属性和默认值
		roundColor = mTypeArray.getColor(R.styleable.CircleProgressBar_roundColor, 0xff00ff00);
		roundProgressColor = mTypeArray.getColor(R.styleable.CircleProgressBar_roundProgressColor, 0xff0000ff);
		textColor = mTypeArray.getColor(R.styleable.CircleProgressBar_textColor, 0xff000000);
		textSize = mTypeArray.getDimension(R.styleable.CircleProgressBar_textSize, 15);
		roundWidth = mTypeArray.getDimension(R.styleable.CircleProgressBar_roundWidth, 5);
		max = mTypeArray.getInteger(R.styleable.CircleProgressBar_max, 100);
		textIsDisplayable = mTypeArray.getBoolean(R.styleable.CircleProgressBar_textIsDisplayable, true);
		showLoading = mTypeArray.getBoolean(R.styleable.CircleProgressBar_showLoading, false);
		style = mTypeArray.getInt(R.styleable.CircleProgressBar_style, STROKE);
		mTypeArray.recycle();
		// 26dp is converted to pixels so the inset scales with screen density.
		padding = DensityUtil.dip2px(context, 26.0f);
		// 动线
		mProc = BitmapFactory.decodeResource(context.getResources(),
				R.drawable.circle_progress);
		// 光圈
		mAperture = BitmapFactory.decodeResource(context.getResources(),
				R.drawable.cp_aperture);
	}

	/**
	 * Recycles both bitmaps and drops the paint, so the view cannot draw afterwards.
	 * CPRunnable.destroy calls this.
	 */
	public void destroyView() {
		if (mProc != null && !mProc.isRecycled()) {
			mProc.recycle();
			mProc = null;
		}
		if (mAperture != null && !mAperture.isRecycled()) {
			mAperture.recycle();
			mAperture = null;
		}
		if (mPaint != null) {
			mPaint = null;
		}
	}

	@Override
	@SuppressLint("DrawAllocation")
	protected void onDraw(Canvas canvas) {
		canvas.save();
		Matrix matrix = new Matrix();
		// A fresh identity matrix draws both bitmaps at the view's top-left corner without
		// scaling.
		canvas.drawBitmap(mProc, matrix, null);
		
		// The index bounces between the ends of the table: at alpha 0 the step becomes +1, and at
		// 255 it becomes -1. Example: index 31 holds 255, so temp becomes -1 and this frame uses
		// index 30 (alpha 240).
		if(BRIGHTNESS_LEVEL[CURRENT_BRIGHTNESS_LEVEL] <= 0){
			temp = 1;
		}else if(BRIGHTNESS_LEVEL[CURRENT_BRIGHTNESS_LEVEL] >= 255){
			temp = -1;
		}
		CURRENT_BRIGHTNESS_LEVEL += temp;
		
		if (Log.isLoggable(TAG, Log.DEBUG)) {
			Log.d(TAG, CURRENT_BRIGHTNESS_LEVEL+"");
		}

		mPaint.setAlpha(BRIGHTNESS_LEVEL[CURRENT_BRIGHTNESS_LEVEL]);
		canvas.drawBitmap(mAperture, matrix, mPaint);

		// The same value serves as both the x and y of the centre.
		int centre = getMeasuredWidth() / 2; // 获取圆心的x坐标
		int radius = (int) (centre - roundWidth / 2); // 圆环的半径
		// Alpha is reset to opaque after the halo so the text and arc are not faded.
		mPaint.setAlpha(0xFF);
		mPaint.setStrokeWidth(0);
		mPaint.setColor(textColor); // 设置文字的颜色
		mPaint.setTextSize(textSize);
		if (textIsDisplayable && style == STROKE) {
			mPaint.setTypeface(Typeface.DEFAULT_BOLD); // 设置字体
			// Example: with the default max of 100, a progress of 37 gives 37%.
			int percent = (int) (((float) progress / (float) max) * 100); // 中间的进度百分比，先转换成float在进行除法运算，不然都为0
			float textWidth = mPaint.measureText(percent + "%"); // 测量字体宽度，我们需要根据字体的宽度设置在圆环中间
			// At 0% the label reads N/A%. It is positioned with the measured width of the percent
			// string.
			if (percent != 0) {
				canvas.drawText(percent + "%", centre - textWidth / 2, centre
						+ textSize / 2, mPaint); // 画出进度百分比
			} else {
				canvas.drawText("N/A%", centre - textWidth / 2, centre
						+ textSize / 2, mPaint); // 未获取进度，绘制默认
			}
		} else if (showLoading) {
			// The loading label appears only when the percentage is not drawn, and it sits 1.5
			// paddings below centre.
			mPaint.setTypeface(Typeface.DEFAULT);
			String text = "Loading...";
			float textWidth = mPaint.measureText(text); // 测量字体宽度，我们需要根据字体的宽度设置在圆环中间
			canvas.drawText(text, centre - textWidth / 2, centre + textSize / 2
					+ (float) (padding * 1.5), mPaint); // 画出加载文字
		}

		/**
		 * 画圆弧 ，画圆环的进度
		 */

		// 设置进度是实心还是空心
		mPaint.setStrokeWidth(roundWidth); // 设置圆环的宽度
		mPaint.setColor(roundProgressColor); // 设置进度的颜色
		// The arc's bounding box is the ring circle shrunk by padding on each side.
		RectF oval = new RectF(centre - radius + padding, centre - radius
				+ padding, centre + radius - padding, centre + radius - padding); // 用于定义的圆弧的形状和大小的界限
			switch (style) {
			case STROKE: {
				mPaint.setStyle(Paint.Style.STROKE);
				// Integer division happens before the float conversion. Example: max 100 and
				// progress 25 give 90, so the arc starts at 180 degrees and sweeps the remaining
				// 270; the drawn part shrinks as progress grows.
				float speed = progress * 360 / max;
				canvas.drawArc(oval, 90 + speed,
						360 - speed, false, mPaint); // 根据进度画圆弧
				break;
			}
			case FILL: {
				mPaint.setStyle(Paint.Style.FILL_AND_STROKE);
				float speed = progress * 360 / max;
				// At progress 0 the sweep would be a full disc, so nothing is drawn.
				if (progress != 0)
					canvas.drawArc(oval, 90 + speed,
							360 - speed, true, mPaint); // 根据进度画圆弧
				break;
			}
		}
		canvas.restore();

	}

	@Override
	protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
		super.onMeasure(widthMeasureSpec, heightMeasureSpec);
		// The view's size is always the base bitmap's size, whatever the measure specs allow.
		setMeasuredDimension(mProc.getWidth(), mProc.getHeight());
	}

	/**
	 * 设置进度，此为线程安全控件，由于考虑多线的问题，需要同步 刷新界面调用postInvalidate()能在非UI线程刷新
	 * 
	 * @param progress
	 */
	public synchronized void setProgress(int progress) {
		// Negative values throw. Values above max are clamped, so the check below always passes.
		if (progress < 0) {
			throw new IllegalArgumentException("progress not less than 0");
		}
		if (progress > max) {
			progress = max;
		}
		if (progress <= max) {
			this.progress = progress;
			postInvalidate();
		}

	}
	
	public synchronized void setProgress(int progress,String text) {
		if (progress < 0) {
			throw new IllegalArgumentException("progress not less than 0");
		}
		if (progress > max) {
			progress = max;
		}
		if (progress <= max) {
			this.progress = progress;
			postInvalidate();
		}

	}

}
