/*
 * Plain stand-in for the outside library WeChat open SDK (old package com.tencent.mm.sdk), written
 * from the app's callers. WeChat Pay is a service that is not rebuilt here:
 * the handle it makes sends nothing and pays nothing (sendReq answers false).
 */
package com.tencent.mm.sdk.openapi;

import android.content.Context;

import com.tencent.mm.sdk.modelpay.PayReq;

public class WXAPIFactory {

    private WXAPIFactory() {
    }

    public static IWXAPI createWXAPI(Context context, String appId) {
        return new IWXAPI() {
            @Override
            public boolean sendReq(PayReq req) {
                return false;
            }
        };
    }
}
