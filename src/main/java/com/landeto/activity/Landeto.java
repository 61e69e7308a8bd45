package com.landeto.activity;

import android.os.Bundle;
import android.support.v7.app.ActionBar;
import android.support.v7.app.AppCompatActivity;

import com.google.android.gms.common.api.GoogleApiClient;
import com.landeto.util.Helper;

/**
 * Base activity of the library: one Helper per activity, the support action bar, and the
 * GoogleApiClient that a caller who signs in hands in.
 */
public class Landeto extends AppCompatActivity {
    public GoogleApiClient gClient;
    public ActionBar actionBar;
    Helper helper;

    /**
     * Made on first use, so it also works before onCreate.
     */
    public Helper helper() {
        if (helper == null)
            helper = new Helper(this);
        return helper;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Null for a theme with no action bar; Drawable sets it again from its toolbar.
        actionBar = getSupportActionBar();
    }

    public void setDisplayHomeAsUpEnabled(boolean show) {
        actionBar.setDisplayHomeAsUpEnabled(show);
    }

    /**
     * Up goes back to the activity underneath, as it was.
     */
    @Override
    public boolean onSupportNavigateUp() {
        finish();
        return true;
    }
}
