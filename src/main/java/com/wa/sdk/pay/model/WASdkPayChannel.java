/*
 * Describes the product to buy and the channel to buy it through, as handed to WAIPay.payUI. The
 * class is Serializable, so it can be passed as a serialized object. Each field has a getter, all
 * but the game currency amount have setters, and toString prints all five fields for logging.
 */
package com.wa.sdk.pay.model;

import java.io.Serializable;

/**
 * The product to pay for and the channel to pay it through.
 */
public class WASdkPayChannel implements Serializable {

    /**
     * Fixed, so instances serialized by one build can be read by another as long as the fields
     * stay compatible.
     */
    private static final long serialVersionUID = 1L;

    private String channelName;
    private String waProductId;
    private String channelProductId;
    private String extInfo;
    /**
     * A primitive long, so it is 0 until set, never null.
     */
    private long gameCurrencyAmount;

    public WASdkPayChannel() {
    }

    public String getChannelName() {
        return channelName;
    }

    public void setChannelName(String channelName) {
        this.channelName = channelName;
    }

    public String getWaProductId() {
        return waProductId;
    }

    public void setWaProductId(String waProductId) {
        this.waProductId = waProductId;
    }

    public String getChannelProductId() {
        return channelProductId;
    }

    public void setChannelProductId(String channelProductId) {
        this.channelProductId = channelProductId;
    }

    public String getExtInfo() {
        return extInfo;
    }

    public void setExtInfo(String extInfo) {
        this.extInfo = extInfo;
    }

    public long getGameCurrencyAmount() {
        return gameCurrencyAmount;
    }

    @Override
    public String toString() {
        // Prints every field, including extInfo, so any logged channel shows its full contents.
        return "WASdkPayChannel{" +
                "channelName='" + channelName + '\'' +
                ", waProductId='" + waProductId + '\'' +
                ", channelProductId='" + channelProductId + '\'' +
                ", extInfo='" + extInfo + '\'' +
                ", gameCurrencyAmount=" + gameCurrencyAmount +
                '}';
    }
}
