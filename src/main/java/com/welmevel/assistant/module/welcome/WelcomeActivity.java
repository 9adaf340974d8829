/*
 * Shows three intro images in a ViewPager. When the adapter reports that the intro is finished,
 * WelcomeUtil routes to the chat or guide screen with no delay, and this activity closes.
 */
package com.welmevel.assistant.module.welcome;

import android.app.Activity;
import android.os.Bundle;
import android.support.v4.view.ViewPager;
import android.view.View;

import com.welmevel.assistant.R;
import com.welmevel.assistant.common.activity.BaseActivity;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class WelcomeActivity extends BaseActivity {
    
    private Activity mActivity;
    private ViewPager mViewPager;
    private int currentItem = 0;
    private int[] imageResId; // 图片ID
    private List<View> mImageViews; // 滑动的图片集合
    
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.layout_welcome);
        // The activity is kept in a field so the anonymous finish callback can hand it to
        // WelcomeUtil.
        mActivity=this;
        // Each page is a map whose "img" key holds a drawable id. List order is page order, so the
        // pages appear as wel1, wel2, wel3.
        List<Map<String, Integer>> viewList = new ArrayList<>();
        // 将图片装载到列表中
        Map<String, Integer> firstMap = new HashMap<>();
        firstMap.put("img", R.drawable.wel1);
        viewList.add(firstMap);
        Map<String, Integer> secondMap = new HashMap<>();
        secondMap.put("img", R.drawable.wel2);
        viewList.add(secondMap);
        Map<String, Integer> thirdMap = new HashMap<>();
        thirdMap.put("img", R.drawable.wel3);
        viewList.add(thirdMap);
        mViewPager=(ViewPager) findViewById(R.id.view_pager);
        WelcomePageAdapter welcomePageAdapter = new WelcomePageAdapter(this, new WelcomePageAdapter.WelcomeFinishListener() {
            @Override
            public void welcomeFinish() {
                // A delay of 0 makes WelcomeUtil skip its sleep, and the two-argument form sends
                // the login flag as false.
                WelcomeUtil.startGuideOrChatView(mActivity, 0);
                WelcomeActivity.this.finish();
            }
        }, viewList);
        mViewPager.setAdapter(welcomePageAdapter);//设置适配器
        mViewPager.setOnPageChangeListener(mViewPagerChangeListener);//设置页面监听
    }
    
    
    private ViewPager.OnPageChangeListener mViewPagerChangeListener = new ViewPager.OnPageChangeListener() {
        @Override
        public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
        
        }
        
        @Override
        public void onPageSelected(int position) {
            
        }
        
        @Override
        public void onPageScrollStateChanged(int state) {
        
        }
    };
}
