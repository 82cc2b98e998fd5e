/*
 * Asks the user to update the WebView package. Update calls openStore, and Not now dismisses the
 * dialog.
 */
package com.melmetor.cbntv.app.android.christian.tv.Fragments;

import android.app.AlertDialog;
import android.app.Dialog;
import android.content.ActivityNotFoundException;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;

import androidx.annotation.NonNull;
import androidx.fragment.app.DialogFragment;

/**
 * Asks the user to update Android System WebView, which the page needs, and opens its store page.
 */
public class UpgradeWVDialogFrag extends DialogFragment {
    /**
     * Both store addresses in openStore use this package id.
     */
    private static final String WEBVIEW_PACKAGE = "com.google.android.webview";

    @NonNull
    @Override
    public Dialog onCreateDialog(Bundle savedInstanceState) {
        // AlertDialog also closes itself after any button is tapped, so the Update button needs no
        // dismiss of its own.
        return new AlertDialog.Builder(requireActivity())
                .setTitle("Update Android System WebView")
                .setMessage("This app needs a newer version of Android System WebView to show its pages. Please update it.")
                .setPositiveButton("Update", (dialog, id) -> openStore())
                .setNegativeButton("Not now", (dialog, id) -> dialog.dismiss())
                .create();
    }

    /**
     * Opens the market: scheme first, which a store app on the device handles. If no activity
     * accepts it, ActivityNotFoundException falls back to the web address of the same package
     * page.
     */
    private void openStore() {
        try {
            startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse("market://details?id=" + WEBVIEW_PACKAGE)));
        } catch (ActivityNotFoundException e) {
            startActivity(new Intent(Intent.ACTION_VIEW,
                    Uri.parse("https://play.google.com/store/apps/details?id=" + WEBVIEW_PACKAGE)));
        }
    }
}
