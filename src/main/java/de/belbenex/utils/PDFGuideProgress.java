/*
 * Builds a PDFGuide inside a Callable, first showing a progress dialog built from the create_pdf
 * and title_please_wait strings. The dialog is created on first use and reused until dismissDialog
 * closes it. call() leaves the dialog open, so the caller dismisses it after the guide is built.
 */
package de.belbenex.utils;

import android.app.Activity;
import android.content.Context;

import de.belbenex.astro.R;
import de.belbenex.dialogs.IXProgressDialog;
import de.belbenex.exportimport.pdf.PDFGuide;

import java.util.concurrent.Callable;

public class PDFGuideProgress implements Callable<PDFGuide> {

    private final Context context;
    private IXProgressDialog dialog;
    private final Activity activity;

    public PDFGuideProgress(Context context, Activity activity){
        super();
        this.context = context;
        this.activity = activity;
    }
    @Override
    public PDFGuide call() throws Exception {
        showDialog(context, context.getString(R.string.create_pdf)+"\n"+context.getString(R.string.title_please_wait), activity);
        return new PDFGuide(context);
    }


    public void showDialog(Context context, String msg, Activity activity) {
        if(dialog == null){
            dialog = new IXProgressDialog(context);
        }
        dialog.showDialog(activity, msg);

    }

    public void dismissDialog() {
        if(dialog != null){
            if (dialog.isShowing()) {
                dialog.dismiss();
                // The reference is cleared only when the dialog was showing. A dialog that is not
                // showing is kept for the next showDialog.
                dialog = null;

            }
        }

    }

}
