/*
 * Builds a holder for a tap reward (description, delay, redirect and prize settings) from one JSON
 * object through fromJson; the getters then only read the stored fields.
 */
package reward;

import static app.util.LogUtils.logInfo;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 点赞评论封装类
 */
public class TapRewardInfo {
    private String desc;
    private int delayTime;
    private int isTapRedirect;
    private int isPrize;

    private int prizeUseTime;
    private String redirectUrl;

    private List<String> prizePics;


    /**
     * desc, delay_time, is_tap_redirect and redirect_url are required: getString and getInt throw
     * JSONException when any of them is missing. prize_use_time and is_prize default to 0.
     */
    public static TapRewardInfo fromJson(JSONObject jsonObj) throws JSONException {

        TapRewardInfo info = new TapRewardInfo();

        info.desc = jsonObj.getString("desc");
        info.delayTime = jsonObj.getInt("delay_time");
        info.isTapRedirect = jsonObj.getInt("is_tap_redirect");
        info.redirectUrl = jsonObj.getString("redirect_url");

        info.prizeUseTime = jsonObj.optInt("prize_use_time", 0);
        info.isPrize = jsonObj.optInt("is_prize", 0);
        // prizePics is never null. It stays an empty list when prize_pic is absent, and
        // getJSONArray throws when prize_pic is present but is not an array.
        info.prizePics = new ArrayList<>();
        if (jsonObj.has("prize_pic")) {
            JSONArray prizePicsJsonArray = jsonObj.getJSONArray("prize_pic");
            for (int i = 0; i < prizePicsJsonArray.length(); i++) {
                info.prizePics.add(prizePicsJsonArray.getString(i));
            }
        }
        logInfo("tapComment-rewardImages====" + info.prizePics);
        return info;
    }

    public List<String> getPrizePics() {
        return prizePics;
    }

    public int getPrizeUseTime() {
        return prizeUseTime;
    }

    public int getDelayTime() {
        return delayTime;
    }

    public int getIsPrize() {
        return isPrize;
    }

    public String getRedirectUrl() {
        return redirectUrl;
    }

    public String getDesc() {
        return desc;
    }

    public int getIsTapRedirect() {
        return isTapRedirect;
    }
}
