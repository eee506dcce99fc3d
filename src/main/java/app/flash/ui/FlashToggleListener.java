package app.flash.ui;

import android.content.DialogInterface;
import android.view.View;

import app.billing.AccountManager;
import app.dialog.SubPressionDialog;
import app.flash.core.torch.AppContextHolder;
import app.dialog.BaseDialog;

import com.norvetra.flashbeats.R;

/**
 * Click handler for the main flash button; it turns the torch off when on, and turns it on only
 * for a subscriber.
 */
public class FlashToggleListener implements View.OnClickListener {
    public final FlashFragment fragment;

    public FlashToggleListener(FlashFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public void onClick(View v) {
        // Turning off needs no subscription check, so the torch can always be switched off.
        if (fragment.flashOn) {
            AppContextHolder.setTorchOff();
            fragment.flashOn = false;
            fragment.flashIcon.setImageResource(R.mipmap.flash_rate_small);
            fragment.flashToggleView.setImageResource(R.mipmap.main_cricle);
        } else {
            if (AccountManager.getInstance().isSubscribed()) {
                AppContextHolder.setTorchOn();
                fragment.flashOn = true;
                fragment.flashIcon.setImageResource(R.mipmap.flash_small_1);
                fragment.flashToggleView.setImageResource(R.mipmap.flash_open);
            } else {
                // Without a subscription the torch state and icons stay unchanged; only the dialog is
                // shown.
                final BaseDialog dialog = new SubPressionDialog(fragment.dialogStyle);
                dialog.setOnDismissListener(new DialogInterface.OnDismissListener() {
                    @Override
                    public void onDismiss(DialogInterface dialog) {

                    }
                });
                dialog.show();
            }
        }
    }
}
