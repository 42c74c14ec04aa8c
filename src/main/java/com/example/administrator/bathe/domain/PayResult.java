package com.example.administrator.bathe.domain;

import android.text.TextUtils;

import java.util.regex.Matcher;
import java.util.regex.Pattern;

/**
 * The Alipay result string, e.g. "resultStatus={9000};memo={...};result={...}", read for its
 * resultStatus: "9000" is success and "8000" is still being confirmed.
 */
public class PayResult {
    // A value runs up to the "}" that is followed by the next key or by the end, so it may itself
    // hold ";" or "}".
    private static final Pattern PARAM = Pattern.compile(
            "(resultStatus|memo|result)=\\{(.*?)\\}(?=;(?:resultStatus|memo|result)=\\{|$)", Pattern.DOTALL);

    private String resultStatus;

    public PayResult(String rawResult) {
        if (TextUtils.isEmpty(rawResult)) {
            return;
        }
        Matcher m = PARAM.matcher(rawResult);
        while (m.find()) {
            if (m.group(1).equals("resultStatus")) {
                resultStatus = m.group(2);
            }
        }
    }

    public String getResultStatus() {
        return resultStatus;
    }
}
