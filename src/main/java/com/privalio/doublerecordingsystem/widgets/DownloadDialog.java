/*
 * Shows a non-cancelable download progress dialog with a current-file label, a total-count label
 * and a BubbleProgressView. The two label setters store their strings for initView and also write
 * to the views once onCreate has bound them, so they work before or after the first show.
 * setProgress writes straight to the progress view. show() uses the same focus and navigation-bar
 * handling as CommonDialog.
 */
package com.privalio.doublerecordingsystem.widgets;

import android.app.AlertDialog;
import android.content.Context;
import android.content.ContextWrapper;
import android.os.Build;
import android.os.Bundle;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.TextView;

import com.privalio.doublerecordingsystem.R;
import com.privalio.doublerecordingsystem.activities.MySceneActivity;
import com.privalio.doublerecordingsystem.activities.RemoteActivity;
import com.privalio.doublerecordingsystem.listeners.OnDialogDownloadProgressListener;
import com.privalio.doublerecordingsystem.utils.LogUtils;
import com.privalio.doublerecordingsystem.utils.StrUtils;
import com.privalio.doublerecordingsystem.views.BubbleProgressView;

public class DownloadDialog extends AlertDialog{

    private TextView tv_current_progress;
    private TextView tv_total_progress;
    private OnDialogDownloadProgressListener onDialogDownloadProgressListener;
    /**
     * Label strings kept for initView; a null or empty value leaves the layout's text.
     */
    private String currentFilePosition;
    private String fileCounts;
    private float progress;

    public DownloadDialog(Context context,int themeResId) {
        super(context,themeResId);
    }


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.layout_dialog_download);
        initView();
        // Back presses and outside touches never close it; it stays open until code dismisses it.
        setCancelable(false);
        setCanceledOnTouchOutside(false);
    }

    private BubbleProgressView bpv_progress;

    private void initView() {
        LogUtils.d("initView","initView----》");
        tv_current_progress = (TextView) findViewById(R.id.tv_current_progress);
        tv_total_progress = (TextView) findViewById(R.id.tv_total_progress);


        // Applies any labels that were set before the dialog was created.
        if (!StrUtils.isEmpty(currentFilePosition)) {
            tv_current_progress.setText(currentFilePosition);
        }

        if (!StrUtils.isEmpty(fileCounts)) {
            tv_total_progress.setText(fileCounts);
        }

        bpv_progress = (BubbleProgressView) findViewById(R.id.bpv_progress);

    }

    public void setCurrentFilePosition(String currentFilePosition) {
        this.currentFilePosition = currentFilePosition;
        // The view is null before onCreate; in that case initView picks up the stored value
        // instead.
        if (tv_current_progress != null) {
            tv_current_progress.setText(currentFilePosition);
        }
    }

    public void setTotalFileCounts(String totalFileCounts) {
        // Stored for initView. After onCreate the view is updated as well.
        this.fileCounts = totalFileCounts;
        if (tv_total_progress != null) {
            tv_total_progress.setText(totalFileCounts);
        }
    }

    public void setPositiveListener(View.OnClickListener listener) {

    }
    public void setSingleListener(View.OnClickListener listener){

    }

    public void setContent(CharSequence charSequence) {

    }

    public void setNegativeName(String name) {

    }

    public void setPositiveName(String name) {

    }

    public void setSingleName(String name) {

    }

    public void setTitle(String title){
        LogUtils.d("setTitle","setTitle");

    }

    @Override
    public void show() {
        // Same lookup as in CommonDialog.show: unwraps ContextWrapper layers until
        // MySceneActivity, RemoteActivity, a non-wrapper or a null base is reached.
        Context context = getContext();
        while (context instanceof ContextWrapper
                && !(context instanceof MySceneActivity || context instanceof RemoteActivity)) {
            context = ((ContextWrapper) context).getBaseContext();
        }
        boolean isSceneActivity = context instanceof MySceneActivity;
        LogUtils.d("show","show----->"+isSceneActivity);
        // Outside those activities this is a plain show. Inside them the window is non-focusable
        // while it is added, its navigation bar is hidden, and the flag is cleared afterwards so
        // the dialog can take input.
        if(context == null || (!isSceneActivity  && !(context instanceof RemoteActivity))){
            super.show();
        }else {
            Window window = getWindow();
            focusNotAle(window);
            super.show();
            hideNavigationBar(window);
            clearFocusNotAle(window);
        }
    }

    @Override
    protected void onStop() {
        super.onStop();
    }

    private void focusNotAle(Window window){
        window.setFlags(WindowManager.LayoutParams.FLAG_NOT_FOCUSABLE, WindowManager.LayoutParams.FLAG_NOT_FOCUSABLE);
    }
    private void clearFocusNotAle(Window window){
        window.clearFlags(WindowManager.LayoutParams.FLAG_NOT_FOCUSABLE);
    }

    /**
     * Hides the navigation bar and reapplies an API-dependent flag set on each system UI
     * visibility change. On API 19 and up that set includes SYSTEM_UI_FLAG_HIDE_NAVIGATION and
     * SYSTEM_UI_FLAG_FULLSCREEN.
     */
    public void hideNavigationBar(final Window window){
        window.getDecorView().setSystemUiVisibility(View.SYSTEM_UI_FLAG_HIDE_NAVIGATION);
        window.getDecorView().setOnSystemUiVisibilityChangeListener(
                new View.OnSystemUiVisibilityChangeListener() {
                    @Override
                    public void onSystemUiVisibilityChange(int visibility) {
                        int uiFlags = Build.VERSION.SDK_INT >= 19 ? 0x00001000 | 0x00000400 | 0x00000200 | 0x00000100 | View.SYSTEM_UI_FLAG_HIDE_NAVIGATION | View.SYSTEM_UI_FLAG_FULLSCREEN : 0x00000400 | 0x00000200 | 0x00000100 | 0x00000004 | 0x00000002 | 0x00000001;
                        window.getDecorView().setSystemUiVisibility(uiFlags);
                    }
                });
    }

    /**
     * Must follow onCreate, since bpv_progress is assigned only in initView. The value is also
     * kept in the progress field.
     */
    public void setProgress(float progress) {
        this.progress = progress;
        bpv_progress.setProgress(progress);
    }
}
