/*
 * Drives a list of inspection-item rows, each a SecurityInspectItemView configured with the module
 * type, the show mode and a "检查项N" group name. Row events are forwarded to an OnEventListener, and
 * the row that last reported an attachment or subentry click is remembered so that activity
 * results and picker selections reach that row. saveOriginalData takes a snapshot that
 * editCheckModified compares against and recoverOriginalData restores, so it has to be called
 * first for either to be meaningful. The adapter also validates the header and items before
 * submission and derives the pass result and the first failed item's text.
 */
package com.selroria.libsecurity.ui.adapter;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.text.TextUtils;
import android.widget.Toast;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.chad.library2.adapter.base.BaseViewHolder;
import com.chad.library2.adapter.base.BaseQuickAdapter;
import com.selroria.libmodulebridge.events.RNSendMsgEvent;
import com.selroria.libsecurity.R;
import com.selroria.libsecurity.enums.InspectShowMode;
import com.selroria.libsecurity.jobparam.SecurityEntity;
import com.selroria.libsecurity.tools.DiffConfig;
import com.selroria.libsecurity.ui.view.SecurityInspectItemView;
import com.selroria.mylubancommon.module.ModuleManager;
import com.selroria.mylubancommon.ui.view.attachment.AttachmentItem;

import java.util.ArrayList;
import java.util.List;

import app.enums.EditMode;
import util.CollectionUtils;
import app.util.ObjectCloner;

public class SecurityInspectListAdapter extends BaseQuickAdapter<SecurityEntity.SecurityInspectItemEntity, BaseViewHolder> {
    /**
     * Snapshot set by saveOriginalData; stays null until then, and editCheckModified treats null
     * as an empty list.
     */
    private ArrayList<SecurityEntity.SecurityInspectItemEntity> mOriginalData;//修改前原始数据
    /**
     * Row view that last reported an attachment or subentry click; results go to it, and it stays
     * set until another row replaces it.
     */
    private SecurityInspectItemView mClickItemView;
    private InspectShowMode mShowMode;//编辑模式
    private String mModuleType;//当前模块
    /**
     * Set by setAddMode; only MODE_OFFLINE_EDIT and MODE_ONLINE_EDIT make editCheckModified
     * compare attachments against the snapshot.
     */
    private EditMode mAddMode;
    private OnEventListener mOnEventListener;

    public SecurityInspectListAdapter(int layoutResId, List<SecurityEntity.SecurityInspectItemEntity> data,
                                      InspectShowMode showMode, String moduleType) {
        super(layoutResId, data);
        this.mShowMode = showMode;
        this.mModuleType = moduleType;
    }

    public void setOnEventListener(OnEventListener onEventListener) {
        this.mOnEventListener = onEventListener;
    }

    /**
     * notifyDataSetChanged rebinds every row, so each item view receives the new mode in convert.
     */
    public void setShowMode(InspectShowMode showMode) {
        this.mShowMode = showMode;

        notifyDataSetChanged();
    }

    public void setAddMode(EditMode addMode) {
        this.mAddMode = addMode;
    }

    //保存原始数据，用于比较是否有修改
    public void saveOriginalData(ArrayList<SecurityEntity.SecurityInspectItemEntity> entityList) {
        this.mOriginalData = ObjectCloner.clone(entityList);
    }

