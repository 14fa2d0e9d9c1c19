package com.solretec.sounds.redjunglefowl;

import android.app.Application;
import android.content.Intent;
import android.os.Bundle;
import android.os.CountDownTimer;
import android.util.Log;

import androidx.appcompat.app.AppCompatActivity;

/** Activity that displays a splash screen and then an app open ad. */

public class Splash extends AppCompatActivity {

    // Log tag.
    private static final String LOG_TAG = "SplashScreen";

    // Number of seconds on the splash screen.
    private static final long COUNTER_TIME = 5;

    // The number of seconds the timer has been ticked down to.
    private long secondsRemaining;

    // The running countdown, cancelled when the splash is destroyed.
    private CountDownTimer countDownTimer;

    /** Start the app. */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.splashscreen);

        // Create a timer so the SplashActivity will be displayed for a fixed amount of time.
        createTimer(COUNTER_TIME);
    }

    /**
     * Create the countdown timer, which counts down to zero and show the app open ad.
     *
     * @param seconds the number of seconds that the timer counts down from
     */
    private void createTimer(long seconds) {
        countDownTimer =
                new CountDownTimer(seconds * 1000, 1000) {

                    @Override
                    public void onTick(long millisUntilFinished) {
                        // Adding 1 rounds up, so 4500 ms left shows as 5 seconds, not 4.
                        secondsRemaining = ((millisUntilFinished / 1000) + 1);
                    }

                    @Override
                    public void onFinish() {
                        secondsRemaining = 0;
                        // The app open ad is owned by the Application object, so it must be a
                        // MyApplication to show one.
                        Application application = getApplication();

                        // If the application is not an instance of MyApplication, log an error message and
                        // start the main activity without showing the app open ad.
                        if (!(application instanceof MyApplication)) {
                            Log.e(LOG_TAG, "Failed to cast application to MyApplication.");
                            startMainActivity();
                            return;
                        }

                        // Show the app open ad.
                        ((MyApplication) application)
                                .showAdIfAvailable(
                                        Splash.this,
                                        new MyApplication.OnShowAdCompleteListener() {
                                            @Override
                                            public void onShowAdComplete() {
                                                // The main activity starts only after the ad
                                                // finishes or is skipped, so a listener that is
                                                // never called leaves the splash stuck.
                                                startMainActivity();
                                            }
                                        });
                    }
                };
        countDownTimer.start();
    }

    @Override
    protected void onDestroy() {
        countDownTimer.cancel();
        super.onDestroy();
    }

    /** Start the main activity. */
    public void startMainActivity() {
        Intent intent = new Intent(this, MainApp.class);
        startActivity(intent);
        // Finished, so Back from MainApp does not return to a splash whose countdown is over.
        finish();
    }
}
