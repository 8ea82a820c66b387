/*
 * Carries a payment's outcome across process or activity boundaries as a Parcel. It holds
 * WAResult's code and message plus five purchase fields. writeToParcel writes them in a fixed
 * order and the private Parcel constructor reads them back in exactly that order, so adding or
 * reordering a field means changing both. CREATOR is how Android rebuilds instances.
 */
package com.wa.sdk.pay.model;

import android.os.Parcel;
import android.os.Parcelable;

import com.wa.sdk.common.model.WAResult;

/**
 * Outcome of a payment, passed back from the pay activity; both parcel methods keep the same field
 * order.
 */
public class WAPurchaseResult extends WAResult implements Parcelable {

    private String waProductId;
    private String sku;
    private String platform;
    private String extInfo;
    private long virtualCoinAmount;

    public WAPurchaseResult() {
    }

    /**
     * Must read code, message, the four strings and then the long, in the same order writeToParcel
     * writes them. Any mismatch shifts every later field.
     */
    private WAPurchaseResult(Parcel in) {
        setCode(in.readInt());
        setMessage(in.readString());
        waProductId = in.readString();
        sku = in.readString();
        platform = in.readString();
        extInfo = in.readString();
        virtualCoinAmount = in.readLong();
    }

    public void setWAProductId(String waProductId) {
        this.waProductId = waProductId;
    }

    public void setSku(String sku) {
        this.sku = sku;
    }

    public void setPlatform(String platform) {
        this.platform = platform;
    }

    public void setExtInfo(String extInfo) {
        this.extInfo = extInfo;
    }

    public void setVirtualCoinAmount(long virtualCoinAmount) {
        this.virtualCoinAmount = virtualCoinAmount;
    }

    @Override
    public int describeContents() {
        // Returns 0 because none of the written fields is a file descriptor.
        return 0;
    }

    @Override
    public void writeToParcel(Parcel parcel, int flags) {
        parcel.writeInt(getCode());
        parcel.writeString(getMessage());
        parcel.writeString(waProductId);
        parcel.writeString(sku);
        parcel.writeString(platform);
        parcel.writeString(extInfo);
        parcel.writeLong(virtualCoinAmount);
    }

    /**
     * Android finds this field by the exact name CREATOR when it unparcels a WAPurchaseResult.
     */
    public static final Parcelable.Creator<WAPurchaseResult> CREATOR = new Parcelable.Creator<WAPurchaseResult>() {

        @Override
        public WAPurchaseResult createFromParcel(Parcel in) {
            return new WAPurchaseResult(in);
        }

        @Override
        public WAPurchaseResult[] newArray(int size) {
            return new WAPurchaseResult[size];
        }
    };
}
