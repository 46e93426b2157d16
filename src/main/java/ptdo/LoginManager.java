/*
 * Drives a game's account login. It builds seven full-screen dialogs, posts their input as form
 * data to URLs held by SdkConfig, and turns each server reply into either the next dialog or a
 * final LoginListener callback. The constructor runs initDialogs and then initConfig, whose
 * autoLogin either reports a stored session at once or leaves the entry dialog up. Most replies
 * pass through handleLoginCallback, which stores the session in the "LoginCount" preferences and
 * may ask for phone binding or identity verification before onLoginSuccessful fires. A Handler
 * carries UI work: older replies arrive as numbered messages, and three timers feed one-step
 * countdowns for the "get code" buttons.
 */
package ptdo;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.SharedPreferences;
import android.content.SharedPreferences.Editor;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.annotation.NonNull;

import com.taptap.sdk.compliance.TapTapCompliance;
import com.taptap.sdk.compliance.TapTapComplianceCallback;
import com.taptap.sdk.core.TapTapEvent;
import com.taptap.sdk.kit.internal.callback.TapTapCallback;
import com.taptap.sdk.kit.internal.exception.TapTapException;
import com.taptap.sdk.login.TapTapAccount;
import com.taptap.sdk.login.TapTapLogin;
import com.dalnezo.gp.UILogin.MProgressWheel;
import com.dalnezo.usdklib.R;

import evtanex.LoginListener;
import evtanex.Marker;

import java.util.HashMap;
import java.util.Map;
import java.util.Objects;
import java.util.Timer;
import java.util.TimerTask;
import java.util.regex.Pattern;

import okhttp3.Call;

import org.json.JSONException;
import org.json.JSONObject;

import app.util.AesCipher;
import app.util.AppFlyerHelper;
import app.util.ClickGuard;
import app.util.HttpCallback;
import app.util.HttpUtil;
import app.util.LogUtils;
import app.util.ResourceUtils;
import app.util.SdkConfig;
import app.util.ToastHelper;

/**
 * Also a click listener for views matched by resource name in onClick; the dialogs built in
 * initDialogs do not register this object and use their own anonymous listeners instead.
 */
public class LoginManager implements View.OnClickListener {
    public TextView phoneCodeLoginLink;
    public TextView phoneLoginButton;
    public ImageView passwordBackButton;
    /**
     * Device id copied from SdkConfig by initConfig; only guestLogin sends it, as "Uuid", while
     * the phone flows read SdkConfig's deviceId directly.
     */
    private String uuid;
    /**
     * gameId and clientKey are copies taken in initConfig and used by handler case 1,
     * loginWithUsername and guestLogin; the phone, binding and identity requests read SdkConfig
     * directly instead.
     */
    private String gameId;
    private String configToken;
    private String clientKey;
    /**
     * Static, so these are shared by every LoginManager: constructing another one replaces the
     * activity and listener, and its initDialogs replaces all seven dialogs for old and new
     * instances alike.
     */
    private static Activity activity;
    private static LoginListener loginListener;
    private static Dialog loginDialog;
    private static Dialog usernameLoginDialog;
    private static Dialog usernameRegDialog;
    private static Dialog phoneRegDialog;
    private static Dialog bindPhoneDialog;
    private static Dialog verifyCardDialog;
    private static Dialog verifySuccessDialog;
    /**
     * prefs first points at the "LoginCount" file in initDialogs and is switched to "MyCount" by
     * initConfig, so restoreInputs reads "LoginCount" while loginWithUsername later writes
     * "MyCount". loginPrefs always stays on "LoginCount" and carries the session keys paysdkUid,
     * payage, payisVerify, bind_mobile, LoginType, phone and tapSdkUid.
     */
    private SharedPreferences prefs, loginPrefs;
    /**
     * Filled from the server's Sdkuid by handleLoginResponse, handleLoginCallback and
     * handleVerifyResponse; handler case 100 reads it.
     */
    private String sdkUid;
    /**
     * Set by loginWithUsername; handler case 1 sends these same values.
     */
    private String username, password;
    private String isVerify;
    private String content;
    /**
     * title, url, isOpen and buttonText come from a successful handleLoginResponse and are read by
     * handler case 100; age is set by handleLoginCallback and handleVerifyResponse.
     */
    private String title, url, isOpen, buttonText, age;
    /**
     * Read once in the constructor from "isHasOpenLuanch" in "LoginCount", giving "0" when the key
     * is absent.
     */
    public String hasOpenedLaunch;

    public Button noBindButton;
    public EditText verifyNameInput;
    public EditText verifyCardInput;
    public ImageView tapTapLoginButton;
    public ImageView phoneRegBackButton;
    public TextView passwordLoginLink;
    public Button phoneRegGetCodeButton;
    public EditText phoneRegPhoneInput;
    public ImageView regSubmitButton;
    public ImageView usernameRegSubmitButton;
    public Button bindGetCodeButton;
    public EditText bindCodeInput;
    public ImageView bindBackButton;
    public Button bindSubmitButton;
    public ImageView regBackButton;
    public EditText bindPhoneInput;
    public Button verifySubmitButton;
    public Button verifyButton;
    public Button logoutButton;


    /**
     * messageHandler is created with the instance and binds to the Looper of the constructing
     * thread, so construction belongs on the thread that owns the activity's views.
     */
    public LoginManager(Activity activity, LoginListener loginListener,
                        Marker resultListener) {

        // The static fields are assigned before the null check, so even a rejected call replaces
        // the activity and listener that other instances share.
        LoginManager.loginListener = loginListener;
        LoginManager.activity = activity;
        this.resultListener = resultListener;

        // Without a listener the constructor returns before any dialog or preference is set up,
        // leaving loginPrefs null and nothing on screen.
        if (loginListener == null) {
            LogUtils.logDebug("mOnLoginListener 监听失败");
            return;
        }
        loginPrefs = activity.getSharedPreferences("LoginCount",
                Context.MODE_PRIVATE);
        hasOpenedLaunch = loginPrefs.getString("isHasOpenLuanch", "0");
        LogUtils.logDebug("isHasOpenLuanch==" + hasOpenedLaunch);

        // initDialogs has to come first: it calls SdkConfig.init and creates the dialogs that
        // autoLogin, reached through initConfig, shows or dismisses.
        initDialogs();

        initConfig();
    }

    public Button usernameRegButton;
    public EditText phoneLoginPasswordInput;
    public Button usernameLoginButton;

    private MProgressWheel progressWheel;
    private LinearLayout progressContainer;
    public EditText usernameRegPhoneInput;

    public EditText usernameRegPwdInput;
    public EditText phoneLoginInput;
    public EditText usernameRegCodeInput;
    public Button usernameRegGetCodeButton;
    public  EditText phoneRegCodeInput;

    // 登录结果消息，解析服务器返回后发给 messageHandler
    private Message resultMessage;

    private ShareType shareType = ShareType.NONE;

    /**
     * Copies game settings out of SdkConfig, which initDialogs has already initialised, and ends
     * by calling autoLogin.
     */
    private void initConfig() {
        // Replaces the "LoginCount" handle that initDialogs set; from here on prefs refers to the
        // "MyCount" file.
        prefs = activity.getSharedPreferences("MyCount",
                Context.MODE_PRIVATE);
        gameId = SdkConfig.getInstance().gameId;
        configToken = SdkConfig.getInstance().configToken;
        clientKey = SdkConfig.getInstance().clientKey;
        LogUtils.logDebug("GAME_ID:" + gameId);

        uuid = SdkConfig.getInstance().deviceId;

        // Kept as the last step, since autoLogin may report success to the listener immediately.
        autoLogin();
    }

