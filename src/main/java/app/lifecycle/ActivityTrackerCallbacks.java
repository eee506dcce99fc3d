/*
 * Keeps ActivityStack.activities ordered so that the most recently created or resumed activity is
 * last, which is what getTopActivity returns. Created activities are appended, resumed ones move
 * to the end, and destroyed ones are removed. The other callbacks do nothing.
 */
package app.lifecycle;

import android.app.Activity;
import android.app.Application;
import android.os.Bundle;

/**
 * Callbacks that register and unregister activity from ActivityStack
 */
public class ActivityTrackerCallbacks implements Application.ActivityLifecycleCallbacks {

    public final ActivityStack stack;

    public ActivityTrackerCallbacks(ActivityStack stack) {
        this.stack = stack;
    }

    @Override
    public void onActivityCreated(Activity activity, Bundle bundle) {
        stack.activities.addLast(activity);
    }

    @Override
    public void onActivityStarted(Activity activity) {
    }

    @Override
    public void onActivityResumed(Activity activity) {
        // Removing before addLast keeps each activity in the list only once. Without it, a resumed
        // activity would appear twice.
        stack.activities.remove(activity);
        stack.activities.addLast(activity);
    }

    @Override
    public void onActivityPaused(Activity activity) {
    }

    @Override
    public void onActivityStopped(Activity activity) {
    }

    @Override
    public void onActivitySaveInstanceState(Activity activity, Bundle bundle) {
    }

    @Override
    public void onActivityDestroyed(Activity activity) {
        stack.activities.remove(activity);
    }
}
