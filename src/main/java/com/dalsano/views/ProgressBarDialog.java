/*
 * Shows a non-cancelable progress dialog as soon as it is constructed, so callers just create it
 * and later call dismiss.
 */
package com.dalsano.views;

import android.app.Dialog;
import android.content.Context;
import android.util.Log;
import android.view.ViewGroup;
import android.view.Window;

import com.appbeat.aletrevino.R;

public class ProgressBarDialog extends Dialog
{

    public ProgressBarDialog(Context context)
    {
        super(context, R.style.AppTheme_ProgressBarDialog);
        showProgressDialog();
    }

    private void showProgressDialog()
    {
        try
        {
            Log.e("Progress", "Show Called");
            if (super.isShowing())
            {
                super.dismiss();
            }
            // The no-title feature must be requested before content is added, or the platform
            // throws; such failures are printed and leave the dialog hidden.
            super.requestWindowFeature(Window.FEATURE_NO_TITLE);
            super.addContentView(getLayoutInflater().inflate(R.layout.dialog_progressbar, null), new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
            // Back presses and outside touches cannot close it.
            super.setCancelable(false);
            super.show();
        }
        catch (Exception ex)
        {
            ex.printStackTrace();
        }
    }

    @Override
    public void dismiss()
    {
        // Checking isShowing makes repeated dismiss calls harmless.
        try
        {
            if (isShowing())
                super.dismiss();
        }
        catch (Exception ex)
        {
            ex.printStackTrace();
        }
    }
}
