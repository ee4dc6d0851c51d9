package com.norlaza.center;

import com.welvinor.unitesdk.SGameUtil;

import java.util.Map;

/**
 * What the SDK's centres share: the app's ids, the device and the logged-in user.
 */
public class Center {

    /**
     * Subclasses fill these fields; GALoginCenter.useSession copies account, uid and token from
     * another Center such as QQ's.
     */
    protected String appId;
    protected String appKey;
    protected String channelId;
    protected String deviceId;
    protected String account;
    protected String uid;
    protected String token;

    protected long getTimestamp() {
        return SGameUtil.getTimestamp();
    }

    /** Values sorted by key, md5, then md5 again with the app key. */
    protected String getSign(Map<String, String> map) {
        return SGameUtil.getSign(map, appKey);
    }

    public String getAccount() {
        return account;
    }
}
