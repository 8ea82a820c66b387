package com.sdk.common;

/**
 * What the game shares: filled by MainActivity.doSdkSharing, read by FacebookSocialService.sharing.
 */
public class SDKSharingVO {
    /**
     * Plain public fields with no defaults; any field left unset stays null.
     */
    public String _link;
    public String _name;
    public String _caption;
    public String _description;
    public String _picture;
}
