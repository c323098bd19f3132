/*
 * Immutable address value that can travel in Intent extras as a Parcelable. equals and hashCode
 * depend only on the address text, so a copy read back from a parcel still equals the original,
 * including NONE.
 */
package com.pelvinia.sportpartner.module.moment;

import android.os.Parcel;
import android.os.Parcelable;

public class LocationAddress implements Parcelable {

    /**
     * Sentinel meaning no location is chosen. Compare it with equals rather than ==, because a
     * parcelled copy returned from another activity is a new instance.
     */
    public static final LocationAddress NONE = new LocationAddress("不显示位置");

    public final String address;

    public LocationAddress(String address) {
        this.address = address;
    }

    @Override
    public boolean equals(Object o) {
        if (this == o) return true;
        if (o == null || getClass() != o.getClass())
            return false;
        LocationAddress that = (LocationAddress) o;
        return address.equals(that.address);
    }

    @Override
    public int hashCode() {
        return address.hashCode();
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(this.address);
    }

    /**
     * Reads the single string in the same order writeToParcel wrote it. Any field added later must
     * be written and read in matching order.
     */
    protected LocationAddress(Parcel in) {
        this.address = in.readString();
    }

    public static final Creator<LocationAddress> CREATOR = new Creator<LocationAddress>() {
        @Override
        public LocationAddress createFromParcel(Parcel source) {
            return new LocationAddress(source);
        }

        @Override
        public LocationAddress[] newArray(int size) {
            return new LocationAddress[size];
        }
    };
}
