/*
 * A two-button confirm screen with no state of its own.
 */
package com.sg.synolia.activities;

import android.os.Bundle;

import androidx.appcompat.app.AppCompatActivity;

import com.sg.synolia.R;

/**
 * Asks before leaving: Yes closes every screen of the app, No returns to the home screen below.
 */
public class ExitActivity extends AppCompatActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_exit);

        // finishAffinity ends this activity and every activity below it in the task that shares
        // its affinity.
        findViewById(R.id.btnExitYes).setOnClickListener(view -> finishAffinity());
        findViewById(R.id.btnExitNo).setOnClickListener(view -> finish());
    }
}
