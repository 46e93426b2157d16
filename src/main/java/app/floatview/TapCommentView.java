/*
 * Shows a centered, non-focusable dialog window over the host activity that leads the player to a
 * review and, when the data offers a prize, later shows a prize code to copy. The constructor
 * attaches the view hidden, setCommentData fills in the text, reward images and buttons from a
 * TapRewardInfo, and show reveals it. The share button reports the reward through SdkConfig and
 * then opens TapTapReview or a redirect url. SdkConfig.reportReward later calls showPrizeCode on
 * its registered view. The tapCommentStatus key in the LoginCount preferences is written 1 on show
 * and 0 on close or when a code arrives.
 */
package app.floatview;

import android.app.Activity;
import android.content.ClipData;
import android.content.ClipboardManager;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Bitmap;
import android.graphics.PixelFormat;
import android.graphics.drawable.BitmapDrawable;
import android.net.Uri;
import android.text.TextUtils;
import android.util.DisplayMetrics;
import android.util.Log;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import app.callback.ImageCallback;
import http.OkHttpUtils;
import reward.TapRewardInfo;
import app.util.LogUtils;
import app.util.ResourceUtils;
import app.util.SdkConfig;

import com.taptap.sdk.review.TapTapReview;
import com.dalnezo.gp.service.TapCommentViewService;

import java.util.List;

import okhttp3.Call;

/**
 * Extends RelativeLayout so the inflated dialog layout becomes its single child and this object is
 * the window's root view.
 */
public class TapCommentView extends RelativeLayout {
    /**
     * Set to the host activity in initWindow before inflation. All resource lookups, toasts and
     * startActivity calls go through it.
     */
    private Context context;
    private LinearLayout rewardContainer;
    private TextView couponNoteText;
    private WindowManager windowManager;
    private WindowManager.LayoutParams windowParams;
    /**
     * Cleared after the first show, so the window layout update happens only once.
     */
    private boolean firstShow = true;
    private Activity hostActivity;
    private int screenWidth;
    private int screenHeight;
    private TextView titleText;
    private ImageView closeButton;
    private TextView descriptionText;
    private TextView rewardTitleText;
    private Button shareButton;
    private String prizeCode; // 直接存储原始字符串
    private Button copyCouponButton;
    /**
     * Latest data from setCommentData. It is null until then, which turns handleShare into a
     * no-op.
     */
    private TapRewardInfo commentInfo;
    /**
     * Opened in inflateView. The close button, show and showPrizeCode write tapCommentStatus to it
     * with apply, which saves asynchronously.
     */
    private SharedPreferences prefs;
    /**
     * May be null, in which case closing and sharing hide this view directly instead of calling
     * setCommentView.
     */
    private TapCommentViewService commentService;

    /**
     * The view is added to the window at once but stays hidden until show() is called.
     */
    public TapCommentView(Activity activity, TapCommentViewService service) {
        super(activity);
        this.commentService = service;
        Log.d("yf_game", "tapCommentViewService ==" + commentService);
        hostActivity = activity;
        // Inflating the layout and attaching the window both happen here, so the activity must
        // already have its window token.
        initWindow(activity);
    }

    /**
     * The View parameter lets this serve as an OnClickListener method reference. A null or empty
     * code is refused before the clipboard is touched.
     */
    private void copyPrizeCode(View view) {
        if (TextUtils.isEmpty(prizeCode)) {
            showToast("礼包码为空，无法复制");
            return;
        }
        ClipboardManager clipboard = (ClipboardManager)
                context.getSystemService(Context.CLIPBOARD_SERVICE);
        ClipData clip = ClipData.newPlainText("PrizeCode", prizeCode);
        clipboard.setPrimaryClip(clip);
        showToast("礼包码已复制到剪贴板");
        //关闭当前页面
        hide();
    }

