package com.vr9.cv62.tvl.application;

import android.app.Activity;
import android.app.Application;
import android.os.Bundle;

import org.greenrobot.eventbus.EventBus;

import app.common.tag.TaggedValue;

/**
 * The application; holds how the app was launched and whether an update is out.
 */
public class App extends Application {

    /**
     * 0 normal launch, 1 opened from a notification.
     */
    public static int launchMode = 0;

    public static boolean hasUpdate = false;

    @Override
    public void onCreate() {
        super.onCreate();
        // Registered in onCreate, so every activity, the first one included, is counted.
        registerActivityLifecycleCallbacks(new ActivityLifecycleCallbacks() {
            /** Screens started and not yet stopped; 0 means the app is in the background. */
            int startedCount = 0;

            @Override
            public void onActivityCreated(Activity activity, Bundle savedInstanceState) {
                // A screen opened from a notification carries its launch mode (NotifyUtils).
                if (savedInstanceState == null && activity.getIntent().hasExtra("launchMode")) {
                    launchMode = activity.getIntent().getIntExtra("launchMode", 0);
                }
            }

            @Override
            public void onActivityStarted(Activity activity) {
                // Back from the background: event 2 stops MainActivity's reminder loop.
                if (startedCount++ == 0) EventBus.getDefault().post(new TaggedValue(2, null));
            }

            @Override
            public void onActivityResumed(Activity activity) {
            }

            @Override
            public void onActivityPaused(Activity activity) {
            }

            @Override
            public void onActivityStopped(Activity activity) {
                // Gone to the background: event 3 starts MainActivity's reminder loop.
                if (--startedCount == 0) EventBus.getDefault().post(new TaggedValue(3, null));
            }

            @Override
            public void onActivitySaveInstanceState(Activity activity, Bundle outState) {
            }

            @Override
            public void onActivityDestroyed(Activity activity) {
            }
        });
    }
}
