/*
 * Describes one group of selectable tags: its name, int flags, sort value and list of TagVo items,
 * on top of the inherited check state. getTagCheckMode chooses single or multiple selection,
 * preferring an explicit mode and otherwise deriving it from isSelects. isRequired turns its int
 * flag into a boolean. writeToParcel lets CheckableVo write first and then writes these fields,
 * and the Parcel constructor reads them back in that same sequence.
 */
package com.pelvinia.sportpartner.entity;

import android.os.Parcel;
import android.os.Parcelable;

import com.pelvinia.sportpartner.module.user.tag.TagCheckMode;

import java.util.List;

public class TagGroupVo extends CheckableVo {

    private int attribute;
    private String createTime;
    private long createUser;
    private long id;
    /**
     * isRequired, isSelects and queryIsSelects are int flags; only isRequired and isSelects are
     * read here, each as true when it equals 1.
     */
    private int isRequired;
    private int isSelects;
    private String modifyTime;
    private long modifyUser;
    private String name;
    private int queryIsSelects;
    private int sort;
    private List<TagVo> sportLabelEntityList;
    private int status;

    /**
     * The explicit selection mode; null means getTagCheckMode derives the mode from isSelects.
     */
    private TagCheckMode tagCheckMode;

    public int getAttribute() {
        return attribute;
    }

    public void setAttribute(int attribute) {
        this.attribute = attribute;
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

    public long getId() {
        return id;
    }

    public void setId(long id) {
        this.id = id;
    }

    public int getIsRequired() {
        return isRequired;
    }

    public void setIsRequired(int isRequired) {
        this.isRequired = isRequired;
    }

    public int getIsSelects() {
        return isSelects;
    }

    public void setIsSelects(int isSelects) {
        this.isSelects = isSelects;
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

    public int getQueryIsSelects() {
        return queryIsSelects;
    }

    public void setQueryIsSelects(int queryIsSelects) {
        this.queryIsSelects = queryIsSelects;
    }

    public int getSort() {
        return sort;
    }

    public void setSort(int sort) {
        this.sort = sort;
    }

    public List<TagVo> getSportLabelEntityList() {
        return sportLabelEntityList;
    }

    public void setSportLabelEntityList(List<TagVo> sportLabelEntityList) {
        this.sportLabelEntityList = sportLabelEntityList;
    }

    public int getStatus() {
        return status;
    }

    public void setStatus(int status) {
        this.status = status;
    }

    /**
     * True only when the flag is exactly 1; 0, 2 or any other value counts as not required.
     */
    public boolean isRequired() {
        return isRequired == 1;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public TagCheckMode getTagCheckMode() {
        // With no explicit mode, isSelects of 1 gives Multi and any other value, including the
        // default 0, gives Single; once setTagCheckMode(Single) is called, Single is returned even
        // when isSelects is 1.
        if (tagCheckMode == null) {
            return isSelects == 1 ? TagCheckMode.Multi : TagCheckMode.Single;
        } else {
            return tagCheckMode;
        }
    }

    public void setTagCheckMode(TagCheckMode tagCheckMode) {
        this.tagCheckMode = tagCheckMode;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // Superclass data comes first, so the Parcel constructor must call super(in) before
        // reading these fields.
        super.writeToParcel(dest, flags);
        dest.writeInt(this.attribute);
        dest.writeString(this.createTime);
        dest.writeLong(this.createUser);
        dest.writeLong(this.id);
        dest.writeInt(this.isRequired);
        dest.writeInt(this.isSelects);
        dest.writeString(this.modifyTime);
        dest.writeLong(this.modifyUser);
        dest.writeString(this.name);
        dest.writeInt(this.queryIsSelects);
        dest.writeInt(this.sort);
        // A null list is written as length -1 and read back as null by createTypedArrayList; each
        // TagVo is written through its own writeToParcel.
        dest.writeTypedList(this.sportLabelEntityList);
        dest.writeInt(this.status);
        // Stores the enum by its ordinal, with -1 for null, so the reading side needs the same
        // TagCheckMode constant order.
        dest.writeInt(this.tagCheckMode == null ? -1 : this.tagCheckMode.ordinal());
    }

    /**
     * A new group starts with every int at 0 and no explicit mode, so it is not required and
     * resolves to Single.
     */
    public TagGroupVo() {
    }

    protected TagGroupVo(Parcel in) {
        // Must run first to consume the data CheckableVo wrote ahead of these fields.
        super(in);
        this.attribute = in.readInt();
        this.createTime = in.readString();
        this.createUser = in.readLong();
        this.id = in.readLong();
        this.isRequired = in.readInt();
        this.isSelects = in.readInt();
        this.modifyTime = in.readString();
        this.modifyUser = in.readLong();
        this.name = in.readString();
        this.queryIsSelects = in.readInt();
        this.sort = in.readInt();
        this.sportLabelEntityList = in.createTypedArrayList(TagVo.CREATOR);
        this.status = in.readInt();
        int tmpTagCheckMode = in.readInt();
        // A value of -1 restores null, which keeps the isSelects fallback active after
        // unparceling; any other value indexes TagCheckMode.values().
        this.tagCheckMode = tmpTagCheckMode == -1 ? null : TagCheckMode.values()[tmpTagCheckMode];
    }

    /**
     * Always builds a plain TagGroupVo from the parcel.
     */
    public static final Parcelable.Creator<TagGroupVo> CREATOR = new Parcelable.Creator<TagGroupVo>() {
        @Override
        public TagGroupVo createFromParcel(Parcel source) {
            return new TagGroupVo(source);
        }

        @Override
        public TagGroupVo[] newArray(int size) {
            return new TagGroupVo[size];
        }
    };
}
