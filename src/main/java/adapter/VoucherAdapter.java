package adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.RadioButton;
import android.widget.TextView;

import com.welmevel.assistant.R;
import com.welmevel.assistant.module.chat.util.model.Voucher;

import java.util.List;

/**
 * Rows of vouchers showing their four strings; the selected row's radio button is checked.
 */
public class VoucherAdapter extends BaseAdapter {

    private Context mContext;
    private List<Voucher> mVouchers;
    /**
     * -1 means no row is selected, so no radio button is checked until setSelectedPosition is
     * called.
     */
    private int mSelectedPosition = -1;

    public VoucherAdapter(Context context, List<Voucher> vouchers) {
        mContext = context;
        mVouchers = vouchers;
    }

    /**
     * Marks the row at position as the selected one and redraws the list.
     */
    public void setSelectedPosition(int position) {
        mSelectedPosition = position;
        // getView sets every visible row's radio button again, so the row checked before is
        // unchecked.
        notifyDataSetChanged();
    }

    @Override
    public int getCount() {
        return mVouchers.size();
    }

    @Override
    public Voucher getItem(int position) {
        return mVouchers.get(position);
    }

    @Override
    public long getItemId(int position) {
        // The id is the position itself, so a row's id changes when rows move.
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        // Recycled rows skip inflating. Every field below, the radio button too, is set again so
        // nothing of the row's earlier voucher remains.
        if (convertView == null) {
            // attachToRoot is false because the ListView attaches the row itself.
            convertView = LayoutInflater.from(mContext).inflate(R.layout.item_voucher, parent, false);
        }
        Voucher voucher = getItem(position);
        ((TextView) convertView.findViewById(R.id.voucher_primary)).setText(voucher.getPrimary());
        ((TextView) convertView.findViewById(R.id.voucher_secondary)).setText(voucher.getSecondary());
        ((TextView) convertView.findViewById(R.id.voucher_tertiary)).setText(voucher.getTertiary());
        ((TextView) convertView.findViewById(R.id.voucher_quaternary)).setText(voucher.getQuaternary());
        ((RadioButton) convertView.findViewById(R.id.voucher_check)).setChecked(position == mSelectedPosition);
        return convertView;
    }
}
