// Stand-in for the Umeng social SDK's UMImage: an image attached to share content.
package com.umeng.socialize.media;

import android.content.Context;

/** Share image given by a drawable resource id; the stand-in keeps nothing of it. */
public class UMImage {
    /** Creates an image from drawable resource {@code resId}. */
    public UMImage(Context context, int resId) {
    }
}