    /**
     * removeView throws if this view is no longer attached, for example on a second dismiss. The
     * exception is logged and dropped.
     */
    private void removeFromWindow() {
        try {
            windowManager.removeView(this);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    private void showToast(String message) {
        // Guards against a call made before initWindow assigns context.
        if (context != null) {
            Toast.makeText(context, message, Toast.LENGTH_SHORT).show();
        }
    }

    private int dpToPx(float dp) {
        final float scale = context.getResources().getDisplayMetrics().density;
        // Adding 0.5 before truncating rounds to the nearest pixel. For example, 5dp at density
        // 1.5 gives 7.5 + 0.5 = 8px.
        return (int) (dp * scale + 0.5f);
    }

    /**
     * A null commentInfo leaves the previous UI untouched. An empty description keeps the old
     * text.
     */
    private void refreshContent() {

        if (commentInfo == null) return;

        // findViewById yields null when the layout lacks the id, hence the check.
        if (descriptionText != null && !TextUtils.isEmpty(commentInfo.getDesc())) {
            descriptionText.setText(commentInfo.getDesc());
        }

        // Only the value 1 shows the reward section. The copy button stays hidden here and is
        // revealed only by showPrizeCode.
        if (commentInfo.getIsPrize() == 1) {
            rewardTitleText.setVisibility(VISIBLE);
            rewardContainer.setVisibility(VISIBLE);
            // This note is a placeholder until showPrizeCode replaces it with the real code.
            couponNoteText.setText("礼包码:评论完成后返回此页面复制");
            couponNoteText.setVisibility(VISIBLE);
            //去评论
            shareButton.setVisibility(VISIBLE);
            copyCouponButton.setVisibility(GONE);
            showRewardImages(commentInfo.getPrizePics());
        } else {
            // Any other isPrize value, including 0, hides the whole reward section but keeps the
            // share button.
            rewardTitleText.setVisibility(GONE);
            rewardContainer.setVisibility(GONE);
            couponNoteText.setVisibility(GONE);
            //去评论
            shareButton.setVisibility(VISIBLE);
            copyCouponButton.setVisibility(GONE);
        }
    }

    private View inflateView(Context context) {
        LayoutInflater inflater = LayoutInflater.from(context);
        // Initializes the SdkConfig singleton with this context. handleShare's reportReward relies
        // on that for baseUrl and prefs.
        SdkConfig.getInstance().init(context);
        // Lookups use this.context, so initWindow must assign it before calling this method.
        View rootView = inflater.inflate(ResourceUtils.getResourceId(this.context, "layout", "dialog_community_share"), null);
        titleText = rootView.findViewById(ResourceUtils.getResourceId(this.context, "id", "title"));
        closeButton = rootView.findViewById(ResourceUtils.getResourceId(this.context, "id", "close_btn"));

        descriptionText = rootView.findViewById(ResourceUtils.getResourceId(this.context, "id", "description"));

        rewardContainer = rootView.findViewById(ResourceUtils.getResourceId(this.context, "id", "rewardContainer"));

        rewardTitleText = rootView.findViewById(ResourceUtils.getResourceId(this.context, "id", "reward_title"));

        couponNoteText = rootView.findViewById(ResourceUtils.getResourceId(this.context, "id", "coupon_note"));

        shareButton = rootView.findViewById(ResourceUtils.getResourceId(this.context, "id", "share_btn"));

        copyCouponButton = rootView.findViewById(ResourceUtils.getResourceId(this.context, "id", "btn_copy_coupon"));

        // Must run after copyCouponButton is looked up, otherwise the null guard skips the
        // listener.
        setupCopyButton();
        // prefs must be set before any click or show(), because those write tapCommentStatus.
        prefs = this.context.getSharedPreferences("LoginCount", Context.MODE_PRIVATE);
        closeButton.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View view) {
                // With a service present, closing is handed to setCommentView, which hides the
                // view. The status is reset to "0" in both cases.
                if (commentService != null)
                    commentService.setCommentView(TapCommentView.this);
                else
                    TapCommentView.this.hide();

                SharedPreferences.Editor sp = prefs.edit();
                sp.putString("tapCommentStatus", "0");
                sp.apply();
            }
        });

