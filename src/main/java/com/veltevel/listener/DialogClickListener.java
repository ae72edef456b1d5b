/*
 * Callback contract for reacting to a dialog item chosen by its position.
 */
package com.veltevel.listener;

public interface DialogClickListener{
    public void onDialogItemClick(int position);
}
