/*
 * An AccountService for the channel. It forwards login, logout, exit, forum, link, event and
 * similar calls to the YsdCnSdkWrap singleton and sends the rest to the AccountSdkKt default
 * helpers. Creating it initializes the wrapper with the given Activity, so it must be constructed
 * before login or other calls reach the wrapper.
 */
package com.elvolio.channel;

import android.app.Activity;

import ads.callback.CompleteCallback;

import sdk.AccountSdkKt;
import sdk.AccountService;

public class YsdCnUser implements AccountService {

    public YsdCnUser(Activity activity) {
        // Starts the privacy dialog and, once the user accepts, SDK initialization. A second
        // instance calls init again, which replaces the stored Activity and shows the dialog again
        // but adds no second lifecycle listener.
        YsdCnSdkWrap.getInstance().init(activity);
    }

    @Override
    public void areaSelect(String s) {
        AccountSdkKt.areaSelect(this,s);
    }

    @Override
    public void closeUserCenter() {
        YsdCnSdkWrap.getInstance().closeUserCenter();
    }

    @Override
    public void deleteAccount(String s) {
        YsdCnSdkWrap.getInstance().deleteAccount(s);
    }

    @Override
    public void exit(CompleteCallback completeCallback) {
        YsdCnSdkWrap.getInstance().exit(completeCallback);
    }

    @Override
    public void getBindList() {
        AccountSdkKt.getBindList(this);
    }

    public boolean isSupportAccountCenter() {
        return AccountSdkKt.isSupportAccountCenter(this);
    }

    public boolean isSupportLogout() {
        return AccountSdkKt.isSupportLogout(this);
    }

    @Override
    public void loadSysSubscribe() {
        YsdCnSdkWrap.getInstance().loadSysSubscribe();
    }

    @Override
    public void login() {
        YsdCnSdkWrap.getInstance().login();
    }

    @Override
    public void logout() {
        // Logout is carried out by switchAccount, which logs out of the SDK and immediately starts
        // a new login.
        YsdCnSdkWrap.getInstance().switchAccount();
    }

    @Override
    public void onBindAccount(String s) {
        AccountSdkKt.onBindAccount(this,s);
    }

    @Override
    public void openForum() {
        YsdCnSdkWrap.getInstance().openForum();
    }

    @Override
    public void openUri(Activity activity, String s) {
        YsdCnSdkWrap.getInstance().openUri(activity,s);
    }

    public void setAdType(String s) {
        AccountSdkKt.setAdType(this,s);
    }

    public boolean showAccountCenter() {
       return AccountSdkKt.showAccountCenter(this);
    }

    @Override
    public void showPlayStoreScoreUi(Activity activity) {
        YsdCnSdkWrap.getInstance().showPlayStoreScoreUi(activity);
    }

    @Override
    public void uploadEvent(String s) {
        YsdCnSdkWrap.getInstance().uploadEvent(s);
    }
}
