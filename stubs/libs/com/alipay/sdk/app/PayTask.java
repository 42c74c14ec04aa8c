/*
 * Plain stand-in for the outside library Alipay SDK (old jar API, com.alipay.sdk.app), written from
 * the app's callers. Alipay is a payment service that is not rebuilt here: every payment answers
 * unpaid, in Alipay's result-string form.
 */
package com.alipay.sdk.app;

import android.app.Activity;

public class PayTask {

    public PayTask(Activity activity) {
    }

    /** Answers at once: resultStatus 6001 (not paid) with the memo "支付不可用". */
    public String pay(String orderInfo, boolean isShowPayLoading) {
        return "resultStatus={6001};memo={支付不可用};result={}";
    }
}
