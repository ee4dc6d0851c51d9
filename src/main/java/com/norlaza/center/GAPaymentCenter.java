/*
 * Holds the state of one pending payment. createOrder stores the order fields; getUrl then turns
 * them into a query string on the payment page address, and getJsonStr packs the ids into JSON,
 * taking appId and channel from GALoginCenter. A PaymentCallback can be parked with setCb for the
 * code that completes the payment. Each createOrder overwrites the previous values, so only one
 * order is held at a time.
 */
package com.norlaza.center;

import com.norlaza.util.Http_Client;

import java.util.Date;
import java.util.HashMap;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

public class GAPaymentCenter extends Center {

    private static GAPaymentCenter instance;
    private String strUrl;
    private int money;
    private String account;
    private String productName;
    private String roleId;
    private String serverId;
    private String orderId;
    private String cpOrderid;
    private String cpExpand;
    private PaymentCallback cb;


    private GAPaymentCenter(){}

    public static GAPaymentCenter getInstance(){
        if(instance == null)
            instance = new GAPaymentCenter();
        return instance;
    }

    public void setChannelId(String channelId){
        this.channelId = channelId;
    }

    public void init(String appId, String appKey, String channelId){
        this.appId = appId;
        this.appKey = appKey;
        this.channelId = channelId;
    }

    /**
     * Each call takes a fresh timestamp, so two calls for the same order give different URLs.
     */
    public String getUrl(){
        long timestam = getTimestamp();
        Map<String, String> map = new HashMap<String, String>();
        map.put("money", "" + money);
        map.put("productName", productName);
        // appId and channelId here come from this instance's init, unlike getJsonStr, which reads
        // them from GALoginCenter.
        map.put("appId", appId);
        map.put("channelId", channelId);
        map.put("cpOrderId", cpOrderid);
        map.put("roleId", roleId);
        map.put("serverId", serverId);
        map.put("accountId", account);
        map.put("cp_expand", cpExpand);
        map.put("timestamp", ""+timestam);

        String baseURL = "https://pay.gamesdk.example/pp";
        this.strUrl = baseURL + "?" + Http_Client.mapToHttpString(map);
        return strUrl;
    }

    public void createOrder(int money, String productName, String account,
                            String roleId, String serverId, String cpOrderid,
                            String cpExpand){
        this.money = money;
        this.productName = productName;
        this.account = account;
        this.roleId = roleId;
        this.serverId = serverId;
        this.cpOrderid = cpOrderid;
        this.cpExpand = cpExpand;
    }

    /**
     * Returns the raw stored amount; getMoney divides it by 100, e.g. 600 gives 6.0.
     */
    public int getIntMoney(){
        return money;
    }
    public double getMoney(){
        return money/100.0;
    }

    public String getProductName(){
        return productName;
    }

    @Override
    public String getAccount(){
        return account;
    }
    public String getRoleId(){ return roleId; }
    public String getServerId(){ return serverId; }
    public String getCpOrderid(){ return cpOrderid; }
    public String getCpExpand(){ return cpExpand; }

    /**
     * Builds a new id from the current time in milliseconds on every call and stores it, so
     * repeated calls give different ids and orderId keeps only the latest.
     */
    public String getOrderId(){
        Date d = new Date();
        long time = d.getTime();
        StringBuffer billNOSB = new StringBuffer();
        billNOSB.append(time);
        this.orderId = billNOSB.toString();
        return orderId;
    }

    public String getJsonStr(){
        // Uses the login center's appId and channelId, so these fields are set only once
        // GALoginCenter has been initialised.
        GALoginCenter lc = GALoginCenter.getInstance();
        JSONObject data = new JSONObject();
        try{
            data.put("appid", lc.appId);
            data.put("channel_id", lc.channelId);
            data.put("account_id", this.account);
            data.put("role_id", this.roleId);
            data.put("server_id", this.serverId);
            // "order_id" carries the caller's cpOrderid, not the time-based id from getOrderId.
            data.put("order_id", this.cpOrderid);
        }catch (JSONException ex){
            // JSONException is wrapped as an unchecked exception, so callers need not catch it.
            throw new RuntimeException(ex);
        }
        return data.toString();
    }

    public PaymentCallback getCb() {
        return cb;
    }

    public void setCb(PaymentCallback cb) {
        this.cb = cb;
    }

    /**
     * This class only stores the callback and never invokes it itself.
     */
    public interface PaymentCallback{
        void callback(Boolean success);
    }
}
