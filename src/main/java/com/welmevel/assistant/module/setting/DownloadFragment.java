/*
 * Screen that inflates the download page layout and sets up the shared title bar with a back
 * listener and its title text.
 */
package com.welmevel.assistant.module.setting;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.welmevel.assistant.R;

import base.BaseFragment;

public class DownloadFragment extends BaseFragment {

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return inflater.inflate(R.layout.layout_me_more_download, container, false);
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        initTitleBar(view);

        // The title-bar fields are touched only after initTitleBar(view) has run. INVISIBLE hides
        // the right button but keeps its space in the layout.
        rightButton.setVisibility(View.INVISIBLE);
        backButton.setImageDrawable(getResources().getDrawable(R.drawable.nav_back_btn_selector));
        backButton.setOnClickListener(new DownloadBackListener(this));
        titleText.setText("扫码下载助手应用");
        toolbar.setTitle("扫码下载助手应用");
    }
}
