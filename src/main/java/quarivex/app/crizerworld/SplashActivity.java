/*
 * Starts Firebase, requests the device's push token and, once that task completes, opens
 * MainActivity and finishes itself so back does not return here. The launch happens whether the
 * task succeeded or not. On failure the exception is only logged, and MainActivity starts without
 * the token extra.
 */
package quarivex.app.crizerworld;

import android.content.Intent;
import android.os.Bundle;

import androidx.annotation.NonNull;
import androidx.appcompat.app.AppCompatActivity;

import com.google.android.gms.tasks.OnCompleteListener;
import com.google.android.gms.tasks.Task;
import com.google.firebase.FirebaseApp;
import com.google.firebase.messaging.FirebaseMessaging;

import quarivex.app.crizerworld.helpers.Messages;

/**
 * The launcher: fetches the push token and hands it to MainActivity as extra "token".
 */
public class SplashActivity extends AppCompatActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // Must run before FirebaseMessaging.getInstance, which needs the default FirebaseApp.
        FirebaseApp.initializeApp(this);
        FirebaseMessaging.getInstance().getToken().addOnCompleteListener(new OnCompleteListener<String>() {
            @Override
            public void onComplete(@NonNull Task<String> task) {
                Intent intent = new Intent(SplashActivity.this, MainActivity.class);
                if (task.isSuccessful()) {
                    intent.putExtra("token", task.getResult());
                } else {
                    Messages.log("Token: " + task.getException());
                }
                // Reached on both branches, so a missing token never holds up the launch.
                startActivity(intent);
                finish();
            }
        });
    }

}
