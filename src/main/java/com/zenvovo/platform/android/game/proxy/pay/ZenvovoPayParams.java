/*
 * Plain holder with a getter and setter per field and no checks, so any field may still be null or
 * zero when Pay reads it. Pay turns mItemAmount and mItemCount into decimal strings and puts every
 * other field into its map as it is.
 */
package com.zenvovo.platform.android.game.proxy.pay;

/**
 * One purchase request: the item, how many, and the role that pays.
 */
public class ZenvovoPayParams {
    private String mExtrasParams;
    /**
     * Sent by Pay under item_amount; an unset value goes out as "0".
     */
    private int mItemAmount;
    /**
     * Sent by Pay under item_count.
     */
    private int mItemCount;
    private String mItemDescription;
    private String mItemId;
    private String mItemName;
    private String mItemType;
    /**
     * Pay reads every role and server value from this object, so it must be set before Pay is
     * called.
     */
    private ZenvovoRoleInfo mRoleInfo;

    public String getmExtrasParams() {
        return mExtrasParams;
    }

    public void setmExtrasParams(String mExtrasParams) {
        this.mExtrasParams = mExtrasParams;
    }

    public int getmItemAmount() {
        return mItemAmount;
    }

    public void setmItemAmount(int mItemAmount) {
        this.mItemAmount = mItemAmount;
    }

    public int getmItemCount() {
        return mItemCount;
    }

    public void setmItemCount(int mItemCount) {
        this.mItemCount = mItemCount;
    }

    public String getmItemDescription() {
        return mItemDescription;
    }

    public void setmItemDescription(String mItemDescription) {
        this.mItemDescription = mItemDescription;
    }

    public String getmItemId() {
        return mItemId;
    }

    public void setmItemId(String mItemId) {
        this.mItemId = mItemId;
    }

    public String getmItemName() {
        return mItemName;
    }

    public void setmItemName(String mItemName) {
        this.mItemName = mItemName;
    }

    public String getmItemType() {
        return mItemType;
    }

    public void setmItemType(String mItemType) {
        this.mItemType = mItemType;
    }

    public ZenvovoRoleInfo getmRoleInfo() {
        return mRoleInfo;
    }

    public void setmRoleInfo(ZenvovoRoleInfo mRoleInfo) {
        this.mRoleInfo = mRoleInfo;
    }
}