    /**
     * A result that arrives before any row has been clicked is dropped.
     */
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        if (mClickItemView != null) {
            mClickItemView.onActivityResult(requestCode, resultCode, data);
        }
    }

    //检查是否有修改,true为改动过;false为未改动
    public boolean checkModified() {
        // Modes other than Add and Edit always report no modification.
        if (mShowMode == InspectShowMode.Add) {
            return addCheckModified();
        } else if (mShowMode == InspectShowMode.Edit) {
            return editCheckModified();
        }

        return false;
    }

    /**
     * True as soon as DiffConfig.checkItemAddModified flags any item for the current module type;
     * an empty list counts as unmodified.
     */
    public boolean addCheckModified() {
        List<SecurityEntity.SecurityInspectItemEntity> data = getData();
        if (CollectionUtils.isEmpty(data)) {
            return false;
        }
        for (SecurityEntity.SecurityInspectItemEntity entity : data) {
            if (DiffConfig.checkItemAddModified(mModuleType, entity)) {
                return true;
            }
        }
        return false;
    }

    /**
     * Items are compared pairwise by index, so a different count alone is a modification, e.g. a
     * snapshot of 3 items against 2 after a delete returns true without comparing contents.
     */
    public boolean editCheckModified() {
        List<SecurityEntity.SecurityInspectItemEntity> editData = getData();

        if (CollectionUtils.isEmpty(mOriginalData) && CollectionUtils.isEmpty(editData)) {
            return false;
        }

        int originalSize = (mOriginalData == null ? 0 : mOriginalData.size());
        int editSize = (editData == null ? 0 : editData.size());
        // When the snapshot is null but the list has items, the sizes differ here, so the get
        // calls below are never reached with a null snapshot.
        if (originalSize != editSize) {
            return true;
        }

        SecurityEntity.SecurityInspectItemEntity originalItem, editItem;
        for (int i = 0; i < editSize; i++) {
            originalItem = mOriginalData.get(i);
            editItem = editData.get(i);

            if (DiffConfig.checkItemEditModified(mModuleType, originalItem, editItem)) return true;

            // In the edit modes attachments are compared with the snapshot; in any other mode a
            // non-null attachment list on any item counts as a change.
            if (mAddMode != null && (mAddMode == EditMode.MODE_OFFLINE_EDIT || mAddMode == EditMode.MODE_ONLINE_EDIT)) {
                if (checkAttachmentsModified(originalItem.attachmentInfos, editItem.attachmentInfos)) {
                    return true;
                }
            } else if (editItem.attachmentInfos != null) {
                // 新增进来，是否有上传图片
                return true;
            }
        }
        return false;
    }

    /**
     * Null and empty lists count as equal; otherwise the lists must match in size and in path at
     * each index, so the same files in a different order count as modified.
     */
    private boolean checkAttachmentsModified(List<AttachmentItem> originItem, List<AttachmentItem> editItem) {
        if (CollectionUtils.isEmpty(originItem) && CollectionUtils.isEmpty(editItem)) {
            return false;
        }

        int originalSize = (originItem == null ? 0 : originItem.size());
        int editSize = (editItem == null ? 0 : editItem.size());
        if (originalSize != editSize) {
            return true;
        }

        AttachmentItem originalAttachment, editAttachment;
        for (int j = 0; j < originalSize; j++) {
            originalAttachment = originItem.get(j);
            editAttachment = editItem.get(j);

            // TextUtils.equals treats two null paths as equal.
            if (!TextUtils.equals(originalAttachment.path, editAttachment.path)) return true;

        }

        return false;
    }

    @Override
    protected void convert(final BaseViewHolder helper, SecurityEntity.SecurityInspectItemEntity item) {
        final SecurityInspectItemView itemView = helper.getView(R.id.itemview);
        // Subtracting the header count makes numbering start at 1 for the first data row even when
        // headers are present.
        int position = helper.getAdapterPosition() - getHeaderLayoutCount();
        itemView.setModuleType(mModuleType);
        itemView.setShowMode(mShowMode);
        itemView.setGroupName("检查项" + (position + 1));
        itemView.initData(item);
        itemView.setOnEventListener(new SecurityInspectItemView.OnEventListener() {
            @Override
            public void onPassTypeSelect(int type) {
                if (mOnEventListener != null) {
                    mOnEventListener.onPassTypeSelect();
                }
            }

            @Override
            public void onClickDelete() {
                // The last remaining item cannot be deleted; a toast is shown instead of the
                // confirmation dialog.
                if (getData().size() <= 1) {
                    Toast.makeText(mContext, "至少添加一组检查项内容", Toast.LENGTH_SHORT).show();
                } else {
                    new AlertDialog.Builder(mContext)
                            .setTitle("提示")
                            .setMessage("确认删除该组检查项？")
                            .setPositiveButton("确定", new DialogInterface.OnClickListener() {
                                public void onClick(DialogInterface dialog, int whichButton) {
                                    List<SecurityEntity.SecurityInspectItemEntity> items = getData();
                                    // position was captured when this row was bound; the bounds
                                    // check skips the removal if the list shrank since then, while
                                    // the listener is still notified.
                                    if (position >= 0 && position < items.size()) {
                                        items.remove(position);

                                        // A full refresh rather than a single removal rebinds
                                        // every row, so the "检查项N" names are renumbered.
                                        notifyDataSetChanged();
                                    }
                                    if (mOnEventListener != null) {
                                        mOnEventListener.onClickDelete();
                                    }
                                }
                            }).setNegativeButton("取消", null).show().setCanceledOnTouchOutside(true);
                }
            }

            @Override
            public void onClickAttachment() {
                // Remembering the view lets onActivityResult reach this row.
                mClickItemView = itemView;
            }

            @Override
            public void onClickInspectSubentry() {
                // Remembered before notifying, so setInspectOptionSelectResult or
                // setQualityCheckSelectResult later delivers the selection to this row.
                mClickItemView = itemView;
                if (mOnEventListener != null) {
                    mOnEventListener.onClickInspectSubentry();
                }
            }

            @Override
            public void onClickLawsMore(String checkDescId) {
                if (mOnEventListener != null) {
                    mOnEventListener.onClickLawsMore(checkDescId);
                }
            }
        });
    }

    /**
     * Dropped when no row has reported a click yet.
     */
    public void setInspectOptionSelectResult(RNSendMsgEvent.InspectOptionSelectParam result) {
        if (mClickItemView != null) {
            mClickItemView.setInspectOptionResult(result);
        }
    }

    public void setQualityCheckSelectResult(RNSendMsgEvent.QualityCheckSelectParam result) {
        if (mClickItemView != null) {
            mClickItemView.setQualityCheckResult(result);
        }
    }

    //判断该次检查是合格还是不合格
    public boolean judgeIsPass() {
        // An empty list never passes; otherwise a single item with checkResult 1 fails the whole
        // inspection, e.g. three items where only the second has checkResult 1 give false.
        List<SecurityEntity.SecurityInspectItemEntity> data = getData();

        if (data == null || data.isEmpty()) {
            return false;
        }

        for (SecurityEntity.SecurityInspectItemEntity entity : data) {
            if ((entity.checkResult == 1)) {
                return false;
            }
        }

        return true;
    }

    //返回列表中第一个不合格项的内容
    public String getFirstSubentryContent() {
        String content = "";

        List<SecurityEntity.SecurityInspectItemEntity> data = getData();

        if (data == null || data.isEmpty()) {
            return content;
        }

        // Uses the same checkResult 1 test as judgeIsPass; the quality module reports
        // checkOptionContent and every other module checkSubentryContent, and "" is returned when
        // no item matches.
        for (SecurityEntity.SecurityInspectItemEntity entity : data) {
            if (entity.checkResult == 1) {
                if (ModuleManager.ModuleCategory.quality.name().equals(mModuleType)) {
                    return entity.checkOptionContent;
                } else {
                    return entity.checkSubentryContent;
                }
            }
        }

        return content;
    }

    public void addSecurityInspectItem(RecyclerView recyclerView, LinearLayoutManager linearLayoutManager) {
        // When the adapter list exists, entityList is that same list, so after addData its size
        // already counts the new item.
        List<SecurityEntity.SecurityInspectItemEntity> entityList = getData();
        if (entityList == null) {
            entityList = new ArrayList<>();
        }

        SecurityEntity.SecurityInspectItemEntity itemEntity = DiffConfig.newDefaultCheckItem(mModuleType);
        addData(itemEntity);

        // If the view is far above the new end it first jumps near it so the smooth scroll stays
        // short, e.g. with 10 items after adding and last visible position 4, it jumps to 7 and
        // then smooth-scrolls to 10.
        if (linearLayoutManager.findLastVisibleItemPosition() < entityList.size() - 3) {
            recyclerView.scrollToPosition(entityList.size() - 3);
        }
        recyclerView.smoothScrollToPosition(entityList.size());
    }

    /**
     * 判断检查项内容以及基础信息是否符合要求
     *
     * @param headData          头部基础信息
     * @param isCheckProjCategory 是否需要选择工程类别
     * @return true为合法,false为不合法
     */
    public boolean checkParam(SecurityEntity.SecurityInspectHeaderEntity headData, boolean isCheckProjCategory) {
        // Header fields are checked in a fixed order and only the first missing one is reported
        // through a toast.
        if (TextUtils.isEmpty(headData.deptId)) {
            showToast("【项目名称】不能为空");
            return false;
        }

        if (headData.checkType == null) {
            showToast("【检查类型】不能为空");
            return false;
        }

        if (isCheckProjCategory && headData.projCategory == null) {
            showToast("【工程类别】不能为空");
            return false;
        }

        if (TextUtils.isEmpty(headData.inspcetPerson)) {
            showToast("【检查人】不能为空");
            return false;
        }

        if (headData.checkDate == null) {
            showToast("【检查日期】不能为空");
            return false;
        }

        //检查项合法验证
        if (!CollectionUtils.isEmpty(getData())) {
            // Each item is validated by DiffConfig for the current module, stopping at the first
            // item that fails.
            for (SecurityEntity.SecurityInspectItemEntity entity : getData()) {
                if (!DiffConfig.checkItemParam(mModuleType, mContext, entity)) {
                    return false;
                }
            }
        }

        return true;
    }

    private void showToast(String content) {
        Toast.makeText(mContext, content, Toast.LENGTH_SHORT).show();
    }

    /**
     * Replaces the adapter's data with a clone of the snapshot from saveOriginalData, discarding
     * edits made in the list.
     */
    public void recoverOriginalData() {
        ArrayList<SecurityEntity.SecurityInspectItemEntity> entityList = ObjectCloner.clone(mOriginalData);
        setNewData(entityList);
    }


    /**
     * Callbacks forwarded from row views; onClickDelete fires after a confirmed delete, and
     * onClickInspectSubentry fires after the row has been remembered as the click target.
     */
    public interface OnEventListener {
        void onPassTypeSelect();

        void onClickDelete();

        void onClickInspectSubentry();

        void onClickLawsMore(String id);
    }
}
