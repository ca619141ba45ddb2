/*
 * Shows a small undimmed dialog holding a text resource and closes it on its own through
 * RxUtils.timer. The dialog is created, filled and shown first, and then the timer starts. When
 * the timer completes it dismisses the dialog, unless the owning activity has been destroyed by
 * then.
 */
package com.privalio.doublerecordingsystem.managers;

import android.app.Activity;
import android.content.Context;

import com.privalio.doublerecordingsystem.R;
import com.privalio.doublerecordingsystem.listeners.OnSubscribeListener;
import com.privalio.doublerecordingsystem.utils.RxUtils;
import com.privalio.doublerecordingsystem.widgets.ToastCommonDialog;

public class ToastDialogManager {

    private int themeResId = R.style.common_dialog;

    private ToastDialogManager() {

    }

    public static ToastDialogManager getInstance() {
        return DialogManagerHolder.sInstance;
    }

    private static class DialogManagerHolder {

        public static final ToastDialogManager sInstance = new ToastDialogManager();

    }


    /**
     * 展示提示对话框，1秒后自动关闭
     * */
    public void showShareDialog(Context context, int contentResId) {
        // Does nothing for a finishing or destroyed activity. A non-activity context always goes
        // on to show the dialog.
        if (context instanceof Activity){
            Activity activity = ((Activity) context);
            if (activity.isFinishing() || activity.isDestroyed()){
                return;
            }
        }
        final ToastCommonDialog toastCommonDialog = new ToastCommonDialog(context, themeResId);
        toastCommonDialog.setContent(contentResId);
        // A dim amount of 0 leaves the screen behind the dialog undarkened, so it looks like a
        // toast.
        toastCommonDialog.getWindow().setDimAmount(0.0f);
        toastCommonDialog.show();
        // The first argument 1 matches the one-second close promised in the method's doc. Only
        // onComplete does anything.
        RxUtils.timer(1, new OnSubscribeListener() {
            @Override
            public void onSubscribe() {

            }

            @Override
            public void onNext() {

            }

            @Override
            public void onError(String errorMsg) {

            }

            @Override
            public void onComplete() {
                // The destroyed check is repeated because the activity may have gone away during
                // the delay.
                if (context instanceof Activity && ((Activity) context).isDestroyed()) {
                    return;
                }
                toastCommonDialog.dismiss();
            }
        });
    }

    public void dismiss(){

    }
}
