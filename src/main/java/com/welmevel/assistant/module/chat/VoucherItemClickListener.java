package com.welmevel.assistant.module.chat;

import android.view.View;
import android.widget.AdapterView;

import adapter.VoucherAdapter;

/**
 * Selects the tapped voucher row, enables the use button and keeps the voucher's primary string
 * as the activity's label.
 */
class VoucherItemClickListener implements AdapterView.OnItemClickListener {

    private VoucherActivity mActivity;
    private View mUseButton;
    private VoucherAdapter mAdapter;

    VoucherItemClickListener(VoucherActivity activity, View useButton, VoucherAdapter adapter) {
        mActivity = activity;
        mUseButton = useButton;
        mAdapter = adapter;
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        // The adapter redraws so that only this row's radio button is checked.
        mAdapter.setSelectedPosition(position);
        // Once enabled, the use button stays enabled, because no row tap disables it.
        mUseButton.setEnabled(true);
        // label holds the primary string of the row tapped last.
        mActivity.label = mAdapter.getItem(position).getPrimary();
    }
}
