/*
 * Shows and hides a modal progress dialog inflated from a layout, and shows an error dialog whose
 * close button returns the user to Home. ShowProgressDialog keeps the dialog it creates in a
 * field, and HideProgressDialog dismisses that stored instance, so a show and its hide should run
 * on the same Progress object. Calling show twice before hiding overwrites the field, and hide
 * then dismisses only the latest dialog.
 */
package com.quariro.amany.internetegypt.Utils;

import android.annotation.SuppressLint;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.Window;
import android.widget.Button;

import androidx.appcompat.app.AlertDialog;

import com.quariro.amany.internetegypt.Activity.Home;
import com.quariro.amany.internetegypt.R;

public class Progress {
    AlertDialog.Builder dialogBuilder;
    AlertDialog dialog;
    Context context;

    public Progress(Context context) {
        this.context = context;
    }

    public void ShowProgressDialog(Boolean status) {
        dialogBuilder = new AlertDialog.Builder(context);
        LayoutInflater inflater = (LayoutInflater) context
                .getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        @SuppressLint("InflateParams") View dialogView = inflater.inflate(R.layout.progress_dialog_layout, null);
        dialogBuilder.setView(dialogView);
        // The status flag sets back-button and outside-tap dismissal alike; with false, the dialog
        // closes only through HideProgressDialog.
        dialogBuilder.setCancelable(status);
        dialog = dialogBuilder.create();
        dialog.setCancelable(status);
        dialog.setCanceledOnTouchOutside(status);
        dialog.show();
    }

    /**
     * Builds the dialog and starts Home with the passed context, not the one given to the
     * constructor.
     */
    public void  Diaolg_erro(Context context){
        final Dialog myDialog;
        myDialog = new Dialog(context);
        myDialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        myDialog.setContentView(R.layout.diaolg_error_print);
        Button close = myDialog.findViewById(R.id.exit_err_print);
        myDialog.show();
        close.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                myDialog.cancel();

                Intent intent = new Intent(context, Home.class);
                // These flags clear the existing task so Home starts as its only activity;
                // NEW_TASK also lets a non-activity context start it.
                intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK);
                context.startActivity(intent);
            }
        });

    }
    /**
     * Does nothing before the first ShowProgressDialog, when dialog is still null.
     */
    public void HideProgressDialog() {
        if (dialog != null)
            dialog.dismiss();
    }
}
