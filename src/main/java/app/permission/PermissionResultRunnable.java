/*
 * Carries one permission result to its PermissionRequest, so that the result can be posted and
 * handed over later.
 */
package app.permission;

/**
 * Hands a permission result to the request that asked for it.
 */
public class PermissionResultRunnable implements Runnable {
    public final PermissionHelper.PermissionRequest request;
    public final String[] permissions;
    public final int[] grantResults;

    /**
     * The arrays are kept as given, not copied, so run passes on the very ones the constructor
     * received.
     */
    public PermissionResultRunnable(PermissionHelper.PermissionRequest request, String[] permissions, int[] grantResults) {
        this.request = request;
        this.permissions = permissions;
        this.grantResults = grantResults;
    }

    @Override
    public void run() {
        request.onResult(permissions, grantResults);
    }
}
