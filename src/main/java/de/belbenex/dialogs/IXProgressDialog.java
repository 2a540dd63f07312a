/*
 * Builds in code a horizontal layout that holds an indeterminate spinner and a black message, sets
 * it as the alert dialog's view, and shows it on the given activity's UI thread. Once shown, the
 * window shrinks to wrap its content. The public constructor applies Core.DIALOG_THEME, and
 * dismissDialog closes the dialog again.
 */
package de.belbenex.dialogs;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.graphics.Color;
import android.view.Gravity;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.view.WindowManager.LayoutParams;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.annotation.StyleRes;

import de.belbenex.activities.Core;

public class IXProgressDialog extends AlertDialog {

    public IXProgressDialog(@NonNull Context context) {
        super(context, Core.DIALOG_THEME);
    }

    protected IXProgressDialog(@NonNull Context context, boolean cancelable, @Nullable DialogInterface.OnCancelListener cancelListener) {
        super(context, cancelable, cancelListener);
    }

    protected IXProgressDialog(@NonNull Context context, @StyleRes int themeResId) {
        super(context, themeResId);
    }

    public void showDialog(Activity activity, String msg){
        LinearLayout llPadding = new LinearLayout(getContext());
        llPadding.setOrientation(LinearLayout.HORIZONTAL);
        // setPadding takes raw pixels, not density-independent units, and setTextSize(20) below is
        // in scaled pixels.
        llPadding.setPadding(30, 30, 30, 30);
        llPadding.setGravity(Gravity.CENTER);
        LinearLayout.LayoutParams llParam = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.WRAP_CONTENT);
        llParam.gravity = Gravity.CENTER;
        llPadding.setLayoutParams(llParam);

        ProgressBar progressBar = new ProgressBar(getContext());
        progressBar.setIndeterminate(true);
        progressBar.setPadding(0, 0, 30, 0);
        progressBar.setLayoutParams(llParam);

        // The text gets a new params object, because the first one is already attached to both the
        // layout and the spinner.
        llParam = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        llParam.gravity = Gravity.CENTER;
        TextView tvText = new TextView(getContext());
        tvText.setText(msg);
        tvText.setTextColor(Color.parseColor("#000000"));
        tvText.setTextSize(20);
        tvText.setLayoutParams(llParam);

        llPadding.addView(progressBar);
        llPadding.addView(tvText);

        // Lets the user close the dialog with the back key.
        setCancelable(true);
        setView(llPadding);

        // Only show() and the window change are posted to the UI thread, so the view is already
        // set by the time the dialog appears; window attributes are changed only after show().
        activity.runOnUiThread(() -> {
            show();
            if(getWindow() != null){
                LayoutParams layoutParams = new WindowManager.LayoutParams();
                // Copying the current attributes first keeps every setting except width and
                // height, which then wrap the spinner and the text.
                layoutParams.copyFrom(getWindow().getAttributes());
                layoutParams.width = LayoutParams.WRAP_CONTENT;
                layoutParams.height = LayoutParams.WRAP_CONTENT;
                getWindow().setAttributes(layoutParams);
            }
        });
    }

    public void dismissDialog(){
        dismiss();
    }
}
