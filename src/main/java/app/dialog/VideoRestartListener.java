/*
 * Loops the dialog's video by calling start on its video view each time playback completes.
 */
package app.dialog;

import android.media.MediaPlayer;

public class VideoRestartListener implements MediaPlayer.OnCompletionListener {

    public final SubPressionDialog dialog;

    public VideoRestartListener(SubPressionDialog dialog) {
        this.dialog = dialog;
    }

    @Override
    public void onCompletion(MediaPlayer mediaPlayer) {
        dialog.videoView.start();
    }
}
