/*
 * Robolectric test of the two-step permission gate in CheckPermissions. It denies the camera
 * request and taps the box again with a rationale flagged, which should bring the explanation and
 * then a fresh request. It then grants camera, requests and grants storage, and expects the
 * waiting text, DemoActivity and the gate finishing. Results are delivered by calling
 * onRequestPermissionsResult directly, with the grant also set on the shadow application so the
 * activity's own checks agree.
 */
package com.fennolor.emotiondetector;

import static android.Manifest.permission.CAMERA;
import static android.Manifest.permission.WRITE_EXTERNAL_STORAGE;
import static android.content.pm.PackageManager.PERMISSION_DENIED;
import static android.content.pm.PackageManager.PERMISSION_GRANTED;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.os.Looper;
import android.widget.CheckBox;
import android.widget.TextView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowAlertDialog;

@RunWith(RobolectricTestRunner.class)
public class PermissionGateTest {

    @Test
    public void asksCameraThenStorageExplainsAfterADenialAndOpensDemoOnceBothAreGranted() {
        CheckPermissions activity = Robolectric.buildActivity(CheckPermissions.class).setup().get();
        ShadowActivity screen = shadowOf(activity);
        CheckBox camera = activity.findViewById(R.id.cameraPersmission);
        CheckBox storage = activity.findViewById(R.id.storagePermission);
        // The first request is made during setup, before any tap.
        ShadowActivity.PermissionsRequest request = screen.getLastRequestedPermission();
        assertEquals(CAMERA, request.requestedPermissions[0]);

        // Denied, then the box is tapped again: the reason comes before a new prompt.
        activity.onRequestPermissionsResult(request.requestCode, request.requestedPermissions, new int[]{PERMISSION_DENIED});
        // With a rationale reported, the next tap shows the explanation instead of requesting at
        // once.
        shadowOf(activity.getPackageManager()).setShouldShowRequestPermissionRationale(CAMERA, true);
        camera.performClick();
        // The box stays unchecked while the permission is denied.
        assertFalse(camera.isChecked());
        AlertDialog explanation = ShadowAlertDialog.getLatestAlertDialog();
        assertEquals("Insufficient Permissions", shadowOf(explanation).getTitle());
        explanation.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        // Confirming the explanation makes a new request, detected here by object identity.
        assertTrue(screen.getLastRequestedPermission() != request);

        shadowOf(activity.getApplication()).grantPermissions(CAMERA);
        activity.onRequestPermissionsResult(request.requestCode, new String[]{CAMERA}, new int[]{PERMISSION_GRANTED});
        assertTrue(camera.isChecked());
        // Camera alone does not move on; the gate also waits for storage.
        assertFalse(activity.isFinishing());

        storage.performClick();
        request = screen.getLastRequestedPermission();
        assertEquals(WRITE_EXTERNAL_STORAGE, request.requestedPermissions[0]);
        shadowOf(activity.getApplication()).grantPermissions(WRITE_EXTERNAL_STORAGE);
        activity.onRequestPermissionsResult(request.requestCode, request.requestedPermissions, new int[]{PERMISSION_GRANTED});

        // Both permissions are now granted, so the gate shows its waiting text and opens the demo.
        assertEquals("Please Wait...", ((TextView) activity.findViewById(R.id.processPermission)).getText().toString());
        Screens.opened(activity, DemoActivity.class);
        assertTrue(activity.isFinishing());
    }
}
