/*
 * Splits the raw pay answer at ';' and keeps, for each known key, the text between "key={" and the
 * last '}'. A key that never appears stays null, and a null input leaves all three fields null.
 */
package com.jalrevo.moerfinance.pay.alipay;

/**
 * The answer of PayTask.pay, of the form {@code resultStatus={9000};memo={…};result={…}}.
 * 9000 paid, 8000 being confirmed, anything else not paid.
 */
public class AlipayResult {

    private String resultStatus;
    private String memo;
    private String result;

    public AlipayResult(String rawResult) {
        if (rawResult == null) {
            return;
        }
        for (String part : rawResult.split(";")) {
            if (part.startsWith("resultStatus")) {
                resultStatus = valueOf(part, "resultStatus");
            } else if (part.startsWith("memo")) {
                memo = valueOf(part, "memo");
            } else if (part.startsWith("result")) {
                result = valueOf(part, "result");
            }
        }
    }

    private static String valueOf(String part, String key) {
        String prefix = key + "={";
        if (!part.startsWith(prefix)) {
            return "";
        }
        // For "memo={}" the prefix has length 6 and the last '}' is at 6, so the value is "". If
        // the closing brace is missing, end is -1, which is below 6, so the value is also "".
        int end = part.lastIndexOf('}');
        return end < prefix.length() ? "" : part.substring(prefix.length(), end);
    }

    public String getResultStatus() {
        return resultStatus;
    }

    public String getMemo() {
        return memo;
    }

    public String getResult() {
        return result;
    }
}
