/*
 * Callback that NetworkImageView invokes with null on each drawable state change.
 */
package com.landeto.view;

import android.graphics.drawable.Drawable;

public interface NetworkImageListener {

    public void onDraw(Drawable d);
}
