package com.dordedex.recubiktactil;

import android.content.Intent;
import android.os.Bundle;

import androidx.appcompat.app.AppCompatActivity;

/**
 * The app's launcher: keeps itself as the instance that getInstance() returns and opens the
 * kiosk browser.
 */
public class StartActivity extends AppCompatActivity {
    private static StartActivity instance;

    public static StartActivity getInstance() {
        return instance;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        instance = this;
        startActivity(new Intent(this, BrowserActivity.class));
    }
}
