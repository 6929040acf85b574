// Stand-in for the Alipay SDK's com.alipay.sdk.app.PayTask, the Alipay payment service (billing):
// no payment is made. pay answers "not paid" (resultStatus 6001, the user left the payment) unless a
// test has called setResultStatusForTest with another status, e.g. "9000" (paid).
package com.alipay.sdk.app;

import android.app.Activity;

public class PayTask {

    private static String resultStatus = "6001";

    public PayTask(Activity activity) {
    }

    /** For tests only: the status the following payments answer with. */
    public static void setResultStatusForTest(String status) {
        resultStatus = status;
    }

    /** Answers in the SDK's form: resultStatus={...};memo={...};result={...}. */
    public String pay(String orderInfo) {
        // Returns at once; Alipay's blocks on the user.
        String status = resultStatus;
        boolean paid = "9000".equals(status);
        return "resultStatus={" + status + "};memo={" + (paid ? "" : "用户中途取消") + "};result={"
                + (paid ? orderInfo + "&success=\"true\"" : "") + "}";
    }
}
