/*
 * Runs a first start in Robolectric and prints screens as text. The latest dialog is checked
 * before the splash is left, since the consent must be answered first. printTexts walks the view
 * tree depth first and prints each visible TextView's text, or its hint when the text is empty.
 */
package com.gardeRio;

import android.app.Activity;
import android.app.Dialog;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.lorrera.AppDriver;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

/**
 * The README's start command: starts the app from its launcher intent under Robolectric, as Android
 * would, and prints each screen that shows with its visible texts. On a first start the privacy
 * dialog shows; the run agrees to it the way a user would, then lets the main looper run through
 * the splash's delay and prints the screen that opens next.
 */
@RunWith(RobolectricTestRunner.class)
public class StartApp {

    @Test
    public void start() {
        Activity splash = AppDriver.firstStart();
        // Null when no dialog was made; the isShowing check skips a dialog that has already
        // closed.
        Dialog privacy = ShadowDialog.getLatestDialog();
        if (privacy != null && privacy.isShowing()) {
            print("Dialog on " + splash.getClass().getSimpleName(), privacy.getWindow().getDecorView());
            AppDriver.agreePrivacy();
        }
        Activity screen = AppDriver.afterSplash(splash);
        AppDriver.idle(1000);
        print(screen.getClass().getSimpleName(), screen.getWindow().getDecorView());
    }

    private static void print(String title, View root) {
        System.out.println("=== Screen: " + title);
        printTexts(root);
    }

    private static void printTexts(View view) {
        // An invisible view ends this branch, so nothing inside a hidden group is printed.
        if (view.getVisibility() != View.VISIBLE) {
            return;
        }
        // Text wins over hint; a hint prints only for an empty TextView whose hint is non-null.
        if (view instanceof TextView && ((TextView) view).getText().length() > 0) {
            System.out.println("  " + view.getClass().getSimpleName() + ": " + ((TextView) view).getText());
        } else if (view instanceof TextView && ((TextView) view).getHint() != null) {
            System.out.println("  " + view.getClass().getSimpleName() + " (hint): " + ((TextView) view).getHint());
        }
        if (view instanceof ViewGroup) {
            ViewGroup group = (ViewGroup) view;
            // Children are visited in order, so texts print in layout tree order.
            for (int i = 0; i < group.getChildCount(); i++) {
                printTexts(group.getChildAt(i));
            }
        }
    }
}
