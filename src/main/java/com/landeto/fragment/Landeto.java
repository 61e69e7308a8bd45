/*
 * Fragment base that gives subclasses typed access to the hosting com.landeto.activity.Landeto and
 * its Helper. The reference is set in onAttach, or read lazily from getActivity().
 */
package com.landeto.fragment;

import android.app.Activity;
import android.support.v4.app.Fragment;

import com.landeto.util.Helper;

public class Landeto extends Fragment {
    com.landeto.activity.Landeto mActivity;

    public com.landeto.activity.Landeto landeto() {
        if (mActivity == null)
            mActivity = (com.landeto.activity.Landeto) getActivity();
        return mActivity;
    }

    public Helper helper() {
        return landeto().helper();
    }

    @Override
    public void onAttach(Activity activity) {
        super.onAttach(activity);
        mActivity = (com.landeto.activity.Landeto) activity;
    }
}
