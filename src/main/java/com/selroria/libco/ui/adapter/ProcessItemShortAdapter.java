/*
 * Shows processes linked to a record as name rows with a status icon and, when editable, a delete
 * button. Deleting removes the row from the adapter data at its current layout position and then
 * notifies the OnDeleteListener. The status icon treats "passed" as done. It treats in-progress,
 * backed and canceled as still processing, and any other value, null included, as deleted.
 */
package com.selroria.libco.ui.adapter;

import android.view.View;
import android.widget.ImageView;

import com.chad.library2.adapter.base.BaseQuickAdapter;
import com.chad.library2.adapter.base.BaseViewHolder;
import com.selroria.libco.R;
import com.selroria.libco.jobparam.ProcessEntity;

import java.util.List;

public class ProcessItemShortAdapter extends BaseQuickAdapter<ProcessEntity.ProcessItemShort, BaseViewHolder> {
    private boolean editable;
    private OnDeleteListener listener;

    public ProcessItemShortAdapter(int layoutResId, List<ProcessEntity.ProcessItemShort> data, boolean editable) {
        super(layoutResId, data);
        this.editable = editable;
    }

    public void setOnDeleteListener(OnDeleteListener listener) {
        this.listener = listener;
    }

    /**
     * editable is fixed at construction, so the delete button's visibility is the same for every
     * row.
     */
    @Override
    protected void convert(final BaseViewHolder helper, ProcessEntity.ProcessItemShort item) {
        helper.setText(R.id.tv_process_ref_item_name, item.name)
                .setVisibility(R.id.iv_process_ref_item_delete, editable ? View.VISIBLE : View.GONE)
                .setOnClickListener(R.id.iv_process_ref_item_delete, new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        // The layout position is read at click time, not bind time, so the right
                        // row is removed even after earlier rows were deleted.
                        remove(helper.getLayoutPosition());
                        if (listener != null) {
                            listener.onDelete();
                        }
                    }
                });
        ImageView statusIv = (ImageView) helper.getView(R.id.iv_process_ref_item_status);
        if ("passed".equals(item.processStatus)) {
            statusIv.setImageResource(R.drawable.libco_process_status_pass);
        } else if ("in-progress".equals(item.processStatus) || "backed".equals(item.processStatus) || "canceled".equals(item.processStatus)) {
            statusIv.setImageResource(R.drawable.libco_process_status_processing);
        } else {
            // Reached for every status outside the four known values, including null.
            statusIv.setImageResource(R.drawable.libco_process_status_delete);
        }
    }

    public interface OnDeleteListener {
        void onDelete();
    }

}
