/*
 * Opens a full-screen activity with the community share layout and reads the same "LoginCount"
 * preferences and intent extras as the refund page. It then starts and binds
 * TapCommentViewService, hides its comment view once the binding connects, and releases the
 * binding in onDestroy.
 */
package com.dalnezo.gp;

import android.app.Activity;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.ServiceConnection;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.os.IBinder;
import android.util.Log;
import android.view.Window;
import android.view.WindowManager;

import com.dalnezo.gp.service.TapCommentViewService;
import com.dalnezo.usdklib.R;

import app.util.SdkConfig;

public class DalnezoTapCommentActivity extends Activity{

    private Activity activity;		// 主要是活动 上下文
    private String gameId;    // 游戏ID唯一值
    private String roleId;    // 角色ID
    private String userId;	 // 用户ID
    private String pcText;
    private String serverId;    // 服务器ID
    private boolean isVer;
    private String selectBtn;

    private TapCommentViewService commentService;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        this.requestWindowFeature(Window.FEATURE_NO_TITLE);
        this.getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN, WindowManager.LayoutParams.FLAG_FULLSCREEN);
        setContentView(R.layout.dialog_community_share);
        gameId = SdkConfig.getInstance().gameId;
        SharedPreferences share = getSharedPreferences("LoginCount", Activity.MODE_PRIVATE);
        roleId = share.getString("payroleId", "");
        userId = share.getString("paysdkUid", "");
        pcText = share.getString("sPcText", "");
        activity = this;
        Intent intent = getIntent();
        selectBtn = intent.getStringExtra("SelectBtn");
        serverId = intent.getStringExtra("ServerId");
        isVer = intent.getBooleanExtra("isVer", true);
        try {
            Intent service = new Intent(this, TapCommentViewService.class);
            startService(service);
            // 服务启动之后立马绑定
            bindService(service, commentServiceConnection, Context.BIND_AUTO_CREATE);
        } catch (Exception e) {
        }
    }

    @Override
    protected void onDestroy() {
        // The try covers a bind that failed in onCreate, since unbinding an unbound connection
        // throws.
        super.onDestroy();
        try {
            activity.unbindService(commentServiceConnection);
        } catch (Exception e) {
        }
    }

    /**
     * The cast assumes TapCommentViewService returns a TapCommentViewBinder. The comment view is
     * hidden as soon as the connection arrives, and onServiceDisconnected only logs.
     */
    private final ServiceConnection commentServiceConnection = new ServiceConnection() {

        public void onServiceDisconnected(ComponentName name) {
            Log.d("yf_game", "init,连接服务失败");
        }

        public void onServiceConnected(ComponentName name, IBinder service) {
            Log.d("yf_game", "init,成功连接服务");
            TapCommentViewService.TapCommentViewBinder binder = (TapCommentViewService.TapCommentViewBinder) service;
            commentService = binder.getService();
            Log.d("yf_game", "MorePay mFloatViewService==" + commentService);
            commentService.hideCommentView();
        }
    };
}
