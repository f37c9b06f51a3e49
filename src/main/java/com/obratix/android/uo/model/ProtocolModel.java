package com.obratix.android.uo.model;

/**
 * 隐私协议，由 ProtocolCallback 交给游戏
 */
public class ProtocolModel {
}
