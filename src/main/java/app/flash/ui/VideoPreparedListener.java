/*
 * Once the video is prepared, watches its info events and clears the video view's background when
 * the first frame starts rendering, so the background no longer covers the picture.
 */
package app.flash.ui;

import android.graphics.Color;
import android.media.MediaPlayer;

public class VideoPreparedListener implements MediaPlayer.OnPreparedListener {
    public final VideoTextFragment fragment;

    public VideoPreparedListener(VideoTextFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public void onPrepared(MediaPlayer mp) {
        mp.setOnInfoListener(new MediaPlayer.OnInfoListener() {
            @Override
            public boolean onInfo(MediaPlayer mp, int what, int extra) {
                if (what == MediaPlayer.MEDIA_INFO_VIDEO_RENDERING_START) {
                    fragment.videoView.setBackgroundColor(Color.TRANSPARENT);
                }
                // Returning true marks each info event as handled.
                return true;
            }
        });
    }
}
