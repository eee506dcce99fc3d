/*
 * Error callback for the dialog's video that ignores the dialog it is given and returns false for
 * every error.
 */
package app.dialog;

import android.media.MediaPlayer;

public class VideoErrorListener implements MediaPlayer.OnErrorListener {
    public VideoErrorListener(SubPressionDialog dialog) {
    }

    @Override
    public boolean onError(MediaPlayer mediaPlayer, int what, int extra) {
        return false;
    }
}
