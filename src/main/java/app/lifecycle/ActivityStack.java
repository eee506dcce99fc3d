package app.lifecycle;

import android.app.Activity;
import android.app.Application;

import java.util.LinkedList;

/**
 * Stores activities in a LinkedList
 */
public class ActivityStack {

    /**
     * Shared single instance; the list is filled by ActivityTrackerCallbacks.
     */
    public static ActivityStack instance = new ActivityStack();

    public Application application;
    public LinkedList<Activity> activities = new LinkedList<>();

    /**
     * @return Top activity of the stack
     */
    public Activity getTopActivity() {
        // Returns null when no activity is tracked, so callers must check for it.
        if (activities.size() > 0) {
            return activities.getLast();
        }
        return null;
    }
}
