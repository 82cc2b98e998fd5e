/*
 * Shows one error message in a dialog fragment: newInstance stores the message in the fragment's
 * arguments, and onCreateDialog reads it back when the dialog is built.
 */
package com.melmetor.cbntv.app.android.christian.tv.Fragments;

import android.app.AlertDialog;
import android.app.Dialog;
import android.os.Bundle;

import androidx.annotation.NonNull;
import androidx.fragment.app.DialogFragment;

/**
 * A dialog that shows one error message, closed with OK.
 */
public class ErrorDialogFrag extends DialogFragment {
    private static final String MESSAGE_ARG = "MESSAGE_ARG";

    /**
     * The message goes into the arguments bundle, not a field, because the system keeps a
     * fragment's arguments when it recreates the fragment.
     */
    public static ErrorDialogFrag newInstance(String message) {
        ErrorDialogFrag fragment = new ErrorDialogFrag();
        Bundle args = new Bundle();
        args.putString(MESSAGE_ARG, message);
        fragment.setArguments(args);
        return fragment;
    }

    @NonNull
    @Override
    public Dialog onCreateDialog(Bundle savedInstanceState) {
        // Missing arguments give a dialog with no message, but it still has an OK button.
        String message = getArguments() != null ? getArguments().getString(MESSAGE_ARG) : null;
        return new AlertDialog.Builder(requireActivity())
                .setMessage(message)
                .setPositiveButton("OK", (dialog, id) -> dialog.dismiss())
                .create();
    }
}
