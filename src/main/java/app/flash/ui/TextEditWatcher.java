/*
 * Keeps a sticker's text in step with an editor field. After each edit the trimmed text goes to
 * the sticker. The sticker's edit control is then set to reopen the editor when that text is
 * non-empty, or to do nothing when it is empty.
 */
package app.flash.ui;

import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.View;

import app.flash.core.view.StickerTextView;

public class TextEditWatcher implements TextWatcher {
    public final VideoTextFragment fragment;
    public final StickerTextView stickerView;

    public TextEditWatcher(VideoTextFragment fragment, StickerTextView stickerView) {
        this.fragment = fragment;
        this.stickerView = stickerView;
    }

    @Override
    public void beforeTextChanged(CharSequence s, int start, int cnt, int after) {
    }

    public void onTextChanged(CharSequence s, int start, int before, int count) {
    }

    public void afterTextChanged(Editable s) {
        // Trimming makes input of only spaces count as empty, so "  " leaves the edit control
        // doing nothing.
        String str = s.toString().trim();
        stickerView.setText(str);
        // the words differ whenever the entered text is not empty
        if (hasDifferentWords(new String[]{str + "$", "$"})) {
            stickerView.setOnEditClickListener(new TextEditClickListener(this));
        } else {
            stickerView.setOnEditClickListener(new StickerTextView.OnStickerEditClickListener() {
                @Override
                public void onEditClick(View v) {

                }
            });
        }
    }

    // true unless every word is non-empty and equal to the others, ignoring case
    boolean hasDifferentWords(String[] arr) {
        // An empty array returns false, and so does a single non-empty word, since it has nothing
        // to differ from.
        boolean differs = false;
        String prevWord = null;
        for (String word : arr) {
            if (TextUtils.isEmpty(word)) {
                differs = true;
                break;
            }
            if (prevWord == null) {
                prevWord = word;
                continue;
            }
            if (!word.equalsIgnoreCase(prevWord)) {
                differs = true;
                break;
            } else {
                prevWord = word;
            }
        }
        return differs;
    }
}
