/*
 * Reports a device start-up to the account server. init or setChannelId stores the app credentials
 * and channel, then startup builds a signed query of device details taken from SdkUtil's PhoneInfo
 * and sends it as a GET on a new thread, logging any reply.
 */
package com.norlaza.center;

import com.norlaza.loginsdk.SdkUtil;
import com.norlaza.util.GALog;
import com.norlaza.util.Http_Client;
import com.norlaza.util.PhoneInfo;

import java.util.HashMap;
import java.util.Map;

public class GAAdverCenter extends Center {

    static final String baseURL = "https://account.gamesdk.example/2.0/";

    private static GAAdverCenter instance;
    private GAAdverCenter(){}

    /**
     * Creates the single shared instance on the first call and returns that same instance
     * afterwards.
     */
    public static GAAdverCenter getInstance(){
        if(instance == null)
            instance = new GAAdverCenter();
        return instance;
    }

    public void init(String appId, String appKey, String channelId){
        this.appId = appId;
        this.appKey = appKey;
        this.channelId = channelId;

        // Each init, and each later setChannelId, sends a new start-up report.
        startup();
    }

    public void setChannelId(String channelId){
        this.channelId = channelId;

        startup();
    }

    public void startup(){
        long timestam = getTimestamp();
        Map<String, String> map = new HashMap<String, String>();

        PhoneInfo info = SdkUtil.getInstance().getPhoneInfo();
        map.put("appid", appId);
        map.put("channel_id", channelId);
        map.put("equipment", Http_Client.requestEncodeStr(info.getPhoType()));
        map.put("deviceid", info.getDevId());
        map.put("operator", info.getOperator());
        // Resolution is width and height joined by an asterisk, e.g. 1080 and 1920 give
        // "1080*1920".
        map.put("resolution", info.getPhoPixX()+"*"+info.getPhoPixY());
        map.put("net", info.getNetType());
        map.put("timestamp", ""+timestam);
        map.put("sign", getSign(map));

        // added after signing, so it is not part of the signature
        map.put("OSVersion", android.os.Build.VERSION.RELEASE);
        final String url = baseURL+appId+"/init?" + Http_Client.mapToHttpString(map);
        GALog.print("url = " + url);

        // The GET runs off the calling thread, so the caller gets no result, and a null reply is
        // dropped without a log line.
        new Thread(new Runnable() {
            @Override
            public void run() {

                String httpReturn = Http_Client.httpClientGet(url);

                if (httpReturn != null) {
                    GALog.print("startup:" + httpReturn);
                }
            }
        }).start();
    }
}
