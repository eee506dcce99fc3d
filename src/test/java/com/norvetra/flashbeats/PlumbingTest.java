/*
 * Robolectric checks of start-up plumbing, each driven through the real entry point and judged by
 * its outcome. PermissionHelper asks on behalf of MainActivity and hands a matching result to its
 * callback after a delay, once only, while codes it did not issue pass on to the fragment that
 * asked. AdsListenerBroadcaster fans each ads callback out to the weak references in the static
 * AdsListenerRegistry. AppContextHolder keeps torch state in static fields and drives the camera
 * service, which the torch test reshapes through Robolectric's camera shadow. idle(ms) from
 * AppTest lets that much time pass on the main looper.
 */
package com.norvetra.flashbeats;

import android.Manifest;
import android.content.Context;
import android.content.pm.PackageManager;
import android.hardware.camera2.CameraCharacteristics;
import android.hardware.camera2.CameraManager;

import androidx.fragment.app.Fragment;

import com.norvetra.flashbeats.activity.MainActivity;
import com.norvetra.flashbeats.activity.SplashActivity;
import com.unity3d.ads.IUnityAdsListener;
import com.unity3d.ads.UnityAds;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowCameraCharacteristics;

import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.List;

import app.ads.AdsListenerBroadcaster;
import app.ads.AdsListenerRegistry;
import app.flash.core.torch.AppContextHolder;
import app.permission.PermissionHelper;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/**
 * Start-up plumbing: permission results (J14), the ads callbacks relay (J15) and the torch holder.
 */
public class PlumbingTest extends AppTest {

    @Test
    public void aPermissionResultReachesItsRequest300msLater() {
        MainActivity activity = Robolectric.buildActivity(MainActivity.class).setup().get();
        final List<String> heard = new ArrayList<>();
        String[] permissions = {Manifest.permission.CAMERA, Manifest.permission.RECORD_AUDIO};
        // PERMISSION_DENIED is -1, and the callback records the number of names and the second
        // result, so it should note "2:-1".
        int[] granted = {PackageManager.PERMISSION_GRANTED, PackageManager.PERMISSION_DENIED};
        PermissionHelper.request(activity, permissions, (names, results) -> heard.add(names.length + ":" + results[1]));
        // Robolectric's shadow keeps the last request the activity made, which shows that
        // PermissionHelper asked with code 1007.
        assertEquals(1007, shadowOf(activity).getLastRequestedPermission().requestCode);

        activity.onRequestPermissionsResult(1007, permissions, granted);
        // Delivery waits 300 ms after the result arrives: nothing has happened at 290 ms, and
        // there is one entry by 310 ms.
        idle(290);
        assertTrue(heard.isEmpty());
        idle(20);
        assertEquals("[2:-1]", heard.toString());

        // Answered once: the same result again, or one nobody asked for, is dropped.
        activity.onRequestPermissionsResult(1007, permissions, granted);
        activity.onRequestPermissionsResult(1007, new String[]{Manifest.permission.CAMERA}, new int[]{0});
        // A full second is well past the 300 ms delay, so a delivery of either late result would
        // have shown up by now.
        idle(1000);
        assertEquals(1, heard.size());
    }

    /**
     * Records the request code it is handed; -1 means it was never called.
     */
    public static class AskingFragment extends Fragment {
        public int answered = -1;

