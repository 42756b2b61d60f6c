/*
 * A colour-disc picker that draws a scaled disc, an overlay and a white ring marker, then reports
 * the pixel colour under the finger. setScal or SetScal must be given a size before anything
 * draws. Each decodes the mipmaps, scales them to that size and sets the centre and radii that
 * touch handling uses. Touches within lay_radio of the centre move the marker and sample bg
 * through LightColorCallBack; ACTION_MOVE samples are limited to one per MIN_CLICK_DELAY_TIME.
 * destroyDrawingCache and onDraw share scalWidth/scalHeight so the bitmaps can be freed and
 * rebuilt.
 */
package com.lantelio.pet.view;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;

import com.lantelio.pet.R;

import java.util.Calendar;

public class HagenColorView extends View {
	
	/**
	 * Smallest gap in milliseconds between two colour reports while dragging.
	 */
	private static final int MIN_CLICK_DELAY_TIME = 250;
	
	private LightColorCallBack mCallBack;

	private Bitmap sw_btn;

	private Paint paint;

	/**
	 * rotX and rotY are the centre used by GetRange; setScal and SetScal set both to half the
	 * width.
	 */
	private int rotX;

	private int rotY;

	/**
	 * Inner radius: half of a fifth of the width, so 50 for a width of 500.
	 */
	private int btn_radio;

	/**
	 * Outer touch radius, half the width; touches at this distance or beyond are ignored.
	 */
	private int lay_radio;

	private boolean switchX;

	private Bitmap bg ;

	private Bitmap layout ;

	/**
	 * Last size given, kept so onDraw can rebuild the freed bitmaps; 0 means no size yet.
	 */
	private int scalWidth, scalHeight;
	
	/**
	 * Last colour picked or set; onDraw turns 0 into Color.BLACK.
	 */
	int mColor = 0;
	
	public HagenColorView(Context context, AttributeSet attrs) {
		super(context, attrs);
		this.sw_btn = null;
		this.bg = null;
		this.layout = null;
		this.rotX = 0;
		this.rotY = 0;
		this.btn_radio = 0;
		this.lay_radio = 0;
		paint = new Paint();
		paint.setAntiAlias(true);
		paint.setColor(Color.WHITE);
		paint.setStrokeWidth(5);
		paint.setStyle(Paint.Style.STROKE);
		lastClickTime = 0;
	}
	
	/**
	 * Frees the scaled bitmaps. onDraw rebuilds them at the last size given to setScal or SetScal.
	 */
	@Override
	public void destroyDrawingCache() {
		if (bg != null && !bg.isRecycled()) {
			bg.recycle();
			bg = null;
		}
		if (layout != null && !layout.isRecycled()) {
			layout.recycle();
			layout = null;
		}
		System.gc();
		super.destroyDrawingCache();
	}
	
	/**
	 * Sets mColor and, unlike SetScal, also builds the switch button bitmap at a fifth of the
	 * size. Example: width 500 gives btn_radio 50, lay_radio 250 and centre (250,250).
	 */
	public void setScal(int width, int height, int color) {
		mColor = color;
		scalWidth = width;
		scalHeight = height;
		int btn_width = width/5;
		int btn_height = height/5;
		btn_radio = btn_width/2;
		lay_radio = width/2;
		rotY = lay_radio;
		rotX = lay_radio;
		Bitmap bitmap = BitmapFactory.decodeResource(getResources(),
				R.mipmap.color_disc);
		BitmapFactory.Options opts = new BitmapFactory.Options();  
		opts.inSampleSize = 1;       
		Bitmap layout_tmp = BitmapFactory.decodeResource(getResources(),
				R.mipmap.colorlayout, opts);      
		Bitmap swbtn = BitmapFactory.decodeResource(getResources(),
				R.mipmap.swbtn, opts);
		Matrix matrix = new Matrix();
		float scaleW = 0, scaleH = 0;
		scaleW = width/(float) bitmap.getWidth();
		scaleH = height/(float) bitmap.getHeight();
		matrix.setScale(scaleW, scaleH);
		Bitmap resizeBitmap = Bitmap.createBitmap(bitmap, 0, 0,
				bitmap.getWidth(), bitmap.getHeight(), matrix, true);
		bg = resizeBitmap;
		scaleW = width/(float) layout_tmp.getWidth();
		scaleH = height/(float) layout_tmp.getHeight();
		matrix.setScale(scaleW, scaleH);
		Bitmap resizeBitmap1 = Bitmap.createBitmap(layout_tmp, 0, 0,
				layout_tmp.getWidth(), layout_tmp.getHeight(), matrix, true);
		layout = resizeBitmap1;
		
		scaleW =(float)btn_width/ swbtn.getWidth();
		scaleH =(float)btn_height/ swbtn.getHeight();
		matrix.setScale(scaleW, scaleH);
		Bitmap resizeBitmap2 = Bitmap.createBitmap(swbtn, 0, 0,
				swbtn.getWidth(), swbtn.getHeight(), matrix, true);
		sw_btn = resizeBitmap2;
		// createBitmap can return its source unchanged when no scaling is needed, so an original
		// is recycled only when it differs from the scaled result in use.
		if (bitmap != bg) bitmap.recycle();
		if (layout_tmp != layout) layout_tmp.recycle();
		if (swbtn != sw_btn) swbtn.recycle();
		System.gc();
	}
	
