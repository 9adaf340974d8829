package com.welmevel.assistant.module.chat.util.model;

import android.os.Parcel;
import android.os.Parcelable;

/**
 * Reads a Voucher back in the order Voucher.writeToParcel wrote its four strings.
 */
public class VoucherCreator implements Parcelable.Creator<Voucher> {

    @Override
    public Voucher createFromParcel(Parcel parcel) {
        Voucher voucher = new Voucher();
        // These reads must keep writeToParcel's order. Swapping two lines swaps those fields in
        // every voucher read back.
        voucher.primary = parcel.readString();
        voucher.secondary = parcel.readString();
        voucher.tertiary = parcel.readString();
        voucher.quaternary = parcel.readString();
        return voucher;
    }

    @Override
    public Voucher[] newArray(int size) {
        // The array entries start as null.
        return new Voucher[size];
    }
}
