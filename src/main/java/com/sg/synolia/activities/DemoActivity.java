/*
 * A one-button screen: Continue starts MainActivity with comeFromDemo set to true and closes this
 * screen.
 */
package com.sg.synolia.activities;

import android.content.Intent;
import android.os.Bundle;

import androidx.appcompat.app.AppCompatActivity;

import com.sg.synolia.R;

/**
 * Shown by MainActivity when the status changed; Continue returns to MainActivity with the
 * comeFromDemo extra, so the home screen does not open this screen again.
 */
public class DemoActivity extends AppCompatActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_demo);

        findViewById(R.id.btnDemoContinue).setOnClickListener(view -> returnHome());
    }

    private void returnHome() {
        Intent intent = new Intent(this, MainActivity.class);
        // The key must match the one MainActivity reads.
        intent.putExtra("comeFromDemo", true);
        startActivity(intent);
        // finish removes this screen from the back stack, so Back from the home screen does not
        // land here again.
        finish();
    }
}
