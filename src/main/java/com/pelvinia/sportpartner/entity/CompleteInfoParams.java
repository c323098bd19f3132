/*
 * Holds six public string fields for a user's sex, nickname and age, area, job and fitness label
 * ids, and packs them into a Parcel and back in one fixed order.
 */
package com.pelvinia.sportpartner.entity;

import android.os.Parcel;
import android.os.Parcelable;

public class CompleteInfoParams implements Parcelable {

    public String sex;
    public String nickname;
    public String ageLabelId;
    public String areaId;
    public String jobLabelId;
    public String fitnessLabelId;

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // The label ids are written first, then nickname, then sex, which is not declaration
        // order; the Parcel constructor reads in this same order, so a change here must be
        // mirrored there.
        dest.writeString(this.ageLabelId);
        dest.writeString(this.areaId);
        dest.writeString(this.fitnessLabelId);
        dest.writeString(this.jobLabelId);
        dest.writeString(this.nickname);
        dest.writeString(this.sex);
    }

    @Override
    public int describeContents() {
        return 0;
    }

    public CompleteInfoParams() {
    }

    /**
     * Restores the fields in the order writeToParcel wrote them; a null string round-trips as
     * null.
     */
    protected CompleteInfoParams(Parcel in) {
        this.ageLabelId = in.readString();
        this.areaId = in.readString();
        this.fitnessLabelId = in.readString();
        this.jobLabelId = in.readString();
        this.nickname = in.readString();
        this.sex = in.readString();
    }

    public static final Creator<CompleteInfoParams> CREATOR = new Creator<CompleteInfoParams>() {
        @Override
        public CompleteInfoParams createFromParcel(Parcel source) {
            return new CompleteInfoParams(source);
        }

        @Override
        public CompleteInfoParams[] newArray(int size) {
            return new CompleteInfoParams[size];
        }
    };
}
