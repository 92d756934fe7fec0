/*
 * Shows a text message as an Android toast with the long duration, using the caller's context.
 */
package com.baiju.style.citylist.Toast;

import android.content.Context;

/**
 * 长时间提示。
 */
public class ToastUtils {
    public static void showLongToast(Context context, String msg) {
        android.widget.Toast.makeText(context, msg, android.widget.Toast.LENGTH_LONG).show();
    }
}
