/*
 * Loads the song list for the current mood from Firebase Realtime Database and opens the player
 * once it arrives. The list is read once from songsPath/<mood> and copied into the shared
 * StaticVariables.songsList. Matching files are then moved from Downloads into the mood folder.
 * When no network is found, the status text and the reconnect and go-offline buttons are shown. A
 * failed read shows its error and only the go-offline button. Going offline sets
 * StaticVariables.goOffline and opens GoOffline, but only if the mood folders exist or can be
 * created.
 */
package com.fennolor.emotiondetector;

import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;
import android.widget.Toast;

import com.google.firebase.database.DataSnapshot;
import com.google.firebase.database.DatabaseError;
import com.google.firebase.database.DatabaseReference;
import com.google.firebase.database.FirebaseDatabase;
import com.google.firebase.database.ValueEventListener;
import com.google.firebase.storage.FirebaseStorage;
import com.google.firebase.storage.StorageReference;

public class PlaylistProgress extends AppCompatActivity {

    private String mood;
    private FirebaseStorage firebaseStorage;
    private StorageReference storageReference;
    private FirebaseDatabase firebaseDatabase;
    private DatabaseReference databaseReference;
    private ProgressDialog progressDialog;
    private TextView connectionStatus;
    private Button reConnect, goOffline;
    private ValueEventListener playlistListener;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_playlist_progress);

        // StaticVariables.mood must be set before this screen starts, because it names the
        // database child read below and is used again in onDestroy to find the same reference.
        mood  = StaticVariables.mood;
        reConnect = findViewById(R.id.connectAgain);
        goOffline = findViewById(R.id.goOffline);
        connectionStatus = findViewById(R.id.connectionStatus);
        firebaseStorage = FirebaseStorage.getInstance();
        storageReference = firebaseStorage.getReference();
        firebaseDatabase = FirebaseDatabase.getInstance();
        databaseReference = firebaseDatabase.getReference();
        // showProcess makes this dialog non-cancellable, so it only closes through the dismiss
        // calls on success, on failure or when no network is found.
        progressDialog  = new ProgressDialog(this);

        // The dialog and status text are set up before the read starts, and the Firebase callbacks
        // arrive later on the main thread.
        showProcess();
        getPlaylist();

        reConnect.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Both buttons are hidden and the connection is checked again; if it is still
                // down, showProcess makes them visible again.
                reConnect.setVisibility(View.GONE);
                goOffline.setVisibility(View.GONE);
                showProcess();
            }
        });

        goOffline.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // The flag is set before the folder check, so it stays true even when folder
                // creation fails and the screen does not change.
                StaticVariables.goOffline = true;
                if(createNecessaryFolderIfNotCreated()) {
                    Intent intent = new Intent(PlaylistProgress.this, GoOffline.class);
                    startActivity(intent);
                    finish();
                }
            }
        });

    }

    private void getPlaylist() {

        // The read starts only if every mood folder exists or could be made; otherwise the only
        // feedback is a "Storage Error" toast.
        if(createNecessaryFolderIfNotCreated()) {
            databaseReference
                    .child("songsPath")
                    .child(mood)
                    .addListenerForSingleValueEvent(playlistListener = new ValueEventListener() {
                        @Override
                        public void onDataChange(DataSnapshot dataSnapshot) {
                            // The list is shared, so it is cleared first to keep an earlier mood's
                            // songs out. Each child's value is stored as its string, in snapshot
                            // order; children {"a":"x.mp3","b":"y.mp3"} give ["x.mp3","y.mp3"].
                            StaticVariables.songsList.clear();
                            for (DataSnapshot dataSnapshot1 : dataSnapshot.getChildren()) {
                                StaticVariables.songsList.add(dataSnapshot1.getValue().toString());
                            }
                            // Moving has to follow the loop, because SongsHandler reads songsList
                            // and mood from StaticVariables.
                            moveSongsFromDownloadDirectoryToNecessaryDirectory();
                            // When showProcess found no network, it has already dismissed the
                            // dialog, so the isShowing check avoids a second dismiss.
                            if (progressDialog.isShowing()) progressDialog.dismiss();

                            Intent intent = new Intent(PlaylistProgress.this, AndroidBuildingMusicPlayerActivity.class);
                            startActivity(intent);
                            // finish takes this screen off the back stack, so Back from the player
                            // skips it.
                            finish();
                        }

                        @Override
                        public void onCancelled(DatabaseError databaseError) {
                            // Only goOffline is made visible here; reConnect keeps whatever
                            // visibility it had.
                            progressDialog.dismiss();
                            connectionStatus.setText(databaseError.getMessage());
                            goOffline.setVisibility(View.VISIBLE);
                        }
                    });
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // An answer that comes after this screen is gone, e.g. once the user went offline, must
        // not open a second player.
        if (playlistListener != null) databaseReference.child("songsPath").child(mood).removeEventListener(playlistListener);
    }

    private void showProcess() {
        progressDialog.setMessage("Fetching Playlist");
        progressDialog.setCancelable(false);
        progressDialog.show();

        // isNetAvailable also shows a toast when it returns false, so starting offline shows both
        // the toast and this status text.
        if (!isNetAvailable()) {
            connectionStatus.setText("No Internet Connection");
            progressDialog.dismiss();
            reConnect.setVisibility(View.VISIBLE);
            goOffline.setVisibility(View.VISIBLE);
        } else {
            connectionStatus.setText("Please Wait..");
        }
    }

    /**
     * A network that is still connecting counts as available, and having no active network gives
     * false.
     */
    public boolean isNetAvailable() {
        ConnectivityManager connectivyManager = (ConnectivityManager) this.getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkInfo activeNetworkInfo = connectivyManager.getActiveNetworkInfo();
        boolean isAvailable = false;
        if (activeNetworkInfo != null && activeNetworkInfo.isConnectedOrConnecting())
            isAvailable = true;
        else
            Toast.makeText(this, "You're not connected to Internet.", Toast.LENGTH_SHORT).show();
        return isAvailable;
    }

    private boolean createNecessaryFolderIfNotCreated() {
        SongsHandler songsHandler = new SongsHandler();
        boolean completed = songsHandler.createNecessaryFoldersIfNotAlreadyExists();
        if (completed) {
            return true;
        } else {
            Toast.makeText(this, "Storage Error", Toast.LENGTH_SHORT).show();
            return false;
        }

    }

    private boolean moveSongsFromDownloadDirectoryToNecessaryDirectory() {
        SongsHandler songsHandler = new SongsHandler();
        boolean completed = songsHandler.moveSongsFromDownloadDirectoryToNecessaryPath();
        if (completed) {
            return true;
        }else{
            Toast.makeText(this, "Storage Error", Toast.LENGTH_SHORT).show();
            return false;
        }
    }
}
