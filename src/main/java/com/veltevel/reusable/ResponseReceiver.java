/*
 * Forwards each result that reaches the receiver to the one Listener set through setListener, on
 * the Handler's thread; until a listener is set, or after it is set to null, results are dropped.
 */
package com.veltevel.reusable;

import android.os.Bundle;
import android.os.Handler;
import android.os.ResultReceiver;

/**
 * Receives WebIntentService's result on the Handler's thread and hands it to its listener.
 */
public class ResponseReceiver extends ResultReceiver {

    private Listener listener;

    public ResponseReceiver(Handler handler) {
        super(handler);
    }

    public void setListener(Listener listener) {
        this.listener = listener;
    }

    @Override
    protected void onReceiveResult(int resultCode, Bundle resultData) {
        if (listener != null) {
            listener.onReceiveResult(resultCode, resultData);
        }
    }

    public interface Listener {
        void onReceiveResult(int resultCode, Bundle resultData);
    }
}
