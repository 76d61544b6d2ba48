/*
 * Extends the rich form adapter with two extra row types for lists of referenced processes, 100
 * read-only and 101 editable. It also overrides how select-list, relation, attachment and document
 * rows are bound, each in a read-only and an edit variant. Actions whose outcome arrives later
 * first record shared state: attachment add and open store the attachment view and row position in
 * inherited fields, relation dialogs store the relation view, and the editable process-reference
 * header stores its item in processRef. The host then calls updateProcessRef with the chosen
 * processes, which fills that item, refreshes all rows and clears processRef.
 */
package com.selroria.libco.ui.adapter;

import android.app.Activity;
import android.content.DialogInterface;
import android.text.TextUtils;
import android.util.SparseIntArray;
import android.view.View;
import android.widget.TextView;
import android.widget.Toast;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.chad.library2.adapter.base.BaseQuickAdapter;
import com.chad.library2.adapter.base.BaseViewHolder;
import com.chad.library2.adapter.base.entity.MultiItemEntity;
import com.selroria.libco.R;
import com.selroria.libco.jobparam.ProcessEntity;
import com.selroria.libco.ui.activity.ChooseProcessListActivity;
import com.selroria.libco.ui.activity.ProcessDetailActivity;
import com.selroria.libco.ui.view.ProcessRelationBimView;
import com.selroria.libmodulebridge.module.service.IBimService;
import com.selroria.libmodulebridge.view.RelationBimView;
import com.selroria.libmodulebridge.view.rich.AttachmentItem;
import com.selroria.libmodulebridge.view.rich.BaseRichItem;
import com.selroria.libmodulebridge.view.rich.BedocItem;
import com.selroria.libmodulebridge.view.rich.RelationItem;
import com.selroria.libmodulebridge.view.rich.RichFormAdapter;
import com.selroria.libmodulebridge.view.rich.SelectListItem;
import com.selroria.mobileui.activity.LbBaseActivity;
import com.selroria.mylubancommon.cache.OrgInfo;
import com.selroria.mylubancommon.ui.activity.PreviewVideoActivity;
import com.selroria.mylubancommon.ui.view.AddAttachBaseAdapter;
import com.selroria.mylubancommon.ui.view.attachment.LBAttachmentView;
import com.selroria.mylubancommon.ui.view.attachment.LBPhotoView;
import listener.OnItemClickListener;
import org.ServiceLocator;

import java.util.ArrayList;
import java.util.List;
import java.util.Locale;

public class ProcessDetailAdapter extends RichFormAdapter {
    /**
     * Handed to every ProcessRelationBimView in both relation binders; it is never replaced after
     * construction.
     */
    private ProcessEntity.ProcessDetail processDetail;

    /**
     * process ref item waiting for the result of ChooseProcessListActivity
     */
    private ProcessRefItem processRef;

    /**
     * data and layoutIds go to the base adapter unchanged; processDetail is only kept for the
     * relation rows.
     */
    public ProcessDetailAdapter(List<MultiItemEntity> data, SparseIntArray layoutIds,
                                ProcessEntity.ProcessDetail processDetail) {
        super(data, layoutIds);
        this.processDetail = processDetail;
    }

    /**
     * Applies a process selection to the item that the header click in convertProcessRefEdit
     * remembered in processRef. With nothing pending, e.g. a second call after the first cleared
     * processRef, the call does nothing. A null selection is treated as empty, so the item ends up
     * with no processes. The item's list is refilled in place with clear and addAll, not
     * reassigned, and is created first if the item had none.
     */
    public void updateProcessRef(ArrayList<ProcessEntity.ProcessItemShort> processItems) {
        if (processRef != null) {
            if (processRef.processItems == null) {
                processRef.processItems = new ArrayList<>();
            }
            if (processItems == null) {
                processItems = new ArrayList<>();
            }
            processRef.processItems.clear();
            processRef.processItems.addAll(processItems);
            // A full refresh rebinds every row, so the reference row rebuilds its nested list and
            // its "(n/30)" counter from the new contents.
            notifyDataSetChanged();
            // Cleared only after the update, so a later result without a new header click is
            // ignored.
            processRef = null;
        }
    }

