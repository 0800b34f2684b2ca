/*
 * Owns at most one ProgressDialog, made on first use and then reused, so calling showProgress
 * again only changes its message.
 */
package com.dalrozo.propertymanagement.core;

import android.app.Activity;
import android.app.ProgressDialog;
import android.text.TextUtils;
import android.widget.Toast;

/**
 * The progress dialog and toasts of one activity, shared by its fragments and requests.
 */
public class DialogController {
    private final Activity activity;
    private ProgressDialog progressDialog;

    public DialogController(Activity activity) {
        this.activity = activity;
    }

    public void showProgress(String message) {
        // A finishing activity cannot host a new dialog window, so the call is dropped.
        if (activity.isFinishing()) {
            return;
        }
        if (progressDialog == null) {
            progressDialog = new ProgressDialog(activity);
            progressDialog.setCanceledOnTouchOutside(false);
        }
        progressDialog.setMessage(message);
        progressDialog.show();
    }

    public void closeProgress() {
        if (progressDialog != null && progressDialog.isShowing()) {
            progressDialog.dismiss();
        }
    }

    public void toast(String message) {
        // Null or empty messages, such as an empty server description, show nothing. The
        // application context lets the toast outlive the activity.
        if (!TextUtils.isEmpty(message)) {
            Toast.makeText(activity.getApplicationContext(), message, Toast.LENGTH_SHORT).show();
        }
    }
}
