package app.flash.core.torch;

import android.app.Application;
import android.content.Context;
import android.hardware.camera2.CameraAccessException;
import android.hardware.camera2.CameraCharacteristics;
import android.hardware.camera2.CameraManager;
import android.util.Log;

/**
 * Holds the application and drives the device's torch, the flash of its first camera that has one.
 */
public class AppContextHolder {
    public static Application application;
    /**
     * The torch state as the device last took it.
     */
    public static volatile boolean torchOn;
    /**
     * True from the time the torch is switched on until clear().
     */
    public static boolean enabled;

    public static void setTorchOn() {
        setTorch(true);
    }

    public static void setTorchOff() {
        setTorch(false);
    }

    /**
     * Turns the torch off and stops holding it.
     */
    public static void clear() {
        setTorchOff();
        enabled = false;
    }

    private static void setTorch(boolean on) {
        CameraManager cameraManager = (CameraManager) application.getSystemService(Context.CAMERA_SERVICE);
        try {
            for (String cameraId : cameraManager.getCameraIdList()) {
                if (Boolean.TRUE.equals(cameraManager.getCameraCharacteristics(cameraId).get(CameraCharacteristics.FLASH_INFO_AVAILABLE))) {
                    cameraManager.setTorchMode(cameraId, on);
                    torchOn = on;
                    enabled |= on;
                    return;
                }
            }
        } catch (CameraAccessException e) {
            Log.w("torch", "Torch not switched: " + e.getMessage());
        }
    }
}
