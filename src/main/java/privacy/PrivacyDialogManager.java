/*
 * Shows a privacy-consent dialog at most until the user accepts it, and reports the choice through
 * a StatusCallback. showPrivacyDialog first checks the "isHasOpenLuanch" flag in the "LoginCount"
 * preferences; if it is already "1" it calls success straight away, otherwise it builds a
 * full-screen dialog. Accepting writes the flag and calls success. Declining calls fail, finishes
 * the activity and ends the process. The two text links open LoadingPrivacy with a URL built from
 * SdkConfig's baseUrl.
 */
package privacy;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageManager;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.TextView;

import app.util.LogUtils;
import app.util.ResourceUtils;
import app.util.SdkConfig;
import com.dalnezo.gp.SdkTool.LoadingPrivacy;
import com.dalnezo.usdklib.R;

import evtanex.StatusCallback;

public class PrivacyDialogManager {
    private static PrivacyDialogManager instance = null;

    private PrivacyDialogManager() {
    }

    /**
     * Lazily creates the single shared instance; synchronized so two threads calling first at once
     * still get the same object.
     */
    public static synchronized PrivacyDialogManager getInstance() {
        if (instance == null) {
            instance = new PrivacyDialogManager();
        }
        return instance;
    }

    /**
     * 用户同意协议
     */
    private void onAgreeClicked(Dialog dialog, Activity activity, StatusCallback callback, View view) {
        // The flag is saved before success runs, and apply updates the in-memory preferences at
        // once, so an isAgreed call made inside the callback already returns true.
        dialog.dismiss();

        // 保存用户已同意状态
        saveAgreedFlag(activity);

        if (callback != null) {
            callback.success();
        }
    }

    /**
     * 创建隐私协议对话框
     */
    private Dialog createDialog(Activity activity, StatusCallback callback) {
        Dialog dialog = new Dialog(activity, ResourceUtils.getResourceId(activity, "style", "Dialog_Fullscreen"));
        dialog.getWindow().getAttributes().windowAnimations = ResourceUtils.getResourceId(activity, "style", "dialogAnim");
        dialog.getWindow().setSoftInputMode(
                WindowManager.LayoutParams.SOFT_INPUT_ADJUST_PAN | WindowManager.LayoutParams.SOFT_INPUT_STATE_HIDDEN);
        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        dialog.setContentView(ResourceUtils.getResourceId(activity, "layout", "dialog_privacy"));
        // With cancel disabled, the back button and outside taps cannot close the dialog, so only
        // the two buttons can end it.
        dialog.setCancelable(false);

        // 初始化按钮和链接
        Button btnNoAgree = dialog.findViewById(R.id.btn_no_agreee);
        Button btnAgree = dialog.findViewById(R.id.btn_agree);
        TextView tvPrivacy = dialog.findViewById(R.id.privacy);
        TextView tvPrivacyShare = dialog.findViewById(R.id.privacy_share);

        // 设置事件监听器
        btnNoAgree.setOnClickListener(view -> onDisagreeClicked(dialog, callback, activity, view));
        btnAgree.setOnClickListener(view -> onAgreeClicked(dialog, activity, callback, view));

        // 读取游戏ID用于隐私协议链接
        String gameId = readMetaData(activity, "UGAME_ID");
        // Runs while the dialog is built, before either link can be tapped, because both link
        // handlers read baseUrl from SdkConfig when clicked.
        SdkConfig.getInstance().init(activity);

        // 设置协议链接点击事件
        tvPrivacy.setOnClickListener(view -> openPrivacyPolicy(activity, gameId, view));
        tvPrivacyShare.setOnClickListener(view -> openUserAgreement(activity, view));

        return dialog;
    }

    public static String readMetaData(Context context, String key) {
        String value = null;
        try {
            ApplicationInfo appInfo = context.getPackageManager()
                    .getApplicationInfo(context.getPackageName(),
                            PackageManager.GET_META_DATA);
            // Any failure, such as missing application meta-data, is caught and leaves value null,
            // which is then returned.
            value = appInfo.metaData.getString(key);
        } catch (Exception e) {
            e.printStackTrace();
        }
        return value;
    }

    /**
     * 打开隐私政策页面
     */
    private static void openPrivacyPolicy(Activity activity, String gameId, View view) {
        Intent intent = new Intent(activity, LoadingPrivacy.class);
        // For example, a baseUrl of "B/" and a gameId of "g1" give "B/privacy/g1.html".
        String privacyUrl = SdkConfig.getInstance().baseUrl + "privacy/" + gameId + ".html";
        intent.putExtra("url", privacyUrl);
        activity.startActivity(intent);
    }

    /**
     * 打开用户协议页面
     */
    private static void openUserAgreement(Activity activity, View view) {
        Intent intent = new Intent(activity, LoadingPrivacy.class);
        intent.putExtra("url", SdkConfig.getInstance().baseUrl + "privacy/tycs_user.html");
        activity.startActivity(intent);
    }

    /**
     * 用户不同意，关闭APP
     */
    private static void onDisagreeClicked(Dialog dialog, StatusCallback callback,
                                          Activity activity, View view) {
        dialog.dismiss();

        if (callback != null) {
            callback.fail();
        }

        // 关闭应用
        activity.finish();
        // fail is delivered before the process exits; nothing runs after System.exit.
        System.exit(0);
    }

    /**
     * 保存用户已同意隐私协议的标记
     */
    public void saveAgreedFlag(Context context) {
        SharedPreferences prefs = context.getSharedPreferences("LoginCount", Context.MODE_PRIVATE);
        SharedPreferences.Editor editor = prefs.edit();
        editor.putString("isHasOpenLuanch", "1");
        editor.apply();
    }

    /**
     * 检查用户是否已同意隐私协议
     */
    public boolean isAgreed(Context context) {
        SharedPreferences prefs = context.getSharedPreferences("LoginCount", Context.MODE_PRIVATE);
        String hasAgreed = prefs.getString("isHasOpenLuanch", "0");
        // A missing key reads as "0", so only an exact stored "1" counts as agreement.
        return "1".equals(hasAgreed);
    }

    /**
     * 显示隐私协议对话框
     */
    public void showPrivacyDialog(Activity activity, StatusCallback callback) {
        // A null activity fails immediately, without reading preferences or showing anything.
        if(activity == null) {
            LogUtils.logError("showPrivacyDialog: Activity不能为空");
            if (callback != null) {
                callback.fail();
            }
            return;
        }

        // 检查用户是否已经同意
        if (isAgreed(activity)) {
            LogUtils.logInfo("用户已同意隐私协议，无需再次显示");
            if (callback != null) {
                callback.success();
            }
            return;
        }

        // 显示隐私协议对话框
        Dialog dialog = createDialog(activity, callback);
        dialog.show();
    }
}
