/*
 * Sends role events (registration, login) and gift-code binding to the account server. init must
 * come first: it stores appId, appKey and channelId and caches the device id read from SdkUtil.
 * Each call then builds a parameter map, adds a sign computed by getSign over that map, and issues
 * a GET on a background thread, logging any non-null reply. Account and account id are read from
 * the GALoginCenter singleton at call time, so the role calls carry whoever is logged in at that
 * moment.
 */
package com.norlaza.center;

import com.norlaza.loginsdk.SdkUtil;
import com.norlaza.util.GALog;
import com.norlaza.util.Http_Client;

import java.util.HashMap;
import java.util.Map;

public class GAGSCenter extends Center{
    static final String baseURL = "https://account.gamesdk.example/2.0/";
    private static GAGSCenter instance;

    private GAGSCenter(){}

    public static GAGSCenter getInstance(){
        if(instance == null)
            instance = new GAGSCenter();
        return instance;
    }

    /**
     * Unlike GAAdverCenter, changing the channel here sends nothing; the next request simply uses
     * the new value.
     */
    public void setChannelId(String channelId){
        this.channelId = channelId;
    }

    public void init(String appId, String appKey, String channelId){
        this.appId = appId;
        this.appKey = appKey;
        this.channelId = channelId;
        // The device id is read once here, and every later request reuses this cached value.
        deviceId = SdkUtil.getInstance().getPhoneInfo().getDevId();
    }

    public void roleRegist(String roleId, String roleName){
        String time = "" + getTimestamp();
        Map<String, String> map = new HashMap<String, String>();
        map.put("appid", appId);
        map.put("channel_id", channelId);
        map.put("deviceid", deviceId);
        map.put("account", GALoginCenter.getInstance().getAccount());
        map.put("account_id", GALoginCenter.getInstance().getUid());
        map.put("role_id", roleId);
        map.put("role_name", roleName);
        map.put("timestamp", time);
        // The sign is computed before "sign" itself is added, so it covers exactly the eight
        // entries above.
        String sign = getSign(map);
        map.put("sign", sign);
        String data = Http_Client.mapToHttpString(map);

        final StringBuffer urlBuffer = new StringBuffer();
        // appId goes into the path as well as the query, e.g. appId "100" gives
        // ".../2.0/100/roleRegist?" followed by the encoded map.
        urlBuffer.append(baseURL + appId + "/roleRegist?");
        urlBuffer.append(data);

        new Thread(new Runnable() {
            @Override
            public void run() {

                String httpReturn = Http_Client.httpClientGet(urlBuffer.toString());
                if (httpReturn != null) {
                    GALog.print("httpReturn = " + httpReturn);
                }
            }
        }).start();
    }

    /**
     * Uses the same parameters and signing as roleRegist; only the endpoint differs (roleLogin).
     */
    public void accLogin(String roleId, String roleName){

        String time = "" + getTimestamp();
        Map<String, String> map = new HashMap<String, String>();
        map.put("appid", appId);
        map.put("channel_id", channelId);
        map.put("deviceid", deviceId);
        map.put("account", GALoginCenter.getInstance().getAccount());
        map.put("account_id", GALoginCenter.getInstance().getUid());
        map.put("role_id", roleId);
        map.put("role_name", roleName);
        map.put("timestamp", time);
        String sign = getSign(map);
        map.put("sign", sign);
        String data = Http_Client.mapToHttpString(map);

        final StringBuffer urlBuffer = new StringBuffer();
        urlBuffer.append(baseURL + appId + "/roleLogin?");
        urlBuffer.append(data);

        new Thread(new Runnable() {
            @Override
            public void run() {

                String httpReturn = Http_Client.httpClientGet(urlBuffer.toString());
                if (httpReturn != null) {
                    GALog.print("httpReturn = " + httpReturn);
                }
            }
        }).start();
    }


    /**
     * Carries no account fields and names the device key "device_id" rather than "deviceid", so
     * the server receives a different parameter set from the role calls.
     */
    public void gsBind(String roleId, String roleName, String giftCode){
        String time = "" + getTimestamp();
        Map<String, String> map = new HashMap<String, String>();
        map.put("appid", appId);
        map.put("channel_id", channelId);
        map.put("device_id", deviceId);
        map.put("role_id", roleId);
        map.put("role_name", roleName);
        map.put("gift_code", giftCode);
        map.put("timestamp", time);
        String sign = getSign(map);
        map.put("sign", sign);
        String data = Http_Client.mapToHttpString(map);

        final StringBuffer urlBuffer = new StringBuffer();
        urlBuffer.append(baseURL + appId + "/gsBind?");
        urlBuffer.append(data);

        // The caller gets no result, so a failed request shows only as a missing log line.
        new Thread(new Runnable() {
            @Override
            public void run() {

                String httpReturn = Http_Client.httpClientGet(urlBuffer.toString());
                if (httpReturn != null) {
                    GALog.print("httpReturn = " + httpReturn);
                }
            }
        }).start();
    }
}
