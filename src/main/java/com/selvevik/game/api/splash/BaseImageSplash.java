/*
 * Shows a splash image in two stages: play hands the subclass's loadImage a LoadCallback, and only
 * a reported load success leads to playSplash running a fade-in, hold and fade-out on the layout.
 * Load failure calls the listener's onFinish straight away, and the end of the animation hides the
 * layout and then calls onFinish, so each path ends in that call. Both inner classes reach the
 * outer layout field, which is the view that is animated and hidden.
 */
package com.selvevik.game.api.splash;

import android.app.Activity;
import android.view.View;
import android.view.animation.AccelerateInterpolator;
import android.view.animation.AlphaAnimation;
import android.view.animation.Animation;
import android.view.animation.AnimationSet;
import android.view.animation.DecelerateInterpolator;
import android.widget.ImageView;

import com.selvevik.game.api.util.LogUtil;

/**
 * 通用图片splash
 * 
 */
public abstract class BaseImageSplash implements ISplash {
	/**
	 * Container that is animated and toggled visible or invisible; the ImageView is only handed to
	 * loadImage.
	 */
	View layout;
	ImageView imageView;

	/**
	 * 
	 * @param view 闪屏所在的布局
	 * @param img 加载闪屏图片的imageView
	 */
	public BaseImageSplash(View view, ImageView img) {
		this.layout = view;
		this.imageView = img;
	}

	@Override
	public void play(Activity activity, ISplashListener listener) {
		loadImage(activity, imageView, new LoadCallback(activity, listener));
	}

	/**
	 * The layout stays VISIBLE for the whole animation while the set drives its alpha; LHAnimation
	 * hides it again when the set ends.
	 */
	public void playSplash( Activity activity, ISplashListener listener) {
		Animation animation = getAnimation();
		animation.setAnimationListener(new LHAnimation(listener));
		layout.startAnimation(animation);
		layout.setVisibility(View.VISIBLE);
	}

	private Animation getAnimation() {
		// 采用组合的渐显渐隐
		Animation mShowAnima = new AlphaAnimation(0.0f, 1.0f);
		mShowAnima.setInterpolator(new DecelerateInterpolator());
		mShowAnima.setDuration(500);// 配置动画持续时间
		Animation mHiddenAnima = new AlphaAnimation(1.0f, 0.0f);
		mHiddenAnima.setInterpolator(new AccelerateInterpolator());
		// The offset counts from the set's start, so the image reaches full opacity at 500 ms,
		// holds until 1500 ms and is fully faded at 2000 ms.
		mHiddenAnima.setStartOffset(1500);
		mHiddenAnima.setDuration(500);

		// false lets each child keep its own interpolator, so the fade-in decelerates and the
		// fade-out accelerates.
		AnimationSet animationSet = new AnimationSet(false);
		animationSet.addAnimation(mShowAnima);
		animationSet.addAnimation(mHiddenAnima);
		return animationSet;
	}

	// 子类实现加载方式，请根据实际情况继承加载需要的
	abstract void loadImage(Activity activity, ImageView imageView,
			ILoadSplashCallback callback);

	/**
	 * Connects the subclass's load result to the splash: success starts the animation, and failure
	 * finishes without ever showing the layout.
	 */
	class LoadCallback implements ILoadSplashCallback {
		Activity activity;
		ISplashListener listener;

		public LoadCallback( Activity activity, ISplashListener listener) {
			this.activity = activity;
			this.listener = listener;
		}

		@Override
		public void onLoadSuccess() {
			LogUtil.d("LoadCallback:\ufffd\ufffd\ufffd\u0633\u0279\ufffd");
			playSplash(activity, listener);
		}

		@Override
		public void onLoadFailed() {
			LogUtil.d("LoadCallback:\ufffd\ufffd\ufffd\ufffd\u02a7\ufffd\ufffd");
			listener.onFinish();

		}

	}

	class LHAnimation implements Animation.AnimationListener {

		ISplashListener listener;

		public LHAnimation( ISplashListener listener) {
			this.listener = listener;
		}

		@Override
		public void onAnimationEnd(Animation animation) {
			LogUtil.d("animation End");
			// The layout is hidden before onFinish runs, so it is already invisible when the
			// listener reacts.
			layout.setVisibility(View.INVISIBLE);
			listener.onFinish();
		}

		@Override
		public void onAnimationRepeat(Animation animation) {
			LogUtil.d("animation Repeat");
		}

		@Override
		public void onAnimationStart(Animation animation) {
			LogUtil.d("animation Start");
		}

	}

}
