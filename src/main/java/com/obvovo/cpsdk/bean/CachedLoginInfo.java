/*
 * Serializable user and device id pair; isValid is true only when both are non-empty.
 */
package com.obvovo.cpsdk.bean;

import android.text.TextUtils;

import java.io.Serializable;

/**
 *缓存登陆信息
 */
public class CachedLoginInfo implements Serializable {
	/**
	 * A fixed serialVersionUID keeps stored instances readable as long as the fields stay
	 * compatible.
	 */
	private static final long serialVersionUID = -2219806428051746542L;
	public String userId; // 用户ID
	public String deviceId; // 设备Id
	
	public CachedLoginInfo(String userId, String deviceId) {
		this.userId = userId;
		this.deviceId = deviceId;
	}

	public boolean isValid() {
		if (TextUtils.isEmpty(this.userId) || TextUtils.isEmpty(this.deviceId)) {
			return false;
		}
		return true;
	}
}
