// Stand-in for cn.dlc.commonlibrary's ToastUtil (DLC common library).
package cn.dlc.commonlibrary.utils;

import android.content.Context;
import android.widget.Toast;

public class ToastUtil {
    private static Toast toast;

    /**
     * Shows one short toast at a time: a new message cancels the one still on screen.
     */
    public static void showOne(Context context, String msg) {
        if (toast != null) {
            toast.cancel();
        }
        toast = Toast.makeText(context.getApplicationContext(), msg, Toast.LENGTH_SHORT);
        toast.show();
    }
}
