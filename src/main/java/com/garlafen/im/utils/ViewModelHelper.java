/*
 * of wraps an activity and get forwards to ViewModelProviders, which keeps one instance per class
 * for the activity, so repeated calls, even after a rotation, return the same ViewModel.
 */
package com.garlafen.im.utils;

import android.arch.lifecycle.ViewModel;
import android.arch.lifecycle.ViewModelProviders;
import android.support.v4.app.FragmentActivity;

/**
 * Gives the ViewModels of one activity.
 */
public class ViewModelHelper {

    private final FragmentActivity activity;

    /**
     * Private: helpers come only from of.
     */
    private ViewModelHelper(FragmentActivity activity) {
        this.activity = activity;
    }

    /**
     * The helper for activity's ViewModels.
     */
    public static ViewModelHelper of(FragmentActivity activity) {
        return new ViewModelHelper(activity);
    }

    /**
     * The activity's ViewModel of the given class, made on first use.
     */
    public <T extends ViewModel> T get(Class<T> type) {
        return ViewModelProviders.of(activity).get(type);
    }
}
