/*
 * Shows a full-screen, non-cancelable dialog where a signed-in user enters a phone number and
 * password. Those are posted, with the stored user id, to the configured bind endpoint. The
 * constructor reads the id from the "LoginCount" preferences and then builds and shows the dialog
 * at once, so creating an instance is enough to display it. The bind button runs local checks,
 * saves the phone locally and sends the request. LoginManager is notified and the dialog dismissed
 * either on a success status or when the back button is pressed.
 */
package ptdo;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.SharedPreferences;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;

import com.dalnezo.usdklib.R;

import login.LoginManager;

import app.util.HttpCallback;
import app.util.HttpUtil;
import app.util.LogUtils;
import app.util.ResourceUtils;
import app.util.SdkConfig;
import app.util.ToastHelper;

import java.util.HashMap;

import okhttp3.Call;

import org.json.JSONException;
import org.json.JSONObject;

public class BindPhoneDialog {

    private Activity activity;
    private Dialog dialog;

    public EditText phoneEdit;
    public EditText passwordEdit;
    public Button bindButton;
    public ImageView backButton;
    private SharedPreferences loginPrefs;
    private SharedPreferences prefs;
    /**
     * Read once in the constructor; when the key is absent this is the empty string, which is
     * still sent as the userId parameter.
     */
    private String userId;

    public BindPhoneDialog(Activity activity) {
        this.activity = activity;
        loginPrefs = activity.getSharedPreferences("LoginCount", Context.MODE_PRIVATE);
        userId = loginPrefs.getString("paysdkUid", "");
        showDialog();
    }

    public void showDialog() {
        prefs = activity.getSharedPreferences("LoginCount", Context.MODE_PRIVATE);
        // The config must be initialised here because bind() later reads gameId, clientKey,
        // bindUrl and the password encoder from it.
        SdkConfig.getInstance().init(activity);
        dialog = new Dialog(activity, ResourceUtils.getResourceId(activity, "style", "Dialog_Fullscreen"));
        dialog.getWindow().getAttributes().windowAnimations = ResourceUtils.getResourceId(activity, "style", "dialogAnim");
        dialog.getWindow().setSoftInputMode(
                WindowManager.LayoutParams.SOFT_INPUT_ADJUST_PAN | WindowManager.LayoutParams.SOFT_INPUT_STATE_HIDDEN);
        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        dialog.setContentView(ResourceUtils.getResourceId(activity, "layout", "dialog_bind_phone"));
        // The system back key and outside touches cannot close the dialog, so the only exits are
        // the back button and a successful bind.
        dialog.setCancelable(false);
        phoneEdit = dialog.findViewById(R.id.user_bind_phone);
        passwordEdit = dialog.findViewById(R.id.user_bind_password);
        bindButton = dialog.findViewById(R.id.user_bind_btn);
        backButton = dialog.findViewById(R.id.user_bind_back);
        backButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                LoginManager.getInstance().onBindDialogClosed();
                dialog.dismiss();
            }
        });
        bindButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                bind();
            }
        });
        dialog.show();
    }

    public void bind(){
        String phone = phoneEdit.getText().toString().trim();
        String password = passwordEdit.getText().toString().trim();
        ToastHelper toastHelper = new ToastHelper();
        // Requires exactly 11 characters after trimming; the content is not checked for digits, so
        // "1380013800a" passes as well as "13800138000".
        if (phone.length() != 11){
            toastHelper.showToast(activity, "手机号码不对");
            return;
        } else {
            // The minimum is 6 trimmed characters, so "12345" is rejected and "123456" is
            // accepted.
            if (password.length() < 6) {
                toastHelper.showToast(activity, "请输入6位以上的密码");
                return;
            }
            LogUtils.logDebug("phone--re="+phone);
        }

        // The phone is committed synchronously before the request is sent, so it stays stored even
        // if the server later rejects the bind.
        SharedPreferences.Editor editor=loginPrefs.edit();
        editor.putString("phone",phone);
        editor.commit();
        LogUtils.logDebug("save==="+loginPrefs.getString("phone",""));


        HashMap<String, String> params = new HashMap<String, String>();
        params.put("phone",phone);
        // Only the encoded form of the password leaves the device; the plain text is never put
        // into the parameters.
        params.put("password", SdkConfig.getInstance().encodePassword(password));
        params.put("gameId",SdkConfig.getInstance().gameId);
        params.put("clientKey",SdkConfig.getInstance().clientKey);
        params.put("userId",userId);

        // A network failure only shows a toast and leaves the dialog open, so the user can press
        // bind again.
        HttpUtil.post(SdkConfig.getInstance().bindUrl, params, new HttpCallback() {
            @Override
            public void onFailure(Call call, Exception e, int i) {
                LogUtils.logDebug("FACEBOOK_STORE error"+e);
                new ToastHelper().showToast(activity, activity.getString(ResourceUtils.getResourceId(activity, "string", "network_error")));

            }

            @Override
            public void onSuccess(String s, int i) {
                LogUtils.logDebug("FACEBOOK_STORE"+s);

                try {
                    JSONObject jsonObject = new JSONObject(s);
                    // getString throws JSONException when any of Status, Code or msg is missing,
                    // and that case lands in the catch below with the network error toast.
                    String Status = jsonObject.getString("Status");
                    jsonObject.getString("Code");
                    String message = jsonObject.getString("msg");
                    ToastHelper toastHelper = new ToastHelper();
                    // Only the exact string "1" counts as success; any other status shows the
                    // server's msg and keeps the dialog open.
                    if (Status.equals("1")){
                        toastHelper.showToast(activity, "绑定成功");
                        // Records that the account now has a phone, in the same preferences file
                        // the user id was read from.
                        loginPrefs.edit().putString("isHasPhone", "1").commit();

                        LoginManager.getInstance().onBindDialogClosed();
                        dialog.dismiss();
                    }else {
                        toastHelper.showToast(activity, message);
                    }

                } catch (JSONException e) {
                    LogUtils.logDebug("error"+e.getMessage());
                    new ToastHelper().showToast(activity, activity.getString(ResourceUtils.getResourceId(activity, "string", "network_error")));
                }
            }
        });

    }


}
