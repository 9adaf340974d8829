/*
 * Phone-number login screen. onViewCreated wires the inputs and buttons to listener and watcher
 * objects that receive this fragment, then starts a background task that repeats every ten
 * seconds. onDestroyView stops that task and clears the handler's queue. sendValidateCode and
 * register post the typed phone number, and for register also the code, to the login endpoint;
 * replies go to validateCallback and registerCallback. Fields without private are reachable by
 * those same-package helper classes.
 */
package com.welmevel.assistant.module.setting;

import android.os.Bundle;
import android.os.Handler;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import com.duowan.mobile.netroid.Request;
import com.easemob.EMError;
import com.welmevel.assistant.R;
import com.welmevel.assistant.module.chat.util.ChatCallback;
import com.welmevel.assistant.module.chat.util.ChatHelper;

import android.app.ProgressDialog;
import com.welmevel.assistant.network.MapRequest;
import com.welmevel.assistant.network.RequestListener;
import com.welmevel.assistant.network.RequestManager;
import com.welmevel.assistant.network.RequestUtil;
import base.BaseFragment;
import util.InputUtils;

import java.util.HashMap;
import java.util.Map;
import java.util.concurrent.Executors;
import java.util.concurrent.ScheduledExecutorService;
import java.util.concurrent.TimeUnit;

public class LoginInFragment extends BaseFragment implements ChatCallback {

    ImageView imageHide;
    ImageView imageShow;
    TextView getCodeButton;
    TextView loginButton;
    EditText mobilePhoneInput;
    private EditText securityCodeInput;

    View loginContent;
    private View guideView;
    View loginLayout;
    View logoView;
    private View privateDescView;
    ProgressDialog progressDialog;

    ChatHelper chatHelper;
    InputMethodManager inputMethodManager;
    private ScheduledExecutorService scheduler;
    int[] backgroundIds;
    int index = 0;

    Handler handler = new LoginHandler(this);

    /**
     * Both listeners are created once per fragment and reused for every request, so repeated taps
     * send their replies to the same objects.
     */
    private RequestListener<Map<String, Object>> registerCallback = new RegisterResponseListener(this);

    private RequestListener<Map<String, Object>> validateCallback = new ValidateResponseListener(this);

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        backgroundIds = new int[]{
                R.drawable.public_login_bg3,
                R.drawable.public_login_bg2,
                R.drawable.public_login_bg1
        };
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return inflater.inflate(R.layout.layout_login_in, container, false);
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        inputMethodManager = InputUtils.getInputMethodManager(activity);
        progressDialog = new ProgressDialog(activity);
        // Not cancelable, so back presses and outside taps cannot dismiss the progress dialog.
        progressDialog.setCancelable(false);
        progressDialog.setMessage("请求中...");
        // ChatHelper gets this fragment as its ChatCallback, so its errors come back through
        // onError.
        chatHelper = new ChatHelper(activity, this);
        View backButton = view.findViewById(R.id.layout_login_back);
        logoView = view.findViewById(R.id.image_logo);
        getCodeButton = (TextView) view.findViewById(R.id.get_code);
        loginButton = (TextView) view.findViewById(R.id.login_btn);
        securityCodeInput = (EditText) view.findViewById(R.id.security_code);
        mobilePhoneInput = (EditText) view.findViewById(R.id.mobile_phone);
        privateDescView = view.findViewById(R.id.login_private_desc);

        loginContent = view.findViewById(R.id.login_content_tv_login);
        guideView = view.findViewById(R.id.login_content_tv_guide);
        loginLayout = view.findViewById(R.id.layout_login);
        imageShow = (ImageView) view.findViewById(R.id.image_show);
        imageHide = (ImageView) view.findViewById(R.id.image_hide);

        // The back view is handed to both the login-content listener and the back listener, so
        // either can act on it.
        loginContent.setOnClickListener(new LoginContentClickListener(this, backButton));

        backButton.setOnClickListener(new LoginBackClickListener(this, backButton));

        guideView.setOnClickListener(new GuideClickListener(this));

        // Both buttons start disabled; the text watchers on the two inputs are attached below
        // before any text can be entered.
        getCodeButton.setEnabled(false);
        loginButton.setEnabled(false);

        getCodeButton.setOnClickListener(new GetCodeClickListener(this));

        loginButton.setOnClickListener(new LoginClickListener(this));

        securityCodeInput.addTextChangedListener(new SecurityCodeWatcher(this));

        mobilePhoneInput.addTextChangedListener(new PhoneWatcher(this));

        privateDescView.setOnClickListener(new PrivateDescClickListener(this));

        startPolling();
    }

    private void startPolling() {
        // A new single-thread executor is made each time the view is created; the previous view's
        // executor was shut down in onDestroyView.
        scheduler = Executors.newSingleThreadScheduledExecutor();
        // The first run comes 5 s after start and later runs are spaced 10 s by start time (5, 15,
        // 25 s and so on), on the executor's thread rather than the main thread. A run longer than
        // 10 s delays the next one instead of overlapping it.
        scheduler.scheduleAtFixedRate(
                new PollingTask(this), 5, 10, TimeUnit.SECONDS);
    }

    private void stopPolling() {
        // shutdown cancels later periodic runs but does not interrupt a run already in progress.
        scheduler.shutdown();
    }

    /**
     * Posts action validateCode with the phone text exactly as typed; no check is made here, and
     * the reply goes to validateCallback.
     */
    final void sendValidateCode() {
        String url = RequestUtil.getLoginAPIUrl();
        String mobilePhone = mobilePhoneInput.getText().toString();
        Map<String, Object> data = new HashMap<>();
        data.put("action", "validateCode");
        data.put("mobilePhone", mobilePhone);
        MapRequest request = new MapRequest(activity, Request.Method.POST, url, data,
                validateCallback);
        RequestManager.addRequest(request);
    }

    /**
     * Same endpoint with action register, adding the typed code; the reply goes to
     * registerCallback.
     */
    final void register() {
        String url = RequestUtil.getLoginAPIUrl();
        String mobilePhone = mobilePhoneInput.getText().toString();
        String validateCode = securityCodeInput.getText().toString();
        Map<String, Object> data = new HashMap<>();
        data.put("action", "register");
        data.put("mobilePhone", mobilePhone);
        data.put("validateCode", validateCode);
        MapRequest request = new MapRequest(activity, Request.Method.POST, url, data,
                registerCallback);
        RequestManager.addRequest(request);
    }

    @Override
    public void onError(final String message, final EMError e) {
        // Posting through runOnUiThread makes ChatErrorTask run on the main thread, whatever
        // thread reports the error.
        activity.runOnUiThread(new ChatErrorTask(this, message, e));
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // The executor is stopped and every pending handler message and callback is removed (a
        // null token matches all), so none of them run after the view is gone.
        stopPolling();
        handler.removeCallbacksAndMessages(null);
    }
}