        @Override
        public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
            answered = requestCode;
        }
    }

    @Test
    public void otherPermissionCodesReachTheSuperclass() {
        MainActivity activity = Robolectric.buildActivity(MainActivity.class).setup().get();
        AskingFragment fragment = new AskingFragment();
        activity.getSupportFragmentManager().beginTransaction().add(fragment, "asking").commitNow();
        fragment.requestPermissions(new String[]{Manifest.permission.CAMERA}, 7);
        // The code the activity really sent is read back from the shadow instead of being assumed
        // to be 7. Because it is not 1007, MainActivity must pass it to its superclass, which
        // routes it to the fragment as 7.
        activity.onRequestPermissionsResult(shadowOf(activity).getLastRequestedPermission().requestCode, new String[]{Manifest.permission.CAMERA}, new int[]{0});
        assertEquals(7, fragment.answered);
    }

    /**
     * Logs each callback as text, so order and arguments can be compared in one string.
     */
    public static class Heard implements IUnityAdsListener {
        public final List<String> calls = new ArrayList<>();

        public void onUnityAdsReady(String placementId) {
            calls.add("ready " + placementId);
        }

        public void onUnityAdsStart(String placementId) {
            calls.add("start " + placementId);
        }

        public void onUnityAdsFinish(String placementId, UnityAds.FinishState state) {
            calls.add("finish " + placementId + " " + state);
        }

        public void onUnityAdsError(UnityAds.UnityAdsError error, String message) {
            calls.add("error " + error);
        }
    }

    @Test
    public void everyAdsCallbackReachesEachLiveListener() {
        Heard first = new Heard();
        Heard second = new Heard();
        // The registry list is static, so it is emptied here and again at the end, which keeps
        // these listeners out of other tests.
        AdsListenerRegistry.listeners.clear();
        AdsListenerRegistry.listeners.add(new WeakReference<>(first));
        // A reference to null stands for a listener that has been collected; the relay must skip
        // it and go on to the next one.
        AdsListenerRegistry.listeners.add(new WeakReference<>(null));
        AdsListenerRegistry.listeners.add(new WeakReference<>(second));

        // The splash hands the relay to the ads SDK, whose empty game id is an error.
        Robolectric.buildActivity(SplashActivity.class).setup();
        // A second relay instance still reaches both listeners, because they come from the shared
        // registry and not from the relay.
        AdsListenerBroadcaster relay = new AdsListenerBroadcaster();
        relay.onUnityAdsReady("video");
        relay.onUnityAdsStart("video");
        relay.onUnityAdsFinish("video", UnityAds.FinishState.COMPLETED);
        // The error from the splash's ads start-up comes first, then the three direct calls in
        // order; the null entry adds nothing.
        String all = "[error INVALID_ARGUMENT, ready video, start video, finish video COMPLETED]";
        assertEquals(all, first.calls.toString());
        assertEquals(all, second.calls.toString());
        AdsListenerRegistry.listeners.clear();
    }

    @Test
    public void theTorchIsTheFirstCameraWithAFlash() throws Exception {
        CameraManager cameras = (CameraManager) app.getSystemService(Context.CAMERA_SERVICE);
        // Camera "0" is replaced by one without a flash, and "1" is added with
        // FLASH_INFO_AVAILABLE true, so the torch must pass over the first id to reach "1".
        shadowOf(cameras).removeCamera("0");
        shadowOf(cameras).addCamera("0", ShadowCameraCharacteristics.newCameraCharacteristics());
        CameraCharacteristics withFlash = ShadowCameraCharacteristics.newCameraCharacteristics();
        shadowOf(withFlash).set(CameraCharacteristics.FLASH_INFO_AVAILABLE, true);
        shadowOf(cameras).addCamera("1", withFlash);

        AppContextHolder.setTorchOn();
        // Turning the torch on sets torch mode on camera "1" and sets both holder flags.
        assertTrue(shadowOf(cameras).getTorchMode("1") && AppContextHolder.torchOn && AppContextHolder.enabled);
        AppContextHolder.setTorchOff();
        assertFalse(shadowOf(cameras).getTorchMode("1") || AppContextHolder.torchOn);
        // Turning it off clears torchOn and the torch mode but leaves enabled set. Only clear()
        // resets enabled, and it also turns the torch off.
        assertTrue(AppContextHolder.enabled);
        AppContextHolder.setTorchOn();
        AppContextHolder.clear();
        assertFalse(shadowOf(cameras).getTorchMode("1") || AppContextHolder.enabled);
    }
}
