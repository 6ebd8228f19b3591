package com.fennolor.emotiondetector;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;

/** Test helper: what an activity started. */
final class Screens {

    /**
     * Takes the activity's started intents, oldest first, up to the first that opens the given
     * class (system prompts and links are passed over) and returns it; fails when none does.
     */
    static Intent opened(Activity activity, Class<? extends Activity> opened) {
        Intent next;
        do {
            next = shadowOf(activity).getNextStartedActivity();
            if (next == null) throw new AssertionError(opened.getSimpleName() + " not opened");
        } while (next.getComponent() == null || !next.getComponent().getClassName().equals(opened.getName()));
        return next;
    }
}
