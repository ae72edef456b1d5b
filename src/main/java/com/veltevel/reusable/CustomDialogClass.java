/*
 * Wraps a single progress and message layout in a dialog whose type, fixed at construction,
 * decides in onCreate whether the progress message is shown and the window spans the full width.
 * Both buttons dismiss the dialog by default, and setOkButtonClickListener forces creation so that
 * a custom handler can replace the OK button's handler. The message text is read only during
 * creation, so setMessage has to come before show() or setOkButtonClickListener for it to appear.
 */
package com.veltevel.reusable;

import android.app.Activity;
import android.app.Dialog;
import android.os.Bundle;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.AutoCompleteTextView;
import android.widget.ProgressBar;
import android.widget.TextView;

import androidx.appcompat.widget.AppCompatEditText;

import com.google.android.material.textfield.TextInputLayout;
import com.veltevel.R;
import com.veltevel.listener.DialogClickListener;

public class CustomDialogClass extends Dialog implements
        View.OnClickListener {

    /**
     * Only DT_PROGRESS and DT_PROGRESS_MSG have a case in onCreate; the other three types get the
     * shared layout with no further setup.
     */
    public static final int DT_PROGRESS = 0;
    public static final int DT_PROGRESS_MSG = 1;
    public static final int DT_MSG_ERROR = 2;
    public static final int DT_NO_INTERNET = 3;
    public static final int DT_FORGOT_PASSWORD = 4;
    public Activity context;
    public AppCompatEditText email;
    public TextInputLayout mTlForgotPassword;
    public AutoCompleteTextView verifyCode;
    /**
     * Read once in onCreate for DT_PROGRESS_MSG; it starts as an empty string, so a dialog created
     * before setMessage shows blank text.
     */
    String message = "";
    private TextView tvProgressMessage;
    private TextView tvNote;
    private TextView btnCancel;
    private TextView btnOk;
    private ProgressBar progressBar;
    private DialogClickListener dialogClickListener;
    private int dialogType;

    public CustomDialogClass(Activity a, int dialogType) {
        super(a);
        this.context = a;
        this.dialogType = dialogType;

    }

    /**
     * btnOk is bound in onCreate, so the dialog is created first.
     */
    public void setOkButtonClickListener(View.OnClickListener clickListener) {
        create();
        this.btnOk.setOnClickListener(clickListener);
    }

    /**
     * Every type gets the one layout; only the two progress types size the window here, any
     * other type leaves it at its default size.
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The no-title feature has to be requested before setContentView, or the window rejects
        // the request.
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        setContentView(R.layout.dialog_progress);
        progressBar = findViewById(R.id.progress_bar);
        tvProgressMessage = findViewById(R.id.txt_progress_message);
        tvNote = findViewById(R.id.txt_note);
        btnOk = findViewById(R.id.btn_ok);
        btnCancel = findViewById(R.id.btn_cancel);
        // This makes both buttons dismiss through onClick until setOkButtonClickListener replaces
        // the OK handler.
        btnOk.setOnClickListener(this);
        btnCancel.setOnClickListener(this);
        switch (dialogType) {
            case DT_PROGRESS:
                getWindow().setLayout(WindowManager.LayoutParams.MATCH_PARENT, WindowManager.LayoutParams.WRAP_CONTENT);
                tvProgressMessage.setVisibility(View.GONE);
                break;

            case DT_PROGRESS_MSG:
                getWindow().setLayout(WindowManager.LayoutParams.MATCH_PARENT, WindowManager.LayoutParams.WRAP_CONTENT);
                tvProgressMessage.setVisibility(View.VISIBLE);
                tvProgressMessage.setText(message);
                break;
        }

    }

    @Override
    public void onClick(View v) {
        // Clicks on either button close the dialog without telling any listener which button was
        // pressed.
        dismiss();
    }

    /**
     * Only stores the text; once onCreate has run, a later call does not update the visible
     * message.
     */
    public void setMessage(String message) {
        this.message = message;
    }

}
