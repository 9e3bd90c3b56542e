/*
 * Runs secure-storage setup for the finger capture helper off the UI thread while a progress
 * dialog and a key-creation title are shown. AsyncTask calls onPreExecute on the UI thread first,
 * then doInBackground on a worker thread, then onPostExecute back on the UI thread, which puts
 * back the action bar title and closes the dialog.
 */
package com.belrenix.taltefen.aeroxsdk.view;

import android.content.Context;
import android.os.AsyncTask;
import android.widget.TextView;

import app.res.StringIds;

import palm.capture.FingerHelper;

import ui.dialog.GifProgressDialog;

class CreateKeyTask extends AsyncTask<Void, Void, Void> {

    private GifProgressDialog progressDialog;
    private TextView titleView;
    private Context context;

    CreateKeyTask(Context context, TextView titleView) {
        this.context = context;
        this.titleView = titleView;
    }

    @Override
    protected Void doInBackground(Void... params) {
        FingerHelper.initSecureStorage(context);
        return null;
    }

    @Override
    protected void onPostExecute(Void aVoid) {
        super.onPostExecute(aVoid);
        titleView.setText(context.getResources().getString(StringIds.taltefen_action_bar_title_1));
        // The dialog is created only in onPreExecute, so it is checked before dismissing.
        if (this.progressDialog != null && this.progressDialog.isShowing()) {
            this.progressDialog.dismiss();
        }
    }


    @Override
    protected void onPreExecute() {
        titleView.setText(context.getResources().getString(StringIds.taltefen_create_key));
        this.progressDialog = new GifProgressDialog(this.context,
                android.R.style.Theme_Black_NoTitleBar);
        this.progressDialog.show();
        super.onPreExecute();
    }
}
