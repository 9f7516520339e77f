/*
 * Wraps Toast.makeText with LENGTH_SHORT, with one overload for a string resource id and one for
 * literal text; each call shows its toast at once.
 */
package com.lorrera.data;

import android.content.Context;
import android.widget.Toast;

/**
 * Short toasts. Callers may pass an Activity or the Application context.
 */
public class Ke224cShow {

    public static void fke224ctoast(Context context, int resId) {
        Toast.makeText(context, resId, Toast.LENGTH_SHORT).show();
    }

    public static void fke224ctoast(Context context, String text) {
        Toast.makeText(context, text, Toast.LENGTH_SHORT).show();
    }
}
