// Stand-in for the old WeChat SDK's com.tencent.mm.sdk.openapi.WXAPIFactory (registration with the
// WeChat app). Registering through the handle it makes succeeds when an app id is given and the
// WeChat app (package com.tencent.mm) is installed, and fails otherwise; nothing is sent to WeChat.
package com.tencent.mm.sdk.openapi;

import android.content.Context;
import android.content.pm.PackageManager;

public final class WXAPIFactory {
    private static final String WECHAT_PACKAGE = "com.tencent.mm";

    private WXAPIFactory() {
    }

    public static IWXAPI createWXAPI(final Context context, final String appId) {
        return new IWXAPI() {
            @Override
            public boolean registerApp(String id) {
                if (id == null || id.isEmpty()) {
                    return false;
                }
                try {
                    context.getPackageManager().getPackageInfo(WECHAT_PACKAGE, 0);
                } catch (PackageManager.NameNotFoundException e) {
                    return false;
                }
                return true;
            }
        };
    }
}
