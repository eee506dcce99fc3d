/*
 * Plays a video with editable text stickers laid over it. onCreateView starts the rose_01 clip and
 * attaches the completion, prepared and error listeners. The add button creates a StickerTextView,
 * places it in the container and opens showTextEditor for it. Each editor is a new
 * ColorPickerDialog whose edit field feeds the sticker through a TextEditWatcher and whose colour
 * controls recolour both the field and the sticker. The editText field always points at the latest
 * dialog's field, which TextEditClickListener relies on.
 */
package app.flash.ui;

import android.annotation.SuppressLint;
import android.graphics.Color;
import android.net.Uri;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.VideoView;

import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.fragment.app.Fragment;

import app.flash.core.view.ColorPickerDialog;
import app.flash.core.view.StickerTextView;
import app.utils.AppUtils;

import com.norvetra.flashbeats.R;
import com.norvetra.flashbeats.widget.ColorPickerView;

import java.util.ArrayList;
import java.util.List;

public class VideoTextFragment extends Fragment {
    /**
     * The default text colour, white as a new sticker's.
     */
    public static final int DEFAULT_COLOR = Color.WHITE;
    public VideoView videoView;
    public ImageView addTextButton;
    public ConstraintLayout container;
    /**
     * Holds every sticker made by the add button, in the order added; nothing here removes from
     * it.
     */
    public List<StickerTextView> textViews = new ArrayList<>();
    public EditText editText;
    /**
     * Set by the first tap on the add button and never cleared here; from then on every editor,
     * including ones reopened from a sticker, asks for the soft keyboard.
     */
    public boolean keyboardRequested = false;

    /**
     * Each call builds a new dialog and attaches a new watcher for the given sticker, so reopening
     * a sticker does not reuse an earlier dialog.
     */
    public final void showTextEditor(StickerTextView sticker) {
        final ColorPickerDialog dialog = new ColorPickerDialog(getActivity());
        dialog.setCancelable(true);
        dialog.setCanceledOnTouchOutside(true);
        ColorPickerView colorPickerView = dialog.findViewById(R.id.cpv_main_color);
        // Overwrites the shared field, so earlier dialogs' fields are no longer reachable through
        // it.
        editText = dialog.editText;
        editText.requestFocus();
        sticker.setEditText(editText);
        editText.addTextChangedListener(new TextEditWatcher(this,sticker));
        // While the sticker's text equals the input hint string, tapping its edit control reopens
        // this editor; the watcher swaps in its own listener on the first text change.
        if (sticker.getmText().equals(getResources().getString(R.string.input_hint))) {

            sticker.setOnEditClickListener(new StickerTextView.OnStickerEditClickListener() {
                @Override
                public void onEditClick(View v) {
                    showTextEditor(sticker);
                }
            });
        }
        // These are the colour callbacks the dialog invokes. A chosen colour is applied to the
        // field and the sticker, and the picker is moved to match.
        dialog.colorListener = new ColorPickerDialog.OnColorDialogListener() {
            public void onColorChoose(int color) {
                editText.setTextColor(color);
                sticker.setTextColor(color);
                colorPickerView.setColor(color, true);
            }

            public void onDefaultChoose() {
                // The default choice sets the default colour on all three.
                editText.setTextColor(DEFAULT_COLOR);
                sticker.setTextColor(DEFAULT_COLOR);
                colorPickerView.setColor(DEFAULT_COLOR, true);
            }

            public void onCancelChoose() {

            }
        };
        // Dragging the picker recolours the field and the sticker live, without going through
        // colorListener.
        colorPickerView.setOnColorPickerChangeListener(new ColorPickerView.OnColorPickerChangeListener() {
            @Override
            public void onColorChanged(ColorPickerView picker, int color) {
                editText.setTextColor(color);
                sticker.setTextColor(color);
            }

            @Override
            public void onStartTrackingTouch(ColorPickerView colorPickerView) {

            }

            @Override
            public void onStopTrackingTouch(ColorPickerView colorPickerView) {

            }
        });
        dialog.show();
        // The soft input mode is set after show(); STATE_VISIBLE asks for the keyboard, and
        // ADJUST_PAN pans the window to keep the focused field in view.
        if (keyboardRequested) dialog.getWindow().setSoftInputMode(
                WindowManager.LayoutParams.SOFT_INPUT_STATE_VISIBLE
                        | WindowManager.LayoutParams.SOFT_INPUT_ADJUST_PAN
        );
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        View v = inflater.inflate(R.layout.fragment_show, container, false);
        videoView = v.findViewById(R.id.video);
        addTextButton = v.findViewById(R.id.add_text);
        // The this qualifier is needed because the container parameter shadows the field.
        this.container = v.findViewById(R.id.constrant);
        addTextButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                keyboardRequested = true;
                final StickerTextView sticker = new StickerTextView(getActivity(), null);
                textViews.add(sticker);
                RelativeLayout.LayoutParams layoutParams = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.WRAP_CONTENT, RelativeLayout.LayoutParams.WRAP_CONTENT);
                layoutParams.addRule(RelativeLayout.ALIGN_PARENT_TOP);
                sticker.setLayoutParams(layoutParams);
                // Inside the anonymous class the ViewGroup parameter named container is still in
                // scope, so the qualified form is needed to reach the ConstraintLayout field.
                VideoTextFragment.this.container.addView(sticker);
                showTextEditor(sticker);
            }

        });
        Uri videoSrc = Uri.parse(AppUtils.newBuilderWith
                ("android.resource://").append(getContext().getPackageName()).append("/").append(R.raw.rose_01).toString());
        videoView.setVideoURI(videoSrc);
        videoView.requestFocus();
        // Playback starts before the listeners are attached; the completion listener later
        // switches playback to rose_02.
        videoView.start();
        videoView.setOnCompletionListener(new VideoCompletionListener(this));
        videoView.setOnPreparedListener(new VideoPreparedListener(this));
        videoView.setOnErrorListener(new VideoErrorListener(this));
        return v;
    }

    @Override
    public void onPause() {
        super.onPause();
        // Pausing here and starting again in onResume keeps the video from playing while the
        // fragment is paused.
        videoView.pause();
    }

    @SuppressLint("WrongConstant")
    @Override
    public void onResume() {
        super.onResume();
        videoView.start();
    }
}
