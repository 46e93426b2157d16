package ui.dialog;

import android.app.Activity;
import android.content.Context;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.TextView;

import app.jscode.LocaleText;

public class GameConfirmDialog extends BaseDialog {
    private TextView agreeButton;
    private TextView cancelButton;
    private final Context context;
    private TextView contentView;
    private String tip;
    private TextView titleView;
    private AgreeListener agreeListener;
    private CancelListener cancelListener;
    private final boolean showCancel;


    public interface AgreeListener {
        void onClick3();
    }

    public interface CancelListener {
        void onClick2();
    }


    private void bindListeners() {
        agreeButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (agreeListener != null) {
                    agreeListener.onClick3();
                }
            }
        });
        cancelButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (cancelListener != null) {
                    cancelListener.onClick2();
                }
            }
        });
    }

    private void initViews() {
        agreeButton = (TextView) findViewById(LocaleText.getViewId(context, "game_agree"));
        cancelButton = (TextView) findViewById(LocaleText.getViewId(context, "game_cancel"));
        titleView = (TextView) findViewById(LocaleText.getViewId(context, "yxd_logout_title"));
        contentView = (TextView) findViewById(LocaleText.getViewId(context, "tipContent"));
        if (!TextUtils.isEmpty(tip)) {
            contentView.setText(tip);
        }
        cancelButton.setVisibility(showCancel?View.VISIBLE:View.GONE);
    }

    @Override
    protected int getLayoutId() {
        return LocaleText.getLayoutId(context, "game_tip_dialog");
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setCanceledOnTouchOutside(false);
        initViews();
        bindListeners();
    }

    @Override
    public void show() {
        super.show();
    }

    @Override
    protected void onInit() {

    }
    public GameConfirmDialog(Activity activity, String tip, boolean showCancel) {
        super(activity, LocaleText.getStyleId(activity, "custom_dialog_style"));
        this.tip = tip;
        context = activity;
        this.showCancel = showCancel;
    }

    public void setCancelListener(CancelListener cancelListener) {
        this.cancelListener = cancelListener;
    }

    public void setAgreeListener(AgreeListener agreeListener) {
        this.agreeListener = agreeListener;
    }
}
