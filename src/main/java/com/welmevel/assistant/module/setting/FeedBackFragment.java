/*
 * Collects feedback text and optional contact details and posts them to the feedback endpoint. The
 * send button is enabled only while the content field holds text, and the click handler checks the
 * content again before building a POST with platform, contact and desc. The request goes through
 * the shared queue; the listener shows the progress dialog at start and closes it after success or
 * error. The soft keyboard is hidden each time the fragment pauses.
 */
package com.welmevel.assistant.module.setting;

import android.app.ProgressDialog;
import android.content.Context;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.view.inputmethod.InputMethodManager;
import android.widget.Button;
import android.widget.EditText;
import android.widget.Toast;

import com.duowan.mobile.netroid.NetroidError;
import com.duowan.mobile.netroid.Request;
import com.welmevel.assistant.R;
import com.welmevel.assistant.common.fragment.BaseFragment;
import com.welmevel.assistant.network.MapRequest;
import com.welmevel.assistant.network.RequestListener;
import com.welmevel.assistant.network.RequestManager;
import com.welmevel.assistant.network.RequestUtil;
import com.welmevel.assistant.utils.StringUtil;

import java.util.HashMap;
import java.util.Map;

/**
 * 辅助功能模块--意见反馈
 * Class name: FeedBackFragment
 * <p/>
 * Description: FeedBackFragment
 * <p/>
 */
public class FeedBackFragment extends BaseFragment{
	private EditText feedback_contact;
	private EditText feedback_content;
	private Button feedback_post;
    private InputMethodManager mInputManager;
    private ProgressDialog mProgressDialog;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
        // Fetched once here and used by hideKeyboard on every pause.
        mInputManager = (InputMethodManager)mActivity.getSystemService(Context.INPUT_METHOD_SERVICE);
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		return inflater.inflate(R.layout.layout_feedback, container, false);
	}
	
	@Override
	public void onViewCreated(View view, Bundle savedInstanceState) {
		super.onViewCreated(view, savedInstanceState);
		initNavigation(view);
		mTitleTextView.setText("意见反馈");
		mRightButton.setVisibility(View.GONE);
        mLeftButton.setImageResource(R.drawable.nav_back_btn_selector);
        mLeftButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                mActivity.finish();
            }
        });
        mProgressDialog = new ProgressDialog(mActivity);
        mProgressDialog.setMessage("正在提交反馈");

		feedback_contact = (EditText) view.findViewById(R.id.feedback_contact);
		feedback_content = (EditText) view.findViewById(R.id.feedback_content);
		// The watcher refers to feedback_post, which is assigned a few lines down; that works
		// because afterTextChanged runs only on later edits, after onViewCreated has finished.
		feedback_content.addTextChangedListener(new TextWatcher() {

			@Override
			public void onTextChanged(CharSequence s, int start, int before,
					int count) {
				
			}
			
			@Override
			public void beforeTextChanged(CharSequence s, int start, int count,
					int after) {
				
			}
			
			@Override
			public void afterTextChanged(Editable s) {
				// Empty means zero characters, so whitespace-only text still enables the button;
				// the click handler checks the content again with StringUtil before sending.
				feedback_post.setEnabled(!TextUtils.isEmpty(s.toString()));
			}
		});
		feedback_post = (Button) view.findViewById(R.id.feedback_post);
		feedback_post.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				// Contact is not checked, so an empty field is sent as an empty string.
				String contact = feedback_contact.getText().toString();
				String content = feedback_content.getText().toString();
                if (StringUtil.isBlankOrNull(content)) {
                    Toast.makeText(mActivity, "意见不能为空哟～", Toast.LENGTH_SHORT).show();
                } else {
                    String requestUrl = RequestUtil.getFeedbackAPIUrl();
                    Map<String, Object> params = new HashMap<String, Object>();
                    // These three keys are the whole form the server receives.
                    params.put("platform", "android");
                    params.put("contact", contact);
                    params.put("desc", content);

                    MapRequest request = new MapRequest(mActivity,
                            Request.Method.POST, requestUrl,
                            params, mfeedbackListener);
                    RequestManager.addRequest(request);
                }
			}
		});
	}

	@Override
	public void onPause() {
		// Runs on every pause, so leaving the screen closes the soft keyboard.
		hideKeyboard();
		super.onPause();
	}
	
	private void hideKeyboard() {
		// The call is skipped when the window's soft input mode equals the hidden state or when no
		// view holds focus; the focus check is needed because the window token is read from the
		// focused view.
		if (mActivity.getWindow().getAttributes().softInputMode != WindowManager.LayoutParams.SOFT_INPUT_STATE_HIDDEN
                && mActivity.getCurrentFocus() != null) {
            mInputManager.hideSoftInputFromWindow(mActivity.getCurrentFocus()
                    .getWindowToken(), 0);

        }
    }
    private RequestListener<Map<String, Object>> mfeedbackListener = new RequestListener<Map<String, Object>>() {
        @Override
        public void onPreExecute() {
            mProgressDialog.show();
        }

        @Override
        public void onSuccess(Map<String, Object> response) {
            // Only a response code of 0 counts as success. Only then are both inputs cleared, so
            // failed text stays in place for another try.
            Object code = RequestUtil.getResponseCode(response);
            System.out.println(String.valueOf(code));
            // A numeric code with value 0 passes; a string "0" or a null code falls to the error
            // toast.
            if (code instanceof Number && ((Number) code).intValue() == 0) {
                Toast.makeText(mActivity, "感谢您的反馈", Toast.LENGTH_SHORT).show();
                feedback_content.setText("");
                feedback_contact.setText("");
            } else {
                Toast.makeText(mActivity, "出现错误", Toast.LENGTH_SHORT).show();
            }
            mProgressDialog.dismiss();
            mProgressDialog.cancel();
        }

        @Override
        public void onError(NetroidError error) {
            // A network failure only closes the dialog; no message is shown and both inputs keep
            // their text.
            mProgressDialog.dismiss();
            mProgressDialog.cancel();
        }
    };
}
