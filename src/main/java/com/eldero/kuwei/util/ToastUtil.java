/*
 * Shows short or long messages through one Toast held by the application object, setting the
 * duration and then the text before each show, so each new message reuses that same toast. All
 * four of its methods do nothing while that toast is null, and the String versions also skip null
 * or empty text. The network error message is built on its own fresh toast.
 */
package com.eldero.kuwei.util;

import android.content.Context;
import android.widget.Toast;

import com.eldero.kuwei.KuWeiApplication;

public class ToastUtil {
	public static void showShotToast(String str) {
        if (KuWeiApplication.getInstance().myToast != null) {
            KuWeiApplication.getInstance().myToast.setDuration(Toast.LENGTH_SHORT);
            // The duration has already been changed even when the text is skipped here.
            if (str != null && !"".equals(str)) {
                KuWeiApplication.getInstance().myToast.setText(str);
                KuWeiApplication.getInstance().myToast.show();
            }
        }
    }

    public static void showLongToast(String str) {
        if (KuWeiApplication.getInstance().myToast != null) {
            KuWeiApplication.getInstance().myToast.setDuration(Toast.LENGTH_LONG);
            if (str != null && !"".equals(str)) {
                KuWeiApplication.getInstance().myToast.setText(str);
                KuWeiApplication.getInstance().myToast.show();
            }
        }
    }
    

    public static void showShotToast(int msg_id) {
        if (KuWeiApplication.getInstance().myToast != null) {
            KuWeiApplication.getInstance().myToast.setDuration(Toast.LENGTH_SHORT);
            // The int overloads pass a string resource id, which Toast.setText(int) looks up
            // itself.
            KuWeiApplication.getInstance().myToast.setText(msg_id);
            KuWeiApplication.getInstance().myToast.show();
        }
    }

    public static void showLongToast(int msg_id) {
        if (KuWeiApplication.getInstance().myToast != null) {
            KuWeiApplication.getInstance().myToast.setDuration(Toast.LENGTH_LONG);
            KuWeiApplication.getInstance().myToast.setText(msg_id);
            KuWeiApplication.getInstance().myToast.show();
        }
    }
    
    /**
     * 网络错误提示
     */
    public static void showWebErr(Context context) {
        // Built from the application context and not from the shared toast, so it shows even when
        // myToast is null.
        Toast.makeText(context.getApplicationContext(), "网络连接失败", Toast.LENGTH_SHORT).show();
    }
}
