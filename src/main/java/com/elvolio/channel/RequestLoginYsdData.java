/*
 * Login request data for the channel: the base login request plus the channel uid and a currency
 * code, both set by the caller after construction.
 */
package com.elvolio.channel;

import android.app.Activity;

import com.elvolio.core.model.RequestDataLoginBase;

/**
 * 类文件说明： 登录服务器 的请求数据
 *
 */
public class RequestLoginYsdData extends RequestDataLoginBase {
	private static final String CLASS_NAME = "RequestLoginYsdData";
	
	public String uid;		//第三方uid
	public String currency; //货币类型

	public RequestLoginYsdData(Activity context) {
		super(context);
	}
}
