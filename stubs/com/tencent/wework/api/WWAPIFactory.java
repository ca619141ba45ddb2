// Stands in for WeCom's WWAPIFactory. The IWWAPI it makes asks the package manager whether the WeCom app is
// installed: a message is handed on (the answer is true) only when it is and the app has registered its
// schema; such a message arrives at StandInWeCom (WeCom's side). Without WeCom's hand-over protocol no WeCom
// screen is started, and WeCom never answers, so the event handler is not called.
package com.tencent.wework.api;

import android.content.Context;
import android.content.pm.PackageManager;
import android.text.TextUtils;

import com.tencent.wework.api.model.BaseMessage;

public class WWAPIFactory {
    private static final String WEWORK_PACKAGE = "com.tencent.wework";

    public static IWWAPI createWWAPI(Context context) {
        return new WWAPI(context.getApplicationContext() != null ? context.getApplicationContext() : context);
    }

    private static class WWAPI implements IWWAPI {
        private final Context context;
        private String schema;

        WWAPI(Context context) {
            this.context = context;
        }

        @Override
        public boolean registerApp(String schema) {
            this.schema = schema;
            return !TextUtils.isEmpty(schema);
        }

        @Override
        public boolean sendMessage(BaseMessage message) {
            if (message == null || TextUtils.isEmpty(schema) || !isWWAppInstalled()) {
                return false;
            }
            StandInWeCom.receive(message);
            return true;
        }

        @Override
        public boolean sendMessage(BaseMessage message, IWWAPIEventHandler handler) {
            return sendMessage(message);
        }

        private boolean isWWAppInstalled() {
            try {
                context.getPackageManager().getPackageInfo(WEWORK_PACKAGE, 0);
                return true;
            } catch (PackageManager.NameNotFoundException e) {
                return false;
            }
        }
    }
}
