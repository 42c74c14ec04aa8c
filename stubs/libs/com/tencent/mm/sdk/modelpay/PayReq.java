/*
 * Plain stand-in for the outside library WeChat open SDK (old package com.tencent.mm.sdk), written
 * from the app's callers. WeChat Pay is a service that is not rebuilt here:
 * this is the pay request the app fills in.
 */
package com.tencent.mm.sdk.modelpay;

public class PayReq {

    public String appId;
    public String partnerId;
    public String prepayId;
    public String nonceStr;
    public String timeStamp;
    public String packageValue;
    public String sign;
}
