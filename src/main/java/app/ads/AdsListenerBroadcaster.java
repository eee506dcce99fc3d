/*
 * Fans out each Unity Ads callback to every listener in the shared static
 * AdsListenerRegistry.listeners list of weak references. Each of the four callbacks copies the
 * list, then calls the same method with the same arguments on each listener that has not been
 * garbage collected. Cleared references are skipped but are never removed here.
 */
package app.ads;

import com.unity3d.ads.IUnityAdsListener;
import com.unity3d.ads.UnityAds;

import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.List;

public final class AdsListenerBroadcaster implements IUnityAdsListener {

    @Override
    public void onUnityAdsError(UnityAds.UnityAdsError error, String message) {
        // Looping over a copy means a listener that adds or removes registry entries from inside
        // its callback does not make this loop throw ConcurrentModificationException. Such a
        // change takes effect on the next event.
        List<WeakReference<IUnityAdsListener>> snapshot = new ArrayList<>(AdsListenerRegistry.listeners);
        for (WeakReference<IUnityAdsListener> weakRef : snapshot) {
            // get() returns null once the listener has been collected, and the null check skips it
            // instead of throwing.
            IUnityAdsListener listener = weakRef.get();
            if (listener != null) {
                listener.onUnityAdsError(error, message);
            }
        }
    }

    @Override
    public void onUnityAdsFinish(String placementId, UnityAds.FinishState finishState) {
        // Same copy-then-skip-cleared pattern as onUnityAdsError.
        List<WeakReference<IUnityAdsListener>> snapshot = new ArrayList<>(AdsListenerRegistry.listeners);
        for (WeakReference<IUnityAdsListener> weakRef : snapshot) {
            IUnityAdsListener listener = weakRef.get();
            if (listener != null) {
                listener.onUnityAdsFinish(placementId, finishState);
            }
        }
    }

    @Override
    public void onUnityAdsReady(String placementId) {
        List<WeakReference<IUnityAdsListener>> snapshot = new ArrayList<>(AdsListenerRegistry.listeners);
        for (WeakReference<IUnityAdsListener> weakRef : snapshot) {
            IUnityAdsListener listener = weakRef.get();
            if (listener != null) {
                listener.onUnityAdsReady(placementId);
            }
        }
    }

    @Override
    public void onUnityAdsStart(String placementId) {
        List<WeakReference<IUnityAdsListener>> snapshot = new ArrayList<>(AdsListenerRegistry.listeners);
        for (WeakReference<IUnityAdsListener> weakRef : snapshot) {
            IUnityAdsListener listener = weakRef.get();
            if (listener != null) {
                listener.onUnityAdsStart(placementId);
            }
        }
    }
}