    @Override
    protected void convert(BaseViewHolder helper, MultiItemEntity item) {
        // The base binds first; the switch below only adds the two row types this adapter
        // introduces.
        super.convert(helper, item);

        // The instanceof checks mean a row of type 100 or 101 whose item is not a ProcessRefItem
        // is left exactly as the base bound it.
        switch (helper.getItemViewType()) {
            case 100: {
                if (item instanceof ProcessRefItem) {
                    convertProcessRef(helper, (ProcessRefItem) item);
                }
                break;
            }
            case 101: {
                if (item instanceof ProcessRefItem) {
                    convertProcessRefEdit(helper, (ProcessRefItem) item);
                }
                break;
            }
        }
    }

    /**
     * Replaces the displayed value for two value kinds, keeping the base result otherwise. An
     * OrgInfo shows its name. An ArrayList is read as OptionParam entries and their values are
     * joined with ';', e.g. values A, B, C give "A;B;C" and an empty list gives "".
     */
    @Override
    protected void convertSelectList(BaseViewHolder helper, final SelectListItem item) {
        super.convertSelectList(helper, item);
        if (item.value instanceof OrgInfo) {
            OrgInfo org = (OrgInfo) item.value;
            helper.setText(R.id.tv_item_select_list_value, org.getName());
        } else if (item.value instanceof ArrayList) {
            StringBuilder sb = new StringBuilder();
            for (ProcessEntity.OptionParam param: (ArrayList<ProcessEntity.OptionParam>) item.value) {
                sb.append(param.value);
                // The separator is skipped for the element at the last index, so the joined text
                // never ends with ';'.
                if (((ArrayList) item.value).indexOf(param) != ((ArrayList) item.value).size() - 1) {
                    sb.append(";");
                }
            }
            helper.setText(R.id.tv_item_select_list_value, sb);
        }
    }

