/*
 * Progress popup with a bar and a percentage text, built from layout and view resources looked up
 * by name. setProgress can be called from any thread because it posts its updates to the
 * activity's UI thread.
 */
package ui.dialog;

import android.app.Activity;
import android.os.Bundle;
import android.widget.ProgressBar;
import android.widget.TextView;

import app.sdk.ResourceIds;

/**
 * 更新进度弹窗
 */
public class GameUpdateDialog extends BaseDialog {

    private final Activity activity2;
    private ProgressBar progressBar;
    private TextView rateView;

    public GameUpdateDialog(Activity context) {
        super(context, ResourceIds.getStyleId(context, "custom_dialog_style"));
        activity2 = context;
    }

    private void bindListeners() {

    }

    private void initViews() {
        progressBar = (ProgressBar) this.findViewById(ResourceIds.getResourceId(activity2, "id", "pb"));
        rateView = (TextView) this.findViewById(ResourceIds.getResourceId(activity2, "id", "tipRate"));
    }

    @Override
    protected int getLayoutId() {
        return ResourceIds.getLayoutId(activity2, "game_update_dialog");
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setCanceledOnTouchOutside(false);
        initViews();
        bindListeners();
    }

    /**
     * The dialog must be created before the first call, since the views are found only in
     * onCreate. For example, 45 sets the bar to 45 and the text to "45%".
     */
    public void setProgress(final int progress) {
        activity2.runOnUiThread(new Runnable(){
            @Override
            public void run() {
                progressBar.setProgress(progress);
                rateView.setText(progress+"%");
            }
        });
    }

    @Override
    protected void onInit() {

    }
}
