/*
 * Dialog button handler that dismisses the dialog whichever button is pressed.
 */
package com.solvefen.adpps;

import android.content.DialogInterface;

import com.solvefen.adpps.util.MessageDialog;

public final class DismissClickListener implements DialogInterface.OnClickListener
{
    private final MessageDialog target;

    private DismissClickListener(MessageDialog target)
    {
        this.target = target;
    }

    public static DialogInterface.OnClickListener create(MessageDialog target)
    {
        return new DismissClickListener(target);
    }

    @Override
    public final void onClick(DialogInterface dialog, int which)
    {
        // dismiss, unlike cancel, does not trigger the dialog's OnCancelListener.
        dialog.dismiss();
    }
}
