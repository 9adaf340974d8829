/*
 * Settings "more" menu. onViewCreated registers this fragment as the click listener for five rows
 * and sets up the title bar. onClick dispatches by view id to one method per row. Three rows open
 * in-app pages through InputUtils.startPage with a layout and a menu, one opens the store listing,
 * and logout first asks for confirmation.
 */
package com.welmevel.assistant.module.setting;

import android.content.ActivityNotFoundException;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.support.v7.app.AlertDialog;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Toast;

import com.welmevel.assistant.R;

import base.BaseFragment;
import util.InputUtils;

public class MoreFragment extends BaseFragment implements View.OnClickListener {

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return inflater.inflate(R.layout.layout_me_more, container, false);
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);

        View aboutView = view.findViewById(R.id.id_me_more_about);
        View helpView = view.findViewById(R.id.id_me_more_help);
        View scoreView = view.findViewById(R.id.id_me_more_score);
        View downloadView = view.findViewById(R.id.id_me_more_download);
        View loginOutView = view.findViewById(R.id.id_me_more_login_out);

        aboutView.setOnClickListener(this);
        helpView.setOnClickListener(this);
        scoreView.setOnClickListener(this);
        downloadView.setOnClickListener(this);
        loginOutView.setOnClickListener(this);
        // initTitleBar must run before the title-bar fields below are used.
        initTitleBar(view);

        rightButton.setVisibility(View.INVISIBLE);
        backButton.setImageDrawable(getResources().getDrawable(R.drawable.nav_back_btn_selector));
        backButton.setOnClickListener(new MoreBackListener(this));
        titleText.setText("更多");
        toolbar.setTitle("更多");
    }

    @Override
    public void onClick(View v) {
        // Each of the five registered rows has its own case; any other id falls to default and is
        // ignored.
        switch (v.getId()) {
            case R.id.id_me_more_about:
                openAbout();
                break;
            case R.id.id_me_more_help:
                openHelp();
                break;
            case R.id.id_me_more_score:
                openAppStore();
                break;
            case R.id.id_me_more_download:
                openDownload();
                break;
            case R.id.id_me_more_login_out:
                confirmLogout();
                break;
            default:
                break;
        }
    }

    private void openAbout() {
        // Unlike openHelp, no key or value arrays are given, only the about layout and its menu.
        InputUtils.startPage(activity, getActivity(), toolbar, null, null,
                R.layout.fragment_about, R.menu.menu_none);
    }

    private void openHelp() {
        // The help page opens in the browser layout, with the help address passed under the key
        // "url".
        InputUtils.startPage(activity, getActivity(), toolbar, new String[]{"url"}, new String[]{"http://assistant-help.example/box/y/howtouse.html"},
                R.layout.fragment_browser, R.menu.menu_browser);
    }

    private void openAppStore() {
        try {
            // A market-scheme URI with this app's own package name asks a store app for this app's
            // listing; FLAG_ACTIVITY_NEW_TASK starts it in its own task.
            Uri uri = Uri.parse("market://details?id=" + activity.getPackageName());
            Intent intent = new Intent(Intent.ACTION_VIEW, uri);
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            startActivity(intent);
        } catch (ActivityNotFoundException e) {
            Toast.makeText(activity, "启动应用市场失败", Toast.LENGTH_SHORT).show();
        }
    }

    private void openDownload() {
        InputUtils.startPage(activity, getActivity(), toolbar, null, null,
                R.layout.fragment_me_more_download, R.menu.menu_none);
    }

    private void confirmLogout() {
        // 提示是否退出.
        new AlertDialog.Builder(activity).setTitle("确认退出吗？")
                .setPositiveButton("确定", new LogoutConfirmListener(this, activity))
                .setNegativeButton("取消", new LogoutCancelListener(this)).show();
    }


}
