/*
 * Signs a user in to FirebaseAuth with e-mail and password. On success it opens DemoActivity and
 * finishes itself. Empty fields are rejected locally before any request is sent, and a failed
 * sign-in leaves the screen open with a toast.
 */
package com.fennolor.emotiondetector;

import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.v7.app.AppCompatActivity;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.Toast;

import com.google.android.gms.tasks.OnCompleteListener;
import com.google.android.gms.tasks.Task;
import com.google.firebase.auth.AuthResult;
import com.google.firebase.auth.FirebaseAuth;

/**
 * The admin sign-in behind DemoActivity's hidden buttons. A signed-in user no longer gets the
 * update alert of CheckPermissions.
 */
public class LoginActivity extends AppCompatActivity {

    private EditText email;
    private EditText password;

    private FirebaseAuth firebaseAuth;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_login);
        firebaseAuth = FirebaseAuth.getInstance();
        email = findViewById(R.id.email);
        password = findViewById(R.id.password);
        Button signIn = findViewById(R.id.signIn);

        signIn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Only the e-mail is trimmed; the password is sent exactly as typed, spaces
                // included.
                String emailText = email.getText().toString().trim();
                String passwordText = password.getText().toString();
                if(emailText.isEmpty() || passwordText.isEmpty())
                {
                    Toast.makeText(LoginActivity.this, "Enter your e-mail and password", Toast.LENGTH_SHORT).show();
                    return;
                }
                // Passing the activity scopes the listener to its lifecycle, so the callback is
                // dropped if the activity stops before the result arrives.
                firebaseAuth.signInWithEmailAndPassword(emailText, passwordText).addOnCompleteListener(LoginActivity.this, new OnCompleteListener<AuthResult>() {
                    @Override
                    public void onComplete(@NonNull Task<AuthResult> task) {
                        if(task.isSuccessful())
                        {
                            // Read only after a successful task, when FirebaseAuth holds the
                            // signed-in user.
                            Toast.makeText(LoginActivity.this, "Signed in as " + firebaseAuth.getCurrentUser().getEmail(), Toast.LENGTH_SHORT).show();
                            startActivity(new Intent(LoginActivity.this, DemoActivity.class));
                            // finish takes the sign-in screen off the back stack, so going back
                            // from DemoActivity does not return here.
                            finish();
                        }
                        else
                        {
                            Toast.makeText(LoginActivity.this, "Sign-in failed", Toast.LENGTH_SHORT).show();
                        }
                    }
                });
            }
        });
    }
}
