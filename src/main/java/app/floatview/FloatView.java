/*
 * Shows a draggable floating button in its own window attached to the host activity, with a pop-up
 * menu whose entries open SDK activities, a browser page or a phone-binding dialog. The
 * constructor builds the window and leaves it hidden; show makes it visible, and the first show
 * arms an auto-dim timer. Each touch re-reads feature flags from the "LoginCount" preferences to
 * decide which entries appear and which icons carry a red dot. Releasing a drag snaps the button
 * to the left or right edge and re-arms the timer, whose task posts to messageHandler so dimming
 * and the side icon are applied on the handler's thread.
 */
package app.floatview;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.res.Configuration;
import android.graphics.PixelFormat;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.os.Handler;
import android.os.Message;
import android.util.DisplayMetrics;
import android.util.Log;
import android.util.TypedValue;
import android.view.Display;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.WindowManager;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.dalnezo.gp.SdkTool.LoadingActivty;
import com.dalnezo.gp.DalnezoFloatActivity;
import com.dalnezo.gp.service.FloatViewService;
import com.dalnezo.usdklib.R;

import java.util.Timer;
import java.util.TimerTask;

import ptdo.BindPhoneDialog;
import evtanex.UrlListener;
import app.util.ResourceUtils;
import app.util.SdkConfig;
import app.util.LogUtils;

public class FloatView extends FrameLayout implements View.OnTouchListener {
    private String fbUrl;
    private String loadUrl;

    private Activity hostActivity;
    /**
     * These flag strings are refreshed from preferences on every touch; visibility flags are
     * compared against "0" and icon flags against "1".
     */
    private String relaxFlag;
    private String fbFlag;
    private String starFlag;
    private String logoFlag;
    private String cusFlag;
    private String payFlag;
    private String userFlag;//个人中心
    private String relaxRedFlag;//游戏中心是否有红点

    /**
     * Cleared by the first effective show, so only that call restores full opacity and arms the
     * dim timer.
     */
    private boolean  firstShow=true;

    private String paymentFlag;
    private String giftFlag;
    /**
     * Read from the "serverId" preference in onTouch and forwarded to the menu activity; it is
     * null until the first touch.
     */
    private String serverId;
    private WindowManager windowManager;
    private WindowManager.LayoutParams windowParams;
    private int screenWidth, screenHeight;
    /**
     * True when the last release snapped the button to the right edge; drives the icon side, menu
     * gravity and where a rotation places the window.
     */
    private boolean isRightSide = false;
    /**
     * Touch-down position inside the view, subtracted from raw screen coordinates while dragging
     * so the finger keeps its offset in the button.
     */
    private float touchStartX;
    private float touchStartY;
    /**
     * Set once a move passes the threshold; the click listener then skips toggling the menu.
     */
    private boolean isDragged;
    private Context context;
    private FrameLayout menuContainer;
    private ImageView iconView,closeIcon;
    private LinearLayout menuLayout;
    private TextView giftText;
    private TextView contactText;
    private TextView buyText;
    private TextView accountText;
    private TextView fbTextView;
    private TextView playGameText;

    private TimerTask hideTask;
    /**
     * Set by scheduleHide and cleared by the hide handler, so a hide message dims the button only
     * once per arming.
     */
    private boolean hidePending;
    private Timer hideTimer;

    /**
     * Static, so every instance shares one reference and the most recently constructed view
     * overwrites it.
     */
    private static FloatViewService floatService;

    private SharedPreferences prefs;

    /**
     * Message codes for messageHandler; hideMessageId is sent both by the timer task and by
     * hide().
     */
    private final int hideMessageId = 100;
    private final int firstShowMessageId = 101;

    /**
     * Values passed as the SelectBtn extra to tell the menu activity which page to open.
     */
    private String memberType = "member";
    private String newsType = "news";
    private String giftType = "gift";
    private String cusType = "cus";
    private String payType = "pay";
    private String relaxType = "relax";


    // 打开Activity
    private void openFloatActivity(String type) {
        // Starts the menu activity from the host activity, passing the page type, the current
        // serverId and an isVer value of true.
        Log.d("yf_game", "Activity==" + hostActivity);
        Intent intent = new Intent(hostActivity,DalnezoFloatActivity.class);
        intent.putExtra("SelectBtn", type);
        intent.putExtra("ServerId",serverId);
        intent.putExtra("isVer", true);
        hostActivity.startActivity(intent);
    }