    /**
     * Same value formatting as the read-only variant, plus control of the delete icon. An OrgInfo
     * shows its name with the icon hidden, so it cannot be cleared from this row. An option list
     * shows the joined text, and the icon is visible only when that text is non-empty; e.g. an
     * empty list gives "" and a hidden icon. Any other value, including null, gets empty text and
     * a hidden icon, overriding what the base set.
     */
    @Override
    protected void convertSelectListEdit(final BaseViewHolder helper, final SelectListItem item) {
        super.convertSelectListEdit(helper, item);
        if (item.value instanceof OrgInfo) {
            OrgInfo orgInfo = (OrgInfo) item.value;
            helper.setText(R.id.tv_item_select_list_edit_value, orgInfo.getName())
                    .setVisibility(R.id.iv_item_select_list_edit_delete, View.GONE);
        } else if (item.value instanceof ArrayList) {
            StringBuilder sb = new StringBuilder();
            for (ProcessEntity.OptionParam param: (ArrayList<ProcessEntity.OptionParam>) item.value) {
                sb.append(param.value);
                if (((ArrayList) item.value).indexOf(param) != ((ArrayList) item.value).size() - 1) {
                    sb.append(";");
                }
            }
            helper.setVisibility(R.id.iv_item_select_list_edit_delete, TextUtils.isEmpty(sb.toString()) ? View.GONE : View.VISIBLE )
                    .setText(R.id.tv_item_select_list_edit_value, sb)
                    .setOnClickListener(R.id.iv_item_select_list_edit_delete, new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    // Clearing the value and then rebinding this row sends it through the final
                    // else branch, which blanks the text and hides the icon.
                    item.value = null;
                    notifyItemChanged(helper.getLayoutPosition());

                    // The listener is told after the row is cleared, so it sees the item with a
                    // null value.
                    if (itemClearContentListener != null) {
                        itemClearContentListener.onItemClearContent(item);
                    }
                }
            });
        } else {
            helper.setText(R.id.tv_item_select_list_edit_value, "")
                    .setVisibility(R.id.iv_item_select_list_edit_delete, View.GONE);
        }
    }

    /**
     * Does not call the base binder; the custom relation view gets the item and the shared
     * processDetail. When it opens a dialog it is stored in the inherited relationBimView field,
     * recording which row the dialog belongs to. Removal callbacks are ignored, and history
     * requests go to itemHistoryClickListener only when one is set.
     */
    @Override
    protected void convertRelation(BaseViewHolder helper, final RelationItem item) {
        final ProcessRelationBimView bimView = helper.getView(R.id.prbv_relation_item);
        bimView.setRelation(item);
        bimView.setProcessDetail(processDetail);

        bimView.setOnRelationListener(new RelationBimView.RelationListener() {
            @Override
            public void onDialogShown() {
                relationBimView = bimView;
            }

            @Override
            public void onRelationRemoved() {

            }

            @Override
            public void onHistoryRequested() {
                if (itemHistoryClickListener != null) {
                    itemHistoryClickListener.onItemHistoryClick(item);
                }
            }
        });
    }

    /**
     * Binds exactly as convertRelation does: same view id, item, processDetail and callbacks.
     */
    @Override
    protected void convertRelationEdit(BaseViewHolder helper, final RelationItem item) {
        final ProcessRelationBimView bimView = helper.getView(R.id.prbv_relation_item);
        bimView.setRelation(item);
        bimView.setProcessDetail(processDetail);

        bimView.setOnRelationListener(new RelationBimView.RelationListener() {
            @Override
            public void onDialogShown() {
                relationBimView = bimView;
            }

            @Override
            public void onRelationRemoved() {

            }

            @Override
            public void onHistoryRequested() {
                if (itemHistoryClickListener != null) {
                    itemHistoryClickListener.onItemHistoryClick(item);
                }
            }
        });
    }

    /**
     * Read-only attachment row, bound without calling the base. The header shows item.key, and the
     * history link appears only when item.enabled is true. The view is made non-editable, so the
     * add, rename and remove callbacks are empty. Opening dispatches on attachment type: 1
     * previews a web photo at the tapped position, and 2 opens a BvDocInfo source through the BIM
     * service when the service locator provides one. Type 4 previews the video when its path is
     * non-empty and otherwise shows a short toast; every other type goes to openFile with its
     * path.
     */
    @Override
    protected void convertAttachment(BaseViewHolder helper, final AttachmentItem item) {
        final LBAttachmentView attachmentView = helper.getView(R.id.lbav_item);
        final View header = attachmentView.getHeaderView();
        TextView title = (TextView) header.findViewById(R.id.tv_title);
        title.setText(item.key);
        TextView history = (TextView) header.findViewById(R.id.tv_history);
        history.setVisibility(item.enabled? View.VISIBLE : View.GONE);
        history.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (itemHistoryClickListener != null) {
                    itemHistoryClickListener.onItemHistoryClick(item);
                }
            }
        });
        attachmentView.setMaxNum(item.maxAttachments);
        attachmentView.setEditable(false);
        attachmentView.setOnOperateListener(new LBAttachmentView.OnOperateListener() {
            @Override
            public void onAdd() {
            }

            @Override
            public void onOpen(com.selroria.mylubancommon.ui.view.attachment.AttachmentItem attachmentInfo, int position) {
                switch (attachmentInfo.type) {
                    case 1: // photo
                        attachmentView.previewWebPhoto(position);
                        break;
                    case 2: // BE document
                        if (attachmentInfo.source instanceof AddAttachBaseAdapter.BvDocInfo) {
                            AddAttachBaseAdapter.BvDocInfo bvDocInfo = (AddAttachBaseAdapter.BvDocInfo) attachmentInfo.source;
                            IBimService bimService = ServiceLocator.getBimService();
                            if (bimService != null) {
                                bimService.openDocInfo(bvDocInfo);
                            }
                        }
                        break;
                    case 4: // video
                        if (!TextUtils.isEmpty(attachmentInfo.path)) {
                            // mContext is cast to Activity here, so this adapter must be created
                            // with an Activity context for video previews to work.
                            PreviewVideoActivity.enter((Activity) mContext, attachmentInfo.path);
                        } else {
                            Toast.makeText(mContext, "视频文件异常", Toast.LENGTH_SHORT).show();
                        }
                        break;
                    default:
                        attachmentView.openFile(attachmentInfo.path);
                        break;
                }
            }

            @Override
            public void onRename(com.selroria.mylubancommon.ui.view.attachment.AttachmentItem attachmentInfo, int position) {
            }

            @Override
            public void onRemove(com.selroria.mylubancommon.ui.view.attachment.AttachmentItem attachmentInfo, int position) {
            }
        });
        // The attachment list is applied after the limit and listener are configured.
        attachmentView.setAttachmentInfoList(item.attachments);
    }

    /**
     * Edit variant of the attachment row, adding a required-field asterisk and working add, rename
     * and remove actions. Both onAdd and onOpen first store this view and the row's current layout
     * position in inherited fields. That state is left behind for whatever later receives the
     * photo, album or document result.
     */
    @Override
    protected void convertAttachmentEdit(BaseViewHolder helper, final AttachmentItem item) {
        final LBAttachmentView attachmentView = helper.getView(R.id.lbav_item);
        final View header = attachmentView.getHeaderView();
        TextView title = (TextView) header.findViewById(R.id.tv_title);
        title.setText(item.key);
        TextView history = (TextView) header.findViewById(R.id.tv_history);
        history.setVisibility(item.enabled? View.VISIBLE : View.GONE);
        history.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (itemHistoryClickListener != null) {
                    itemHistoryClickListener.onItemHistoryClick(item);
                }
            }
        });
        TextView asterisk = (TextView) header.findViewById(R.id.tv_asterisk);
        // INVISIBLE rather than GONE keeps the asterisk's space, so the title does not shift
        // between required and optional rows.
        asterisk.setVisibility(item.required? View.VISIBLE : View.INVISIBLE);
        attachmentView.setMaxNum(item.maxAttachments);
        attachmentView.setOnOperateListener(new LBAttachmentView.OnOperateListener() {
            @Override
            public void onAdd() {
                ProcessDetailAdapter.this.attachmentView = attachmentView;
                clickPosition = helper.getLayoutPosition();
                attachmentView.showDefaultItemDialog(new LBPhotoView.OnItemClickListener() {
                    @Override
                    public void onItemClick(DialogInterface dialog, int which) {
                        // Dialog choices map 0 to the camera, 1 to the album and 2 to the document
                        // picker; any other index does nothing.
                        switch (which) {
                            case 0:
                                attachmentView.takePhoto();
                                break;
                            case 1:
                                attachmentView.openAlbum();
                                break;
                            case 2:
                                attachmentView.openDocumentPicker();
                                break;
                            default:
                                break;
                        }
                    }
                });
            }

            @Override
            public void onOpen(com.selroria.mylubancommon.ui.view.attachment.AttachmentItem attachmentInfo, int position) {
                ProcessDetailAdapter.this.attachmentView = attachmentView;
                clickPosition = helper.getLayoutPosition();
                switch (attachmentInfo.type) {
                    case 1: // photo
                        // Unlike the read-only row, the tapped position is first passed through
                        // getPositionInPhoto before being used for the photo preview.
                        attachmentView.previewEditPhoto(getPositionInPhoto(attachmentView, position));
                        break;
                    case 2: // BE document
                        if (attachmentInfo.source instanceof AddAttachBaseAdapter.BvDocInfo) {
                            AddAttachBaseAdapter.BvDocInfo bvDocInfo = (AddAttachBaseAdapter.BvDocInfo) attachmentInfo.source;
                            IBimService bimService = ServiceLocator.getBimService();
                            if (bimService != null) {
                                bimService.openDocInfo(bvDocInfo);
                            }
                        }
                        break;
                    case 4: // video
                        if (!TextUtils.isEmpty(attachmentInfo.path)) {
                            PreviewVideoActivity.enter((Activity) mContext, attachmentInfo.path);
                        } else {
                            Toast.makeText(mContext, "视频文件异常", Toast.LENGTH_SHORT).show();
                        }
                        break;
                    default:
                        attachmentView.openFile(attachmentInfo.path);
                        break;
                }
            }

            @Override
            public void onRename(com.selroria.mylubancommon.ui.view.attachment.AttachmentItem attachmentInfo, int position) {
                // Only document-backed attachments have their new name copied into the BvDocInfo
                // filename; other sources keep just the renamed attachment item.
                if (attachmentInfo.source instanceof AddAttachBaseAdapter.BvDocInfo) {
                    AddAttachBaseAdapter.BvDocInfo bvDocInfo = (AddAttachBaseAdapter.BvDocInfo) attachmentInfo.source;
                    bvDocInfo.filename = attachmentInfo.name;
                }
            }

            @Override
            public void onRemove(com.selroria.mylubancommon.ui.view.attachment.AttachmentItem attachmentInfo, int position) {
                // Removal acts on the view's own list by position; item.attachments is not touched
                // here.
                attachmentView.removeAttachment(position);
            }
        });
        attachmentView.setAttachmentInfoList(item.attachments);
    }

    /**
     * Read-only document row. The base binds first and this method then configures the attachment
     * view. Its limit comes from item.attachmentCount and it is made non-editable. Only type 2
     * entries with a BvDocInfo source open anything, through the BIM service when available; taps
     * on every other type are ignored.
     */
    @Override
    protected void convertBEDoc(BaseViewHolder helper, final BedocItem item) {
        super.convertBEDoc(helper, item);
        final LBAttachmentView lbav_item_bedoc = helper.getView(R.id.lbav_item_bedoc);
        final View header = lbav_item_bedoc.getHeaderView();
        TextView title = (TextView) header.findViewById(R.id.tv_title);
        title.setText(item.key);
        TextView history = (TextView) header.findViewById(R.id.tv_history);
        history.setVisibility(item.enabled? View.VISIBLE : View.GONE);
        history.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (itemHistoryClickListener != null) {
                    itemHistoryClickListener.onItemHistoryClick(item);
                }
            }
        });
        lbav_item_bedoc.setMaxNum(item.attachmentCount);
        lbav_item_bedoc.setEditable(false);
        lbav_item_bedoc.setOnOperateListener(new LBAttachmentView.OnOperateListener() {
            @Override
            public void onAdd() {
            }

            @Override
            public void onOpen(com.selroria.mylubancommon.ui.view.attachment.AttachmentItem attachmentInfo, int position) {
                switch (attachmentInfo.type) {
                    case 2: // BE document
                        if (attachmentInfo.source instanceof AddAttachBaseAdapter.BvDocInfo) {
                            AddAttachBaseAdapter.BvDocInfo bvDocInfo = (AddAttachBaseAdapter.BvDocInfo) attachmentInfo.source;
                            IBimService bimService = ServiceLocator.getBimService();
                            if (bimService != null) {
                                bimService.openDocInfo(bvDocInfo);
                            }
                        }
                        break;
                    default:
                        break;
                }
            }

            @Override
            public void onRename(com.selroria.mylubancommon.ui.view.attachment.AttachmentItem attachmentInfo, int position) {
            }

            @Override
            public void onRemove(com.selroria.mylubancommon.ui.view.attachment.AttachmentItem attachmentInfo, int position) {
            }
        });
        lbav_item_bedoc.setAttachmentInfoList(item.attachments);
    }

    /**
     * Edit variant of the document row: adds the asterisk and an add action that goes through the
     * BIM service instead of a local picker. Opening, like the read-only row, reacts only to type
     * 2 documents. It also records this view and the row position first, as onAdd does.
     */
    @Override
    protected void convertBEDocEdit(BaseViewHolder helper, final BedocItem item) {
        super.convertBEDocEdit(helper, item);
        final LBAttachmentView lbav_item_bedoc = helper.getView(R.id.lbav_item_bedoc);
        final View header = lbav_item_bedoc.getHeaderView();
        TextView title = (TextView) header.findViewById(R.id.tv_title);
        title.setText(item.key);
        TextView history = (TextView) header.findViewById(R.id.tv_history);
        history.setVisibility(item.enabled? View.VISIBLE : View.GONE);
        history.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (itemHistoryClickListener != null) {
                    itemHistoryClickListener.onItemHistoryClick(item);
                }
            }
        });
        TextView asterisk = (TextView) header.findViewById(R.id.tv_asterisk);
        asterisk.setVisibility(item.required? View.VISIBLE : View.INVISIBLE);
        lbav_item_bedoc.setMaxNum(item.attachmentCount);
        lbav_item_bedoc.setOnOperateListener(new LBAttachmentView.OnOperateListener() {
            @Override
            public void onAdd() {
                // The view and position are recorded before the service check, so they are set
                // even when no BIM service is available and nothing else happens.
                ProcessDetailAdapter.this.attachmentView = lbav_item_bedoc;
                clickPosition = helper.getLayoutPosition();

                IBimService bimService = ServiceLocator.getBimService();
                if (bimService != null) {
                    List<AddAttachBaseAdapter.BvDocInfo> docInfoList = new ArrayList<>();
                    // Only type 2 attachments with a BvDocInfo source are collected and passed as
                    // the documents already present.
                    for (com.selroria.mylubancommon.ui.view.attachment.AttachmentItem attachmentItem: lbav_item_bedoc.getAttachment()) {
                        if (attachmentItem.type == 2) {
                            if (attachmentItem.source instanceof AddAttachBaseAdapter.BvDocInfo) {
                                docInfoList.add((AddAttachBaseAdapter.BvDocInfo) attachmentItem.source);
                            }
                        }
                    }
                    // Remaining capacity counts every current attachment, not only the collected
                    // documents; e.g. a limit of 5 with 2 attached gives 3. Nothing here stops
                    // this from reaching zero or going negative.
                    int maxNum = lbav_item_bedoc.getMaxNum() - lbav_item_bedoc.getAttachment().size();
                    bimService.uploadAttachments(3,
                            maxNum, docInfoList, null, item.docId, item.docTitle, item.docVersion);
                }
            }

            @Override
            public void onOpen(com.selroria.mylubancommon.ui.view.attachment.AttachmentItem attachmentInfo, int position) {
                ProcessDetailAdapter.this.attachmentView = lbav_item_bedoc;
                clickPosition = helper.getLayoutPosition();
                switch (attachmentInfo.type) {
                    case 2: // BE document
                        if (attachmentInfo.source instanceof AddAttachBaseAdapter.BvDocInfo) {
                            AddAttachBaseAdapter.BvDocInfo bvDocInfo = (AddAttachBaseAdapter.BvDocInfo) attachmentInfo.source;
                            IBimService bimService = ServiceLocator.getBimService();
                            if (bimService != null) {
                                bimService.openDocInfo(bvDocInfo);
                            }
                        }
                        break;
                    default:
                        break;
                }
            }

            @Override
            public void onRename(com.selroria.mylubancommon.ui.view.attachment.AttachmentItem attachmentInfo, int position) {
            }

            @Override
            public void onRemove(com.selroria.mylubancommon.ui.view.attachment.AttachmentItem attachmentInfo, int position) {
                // Removes by position from the view's list only; item.attachments is not updated
                // here.
                lbav_item_bedoc.removeAttachment(position);
            }
        });
        lbav_item_bedoc.setAttachmentInfoList(item.attachments);
    }

    /**
     * Read-only process-reference row: the asterisk is invisible, the limit counter and add icon
     * are hidden, and the history link appears only when item.enabled is true. Each bind creates a
     * new layout manager and a new ProcessItemShortAdapter over item.processItems. Tapping a
     * process opens its detail screen, with mContext cast to LbBaseActivity. A process whose
     * processStatus is null or empty ignores the tap.
     */
    private void convertProcessRef(final BaseViewHolder helper, final ProcessRefItem item) {
        // top layout
        helper.setVisibility(R.id.tv_item_process_ref_asterisk, View.INVISIBLE)
                .setText(R.id.tv_item_process_ref_name, item.key)
                .setVisibility(R.id.tv_item_process_ref_limit, View.GONE)
                .setVisibility(R.id.iv_item_process_ref_add, View.GONE)
                .setVisibility(R.id.tv_item_process_ref_history, item.enabled? View.VISIBLE : View.GONE)
                .setOnClickListener(R.id.tv_item_process_ref_history, new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        if (itemHistoryClickListener != null) {
                            itemHistoryClickListener.onItemHistoryClick(item);
                        }
                    }
                })
                .setBackgroundColor(R.id.llyt_item_process_ref_top, -1);
        // recycler view
        RecyclerView rvProcessRef = helper.getView(R.id.rv_item_process_ref);
        rvProcessRef.setLayoutManager(new LinearLayoutManager(mContext));
        final ProcessItemShortAdapter adapter = new ProcessItemShortAdapter(R.layout.process_ref_recycler_item,
                item.processItems, item.editable);
        rvProcessRef.setAdapter(adapter);
        adapter.setOnItemClickListener(new OnItemClickListener() {
            @Override
            public void onItemClick(BaseQuickAdapter baseAdapter, View view, int position) {
                ProcessEntity.ProcessItemShort p = (ProcessEntity.ProcessItemShort) baseAdapter.getItem(position);
                // Processes without a status are not opened.
                if (!TextUtils.isEmpty(p.processStatus)) {
                    ProcessDetailActivity.launch((LbBaseActivity) mContext,
                            p.name, p.serialNum, true);
                }
            }
        });
    }

    /**
     * Editable process-reference row. The counter shows the current count out of 30, using 0 when
     * the list is null; e.g. three processes give "(3/30)". Tapping the header stores this item in
     * processRef and then starts the chooser with the current ids, names and processes. The
     * chooser's result must come back through updateProcessRef, which fills that stored item.
     */
    private void convertProcessRefEdit(final BaseViewHolder helper, final ProcessRefItem item) {
        // top layout
        helper.setVisibility(R.id.tv_item_process_ref_asterisk, item.required? View.VISIBLE : View.INVISIBLE)
                .setText(R.id.tv_item_process_ref_name, item.key)
                .setText(R.id.tv_item_process_ref_limit, String.format(Locale.CHINA, "(%d/30)", item.processItems == null? 0 : item.processItems.size()))
                .setOnClickListener(R.id.llyt_item_process_ref_top, new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        // Set before the chooser starts, so updateProcessRef knows which row the
                        // result belongs to; a later header tap on another row replaces it.
                        processRef = item;
                        // The chooser title is a fixed prefix followed by item.key; mContext must
                        // be an LbBaseActivity for this cast.
                        ChooseProcessListActivity.startForResult((LbBaseActivity) mContext,
                                "选择" + item.key, item.selectedIds,
                                item.selectedNames, item.processItems);
                    }
                })
                .setVisibility(R.id.tv_item_process_ref_history, !item.enabled? View.GONE : View.VISIBLE)
                .setOnClickListener(R.id.tv_item_process_ref_history, new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        if (itemHistoryClickListener != null) {
                            itemHistoryClickListener.onItemHistoryClick(item);
                        }
                    }
                });
        // recycler view
        RecyclerView rvProcessRef = helper.getView(R.id.rv_item_process_ref);
        // Vertical scrolling is turned off in the nested list, so vertical drags are left to the
        // outer list.
        rvProcessRef.setLayoutManager(new LinearLayoutManager(mContext){
            @Override
            public boolean canScrollVertically() {
                return false;
            }
        });
        final ProcessItemShortAdapter adapter = new ProcessItemShortAdapter(R.layout.process_ref_recycler_item,
                item.processItems, item.editable);
        rvProcessRef.setAdapter(adapter);
        adapter.setOnItemClickListener(new OnItemClickListener() {
            @Override
            public void onItemClick(BaseQuickAdapter baseAdapter, View view, int position) {
                ProcessEntity.ProcessItemShort p = (ProcessEntity.ProcessItemShort) baseAdapter.getItem(position);
                if (!TextUtils.isEmpty(p.processStatus)) {
                    ProcessDetailActivity.launch((LbBaseActivity) mContext,
                            p.name, p.serialNum, true);
                }
            }
        });
        // A nested delete updates only the counter text from the nested adapter's current data
        // size, without rebinding the row; e.g. deleting one of three processes shows "(2/30)".
        adapter.setOnDeleteListener(new ProcessItemShortAdapter.OnDeleteListener() {
            @Override
            public void onDelete() {
                helper.setText(R.id.tv_item_process_ref_limit, String.format(Locale.CHINA, "(%d/30)", adapter.getData().size()));
            }
        });
    }

    /**
     * Form item for a list of referenced processes. selectedIds and selectedNames are handed to
     * the chooser together with processItems when the editable header is tapped.
     */
    public static class ProcessRefItem extends BaseRichItem {
        public ArrayList<ProcessEntity.ProcessItemShort> processItems;
        public ArrayList<String> selectedIds;
        public ArrayList<String> selectedNames;

        @Override
        public int getItemType() {
            // Editable items use row type 101 and others 100, the two cases handled in convert.
            return editable? 101 : 100;
        }
    }

}
