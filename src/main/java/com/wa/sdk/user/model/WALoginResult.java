/*
 * Holds the outcome of a login: account and platform identifiers and tokens, binding and
 * first-login flags, several integer status fields, and the code and message inherited from
 * WAResult. Setters fill it field by field. The Parcelable methods let Android flatten it into a
 * Parcel and rebuild it, for example when it travels in an Intent or between processes.
 * writeToParcel and the private Parcel constructor work as a pair: they must handle the same
 * seventeen values in the same order, because a Parcel carries no field names and a shift of one
 * slot misreads every value after it.
 */
package com.wa.sdk.user.model;

import android.os.Parcel;
import android.os.Parcelable;

import com.wa.sdk.common.model.WAResult;

public final class WALoginResult extends WAResult implements Parcelable {

    private String userId;
    private String token;
    private String platformUserId;
    private String platformToken;
    private String platform;
    private boolean isBindMobile;
    private boolean isFirstLogin;
    private String userFlag;
    private boolean isBindUser;
    /**
     * The deprecated fields are still parcelled, so removing one means removing its slot from both
     * writeToParcel and the Parcel constructor.
     */
    @Deprecated
    private int userStatus = 1;
    @Deprecated
    private int loginRna = 0;
    @Deprecated
    private int paymentRna = 0;

    /**
     * These three default to -1 and keep it unless a setter or a parcel supplies another value; a
     * parcel round trip carries -1 through unchanged.
     */
    private int userRealNameStatus = -1;
    private int age = -1;
    /**
     * 防沉迷
     */
    private int gameAddiction = -1;

    public WALoginResult() {
    }

    /**
     * Sets only the identifiers, tokens and platform; the flags stay false, the status fields keep
     * their declared defaults, and code and message are not set here.
     */
    public WALoginResult(String userId, String token, String platformUserId, String platfromToken, String platform) {
        this.userId = userId;
        this.token = token;
        this.platformUserId = platformUserId;
        this.platformToken = platfromToken;
        this.platform = platform;
    }

    /**
     * Reached only through CREATOR; reads values in exactly the order writeToParcel writes them,
     * starting with the WAResult code and message.
     */
    private WALoginResult(Parcel in) {
        setCode(in.readInt());
        setMessage(in.readString());
        userId = in.readString();
        token = in.readString();
        platformUserId = in.readString();
        platformToken = in.readString();
        platform = in.readString();
        // Booleans travel as ints: 1 reads as true, and any other value, including 0, reads as
        // false.
        isBindMobile = in.readInt() == 1;
        isFirstLogin = in.readInt() == 1;
        userStatus = in.readInt();
        loginRna = in.readInt();
        paymentRna = in.readInt();
        userFlag = in.readString();
        isBindUser = in.readInt() == 1;
        userRealNameStatus = in.readInt();
        age = in.readInt();
        gameAddiction = in.readInt();
    }

    public String getUserId() {
        return userId;
    }

    public void setUserId(String pUserId) {
        userId = pUserId;
    }

    public String getToken() {
        return token;
    }

    public void setToken(String token) {
        this.token = token;
    }

    public String getPlatformUserId() {
        return platformUserId;
    }

    public void setPlatformUserId(String platformUserId) {
        this.platformUserId = platformUserId;
    }

    public String getPlatformToken() {
        return platformToken;
    }

    public void setPlatformToken(String pPlatformToken) {
        platformToken = pPlatformToken;
    }

    public String getPlatform() {
        return platform;
    }

    public boolean isFirstLogin() {
        return isFirstLogin;
    }

    public void setFirstLogin(boolean firstLogin) {
        isFirstLogin = firstLogin;
    }

    public void setPlatform(String platform) {
        this.platform = platform;
    }

    public boolean isBindMobile() {
        return isBindMobile;
    }

    public void setBindMobile(boolean bindMobile) {
        isBindMobile = bindMobile;
    }

    public int getUserStatus() {
        return userStatus;
    }

    public void setUserStatus(int pUserStatus) {
        userStatus = pUserStatus;
    }

    public int getLoginRna() {
        return loginRna;
    }

    public void setLoginRna(int loginRna) {
        this.loginRna = loginRna;
    }

    public int getPaymentRna() {
        return paymentRna;
    }

    public void setPaymentRna(int paymentRna) {
        this.paymentRna = paymentRna;
    }

    public String getUserFlag() {
        return userFlag;
    }

    public void setUserFlag(String userFlag) {
        this.userFlag = userFlag;
    }

    public boolean isBindUser() {
        return isBindUser;
    }

    public void setBindUser(boolean bindUser) {
        isBindUser = bindUser;
    }

    public int getUserRealNameStatus() {
        return userRealNameStatus;
    }

    public void setUserRealNameStatus(int userRealNameStatus) {
        this.userRealNameStatus = userRealNameStatus;
    }

    public int getAge() {
        return age;
    }

    public void setAge(int age) {
        this.age = age;
    }

    public int getGameAddiction() {
        return gameAddiction;
    }

    public void setGameAddiction(int gameAddiction) {
        this.gameAddiction = gameAddiction;
    }

    @Override
    public int describeContents() {
        // 0 because no file descriptors are written into the parcel.
        return 0;
    }

    @Override
    public void writeToParcel(Parcel parcel, int i) {
        parcel.writeInt(getCode());
        parcel.writeString(getMessage());
        parcel.writeString(userId);
        parcel.writeString(token);
        parcel.writeString(platformUserId);
        parcel.writeString(platformToken);
        parcel.writeString(platform);
        parcel.writeInt(isBindMobile ? 1 : 0);
        parcel.writeInt(isFirstLogin ? 1 : 0);
        parcel.writeInt(userStatus);
        parcel.writeInt(loginRna);
        parcel.writeInt(paymentRna);
        parcel.writeString(userFlag);
        parcel.writeInt(isBindUser ? 1 : 0);
        parcel.writeInt(userRealNameStatus);
        parcel.writeInt(age);
        parcel.writeInt(gameAddiction);
    }

    /**
     * Android looks up this public static field named CREATOR to rebuild instances; newArray only
     * allocates an array of nulls of the requested size.
     */
    public static final Parcelable.Creator<WALoginResult> CREATOR = new Parcelable.Creator<WALoginResult>() {

        @Override
        public WALoginResult createFromParcel(Parcel in) {
            return new WALoginResult(in);
        }

        @Override
        public WALoginResult[] newArray(int size) {
            return new WALoginResult[size];
        }
    };

    @Override
    public String toString() {
        // The output ends with super.toString(), so whatever WAResult prints follows the closing
        // brace.
        return "WALoginResult{" +
                "userId='" + userId + '\'' +
                ", token='" + token + '\'' +
                ", platformUserId='" + platformUserId + '\'' +
                ", platformToken='" + platformToken + '\'' +
                ", platform='" + platform + '\'' +
                ", isBindMobile=" + isBindMobile +
                ", isFirstLogin=" + isFirstLogin +
                ", userFlag='" + userFlag + '\'' +
                ", isBindUser=" + isBindUser +
                ", userStatus=" + userStatus +
                ", loginRna=" + loginRna +
                ", paymentRna=" + paymentRna +
                ", userRealNameStatus=" + userRealNameStatus +
                ", age=" + age +
                ", gameAddiction=" + gameAddiction +
                "}" + super.toString();
    }
}
