/*
 * Reopens the editor for the watcher's sticker, showing the sticker's current text with the cursor
 * at its end.
 */
package app.flash.ui;

import android.view.View;

import app.flash.core.view.StickerTextView;

public class TextEditClickListener implements StickerTextView.OnStickerEditClickListener {
    public final TextEditWatcher watcher;

    public TextEditClickListener(TextEditWatcher watcher) {
        this.watcher = watcher;
    }

    @Override
    public void onEditClick(View v) {
        // This must run first, because it replaces fragment.editText with the new dialog's field,
        // which the next two lines fill.
        watcher.fragment.showTextEditor(watcher.stickerView);
        watcher.fragment.editText.setText(watcher.stickerView.getmText());
        watcher.fragment.editText.setSelection(watcher.fragment.editText.length());
    }
}
