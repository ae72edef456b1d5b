package com.veltevel.utils;

import android.app.Activity;

import com.veltevel.reusable.CustomDialogClass;

/**
 * The progress type of CustomDialogClass, shown while a call runs; a non-empty message is shown
 * under the progress bar.
 */
public class CustomProgressDialog extends CustomDialogClass {

    public CustomProgressDialog(Activity activity, String message) {
        // A null or empty message picks the plain progress type, and setMessage still gets the
        // message.
        super(activity, message == null || message.length() == 0 ? DT_PROGRESS : DT_PROGRESS_MSG);
        setMessage(message);
    }
}
