package com.welmevel.assistant.module.setting;

import android.content.Intent;
import android.view.View;

import com.welmevel.assistant.R;
import com.welmevel.assistant.common.activity.IntentActivity;

/**
 * Opens the service terms in the browser page.
 */
final class PrivateDescClickListener implements View.OnClickListener {
    /**
     * Only the fragment is kept; its activity is looked up on each click.
     */
    private final LoginInFragment fragment;

    PrivateDescClickListener(LoginInFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public void onClick(View v) {
        // The browser page is IntentActivity on the browser layout, with its address in the "url"
        // extra.
        Intent intent = IntentActivity.getStartIntent(fragment.getActivity(), R.layout.fragment_browser);
        intent.putExtra("url", "http://www.helper-site.example/service.html");
        fragment.startActivity(intent);
    }
}
