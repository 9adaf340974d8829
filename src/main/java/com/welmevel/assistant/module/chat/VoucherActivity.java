/*
 * Shows the vouchers from the launching intent's "data" extra in a list, and hands item taps to a
 * listener that receives this activity, the use button and the list's adapter.
 */
package com.welmevel.assistant.module.chat;

import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.widget.ListView;

import adapter.VoucherAdapter;

import com.welmevel.assistant.R;
import com.welmevel.assistant.common.activity.BaseActivity;

import java.util.ArrayList;

public class VoucherActivity extends BaseActivity{

    String label;
    private static final String TAG = VoucherActivity.class.getSimpleName();
    private String orderId;
    private String type;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.layout_voncher_view);
        // The list is null when the intent carries no "data" extra.
        ArrayList data = getIntent().getParcelableArrayListExtra("data");
        Log.i(TAG,"data:" + data);
        orderId = getIntent().getStringExtra("orderId");
        type = getIntent().getStringExtra("type");
        ListView lv = (ListView) findViewById(R.id.voncher_listview);
        View btn = findViewById(R.id.voucher_use_btn);
        findViewById(R.id.voucher_nouse_btn);
        // The list view and the click listener share this one adapter instance.
        final VoucherAdapter adapter = new VoucherAdapter(this, data);
        lv.setAdapter(adapter);
        // The listener receives this activity so it can store the selected voucher's label
        lv.setOnItemClickListener(new VoucherItemClickListener(this, btn, adapter));
    }
}
