/*
 * Dialog button handler that runs the ActionDialog's listener action, when one is set, whichever
 * button was clicked.
 */
package com.solvefen.adpps;

import android.content.DialogInterface;

import com.orhanobut.logger.Logger;
import com.solvefen.adpps.util.ActionDialog;

public final class DialogClickListener implements DialogInterface.OnClickListener
{
    private final ActionDialog target;

    private DialogClickListener(ActionDialog target)
    {
        this.target = target;
    }

    public static DialogInterface.OnClickListener create(ActionDialog target)
    {
        return new DialogClickListener(target);
    }

    @Override
    public final void onClick(DialogInterface dialog, int which)
    {
        try
        {
            // With no listener set, the click does nothing.
            if (target.listener != null)
            {
                target.listener.onAction();
            }
        }
        catch (ClassCastException cce)
        {
            // Only a ClassCastException is caught; it is logged and the dialog is cancelled, while
            // other exceptions propagate.
            Logger.e("Dialog error", cce);
            dialog.cancel();
        }
    }
}
