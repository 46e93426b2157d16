/*
 * Base for full-screen activities. On creation it extends the window into the display cutout and
 * hides the status and navigation bars. It then listens for visibility changes and hides the bars
 * again whenever the system shows them. Subclasses can call hideSystemUi themselves to reapply the
 * same flag set.
 */
package com.mivivan.myappcsjs;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.os.Build;
import android.os.Bundle;
import android.view.View;
import android.view.WindowManager;

import java.util.HashMap;
import java.util.Vector;

import jscode.NotchUtil;

import norrilio.WindowCutoutUtil;

/**
 * Activity基類，繼承此類，可以實現以下特性：
 * 設置全螢幕、隱藏狀態欄和導航欄，系統欄顯示出來後會再次自動隱藏。
 */
public class BaseActivity extends Activity {
	
	/**
	 * Static, so one list is shared by every activity instance in the process; Vector synchronizes
	 * each single call, but not sequences of calls.
	 */
	public static Vector<HashMap<String, Integer>> hashMapList=new Vector<>();
	public static Vector<String> downloadingUrls=new Vector<>();

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// Android 9 and later use the platform's short-edges cutout mode; older devices go through
		// NotchUtil only when it reports a notch.
		if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.P) {
			WindowManager.LayoutParams lp = getWindow().getAttributes();
			WindowCutoutUtil.setCutoutMode(lp,
					WindowManager.LayoutParams.LAYOUT_IN_DISPLAY_CUTOUT_MODE_SHORT_EDGES);
			getWindow().setAttributes(lp);
		} else if (NotchUtil.hasNotch(getApplicationContext())) {
			NotchUtil.setNotch(getWindow());
		}
		hideSystemUi();
		getWindow().getDecorView().setOnSystemUiVisibilityChangeListener(new View.OnSystemUiVisibilityChangeListener() {
			@SuppressLint("LongLogTag")
			@Override
			public void onSystemUiVisibilityChange(int visibility) {
				//if the system bars are not hidden
				if (visibility != (View.SYSTEM_UI_FLAG_HIDE_NAVIGATION | View.SYSTEM_UI_FLAG_FULLSCREEN)) {
					// The check is exact equality. If a swipe reveals the status bar, the
					// FULLSCREEN bit drops out of visibility, the value no longer matches, and the
					// bars are hidden again.
					hideSystemUi();
				}
			}
		});
		
	}
	


	@Override
	public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {

		super.onRequestPermissionsResult(requestCode, permissions, grantResults);
	
	}

	/** * 隐藏系统状态栏和导航栏 */
	protected void hideSystemUi() {
		getWindow().getDecorView().setSystemUiVisibility(
				View.SYSTEM_UI_FLAG_LAYOUT_STABLE
						| View.SYSTEM_UI_FLAG_LAYOUT_HIDE_NAVIGATION
						| View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN
						| View.SYSTEM_UI_FLAG_HIDE_NAVIGATION | // hide nav bar
						View.SYSTEM_UI_FLAG_FULLSCREEN | // hide status bar
						View.SYSTEM_UI_FLAG_IMMERSIVE_STICKY);
	}


}
