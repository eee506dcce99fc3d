package app.flash.core.view;

import android.content.Context;
import android.graphics.Color;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import com.norvetra.flashbeats.R;

/**
 * A text sticker on the video: it shows the hint until text is entered, in its own colour, keeps
 * the field it is edited in, and tells its edit-click listener when it is tapped.
 */
public class StickerTextView extends TextView {
    public EditText editText;
    public OnStickerEditClickListener editClickListener;

    public StickerTextView(Context context, AttributeSet attrs) {
        super(context, attrs);
        setText(R.string.input_hint);
        setTextColor(Color.WHITE);
        setTextSize(TypedValue.COMPLEX_UNIT_SP, 24);
        setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                if (editClickListener != null) {
                    editClickListener.onEditClick(v);
                }
            }
        });
    }

    public String getmText() {
        return getText().toString();
    }

    public void setEditText(EditText editText) {
        this.editText = editText;
    }

    public void setOnEditClickListener(OnStickerEditClickListener listener) {
        this.editClickListener = listener;
    }

    public interface OnStickerEditClickListener {
        void onEditClick(View v);
    }
}
