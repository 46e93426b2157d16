/*
 * An ApplicationProxy for the channel that logs on create. It passes base context attachment,
 * configuration changes and termination to the ApplicationProxyKt default helpers, with itself as
 * the receiver.
 */
package com.elvolio.channel;

import android.app.Application;
import android.content.Context;
import android.content.res.Configuration;

import app.sdk.Logger2;

import sdk.ApplicationProxy;
import sdk.ApplicationProxyKt;

/**
 * 类文件说明： Application
 *
 */
public class YsdCnApplication implements ApplicationProxy {
	
	private static final String CLASS_NAME = YsdCnApplication.class.getSimpleName();
	
	@Override
	public void onProxyCreate(Application application) {
		Logger2.logInfo(CLASS_NAME, "onProxyCreate");
	}
	
	@Override
	public void onProxyAttachBaseContext(Context base) {
		ApplicationProxyKt.attachBaseContext(this, base);
	}
	
	public void onProxyConfigurationChanged(Configuration config) {
		ApplicationProxyKt.onConfigurationChanged(this, config);
	}
	
	public void onProxyTerminate() {
		ApplicationProxyKt.onTerminate(this);
	}
}
