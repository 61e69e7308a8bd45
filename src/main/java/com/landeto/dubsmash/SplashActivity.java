/*
 * Sets MainActivity as the destination before the base splash setup runs.
 */
package com.landeto.dubsmash;

import android.os.Bundle;

import com.landeto.activity.Splash;

public class SplashActivity extends Splash {
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        homeClass = MainActivity.class;

        super.onCreate(savedInstanceState);
    }
}
