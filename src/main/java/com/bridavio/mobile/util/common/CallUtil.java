/*
 * Starts a phone call to one stored number by firing an ACTION_CALL intent from the context given
 * at construction.
 */
package com.bridavio.mobile.util.common;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;

public class CallUtil {
    private Context context;
    private String callNum;

    /**
     * 关联call拨打电话
     *
     * @param context
     * @param callNum
     */
    public CallUtil(Context context, String callNum) {
        this.context = context;
        this.callNum = callNum;
    }

    /**
     * 打电话
     */
    public void call() {
        Intent intent = new Intent(Intent.ACTION_CALL, Uri.parse("tel:" + callNum));
        //跳出表面上的activity显示拨打电话界面
        intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        // Because the NEW_TASK flag is set above, the context need not be an Activity. ACTION_CALL
        // dials at once rather than opening the dialer, so it needs the CALL_PHONE permission.
        context.startActivity(intent);
    }
}
