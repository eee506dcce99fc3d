/*
 * Dialog that shows one string resource and closes when its OK button is tapped. The window is
 * made 80% of the default display's width. onCreateView inflates the layout passed to BaseDialog,
 * sets the text from messageResId and wires the button.
 */
package app.billing;

import android.content.Context;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.TextView;

import androidx.annotation.Nullable;

import com.norvetra.flashbeats.R;
import com.norvetra.flashbeats.app.FlashApplication;

import app.dialog.BaseDialog;

public class TipDialog extends BaseDialog {

    /**
     * Read in onCreateView, so a different message must be set before the view is created.
     */
    public int messageResId = R.string.google_tip_2;

    public TipDialog() {
        super(R.layout.dialog_player_reminder);
    }

    @Override
    public void setWindowParams(WindowManager.LayoutParams params) {
        WindowManager wm = (WindowManager) FlashApplication.context.getSystemService(Context.WINDOW_SERVICE);
        int width = wm.getDefaultDisplay().getWidth();
        // Example: a 1080-pixel-wide display gives 1080 × 0.8 = 864; the cast drops any fraction.
        // Only the width is set here.
        params.width = (int) (width * 0.8f);
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        View root = inflater.inflate(layoutId, container, false);
        TextView labelTextView = root.findViewById(R.id.content);
        labelTextView.setText(messageResId);

        View ok = root.findViewById(R.id.ok);
        ok.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                TipDialog.this.closeDialog();
            }
        });

        return root;
    }
}
