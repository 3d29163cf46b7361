/*
 * Ties the process lifetime to one activity. setup registers lifecycle callbacks on the
 * application. When the exact activity passed in is destroyed, an ExitTask is posted to the main
 * looper and exits with status 0.
 */
package com.zenbevio.exit;

import android.app.Activity;
import android.app.Application;
import android.content.Context;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;

public class ExitGuard {

    /**
     * Ends the process, through ExitTask on the main looper, once the activity given here is
     * destroyed.
     */
    public static void setup(final Context context) {
        // The cast throws ClassCastException if the application context is not an Application.
        Application application = (Application) context.getApplicationContext();
        application.registerActivityLifecycleCallbacks(new Application.ActivityLifecycleCallbacks() {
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

            @Override
            public void onActivityDestroyed(Activity activity) {
                // Compares by identity, so only the object given to setup matches. A non-activity
                // context never matches, and the callback then does nothing. Posting lets this
                // destroy callback return before the exit runs.
                if (activity == context) {
                    new Handler(Looper.getMainLooper()).post(new ExitTask());
                }
            }
        });
    }
}
