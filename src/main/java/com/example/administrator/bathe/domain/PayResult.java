package com.example.administrator.bathe.domain;

import android.text.TextUtils;

import java.util.regex.Matcher;
import java.util.regex.Pattern;

/**
 * The Alipay result string, e.g. "resultStatus={9000};memo={...};result={...}", split into its
 * three values. resultStatus "9000" is success and "8000" is still being confirmed.
 */
public class PayResult {
    // A value runs up to the "}" that is followed by the next key or by the end, so it may itself
    // hold ";" or "}".
    private static final Pattern PARAM = Pattern.compile(
            "(resultStatus|memo|result)=\\{(.*?)\\}(?=;(?:resultStatus|memo|result)=\\{|$)", Pattern.DOTALL);

    private String resultStatus;
    private String result;
    private String memo;

    public PayResult(String rawResult) {
        if (TextUtils.isEmpty(rawResult)) {
            return;
        }
        Matcher m = PARAM.matcher(rawResult);
        while (m.find()) {
            String key = m.group(1);
            if (key.equals("resultStatus")) {
                resultStatus = m.group(2);
            } else if (key.equals("result")) {
                result = m.group(2);
            } else {
                memo = m.group(2);
            }
        }
    }

    public String getResultStatus() {
        return resultStatus;
    }

    public String getResult() {
        return result;
    }

    public String getMemo() {
        return memo;
    }
}
