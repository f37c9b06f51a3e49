/*
 * Holds a fixed notice telling underage users they may enter the game only during permitted hours.
 */
package com.obratix.android.uo;

public class Constants {
    /**
     * 未成年用户的防沉迷提示
     */
    public static final String TENCENT_ANTIADDICT_CONTENT_BEFORE18 = "根据国家防沉迷相关规定，未满18周岁的用户仅可在规定时段进入游戏，当前不在可游戏时段，请注意休息。";
}
