/*
 * A DialogFragment base: show() adds it to the top activity's fragment manager, onStart lets
 * setWindowParams edit the window's attributes before they are written back, and onDismiss
 * forwards to an optional listener.
 */
package app.dialog;

import android.content.DialogInterface;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;

import androidx.fragment.app.DialogFragment;
import androidx.fragment.app.FragmentActivity;

import app.lifecycle.ActivityStack;

/**
 * A dialog over the layout layoutId, shown on the top activity and listening to its own clicks.
 * setWindowParams sizes its window; the dismiss listener hears when it goes.
 */
public class BaseDialog extends DialogFragment implements View.OnClickListener {
    public final int layoutId;
    public DialogInterface.OnDismissListener dismissListener;

    public BaseDialog(int layoutId) {
        this.layoutId = layoutId;
    }

    /**
     * setCancelable decides whether back presses and outside touches close the dialog.
     */
    public void setDismissible(boolean dismissible) {
        setCancelable(dismissible);
    }

    /**
     * An empty hook for subclasses: onStart applies whatever it leaves in windowParams.
     */
    public void setWindowParams(WindowManager.LayoutParams windowParams) {
    }

    public void setOnDismissListener(DialogInterface.OnDismissListener listener) {
        this.dismissListener = listener;
    }

    /**
     * The top activity must be a FragmentActivity. The tag is the class's simple name, and
     * allowing state loss avoids an exception once the activity's state is saved.
     */
    public void show() {
        FragmentActivity activity = (FragmentActivity) ActivityStack.instance.getTopActivity();
        activity.getSupportFragmentManager().beginTransaction().add(this, getClass().getSimpleName()).commitAllowingStateLoss();
    }

    public void closeDialog() {
        dismissAllowingStateLoss();
    }

    @Override
    public void onStart() {
        super.onStart();
        Window window = getDialog().getWindow();
        WindowManager.LayoutParams params = window.getAttributes();
        setWindowParams(params);
        window.setAttributes(params);
    }

    @Override
    public void onClick(View view) {
    }

    @Override
    public void onDismiss(DialogInterface dialog) {
        super.onDismiss(dialog);
        if (dismissListener != null) {
            dismissListener.onDismiss(dialog);
        }
    }
}
