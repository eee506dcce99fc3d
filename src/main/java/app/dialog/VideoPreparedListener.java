/*
 * Once the dialog's video is prepared, installs an info listener that clears the video view's
 * background when the first frame starts rendering.
 */
package app.dialog;

import android.graphics.Color;
import android.media.MediaPlayer;

public class VideoPreparedListener implements MediaPlayer.OnPreparedListener {

    public final SubPressionDialog dialog;
    public VideoPreparedListener(SubPressionDialog dialog) {
        this.dialog = dialog;
    }
    @Override
    public void onPrepared(MediaPlayer mediaPlayer) {
        mediaPlayer.setOnInfoListener(new MediaPlayer.OnInfoListener() {
            @Override
            public boolean onInfo(MediaPlayer mediaPlayer, int what, int extra) {
                if(what == MediaPlayer.MEDIA_INFO_VIDEO_RENDERING_START){
                    dialog.videoView.setBackgroundColor(Color.TRANSPARENT);
                }
                // Returns true for every info event, whether or not it was the rendering-start
                // event.
                return true;
            }
        });
    }
}
