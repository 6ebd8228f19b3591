/*
 * Home screen reached after the permission check. It offers a photo test, a live camera test, a
 * manual mood choice, a store rating link and a hidden admin entry. The photo path picks a gallery
 * image and runs it through a one-face Affectiva PhotoDetector. This activity, as the detector's
 * image listener, receives the faces, picks the strongest emotion with chooseMood and shows it in
 * a dialog. Confirming calls launchPlayingActivity, which stores the mood in StaticVariables, sets
 * its folder path and opens PlaylistProgress. chooseMood and launchPlayingActivity are static so
 * MainActivity can reuse them.
 */
package com.fennolor.emotiondetector;

import android.app.Activity;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Bundle;
import android.provider.MediaStore;
import android.support.v7.app.AlertDialog;
import android.support.v7.app.AppCompatActivity;
import android.view.View;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.Spinner;
import android.widget.TextView;
import android.widget.Toast;

import com.affectiva.android.affdex.sdk.Frame;
import com.affectiva.android.affdex.sdk.detector.Detector;
import com.affectiva.android.affdex.sdk.detector.Face;
import com.affectiva.android.affdex.sdk.detector.PhotoDetector;

import java.io.IOException;
import java.util.Arrays;
import java.util.Collections;
import java.util.List;

public class DemoActivity extends AppCompatActivity implements Detector.ImageListener {

    private Button demoBtn;
    private Button liveBtn;
    private Button rateMe;
    private Button manualSelectMood;

    private LinearLayout linearLayout;

    private PackageInfo pInfo;

    private TextView version;

    /**
     * Request code that onActivityResult matches to recognise the gallery pick.
     */
    public static final int PICK_IMAGE = 100;
    /**
     * Holds the last picked image, replaced on each pick and rotated in place by
     * setAndProcessBitmap.
     */
    Bitmap bitmap = null;

    /**
     * A new detector is built for every processed image.
     */
    PhotoDetector detector;

    Button p1,p2,p3,p4;

    /**
     * Tap counts for the four hidden buttons; each count stops at 2 because its button is disabled
     * on the second tap.
     */
    int countP1=0,countP2=0,countP3=0,countP4=0;

