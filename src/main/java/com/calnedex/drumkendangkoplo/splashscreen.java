/*
 * Shows the splash layout in landscape with the system bars hidden, then after two seconds opens
 * Depan and closes itself.
 */
package com.calnedex.drumkendangkoplo;

import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.os.Bundle;
import android.os.Handler;
import android.view.View;

import androidx.appcompat.app.AppCompatActivity;

public class splashscreen extends AppCompatActivity {

    Intent intent;
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.splash);

        // sticky immersive fullscreen, status and navigation bars hidden
        int uiOption = View.SYSTEM_UI_FLAG_LAYOUT_STABLE
                | View.SYSTEM_UI_FLAG_LAYOUT_HIDE_NAVIGATION
                | View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN
                | View.SYSTEM_UI_FLAG_HIDE_NAVIGATION
                | View.SYSTEM_UI_FLAG_FULLSCREEN
                | View.SYSTEM_UI_FLAG_IMMERSIVE_STICKY;
        getWindow().getDecorView().setSystemUiVisibility(uiOption);
        // Follows the sensor, so either landscape direction is allowed.
        setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_SENSOR_LANDSCAPE);
        intent = new Intent(this, Depan.class);
        final Handler handler = new Handler();
        // After 2000 ms the runnable starts Depan, and finish() takes the splash off the back
        // stack so Back cannot return to it; the runnable is never removed, so it still fires if
        // the user leaves earlier.
        handler.postDelayed(new Runnable() {
            @Override
            public void run() {
                startActivity(intent);
                finish();
            }
        }, 2000);


    }

}
