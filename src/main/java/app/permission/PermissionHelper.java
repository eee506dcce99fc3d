package app.permission;

import android.app.Activity;

import java.util.HashMap;

/**
 * Asks for permissions with request code 1007 and keeps each request until its result comes, under
 * the key BaseTransparentActivity rebuilds from the result: the last dot-separated segment of each
 * permission, joined in order.
 */
public class PermissionHelper {
    public static final HashMap<String, PermissionRequest> pendingRequests = new HashMap<>();

    public static void request(Activity activity, String[] permissions, PermissionRequest request) {
        StringBuilder key = new StringBuilder();
        for (String permission : permissions) {
            String[] fields = permission.split("\\.");
            key.append(fields[fields.length - 1]);
        }
        synchronized (pendingRequests) {
            pendingRequests.put(key.toString(), request);
        }
        activity.requestPermissions(permissions, 1007);
    }

    public interface PermissionRequest {
        void onResult(String[] permissions, int[] grantResults);
    }
}
