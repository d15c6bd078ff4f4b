/*
 * Keeps one shared Toast for the whole process and changes it only on the UI thread. The first
 * call creates it from the application context; later calls only replace its text. The four
 * overloads differ in taking a string or a resource id, and in taking an explicit duration or
 * defaulting to the long one.
 */
package com.app.renrenzhui.base;

import android.app.Activity;
import android.content.Context;
import android.widget.Toast;

public class BaseToast extends Toast {

    /**
     * Shared by all overloads and reused once set, so the duration passed to later calls has no
     * effect.
     */
    private static Toast toast;

    public BaseToast(Context context) {
        super(context);
    }

    public static Toast showText(final Context context, final CharSequence text) {
        ((Activity) context).runOnUiThread(new Runnable() {

            @Override
            public void run() {
                if (toast == null) {
                    // Built from the application context, so the cached toast keeps no reference
                    // to the Activity that asked for it.
                    toast = Toast.makeText(context.getApplicationContext(), text, Toast.LENGTH_LONG);
                } else {
                    toast.setText(text);
                }
            }
        });
        return toast;
    }

    public static Toast showText(final Context context, final CharSequence text, final int duration) {
        ((Activity) context).runOnUiThread(new Runnable() {

            @Override
            public void run() {
                if (toast == null) {
                    toast = Toast.makeText(context.getApplicationContext(), text, duration);
                } else {
                    toast.setText(text);
                }
            }
        });
        return toast;
    }


    public static Toast showText(final Context context, final int resid, final int duration) {
        ((Activity) context).runOnUiThread(new Runnable() {

            @Override
            public void run() {
                if (toast == null) {
                    toast = Toast.makeText(context.getApplicationContext(), resid, duration);
                } else {
                    toast.setText(resid);
                }
            }
        });
        return toast;
    }

    public static Toast showText(final Context context, final int resid) {
        ((Activity) context).runOnUiThread(new Runnable() {

            @Override
            public void run() {
                if (toast == null) {
                    toast = Toast.makeText(context.getApplicationContext(), resid, Toast.LENGTH_LONG);
                } else {
                    toast.setText(resid);
                }
            }
        });
        return toast;
    }
}
