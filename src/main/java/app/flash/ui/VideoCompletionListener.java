/*
 * When the first clip ends, switches the fragment's video view to the rose_02 raw resource and
 * starts it. It then replaces itself with a listener that restarts that clip at each end, so the
 * second clip loops from then on.
 */
package app.flash.ui;

import android.media.MediaPlayer;
import android.net.Uri;

import app.utils.AppUtils;

import com.norvetra.flashbeats.R;

public class VideoCompletionListener implements MediaPlayer.OnCompletionListener {

    public final VideoTextFragment fragment;

    public VideoCompletionListener(VideoTextFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public void onCompletion(MediaPlayer mp) {
        Uri videoSrc = Uri.parse(AppUtils.newBuilderWith
                ("android.resource://").append(fragment.getContext().getPackageName()).append("/").append(R.raw.rose_02).toString());
        fragment.videoView.setVideoURI(videoSrc);
        fragment.videoView.requestFocus();
        fragment.videoView.start();
        fragment.videoView.setOnCompletionListener(new MediaPlayer.OnCompletionListener() {
            @Override
            public void onCompletion(MediaPlayer mp) {
                fragment.videoView.start();
            }
        });
    }
}
