package com.fenbevex.gogym.helper;

import android.app.Activity;
import android.app.Application;
import android.content.Context;
import android.os.Bundle;

import com.android.volley.RequestQueue;
import com.android.volley.toolbox.Volley;

import java.util.HashMap;
import java.util.Map;

/**
 * The Volley request queue a screen sends through. An activity gets a queue of its own, started
 * with its first request and stopped when the activity is destroyed. Any other context (adapters,
 * fragments and dialogs pass the application's) shares one queue that lives as long as the app.
 */
public final class ScreenQueue {

    private static final Map<Context, RequestQueue> QUEUES = new HashMap<>();
    private static Application watched;

    private ScreenQueue() {
    }

    public static synchronized RequestQueue of(Context context) {
        RequestQueue queue = QUEUES.get(context);
        if (queue == null) {
            queue = Volley.newRequestQueue(context);
            QUEUES.put(context, queue);
            if (context instanceof Activity && ((Activity) context).getApplication() != watched) {
                watched = ((Activity) context).getApplication();
                watched.registerActivityLifecycleCallbacks(new StopOnDestroy());
            }
        }
        return queue;
    }

    private static synchronized void stop(Activity activity) {
        RequestQueue queue = QUEUES.remove(activity);
        if (queue != null) {
            queue.stop();
        }
    }

    private static class StopOnDestroy implements Application.ActivityLifecycleCallbacks {
        @Override
        public void onActivityDestroyed(Activity activity) {
            stop(activity);
        }

        @Override
        public void onActivityCreated(Activity activity, Bundle savedInstanceState) {
        }

        @Override
        public void onActivityStarted(Activity activity) {
        }

        @Override
        public void onActivityResumed(Activity activity) {
        }

        @Override
        public void onActivityPaused(Activity activity) {
        }

        @Override
        public void onActivityStopped(Activity activity) {
        }

        @Override
        public void onActivitySaveInstanceState(Activity activity, Bundle outState) {
        }
    }
}
