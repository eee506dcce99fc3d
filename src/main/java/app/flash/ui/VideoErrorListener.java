/*
 * Reports every playback error as not handled by returning false, which leaves VideoView's own
 * error handling to run.
 */
package app.flash.ui;

import android.media.MediaPlayer;

public class VideoErrorListener implements MediaPlayer.OnErrorListener {

    public VideoErrorListener(VideoTextFragment fragment) {
    }

    @Override
    public boolean onError(MediaPlayer mp, int what, int extra) {
        return false;
    }
}
