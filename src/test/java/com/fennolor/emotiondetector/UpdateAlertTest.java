package com.fennolor.emotiondetector;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.support.v7.app.AlertDialog;
import android.view.View;
import android.widget.TextView;

import org.junit.After;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

import java.io.File;
import java.nio.file.Files;

@RunWith(RobolectricTestRunner.class)
public class UpdateAlertTest {

    static final String LINK = "https://example.com/mood-player-2.apk";

    @Rule
    public TemporaryFolder folder = new TemporaryFolder();

    private CheckPermissions activity;

    /** Writes the stand-in's data with this versionDetails and points firebase.data at it. */
    static void useVersion(File data, int code, String mandatory) throws Exception {
        // mandatoryToUpgrade is written as a JSON string, not a boolean, so callers pass text such
        // as "False" or "true".
        Files.write(data.toPath(), ("{\"database\": {\"versionDetails\": {\"latestVersionCode\": " + code
                + ", \"latestVersionDownloadLink\": \"" + LINK + "\", \"latestVersionName\": \"2.0\", \"mandatoryToUpgrade\": \""
                + mandatory + "\"}}, \"accounts\": {\"admin@moodplayer.test\": \"secret\"}}").getBytes());
        System.setProperty("firebase.data", data.getPath());
    }

    /** The update alert showing after a launch, or null. */
    static AlertDialog alertAfterLaunch() {
        Dialog dialog = ShadowDialog.getLatestDialog();
        // Null also covers no dialog at all, since instanceof is false for null, and a dialog that
        // is no longer showing.
        return dialog instanceof AlertDialog && dialog.isShowing() ? (AlertDialog) dialog : null;
    }

    private AlertDialog launchWith(int code, String mandatory) throws Exception {
        useVersion(folder.newFile(), code, mandatory);
        activity = Robolectric.buildActivity(CheckPermissions.class).setup().get();
        return alertAfterLaunch();
    }

    @After
    public void defaultData() {
        // Cleared so that later tests read StubData's default file again.
        System.clearProperty("firebase.data");
    }

    @Test
    public void anotherVersionShowsTheAlertWithLaterOnlyWhenNotMandatoryAndUpdateOpensTheLink() throws Exception {
        AlertDialog alert = launchWith(2, "False");
        assertEquals("Update Available (v 2.0)", ((TextView) alert.findViewById(android.R.id.message)).getText().toString());
        assertEquals(View.VISIBLE, alert.getButton(DialogInterface.BUTTON_NEGATIVE).getVisibility());
        while (shadowOf(activity).getNextStartedActivity() != null) ;
        // The loop above empties the queue of started activities, so the next intent read comes
        // from the update button.
        alert.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        Intent update = shadowOf(activity).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, update.getAction());
        assertEquals(LINK, update.getDataString());

        // Capitalised "False" above still counts as not mandatory, while lower-case "true" must
        // hide the later button.
        alert = launchWith(2, "true");
        assertEquals(View.GONE, alert.getButton(DialogInterface.BUTTON_NEGATIVE).getVisibility());
    }

    @Test
    public void theAppsOwnVersionShowsNoAlert() throws Exception {
        assertNull(launchWith(1, "false"));
    }
}
