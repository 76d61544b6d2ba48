/*
 * Positive button of the end-date error dialog: it reopens the date picker on the same row, so the
 * user can pick another end date.
 */
package com.selroria.bimview4phone.ui.fragment;

import android.content.DialogInterface;

class EndTimeErrorClickListener implements DialogInterface.OnClickListener {

    final CompInfoDateSelectListener listener;

    EndTimeErrorClickListener(CompInfoDateSelectListener listener) {
        this.listener = listener;
    }

    @Override
    public void onClick(DialogInterface dialog, int which) {
        this.listener.fragment.showDatePicker(this.listener.groupPosition, this.listener.childPosition);
    }
}
