/*
 * Confirmation popup with an agree button, an optional cancel button and a tip text, built from
 * resources looked up by name. Its onCreate first runs BaseDialog's setup, which inflates the
 * layout, and then finds the views and wires up the buttons. A button click only calls the
 * registered listener, so the listener must dismiss the dialog; with no listener set, a click does
 * nothing. Listeners are read at click time, so they can be set before or after show.
 */
package ui.dialog;

import android.app.Activity;
import android.content.Context;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.TextView;

import app.sdk.ResourceIds;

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
        void onAgree();
    }

    public interface CancelListener {
        void onCancel();
    }


    private void bindListeners() {
        agreeButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (agreeListener != null) {
                    agreeListener.onAgree();
                }
            }
        });
        cancelButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (cancelListener != null) {
                    cancelListener.onCancel();
                }
            }
        });
    }

    private void initViews() {
        agreeButton = (TextView) findViewById(ResourceIds.getResourceId(context, "id", "game_agree"));
        cancelButton = (TextView) findViewById(ResourceIds.getResourceId(context, "id", "game_cancel"));
        titleView = (TextView) findViewById(ResourceIds.getResourceId(context, "id", "yxd_logout_title"));
        contentView = (TextView) findViewById(ResourceIds.getResourceId(context, "id", "tipContent"));
        // An empty or null tip keeps the text set in the layout.
        if (!TextUtils.isEmpty(tip)) {
            contentView.setText(tip);
        }
        // GONE removes the cancel button from the layout entirely rather than just hiding it.
        cancelButton.setVisibility(showCancel?View.VISIBLE:View.GONE);
    }

    @Override
    protected int getLayoutId() {
        // context is assigned only after super returns. getLayoutId is reached only from onCreate,
        // which runs after construction, so context is already set by then.
        return ResourceIds.getLayoutId(context, "game_tip_dialog");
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
        // The style id is resolved from the activity parameter because instance fields are not yet
        // assigned while super runs.
        super(activity, ResourceIds.getStyleId(activity, "custom_dialog_style"));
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
