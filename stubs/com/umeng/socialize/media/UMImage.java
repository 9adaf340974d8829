// Stand-in for the Umeng social SDK's UMImage: an image attached to share content.
package com.umeng.socialize.media;

import android.content.Context;

/** Share image given by a drawable resource id; the stand-in only keeps the id. */
public class UMImage {
    private final int resId;

    /** Creates an image from drawable resource {@code resId}. */
    public UMImage(Context context, int resId) {
        this.resId = resId;
    }

    /** Returns the drawable resource id. */
    public int getResId() {
        return resId;
    }
}
