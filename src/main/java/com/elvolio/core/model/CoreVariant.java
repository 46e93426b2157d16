/*
 * Process-wide state for switching the SDK's login host and sub-host between an original pair and
 * a variant pair during a time window. setOrigInfo and setVariantInfo must run before
 * variantReLoadGame. That method compares a server time with the window and with the current login
 * host, rewrites both hosts on SdkManager when a switch is due, and reports whether the game must
 * reload. getAreaSwitch then substitutes the variant area switch when the last check turned it on.
 */
package com.elvolio.core.model;

import android.text.TextUtils;

import belravan.UserCenterPlugin;

import app.sdk2.SdkManager;

public class CoreVariant {

    //变身的原包名
    public String origPackageId;
    //变身的原子包名
    public String origSubPkgId;
    //变身的包名
    public String variantPackageId;
    //变身的子包名
    public String variantSubPkgId;
    //变身开始时间
    public Long variantStartTime = 0L;
    //变身结束时间
    public Long variantEndTime = 0L;

    //是否变身区域开关值
    public Boolean isUseVariantAreaSwitch = false;
    //变身区域开关值
    public String variantAreaSwitch;

    private static final String TAG = CoreVariant.class.getSimpleName();

    private static CoreVariant instance;

    /**
     * Created on the first call and kept for the rest of the process.
     */
    public static CoreVariant getInstance() {
        if (instance == null) {
            instance = new CoreVariant();
        }
        return instance;
    }

    /**
     * 获取区域开关值，如果是变身，就返回变身的开关值
     */
    public int getAreaSwitch(int areaSwitch) {
        // Only true after variantReLoadGame found the window active and a non-empty variant
        // switch; variantAreaSwitch must then be integer text, or parseInt throws.
        if (isUseVariantAreaSwitch) {
            areaSwitch = Integer.parseInt(variantAreaSwitch);
            return areaSwitch;
        }
        return areaSwitch;
    }

    public Long getParseLong(String str) {
        try {
            // Null, empty and unparsable text all yield 0, for example "abc" gives 0, and the
            // window check treats 0 as unset.
            if (TextUtils.isEmpty(str)) return 0L;
            return Long.parseLong(str);
        } catch (NumberFormatException e) {
            // 解析失败时返回0
        }
        return 0L;
    }

    /**
     * 设置变身之前的信息
     */
    public void setOrigInfo(String origPackageId, String origSubPkgId) {
        this.origPackageId = origPackageId;
        this.origSubPkgId = origSubPkgId;
    }

    /**
     * 设置变身信息
     */
    public void setVariantInfo(String variantPackageId, String variantSubPkgId, String variantStartTime, String variantEndTime, String variantAreaSwitch) {
        this.variantPackageId = variantPackageId;
        this.variantSubPkgId = variantSubPkgId;
        this.variantStartTime = getParseLong(variantStartTime);
        this.variantEndTime = getParseLong(variantEndTime);
        this.variantAreaSwitch = variantAreaSwitch;
    }

    /**
     * 是否变身
     *
     * @return true:变身 false:不变身
     */
    public Boolean variantReLoadGame(Long serverTime) {
        //验证是否在审核环境
        isUseVariantAreaSwitch = false;
        // Nothing changes while the audit status is "1"; the flag was reset just above so that no
        // area switch from an earlier check carries over.
        if (!(UserCenterPlugin.getInstance().getAuditStatus().equals("1"))) {
            String loginHost = SdkManager.getInstance().getCustomLoginHost();
            //是否变身
            if (variantStartTime > 0 && variantEndTime > 0) {
                if (TextUtils.isEmpty(variantPackageId)) return false;
                //判断登录包名是否相同
                if (variantPackageId.equals(loginHost)) {
                    if ((serverTime >= variantStartTime && serverTime <= variantEndTime)) {
                        if (!TextUtils.isEmpty(variantAreaSwitch)) {
                            isUseVariantAreaSwitch = true;
                        }
                        return false;
                    } else {
                        //恢复原包名和原子包名
                        SdkManager.getInstance().setCustomLoginHost(origPackageId);
                        SdkManager.getInstance().setCustomHost(origSubPkgId);
                        return true;
                    }
                } else {
                    // On any other host: outside the window nothing changes; inside it the variant
                    // hosts are applied and true asks for a reload.
                    if (!(serverTime >= variantStartTime && serverTime <= variantEndTime)) {
                        return false;
                    }
                    if (!TextUtils.isEmpty(variantAreaSwitch)) {
                        isUseVariantAreaSwitch = true;
                    }
                    //使用变身包名和变身子包名
                    SdkManager.getInstance().setCustomLoginHost(variantPackageId);
                    SdkManager.getInstance().setCustomHost(variantSubPkgId);
                    return true;
                }
            }
        }
        return false;
    }
}
