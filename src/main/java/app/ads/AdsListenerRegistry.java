/*
 * Holds the shared, mutable static list of weak listener references that AdsListenerBroadcaster
 * reads on each event.
 */
package app.ads;

import com.unity3d.ads.IUnityAdsListener;

import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.List;

public class AdsListenerRegistry {

    public static List<WeakReference<IUnityAdsListener>> listeners = new ArrayList<>();

}
