package com.landeto.activity;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.view.Gravity;
import android.widget.TextView;

/**
 * Shows the app's label for a moment, then starts homeClass and finishes. Subclasses set
 * homeClass before super.onCreate.
 */
public class Splash extends Landeto {
    protected Class<?> homeClass;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        TextView label = new TextView(this);
        label.setText(getApplicationInfo().loadLabel(getPackageManager()));
        label.setGravity(Gravity.CENTER);
        setContentView(label);

        new Handler().postDelayed(new Runnable() {
            @Override
            public void run() {
                startActivity(new Intent(Splash.this, homeClass));
                finish();
            }
        }, 1500);
    }
}