    // 创建window的按钮View，包括响应事件
    private View createView(Context context) {
        // Inflates the layout and looks up every child by resource name, so each named id must
        // exist in that layout. SdkConfig is initialized here before any listener can call
        // buildUrl. Most menu handlers close the menu before acting.
        LayoutInflater inflater = LayoutInflater.from(context);
        SdkConfig.getInstance().init(context);
        View floatView = inflater.inflate(
                ResourceUtils.getResourceId(context, "layout", "u_widget_float_view"), null);
        menuContainer = floatView.findViewById(ResourceUtils
                .getResourceId(context, "id", "u_float_view"));
        iconView = floatView
                .findViewById(ResourceUtils.getResourceId(context, "id",
                        "u_float_view_icon_imageView"));
        closeIcon=floatView.findViewById(ResourceUtils.getResourceId(context, "id","iv_float_close"));
        menuLayout = floatView.findViewById(ResourceUtils
                .getResourceId(context, "id", "ll_menu"));
        giftText = floatView.findViewById(ResourceUtils
                .getResourceId(context, "id", "tv_float_gift"));
        contactText = floatView.findViewById(ResourceUtils
                .getResourceId(context, "id", "tv_float_context"));
        buyText = floatView.findViewById(ResourceUtils
                .getResourceId(context, "id", "tv_float_buy"));
        accountText = floatView
                .findViewById(ResourceUtils.getResourceId(context, "id",
                        "tv_account"));
        fbTextView= floatView.findViewById(ResourceUtils
                .getResourceId(context, "id","tv_float_fb"));
        playGameText= floatView.findViewById(ResourceUtils
                .getResourceId(context, "id","tv_float_play_game"));
        // The play-game entry starts hidden; no path in this class makes it visible again.
        playGameText.setVisibility(GONE);

        // All flags and URLs used by this class come from this private preference file.
        prefs = context.getSharedPreferences("LoginCount",
                context.MODE_PRIVATE);
        closeIcon.setOnClickListener(new OnClickListener(){
            @Override
            public void onClick(View v) {
                hide();
            }
            
        });
        // 切换账号/绑定手机号
        accountText.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                menuLayout.setVisibility(View.GONE);
                // Defaults to "0" when absent, so a missing value opens the phone-binding dialog
                // instead of the member page.
                String isHasPhone = prefs.getString("isHasPhone", "0");
                if (isHasPhone.equals("1")) {
                    openFloatActivity(memberType);
                } else {
                    new BindPhoneDialog(hostActivity);
                }
            }
        });
        // 获取FB
        fbTextView.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                menuLayout.setVisibility(GONE);
                hide();
                Intent intent = new Intent();
                intent.setAction("android.intent.action.VIEW");
                // fbUrl is filled only in onTouch; when it is null or empty the button has already
                // been hidden and nothing opens.
                if (fbUrl == null || fbUrl.isEmpty()) {
                    return;
                }
                Uri uri = Uri.parse(fbUrl);
                intent.setData(uri);
                // The context is the host activity, so starting the ACTION_VIEW intent needs no
                // new-task flag.
                context.startActivity(intent);
            }

        });
        //游戏中心
        playGameText.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
               menuLayout.setVisibility(GONE);
               openFloatActivity(relaxType);
            }
        });
        // 福利
        giftText.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                menuLayout.setVisibility(View.GONE);
                openFloatActivity(giftType);
            }
        });
        // 联系
        contactText.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                menuLayout.setVisibility(View.GONE);
                openFloatActivity(cusType);
            }
        });
        // 购买道具
        buyText.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                menuLayout.setVisibility(View.GONE);
                Intent buyIntent = new Intent(hostActivity,
                        LoadingActivty.class);
                // loadUrl comes from preferences and is turned into the final address by
                // SdkConfig.buildUrl before LoadingActivty receives it.
                buyIntent.putExtra("loadUrl", SdkConfig.getInstance().buildUrl(loadUrl));
                hostActivity.startActivity(buyIntent);
            }
        });

        // The touch listener returns false, so the view still handles the gesture itself and this
        // click listener runs on release.
        floatView.setOnTouchListener(this);
        floatView.setOnClickListener(new OnClickListener() {

            @Override
            public void onClick(View v) {
                // A release that ends a drag must not toggle the menu.
                if (!isDragged) {
                    if (menuLayout.getVisibility() == VISIBLE) {
                        menuLayout.setVisibility(View.GONE);
                    } else {
                        menuLayout.setVisibility(View.VISIBLE);
                    }
                }
            }
        });
        // Measures at natural size with unspecified specs so the view has measured dimensions
        // before it is added to the window.
        floatView.measure(MeasureSpec.makeMeasureSpec(0, MeasureSpec.UNSPECIFIED),
                MeasureSpec.makeMeasureSpec(0, MeasureSpec.UNSPECIFIED));
        return floatView;
    }

    /**
     * Must run on a thread with a Looper, because messageHandler is created during construction
     * and binds to that thread's Looper; the host activity's window must already be attached so
     * its token is valid.
     */
    public FloatView(Activity activity,
                     FloatViewService floatViewService) {
        super(activity);
        floatService = floatViewService;
        Log.d("yf_game", "FloatView floatViewService ==" + floatService);

        hostActivity = activity;
        initWindow(activity);
    }

    /**
     * Arms the auto-dim: cancels any previous task and schedules a fresh one, because a cancelled
     * TimerTask cannot be scheduled again.
     */
    private void scheduleHide(){
    	hidePending=true;
    	if(hideTask!=null){
    		try{
    			hideTask.cancel();
    			hideTask=null;
    		}catch(Exception e){}
            
    	}
        this.hideTask=new TimerTask(){

            @Override
            public void run() {
                // Runs on the Timer thread, so it only posts a message and messageHandler makes
                // the view changes. After the first run clears hidePending, the repeats do nothing
                // until the next arming.
                Message msg = messageHandler.obtainMessage();
                msg.what = hideMessageId;
                messageHandler.sendMessage(msg);
            }
        };
        if(hidePending)
            //8秒后开始，之后每3秒执行一次
            hideTimer.schedule(hideTask,8000,3000);
    }
    
    /**
     * Configures and adds the overlay window. The two flags let touches outside the button reach
     * the activity behind it and leave key focus with that activity. The window type together with
     * the decor view's token attaches this window to the host activity's window; if the decor view
     * is not yet attached the token is null and adding the window is rejected.
     */
    private void initWindow(final Activity activity) {
        this.context = activity;
        windowManager = (WindowManager) activity
                .getSystemService(Context.WINDOW_SERVICE);
        DisplayMetrics dm = new DisplayMetrics();
        windowManager.getDefaultDisplay().getMetrics(dm);
        screenWidth = dm.widthPixels;
        screenHeight = dm.heightPixels;

        Log.d("yf_game", "DisplayMetrics.toString=" + dm.toString());

        windowParams = new WindowManager.LayoutParams();
        windowParams.format = PixelFormat.RGBA_8888;
        windowParams.flags = WindowManager.LayoutParams.FLAG_NOT_TOUCH_MODAL
                | WindowManager.LayoutParams.FLAG_NOT_FOCUSABLE;
        windowParams.gravity = Gravity.LEFT | Gravity.TOP;

        Display display = windowManager.getDefaultDisplay();
        // Display.getHeight overwrites the metrics height just read; the button starts at the left
        // edge, halfway down the screen.
        int mScreenHeight = display.getHeight();
        screenHeight = mScreenHeight;

        windowParams.x = 0;
        windowParams.y = mScreenHeight / 2;

        windowParams.width = WindowManager.LayoutParams.WRAP_CONTENT;
        windowParams.height = WindowManager.LayoutParams.WRAP_CONTENT;

        windowParams.type = WindowManager.LayoutParams.TYPE_APPLICATION_ATTACHED_DIALOG;

        windowParams.token = activity.getWindow().getDecorView().getWindowToken();

        // 设置View
        addView(createView(activity));
        windowManager.addView(this, windowParams);
        
        // Created before hide so scheduleHide, first reached from show or a release, has a timer
        // to use; hide leaves the button invisible until show is called.
        hideTimer=new Timer();
        // 初始隐藏
        hide();
    }

    /**
     * Re-reads the screen size after a rotation. A button docked on the right is moved to the new
     * width so it stays on the right edge, while a left-docked button keeps its x and both keep
     * their y. Both orientation branches do the same thing.
     */
    @Override
    // 监听Configuration的改变
    protected void onConfigurationChanged(Configuration newConfig) {
        super.onConfigurationChanged(newConfig);
        DisplayMetrics dm = new DisplayMetrics();
        windowManager.getDefaultDisplay().getMetrics(dm);
        screenWidth = dm.widthPixels;
        screenHeight = dm.heightPixels;
        int x = windowParams.x;
        int y = windowParams.y;
        switch (newConfig.orientation) {
            case Configuration.ORIENTATION_PORTRAIT:
                if (isRightSide == false) {
                    windowParams.x = x;
                } else {
                    windowParams.x = screenWidth;
                }
                windowParams.y = y;
                break;
            case Configuration.ORIENTATION_LANDSCAPE:
                if (isRightSide == false) {
                    windowParams.x = x;
                } else {
                    windowParams.x = screenWidth;
                }
                windowParams.y = y;
                break;
        }
        windowManager.updateViewLayout(this, windowParams);
    }

    /**
     * Runs before the view's own handling for every touch event. It cancels any pending dim so the
     * button stays opaque while touched, reloads all flags and URLs, hides disabled entries, then
     * handles the drag. Returning false lets the click listener still fire.
     */
    @Override
    // 监听触屏事件
    public boolean onTouch(View v, MotionEvent event) {
    	if(hideTask!=null){
    		hideTask.cancel();
            hideTask=null;
    	}
        fbFlag =prefs.getString("fbflag","0").trim();
        starFlag =prefs.getString("5starflag","0").trim();
        paymentFlag =prefs.getString("paymentflag","0").trim();
        serverId = prefs.getString("serverId","").trim();
        relaxFlag = prefs.getString("isRelax","0").trim();
        giftFlag = prefs.getString("giftflag","0").trim();
        logoFlag = prefs.getString("logoflag", "0").trim();
        cusFlag = prefs.getString("cusflag", "0").trim();
        payFlag = prefs.getString("payflag", "0").trim();
        userFlag = prefs.getString("userflag", "0").trim();
        
        relaxRedFlag=prefs.getString("relaxRed", "0").trim();

        loadUrl = prefs.getString("loadUrl", "").trim();
        fbUrl = prefs.getString("fbUrl","").trim();

        setLogoImage(iconView, logoFlag);

        // A flag of "0" hides its entry; no path in this class sets these entries visible again.
        if ("0".equals(paymentFlag)) {
            buyText.setVisibility(GONE);
        }
        if ("0".equals(starFlag)) {
            giftText.setVisibility(GONE);
        }
        if ("0".equals(fbFlag)) {
            fbTextView.setVisibility(GONE);
        }

        if("0".equals(relaxFlag)){
        	playGameText.setVisibility(GONE);
        }

        int lastX = 0;
        int lastY = 0;
        /**
         * 获取相对屏幕的坐标，即以屏幕左上角为原点
         */
        lastX = (int) event.getRawX();
        // Raw coordinates are relative to the screen, while getX and getY below are relative to
        // the view.
        lastY = (int) event.getRawY();
        switch (event.getAction()) {
            case MotionEvent.ACTION_DOWN:
                touchStartX = event.getX();
                touchStartY = event.getY();
                // Each press registers a listener with SdkConfig; when it reports a URL, the logo
                // and menu-icon flags are re-read and the red dots are redrawn.
                SdkConfig.getInstance().addUrlListener(new UrlListener() {
                    @Override
                    public void onUrl(String url) {
                        giftFlag = prefs.getString("giftflag", "0").trim();
                        logoFlag = prefs.getString("logoflag", "0").trim();
                        cusFlag = prefs.getString("cusflag", "0").trim();
                        payFlag = prefs.getString("payflag", "0").trim();
                        userFlag = prefs.getString("userflag", "0").trim();
                        relaxRedFlag=prefs.getString("relaxRed", "0").trim();

                        setLogoImage(iconView, logoFlag);
                        refreshFlags();
                    }
                });
                // Pressing restores full opacity in case the button had been dimmed.
                windowParams.alpha = 1.0f;
                windowManager.updateViewLayout(this, windowParams);
                isDragged = false;
                break;
            case MotionEvent.ACTION_MOVE:
                float moveX = event.getX();
                float moveY = event.getY();
                // A move of more than 3 px on either axis counts as a drag.
                if (Math.abs(touchStartX - moveX) > 3
                        || Math.abs(touchStartY - moveY) > 3) {
                    isDragged = true;

                    // The window origin is the finger position minus its offset in the view; for
                    // example, a press at (20, 30) in the view with the finger at raw (500, 800)
                    // puts the window at (480, 770).
                    windowParams.x = (int) (lastX - touchStartX);
                    windowParams.y = (int) (lastY - touchStartY);
                    windowManager.updateViewLayout(this, windowParams);
                    menuLayout.setVisibility(GONE);
                }
                break;
            case MotionEvent.ACTION_UP:
            case MotionEvent.ACTION_CANCEL:
            	// Snaps to the nearer half. With a screenWidth of 1080, an x of 600 is at or past
            	// 540 and docks at 1080 on the right, while an x of 300 docks at 0 on the left.
            	if(windowParams.x>=screenWidth/2){
            		windowParams.x = screenWidth;
                    isRightSide = true;
            	}else if(windowParams.x<screenWidth/2){
            		isRightSide = false;
                    windowParams.x = 0;
            	}
                setLogoImage(iconView, logoFlag);
                applyLayoutSide(isRightSide);
                // Re-arms the auto-dim after every release; the following layout update applies
                // the snapped x.
                scheduleHide();
                windowManager.updateViewLayout(this, windowParams);

                touchStartX = touchStartY = 0;
                break;
        }
        return false;
    }

    /**
     * Redraws four menu icons from the cached flags; the type argument picks the icon family: 1
     * gift, 2 contact, 3 account, 5 buy.
     */
    public void refreshFlags() {
        setIcon(contactText, cusFlag, "2");
        setIcon(giftText, giftFlag, "1");
        setIcon(buyText, payFlag, "5");
        setIcon(accountText, userFlag, "3");
    }


    /**
     * Chooses the red-dot drawable when flag is "1" and the plain one otherwise, keyed by a type
     * code from "1" to "5". setCompoundDrawables draws with the drawable's own bounds, so those
     * bounds are set to its minimum size first; otherwise it would draw with empty bounds.
     */
    public void setIcon(TextView text, String flag, String type) {
        Drawable img = null;
        if ("1".equals(flag)) {
            if ("1".equals(type)) {
                img = getResources().getDrawable(R.drawable.iiu_float_gift_red);
            } else if ("2".equals(type)) {
                img = getResources().getDrawable(
                        R.drawable.iiu_float_contect_red);
            } else if ("3".equals(type)) {
                img = getResources().getDrawable(R.drawable.iiu_float_man_red);
            } else if ("4".equals(type)) {
                img = getResources().getDrawable(R.drawable.iiu_relax_red);
            }else if ("5".equals(type)) {
                img = getResources().getDrawable(R.drawable.iiu_float_buy_red);
            }
        } else {
            if ("1".equals(type)) {
                img = getResources().getDrawable(R.drawable.iiu_float_gift);
            } else if ("2".equals(type)) {
                img = getResources().getDrawable(R.drawable.iiu_float_contect);
            } else if ("3".equals(type)) {
                img = getResources().getDrawable(R.drawable.iiu_float_man);
            } else if ("4".equals(type)) {
                img = getResources().getDrawable(R.drawable.iiu_relax);
            }else if ("5".equals(type)) {
                img = getResources().getDrawable(R.drawable.iiu_float_buy);
            }
        }
        img.setBounds(0, 0, img.getMinimumWidth(), img.getMinimumHeight());
        text.setCompoundDrawables(null, img, null, null);
    }


    /**
     * Beyond the logo refresh, only a change from invisible has any effect. The first such show
     * sets full opacity and arms the dim timer; later ones just make the button visible. The logo
     * red dot is re-read from preferences on every call.
     */
    public void show(){
        LogUtils.logDebug("FloatView-StartShow");
        if(this.getVisibility()!=VISIBLE){
            this.setVisibility(VISIBLE);

            if(firstShow){
                LogUtils.logDebug("FloatView Show");
                windowParams.alpha = 1.0f;
                windowManager.updateViewLayout(this, windowParams);
                scheduleHide();

                firstShow=false;
            }
        }

        logoFlag = prefs.getString("logoflag","0").trim();
        Log.d("yf_game", "logo显示红点===" + logoFlag);
        setLogoImage(iconView, logoFlag);



    }
    /**
     * 切换图标
     *
     * @param icon
     * @param flag
     *            "1"：显示红点 "0"：不显示
     */
    public void setLogoImage(ImageView icon, String flag) {
        // Resolves the drawable by name at run time; any flag other than "1", including null,
        // gives the plain logo.
        if ("1".equals(flag)) {
            icon.setImageResource(ResourceUtils.getResourceId(context,
                    "drawable", "iiu_float_logo_red"));
        } else {
            icon.setImageResource(ResourceUtils.getResourceId(context,
                    "drawable", "iiu_float_logo"));
        }
    }

    /**
     * 切换图标
     *
     * @param flag
     *            "1"：显示红点 "0"：不显示
     */
    public void setSideImage(ImageView iconView, String flag, boolean isRight) {
        // Picks one of four edge drawables by red-dot flag and docking side; the hide handler
        // calls this when the button dims.
        if ("1".equals(flag)) {
            if (isRight) {
                iconView.setImageResource(
                        ResourceUtils.getResourceId(context, "drawable", "iiu_float_right_red"));
            } else {
                iconView.setImageResource(
                        ResourceUtils.getResourceId(context, "drawable", "iiu_float_left_red"));
            }
        } else {
            if (isRight) {
                iconView.setImageResource(
                        ResourceUtils.getResourceId(context, "drawable", "iiu_float_right"));
            } else {
                iconView.setImageResource(
                        ResourceUtils.getResourceId(context, "drawable", "iiu_float_left"));
            }
        }
    }


    /**
     * Makes the button invisible, posts a hide message that dims it only if a dim is still armed,
     * and cancels the pending timer task. It is called at startup, from the close icon and the fb
     * entry, and from destroy.
     */
    public void hide() {
        Log.d("yf_game", "FloatView hide");
        this.setVisibility(GONE);
        Message msg = messageHandler.obtainMessage();
        msg.what = hideMessageId;
        messageHandler.sendMessage(msg);
        if(hideTask!=null){
            hideTask.cancel();
            hideTask=null;
        }

    }

    /**
     * Tears down in order: hides the button, removes the window, stops the timer thread, then
     * drops queued hide messages, including the one hide just posted. Dropping them keeps the
     * handler from calling updateViewLayout on a view the window manager no longer holds, which
     * would throw.
     */
    public void destroy() {
        hide();
        removeFromWindow();
        if(hideTask!=null){
            hideTask.cancel();
            hideTask=null;
        }
        if(hideTimer!=null){
            hideTimer.cancel();
            hideTimer=null;
        }
        try{
            messageHandler.removeMessages(hideMessageId);
        }catch(Exception e){ }
    }

    /**
     * removeView throws if the view is not attached, for example on a second destroy; the
     * exception is printed and ignored.
     */
    private void removeFromWindow() {
       try {
            windowManager.removeView(this);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }



    //定义UI在左边或者右边
    private void applyLayoutSide(boolean side){
        // Mirrors the layout for the docked side: icon and menu container gravity, icon scale
        // type, and the horizontal margins of four menu entries. The margins are 4, 10 and 52 dp
        // converted to pixels; at a density of 2.0 that is 8, 20 and 104 px.
        if(side){
            FrameLayout.LayoutParams iconParams  = (LayoutParams) iconView.getLayoutParams();
            iconParams.gravity = Gravity.RIGHT;
            iconView.setLayoutParams(iconParams);
            iconView.setScaleType(ImageView.ScaleType.FIT_END);

            FrameLayout.LayoutParams containerParams  = (LayoutParams) menuContainer.getLayoutParams();
            containerParams.gravity = Gravity.RIGHT;
            menuContainer.setLayoutParams(containerParams);

            int textWidthSpace = (int) TypedValue.applyDimension(
                    TypedValue.COMPLEX_UNIT_DIP, 4,
                    context.getResources().getDisplayMetrics());
            int leftWidthSpace = (int) TypedValue.applyDimension(
                    TypedValue.COMPLEX_UNIT_DIP, 10,
                    context.getResources().getDisplayMetrics());
            int rightWidthSpace = (int) TypedValue.applyDimension(
                    TypedValue.COMPLEX_UNIT_DIP, 52,
                    context.getResources().getDisplayMetrics());

            //tv_account
            LinearLayout.LayoutParams textAccountParams = (LinearLayout.LayoutParams)accountText.getLayoutParams();
            textAccountParams.rightMargin=textWidthSpace;
            textAccountParams.leftMargin=leftWidthSpace;
            accountText.setLayoutParams(textAccountParams);

            //tv_float_gift
            LinearLayout.LayoutParams textGiftParams = (LinearLayout.LayoutParams)giftText.getLayoutParams();
            textGiftParams.rightMargin=textWidthSpace;
            textGiftParams.leftMargin=textWidthSpace;
            giftText.setLayoutParams(textGiftParams);

            //tv_float_context
            LinearLayout.LayoutParams textContactParams = (LinearLayout.LayoutParams)contactText.getLayoutParams();
            // onTouch hides buy when paymentFlag is "0", so contact then takes the 52 dp right
            // margin that buy would otherwise have.
            if("0".equals(paymentFlag)){
                textContactParams.rightMargin=rightWidthSpace;
            }else{
                textContactParams.rightMargin=textWidthSpace;
            }
            textContactParams.leftMargin=textWidthSpace;
            contactText.setLayoutParams(textContactParams);

            //tv_float_buy
            LinearLayout.LayoutParams textBuyParams = (LinearLayout.LayoutParams)buyText.getLayoutParams();
            textBuyParams.rightMargin=rightWidthSpace;
            textBuyParams.leftMargin=textWidthSpace;
            buyText.setLayoutParams(textBuyParams);
        }else{
            FrameLayout.LayoutParams iconParams  = (LayoutParams) iconView.getLayoutParams();
            // Only the left branch clears the icon margins.
            iconParams.setMargins(0,0,0,0);
            iconParams.gravity = Gravity.LEFT;
            iconView.setLayoutParams(iconParams);
            iconView.setScaleType(ImageView.ScaleType.FIT_START);

            FrameLayout.LayoutParams containerParams  = (LayoutParams) menuContainer.getLayoutParams();
            containerParams.gravity = Gravity.LEFT;
            menuContainer.setLayoutParams(containerParams);

            int textWidthSpace = (int) TypedValue.applyDimension(
                    TypedValue.COMPLEX_UNIT_DIP, 4,
                    context.getResources().getDisplayMetrics());
            int leftWidthSpace = (int) TypedValue.applyDimension(
                    TypedValue.COMPLEX_UNIT_DIP, 10,
                    context.getResources().getDisplayMetrics());
            int rightWidthSpace = (int) TypedValue.applyDimension(
                    TypedValue.COMPLEX_UNIT_DIP, 52,
                    context.getResources().getDisplayMetrics());

            //tv_account
            LinearLayout.LayoutParams textAccountParams = (LinearLayout.LayoutParams)accountText.getLayoutParams();
            textAccountParams.rightMargin=textWidthSpace;
            // On the left side the 52 dp gap goes on the left of account and contact instead.
            textAccountParams.leftMargin=rightWidthSpace;
            accountText.setLayoutParams(textAccountParams);

            //tv_float_gift
            LinearLayout.LayoutParams textGiftParams = (LinearLayout.LayoutParams)giftText.getLayoutParams();
            textGiftParams.rightMargin=textWidthSpace;
            textGiftParams.leftMargin=textWidthSpace;
            giftText.setLayoutParams(textGiftParams);

            //tv_float_context
            LinearLayout.LayoutParams textContactParams = (LinearLayout.LayoutParams)contactText.getLayoutParams();
            textContactParams.rightMargin=textWidthSpace;
            textContactParams.leftMargin=rightWidthSpace;
            contactText.setLayoutParams(textContactParams);

            //tv_float_buy
            LinearLayout.LayoutParams textBuyParams = (LinearLayout.LayoutParams)buyText.getLayoutParams();
            textBuyParams.rightMargin=leftWidthSpace;
            textBuyParams.leftMargin=textWidthSpace;
            buyText.setLayoutParams(textBuyParams);
        }

    }

    /**
     * Created with the constructing thread's Looper, so messages posted by the timer are handled
     * on that thread. A hide message dims the button to 0.7 alpha, shows the side icon, reapplies
     * the side layout and closes the menu, but only once per scheduleHide because it clears
     * hidePending.
     */
    final Handler messageHandler = new Handler() {
        public void handleMessage(Message msg) {

            switch (msg.what) {
                case hideMessageId:
                	if(hidePending){
                		hidePending=false;
                        if(isRightSide){
                            setSideImage(iconView, logoFlag, true);
                        }else{
                            setSideImage(iconView, logoFlag, false);
                        }

                        windowParams.alpha = 0.7f;
                		windowManager.updateViewLayout(FloatView.this, windowParams);

                		applyLayoutSide(isRightSide);
                		menuLayout.setVisibility(GONE);
                	}
                	
                	
                    break;
                case firstShowMessageId:
                    firstShow=false;
                    break;
            }
            super.handleMessage(msg);
        }
    };


}
