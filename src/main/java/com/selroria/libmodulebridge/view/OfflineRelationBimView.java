/*
 * Specialises RelationBimView so that, in offline add or edit mode, the type dialog offers the
 * connect choices from a string array instead of the parent's dialog. A chosen entry is matched by
 * its text. It then opens the project view through the BIM service with relation kind 1 or 2, plus
 * the inherited relation's name and count.
 */
package com.selroria.libmodulebridge.view;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.util.AttributeSet;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import app.enums.EditMode;

import com.selroria.libmodulebridge.R;
import com.selroria.libmodulebridge.module.service.IBimService;

import org.ServiceLocator;

public class OfflineRelationBimView extends RelationBimView {

    /**
     * This stays null until setMode is called. Null or any online mode falls back to the parent's
     * dialog.
     */
    private EditMode mode;

    public OfflineRelationBimView(@NonNull Context context, @Nullable AttributeSet attr) {
        this(context, attr, 0);
    }

    public OfflineRelationBimView(@NonNull Context context, @Nullable AttributeSet attr, int defStyle) {
        super(context, attr, defStyle);
    }

    public void setMode(EditMode mode) {
        this.mode = mode;
    }

    @Override
    protected void showTypeDialog() {
        if (mode == EditMode.MODE_OFFLINE_ADD || mode == EditMode.MODE_OFFLINE_EDIT) {
            showOfflineConnectDialog();
        } else {
            super.showTypeDialog();
        }
    }

    private void showOfflineConnectDialog() {
        // The labels are read from the same array that the dialog shows, so the which index maps
        // directly onto them.
        String[] connTypes = context.getResources().getStringArray(R.array.offline_connect_model_types);
        // This only creates the dialog and stores it in the inherited dialog field. Showing it is
        // left to the caller.
        dialog = new AlertDialog.Builder(context).setItems(R.array.offline_connect_model_types, (dialog, which) -> onConnectTypeSelected(connTypes, dialog, which)).create();
        dialog.setCanceledOnTouchOutside(true);
    }

    private void onConnectTypeSelected(String[] connTypes, DialogInterface dialog, int which) {

        IBimService service = ServiceLocator.getBimService();
        if (service == null) {
            return;
        }
        // Any label other than these two does nothing. "与工程相关" passes kind 1 and "与构件相关" passes
        // kind 2.
        switch (connTypes[which]) {
            case "与工程相关":
                service.openProjectView(relation.name, 1, relation.count);
                break;
            case "与构件相关":
                service.openProjectView(relation.name, 2, relation.count);
                break;
        }
    }
}
