/*
 * Gates entry to the app on camera and write-storage permission, and forwards to DemoActivity once
 * both are granted. onCreate reads the current grants into two static flags, mirrors them in two
 * checkboxes and asks for the first missing permission, showing a rationale dialog first when
 * Android says one is due. Grant results update the flags and the boxes. A box's listener runs
 * whenever setChecked flips its state, so a grant flows back into the listener, which redirects
 * once both flags are true. In parallel, checkAppVersion reads version details from Firebase into
 * StaticVariables and may show an update alert.
 */
package com.fennolor.emotiondetector;

import android.Manifest;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.v4.app.ActivityCompat;
import android.support.v4.content.ContextCompat;
import android.support.v7.app.AppCompatActivity;
import android.view.View;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.TextView;

import com.google.firebase.auth.FirebaseAuth;
import com.google.firebase.database.DataSnapshot;
import com.google.firebase.database.DatabaseError;
import com.google.firebase.database.FirebaseDatabase;
import com.google.firebase.database.ValueEventListener;

public class CheckPermissions extends AppCompatActivity {

    /**
     * The checkboxes are both the status display and the tap target; their checked state is kept
     * equal to the matching static flag.
     */
    private CheckBox cameraPermission;
    private CheckBox storagePermission;

    private TextView textView;
    private TextView permissionDescription;

    /**
     * Static, so the flags are shared by every instance of this activity and outlive it while the
     * process lives; checkForPermission refreshes both from the system.
     */
    private static boolean cameraPermissionsAvailable;
    private static boolean storagePermissionsAvailable;

    /**
     * The request codes only need to differ from each other, so onRequestPermissionsResult and
     * showPermissionExplanationDialog can tell the two requests apart.
     */
    private static final int CAMERA_PERMISSIONS_REQUEST = 42;
    private static final int EXTERNAL_STORAGE_PERMISSIONS_REQUEST = 73;

    private PackageInfo pInfo;