    Frame.BitmapFrame frame;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_demo);
        StaticVariables.currentContext = DemoActivity.this;
        linearLayout = findViewById(R.id.demoOptionLayout);
        demoBtn = findViewById(R.id.demoTest);
        liveBtn = findViewById(R.id.liveTest);
        version = findViewById(R.id.version);

        // Appends the installed version name, stored by CheckPermissions.checkAppVersion, to the
        // label's layout text.
        version.setText(version.getText()+StaticVariables.currentVersionName);

        p1 = findViewById(R.id.press1);
        p2 = findViewById(R.id.press2);
        p3 = findViewById(R.id.press3);
        p4 = findViewById(R.id.press4);
        rateMe = findViewById(R.id.rateMe);
        manualSelectMood = findViewById(R.id.manualSelectMood);

        // The four hidden buttons share one pattern: count the tap, disable the button at two
        // taps, then let launchAdminPanel compare all four counts.
        p1.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                countP1++;
                if(countP1 == 2)
                {
                    p1.setEnabled(false);
                }
                launchAdminPanel();
            }
        });

        p2.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                countP2++;
                if(countP2 == 2)
                {
                    p2.setEnabled(false);
                }
                launchAdminPanel();
            }
        });

        p3.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                countP3++;
                if(countP3 == 2)
                {
                    p3.setEnabled(false);
                }
                launchAdminPanel();
            }
        });

        p4.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                countP4++;
                if(countP4 == 2)
                {
                    p4.setEnabled(false);
                }
                launchAdminPanel();
            }
        });

        rateMe.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // The market: URI opens the app's store page and needs an installed app that
                // handles that scheme.
                Uri uri = Uri.parse("market://details?id=com.fennolor.emotiondetector");
                Intent goToMarket = new Intent(Intent.ACTION_VIEW, uri);
                startActivity(goToMarket);
            }
        });

        manualSelectMood.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {

                AlertDialog.Builder builder = new AlertDialog.Builder(DemoActivity.this);

                builder.setCancelable(false);

                final Spinner spinner = new Spinner(DemoActivity.this);

                // The same nine mood names that chooseMood can return, so setMoodPath receives the
                // same values on either path.
                String [] spinnerItems = new String[]{"anger","contempt","disgust","engagement","fear","joy","sadness","surprise","valence"};

                ArrayAdapter<String> adapter = new ArrayAdapter<String>(DemoActivity.this,android.R.layout.simple_list_item_1,spinnerItems);

                spinner.setAdapter(adapter);

                builder.setView(spinner);

                builder.setTitle("Select Mood");

                builder.setPositiveButton("Ok", new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialogInterface, int i) {
                        // Unlike launchPlayingActivity, this path sets the mood only in
                        // StaticVariables, with no mood extra and no CLEAR_TOP flag.
                        StaticVariables.mood = spinner.getSelectedItem().toString();
                        StaticVariables.setMoodPath();
                        Intent intent = new Intent(DemoActivity.this,PlaylistProgress.class);
                        startActivity(intent);
                        finish();
                    }
                }).setNegativeButton("Cancel", new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int id) {
                        dialog.cancel();
                    }
                });
                AlertDialog alert1 = builder.create();
                alert1.show();
            }
        });

        demoBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                select_new_image();
            }
        });

        liveBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // The live camera path goes to MainActivity and finishes this screen.
                Intent intent = new Intent(DemoActivity.this,MainActivity.class);
                startActivity(intent);
                finish();
            }
        });
    }

    public void select_new_image(){
        // Picks from the shared-storage image collection, where the user's own photos are.
        Intent galleryIntent = new Intent(Intent.ACTION_PICK, MediaStore.Images.Media.EXTERNAL_CONTENT_URI);
        startActivityForResult(galleryIntent, PICK_IMAGE);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
            // Any other result, including the user backing out of the picker with RESULT_CANCELED,
            // shows the no-image toast.
            if (resultCode == RESULT_OK && requestCode == PICK_IMAGE) {
                Uri imageUri = data.getData();
                try {
                    // Decodes the full-size image on the main thread. An IOException ends the
                    // method here with a toast and keeps the previous bitmap.
                    this.bitmap = MediaStore.Images.Media.getBitmap(this.getContentResolver(), imageUri);
                } catch (IOException e) {
                    Toast.makeText(this, "Unable to open image.", Toast.LENGTH_LONG).show();
                    return;
                }

                setAndProcessBitmap(Frame.ROTATE.NO_ROTATION, true);
            }
            else
            {
                Toast.makeText(this, "No image selected.", Toast.LENGTH_LONG).show();
            }
    }

    /**
     * Rotates the current bitmap as requested, with a negative angle for counterclockwise, then
     * wraps it in a frame and runs a new detector on it. A null bitmap makes the whole call do
     * nothing.
     */
    void setAndProcessBitmap(Frame.ROTATE rotation, boolean processFrame) {
        if (bitmap == null) {
            return;
        }
        switch (rotation) {
            case BY_90_CCW:
                bitmap = Frame.rotateImage(bitmap, -90.0F);
                break;
            case BY_90_CW:
                bitmap = Frame.rotateImage(bitmap, 90.0F);
                break;
            case BY_180:
                bitmap = Frame.rotateImage(bitmap, 180.0F);
                break;
            default:
                break;
        }



        frame = new Frame.BitmapFrame(bitmap, Frame.COLOR_FORMAT.UNKNOWN_TYPE);

        // The second argument limits detection to one face, and LARGE_FACES suits faces that fill
        // much of the picture.
        detector = new PhotoDetector(this,1, Detector.FaceDetectorMode.LARGE_FACES);
        detector.setDetectAllEmotions(true);
        detector.setImageListener(this);

        // The detector is started for this one frame and stopped right after; the next image gets
        // a new detector.
        startDetector();
        detector.process(frame);
        stopDetector();
    }

    void startDetector() {
        // The running check keeps start from being called twice on the same detector.
        if (!detector.isRunning()) {
            detector.start();
        }
    }

    void stopDetector() {
        if (detector.isRunning()) {
            detector.stop();
        }
    }

    @Override
    public void onImageResults(List<Face> faces, Frame frame, float timeStamp) {
        // Only the first face is used; a null or empty list gives the toast instead.
        if(faces!= null && faces.size()>0) {
            showEmotionDialogue(faces.get(0));
        }
        else
        {
            Toast.makeText(DemoActivity.this,"No Face Detected",Toast.LENGTH_SHORT).show();
        }
    }

    /**
     * The mood of the face's strongest emotion. MainActivity uses it for the camera's faces too.
     */
    static String chooseMood(Face face) {

        // Ties are broken by the order of the checks below, not by the list order: joy, anger,
        // contempt, disgust, sadness, engagement, fear, surprise, with valence as the fallback.
        // For example, anger 40 and sadness 40 with the rest lower gives anger. All scores 0 gives
        // joy, since greatest is 0 and joy is tested first.
        float joy=0,anger=0,contempt=0,disgust=0,engagment=0,fear=0,sadness=0,surprise=0,valence=0;

        float greatest=0;

        joy = face.emotions.getJoy();
        anger = face.emotions.getAnger();
        contempt = face.emotions.getContempt();
        disgust = face.emotions.getDisgust();
        engagment = face.emotions.getEngagement();
        fear = face.emotions.getFear();
        sadness = face.emotions.getSadness();
        surprise = face.emotions.getSurprise();
        valence = face.emotions.getValence();

        List<Float> emotionsList = Arrays.asList(joy,anger,contempt,disgust,engagment,fear,sadness,surprise,valence);

        // max always returns one of the nine boxed values. Unboxed back to float, greatest
        // therefore equals at least one score exactly, which the == tests below rely on.
        greatest = Collections.max(emotionsList);

        String mood;

        if(greatest == joy)
        {
            mood = "joy";
        }
        else if(greatest == anger)
        {
            mood = "anger";
        }
        else if(greatest == contempt)
        {
            mood = "contempt";
        }
        else if(greatest == disgust)
        {
            mood = "disgust";
        }
        else if(greatest == sadness)
        {
            mood = "sadness";
        }
        else if(greatest == engagment)
        {
            mood = "engagement";
        }
        else if(greatest == fear)
        {
            mood = "fear";
        }
        else if(greatest == surprise)
        {
            mood = "surprise";
        }
        else
        {
            // Reached only when greatest matches none of the eight scores tested above.
            mood = "valence";
        }
        return mood;
    }

    private void showEmotionDialogue(Face face) {

        int position = 0;

        String mood = chooseMood(face);

        AlertDialog.Builder builder = new AlertDialog.Builder(this);
        ImageView imageView = new ImageView(DemoActivity.this);
        builder.setView(imageView);

        // The mood is mapped to a position and then to a drawable; valence, the one name outside
        // the eight cases, falls to the default and shows the valence image.
        switch (mood)
        {
            case "joy": position = 0;
                break;
            case "anger": position = 1;
                break;
            case "contempt": position = 2;
                break;
            case "disgust": position = 3;
                break;
            case "engagement": position = 4;
                break;
            case "fear": position = 5;
                break;
            case "sadness": position = 6;
                break;
            case "surprise": position = 7;
                break;
            default: position = 8;
                break;

        }
        
        switch (position)
        {
            case 0: imageView.setImageResource(R.drawable.joy);
                break;
            case 1: imageView.setImageResource(R.drawable.anger);
                break;
            case 2: imageView.setImageResource(R.drawable.contempt);
                break;
            case 3: imageView.setImageResource(R.drawable.disgust);
                break;
            case 4: imageView.setImageResource(R.drawable.engagement);
                break;
            case 5: imageView.setImageResource(R.drawable.fear);
                break;
            case 6: imageView.setImageResource(R.drawable.sadness);
                break;
            case 7: imageView.setImageResource(R.drawable.surprise);
                break;
            default: imageView.setImageResource(R.drawable.valence);
                break;
        }

        // The mood name itself is the dialog's text.
        builder.setMessage(mood).setPositiveButton("Ok", new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                dialog.dismiss();
                // launchPlayingActivity finishes this activity as well as opening the player
                // screen.
                launchPlayingActivity(DemoActivity.this, mood);
                dialog.dismiss();
            }
        }).setNegativeButton("Cancel", new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                dialog.dismiss();
            }
        });

        AlertDialog alert = builder.create();
        alert.setCancelable(false);
        alert.show();
    }

    /**
     * Also called by MainActivity, which passes itself as activity.
     */
    static void launchPlayingActivity(Activity activity, String mood) {
        // The static mood and path are set before the activity starts, so they are ready when
        // PlaylistProgress is created; the mood also travels as the mood extra. CLEAR_TOP plus
        // finish keeps the caller off the back stack.
        Intent intent = new Intent(activity,PlaylistProgress.class);
        intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);

        //Set the current mood path so that the Files get played from the current mood
        //Using static variable.
        StaticVariables.mood = mood;
        StaticVariables.setMoodPath();

        intent.putExtra("mood", mood);
        activity.startActivity(intent);
        activity.finish();
    }

    /**
     * Opens LoginActivity once all four counts are equal. Counts rise by one per tap and cap at 2,
     * so it fires when each button has been tapped once (1,1,1,1). If the first round was uneven,
     * for example 2,1,1,1, it fires only when all four reach 2.
     */
    private void launchAdminPanel() {
        if(countP1 == countP2 && countP2 == countP3 && countP3 == countP4)
        {
            Toast.makeText(DemoActivity.this,"Welcome Admin, taking you to your panel",Toast.LENGTH_LONG).show();
            Intent i = new Intent(DemoActivity.this,LoginActivity.class);
            startActivity(i);
            finish();
        }
    }

}
