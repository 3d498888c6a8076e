/*
 * Builds and shows an AlertDialog with one OK button. Its listener is made by
 * DismissClickListener.create from this object, and a press closes the dialog.
 */
package com.solvefen.adpps.util;

import android.app.AlertDialog;
import android.content.Context;

import com.solvefen.adpps.DismissClickListener;

/**
 * A message whose OK button dismisses it.
 */
public final class MessageDialog
{
    public final AlertDialog show(Context context, CharSequence message)
    {
        return new AlertDialog.Builder(context)
                .setMessage(message)
                .setPositiveButton(android.R.string.ok, DismissClickListener.create(this))
                .show();
    }
}
