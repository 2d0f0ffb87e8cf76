/*
 * Draws a full-screen splash view. The download image is stretched over the whole view, and on top
 * go a gray track, a gold fill proportional to Progress, and a centered install message.
 * SetProgress stores the new values and invalidates the view, and onDraw then paints only when
 * bSplash is set. Positions are given in 800x480 reference units and scaled to the size recorded
 * in onMeasure.
 */
package com.velvaTro.libs;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Rect;
import android.view.View;

import com.galrara.ppdmw.R;
import com.galrara.ppdmw.UE3JavaApp;

public class BR_FullScreenProgressBar extends View{

	private Bitmap image = null;
	private boolean bShowLoadingProgress = false;
	private final Rect dst = new Rect();
	private final Rect mBackRect = new Rect();
	private final Rect mFrontRect = new Rect();
	private final Paint mPaint = new Paint();
	private UE3JavaApp CallingActivity;
	public int TotalWidth  = 0;
	public int TotalHeight = 0;
	public float Progress  = 0.0f;
	public boolean bSplash = false;
	
	@Override
	protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec)
	{
		super.onMeasure(widthMeasureSpec, heightMeasureSpec);
		// Stores the spec sizes for onDraw. They stay 0 until the first measure pass, so an
		// earlier draw scales everything to zero.
		TotalWidth  = MeasureSpec.getSize(widthMeasureSpec);
		TotalHeight = MeasureSpec.getSize(heightMeasureSpec);
	}	
	
	public BR_FullScreenProgressBar(Context context){
		super(context);
		// Throws ClassCastException unless the context is a UE3JavaApp. That activity is later
		// used to load the install message string.
		CallingActivity = (UE3JavaApp)context;
		image = BitmapFactory.decodeResource(context.getResources(),  R.drawable.download);
	}
	
	public void SetProgress(float NewProgress, boolean Splash)
	{
		Progress = NewProgress;
		bSplash = Splash;

		invalidate();
	}
	
	@Override
	protected void onDraw(Canvas canvas) {
		float W = 0.0f;
		float H = 0.0f;
		
		W = image.getWidth();
		H = image.getHeight();
		float scale = 0.0f;

		scale = H/W;
		if (bSplash) {
			// Horizontal values scale by width/800, vertical values by height/480, and text size
			// by width/1280. For a 1600x960 view, the bar runs from y 832 to y 856.
			float scale1280 = (float)TotalWidth /1280.0f;
			float scale800 = (float)TotalWidth /800.0f;
			float scale480 = (float)TotalHeight/480.0f;

			dst.set(0, 0, TotalWidth, TotalHeight);
			canvas.drawBitmap(image, null, dst,null);

			// Only the upper bound is clamped, and the stored field itself is overwritten.
			if (Progress > 1.0f) Progress = 1.0f;

			mPaint.setStyle(Paint.Style.FILL);
			mPaint.setARGB(255, 70, 70, 70);

			mPaint.setTextSize(26.0f*scale1280);
			{
				int l = (int)(0.0f*scale800);
				int t = (int)(416.0f*scale480);
				int r = (int)(800.0f*scale800);
				int b = (int)(428.0f*scale480);

				mBackRect.set(l, t, r, b);

				canvas.drawRect(mBackRect, mPaint);
			}

			mPaint.setARGB(255, 213, 164, 43);
			{
				int l = (int)(0.0f*scale800);
				int t = (int)(416.0f*scale480);
				// The fill is 800 reference units times Progress, so Progress 0.5 on a view 1600
				// wide puts the right edge at 800.
				int r = (int)(800.0f*Progress*scale800)+(int)(0.0f*scale800);
				int b = (int)(428.0f*scale480);

				mFrontRect.set(l, t, r, b);
				canvas.drawRect(mFrontRect, mPaint);
			}

			mPaint.setARGB(255, 255, 201, 22);
			mPaint.setTextAlign(Paint.Align.CENTER);
			// The text baseline sits at y 450 reference units, just below the bar. CENTER
			// alignment centers the text on half the width.
			canvas.drawText(CallingActivity.getString(R.string.InstallMessage),TotalWidth/2, (int) (450.0f*scale480), mPaint);

			super.onDraw(canvas);
		}
	}
}
