/*
 * Base fragment for file-management lists that adds a multi-select edit mode with a bottom delete
 * bar. A long press on any row enters edit mode, and taps are routed to handleItemClick. Both
 * paths end in refreshBottomBar, which reads the subclass's selection count and all-selected state
 * to toggle the delete button and the select-all/deselect-all pair. Subclasses provide the views
 * and call bindActions once the bar buttons are set. They also override the selection and delete
 * hooks, and can report an upload count to a host activity that implements UploadCountListener.
 */
package com.selroria.bimview4phone.ui.fragment;

import listener.OnItemClickListener;
import listener.OnItemLongClickListener;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.Nullable;
import androidx.recyclerview.widget.RecyclerView;

import com.chad.library2.adapter.base.BaseQuickAdapter;
import com.selroria.bimview4phone.R;
import com.selroria.mylubancommon.ui.fragment.BVBaseFragment;

public abstract class FileManageBaseFragment extends BVBaseFragment {

    /**
     * Plain holder for one file row; serverId and localId start at -1 rather than null.
     */
    public static class FileItemInfo {
        public String fileId;
        public String fileName;
        public String filePath;
        public Long serverId = -1L;
        public Long localId = -1L;
    }

    protected RecyclerView recyclerView;
    protected LinearLayout errorView;

    protected LinearLayout bottomBar;  //底部删除栏
    protected RelativeLayout deleteButton;
    protected TextView selectAllButton;
    protected TextView deselectAllButton;

    /**
     * Implemented by the host activity to receive counts sent through notifyUploadCount.
     */
    public interface UploadCountListener {
        void onUploadCountChanged(int count);
    }

    /**
     * Read by refreshBottomBar to decide whether the bottom bar is visible; changed here only
     * through enterEditMode and exitEditMode.
     */
    protected boolean editMode;  //是否编辑模式

    @Override
    public void onActivityCreated(@Nullable Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        // Requires recyclerView to be assigned and given a BaseQuickAdapter before this callback
        // runs; otherwise this fails with a null pointer or class cast error.
        final BaseQuickAdapter quickAdapter = (BaseQuickAdapter) recyclerView.getAdapter();
        quickAdapter.setOnItemLongClickListener(new OnItemLongClickListener() {
            @Override
            public void onItemLongClick(BaseQuickAdapter adapter, View view, int position) {
                enterEditMode();
            }
        });
        quickAdapter.setOnItemClickListener(new OnItemClickListener() {
            @Override
            public void onItemClick(BaseQuickAdapter adapter, View view, int position) {
                handleItemClick(position);
            }

        });
    }

    /**
     * Not called in this class. Subclasses must call it after deselectAllButton, selectAllButton
     * and deleteButton are assigned, since each is dereferenced.
     */
    protected void bindActions() {
        deselectAllButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                selectAll(false);
            }
        });
        selectAllButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                selectAll(true);
            }
        });
        deleteButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Deletion runs only from the dialog's positive button; the negative button has no
                // listener and just closes the dialog.
                AlertDialog.Builder builder = new AlertDialog.Builder(getContext());
                builder.setMessage("确认删除离线文件数据吗？");
                builder.setPositiveButton("删除", new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dialog, int which) {
                        onDeleteConfirmed();
                    }
                });
                builder.setNegativeButton("否", null);
                AlertDialog alertDialog = builder.create();
                alertDialog.show();
            }
        });
    }

    protected void enterEditMode() {
        editMode = true;
        refreshBottomBar();
    }

    /**
     * Clears editMode before deselecting, so the refreshBottomBar calls made along the way hide
     * the bar instead of updating its buttons.
     */
    public void exitEditMode() {
        editMode = false;
        selectAll(false);
        refreshBottomBar();
    }

    /**
     * The base version ignores allCheck and only redraws the bar, so any actual selection change
     * must come from an override.
     */
    public void selectAll(boolean allCheck) {
        refreshBottomBar();
    }

    /**
     * Empty hook, run only after the user confirms deletion in the dialog.
     */
    public void onDeleteConfirmed(){}

    public boolean isEditMode(){
        return editMode;
    }

    /**
     * Receives the adapter position of a tapped row; the base version only redraws the bar.
     */
    protected void handleItemClick(int position) {
        refreshBottomBar();
    }

    protected abstract int getSelectedCount();

    protected abstract boolean isAllSelected();

    protected void refreshBottomBar() {
        // For example, with 3 of 5 rows selected, the delete button is enabled at full opacity and
        // select-all shows. At 5 of 5, deselect-all replaces select-all. At 0, delete is disabled
        // and dimmed to half opacity, with select-all showing.
        if (editMode) {
            bottomBar.setVisibility(View.VISIBLE);
            if(getSelectedCount()>0){
                deleteButton.setEnabled(true);
                deleteButton.setAlpha(1);
                if(isAllSelected()){
                    deselectAllButton.setVisibility(View.VISIBLE);
                    selectAllButton.setVisibility(View.GONE);
                }else{
                    deselectAllButton.setVisibility(View.GONE);
                    selectAllButton.setVisibility(View.VISIBLE);
                }
            }else{
                deselectAllButton.setVisibility(View.GONE);
                selectAllButton.setVisibility(View.VISIBLE);
                deleteButton.setEnabled(false);
                deleteButton.setAlpha(0.5f);
            }
        } else {
            bottomBar.setVisibility(View.GONE);
        }
    }

    protected void notifyUploadCount(int count) {
        Activity activity = getActivity();
        // A host activity that does not implement UploadCountListener, or a null activity when
        // detached, silently drops the count.
        if (activity instanceof UploadCountListener) {
            ((UploadCountListener) activity).onUploadCountChanged(count);
        }
    }

    protected void showErrorView(boolean needShow, String errMsg, int picSrc) {
        // Does nothing when no error view was set. picSrc is a drawable resource id, and the error
        // layout must contain error_view_image and error_view_text.
        if (errorView != null) {
            if (needShow) {
                errorView.setVisibility(View.VISIBLE);
                ImageView imageView = errorView.findViewById(R.id.error_view_image);
                imageView.setImageResource(picSrc);
                TextView textView = errorView.findViewById(R.id.error_view_text);
                textView.setText(errMsg);
            } else {
                errorView.setVisibility(View.GONE);
            }
        }
    }
}
