/*
 * Shows an instruction screen whose text and title depend on which of two navigation labels
 * arrived as the intent action, and offers a button that opens the store listing of a fixed
 * package. MainActivity starts it with the action set to the label text itself, so both sides
 * compare the same resource strings.
 */
package com.landeto.dubsmash;

import android.content.ActivityNotFoundException;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageButton;
import android.widget.TextView;

import com.landeto.activity.Landeto;

public class GetitActivity extends Landeto {
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.activity_getit);
        setDisplayHomeAsUpEnabled(true);

        TextView instruction = findViewById(R.id.instruction);

        String action = getIntent().getAction();
        String whatdubs = helper().str(R.string.what_is_dubsmash);
        String createown = helper().str(R.string.how_create_video);
        // An action that matches neither label leaves the layout's own instruction text and the
        // default title.
        if(action.equals(whatdubs)) {
            instruction.setText(helper().str(R.string.dubsmash_wiki));
            actionBar.setTitle(whatdubs);
        }
        else if(action.equals(createown)) {
            instruction.setText(helper().str(R.string.creating_dubsmash_video));
            actionBar.setTitle(createown);
        }

        ImageButton getit = findViewById(R.id.getit);
        getit.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                final String app_package = "com.mobilemotion.dubsmash";
                // The store app's market scheme is tried first; if no activity handles it, the
                // catch opens the same listing as a web page.
                Uri uri = Uri.parse("market://details?id="+ app_package);
                Intent goToMarket = new Intent(Intent.ACTION_VIEW, uri);
                try {
                    startActivity(goToMarket);
                } catch (ActivityNotFoundException e) {
                    startActivity(new Intent(
                            Intent.ACTION_VIEW,
                            Uri.parse("http://play.google.com/store/apps/details?id="+ app_package)));
                }
            }
        });

        helper().autoInterstitialAd();
    }
}
