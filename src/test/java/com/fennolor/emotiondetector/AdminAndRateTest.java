/*
 * Robolectric tests of the hidden admin entry in DemoActivity, the sign-in screen and the rate
 * button. The first test tries two press sequences, then the sign-in screen's empty, wrong and
 * correct inputs. It then launches CheckPermissions to show that a signed-in user gets no update
 * alert. The after-hook resets shared state, so later tests start signed out and with default
 * data.
 */
package com.fennolor.emotiondetector;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Looper;
import android.widget.EditText;

import com.google.firebase.auth.FirebaseAuth;

import org.junit.After;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

import java.lang.reflect.Field;

@RunWith(RobolectricTestRunner.class)
public class AdminAndRateTest {

    @Rule
    public TemporaryFolder folder = new TemporaryFolder();

    /** The stand-in keeps its user for the process; the other tests start signed out. */
    @After
    public void signOut() throws Exception {
        // The user is held in a private field named currentUser on the single FirebaseAuth
        // instance, which lives for the whole test process, so reflection clears it.
        Field user = FirebaseAuth.class.getDeclaredField("currentUser");
        user.setAccessible(true);
        user.set(FirebaseAuth.getInstance(), null);
        System.clearProperty("firebase.data");
    }

    private static void press(DemoActivity activity, int... buttons) {
        for (int button : buttons) activity.findViewById(button).performClick();
    }

    private static void signIn(LoginActivity activity, String email, String password) {
        ((EditText) activity.findViewById(R.id.email)).setText(email);
        ((EditText) activity.findViewById(R.id.password)).setText(password);
        activity.findViewById(R.id.signIn).performClick();
        // Idling the main looper runs the sign-in completion listener before the caller checks the
        // toast or the started screen.
        shadowOf(Looper.getMainLooper()).idle();
    }

    @Test
    public void equalPressesOpenTheSignInAndASignedInAdminGetsNoUpdateAlert() throws Exception {
        DemoActivity demo = Robolectric.buildActivity(DemoActivity.class).setup().get();
        // Starting with press1 twice opens nothing. The four-button sequence on a new DemoActivity
        // opens the sign-in screen.
        press(demo, R.id.press1, R.id.press1, R.id.press2, R.id.press3, R.id.press4);
        assertNull(shadowOf(demo).getNextStartedActivity());
        demo = Robolectric.buildActivity(DemoActivity.class).setup().get();
        press(demo, R.id.press1, R.id.press2, R.id.press3, R.id.press4);
        Screens.opened(demo, LoginActivity.class);

        // Prepares the update-check data through UpdateAlertTest's helper, so the final
        // CheckPermissions launch has something it could alert about.
        UpdateAlertTest.useVersion(folder.newFile(), 2, "false");
        LoginActivity login = Robolectric.buildActivity(LoginActivity.class).setup().get();
        // An empty password is rejected before any Firebase call. A wrong one reaches Firebase and
        // fails, and the screen stays open.
        signIn(login, "admin@moodplayer.test", "");
        assertEquals("Enter your e-mail and password", ShadowToast.getTextOfLatestToast());
        signIn(login, "admin@moodplayer.test", "wrong");
        assertEquals("Sign-in failed", ShadowToast.getTextOfLatestToast());
        assertFalse(login.isFinishing());
        // The correct pair opens DemoActivity and leaves a current user set, which the update
        // check then sees.
        signIn(login, "admin@moodplayer.test", "secret");
        Screens.opened(login, DemoActivity.class);
        assertNotNull(FirebaseAuth.getInstance().getCurrentUser());

        Robolectric.buildActivity(CheckPermissions.class).setup();
        assertNull(UpdateAlertTest.alertAfterLaunch());
    }

    @Test
    public void rateOpensTheStorePage() {
        DemoActivity demo = Robolectric.buildActivity(DemoActivity.class).setup().get();
        demo.findViewById(R.id.rateMe).performClick();
        // Expects a VIEW action whose data is the store page for this app's own package.
        Intent store = shadowOf(demo).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, store.getAction());
        assertEquals("market://details?id=com.fennolor.emotiondetector", store.getDataString());
    }
}
