/*
 * Splash whose image is a drawable looked up by name at load time. Success or failure is reported
 * to the callback synchronously, within the same call.
 */
package com.selvevik.game.api.splash;

import android.app.Activity;
import android.view.View;
import android.widget.ImageView;

import com.selvevik.game.api.util.LHResourceProxy;

/**
 * 从应用的 drawable 中按名字加载闪屏图片。
 */
public class DrawableImageSplash extends BaseImageSplash {

    private final String drawableName;

    public DrawableImageSplash(View view, ImageView img, String drawableName) {
        super(view, img);
        this.drawableName = drawableName;
    }

    @Override
    void loadImage(Activity activity, ImageView imageView, ILoadSplashCallback callback) {
        int id = LHResourceProxy.getIdentifier(activity, "drawable", drawableName);
        // Resource lookup returns 0 for an unknown name, so a missing drawable reports failure and
        // leaves the image view unchanged.
        if (id == 0) {
            callback.onLoadFailed();
            return;
        }
        imageView.setImageResource(id);
        callback.onLoadSuccess();
    }
}
