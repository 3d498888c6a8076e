/*
 * Builds and shows an AlertDialog with one OK button. The button's click listener is made by
 * DialogClickListener.create from this object, so pressing OK runs listener.onAction.
 */
package com.solvefen.adpps.util;

import android.app.AlertDialog;
import android.content.Context;
import android.support.annotation.Nullable;

import com.solvefen.adpps.DialogClickListener;

/**
 * A message whose OK button runs the listener's action.
 */
public final class ActionDialog
{
    public interface ActionListener
    {
        void onAction();
    }

    @Nullable public ActionListener listener;

    public ActionDialog(@Nullable ActionListener listener)
    {
        this.listener = listener;
    }

    /**
     * Returns the dialog already showing, so callers can reach its buttons at once.
     */
    public final AlertDialog show(Context context, CharSequence message)
    {
        return new AlertDialog.Builder(context)
                .setMessage(message)
                .setPositiveButton(android.R.string.ok, DialogClickListener.create(this))
                .show();
    }
}
