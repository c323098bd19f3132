/*
 * Describes a store with its address, opening hours, coordinates, rating and status fields, and
 * moves it between Android components as a Parcelable. Most members are getters and setters over
 * private fields. getRating formats the praise string as a styled score, and toString yields only
 * the name. writeToParcel and the Parcel constructor must list all 27 fields in one shared order.
 * Only a protected Parcel constructor is declared, so there is no new StoreVo() call, and CREATOR
 * builds instances from a Parcel.
 */
package com.pelvinia.sportpartner.entity;

import android.os.Parcel;
import android.os.Parcelable;

import com.pelvinia.sportpartner.util.StyledStringBuilder;

public class StoreVo implements Parcelable {

    /**
     * Fields are declared in the same order that writeToParcel writes them, with the two weekend
     * times last.
     */
    private String address;
    private String closeTime;
    private String createTime;
    private long createUser;
    private double distance;
    private String gymType;
    private long id;
    private String image;
    private String introduct;
    /**
     * Coordinates are kept as strings, and lngAndLat is stored apart from latitude and longitude;
     * nothing here parses them or checks them against each other.
     */
    private String latitude;
    private String lngAndLat;
    private String longitude;
    private String modifyTime;
    private long modifyUser;
    private String name;
    private String openTime;
    private String phone;
    private String popularity;
    /**
     * The score is stored as text; getRating parses it as a whole number.
     */
    private String praise;
    /**
     * shopStatus, status, top and topSort are plain ints, and no code here maps their values or
     * sorts by them.
     */
    private int shopStatus;
    private String smallIntroduct;
    private int status;
    private int top;
    private int topSort;
    private long userId;
    private String weekendOpenTime;
    private String weekendCloseTime;

    public String getWeekendOpenTime() {
        return weekendOpenTime;
    }

    public void setWeekendOpenTime(String weekendOpenTime) {
        this.weekendOpenTime = weekendOpenTime;
    }

    public String getWeekendCloseTime() {
        return weekendCloseTime;
    }

    public void setWeekendCloseTime(String weekendCloseTime) {
        this.weekendCloseTime = weekendCloseTime;
    }

    public String getAddress() {
        return address;
    }

    public void setAddress(String address) {
        this.address = address;
    }

    public String getCloseTime() {
        return closeTime;
    }

    public void setCloseTime(String closeTime) {
        this.closeTime = closeTime;
    }

    public String getCreateTime() {
        return createTime;
    }

    public void setCreateTime(String createTime) {
        this.createTime = createTime;
    }

    public long getCreateUser() {
        return createUser;
    }

    public void setCreateUser(long createUser) {
        this.createUser = createUser;
    }

    public double getDistance() {
        return distance;
    }

    public void setDistance(double distance) {
        this.distance = distance;
    }

    public String getGymType() {
        return gymType;
    }

    public void setGymType(String gymType) {
        this.gymType = gymType;
    }

    public long getId() {
        return id;
    }

    public void setId(long id) {
        this.id = id;
    }

    public String getImage() {
        return image;
    }

    public void setImage(String image) {
        this.image = image;
    }

    public String getIntroduct() {
        return introduct;
    }

    public void setIntroduct(String introduct) {
        this.introduct = introduct;
    }

    public String getLatitude() {
        return latitude;
    }

    public void setLatitude(String latitude) {
        this.latitude = latitude;
    }

    public String getLngAndLat() {
        return lngAndLat;
    }

    public void setLngAndLat(String lngAndLat) {
        this.lngAndLat = lngAndLat;
    }

    public String getLongitude() {
        return longitude;
    }

    public void setLongitude(String longitude) {
        this.longitude = longitude;
    }

    public String getModifyTime() {
        return modifyTime;
    }

    public void setModifyTime(String modifyTime) {
        this.modifyTime = modifyTime;
    }

    public long getModifyUser() {
        return modifyUser;
    }

