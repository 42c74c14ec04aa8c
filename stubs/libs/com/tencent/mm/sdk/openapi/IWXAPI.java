/*
 * Plain stand-in for the outside library WeChat open SDK (old package com.tencent.mm.sdk), written
 * from the app's callers. WeChat Pay is a service that is not rebuilt here:
 * the handle to WeChat.
 */
package com.tencent.mm.sdk.openapi;

import com.tencent.mm.sdk.modelpay.PayReq;

public interface IWXAPI {

    /** Hands the request to WeChat; false when it was not sent. */
    boolean sendReq(PayReq req);
}