    private FirebaseAuth firebaseAuth;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_check_permissions);
        // Used later by showVersionAlert, which shows the update alert only when no user is signed
        // in.
        firebaseAuth = FirebaseAuth.getInstance();
        // showVersionAlert builds its dialog on whatever StaticVariables.currentContext holds when
        // the Firebase read returns, and DemoActivity overwrites this field, so that may be a
        // later activity.
        StaticVariables.currentContext = this;
        cameraPermission = findViewById(R.id.cameraPersmission);
        storagePermission = findViewById(R.id.storagePermission);
        textView = findViewById(R.id.processPermission);
        permissionDescription = findViewById(R.id.permissionDescription);

        // Runs before the listeners below are attached, so its setChecked calls do not trigger
        // them; if both permissions are already granted it redirects at once.
        checkForPermission();

        // Still reached after checkForPermission has called finish(), because finish only
        // schedules the activity's end; the Firebase read then completes on its own.
        checkAppVersion();

        cameraPermission.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                // Undoes the user's tap, so the box shows the real grant rather than the toggled
                // state.
                cameraPermission.setChecked(cameraPermissionsAvailable);
                if(!cameraPermissionsAvailable)
                {
                    checkForCameraPermissions();
                }
                else if(cameraPermissionsAvailable && storagePermissionsAvailable)
                {
                    // Reached when the listener runs with the camera already granted, for example
                    // from onRequestPermissionsResult's setChecked(true); it moves on only if
                    // storage is granted too.
                    redirectToNextActivity();
                }
            }
        });

        storagePermission.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                // Same pattern as the camera box: the tap is reverted to the flag, and the box
                // asks for the permission or redirects.
                storagePermission.setChecked(storagePermissionsAvailable);
                if(!storagePermissionsAvailable)
                {
                    checkForStoragePermissions();
                }
                else if(cameraPermissionsAvailable && storagePermissionsAvailable)
                {
                    redirectToNextActivity();
                }
            }
        });
    }

    private void checkForPermission() {

        // Grants are re-read from the system rather than taken from the static flags, which may
        // still hold values from an earlier instance.
        cameraPermissionsAvailable = ContextCompat.checkSelfPermission(getApplicationContext(), Manifest.permission.CAMERA)== PackageManager.PERMISSION_GRANTED;
        storagePermissionsAvailable = ContextCompat.checkSelfPermission(getApplicationContext(), Manifest.permission.WRITE_EXTERNAL_STORAGE)== PackageManager.PERMISSION_GRANTED;
        cameraPermission.setChecked(cameraPermissionsAvailable);
        storagePermission.setChecked(storagePermissionsAvailable);

        // At most one permission is requested per pass, camera first. Storage is asked for only
        // when the user taps its box, or on the next launch once the camera is already granted.
        if(!cameraPermissionsAvailable)
        {checkForCameraPermissions();}
        else if(!storagePermissionsAvailable)
        {checkForStoragePermissions();}
        else
        {redirectToNextActivity();}
    }

    private void checkForCameraPermissions(){

        if(!cameraPermissionsAvailable) {
            // This is true after the user has denied the permission once without choosing not to
            // be asked again. The dialog then explains first, and its Ok button calls
            // requestCameraPermissions.
            if (ActivityCompat.shouldShowRequestPermissionRationale(this, Manifest.permission.CAMERA)) {
                showPermissionExplanationDialog(CAMERA_PERMISSIONS_REQUEST);
            } else {
                requestCameraPermissions();
            }
        }
    }

    private void checkForStoragePermissions() {
        if(!storagePermissionsAvailable){
            if(ActivityCompat.shouldShowRequestPermissionRationale(this,Manifest.permission.WRITE_EXTERNAL_STORAGE))
            {
                showPermissionExplanationDialog(EXTERNAL_STORAGE_PERMISSIONS_REQUEST);
            }
            else
            {
                requestStoragePermissions();
            }
        }
    }

    private void requestStoragePermissions() {
        if(!storagePermissionsAvailable) {
            // The system prompt answers asynchronously in onRequestPermissionsResult with the same
            // request code.
            ActivityCompat.requestPermissions(this, new String[]{Manifest.permission.WRITE_EXTERNAL_STORAGE}, EXTERNAL_STORAGE_PERMISSIONS_REQUEST);
        }
    }

    //Request the permissions again
    private void requestCameraPermissions() {
        if(!cameraPermissionsAvailable) {ActivityCompat.requestPermissions(this, new String[]{Manifest.permission.CAMERA}, CAMERA_PERMISSIONS_REQUEST);}
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, @NonNull String[] permissions, @NonNull int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        if (requestCode == CAMERA_PERMISSIONS_REQUEST) {
            // Walks the parallel permissions and grantResults arrays, and only the matching entry
            // updates the flag. A cancelled request arrives with empty arrays and leaves the flag
            // unchanged.
            for (int i = 0; i < permissions.length; i++) {
                String permission = permissions[i];
                int grantResult = grantResults[i];
                if (permission.equals(Manifest.permission.CAMERA)) {
                    cameraPermissionsAvailable = (grantResult == PackageManager.PERMISSION_GRANTED);
                    // If this flips the box, the camera listener runs and redirects when storage
                    // is also granted.
                    cameraPermission.setChecked(cameraPermissionsAvailable);
                }
            }
        }

        // Same handling for the storage request; a flip here runs the storage box's listener.
        if(requestCode == EXTERNAL_STORAGE_PERMISSIONS_REQUEST){
            for (int i = 0; i < permissions.length; i++) {
                String permission = permissions[i];
                int grantResult = grantResults[i];
                if (permission.equals(Manifest.permission.WRITE_EXTERNAL_STORAGE)) {
                    storagePermissionsAvailable = (grantResult == PackageManager.PERMISSION_GRANTED);
                    storagePermission.setChecked(storagePermissionsAvailable);
                }
            }
        }
    }

    /**
     * Hides the permission controls and shows a wait message. It then starts DemoActivity with
     * CLEAR_TOP and finishes, so Back does not return here.
     */
    private void redirectToNextActivity() {
        cameraPermission.setVisibility(View.GONE);
        storagePermission.setVisibility(View.GONE);
        permissionDescription.setVisibility(View.GONE);
        textView.setText("Please Wait...");
        Intent i = new Intent(CheckPermissions.this,DemoActivity.class);
        i.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
        startActivity(i);
        finish();
    }

    /**
     * reason selects both the message and which request the Ok button repeats. The dialog is not
     * cancelable, so the user's only way on is Ok, which leads to the system prompt.
     */
    private void showPermissionExplanationDialog(int reason) {
        AlertDialog.Builder builder = new AlertDialog.Builder(CheckPermissions.this);
        builder.setTitle("Insufficient Permissions");
        if(reason == CAMERA_PERMISSIONS_REQUEST)
        {
            builder.setMessage("To detect your emotion, we need to read your face for that we require camera permission.")
                    .setCancelable(false)
                    .setPositiveButton("Ok", new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialog, int which) {
                            dialog.cancel();
                            requestCameraPermissions();
                        }
                    });
        }
        else if(reason == EXTERNAL_STORAGE_PERMISSIONS_REQUEST)
        {
            builder.setMessage("To play songs, we need access to your files")
                    .setCancelable(false)
                    .setPositiveButton("Ok", new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialog, int which) {
                            dialog.cancel();
                            requestStoragePermissions();
                        }
                    });
        }
        AlertDialog dialog = builder.create();
        dialog.show();
    }

    /**
     * Stores the installed version name and code in StaticVariables, then reads versionDetails
     * from Firebase once and compares the installed code with the latest one.
     */
    protected void checkAppVersion(){
        try {
            pInfo = getPackageManager().getPackageInfo(getPackageName(), 0);
            StaticVariables.currentVersionName = pInfo.versionName;
        } catch (PackageManager.NameNotFoundException e) {
            e.printStackTrace();
        }

        StaticVariables.currentVersionCode = pInfo.versionCode;

        // This fires once, on the current context, then the listener is released, so it does not
        // outlive this activity or build alerts on screens that are gone.
        FirebaseDatabase.getInstance().getReference().child("versionDetails").addListenerForSingleValueEvent(new ValueEventListener() {
            @Override
            public void onDataChange(DataSnapshot dataSnapshot) {
                // counter maps a child's position to a field. The first child is the latest
                // version code, the second the download link, the third the version name and the
                // fourth the mandatory flag, and any further children are skipped. The mapping
                // follows the snapshot's iteration order, not the key names.
                int counter = 0;
                for (DataSnapshot item : dataSnapshot.getChildren()) {
                    switch (counter)
                    {
                        case 0: counter++;
                            // parseInt throws NumberFormatException if the first child's value is
                            // not integer text.
                            StaticVariables.latestVersionCode = Integer.parseInt(item.getValue().toString());
                            break;

                        case 1: counter++;
                            StaticVariables.latestVersionDownloadLink = item.getValue().toString();
                            break;

                        case 2: counter++;
                            StaticVariables.latestVersionName = item.getValue().toString();
                            break;

                        case 3: counter++;
                            StaticVariables.mandatoryToUpgrade = item.getValue().toString();
                            break;

                        default: break;
                    }
                }
                // Any difference triggers the alert, whether the remote code is higher or lower.
                // For example, installed 5 with remote 6 shows it; installed 5 with remote 5 does
                // not.
                if(StaticVariables.currentVersionCode != StaticVariables.latestVersionCode) {
                    showVersionAlert();
                }
            }

            @Override
            public void onCancelled(DatabaseError databaseError) {

            }
        });
    }

    private void showVersionAlert() {
        // The alert is shown only when no Firebase user is signed in.
        if(firebaseAuth.getCurrentUser() == null) {
            android.support.v7.app.AlertDialog.Builder builder = new android.support.v7.app.AlertDialog.Builder(StaticVariables.currentContext);
            builder.setMessage("Update Available (v " + StaticVariables.latestVersionName + ")");
            builder.setCancelable(false);
            // The comparison ignores case, so only a value spelling false adds the Later button;
            // any other value offers Update alone on this non-cancelable dialog.
            if ((StaticVariables.mandatoryToUpgrade.toLowerCase()).equals("false")) {
                builder.setNegativeButton("Later", new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        dialog.dismiss();
                    }
                });
            }

            // An empty listener is set here only so the button exists; its real handler is
            // attached after show().
            builder.setPositiveButton("Update", new DialogInterface.OnClickListener() {
                @Override
                public void onClick(DialogInterface dialog, int which) {

                }
            });

            android.support.v7.app.AlertDialog dialog = builder.create();

            if (!dialog.isShowing()) {
                dialog.show();
            }

            // getButton returns the button only once the dialog is shown. Replacing its View
            // listener stops the tap from dismissing the dialog, so the alert stays up after the
            // link opens.
            Button button = dialog.getButton(DialogInterface.BUTTON_POSITIVE);
            button.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    // Opens the Firebase-supplied link in whatever app handles ACTION_VIEW for
                    // that URI.
                    Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse(StaticVariables.latestVersionDownloadLink));
                    startActivity(intent);
                }
            });
        }
    }
}
