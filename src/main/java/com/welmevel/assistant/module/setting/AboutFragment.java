/*
 * Shows the app's installed version name on an about screen and lets the user ask a server whether
 * a newer one exists. onCreate reads the version from the package manager before the view exists,
 * and onViewCreated writes it into the label and wires the back button and two rows. A tap on the
 * update row sends a GET through the shared request queue. The listener shows the progress dialog
 * when the request starts and closes it on success and on error. A newer server version opens a
 * dialog whose confirm button starts UpdateService with the download address.
 */
package com.welmevel.assistant.module.setting;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TableRow;
import android.widget.TextView;
import android.widget.Toast;

import com.duowan.mobile.netroid.NetroidError;
import com.duowan.mobile.netroid.Request;
import com.welmevel.assistant.R;
import com.welmevel.assistant.UpdateService;
import com.welmevel.assistant.common.activity.IntentActivity;
import com.welmevel.assistant.common.fragment.BaseFragment;
import com.welmevel.assistant.network.MapRequest;
import com.welmevel.assistant.network.RequestListener;
import com.welmevel.assistant.network.RequestManager;
import com.welmevel.assistant.network.RequestUtil;
import com.welmevel.assistant.utils.SystemTool;

import java.util.Map;

/**
 * 辅助功能模块--关于
 * Class name: AboutFragment
 * <p/>
 * Description: AboutFragment
 * <p/>
 */
public class AboutFragment extends BaseFragment {

    private static final String TAG = AboutFragment.class.getSimpleName();
    private TextView mCurrentVersion;
    private TableRow mCheckUpdate;
    private TableRow mPrivateDesc;
    private ProgressDialog mProgressDialog;
    /**
     * Kept, and both shown and compared as is, when the package lookup fails.
     */
    private String versionName = "0.0.0";


    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Runs in onCreate, before onViewCreated writes versionName into the label, so the label
        // shows the looked-up name; NameNotFoundException only leaves the default.
        try {
            PackageManager pm = mActivity.getPackageManager();
            PackageInfo info = pm.getPackageInfo(mActivity.getPackageName(), 0);
            versionName = info.versionName;
        } catch (PackageManager.NameNotFoundException e) {
            e.printStackTrace();
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.layout_about, container, false);
        return view;
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // Built once per view and reused by the listener for every check, so it must exist before
        // the update row can be tapped, since onPreExecute shows it.
        mProgressDialog = new ProgressDialog(mActivity);
        mProgressDialog.setMessage("正在检查更新...");
        initNavigation(view);
        mTitleTextView.setText("关于");
        mLeftButton.setImageDrawable(getResources().getDrawable(R.drawable.nav_back_btn_selector));
        // Back closes the whole hosting activity rather than popping this fragment.
        mLeftButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                mActivity.finish();
            }
        });
        mRightButton.setVisibility(View.GONE);

        mCurrentVersion = (TextView) view.findViewById(R.id.about_currentVersion);
        mCurrentVersion.setText(versionName);

        mCheckUpdate = (TableRow) view.findViewById(R.id.about_checkUpdate);
        mCheckUpdate.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                checkVersion();
            }
        });

        mPrivateDesc = (TableRow) view.findViewById(R.id.about_privateDesc);
        mPrivateDesc.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // A click after the fragment has been detached finds no activity here and starts
                // nothing.
                Activity activity = getActivity();
                if (activity != null) {
                    // Opens the generic host activity with the browser layout and passes the page
                    // address under the "url" extra.
                    Intent intent = IntentActivity.getStartIntent(activity, R.layout.fragment_browser);
                    intent.putExtra("url", "http://service-provider.example/service.html");
                    startActivity(intent);
                }
            }
        });
    }


    /**
     * Builds the check URL and queues a GET with no body parameters; everything after that happens
     * in mCheckVersionListener.
     */
    private void checkVersion() {
        String requestUrl = RequestUtil.getCheckVersionAPIUrl();

        // The platform goes in the query string because the request passes null parameters.
        requestUrl += "?platform=android";
        MapRequest request = new MapRequest(mActivity,
                Request.Method.GET, requestUrl,
                null, mCheckVersionListener);
        RequestManager.addRequest(request);
    }

    private RequestListener<Map<String, Object>> mCheckVersionListener = new RequestListener<Map<String, Object>>() {
        @Override
        public void onPreExecute() {
            mProgressDialog.show();
        }

        @Override
        public void onSuccess(Map<String, Object> response) {
            // A null payload goes to the else branch, which shows the server's message or a
            // generic text.
            Object data = RequestUtil.getResponseData(response);
            if (data != null) {
                // The payload is cast to a map; title, desc and url are passed on as they are, so
                // any missing key gives null.
                Map<String, Object> rst = (Map<String, Object>) data;
                final String title = (String) rst.get("title");
                final String newversion = (String) rst.get("version");
                final String desc = (String) rst.get("desc");
                final String url = (String) rst.get("url");
                // Numeric part by part, so "1.10.0" is newer than "1.9.0". A missing "version"
                // key makes compareVersion throw NullPointerException.
                if (SystemTool.compareVersion(versionName, newversion) >= 0) { //已经是最新版本
                    // A result of zero or more, such as installed 1.3.0 against server 1.3.0 or
                    // 1.2.9, means nothing newer, so only a toast appears.
                    Toast.makeText(mActivity, "已经是最新版本啦~", Toast.LENGTH_SHORT).show();
                } else if (!mActivity.isFinishing()) {
                    // The dialog is built on the activity that owns this fragment, and only while
                    // it is not finishing: a page left before the response gets no dialog.
                    new AlertDialog.Builder(mActivity).setTitle(title)
                            .setMessage(desc)
                            .setPositiveButton("更新", new DialogInterface.OnClickListener() {
                                @Override
                                public void onClick(DialogInterface dialog, int which) {
                                    // The download address reaches UpdateService under "url"; the
                                    // fragment keeps no handle to the running service.
                                    Intent intent = new Intent(mActivity, UpdateService.class);
                                    intent.putExtra("url", url);
                                    mActivity.startService(intent);
                                }
                            })
                            .setNegativeButton("忽略", new DialogInterface.OnClickListener() {
                                // Ignoring only closes the dialog; nothing is stored, so the next
                                // check offers the same version again.
                                @Override
                                public void onClick(DialogInterface dialog, int which) {

                                }
                            })
                            .show();
                }
                // Closed in both branches and in onError, so each finished request hides the
                // dialog that onPreExecute showed.
                mProgressDialog.dismiss();
                mProgressDialog.cancel();
            } else {
                String msgInfo = "未知错误";
                // A null message keeps the generic text; any other value is cast to String.
                Object msg = RequestUtil.getResponseMessage(response);
                if (msg != null)
                    msgInfo = (String) msg;
                Toast.makeText(mActivity, msgInfo, Toast.LENGTH_SHORT).show();
                mProgressDialog.dismiss();
                mProgressDialog.cancel();
            }

        }

        @Override
        public void onError(NetroidError error) {
            System.out.println("NetroidError" + error);
            // The raw error text is what the user sees in the toast.
            String errorInfo = error.toString();
            Toast.makeText(mActivity, errorInfo, Toast.LENGTH_SHORT).show();
            mProgressDialog.dismiss();
            mProgressDialog.cancel();
        }
    };

}
