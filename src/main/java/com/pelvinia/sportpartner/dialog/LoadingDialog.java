/*
 * Dialog that shows a single message TextView in the LoadingDialog style and cannot be cancelled
 * by the user. BaseActivity keeps one instance per activity and changes its text through
 * setMessage.
 */
package com.pelvinia.sportpartner.dialog;

import android.app.Dialog;
import android.content.Context;
import android.widget.TextView;

import com.pelvinia.sportpartner.R;

public class LoadingDialog extends Dialog {
    private TextView messageView;

    public LoadingDialog(Context context) {
        super(context, R.style.LoadingDialog);
        setContentView(R.layout.dialog_loading);
        messageView = findViewById(R.id.tv_dialog_loading_message);
        // The back key and outside taps cannot close it; only dismiss can.
        setCancelable(false);
    }

    public void setMessage(CharSequence message) {
        messageView.setText(message);
    }
}
