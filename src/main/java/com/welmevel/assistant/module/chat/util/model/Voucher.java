/*
 * Parcelable holder of four strings with plain getters and setters. writeToParcel flattens them,
 * and CREATOR supplies new instances when a parcel is read back.
 */
package com.welmevel.assistant.module.chat.util.model;

import android.os.Parcel;
import android.os.Parcelable;

public class Voucher implements Parcelable {

    String primary;
    String secondary;
    String tertiary;
    String quaternary;

    public String getPrimary() {
        return primary;
    }

    public void setPrimary(String primary) {
        this.primary = primary;
    }

    public String getSecondary() {
        return secondary;
    }

    public void setSecondary(String secondary) {
        this.secondary = secondary;
    }

    public String getTertiary() {
        return tertiary;
    }

    public void setTertiary(String tertiary) {
        this.tertiary = tertiary;
    }

    public String getQuaternary() {
        return quaternary;
    }

    public void setQuaternary(String quaternary) {
        this.quaternary = quaternary;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel parcel, int i) {
        // The fields are written in the order primary, secondary, tertiary, quaternary. Whatever
        // rebuilds a Voucher must read them in that same order, or values land in the wrong
        // fields. writeString also accepts null values.
        parcel.writeString(primary);
        parcel.writeString(secondary);
        parcel.writeString(tertiary);
        parcel.writeString(quaternary);
    }

    public static final Creator<Voucher> CREATOR = new VoucherCreator();
}