        shareButton.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View view) {
                // handleShare also closes the view, through the service when one is present.
                handleShare();// 分享评论
            }
        });
        // 获取子视图的尺寸
        rootView.measure(
                View.MeasureSpec.makeMeasureSpec(0, View.MeasureSpec.UNSPECIFIED),
                View.MeasureSpec.makeMeasureSpec(0, View.MeasureSpec.UNSPECIFIED));
        return rootView;
    }

    private void initWindow(Activity activity) {
        this.context = activity;
        // Used both to add this view as its own window and to read the screen size.
        windowManager = (WindowManager) activity.getSystemService(Context.WINDOW_SERVICE);
        //获取屏幕尺寸
        DisplayMetrics metrics = new DisplayMetrics();
        windowManager.getDefaultDisplay().getMetrics(metrics);
        screenWidth = metrics.widthPixels;
        screenHeight = metrics.heightPixels;
        Log.d("yf_game", "DisplayMetrics.toString=" + metrics.toString());

        windowParams = new WindowManager.LayoutParams();

        // A pixel format with an alpha channel lets the window draw translucent parts of the
        // layout.
        windowParams.format = PixelFormat.RGBA_8888;
        // FLAG_NOT_FOCUSABLE also stops key events from reaching this window.
        windowParams.flags = WindowManager.LayoutParams.FLAG_NOT_TOUCH_MODAL //窗口之外的触摸事件会传递给其他窗口
                | WindowManager.LayoutParams.FLAG_NOT_FOCUSABLE;//窗口不接收焦点和按键事件

        // With CENTER gravity, x and y are offsets from the screen center, so 0,0 centers the
        // dialog.
        windowParams.gravity = Gravity.CENTER;
        windowParams.x = 0;
        windowParams.y = 0;

        // The window takes the size of its content rather than filling the screen.
        windowParams.width = WindowManager.LayoutParams.WRAP_CONTENT;
        windowParams.height = WindowManager.LayoutParams.WRAP_CONTENT;

        // An attached dialog needs its parent's token, so the activity's decor view must already
        // be attached to a window.
        windowParams.type = WindowManager.LayoutParams.TYPE_APPLICATION_ATTACHED_DIALOG;
        windowParams.token = activity.getWindow().getDecorView().getWindowToken();

        // Order matters: the layout is inflated and added as a child before the window is added.
        // The fields it fills are needed by hide and every later call.
        View contentView = inflateView(activity);
        addView(contentView);
        // An attached-dialog window needs a valid parent token, so this throws if the activity's
        // decor view has none yet.
        windowManager.addView(this, windowParams);
        // Stays attached but GONE, so later show() and hide() calls only toggle visibility.
        hide();
    }

    private void loadRewardImage(String url, ImageView imageView) {
        // The request is asynchronous, and the callback sets the image whenever it finishes.
        OkHttpUtils.get()
                .setUrl(url)
                .build()
                .execute(new ImageCallback() {
                    @Override
                    public void onError(Call call, Exception e, int id) {
                        // Both a failure and a null bitmap fall back to ic_default_reward.
                        LogUtils.logError("加载奖励图片失败: " + e.getMessage());
                        // 加载默认图片
                        imageView.setImageResource(
                                ResourceUtils.getResourceId(context, "drawable", "ic_default_reward")
                        );
                    }

                    @Override
                    public void onResponse(Bitmap response, int id) {
                        if (response != null) {
                            // 直接使用Bitmap
                            imageView.setImageDrawable(new BitmapDrawable(getResources(), response));
                        } else {
                            imageView.setImageResource(
                                    ResourceUtils.getResourceId(context, "drawable", "ic_default_reward")
                            );
                        }
                    }
                });
    }

    private void setupCopyButton() {
        if (copyCouponButton == null) return;

        copyCouponButton.setOnClickListener(this::copyPrizeCode);
    }

    private void handleShare() {
        // Without data the click does nothing and the view stays open.
        if (commentInfo == null) return;
        LogUtils.logDebug("点击了分享评论按钮======");
        // 有奖励
        if (commentInfo.getIsPrize() == 1) {
            LogUtils.logDebug("有奖励======");
            SdkConfig.getInstance().reportReward(commentInfo);
        }

        // 跳转
        if (commentInfo.getIsTapRedirect() == 1) {

            LogUtils.logDebug("Tap官方跳转======");

            TapTapReview.openReview();

        } else {
            // 跳转到指定url
            String redirect_url = commentInfo.getRedirectUrl();
            LogUtils.logDebug("redirect_url跳转======" + redirect_url);
            // An empty url is only logged, and the view still closes.
            if (!TextUtils.isEmpty(redirect_url)) {
                try {
                    Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse(redirect_url));
                    // NEW_TASK lets the target open in its own task.
                    intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                    // A url that no installed app can handle throws here and is only logged.
                    context.startActivity(intent);
                } catch (Exception e) {
                    LogUtils.logError("跳转链接失败: " + e.getMessage());
                }
            } else {
                LogUtils.logError("redirect_url为空，无法跳转");
            }
        }

        // 隐藏当前视图
        if (commentService != null)
            commentService.setCommentView(this);
        else
            this.hide();
    }

    private void showRewardImages(List<String> prizePics) {
        // A null or empty list returns early and leaves any previously shown images in place.
        if (rewardContainer == null || prizePics == null || prizePics.isEmpty()) {
            return;
        }

        // Clearing first keeps images from piling up when setCommentData runs again with a new
        // list.
        rewardContainer.removeAllViews();

        // Adds one ImageView per url, in list order. For three urls the row needs 3 × 70dp =
        // 210dp.
        for (String imgUrl : prizePics) {
            ImageView imageView = new ImageView(context);
            // Each image is 60dp square with 5dp side margins, so it takes 70dp of width.
            LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(dpToPx(60),dpToPx(60));

            params.setMargins(dpToPx(5), 0, dpToPx(5), 0);
            imageView.setLayoutParams(params);

            imageView.setScaleType(ImageView.ScaleType.CENTER_CROP);
            // Loading starts before the view is attached, and the bitmap is applied when the
            // request finishes.
            loadRewardImage(imgUrl, imageView);
            rewardContainer.addView(imageView);
        }

    }

    /**
     * Once removed, the view is not re-added anywhere in this class.
     */
    public void dismiss() {
        // Hiding first leaves the view GONE even if removeView throws. tapCommentStatus is left
        // unchanged.
        this.hide();
        this.removeFromWindow();
    }

    /**
     * A null code is shown as "礼包码：null", but copyPrizeCode still refuses it as empty.
     */
    public void showPrizeCode(String prizeCode) {
        if (couponNoteText == null || copyCouponButton == null) {
            LogUtils.logError("礼包码显示控件未初始化");
            return;
        }
        this.prizeCode = prizeCode;
        couponNoteText.setText(String.format("礼包码：%s", prizeCode));

        // Swaps the share button for the copy button, reversing what refreshContent set.
        shareButton.setVisibility(GONE);
        copyCouponButton.setVisibility(VISIBLE);

        // 显示窗口
        if (this.getVisibility() != VISIBLE) {
            this.show();
        }

        // Written after show(), so it overrides the "1" that show() stores and the final status is
        // "0".
        SharedPreferences.Editor sp = prefs.edit();
        sp.putString("tapCommentStatus", "0");
        sp.apply();
    }


    public void show() {
        LogUtils.logInfo("FloatView-StartShow");
        // Repeated calls while visible write nothing and do not re-layout.
        if (this.getVisibility() != View.VISIBLE) {
            this.setVisibility(View.VISIBLE);
            SharedPreferences.Editor sp = prefs.edit();
            // Marks the dialog as open. The close button and showPrizeCode set this back to 0.
            sp.putString("tapCommentStatus", "1");
            sp.apply();

            // The alpha and layout update runs only on the first show.
            if (firstShow) {
                LogUtils.logInfo("FloatView Show");
                windowParams.alpha = 1.0f; // 显示时恢复透明度
                // updateViewLayout needs the view attached, which the constructor has already
                // done.
                windowManager.updateViewLayout(this, windowParams);
                firstShow = false;
            }
        }
    }

    public void hide() {
        Log.d("yf_game", "FloatView hide");
        // Hiding never changes tapCommentStatus. Only the callers reset it.
        this.setVisibility(View.GONE);
    }

    /**
     * Passing null keeps the previous content, because refreshContent returns early.
     */
    public void setCommentData(TapRewardInfo tapRewardInfo) {
        this.commentInfo = tapRewardInfo;
        // 设置数据到UI
        refreshContent();
    }
}
