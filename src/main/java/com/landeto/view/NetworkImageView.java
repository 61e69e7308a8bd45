/*
 * Volley image view that fetches its loader from the hosting activity's Helper, so callers pass
 * only a URL. Each constructor runs init after the superclass, storing the activity and a default
 * placeholder image. A registered listener is notified of drawable state changes.
 */
package com.landeto.view;

import android.content.Context;
import android.util.AttributeSet;

import com.landeto.activity.Landeto;

/**
 * The context must be a com.landeto.activity.Landeto; init casts it, and any other context throws
 * ClassCastException.
 */
public class NetworkImageView extends com.android.volley.toolbox.NetworkImageView {
    Landeto activity;

    public void setImageUrl(String url) {
        // The loader comes from the Helper's cached ImageLoader, so every such view of one
        // activity shares it.
        super.setImageUrl(url, activity.helper().ImageLoader());
    }

    NetworkImageListener ni;

    @Override
    protected void drawableStateChanged() {
        super.drawableStateChanged();
        // The listener receives null, not the current drawable. The null check matters because
        // this can run during superclass construction, before any listener is set.
        if (ni != null)
            ni.onDraw(null);
    }

    public void setNetworkImageListener(NetworkImageListener networkImageListener) {
        ni = networkImageListener;
    }

    void init(Context context) {
        activity = (Landeto) context;
        setDefaultImageResId(android.R.drawable.sym_def_app_icon);
    }

    public NetworkImageView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        init(context);
    }

    public NetworkImageView(Context context, AttributeSet attrs) {
        super(context, attrs);
        init(context);
    }

    public NetworkImageView(Context context) {
        super(context);
        init(context);
    }
}
