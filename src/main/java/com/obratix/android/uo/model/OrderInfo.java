/*
 * Mutable order data the game fills and passes to pay. With amounts in fen, 600 is six yuan.
 */
package com.obratix.android.uo.model;

/**
 * 游戏传入的订单信息，金额单位为分
 */
public class OrderInfo {
    public int moneyAmount;
    public int productCount;
    public String tradeNo;
    public String subject;
    public String extInfo;
    public String order_sign;
    public String notify_url;
}
