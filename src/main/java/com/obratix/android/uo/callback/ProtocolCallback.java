package com.obratix.android.uo.callback;

import com.obratix.android.uo.model.ProtocolModel;

/**
 * 隐私协议监听
 */
public interface ProtocolCallback {
	/**
	 * 获取隐私协议服务器返回的文本
	 * @param modelString 服务器返回的文本
	 */
	void onGetPrivacyProtocolText(ProtocolModel modelString);
}
