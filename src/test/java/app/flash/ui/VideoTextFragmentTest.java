/*
 * Robolectric tests of the main activity's second page: text stickers placed over a video, and the
 * video's clip sequence. open() builds MainActivity and takes its secondFragment. editor() returns
 * the most recently shown dialog as a ColorPickerDialog, which is how the test reaches the editor
 * that each sticker action opens. type() changes the field one character at a time, so the sticker
 * is updated through the same edits a keyboard would make. The video test reads the shadow
 * VideoView's URI and drives its completion listener by hand.
 */
package app.flash.ui;

import android.graphics.Color;
import android.media.MediaPlayer;
import android.widget.EditText;

import com.norvetra.flashbeats.AppTest;
import com.norvetra.flashbeats.R;
import com.norvetra.flashbeats.activity.MainActivity;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowVideoView;

import app.flash.core.view.ColorPickerDialog;
import app.flash.core.view.StickerTextView;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

public class VideoTextFragmentTest extends AppTest {

    private VideoTextFragment open() {
        MainActivity activity = Robolectric.buildActivity(MainActivity.class).setup().get();
        idle(100);
        return activity.secondFragment;
    }

    private static ColorPickerDialog editor() {
        return (ColorPickerDialog) ShadowDialog.getLatestDialog();
    }

    /** Types key by key at the field's cursor, as a keyboard does. */
    private static void type(EditText field, String keys) {
        for (char key : keys.toCharArray()) {
            field.getText().insert(field.getSelectionEnd(), String.valueOf(key));
        }
    }

    @Test
    public void addedTextIsTypedColouredAndEditedAgain() {
        VideoTextFragment fragment = open();
        fragment.getView().findViewById(R.id.add_text).performClick();
        // A newly added sticker is the last child of the container.
        StickerTextView sticker = (StickerTextView) fragment.container.getChildAt(fragment.container.getChildCount() - 1);
        assertEquals(fragment.getString(R.string.input_hint), sticker.getText().toString());
        ColorPickerDialog dialog = editor();
        assertTrue(dialog.isShowing());

        // The field keeps the leading and trailing spaces typed, while the sticker shows the
        // trimmed text.
        type(dialog.editText, " Neon Night ");
        assertEquals(" Neon Night ", dialog.editText.getText().toString());
        assertEquals("Neon Night", sticker.getText().toString());
        // Calling the dialog's colour listener directly colours both the field and the sticker.
        dialog.colorListener.onColorChoose(Color.RED);
        assertEquals(Color.RED, dialog.editText.getCurrentTextColor());
        assertEquals(Color.RED, sticker.getCurrentTextColor());
        // The default colour is white, as a new sticker's.
        dialog.findViewById(R.id.color_default).performClick();
        assertEquals(Color.WHITE, dialog.editText.getCurrentTextColor());
        assertEquals(Color.WHITE, sticker.getCurrentTextColor());
        dialog.dismiss();

        // Clicking an existing sticker opens a new dialog instance, not the dismissed one.
        sticker.performClick();
        assertTrue(editor() != dialog && editor().isShowing());
        type(editor().editText, "!");
        // The new editor starts from the sticker's trimmed text, so "!" lands directly after "Neon
        // Night".
        assertEquals("Neon Night!", editor().editText.getText().toString());
        editor().dismiss();

        // A sticker whose text is blank opens nothing.
        fragment.getView().findViewById(R.id.add_text).performClick();
        StickerTextView blank = (StickerTextView) fragment.container.getChildAt(fragment.container.getChildCount() - 1);
        editor().editText.setText("  ");
        // The latest dialog is remembered so that clicking the blank sticker can be shown to open
        // no new dialog.
        ColorPickerDialog last = editor();
        last.dismiss();
        blank.performClick();
        assertSame(last, editor());
    }

    @Test
    public void videoPlaysTheFirstClipThenTheSecond() {
        VideoTextFragment fragment = open();
        ShadowVideoView video = shadowOf(fragment.videoView);
        String base = "android.resource://" + fragment.getContext().getPackageName() + "/";
        assertEquals(base + R.raw.rose_01, video.getVideoURIString());
        MediaPlayer.OnCompletionListener completion = video.getOnCompletionListener();
        // The listener is called with a null player. It must load the second clip and leave the
        // view in the START state.
        completion.onCompletion(null);
        assertEquals(base + R.raw.rose_02, video.getVideoURIString());
        assertEquals(ShadowVideoView.START, video.getCurrentVideoState());
    }
}
