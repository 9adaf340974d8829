/*
 * Shows an intro screen that loops a frame animation and rotates five short texts in a text
 * switcher every five seconds. A timer started in onResume posts message 1 to a main-thread
 * handler, which calls setSwitchText; onPause cancels the timer, and the next resume starts again
 * from the first text. A receiver registered in onCreate and unregistered in onDestroy finishes
 * the host activity when the login-success action arrives. The start button opens the login
 * screen.
 */
package com.welmevel.assistant.module.setting;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.graphics.drawable.AnimationDrawable;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.util.TypedValue;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextSwitcher;
import android.widget.TextView;

import com.welmevel.assistant.R;
import com.welmevel.assistant.common.activity.IntentActivity;
import com.welmevel.assistant.common.fragment.BaseFragment;

import java.util.Timer;
import java.util.TimerTask;

/**
 * class name：GuideFragment
 * <p/>
 */
public class GuideFragment extends BaseFragment {
    private static String TAG = GuideFragment.class.getSimpleName();
    private ImageView mGuideImageView;
    private TextSwitcher mGuideTextSwitcher;
    /**
     * Shown in this order, one every five seconds, wrapping back to the first.
     */
    private String[] texts = new String[]{
            "小秘能帮你做你想到的所有合法的事情，我们尽全力实现。",
            "预约的服务和预定的商品我们尽快送达。",
            "我们的预订服务都是免费的，我们根据您的要求给你提供总的费用，这里面不包括任何隐形的其他费用，都是商品或服务费用。",
            "如果涉及支付，您可以通过微信或支付宝来支付，交易确认完毕后需要你提供详细地址或其他身份信息。",
            "我们在全国（中国大陆）各地24小时为你服务。"
    };
    private TimerTask mTask;
    private Timer mTimer;
    /**
     * Position of the next text; reset to 0 by each startTimer.
     */
    private int mIndex;


    /**
     * Finishes the host activity when the login-success action arrives, so this intro screen
     * closes once a login has succeeded.
     */
    private BroadcastReceiver mLoginSuccessReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            mActivity.finish();
        }
    };

    @Override
    public void onDestroy() {
        mActivity.unregisterReceiver(mLoginSuccessReceiver);
        super.onDestroy();
    }

    @Override
    public void onPause() {
        // A cancelled Timer cannot be scheduled again, which is why startTimer creates a new one
        // on every resume.
        mTimer.cancel();
        super.onPause();
    }

    @Override
    public void onResume() {
        super.onResume();
        startTimer();
    }

    private void startTimer() {
        mIndex = 0;
        mTimer = new Timer();
        mTask = new TimerTask() {
            @Override
            public void run() {
                // The task runs on the timer's background thread, so the view update is passed to
                // mHandler, which runs on the thread that created it.
                Message message = new Message();
                message.what = 1;
                mHandler.sendMessage(message);
            }
        };
        // A delay of 0 shows the first text at once, then a new one every 5000 ms.
        mTimer.schedule(mTask, 0, 5000);
    }

    private Handler mHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            switch (msg.what) {
                case 1:
                    setSwitchText();
                    break;
            }
        }
    };

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        mActivity.registerReceiver(mLoginSuccessReceiver, new IntentFilter("com.welmevel.assistant.login_success"));
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.layout_guide, container, false);
        return view;
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        mGuideTextSwitcher = (TextSwitcher) view.findViewById(R.id.guide_textswitcher);
        mGuideTextSwitcher.setInAnimation(mActivity, R.anim.fade_in);
        mGuideTextSwitcher.setOutAnimation(mActivity, R.anim.fade_out);
        // TextSwitcher alternates between two children: setText fills the hidden one and animates
        // it in while the other fades out.
        TextView t1 = createTextView();
        TextView t2 = createTextView();
        mGuideTextSwitcher.addView(t1);
        mGuideTextSwitcher.addView(t2);
        mGuideImageView = (ImageView) view.findViewById(R.id.guide_iamgeview);
        view.findViewById(R.id.start_use).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = IntentActivity.getStartIntent(mActivity, R.layout.fragment_login);
                startActivity(intent);
            }
        });
        startImageAnimation();
    }


    private TextView createTextView() {
        TextView textView = new TextView(mActivity);
        textView.setTextColor(getResources().getColor(R.color.guide_text_color));
        textView.setTextSize(TypedValue.COMPLEX_UNIT_PX,
                getResources().getDimensionPixelSize(R.dimen.font_size_19px));
        return textView;
    }

    /**
     * After texts[4] is shown, mIndex becomes 5, so the next call resets it to 0 and texts[0]
     * appears again.
     */
    private void setSwitchText() {
        if (mIndex >= texts.length) {
            mIndex = 0;
        }
        if (mIndex < 0) {
            mIndex = 0;
        }
        String text = texts[mIndex];
        mGuideTextSwitcher.setText(text);
        mIndex++;
    }

    private void startImageAnimation() {
        // The frame list is set as the background so it can be read back as an AnimationDrawable
        // and started.
        mGuideImageView.setBackgroundResource(R.drawable.guide_ani);
        AnimationDrawable ani = (AnimationDrawable) mGuideImageView.getBackground();
        ani.start();
    }
}
