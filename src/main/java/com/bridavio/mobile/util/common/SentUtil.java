/*
 * Opens a messaging app with the recipient and the text prefilled through ACTION_SENDTO. The user
 * still sends the message there.
 */
package com.bridavio.mobile.util.common;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;

public class SentUtil {
    private Context context;
    private String sentNum;
    private String msg;

    /**
     * 关联call进行发送短信
     *
     * @param context
     * @param sentNum
     * @param msg
     */
    public SentUtil(Context context, String sentNum, String msg) {
        this.context = context;
        this.sentNum = sentNum;
        this.msg = msg;
    }

    /**
     * 发送短信
     */
    public void sent() {
        Intent intent = new Intent(Intent.ACTION_SENDTO, Uri.parse("smsto:" + sentNum));
        // "sms_body" is the extra that messaging apps read for the prefilled text.
        intent.putExtra("sms_body", msg);
        // Unlike CallUtil, no NEW_TASK flag is added here, so the context given needs to be an
        // Activity.
        context.startActivity(intent);
    }
}
