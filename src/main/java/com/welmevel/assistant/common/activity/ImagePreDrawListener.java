package com.welmevel.assistant.common.activity;

import android.app.Activity;
import android.view.View;
import android.view.ViewTreeObserver;
import android.widget.ImageView;

import com.welmevel.assistant.network.RequestManager;

/**
 * Loads imgUrl, if any, into the image once the layout is measured, then stops listening.
 */
public class ImagePreDrawListener implements ViewTreeObserver.OnPreDrawListener {

    private View mLayout;
    private String mImgUrl;
    private ImageView mImageView;

    /**
     * The activity is not needed to load the image.
     */
    public ImagePreDrawListener(Activity activity, View layout, String imgUrl, ImageView imageView) {
        mLayout = layout;
        mImgUrl = imgUrl;
        mImageView = imageView;
    }

    @Override
    public boolean onPreDraw() {
        // Removed first so the image loads on the first pre-draw only.
        mLayout.getViewTreeObserver().removeOnPreDrawListener(this);
        // A null url leaves the image as it is.
        if (mImgUrl != null) {
            RequestManager.displayImage(mImgUrl, mImageView);
        }
        // Returning true lets the pending frame draw.
        return true;
    }
}
