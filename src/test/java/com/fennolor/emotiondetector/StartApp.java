/*
 * Walks the app one screen at a time. Each started intent is built into an activity, then an inner
 * loop acts until there is nothing left to do. A new permission request is answered first;
 * otherwise, if nothing has been started, the first visible unchecked box is tapped. The looper is
 * idled after each action. When the inner loop stops, the oldest started intent becomes the next
 * screen, and the walk ends when there is none.
 */
package com.fennolor.emotiondetector;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.app.Dialog;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckBox;
import android.widget.TextView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowDialog;

import java.util.ArrayList;
import java.util.List;

/**
 * The start: launches the manifest's launcher activity as Android's launcher would, answers each
 * permission prompt "Allow", taps a check box where the screen waits for one, and prints each
 * screen it reaches. Run by the README's start command; surefire does not run it by default.
 */
@RunWith(RobolectricTestRunner.class)
public class StartApp {

    @Test
    public void start() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        Intent intent = app.getPackageManager().getLaunchIntentForPackage(app.getPackageName());
        // The request already answered, compared by identity, so the same request is not answered
        // twice.
        ShadowActivity.PermissionsRequest answered = null;
        while (intent != null) {
            // Built with the intent that started it, so its extras reach the activity.
            Activity activity = Robolectric.buildActivity(Class.forName(intent.getComponent().getClassName()).asSubclass(Activity.class), intent).setup().get();
            ShadowActivity screen = shadowOf(activity);
            while (true) {
                print(activity);
                ShadowActivity.PermissionsRequest request = screen.getLastRequestedPermission();
                // Boxes are tapped only while nothing is waiting to start, so a screen that has
                // already moved on is left alone.
                CheckBox box = screen.peekNextStartedActivity() == null ? uncheckedBox(activity.getWindow().getDecorView()) : null;
                if (request != null && request != answered) {
                    answered = request;
                    // The shadow records the permission prompt as a started activity. Taking it
                    // off keeps it from being mistaken for the next screen.
                    screen.getNextStartedActivity(); // the system's prompt
                    System.out.println("   system prompt " + String.join(", ", request.requestedPermissions) + ": Allow");
                    shadowOf(app).grantPermissions(request.requestedPermissions);
                    // A new int array holds zeros, and 0 is PERMISSION_GRANTED, so every requested
                    // permission reads as granted.
                    int[] granted = new int[request.requestedPermissions.length];
                    activity.onRequestPermissionsResult(request.requestCode, request.requestedPermissions, granted);
                } else if (box != null) {
                    System.out.println("   tap " + box.getText());
                    box.performClick();
                } else {
                    break;
                }
                // Runs posted work, such as a started screen or a shown dialog, before the next
                // look.
                shadowOf(activity.getMainLooper()).idle();
            }
            // With no started intent, this is null and the walk ends.
            intent = screen.getNextStartedActivity();
        }
    }

    private static CheckBox uncheckedBox(View view) {
        // Depth-first, so the first visible unchecked box in view order wins.
        if (view instanceof CheckBox && view.isShown() && !((CheckBox) view).isChecked()) return (CheckBox) view;
        for (int i = 0; view instanceof ViewGroup && i < ((ViewGroup) view).getChildCount(); i++) {
            CheckBox box = uncheckedBox(((ViewGroup) view).getChildAt(i));
            if (box != null) return box;
        }
        return null;
    }

    private static void print(Activity activity) {
        System.out.println("== " + activity.getClass().getSimpleName() + ": " + texts(activity.getWindow().getDecorView(), new ArrayList<String>()));
        Dialog dialog = ShadowDialog.getLatestDialog();
        // getLatestDialog can return a dialog closed earlier, so only a showing one is printed.
        if (dialog != null && dialog.isShowing()) {
            System.out.println("   dialog: " + texts(dialog.getWindow().getDecorView(), new ArrayList<String>()));
        }
    }

    private static List<String> texts(View view, List<String> found) {
        // Hidden and empty texts are skipped; the rest are collected depth-first in view order.
        if (view instanceof TextView && view.isShown() && ((TextView) view).getText().length() > 0) {
            found.add(((TextView) view).getText().toString());
        }
        for (int i = 0; view instanceof ViewGroup && i < ((ViewGroup) view).getChildCount(); i++) {
            texts(((ViewGroup) view).getChildAt(i), found);
        }
        return found;
    }
}
