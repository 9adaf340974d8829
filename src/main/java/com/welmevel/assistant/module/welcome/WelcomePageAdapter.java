package com.welmevel.assistant.module.welcome;

import android.content.Context;
import android.support.v4.view.PagerAdapter;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import java.util.List;
import java.util.Map;

/**
 * One full-screen image a page ("img" holds its drawable id), then one empty page: settling on
 * that last page, swiped past the final image, tells the listener the welcome is over.
 */
public class WelcomePageAdapter extends PagerAdapter {
    private Context mContext;
    private WelcomeFinishListener mFinishListener;
    /**
     * Each map must hold "img", because a missing key fails when the id is unboxed.
     */
    private List<Map<String, Integer>> mPages;
    /**
     * Set once, so the finish listener is told only once.
     */
    private boolean mFinished = false;

    public WelcomePageAdapter(Context context, WelcomeFinishListener finishListener,
                              List<Map<String, Integer>> pages) {
        mContext = context;
        mFinishListener = finishListener;
        mPages = pages;
    }

    @Override
    public int getCount() {
        // One extra empty page after the images. With 3 images the count is 4, and position 3 ends
        // the welcome.
        return mPages.size() + 1;
    }

    @Override
    public boolean isViewFromObject(View view, Object object) {
        // instantiateItem returns the view itself as the page key.
        return view == object;
    }

    @Override
    public Object instantiateItem(ViewGroup container, int position) {
        ImageView imageView = new ImageView(mContext);
        imageView.setScaleType(ImageView.ScaleType.CENTER_CROP);
        // The last position has no image, so it shows an empty ImageView.
        if (position < mPages.size()) {
            imageView.setImageResource(mPages.get(position).get("img"));
        }
        container.addView(imageView);
        return imageView;
    }

    @Override
    public void destroyItem(ViewGroup container, int position, Object object) {
        container.removeView((View) object);
    }

    @Override
    public void setPrimaryItem(ViewGroup container, int position, Object object) {
        super.setPrimaryItem(container, position, object);
        // ViewPager calls this repeatedly for the same page, so without mFinished the listener
        // would fire many times.
        if (position == mPages.size() && !mFinished) {
            mFinished = true;
            mFinishListener.welcomeFinish();
        }
    }

    /**
     * Told once, when the pages have been swiped to the end.
     */
    public interface WelcomeFinishListener {
        void welcomeFinish();
    }
}
