/*
 * Shows a fixed tips dialog without dimming and closes it automatically through RxUtils.timer. The
 * call order and the lifecycle guards match the toast dialog manager, but there is no content
 * argument and the timer is given 3 instead of 1.
 */
package com.privalio.doublerecordingsystem.managers;

import android.app.Activity;
import android.content.Context;

import com.privalio.doublerecordingsystem.R;
import com.privalio.doublerecordingsystem.listeners.OnSubscribeListener;
import com.privalio.doublerecordingsystem.utils.RxUtils;
import com.privalio.doublerecordingsystem.widgets.ToastTipsDialog;

public class ToastTipsManager {

    private int themeResId = R.style.common_dialog;

    private ToastTipsManager() {

    }

    public static ToastTipsManager getInstance() {
        return DialogManagerHolder.sInstance;
    }

    private static class DialogManagerHolder {

        public static final ToastTipsManager sInstance = new ToastTipsManager();

    }

    /**
     * Returns early for a finishing or destroyed activity. Any other context, including one that
     * is not an activity, shows the dialog.
     */
    public void showTipsDialog(Context context) {
        if (context instanceof Activity){
            Activity activity = ((Activity) context);
            if (activity.isFinishing() || activity.isDestroyed()){
                return;
            }
        }
        final ToastTipsDialog toastCommonDialog = new ToastTipsDialog(context, themeResId);
        toastCommonDialog.getWindow().setDimAmount(0.0f);
        toastCommonDialog.show();
        // Only onComplete has a body, and it dismisses the dialog that was shown above.
        RxUtils.timer(3, new OnSubscribeListener() {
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
                // Checked again at completion, because the activity can be destroyed while the
                // timer is pending.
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
