/*
 * Request-side order sent by ObraTixProxyApi.order, built through one of three chained
 * constructors. After the server replies, ObraTixProxyHelper writes bs_trade_no and
 * tencent_success back into the same object.
 */
package com.obratix.android.uo.model;

/**
 * 发往服务器的订单，金额单位为分
 */
public class OrderModel {
    public String uid;
    public String uname;
    public String role_id;
    public String role_name;
    public String server_id;
    public int total_fee;
    public int count;
    public String cp_out_trade_no;
    public String subject;
    public String ext_info;
    public String channel_sign;
    public String notify_url;
    /**
     * 服务器订单号，下单后填入
     */
    public String bs_trade_no;
    /**
     * 服务器已确认腾讯侧支付成功
     */
    public boolean tencent_success;

    /**
     * Base constructor. total_fee and count stay 0, and the trade, ext and sign fields stay null
     * until set.
     */
    public OrderModel(String uid, String uname, String roleId, String roleName, String serverId, String subject) {
        this.uid = uid;
        this.uname = uname;
        this.role_id = roleId;
        this.role_name = roleName;
        this.server_id = serverId;
        this.subject = subject;
    }

    public OrderModel(String uid, String roleId, String roleName, String serverId, int totalFee, int count,
                      String cpOutTradeNo, String subject, String extInfo) {
        // Chains with a null uname; uname is not among the fields that order sends.
        this(uid, null, roleId, roleName, serverId, subject);
        this.total_fee = totalFee;
        this.count = count;
        this.cp_out_trade_no = cpOutTradeNo;
        this.ext_info = extInfo;
    }

    /**
     * Adds channel_sign on top. No constructor sets notify_url.
     */
    public OrderModel(String uid, String roleId, String roleName, String serverId, int totalFee, int count,
                      String cpOutTradeNo, String subject, String extInfo, String channelSign) {
        this(uid, roleId, roleName, serverId, totalFee, count, cpOutTradeNo, subject, extInfo);
        this.channel_sign = channelSign;
    }
}
