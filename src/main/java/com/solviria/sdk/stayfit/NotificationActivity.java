package com.solviria.sdk.stayfit;

import android.app.Activity;
import android.os.Bundle;

/**
 * Launched from the DFU notification; it shows no layout of its own.
 */
public class NotificationActivity extends Activity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // Only serves as the DFU notification's target, so it closes at once.
        finish();
    }
}