    /**
     * Every dialog built here is full screen, animated, titleless, pans for the soft keyboard and
     * is not cancelable, so the user leaves a screen only through its own buttons. Layouts and
     * styles are found by name through ResourceUtils, view ids through R.id.
     */
    public void initDialogs() {
        prefs = activity.getSharedPreferences("LoginCount",
                Activity.MODE_PRIVATE);

        // SdkConfig is initialised before anything reads gameId, clientKey, deviceId or the
        // request URLs from it.
        SdkConfig.getInstance().init(activity);

        // Entry dialog, holding the TapTap button and the phone button.
        loginDialog = new Dialog(activity, ResourceUtils.getResourceId(activity,
                "style", "Dialog_Fullscreen"));
        loginDialog.getWindow().getAttributes().windowAnimations = ResourceUtils
                .getResourceId(activity, "style", "dialogAnim");
        loginDialog
                .getWindow()
                .setSoftInputMode(
                        WindowManager.LayoutParams.SOFT_INPUT_ADJUST_PAN
                                | WindowManager.LayoutParams.SOFT_INPUT_STATE_HIDDEN);
        // requestWindowFeature must run before setContentView, because Android rejects window
        // features requested after content is added; each dialog below keeps the same order.
        loginDialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        loginDialog.setContentView(ResourceUtils.getResourceId(activity, "layout",
                "dialog_login_user"));
        loginDialog.setCancelable(false);

        phoneLoginButton = loginDialog.findViewById(R.id.btn_phone_login);
        tapTapLoginButton = loginDialog.findViewById(R.id.btn_tatap_login);
        // Shown before autoLogin runs; autoLogin dismisses it again when a saved session is found.
        loginDialog.show();
        tapTapLoginButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                // The login type is saved first so getLoginType reads "taptap" when the reply
                // later reaches handleLoginCallback.
                saveLoginType("taptap");
                tapTapLogin();
            }
        });

        phoneLoginButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Recording "phone" here is what later lets handleLoginCallback show
                // verifySuccessDialog to an unverified user; for "taptap" that branch shows
                // nothing.
                saveLoginType("phone");
                loginDialog.dismiss();
                phoneRegDialog.show();
            }
        });


        // Phone number plus SMS code login screen; its submit goes to loginWithPhoneCode and its
        // code button to sendLoginCode.
        phoneRegDialog = new Dialog(activity, ResourceUtils.getResourceId(activity,
                "style", "Dialog_Fullscreen"));
        phoneRegDialog.getWindow().getAttributes().windowAnimations = ResourceUtils
                .getResourceId(activity, "style", "dialogAnim");
        phoneRegDialog
                .getWindow()
                .setSoftInputMode(
                        WindowManager.LayoutParams.SOFT_INPUT_ADJUST_PAN
                                | WindowManager.LayoutParams.SOFT_INPUT_STATE_HIDDEN);
        phoneRegDialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        phoneRegDialog.setContentView(ResourceUtils.getResourceId(activity, "layout",
                "dialog_login_phone_reg"));
        phoneRegDialog.setCancelable(false);

        phoneRegPhoneInput = phoneRegDialog.findViewById(R.id.user_phone_reg);
        phoneRegCodeInput = phoneRegDialog.findViewById(R.id.user_phone_code);

        regSubmitButton = phoneRegDialog.findViewById(R.id.user_btn_reg);
        phoneRegBackButton = phoneRegDialog.findViewById(R.id.btn_back);
        phoneRegGetCodeButton = phoneRegDialog.findViewById(R.id.use_get_code);

        // Switches to the phone-password screen, keeping the code screen's input for a later
        // return.
        passwordLoginLink = phoneRegDialog.findViewById(R.id.btn_user_paw_login);
        passwordLoginLink.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                phoneRegDialog.dismiss();
                usernameLoginDialog.show();
            }
        });

        regSubmitButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // 手机号验证码登录
                loginWithPhoneCode();
            }
        });
        // Back returns to the entry dialog.
        phoneRegBackButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                phoneRegDialog.dismiss();
                loginDialog.show();
            }
        });


        phoneRegGetCodeButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // 在这里处理获取验证码按钮的点击事件
                LogUtils.logDebug("发送验证码");
                sendLoginCode(); // 调用获取验证码的函数
            }
        });

        // Phone-password login screen, reached from the code screen.
        usernameLoginDialog = new Dialog(activity, ResourceUtils.getResourceId(activity,
                "style", "Dialog_Fullscreen"));
        usernameLoginDialog.getWindow().getAttributes().windowAnimations = ResourceUtils
                .getResourceId(activity, "style", "dialogAnim");
        usernameLoginDialog
                .getWindow()
                .setSoftInputMode(
                        WindowManager.LayoutParams.SOFT_INPUT_ADJUST_PAN
                                | WindowManager.LayoutParams.SOFT_INPUT_STATE_HIDDEN);
        usernameLoginDialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        usernameLoginDialog.setContentView(ResourceUtils.getResourceId(activity, "layout",
                "dialog_username_login"));
        usernameLoginDialog.setCancelable(false);


        // Both pairs of lookups use the same ids, so phoneLoginInput and usernameInput are one
        // EditText, and likewise the two password fields; restoreInputs therefore pre-fills
        // exactly what loginWithPhonePassword reads.
        phoneLoginInput = usernameLoginDialog.findViewById(R.id.username);
        phoneLoginPasswordInput = usernameLoginDialog.findViewById(R.id.user_pwd);
        usernameInput = usernameLoginDialog.findViewById(R.id.username);
        passwordInput = usernameLoginDialog.findViewById(R.id.user_pwd);
        usernameRegButton = usernameLoginDialog.findViewById(R.id.reg_btn);
        usernameLoginButton = usernameLoginDialog.findViewById(R.id.login_btn);

        passwordBackButton = usernameLoginDialog.findViewById(R.id.btn_user_paw_back);

        phoneCodeLoginLink = usernameLoginDialog.findViewById(R.id.btn_phone_code_login);

        // Opens the registration screen in place of the login screen.
        usernameRegButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // 在这里处理注册按钮的点击事件
                usernameLoginDialog.dismiss(); // 隐藏当前对话框
                usernameRegDialog.show(); // 显示注册对话框
            }
        });

        passwordBackButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                usernameLoginDialog.dismiss();
                loginDialog.show();
            }
        });
        // Submits through loginWithPhonePassword, which validates the fields before any request.
        usernameLoginButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // 在这里处理登录按钮的点击事件
                loginWithPhonePassword();
            }
        });
        // Back to SMS-code login, keeping whatever was typed there.
        phoneCodeLoginLink.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // 在这里处理短信验证码登录链接的点击事件
                // 隐藏当前对话框

                usernameLoginDialog.dismiss();

                // 显示手机号注册和登录对话框
                phoneRegDialog.show();
            }
        });

        // Registration screen with phone, password and SMS code, sent by registerWithPhone.
        usernameRegDialog = new Dialog(activity, ResourceUtils.getResourceId(activity,
                "style", "Dialog_Fullscreen"));
        usernameRegDialog.getWindow().getAttributes().windowAnimations = ResourceUtils
                .getResourceId(activity, "style", "dialogAnim");
        usernameRegDialog
                .getWindow()
                .setSoftInputMode(
                        WindowManager.LayoutParams.SOFT_INPUT_ADJUST_PAN
                                | WindowManager.LayoutParams.SOFT_INPUT_STATE_HIDDEN);
        usernameRegDialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        usernameRegDialog.setContentView(ResourceUtils.getResourceId(activity, "layout",
                "dialog_username_reg"));
        usernameRegDialog.setCancelable(false);

        regBackButton = usernameRegDialog.findViewById(R.id.btn_reg_back);
        usernameRegPhoneInput = usernameRegDialog.findViewById(R.id.user_reg_phone);
        usernameRegPwdInput = usernameRegDialog.findViewById(R.id.user_reg_pwd);
        usernameRegCodeInput = usernameRegDialog.findViewById(R.id.user_reg_phone_code);
        usernameRegGetCodeButton = usernameRegDialog.findViewById(R.id.use_reg_get_code);
        usernameRegSubmitButton = usernameRegDialog.findViewById(R.id.user_reg_btn);


        regBackButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // 在这里处理返回按钮的点击事件
                usernameRegDialog.dismiss(); // 隐藏当前对话框
                usernameLoginDialog.show(); // 显示用户登录对话框
            }
        });
        // The code for registration is requested separately from the login code and has its own
        // countdown.
        usernameRegGetCodeButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // 在这里处理获取验证码按钮的点击事件
                LogUtils.logDebug("发送账号密码注册验证码");
                sendRegisterCode(); // 调用获取验证码的函数
            }
        });

        usernameRegSubmitButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // 在这里处理注册按钮的点击事件
                registerWithPhone(); // 调用注册的函数
            }
        });


        // Binding screen, shown by handleLoginCallback when the server reports bind_mobile "0"; it
        // requests the code with sendBindCode and submits with bindPhone.
        bindPhoneDialog = new Dialog(activity, ResourceUtils.getResourceId(activity,
                "style", "Dialog_Fullscreen"));
        bindPhoneDialog.getWindow().getAttributes().windowAnimations = ResourceUtils
                .getResourceId(activity, "style", "dialogAnim");
        bindPhoneDialog
                .getWindow()
                .setSoftInputMode(
                        WindowManager.LayoutParams.SOFT_INPUT_ADJUST_PAN
                                | WindowManager.LayoutParams.SOFT_INPUT_STATE_HIDDEN);
        bindPhoneDialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        bindPhoneDialog.setContentView(ResourceUtils.getResourceId(activity, "layout",
                "dialog_login_phone"));
        bindPhoneDialog.setCancelable(false);


        bindPhoneInput = bindPhoneDialog.findViewById(R.id.user_phone_bind);
        bindCodeInput = bindPhoneDialog.findViewById(R.id.phone_code);
        noBindButton = bindPhoneDialog.findViewById(R.id.no_btn_bind);
        bindSubmitButton = bindPhoneDialog.findViewById(R.id.user_btn_bind);
        bindGetCodeButton = bindPhoneDialog.findViewById(R.id.send_code);
        bindBackButton = bindPhoneDialog.findViewById(R.id.bind_back);
        bindSubmitButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // 在这里处理绑定按钮的点击事件
                bindPhone(); // 调用绑定手机的函数
            }
        });

        // Skipping the binding completes the login from the session that saveLoginInfo stored just
        // before this dialog was shown, without contacting the server.
        noBindButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Both dialogs are closed before the listener runs so the game gets the screen
                // back.
                loginDialog.dismiss();
                bindPhoneDialog.dismiss();
                // These keys are written by saveLoginInfo; if any is absent the listener receives
                // an empty string for it.
                String zeUid = loginPrefs.getString("paysdkUid", "");
                String age = loginPrefs.getString("payage", "");
                String isVerify = loginPrefs.getString("payisVerify", "");
                setTapUserId(zeUid);
                SdkConfig.getInstance().setSdkUid(activity, zeUid);
                loginListener.onLoginSuccessful(zeUid, age, isVerify);
            }
        });

        // Back leads to the entry dialog, not to the screen the user logged in from.
        bindBackButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                //  在这里处理返回按钮的点击事件
                bindPhoneDialog.dismiss(); // 隐藏当前对话框
                loginDialog.show(); // 显示登录对话框
            }
        });

        bindGetCodeButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // 在这里处理获取验证码按钮的点击事件
                LogUtils.logDebug("发送验证码");
                sendBindCode(); // 调用获取验证码的函数
            }
        });


        // Identity screen with name and ID card number, sent by submitIdentityVerify.
        verifyCardDialog = new Dialog(activity, ResourceUtils.getResourceId(activity,
                "style", "Dialog_Fullscreen"));
        verifyCardDialog.getWindow().getAttributes().windowAnimations = ResourceUtils
                .getResourceId(activity, "style", "dialogAnim");
        verifyCardDialog
                .getWindow()
                .setSoftInputMode(
                        WindowManager.LayoutParams.SOFT_INPUT_ADJUST_PAN
                                | WindowManager.LayoutParams.SOFT_INPUT_STATE_HIDDEN);
        verifyCardDialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        verifyCardDialog.setContentView(ResourceUtils.getResourceId(activity, "layout",
                "dialog_login_verify_card"));
        verifyCardDialog.setCancelable(false);

        verifySubmitButton = verifyCardDialog.findViewById(R.id.user_verify_btn);
        verifyNameInput = verifyCardDialog.findViewById(R.id.user_verify_username);
        verifyCardInput = verifyCardDialog.findViewById(R.id.user_verify_card);
        verifySubmitButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // 在这里处理提交实名认证按钮的点击事件
                submitIdentityVerify(); // 调用提交实名认证的函数
            }
        });


        // Prompt shown to unverified phone users: one button opens the identity screen, the other
        // returns to the entry dialog while the stored session keys stay as they are.
        verifySuccessDialog = new Dialog(activity, ResourceUtils.getResourceId(activity,
                "style", "Dialog_Fullscreen"));
        verifySuccessDialog.getWindow().getAttributes().windowAnimations = ResourceUtils
                .getResourceId(activity, "style", "dialogAnim");
        verifySuccessDialog
                .getWindow()
                .setSoftInputMode(
                        WindowManager.LayoutParams.SOFT_INPUT_ADJUST_PAN
                                | WindowManager.LayoutParams.SOFT_INPUT_STATE_HIDDEN);
        verifySuccessDialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        verifySuccessDialog.setContentView(ResourceUtils.getResourceId(activity, "layout",
                "dialog_login_success_verify"));
        verifySuccessDialog.setCancelable(false);

        verifyButton = verifySuccessDialog.findViewById(R.id.btn_verify);
        logoutButton = verifySuccessDialog.findViewById(R.id.btn_logout);

        verifyButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                verifySuccessDialog.dismiss(); // 隐藏当前对话框
                verifyCardDialog.show(); // 显示实名认证对话框
            }
        });

        logoutButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                verifySuccessDialog.dismiss(); // 隐藏当前对话框
                loginDialog.show(); // 显示登录对话框
            }
        });

        // Runs last because it writes into usernameInput and passwordInput, which are only looked
        // up above.
        restoreInputs();
    }

    public void restoreInputs() {
        // The "key" entry selects which stored pair fills the fields: "1" (written by
        // loginWithUsername) uses userloginname and userloginpassword, "2" registname and
        // registpassword, "3" zeName and guestpassword, "4" fbbindname and fbbindpassword. Any
        // other value, including a missing key, leaves the fields untouched.
        String type = prefs.getString("key", "");
        if ("1".equals(type)) {
            usernameInput.setText(prefs.getString("userloginname", ""));
            passwordInput.setText(prefs.getString("userloginpassword", ""));
        } else if ("2".equals(type)) {
            usernameInput.setText(prefs.getString("registname", ""));
            passwordInput.setText(prefs.getString("registpassword", ""));
        } else if ("3".equals(type)) {
            usernameInput.setText(prefs.getString("zeName", ""));
            passwordInput.setText(prefs.getString("guestpassword", ""));
        } else if ("4".equals(type)) {
            usernameInput.setText(prefs.getString("fbbindname", ""));
            passwordInput.setText(prefs.getString("fbbindpassword", ""));
        } else {
            return;
        }
    }

    /**
     * A stored session counts only when paysdkUid is non-empty and payisVerify is not "0". With
     * paysdkUid "u1" and payisVerify "1" the listener gets ("u1", payage, "1") at once; with
     * payisVerify "0" the login dialog is shown again. A missing payisVerify reads as "", which is
     * not "0", so that case also logs in.
     */
    private void autoLogin() {
        String sdkUid = loginPrefs.getString("paysdkUid", "");
        String isVerify = loginPrefs.getString("payisVerify", "");
        LogUtils.logDebug("initAutoLogin SdkUid===" + sdkUid);
        if (Objects.equals(sdkUid, "") || sdkUid == null || Objects.equals(isVerify, "0") || isVerify == null
        ) {
            LogUtils.logDebug("initAutoLogin 唤起登录窗口===");
            loginDialog.show();
        } else {
            String age = loginPrefs.getString("payage", "");
            String bindMobile = loginPrefs.getString("bind_mobile", "");
            LogUtils.logDebug("initAutoLogin 已经登录隐藏窗口===");
            // Closes every dialog the entry flow may have opened before handing control to the
            // game.
            loginDialog.dismiss();
            phoneRegDialog.dismiss();
            verifySuccessDialog.dismiss();
            bindPhoneDialog.dismiss();

            // The id goes to TapTapEvent before onLoginSuccessful, the same order every other
            // success path uses.
            setTapUserId(sdkUid);
            loginListener.onLoginSuccessful(sdkUid, age, isVerify);

        }


    }


    /**
     * Countdown pair for the SMS-login button: the task only posts message 112, so tickLoginCode
     * itself runs on messageHandler's thread, where the button may be changed.
     */
    Timer loginCodeTimer = new Timer();
    TimerTask loginCodeTask = new TimerTask() {
        @Override
        public void run() {
            Message message = new Message();
            message.what = 112;
            messageHandler.sendMessage(message);
        }
    };

    /**
     * Message numbers: 1 starts a username login, 100 finishes one, 101 to 111 show error toasts,
     * 112 to 114 tick the three countdowns, and every other number shows the contact-service
     * toast. Built without a Looper argument, it uses the Looper of the thread that constructs
     * this object.
     */
    Handler messageHandler = new Handler() {

        @Override
        public void handleMessage(Message msg) {
            switch (msg.what) {
                // 400 is accepted and ignored.
                case 400:
                    break;
                // Posts the username and password fields as they are, without encryptPassword or
                // Sdktype, and hands the reply to handleLoginResponse.
                case 1:
                    progressContainer.setVisibility(View.VISIBLE);
                    hideProgress();
                    // With no gameId the request is not sent.
                    if (gameId == null) {
                        Toast.makeText(activity, 401 + "",
                                Toast.LENGTH_SHORT);
                        return;
                    }
                    Map<String, String> params = new HashMap<>();
                    params.put("Ugameid", gameId);
                    params.put("Ugamekey", clientKey);
                    params.put("Username", username);
                    params.put("Password", password);

                    HttpUtil.post(SdkConfig.getInstance().loginUrl, params, new HttpCallback() {
                        @Override
                        public void onFailure(Call call, Exception e, int resposeCode) {
                            onLoginError(e.toString());
                        }

                        @Override
                        public void onSuccess(String json, int resposeCode) {
                            handleLoginResponse(json);
                        }
                    });
                    break;
                // Finishes a login parsed by handleLoginResponse: records the uid with
                // AppFlyerHelper and SdkConfig, then either shows the server popup (isOpen "1") or
                // closes the entry dialog and stores the session. The age and isVerify saved here
                // are whatever earlier replies left in the fields, since handleLoginResponse does
                // not set them.
                case 100: {
                    AppFlyerHelper.getInstance().login(activity.getApplicationContext(), sdkUid, "Ugame");
                    SdkConfig.getInstance().setSdkUid(activity, sdkUid);
                    if ("1".equals(isOpen)) {
                        SdkConfig.getInstance().showPopup(activity, url, buttonText, content, title);
                    } else {
                        loginDialog.dismiss();
                        saveLoginInfo(sdkUid, age, isVerify);
                    }
                    Toast.makeText(activity, ResourceUtils.getResourceId(activity, "string", "login_success"),
                            Toast.LENGTH_SHORT).show();
                    break;
                }

                // Error toasts 101 to 111 are chosen from the server Code by handleLoginResponse
                // and handleGuestResponse; for example Code "110" becomes message 102 and shows
                // the "incorrectpw" string.
                case 101: {
                    Toast.makeText(activity, ResourceUtils.getResourceId(activity, "string", "exsituname"),
                            Toast.LENGTH_SHORT).show();
                    break;
                }

                case 102: {
                    Toast.makeText(activity, ResourceUtils.getResourceId(activity, "string", "incorrectpw"),
                            Toast.LENGTH_SHORT).show();
                    break;
                }

                case 103: {
                    Toast.makeText(activity, ResourceUtils.getResourceId(activity, "string", "notexsituname"),
                            Toast.LENGTH_SHORT).show();
                    break;
                }

                case 104: {
                    Toast.makeText(activity, ResourceUtils.getResourceId(activity, "string", "vistornotexsit"),
                            Toast.LENGTH_SHORT).show();
                    break;
                }

                case 105: {
                    Toast.makeText(activity, ResourceUtils.getResourceId(activity, "string", "vistorhadbind"),
                            Toast.LENGTH_SHORT).show();
                    break;
                }

                case 106: {
                    Toast.makeText(activity, ResourceUtils.getResourceId(activity, "string", "emailhadbind"),
                            Toast.LENGTH_SHORT).show();
                    break;
                }

                case 107: {
                    Toast.makeText(activity, ResourceUtils.getResourceId(activity, "string", "acchadbindemail"),
                            Toast.LENGTH_SHORT).show();
                    break;
                }

                case 108: {
                    Toast.makeText(activity, ResourceUtils.getResourceId(activity, "string", "emailnotbind"),
                            Toast.LENGTH_SHORT).show();
                    break;
                }

                case 109: {
                    Toast.makeText(activity, ResourceUtils.getResourceId(activity, "string", "sendemailfail"),
                            Toast.LENGTH_SHORT).show();
                    break;
                }

                case 111: {
                    Toast.makeText(activity, ResourceUtils.getResourceId(activity, "string", "invaliduname"),
                            Toast.LENGTH_SHORT).show();
                    break;
                }
                // Timer ticks, arriving about every 900 ms once the matching countdown has been
                // started.
                case 112:
                    tickLoginCode();
                    break;
                case 113:
                    tickBindCode();
                    break;
                case 114:
                    tickRegisterCode();
                    break;
                // Also reached for 203, which both response parsers send for an empty reply.
                default:
                    Toast.makeText(activity, ResourceUtils.getResourceId(activity, "string", "contactcustomservice"),
                            Toast.LENGTH_SHORT).show();
                    break;
            }

        }

    };


    /**
     * Reached from the btn_login click in onClick. The typed values are stored in prefs under key
     * "1" before validation, so even blank input is saved.
     */
    private void loginWithUsername() {
        username = usernameInput.getText().toString().trim();
        password = passwordInput.getText().toString().trim();

        Editor shared = prefs.edit();
        shared.putString("userloginname", username);
        shared.putString("userloginpassword", password);
        shared.putString("key", "1");
        shared.commit();

        // The single | evaluates both checks; either field blank shows one toast and sends
        // nothing.
        if (SdkConfig.isBlank(username) | SdkConfig.isBlank(password)) {
            Toast.makeText(activity, ResourceUtils.getResourceId(activity, "string", "username_pwd_not_null"),
                    Toast.LENGTH_SHORT).show();
        } else {
            HashMap<String, String> params = new HashMap<>();
            params.put("Ugameid", gameId);
            params.put("Ugamekey", clientKey);
            params.put("Username", username);
            // encryptPassword yields "" if the cipher throws, and that empty value is what the
            // server then receives.
            params.put("Password", encryptPassword(password));
            params.put("Sdktype", "0");

            // The reply goes through handleLoginResponse and the handler rather than
            // handleLoginCallback, so this path never opens the binding or identity dialogs.
            HttpUtil.post(SdkConfig.getInstance().loginUrl, params, new HttpCallback() {
                @Override
                public void onFailure(Call call, Exception e, int resposeCode) {
                    onLoginError(e.toString());
                }

                @Override
                public void onSuccess(String json, int resposeCode) {
                    handleLoginResponse(json);
                }
            });
        }
    }


    /**
     * Reached from the img_guest click; identifies the player by device id and app version alone
     * and passes the reply to handleGuestResponse.
     */
    private void guestLogin() {
        HashMap<String, String> params = new HashMap<>();
        params.put("Ugameid", gameId);
        params.put("Ugamekey", clientKey);
        params.put("Uuid", uuid);
        params.put("version", SdkConfig.getVersion(activity));
        params.put("Sdktype", "0");

        HttpUtil.post(SdkConfig.getInstance().guestUrl, params,
                new HttpCallback() {
                    @Override
                    public void onFailure(Call call, Exception e, int resposeCode) {
                        onLoginError(e.toString());
                    }

                    @Override
                    public void onSuccess(String json, int resposeCode) {
                        handleGuestResponse(json);
                        LogUtils.logInfo("游客登录="+json);
                    }
                });

    }

    private EditText usernameInput;
    private EditText passwordInput;

    /**
     * Optional sign followed by digits only: a countdown label such as "60" matches and the idle
     * label "获取验证码" does not, which is how the send methods tell that a countdown is running.
     */
    private static final Pattern PATTERN = Pattern.compile("^[-\\+]?[\\d]*$");

    /***
     * 判断是否是数字
     */
    public static boolean isNumeric(String strNum) {
        return PATTERN.matcher(strNum).matches();
    }


    private Marker resultListener;

    /**
     * Shared reply handler for phone-code login, phone-password login, registration, binding and
     * the TapTap age upload. On Status "1" it stores the session and picks the next step:
     * bind_mobile "0" opens the binding dialog; otherwise isVerify "1" completes the login;
     * otherwise only a "phone" login type shows the identity prompt. Any other Status shows the
     * server's msg.
     */
    public void handleLoginCallback(String json) {
        LogUtils.logDebug("login_callback==" + json);
        // An empty reply is dropped without any feedback to the user or the listener.
        if (TextUtils.isEmpty(json)) {
            return;
        }
        try {

            JSONObject jsonObject = new JSONObject(json);
            // getString throws JSONException for a missing key, so a reply lacking Code, Sdkuid,
            // age, bind_mobile or isVerify stops here and is only logged.
            String status = jsonObject.getString("Status");
            String msg = jsonObject.getString("Code");
            if (status.equals("1")) {
                String zeUid = jsonObject.getString("Sdkuid");
                String age = jsonObject.getString("age");
                String bindPhone = jsonObject.getString("bind_mobile");
                String isVerify = jsonObject.getString("isVerify");

                // Saved before branching, so the skip-binding button and a later autoLogin find
                // the uid even if the user stops at the next dialog.
                saveLoginInfo(zeUid, age, isVerify);
                Editor shared = loginPrefs.edit();
                shared.putString("bind_mobile", bindPhone);
                shared.commit();

                // userId is what bindPhone and submitIdentityVerify send as the account, so those
                // calls depend on this method having succeeded first.
                this.userId = zeUid;
                this.sdkUid = zeUid;
                this.age = age;
                this.isVerify = isVerify;

                loginDialog.dismiss();
                phoneRegDialog.dismiss();
                // Binding is checked before verification: bind_mobile "0" with isVerify "1" still
                // shows the binding dialog, and the verified check is reached only when a phone is
                // already bound.
                if (bindPhone.equals("0")) {
                    bindPhoneDialog.show();
                } else if (isVerify.equals("1")) {

                    // All remaining dialogs are closed before the game is told the login
                    // succeeded.
                    verifySuccessDialog.dismiss();
                    usernameRegDialog.dismiss();
                    usernameLoginDialog.dismiss();
                    verifyCardDialog.dismiss();
                    bindPhoneDialog.dismiss();

                    SdkConfig.getInstance().setSdkUid(activity, zeUid);

                    setTapUserId(zeUid);

                    loginListener.onLoginSuccessful(zeUid, age, isVerify);
                } else {

                    // Unverified user: with the type "taptap", no dialog opens here and the
                    // listener is not called.
                    String loginType = getLoginType();
                    LogUtils.logDebug("loginType ======" + loginType);
                    if (loginType.equals("phone")) {
                        verifySuccessDialog.show();
                    }

                }
            } else {
                // Failure shows the server's msg text; a reply without msg ends in the catch below
                // instead.
                String message = jsonObject.getString("msg");
                ToastHelper toastHelper = new ToastHelper();
                toastHelper.showToast(activity, message);
            }


        } catch (JSONException e) {
            LogUtils.logDebug("error" + e.getMessage());
        }
    }

    /**
     * Stores the three values that autoLogin and the skip-binding button read back; commit writes
     * synchronously before returning.
     */
    protected void saveLoginInfo(String sdkUid, String age, String isVerify) {
        Editor shared = loginPrefs.edit();
        shared.putString("paysdkUid", sdkUid);
        shared.putString("payage", age);
        shared.putString("payisVerify", isVerify);

        shared.commit();

    }

    /**
     * Persists which entry button was used; getLoginType reads it back with "taptap" as the
     * default.
     */
    protected void saveLoginType(String loginType) {
        Editor shared = loginPrefs.edit();
        shared.putString("LoginType", loginType);

        shared.commit();

    }

    /**
     * Parses a username-login reply and forwards the outcome to messageHandler instead of touching
     * views itself. Only Status "1" with Code "100" is success; Status "0" maps known Codes onto
     * messages 101 to 111; any other combination returns without a message, though finally still
     * hides the progress wheel.
     */
    private void handleLoginResponse(String json) {
        if (TextUtils.isEmpty(json)) {
            hideProgress();
            messageHandler.sendEmptyMessage(203);
            return;
        }

        // A fresh Message each time, because Android refuses to enqueue a Message that is already
        // in use.
        resultMessage = new Message();
        try {
            JSONObject jsonObject = new JSONObject(json);
            LogUtils.logDebug("parseLoginJosn:" + json);

            String status = jsonObject.getString("Status");
            String code = jsonObject.getString("Code");
            if ("1".equals(status) && "100".equals(code)) {
                // Sdkuid and btn use optString and become "" when absent; title, content, isOpen
                // and url use getString, so a success reply without them aborts before any message
                // is sent.
                sdkUid = jsonObject.optString("Sdkuid");
                buttonText = jsonObject.optString("btn");
                title = jsonObject.getString("title");
                content = jsonObject.getString("content");
                isOpen = jsonObject.getString("isOpen");
                url = jsonObject.getString("url");
                SdkConfig.getInstance().trackEvent(activity, "userLogin");
                resultMessage.what = 100;
            } else if ("0".equals(status)) {
                // Two pairs of Codes share a message: "111" or "148" give 103, and "156" or "163"
                // give 107.
                if ("104".equals(code)) {
                    resultMessage.what = 101;
                } else if ("110".equals(code)) {
                    resultMessage.what = 102;
                } else if ("111".equals(code)||("148".equals(code))) {
                    resultMessage.what = 103;
                } else if ("151".equals(code)) {
                    resultMessage.what = 104;
                } else if ("153".equals(code)) {
                    resultMessage.what = 105;
                } else if ("155".equals(code)) {
                    resultMessage.what = 106;
                } else if ("156".equals(code)||"163".equals(code)) {
                    resultMessage.what = 107;
                } else if ("157".equals(code)) {
                    resultMessage.what = 108;
                } else if ("158".equals(code)) {
                    resultMessage.what = 109;
                } else if ("161".equals(code)) {
                    resultMessage.what = 111;
                } else {
                    return;
                }
            } else {
                return;
            }
            messageHandler.sendMessage(resultMessage);
        } catch (JSONException e) {
            e.printStackTrace();
        } finally {
            // Runs on every path, including the early returns and the JSON error.
            hideProgress();
        }
    }

    /**
     * Guest-login counterpart of handleLoginResponse, except that success is handled here directly
     * and only failures go through messageHandler.
     */
    private void handleGuestResponse(String json) {
        if (TextUtils.isEmpty(json)) {
            hideProgress();
            messageHandler.sendEmptyMessage(203);
            return;
        }

        resultMessage = new Message();
        try {
            JSONObject jsonObject = new JSONObject(json);
            LogUtils.logDebug("parseLoginJosn:" + json);

            String status = jsonObject.getString("Status");
            String code = jsonObject.getString("Code");
            // All of these fields are read before Status is checked, so even a failure reply must
            // carry Isnew, Sdkuid, Username and isOpen, or the JSON error ends the method with
            // nothing shown.
            String isNew = jsonObject.getString("Isnew");
            String sdkUids = jsonObject.getString("Sdkuid");
            String userName = jsonObject.getString("Username");
            String isOpen = jsonObject.getString("isOpen");
            // The guest name goes to the "LoginCount" file, into the zeName entry that
            // restoreInputs uses for key "3".
            SharedPreferences loginPreference = activity.getSharedPreferences("LoginCount",
                    Context.MODE_PRIVATE);
            Editor zeShared = loginPreference.edit();
            zeShared.putString("zeName", userName);
            zeShared.commit();
            SdkConfig.getInstance().setSdkUid(activity, sdkUids);
            if ("1".equals(status)) {
                SdkConfig.getInstance().trackEvent(activity, "guestLogin");
                // With isOpen "1" the entry dialog stays up behind the server popup and paysdkUid
                // is not stored, so a later autoLogin does not resume this guest session.
                if ("1".equals(isOpen)) {
                    loginDialog.show();
                    String url1 = jsonObject.getString("url");
                    String content1 = jsonObject.getString("content");
                    String title1 = jsonObject.getString("title");
                    String buttonText1 = jsonObject.getString("btn");
                    SdkConfig.getInstance().showPopup(activity, url1, buttonText1, content1, title1);
                } else {
                    loginDialog.dismiss();
                    Editor shared = loginPrefs.edit();
                    shared.putString("paysdkUid", sdkUids);
                    shared.commit();
                }
                LogUtils.logInfo("游客账号登录");
                Toast.makeText(activity, ResourceUtils.getResourceId(activity, "string", "visitormode"),
                        Toast.LENGTH_SHORT).show();
                // The same uid is also kept under "sdkUid" in "LoginCount", separately from
                // paysdkUid.
                zeShared.putString("sdkUid", sdkUids);
                zeShared.commit();
                AppFlyerHelper.getInstance().login(activity.getApplicationContext(), sdkUids, "Ugame");
                // Isnew "1" selects the register log line, anything else the login one.
                LogUtils.logWarn("1".equals(isNew) ? "trackigRegister" + sdkUids : "trackigLogin" + sdkUids);
            } else if ("0".equals(status)) {
                if ("104".equals(code)) {
                    resultMessage.what = 101;
                } else if ("110".equals(code)) {
                    resultMessage.what = 102;
                } else if ("111".equals(code)||("148".equals(code))) {
                    resultMessage.what = 103;
                } else if ("151".equals(code)) {
                    resultMessage.what = 104;
                } else if ("153".equals(code)) {
                    resultMessage.what = 105;
                } else if ("155".equals(code)) {
                    resultMessage.what = 106;
                } else if ("156".equals(code)||"163".equals(code)) {
                    resultMessage.what = 107;
                } else if ("157".equals(code)) {
                    resultMessage.what = 108;
                } else if ("158".equals(code)) {
                    resultMessage.what = 109;
                } else if ("161".equals(code)) {
                    resultMessage.what = 111;
                } else {
                    return;
                }
                messageHandler.sendMessage(resultMessage);
            } else {
                return;
            }
        } catch (JSONException e) {
            e.printStackTrace();
        } finally {
            hideProgress();
        }
    }


    /**
     * Returns the AesCipher encryption of the password, or "" if encryption throws.
     */
    private String encryptPassword(String password) {
        try {
            return new AesCipher().encrypt(password);
        } catch (Exception e) {
            e.printStackTrace();
        }
        return "";
    }

    /**
     * Does nothing while progressWheel is null.
     */
    private void hideProgress() {
        if (progressWheel != null) {
            progressWheel.stopSpinning();
            progressWheel.setVisibility(View.GONE);
        }
    }

    /**
     * Used by the failure callback of every request except the three code senders: stops the
     * wheel, reports the error text through LoginListener.onLoginFailed and shows the generic
     * network toast. The dialogs are left as they are, so the user can retry.
     */
    public void onLoginError(String error) {
        hideProgress();
        loginListener.onLoginFailed(error);
        LogUtils.logDebug("login error======" + error.toString());
        showNetworkError();
    }

    private void showNetworkError() {
        Toast.makeText(activity, ResourceUtils.getResourceId(activity, "string", "network_error"),
                Toast.LENGTH_SHORT)
                .show();
    }

    public String userId;

    /**
     * Validates the code screen, remembers the number under "phone" in "LoginCount", and posts the
     * number, code and device id; the reply takes the handleLoginCallback path.
     */
    public void loginWithPhoneCode() {
        String mobile = phoneRegPhoneInput.getText().toString().trim();
        String verifyCode = phoneRegCodeInput.getText().toString().trim();
        ToastHelper toast = new ToastHelper();
        // Only the length is checked: exactly 11 characters after trimming, whether or not they
        // are digits.
        if (mobile.length() != 11) {

            toast.showToast(activity, "请输入您的手机号码");
        } else if (verifyCode.isEmpty()) {
            toast.showToast(activity, "验证码不能空");
        } else {
            Editor shared = loginPrefs.edit();
            shared.putString("phone", mobile);
            shared.commit();

            HashMap<String, String> params = new HashMap<>();
            params.put("phone", mobile);
            params.put("gameId", SdkConfig.getInstance().gameId);
            params.put("clientKey", SdkConfig.getInstance().clientKey);
            params.put("deviceId", SdkConfig.getInstance().deviceId);
            params.put("code", verifyCode);

            HttpUtil.post(SdkConfig.getInstance().loginWithPhoneCodeUrl, params, new HttpCallback() {
                @Override
                public void onFailure(Call call, Exception e, int resposeCode) {
                    LogUtils.logDebug("FACEBOOK_STORE error" + e);
                    onLoginError(e.toString());
                }

                @Override
                public void onSuccess(String json, int resposeCode) {
                    LogUtils.logDebug("FACEBOOK_STORE" + json);
                    handleLoginCallback(json);
                }
            });

        }
    }

    private enum ShareType {
        NONE, POST_PHOTO, POST_STATUS_UPDATE;
    }

    /**
     * Countdown pair for the binding screen's code button, posting message 113.
     */
    Timer bindCodeTimer = new Timer();

    TimerTask bindCodeTask = new TimerTask() {
        @Override
        public void run() {
            Message message = new Message();
            message.what = 113;
            messageHandler.sendMessage(message);
        }
    };

    /**
     * Countdown pair for the registration screen's code button, posting message 114.
     */
    Timer registerCodeTimer = new Timer();
    TimerTask registerCodeTask = new TimerTask() {
        @Override
        public void run() {
            Message message = new Message();
            message.what = 114;
            messageHandler.sendMessage(message);
        }
    };

    /**
     * One countdown step for the registration code button, driven by message 114. The label holds
     * the remaining count: "60" becomes "59", and "1" turns back into "获取验证码", which lets
     * sendRegisterCode send again.
     */
    public void tickRegisterCode() {
        String currentText = usernameRegGetCodeButton.getText().toString();
        // The task is never cancelled, so it keeps firing after the countdown ends; the idle label
        // makes those ticks do nothing.
        if (!currentText.equals("获取验证码")) {
            int currentNum = Integer.parseInt(currentText);
            int newNum = currentNum - 1;
            if (newNum == 0) {
                usernameRegGetCodeButton.setText("获取验证码");
            } else {
                usernameRegGetCodeButton.setText(newNum + "");
            }
        }
    }

    /**
     * Same step for the binding button, driven by message 113.
     */
    public void tickBindCode() {
        String currentText = bindGetCodeButton.getText().toString();
        if (!currentText.equals("获取验证码")) {
            int currentNum = Integer.parseInt(currentText);
            int newNum = currentNum - 1;
            if (newNum == 0) {
                bindGetCodeButton.setText("获取验证码");
            } else {
                bindGetCodeButton.setText(newNum + "");
            }
        }
    }

    /**
     * Same step for the SMS-login button, driven by message 112.
     */
    public void tickLoginCode() {
        String currentText = phoneRegGetCodeButton.getText().toString();
        if (!currentText.equals("获取验证码")) {
            int currentNum = Integer.parseInt(currentText);
            int newNum = currentNum - 1;
            if (newNum == 0) {
                phoneRegGetCodeButton.setText("获取验证码");
            } else {
                phoneRegGetCodeButton.setText(newNum + "");
            }
        }
    }

    /**
     * Requires an 11-character number and a password of at least six characters; the password
     * passes through SdkConfig.encodePassword before posting, and the reply takes the
     * handleLoginCallback path.
     */
    public void loginWithPhonePassword() {
        String phone = phoneLoginInput.getText().toString().trim();
        String password = phoneLoginPasswordInput.getText().toString().trim();
        ToastHelper toast = new ToastHelper();
        if (phone.length() != 11) {
            toast.showToast(activity, "手机号码不对");
        } else if (password.length() < 6) {
            toast.showToast(activity, "请输入6位以上的密码");
        } else {
            LogUtils.logDebug("phone--re=" + phone);

            Editor shared = loginPrefs.edit();
            shared.putString("phone", phone);
            shared.commit();
            LogUtils.logDebug("save===" + loginPrefs.getString("phone", ""));

            HashMap<String, String> params = new HashMap<>();
            params.put("phone", phone);
            params.put("password", SdkConfig.getInstance().encodePassword(password));
            params.put("gameId", SdkConfig.getInstance().gameId);
            params.put("clientKey", SdkConfig.getInstance().clientKey);

            HttpUtil.post(SdkConfig.getInstance().loginWithPhonePasswordUrl, params, new HttpCallback() {
                @Override
                public void onFailure(Call call, Exception e, int resposeCode) {
                    LogUtils.logDebug("FACEBOOK_STORE error" + e);
                    onLoginError(e.toString());
                }

                @Override
                public void onSuccess(String json, int resposeCode) {
                    LogUtils.logDebug("FACEBOOK_STORE" + json);
                    handleLoginCallback(json);
                }
            });
        }
    }

    /**
     * Checks the number, a 6 to 20 character password and the SMS code from sendRegisterCode, in
     * that order, showing only the first failure. Success replies go through handleLoginCallback,
     * so a new account is asked to bind or verify just like a login.
     */
    public void registerWithPhone() {
        String phone = usernameRegPhoneInput.getText().toString().trim();
        String password = usernameRegPwdInput.getText().toString().trim();
        String verifyCode = usernameRegCodeInput.getText().toString().trim();
        ToastHelper toast = new ToastHelper();
        if (phone.length() != 11) {
            toast.showToast(activity, "请输入您的手机号码");
        } else if (password.length() < 6 || password.length() > 20) {
            toast.showToast(activity, "请输入您的6-20位的密码");
        } else if (verifyCode.isEmpty()) {
            toast.showToast(activity, "验证码不能空");
        } else {
            Editor shared = loginPrefs.edit();
            shared.putString("phone", phone);
            shared.commit();

            HashMap<String, String> params = new HashMap<>();
            params.put("phone", phone);
            params.put("password", SdkConfig.getInstance().encodePassword(password));
            params.put("gameId", SdkConfig.getInstance().gameId);
            params.put("clientKey", SdkConfig.getInstance().clientKey);
            params.put("deviceId", SdkConfig.getInstance().deviceId);
            params.put("code", verifyCode);

            HttpUtil.post(SdkConfig.getInstance().loginWithPhonePasswordRegisterUrl, params, new HttpCallback() {
                @Override
                public void onFailure(Call call, Exception e, int resposeCode) {
                    LogUtils.logDebug("FACEBOOK_STORE error" + e);
                    onLoginError(e.toString());
                }

                @Override
                public void onSuccess(String json, int resposeCode) {
                    LogUtils.logDebug("FACEBOOK_STORE" + json);
                    handleLoginCallback(json);
                }
            });
        }
    }

    /**
     * Requests an SMS code for binding. The button label doubles as state: while it is numeric a
     * countdown is running and the request is refused.
     */
    public void sendBindCode() {
        String phone = bindPhoneInput.getText().toString().trim();
        String getCode = bindGetCodeButton.getText().toString().trim();
        ToastHelper toast = new ToastHelper();
        // Checked before the phone number, so a running countdown takes precedence over an invalid
        // number.
        if (isNumeric(getCode)) {
            toast.showToast(activity, "验证码正在发送中,请稍等");
        } else if (phone.length() != 11) {
            toast.showToast(activity, "请输入您的手机号码");
        } else {
            HashMap<String, String> params = new HashMap<>();
            params.put("phone", phone);
            params.put("clientKey", SdkConfig.getInstance().clientKey);
            params.put("gameId", SdkConfig.getInstance().gameId);
            HttpUtil.post(SdkConfig.getInstance().sendBindCodeUrl, params, new HttpCallback() {

                @Override
                public void onFailure(Call call, Exception e, int resposeCode) {
                    LogUtils.logDebug("FACEBOOK_STORE error" + e);
                    // Network failures only toast; onLoginError is not used, so LoginListener
                    // hears nothing.
                    showNetworkError();
                }

                @Override
                public void onSuccess(String json, int resposeCode) {
                    LogUtils.logDebug("FACEBOOK_STORE" + json);
                    try {

                        JSONObject jsonObject = new JSONObject(json);
                        String status = jsonObject.getString("Status");
                        String msg = jsonObject.getString("Code");
                        // Only Status "1" starts the countdown; any other Status shows the
                        // server's msg, and any parse error shows the network toast.
                        if (status.equals("1")) {
                            // runOnUiThread makes sure the button is changed on the main thread,
                            // whichever thread delivers this callback.
                            activity.runOnUiThread(new Runnable() {
                                @Override
                                public void run() {
                                    bindGetCodeButton.setText("60");
                                    // A TimerTask can be scheduled only once, so every later
                                    // successful request makes schedule throw; the catch absorbs
                                    // that, and the first scheduled task, still firing, counts the
                                    // new "60" down.
                                    try {

                                        // First tick after 100 ms, then one every 900 ms, so "60"
                                        // reaches the idle label after 100 + 59 × 900 = 53,200 ms,
                                        // about 53 seconds.
                                        bindCodeTimer.schedule(bindCodeTask, 100, 900); //计时器

                                    } catch (Exception e) {

                                    }
                                }
                            });

                        } else {
                            String message = jsonObject.getString("msg");
                            ToastHelper toastHelper = new ToastHelper();
                            toastHelper.showToast(activity, message);
                        }


                    } catch (Exception e) {
                        showNetworkError();

                    }
                }
            });
        }
    }

    /**
     * Same flow as sendBindCode for the SMS-login screen, using sendLoginCodeUrl, loginCodeTimer
     * and message 112.
     */
    public void sendLoginCode() {
        String phone = phoneRegPhoneInput.getText().toString().trim();
        String getCode = phoneRegGetCodeButton.getText().toString().trim();
        ToastHelper toast = new ToastHelper();
        if (isNumeric(getCode)) {
            toast.showToast(activity, "验证码正在发送中,请稍等");
        } else if (phone.length() != 11) {
            toast.showToast(activity, "请输入您的手机号码");
        } else {
            HashMap<String, String> params = new HashMap<>();
            params.put("phone", phone);
            params.put("clientKey", SdkConfig.getInstance().clientKey);
            params.put("gameId", SdkConfig.getInstance().gameId);
            HttpUtil.post(SdkConfig.getInstance().sendLoginCodeUrl, params, new HttpCallback() {

                @Override
                public void onFailure(Call call, Exception e, int resposeCode) {
                    LogUtils.logDebug("FACEBOOK_STORE error" + e);
                    showNetworkError();
                }

                @Override
                public void onSuccess(String json, int resposeCode) {
                    LogUtils.logDebug("FACEBOOK_STORE" + json);
                    try {

                        JSONObject jsonObject = new JSONObject(json);
                        String status = jsonObject.getString("Status");
                        String msg = jsonObject.getString("Code");
                        if (status.equals("1")) {
                            activity.runOnUiThread(new Runnable() {
                                @Override
                                public void run() {
                                    phoneRegGetCodeButton.setText("60");
                                    try {

                                        loginCodeTimer.schedule(loginCodeTask, 100, 900); //计时器

                                    } catch (Exception e) {

                                    }
                                }
                            });

                        } else {
                            String message = jsonObject.getString("msg");
                            ToastHelper toastHelper = new ToastHelper();
                            toastHelper.showToast(activity, message);
                        }


                    } catch (Exception e) {
                        showNetworkError();

                    }
                }
            });
        }
    }

    /**
     * Same flow as sendBindCode for the registration screen, using sendRegCodeUrl,
     * registerCodeTimer and message 114.
     */
    public void sendRegisterCode() {
        String phone = usernameRegPhoneInput.getText().toString().trim();
        String getCode = usernameRegGetCodeButton.getText().toString().trim();
        ToastHelper toast = new ToastHelper();
        if (isNumeric(getCode)) {
            toast.showToast(activity, "验证码正在发送中,请稍等");
        } else if (phone.length() != 11) {
            toast.showToast(activity, "请输入您的手机号码");
        } else {
            HashMap<String, String> params = new HashMap<>();
            params.put("phone", phone);
            params.put("clientKey", SdkConfig.getInstance().clientKey);
            params.put("gameId", SdkConfig.getInstance().gameId);
            HttpUtil.post(SdkConfig.getInstance().sendRegCodeUrl, params, new HttpCallback() {

                @Override
                public void onFailure(Call call, Exception e, int resposeCode) {
                    LogUtils.logDebug("FACEBOOK_STORE error" + e);
                    showNetworkError();
                }

                @Override
                public void onSuccess(String json, int resposeCode) {
                    LogUtils.logDebug("FACEBOOK_STORE" + json);
                    try {

                        JSONObject jsonObject = new JSONObject(json);
                        String status = jsonObject.getString("Status");
                        String msg = jsonObject.getString("Code");
                        if (status.equals("1")) {
                            activity.runOnUiThread(new Runnable() {
                                @Override
                                public void run() {
                                    usernameRegGetCodeButton.setText("60");
                                    try {

                                        registerCodeTimer.schedule(registerCodeTask, 100, 900); //计时器

                                    } catch (Exception e) {

                                    }
                                }
                            });

                        } else {
                            String message = jsonObject.getString("msg");
                            ToastHelper toastHelper = new ToastHelper();
                            toastHelper.showToast(activity, message);
                        }
                    } catch (Exception e) {
                        showNetworkError();

                    }
                }
            });
        }
    }

    /**
     * Binds the number to the account in userId, which is set by the last successful
     * handleLoginCallback; before any such call, userId is still null when it is sent as sdkuid.
     */
    public void bindPhone() {
        String phone = bindPhoneInput.getText().toString().trim();
        String code = bindCodeInput.getText().toString().trim();
        ToastHelper toast = new ToastHelper();
        if (phone.length() != 11) {
            toast.showToast(activity, "请输入您的手机号码");
        } else if (code.isEmpty()) {
            toast.showToast(activity, "验证码不能空");
        } else {
            Editor shared = loginPrefs.edit();
            shared.putString("phone", phone);
            shared.commit();

            HashMap<String, String> params = new HashMap<>();
            params.put("phone", phone);
            params.put("gameId", SdkConfig.getInstance().gameId);
            params.put("clientKey", SdkConfig.getInstance().clientKey);
            params.put("deviceId", SdkConfig.getInstance().deviceId);
            params.put("sdkuid", userId);
            params.put("code", code);

            HttpUtil.post(SdkConfig.getInstance().bindPhoneUrl, params, new HttpCallback() {
                @Override
                public void onFailure(Call call, Exception e, int resposeCode) {
                    LogUtils.logDebug("FACEBOOK_STORE error" + e);
                    onLoginError(e.toString());
                }

                @Override
                public void onSuccess(String json, int resposeCode) {
                    LogUtils.logDebug("FACEBOOK_STORE" + json);
                    // The reply re-enters handleLoginCallback, so once the server reports the
                    // phone bound, the flow moves on to the verified check or the identity prompt.
                    handleLoginCallback(json);

                }
            });

        }
    }


    /**
     * Passes the uid, with an empty property object, to TapTapEvent.setUserId; every success path
     * calls it before notifying the listener.
     */
    public void setTapUserId(String uid) {
        JSONObject params = new JSONObject();
        LogUtils.logDebug("TapSDK归因-设置用户ID======" + uid);
        TapTapEvent.setUserId(uid, params);

    }

    /**
     * Completes the login after identity verification: Status "1" stores the returned session,
     * updates SdkConfig and TapTapEvent, closes the dialogs and calls onLoginSuccessful; otherwise
     * the server's msg is shown. JSON errors are swallowed with no feedback.
     */
    public void handleVerifyResponse(String json) {

        try {
            JSONObject jsonObject = new JSONObject(json);
            String status = jsonObject.getString("Status");
            String msg = jsonObject.getString("Code");
            if (status.equals("1")) {
                String zeUid = jsonObject.getString("Sdkuid");
                String age = jsonObject.getString("age");
                String isVerify = jsonObject.getString("isVerify");
                saveLoginInfo(zeUid, age, isVerify);

                this.sdkUid = zeUid;
                this.age = age;
                this.isVerify = isVerify;

                SdkConfig.getInstance().setSdkUid(activity, zeUid);

                // verifySuccessDialog was already closed by its own button before the identity
                // screen opened, so it is not dismissed again here.
                verifyCardDialog.dismiss();
                usernameLoginDialog.dismiss();
                usernameRegDialog.dismiss();

                setTapUserId(zeUid);

                loginListener.onLoginSuccessful(zeUid, age, isVerify);
            } else {
                String message = jsonObject.getString("msg");
                ToastHelper toastHelper = new ToastHelper();
                toastHelper.showToast(activity, message);
            }


        } catch (JSONException e) {

        }

    }


    /**
     * Checks the ID number before the name: the card must be exactly 15 or 18 characters after
     * trimming, so 17 characters shows the format toast even when the name is also empty.
     */
    public void submitIdentityVerify() {
        String username = verifyNameInput.getText().toString().trim();
        String card = verifyCardInput.getText().toString().trim();
        ToastHelper toast = new ToastHelper();
        if (!(card.length() == 15 || card.length() == 18)) {
            toast.showToast(activity, "您的身份证号码格式不对,请输入15或者18位身份证号码");
        } else if (username.isEmpty()) {
            toast.showToast(activity, "请输入您的身份证的姓名");
        } else {

            HashMap<String, String> params = new HashMap<>();
            params.put("username", username);
            params.put("card", card);
            // The account sent is the userId from handleLoginCallback; the local username holds
            // the typed name and shadows the field of the same name.
            params.put("userId", this.userId);
            params.put("gameId", SdkConfig.getInstance().gameId);
            params.put("clientKey", SdkConfig.getInstance().clientKey);

            HttpUtil.post(SdkConfig.getInstance().verifyIdentityUrl, params, new HttpCallback() {
                @Override
                public void onFailure(Call call, Exception e, int resposeCode) {
                    LogUtils.logDebug("FACEBOOK_STORE error" + e);
                    onLoginError(e.toString());
                }

                @Override
                public void onSuccess(String json, int resposeCode) {
                    LogUtils.logDebug("FACEBOOK_STORE" + json);
                    handleVerifyResponse(json);
                }
            });

        }
    }


    /**
     * Sends the TapTap openid and compliance age range; the server's reply is handled as a login
     * reply by handleLoginCallback, which is how a TapTap login ends.
     */
    public void submitAgeRange(String taptapID, String ageRange) {

        HashMap<String, String> params = new HashMap<>();
        params.put("taptapID", taptapID);
        params.put("ageRange", ageRange);
        params.put("gameId", SdkConfig.getInstance().gameId);
        params.put("clientKey", SdkConfig.getInstance().clientKey);
        HttpUtil.post(SdkConfig.getInstance().tapTapAgeUrl, params, new HttpCallback() {


            @Override
            public void onFailure(Call call, Exception e, int resposeCode) {
                LogUtils.logDebug("FACEBOOK_STORE error" + e);
                onLoginError(e.toString());
            }

            @Override
            public void onSuccess(String json, int resposeCode) {
                LogUtils.logDebug("FACEBOOK_STORE" + json);
                handleLoginCallback(json);

            }
        });
    }

    /**
     * Handles views that register this object elsewhere; each id is looked up by name on every
     * click.
     */
    @Override
    public void onClick(View view) {
        if (view.getId() == ResourceUtils.getResourceId(activity, "id", "tv_forgetpw")) {
            LogUtils.logInfo("logindialog===点击忘记密码");
            loginDialog.dismiss();
            // The forgot-password dialog reopens the entry dialog when it closes.
            new ForgetPasswordDialog(activity, new ForgetPasswordDialog.OnCloseListener() {
                @Override
                public void onClose() {
                    loginDialog.show();
                }
            });
        } else if (view.getId() == ResourceUtils.getResourceId(activity, "id", "img_setting")) {
            LogUtils.logInfo("logindialog===点击设置");
            loginDialog.dismiss();
        } else if (view.getId() == ResourceUtils.getResourceId(activity, "id", "img_guest")) {
            // Guest and username login ignore repeated taps that ClickGuard reports as too fast.
            if (ClickGuard.isFastClick(view.getId())) {
                return;
            }
            guestLogin();
        } else if (view.getId() == ResourceUtils.getResourceId(activity, "id", "btn_login")) {
            if (ClickGuard.isFastClick(view.getId())) {
                return;
            }
            loginWithUsername();
        } else if (view.getId() == ResourceUtils.getResourceId(activity, "id", "tv_toregist")) {
            ClickGuard.isFastClick(view.getId());
        } else if (view.getId() == ResourceUtils.getResourceId(activity, "id", "img_facebook")) {
            ClickGuard.isFastClick(view.getId());
        }
    }

    /**
     * Defaults to "taptap" when no entry button has been pressed yet.
     */
    public String getLoginType() {
        return loginPrefs.getString("LoginType", "taptap");
    }

    /**
     * Asks TapTap for the public_profile scope, stores the returned openid under "tapSdkUid",
     * starts TapTap compliance for that openid and waits for its callback. Only compliance code
     * 500 leads on: the age range is read and passed to submitAgeRange. Other codes are just
     * logged.
     */
    public void tapTapLogin() {
        String[] permissions = {"public_profile"};
        TapTapLogin.loginWithScopes(activity, permissions, new TapTapCallback<TapTapAccount>() {
            @Override
            public void onSuccess(TapTapAccount result) {
                String openid = result.getOpenId();

                Editor shared = loginPrefs.edit();
                shared.putString("tapSdkUid", openid);
                shared.commit();
                LogUtils.logDebug("taptapLogin ====== userId:" + openid);
                TapTapCompliance.startup(activity, openid);
                TapTapCompliance.registerComplianceCallback(new TapTapComplianceCallback() {
                    @Override
                    public void onComplianceResult(int code, Map<String, ?> map) {
                        LogUtils.logDebug("TapTapCompliance======code:" + code);
                        if (code == 500) {
                            int age = TapTapCompliance.getAgeRange();
                            LogUtils.logDebug("TapTapCompliance ====== ageRange:" + age);
                            submitAgeRange(openid, String.valueOf(age));
                        }
                    }
                });
            }

            // Failure and cancellation do nothing, so the entry dialog stays up for another try.
            @Override
            public void onFail(@NonNull TapTapException exception) {
            }

            @Override
            public void onCancel() {
            }

        });
    }

}
