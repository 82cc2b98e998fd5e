package com.melmetor.cbntv.app.android.christian.tv.CustomViews

import android.app.Activity
import android.app.AlertDialog
import android.content.DialogInterface
import com.melmetor.cbntv.app.android.christian.tv.R

class ErrorDialogKT {
    lateinit var builder: AlertDialog.Builder;
    /**
     * Needs an Activity, since the dialog attaches to its window.
     */
    fun updateErrorAlert(message : String, context: Activity){
        val builder = AlertDialog.Builder(context)
        //set message for alert dialog
        builder.setMessage(message)
        // The dialog stays open on back press and outside taps, so only OK closes it.
        builder.setCancelable(false)

        builder.setPositiveButton("OK",
            DialogInterface.OnClickListener { dialog, id ->
                dialog?.dismiss()

            })

        val alert = builder.create()
        //setting the background drawable of the alert dialog with the custom shape drawable created.
        alert.getWindow()?.setBackgroundDrawableResource(R.drawable.error_background);
        alert.show();
    }
}
