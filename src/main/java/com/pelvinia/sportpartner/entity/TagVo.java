/*
 * Adds an id and a name to the checked flag of CheckableVo and parcels all three.
 */
package com.pelvinia.sportpartner.entity;

import android.os.Parcel;
import android.os.Parcelable;

/**
 * One selectable label of a TagGroupVo.
 */
public class TagVo extends CheckableVo {

    private long id;
    private String name;

    public long getId() {
        return id;
    }

    public String getName() {
        return name;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // The base class writes the checked byte first. The id and then the name follow it, and
        // TagVo(Parcel) must read them back in exactly this order.
        super.writeToParcel(dest, flags);
        dest.writeLong(this.id);
        dest.writeString(this.name);
    }

    public TagVo() {
    }

    protected TagVo(Parcel in) {
        super(in);
        this.id = in.readLong();
        this.name = in.readString();
    }

    /**
     * Parcelable requires this static CREATOR to rebuild a TagVo from a parcel, and to make arrays
     * of them.
     */
    public static final Parcelable.Creator<TagVo> CREATOR = new Parcelable.Creator<TagVo>() {
        @Override
        public TagVo createFromParcel(Parcel source) {
            return new TagVo(source);
        }

        @Override
        public TagVo[] newArray(int size) {
            return new TagVo[size];
        }
    };
}