	/**
	 * Rebuilds only the disc and the overlay and leaves mColor and sw_btn as they were; onDraw
	 * calls this after destroyDrawingCache.
	 */
	public void SetScal(int width, int height) {
		scalWidth = width;
		scalHeight = height;
		int btn_width = width/5;
		int btn_height = height/5;
		btn_radio = btn_width/2;
		lay_radio = width/2;
		rotY = lay_radio;
		rotX = lay_radio;
		Bitmap bitmap = BitmapFactory.decodeResource(getResources(),
				R.mipmap.color_disc);
		BitmapFactory.Options opts = new BitmapFactory.Options();  
		opts.inSampleSize = 1;       
		Bitmap layout_tmp = BitmapFactory.decodeResource(getResources(),
				R.mipmap.colorlayout, opts);         
		Matrix matrix = new Matrix();
		float scaleW = 0, scaleH = 0;
		scaleW = width/(float) bitmap.getWidth();
		scaleH = height/(float) bitmap.getHeight();
		matrix.setScale(scaleW, scaleH);
		Bitmap resizeBitmap = Bitmap.createBitmap(bitmap, 0, 0,
				bitmap.getWidth(), bitmap.getHeight(), matrix, true);
		bg = resizeBitmap;
		scaleW = width/(float) layout_tmp.getWidth();
		scaleH = height/(float) layout_tmp.getHeight();
		matrix.setScale(scaleW, scaleH);
		Bitmap resizeBitmap1 = Bitmap.createBitmap(layout_tmp, 0, 0,
				layout_tmp.getWidth(), layout_tmp.getHeight(), matrix, true);
		layout = resizeBitmap1;
		System.gc();
	}

	@Override
	protected void onDraw(Canvas canvas) {
		// Rebuilds after destroyDrawingCache, but only if a size was given earlier; with no size,
		// nothing is drawn.
		if (bg == null && scalWidth > 0) SetScal(scalWidth, scalHeight);
		if(bg != null)
		{
			canvas.drawBitmap(bg, 0, 0, null);
			canvas.drawBitmap(layout, 0, 0, null);
			// Marker ring of radius 30 at the last touch or set position, drawn with the current
			// paint colour.
			canvas.drawCircle(curX, curY, 30, paint);
			if (mColor==0) mColor = Color.BLACK;
		}
	}

	/**
	 * Returns 0 inside btn_radio, 1 between btn_radio and lay_radio, and 2 otherwise. The distance
	 * is truncated to int: with centre (250,250), a touch at (250,400) is 150 away, which is range
	 * 1.
	 */
	private int GetRange(int tmpx, int tmpy) {
		int tmpR = (int) Math.sqrt(Math.pow(Math.abs(tmpx - rotX), 2)
				+ Math.pow(Math.abs(tmpy - rotY), 2));
		if (tmpR <= btn_radio)
			return 0;
		else if (tmpR > btn_radio && tmpR < lay_radio)
			return 1;
		else
			return 2;
	}

	private long lastClickTime = 0L;
	/**
	 * 内容位置
	 */
	private int curX = 0, curY = 0;
	
	@Override
	public boolean onTouchEvent(MotionEvent event) {
		int action = event.getAction();
		int curx = (int) event.getX();
		int cury = (int) event.getY();
		int range = GetRange(curx, cury);
		switch (range) {
		// Ranges 0 and 1 share the handling below; for range 2 the touch is still consumed but
		// nothing changes.
		case 0:
		case 1:
			// Touching the disc turns the marker white again, even after setMarker(false).
			paint.setColor(Color.WHITE);
			curX = curx;
			curY = cury;
			invalidate();
			if (action == MotionEvent.ACTION_DOWN) {
				// The y coordinate is checked against the bitmap height before getPixel is called.
				if (mCallBack != null && bg != null && cury < bg.getHeight()) {
					mColor = bg.getPixel((int)curx, (int)cury);
					mCallBack.setColor(mColor);
				}
				
			}
			else if (action == MotionEvent.ACTION_MOVE) {
				// lastClickTime advances only when a colour is actually reported, so a drag
				// reports at most once every 250 ms.
				long curClickTime = Calendar.getInstance().getTimeInMillis();
				if (curClickTime - lastClickTime > MIN_CLICK_DELAY_TIME) {
					if (mCallBack != null && bg != null && cury < bg.getHeight()) {
						lastClickTime = curClickTime;
						mColor = bg.getPixel(curx, cury);
						mCallBack.setColor(mColor);
					}
				}
			}
		default:
			break;
		}
		return true ;
	}

	/**
	 * -1 is the int value of Color.WHITE; that value also moves the marker back to the centre.
	 */
	public void setColor(int color) {
		mColor = color;
		if (color==-1) {
			curX = rotX;
			curY = rotY;
		}
		invalidate();
	}
	
	/**
	 * Hiding makes the paint transparent instead of skipping the draw.
	 */
	public void setMarker(boolean show) {
		if (show) {
			paint.setColor(Color.WHITE);
		}
		else {
			paint.setColor(Color.TRANSPARENT);
		}
		invalidate();
	}
	
	/**
	 * Formatted as "x:y", for example "250:400"; setAxisValue takes the same two numbers but does
	 * not redraw.
	 */
	public String getAxisValue() {
		return new StringBuilder().append(curX).append(":").append(curY).toString();
	}
	
	public void setAxisValue(int x, int y) {
		curX = x;
		curY = y;
	}
	public void setCallBackListener(LightColorCallBack lightColorCallBack) {
		mCallBack = lightColorCallBack;
	}
	
	public interface LightColorCallBack {
		public void setColor(int color);
	}
	
}
