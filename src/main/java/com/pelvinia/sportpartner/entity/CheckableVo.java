package com.pelvinia.sportpartner.entity;

import android.os.Parcel;
import android.os.Parcelable;

/**
 * Parcelable base for items a list can check. Subclasses write their own fields after this
 * class's part and read them after super(in), in the same order.
 */
public abstract class CheckableVo implements Parcelable, java.io.Serializable {

    private boolean checked;

    public boolean isChecked() {
        return checked;
    }

    public void setChecked(boolean checked) {
        this.checked = checked;
    }

    public CheckableVo() {
    }

    protected CheckableVo(Parcel in) {
        this.checked = in.readByte() != 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeByte(this.checked ? (byte) 1 : (byte) 0);
    }

    @Override
    public int describeContents() {
        return 0;
    }
}
