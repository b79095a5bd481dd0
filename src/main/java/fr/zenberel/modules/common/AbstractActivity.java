package fr.zenberel.modules.common;

import android.Manifest;
import android.app.Activity;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.os.Handler;
import android.os.Looper;
import android.view.View;

import androidx.appcompat.app.AppCompatActivity;
import androidx.core.app.ActivityCompat;
import androidx.core.content.ContextCompat;
import androidx.fragment.app.DialogFragment;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentTransaction;

import fr.zenberel.modules.common.config.ClientConfig;
import fr.zenberel.modules.common.config.Config;
import fr.zenberel.modules.common.config.KioskConfigurationManager;
import fr.zenberel.modules.common.utils.FragmentUtils;

import java.lang.ref.WeakReference;

import org.androidannotations.annotations.EActivity;
import org.androidannotations.annotations.Extra;
import org.androidannotations.annotations.UiThread;

/**
 * Base of the app's activities: shows module fragments in its {@code container} view, a loading state,
 * the location permission, and, in kiosk mode, the idle timer that brings the app back to its start.
 */
@EActivity
public abstract class AbstractActivity extends AppCompatActivity implements ModuleFragmentListener {

    public static final int LOCATION_PERMISSION_REQUEST = 4563;

    /** extra asking the started activity to show its standby screen (kiosk mode) */
    public static final String EXTRA_AUTO_BACK = "EXTRA_AUTO_BACK";

    /**
     * Static and on the main looper: one timer for the whole app, and the restart always runs on
     * the UI thread.
     */
    private static final Handler idleHandler = new Handler(Looper.getMainLooper());
    /**
     * Weak, so this static holder never keeps a finished activity alive.
     */
    private static WeakReference<Activity> resumedActivity = new WeakReference<>(null);

    /** kiosk mode: after the idle delay, the current activity starts afresh with {@link #EXTRA_AUTO_BACK} */
    private static final Runnable idleAction = () -> {
        Activity activity = resumedActivity.get();
        if (activity != null) {
            Intent intent = new Intent(activity, activity.getClass());
            // Clearing the task leaves the fresh instance alone in it, with nothing to go back to.
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK);
            intent.putExtra(EXTRA_AUTO_BACK, true);
            activity.startActivity(intent);
        }
    };

    /**
     * Set only by startIdleTimer; user interactions restart the timer only while it is true.
     */
    private static boolean idleTimerStarted = false;

    @Extra("sourceIdArg")
    protected long sourceId;

    @Extra("moduleTitleArg")
    protected String overidedTitle;

    /** the fragment stack is emptied at the next resume */
    protected boolean clearFragmentStack = false;

    /**
     * Starts (or restarts) the kiosk idle timer: each user interaction restarts it.
     */
    public static void startIdleTimer() {
        idleTimerStarted = true;
        // Removing first keeps a single pending restart, however often this is called.
        idleHandler.removeCallbacks(idleAction);
        idleHandler.postDelayed(idleAction, KioskConfigurationManager.getInstance().getConfiguration().getAutoReturnDelay());
    }

    /**
     * Stops the kiosk idle timer (e.g. while a video plays): user interactions no longer restart it until
     * {@link #startIdleTimer()}.
     */
    public static void cancelIdleTimer() {
        idleTimerStarted = false;
        idleHandler.removeCallbacks(idleAction);
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Recorded on every resume, so the idle restart targets the activity in front.
        resumedActivity = new WeakReference<>(this);
        Config.getInstance().getFactories().forEach(factory -> factory.onActivityResume(this));
    }

    @Override
    public void onUserInteraction() {
        super.onUserInteraction();
        // The timer must have been started and the app must be in kiosk mode.
        if (idleTimerStarted && ClientConfig.getInstance().isKiosk()) {
            startIdleTimer();
        }
    }

    @Override
    public void openFragment(AbstractModuleFragment fragment) {
        startFragmentWithTag(FragmentUtils.getFragmentTag(fragment), fragment, true, true);
    }

    @UiThread
    protected void startFragmentWithTag(String fragmentTag, Fragment fragment, boolean animated, boolean saveInStack) {
        FragmentManager fragmentManager = getSupportFragmentManager();
        // A destroyed manager can't take a transaction, so the request is dropped.
        if (fragmentManager.isDestroyed()) {
            return;
        }
        FragmentTransaction transaction = fragmentManager.beginTransaction().replace(R.id.container, fragment, fragmentTag);
        if (saveInStack) {
            transaction.addToBackStack(fragmentTag);
        }
        // Allows state loss because the posted transaction may run after the state is saved, where
        // a plain commit throws.
        transaction.commitAllowingStateLoss();
    }

    @Override
    public void removeFragment(int numberBack) {
        FragmentManager fragmentManager = getSupportFragmentManager();
        // Stops at the bottom of the stack, so a larger count just empties it; zero or less pops
        // nothing.
        for (int i = 0; i < numberBack && fragmentManager.getBackStackEntryCount() > 0; i++) {
            fragmentManager.popBackStack();
        }
    }

    @Override
    public void openDialogFragment(DialogFragment dialog) {
        dialog.show(getSupportFragmentManager(), dialog.getClass().getName());
    }

    /**
     * Shows or hides the activity's {@code loading} view.
     */
    @UiThread
    public void setLoadingState(boolean active) {
        View loading = findViewById(R.id.loading);
        // Layouts without a loading view ignore the call.
        if (loading != null) {
            loading.setVisibility(active ? View.VISIBLE : View.GONE);
        }
    }

    /**
     * @return true when the location permission is granted; else asks for it and returns false.
     */
    public boolean checkLocationPermission() {
        if (ContextCompat.checkSelfPermission(this, Manifest.permission.ACCESS_FINE_LOCATION) == PackageManager.PERMISSION_GRANTED) {
            return true;
        }
        ActivityCompat.requestPermissions(this, new String[]{Manifest.permission.ACCESS_FINE_LOCATION,
                Manifest.permission.ACCESS_COARSE_LOCATION}, LOCATION_PERMISSION_REQUEST);
        return false;
    }
}
