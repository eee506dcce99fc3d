/*
 * Base activity that gives subclasses a getIntent that never returns null, an edge-to-edge
 * transparent status bar on request, and the receiving side of PermissionHelper's request flow. A
 * result with request code 1007 is matched to a pending request by a key built from the permission
 * names. That request's PermissionResultRunnable is then run 300 ms later through TaskExecutor.
 * Other request codes get the default handling.
 */
package app.lifecycle;

import android.content.Intent;
import android.graphics.Color;
import android.text.TextUtils;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;

import app.permission.PermissionHelper;
import app.permission.PermissionResultRunnable;
import app.task.TaskExecutor;

import androidx.fragment.app.FragmentActivity;

import java.util.HashMap;

public class BaseTransparentActivity extends FragmentActivity implements View.OnClickListener {

    @Override
    public Intent getIntent() {
        Intent intent = super.getIntent();
        // Returns an empty Intent instead of null, so subclasses can read extras without a null
        // check.
        return (intent == null ? new Intent() : intent);
    }

    public void setStatusBarTransparent() {
        Window window = getWindow();
        window.clearFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS);
        window.addFlags(WindowManager.LayoutParams.FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS);
        // The layout flags are ORed into the existing visibility so flags set elsewhere are kept.
        // Together with the transparent color, they let content draw under the status bar.
        int option = (window.getDecorView().getSystemUiVisibility()
                | View.SYSTEM_UI_FLAG_LAYOUT_STABLE
                | View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN);
        window.getDecorView().setSystemUiVisibility(option);
        window.setStatusBarColor(Color.TRANSPARENT);
    }

    @Override
    public void onClick(View v) {
    }

    @Override
    public void onResume() {
        super.onResume();
    }

    @Override
    public void onPause() {
        super.onPause();
    }

    @Override
    public void onRequestPermissionsResult(final int requestCode, String[] permissions, int[] grantResults) {
        if (requestCode == 1007) {
            // Locking on the shared map makes the lookup and the remove one step with respect to
            // other code that synchronizes on it.
            synchronized (PermissionHelper.pendingRequests) {
                if (PermissionHelper.pendingRequests.size() != 0) {
                    HashMap<String, PermissionHelper.PermissionRequest> map = PermissionHelper.pendingRequests;
                    String permissionsStr = "";
                    if (!(permissions == null || permissions.length == 0)) {
                        StringBuilder stringBuilder = new StringBuilder();
                        for (String perm : permissions) {
                            if (!TextUtils.isEmpty(perm)) {
                                // The key joins the last dot-separated segment of each name. For
                                // example, android.permission.CAMERA plus
                                // android.permission.RECORD_AUDIO gives CAMERARECORD_AUDIO. Empty
                                // names are skipped.
                                String[] fields = perm.split("\\.");
                                if (fields.length != 0) {
                                    stringBuilder.append(fields[fields.length - 1]);
                                }
                            }
                        }
                        permissionsStr = stringBuilder.toString();
                    }
                    // Removing the request means each pending request is answered at most once.
                    // With no match, the result is dropped.
                    PermissionHelper.PermissionRequest r = map.remove(permissionsStr);
                    if (r != null) {
                        TaskExecutor.getInstance().runDelayed(new PermissionResultRunnable(r, permissions, grantResults), 300L);
                    }
                }
            }
            // Code 1007 never reaches the default handling, even when no request matched.
            return;
        }
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
    }
}