    public void setModifyUser(long modifyUser) {
        this.modifyUser = modifyUser;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public String getOpenTime() {
        return openTime;
    }

    public void setOpenTime(String openTime) {
        this.openTime = openTime;
    }

    public String getPhone() {
        return phone;
    }

    public void setPhone(String phone) {
        this.phone = phone;
    }

    public String getPopularity() {
        return popularity;
    }

    public void setPopularity(String popularity) {
        this.popularity = popularity;
    }

    public String getPraise() {
        return praise;
    }

    /**
     * Builds the score for display. Because praise is parsed with Integer.valueOf, it must be a
     * whole-number string; "4.5" or null throws NumberFormatException. For praise "4", the result
     * is "4" followed by ".0" appended at relative size 0.67 and "分" at 0.39 through
     * StyledStringBuilder, so the display always ends in ".0".
     */
    public CharSequence getRating() {
        // Parsing and then calling toString normalizes the text, so a praise of "07" is shown as
        // "7".
        Integer rating = Integer.valueOf(praise);
        return new StyledStringBuilder(rating.toString())
                .appendRelativeSize(".0", 0.67f)
                .appendRelativeSize("分", 0.39f);
    }

    public void setPraise(String praise) {
        this.praise = praise;
    }

    public int getShopStatus() {
        return shopStatus;
    }

    public void setShopStatus(int shopStatus) {
        this.shopStatus = shopStatus;
    }

    public String getSmallIntroduct() {
        return smallIntroduct;
    }

    public void setSmallIntroduct(String smallIntroduct) {
        this.smallIntroduct = smallIntroduct;
    }

    public int getStatus() {
        return status;
    }

    public void setStatus(int status) {
        this.status = status;
    }

    public int getTop() {
        return top;
    }

    public void setTop(int top) {
        this.top = top;
    }

    public int getTopSort() {
        return topSort;
    }

    public void setTopSort(int topSort) {
        this.topSort = topSort;
    }

    public long getUserId() {
        return userId;
    }

    public void setUserId(long userId) {
        this.userId = userId;
    }

    @Override
    public String toString() {
        return name;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(this.address);
        dest.writeString(this.closeTime);
        dest.writeString(this.createTime);
        dest.writeLong(this.createUser);
        dest.writeDouble(this.distance);
        dest.writeString(this.gymType);
        dest.writeLong(this.id);
        dest.writeString(this.image);
        dest.writeString(this.introduct);
        dest.writeString(this.latitude);
        dest.writeString(this.lngAndLat);
        dest.writeString(this.longitude);
        dest.writeString(this.modifyTime);
        dest.writeLong(this.modifyUser);
        dest.writeString(this.name);
        dest.writeString(this.openTime);
        dest.writeString(this.phone);
        dest.writeString(this.popularity);
        dest.writeString(this.praise);
        dest.writeInt(this.shopStatus);
        dest.writeString(this.smallIntroduct);
        dest.writeInt(this.status);
        dest.writeInt(this.top);
        dest.writeInt(this.topSort);
        // The weekend hours go last and sit after userId here, even though their getters are
        // declared first.
        dest.writeLong(this.userId);
        dest.writeString(this.weekendOpenTime);
        dest.writeString(this.weekendCloseTime);
    }

    /**
     * Reads fields back in exactly the order and types that writeToParcel used; reading a long
     * where an int was written would shift every later field.
     */
    protected StoreVo(Parcel in) {
        this.address = in.readString();
        this.closeTime = in.readString();
        this.createTime = in.readString();
        this.createUser = in.readLong();
        this.distance = in.readDouble();
        this.gymType = in.readString();
        this.id = in.readLong();
        this.image = in.readString();
        this.introduct = in.readString();
        this.latitude = in.readString();
        this.lngAndLat = in.readString();
        this.longitude = in.readString();
        this.modifyTime = in.readString();
        this.modifyUser = in.readLong();
        this.name = in.readString();
        this.openTime = in.readString();
        this.phone = in.readString();
        this.popularity = in.readString();
        this.praise = in.readString();
        this.shopStatus = in.readInt();
        this.smallIntroduct = in.readString();
        this.status = in.readInt();
        this.top = in.readInt();
        this.topSort = in.readInt();
        this.userId = in.readLong();
        this.weekendOpenTime = in.readString();
        this.weekendCloseTime = in.readString();
    }

    /**
     * Required by the Parcelable contract; newArray returns an array of nulls of the given size.
     */
    public static final Parcelable.Creator<StoreVo> CREATOR = new Parcelable.Creator<StoreVo>() {
        @Override
        public StoreVo createFromParcel(Parcel source) {
            return new StoreVo(source);
        }

        @Override
        public StoreVo[] newArray(int size) {
            return new StoreVo[size];
        }
    };
}
