/*
 * Builds a Dialog from dialog_color_picker, keeps its text field and colour view, and routes all
 * three buttons through one onClick to the OnColorDialogListener.
 */
package app.flash.core.view;

import android.app.Dialog;
import android.content.Context;
import android.view.View;
import android.widget.EditText;

import com.norvetra.flashbeats.R;
import com.norvetra.flashbeats.widget.ColorPickerView;

/**
 * The sticker editor: a text field and a colour bar. OK chooses the bar's colour and closes,
 * Default chooses the default colour, Cancel closes.
 */
public class ColorPickerDialog extends Dialog implements View.OnClickListener {
    public EditText editText;
    public ColorPickerView colorPickerView;
    public OnColorDialogListener colorListener;

    public ColorPickerDialog(Context context) {
        super(context);
        // The layout is set before the lookups, since findViewById searches it.
        setContentView(R.layout.dialog_color_picker);
        editText = findViewById(R.id.edit_text);
        colorPickerView = findViewById(R.id.cpv_main_color);
        findViewById(R.id.ok).setOnClickListener(this);
        findViewById(R.id.color_default).setOnClickListener(this);
        findViewById(R.id.color_cancel).setOnClickListener(this);
    }

    /**
     * colorListener is called without a null check, so it must be set before any button is
     * clicked. Default leaves the dialog open, and any view other than OK and Default counts as
     * Cancel.
     */
    @Override
    public void onClick(View view) {
        if (view.getId() == R.id.ok) {
            colorListener.onColorChoose(colorPickerView.getColor());
            dismiss();
        } else if (view.getId() == R.id.color_default) {
            colorListener.onDefaultChoose();
        } else {
            colorListener.onCancelChoose();
            dismiss();
        }
    }

    public interface OnColorDialogListener {
        void onColorChoose(int color);

        void onDefaultChoose();

        void onCancelChoose();
    }
}
