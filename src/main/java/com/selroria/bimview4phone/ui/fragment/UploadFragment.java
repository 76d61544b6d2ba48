/*
 * Collects everything a document upload needs and hands it to an UploadListener as one
 * UploadDocLocalInfo: the picked attachments, a target folder, tags, an image-quality mode and the
 * node the document is related to. onCreateView binds the views, then initView creates the shared
 * localInfo/docInfo pair, reads launch extras and sets a default department through initProject.
 * Chooser screens are started from click handlers, and their results are applied through
 * onNewIntent, onActivityResult or the org-picker callback; each writes into
 * localInfo.uploadDocInfo through setUploadDocNode or the folder and tag fields. On upload, the
 * attachments become an UploadFile list, which is checked and then sent at once on Wi-Fi or after
 * a confirmation dialog on mobile data. The integer entryType from the launch intent decides which
 * relation choices are offered and whether the org picker is active.
 */
package com.selroria.bimview4phone.ui.fragment;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Color;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.activity.result.ActivityResultLauncher;

import com.github.hiteshsondhi88.libffmpeg.FFmpeg;
import com.selroria.bimview4phone.R;
import com.selroria.bimview4phone.events.DocTagEntity;
import com.selroria.bimview4phone.ui.activity.ChooseBuweiCompTypeActivity;
import com.selroria.bimview4phone.ui.activity.ChooseCompGroupActivity;
import com.selroria.bimview4phone.ui.activity.ChooseCompTypeActivity;
import com.selroria.bimview4phone.ui.activity.ChoosePicQualityActivity;
import com.selroria.bimview4phone.ui.activity.SGDGraphActivity;
import com.selroria.bimview4phone.ui.activity.SelectFolderActivity;
import com.selroria.bimview4phone.ui.activity.SelectLabelActivity;
import com.selroria.bimview4phone.ui.activity.SelectProjectActivity;
import com.selroria.lib_basic.media.MediaBean;
import com.selroria.lib_basic.media.PreviewVideoActivity;
import com.selroria.libmodulebridge.events.DocPathEntity;
import com.selroria.lubanmobile.ui.activity.BaseActivity;
import com.selroria.mobileui.activity.LbBaseActivity;
import com.selroria.mylubancommon.business.org.ChooseOrgInfo;
import com.selroria.mylubancommon.cache.OrgInfo;
import com.selroria.mylubancommon.events.CollaborationEntity;
import com.selroria.mylubancommon.events.CompGroupEntity;
import com.selroria.mylubancommon.events.DocUploadEvent;
import com.selroria.mylubancommon.events.ProjInfo;
import com.selroria.mylubancommon.graph.GraphDefine;
import com.selroria.mylubancommon.network.projdoc.upload.DocUploadEntity;
import com.selroria.mylubancommon.ui.activity.ChooseDeptOrgActivity;
import com.selroria.mylubancommon.ui.activity.LubanActivity;
import com.selroria.mylubancommon.ui.activity.MyLubanBaseActivity;
import com.selroria.mylubancommon.ui.fragment.BVBaseFragment;
import com.selroria.mylubancommon.ui.view.HorizontalListView;
import com.selroria.mylubancommon.ui.view.attachment.AttachmentItem;
import com.selroria.mylubancommon.ui.view.attachment.LBAttachmentView;

import adapter.AdapterViewHolder;
import adapter.MultiTypeAdapter;

import core.AppContext;

import app.cache.SessionCache;

import com.github.hiteshsondhi88.libffmpeg.exceptions.FFmpegNotSupportedException;

import app.util2.FileUtils;

import strings.AppStrings;

import app.userlog.DocLogGroup;

import util.CollectionUtils;
import app.util.ProjectHelper;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

import org.aspectj.lang.JoinPoint;
import org.aspectj.runtime.internal.Conversions;
import org.aspectj.runtime.reflect.Factory;

/**
 * 文档选传
 */
public class UploadFragment extends BVBaseFragment {

    /**
     * Builds the static join-point description of collectLog (its name, parameter types and names)
     * and stores it in logJoinPoint. logJoinPoint is declared later without an initializer, so
     * class initialization does not overwrite the value assigned here.
     */
    private static void createJoinPoints() {
        Factory jpFactory = new Factory("UploadFragment.java", UploadFragment.class);
        logJoinPoint = jpFactory.makeSJP("method-execution", jpFactory.makeMethodSig("2", "collectLog", "com.selroria.bimview4phone.ui.fragment.UploadFragment", "int:int:int:java.lang.String:int", "ppid:relType:picQuType:docType:picCount", "", "void"), 821);
    }

    static {
        // Runs once when the class is initialized, so logJoinPoint is set before any instance can
        // call collectLog.
        createJoinPoints();
    }

    /**
     * Null when the launch intent has no "proj" extra. When it is null, the mode click does
     * nothing outside entryType 3, and ppid falls back to 0 for logging.
     */
    private ProjInfo projInfo;
    /**
     * Read from the launch intent, with -1 when the extra is absent. Value 3 offers an org option
     * and enables the location picker. Value 2 leaves the relation fixed and greys its label.
     */
    private Integer entryType;
    /**
     * May be null. Upload clicks then still validate, reset the list and, on Wi-Fi, log.
     */
    private UploadListener listener;
    /**
     * Created in initView. Its uploadDocInfo is the same object as docInfo, so writes through
     * either field land in one place.
     */
    private DocUploadEvent.UploadDocLocalInfo localInfo;
    private DocUploadEvent.UploadDocInfo docInfo;
    /**
     * Starts at 2, which matches the label set in initView. onNewIntent case 5 replaces it and
     * copies it into localInfo.uploadMode.
     */
    private int picQuality = 2;
    /**
     * Set by buildUploadFiles when an attachment path no longer exists. Cleared by onUploadClick
     * after it reports the problem.
     */
    private boolean missingFile;
    /**
     * Current tag selection. refreshTags mirrors its ids into docInfo.tagList.
     */
    private List<DocTagEntity.TagInfo> tags = new ArrayList();
    private RelativeLayout picQualityLayout;
    private RelativeLayout tagLayout;
    private TextView labelText;
    private HorizontalListView tagListView;
    private TextView modeText;
    private TextView picQualityText;
    private Button uploadButton;
    private TextView folderText;
    private LBAttachmentView attachmentView;

    private String deptId;//项目、标段ID
    private String deptName;//项目、标段名称
    private TextView locationText;
    /**
     * Value 4 makes updateRelation treat the org as a section rather than a project. orgType and
     * orgId are only set from the session org or the org picker, so they stay 0 and null when a
     * project extra was supplied.
     */
    private int orgType;
    private String orgId;

    public UploadFragment() {
        super();

    }

    /**
     * Receives the fragment's own localInfo object. resetUploadList clears its uploadFileList
     * right after onUpload returns, so an implementation that needs the files later must take them
     * during the call.
     */
    public interface UploadListener {
        void onUpload(DocUploadEvent.UploadDocLocalInfo localInfo);
    }

    public void setListener(UploadListener listener) {
        this.listener = listener;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // bindView must run before initView, because initView calls methods on every bound view.
        View view = inflater.inflate(R.layout.activity_upload_doc, container, false);
        bindView(view);
        initView();
        return view;
    }

    protected void bindView(View view) {
        try {
            // Loads the FFmpeg binary with no response handler. If the device is not supported,
            // the exception is printed and the view setup continues.
            FFmpeg.getInstance(AppContext.get()).loadBinary(null);
        } catch (FFmpegNotSupportedException e) {
            e.printStackTrace();
        }
        modeText = view.findViewById(R.id.tv_conn_modle_upload);
        labelText = view.findViewById(R.id.tv_conn_label);
        picQualityLayout = view.findViewById(R.id.rlly_conn_pic_quality);
        picQualityText = view.findViewById(R.id.iv_unconn_pic_quality);
        uploadButton = view.findViewById(R.id.upLoad_bt);
        folderText = view.findViewById(R.id.tv_conn_folder);
        tagListView = view.findViewById(R.id.tlv_tags);
        tagLayout = view.findViewById(R.id.rlly_select_tag);
        locationText = view.findViewById(R.id.tv_location);
        attachmentView = view.findViewById(R.id.lbav_upload_doc);
    }

    protected void initView() {
        // getIntExtra returns an int, so the Integer field is never null and the later == / !=
        // checks unbox safely.
        entryType = requireActivity().getIntent().getIntExtra("com.luban.entertype", -1);
        localInfo = new DocUploadEvent.UploadDocLocalInfo();
        docInfo = new DocUploadEvent.UploadDocInfo();
        // Links docInfo into localInfo so folder, tag and node updates are carried along when
        // localInfo is passed to the listener.
        localInfo.uploadDocInfo = docInfo;
        // An optional attachment passed in by the launcher. The button label shows the count out
        // of 100, for example "(1/100)" after this one item is added.
        AttachmentItem item = (AttachmentItem) requireActivity().getIntent().getSerializableExtra("attachment_info");
        if (item != null) {
            attachmentView.addAttachment(item);
            uploadButton.setText(String.format("开始上传(%s/100)", attachmentView.getAttachment().size()));
        }
        picQualityText.setText("流畅模式(推荐)");
        modeText.setOnClickListener(view -> this.onModeClick(view));
        folderText.setOnClickListener(view -> this.onFolderClick(view));
        tagLayout.setOnClickListener(view -> this.onTagClick(view));
        tagListView.setOnClickListener(view -> this.onTagListClick(view));
        picQualityLayout.setOnClickListener(view -> this.onPicQualityClick(view));
        uploadButton.setOnClickListener(view -> this.onUploadClick(view));
        // Must run before the initial-data replay below, because the default branch of onNewIntent
        // type 1 reads the deptName and deptId set here.
        initProject();
        // 处理进入的初始值
        if (requireActivity().getIntent().getIntExtra("hasInitData", 0) == 1) {
            // Feeds the launching intent through the same handler used for later chooser results,
            // so preset relation or quality extras are applied the same way.
            onNewIntent(requireActivity().getIntent());
            DocPathEntity.DocPathTreeBaseResult uploadFolder = (DocPathEntity.DocPathTreeBaseResult) requireActivity().getIntent().getSerializableExtra("uploadFolder");
            if (uploadFolder != null) {
                // Builds a type-6 intent so a preset folder takes the same path as a folder chosen
                // by the user, which sets the label and docInfo.pathId.
                Intent it = new Intent();
                it.putExtra("type_key_on_new_intent", 6);
                it.putExtra("folder_name", uploadFolder.pathName);
                it.putExtra("folder_value", uploadFolder.pathId);
                onNewIntent(it);
            }
        }
        attachmentView.setOnOperateListener(new LBAttachmentView.OnOperateListener() {
            @Override
            public void onAdd() {
                // The index chosen in the default item dialog is mapped to a source in
                // onAttachmentOption.
                attachmentView.showDefaultItemDialog(this::onAttachmentOption);
            }

            private void onAttachmentOption(DialogInterface dialog, int which) {
                // Index 0 is the camera, 1 the album, 2 the media chooser and 3 the document
                // picker. Any other index does nothing.
                switch (which) {
                    case 0:
                        attachmentView.requestCameraAndTakePhoto();
                        break;
                    case 1:
                        attachmentView.openAlbum();
                        break;
                    case 2:
                        attachmentView.openMediaChooser();
                        break;
                    case 3:
                        attachmentView.openDocumentPicker();
                        break;
                }
            }

            @Override
            public void onOpen(AttachmentItem item, int position) {
                // Type 1 is handled as a photo, 4 as a video and 5 as a file, the same codes
                // buildUploadFiles maps to upload types. Other types do not open.
                switch (item.type) {
                    case 1: {
                        // The photo preview expects an index among photos only, so the list
                        // position is converted first.
                        attachmentView.previewEditPhoto(getAttachmentPosition(position));
                        break;
                    }
                    case 4: {
                        Intent intent = new Intent(requireActivity(), PreviewVideoActivity.class);
                        intent.putExtra("PreviewVideoActivity.filePath", item.path);
                        // The content Uri is added only when the item came from a MediaBean.
                        // Otherwise the preview gets just the file path.
                        if (item.source instanceof MediaBean) {
                            intent.putExtra("PreviewVideoActivity.fileUri", ((MediaBean) item.source).getUri());
                        }
                        startActivity(intent);
                        break;
                    }
                    case 5: {
                        attachmentView.openFile(item.path);
                        break;
                    }
                }
            }

            @Override
            public void onRemove(AttachmentItem item, int position) {
                attachmentView.removeAttachment(position);
                // Refreshes the count label after the removal so it matches the remaining
                // attachments.
                uploadButton.setText(String.format("开始上传(%s/100)", attachmentView.getAttachment().size()));
            }

            @Override
            public void onRename(AttachmentItem item, int position) {

            }
        });
    }

    private void onModeClick(View v) {
        // Each branch shows a different list: entryType 3 adds an org-selection option, other
        // types except 2 need a project, and entryType 2 shows nothing.
        if (entryType == 3) {
            final String[] options = new String[]{"按组织选择", "与构件相关", "与构件类型相关", "与构件组相关"};
            new AlertDialog.Builder(requireActivity()).setItems(options, (dialog, which) -> onTagOptionSelected(options, dialog, which)).show().setCanceledOnTouchOutside(true);
        } else if (entryType != 2) {
            if (null == projInfo) {
                return;
            }
            final String[] options;
            // relType 1 is the project- or org-level relation that updateRelation cases 0 and 1
            // and updateDeptOrg set. When it is already active, the project option is left out of
            // the list.
            if (localInfo.uploadDocInfo.relType == 1) {
                options = new String[]{"与构件相关", "与构件类型相关", "与构件组相关"};
            } else {
                options = new String[]{"与工程相关", "与构件相关", "与构件类型相关", "与构件组相关"};
            }
            new AlertDialog.Builder(requireActivity()).setItems(options, (dialog, which) -> onTypeOptionSelected(options, dialog, which)).show().setCanceledOnTouchOutside(true);
        }
    }

    /**
     * Dispatches on the label text, so each case string must match the options array in
     * onModeClick exactly. A section id is passed only when the current org is of type 4.
     */
    private void onTagOptionSelected(final String[] options, DialogInterface dialog, int which) {
        String sectionId = orgType == 4 ? orgId : null;
        switch (options[which]) {
            case "与构件类型相关":
                SelectProjectActivity.start(requireActivity(), 3, 2, deptId, sectionId);
                break;
            case "按组织选择":
                ChooseDeptOrgActivity.start(requireActivity(), 2, orgId, orgType);
                break;
            case "与构件相关":
                SelectProjectActivity.start(requireActivity(), 2, 2, deptId, sectionId);
                break;
            case "与构件组相关":
                SelectProjectActivity.start(requireActivity(), 6, 2, deptId, sectionId);
                break;
        }
    }

    private void onTypeOptionSelected(final String[] options, DialogInterface dialog, int which) {
        // Matches on the label text, as onTagOptionSelected does. The project option sets the
        // relation at once from projInfo, while the other three open chooser screens.
        switch (options[which]) {
            case "与工程相关":
                updateRelation(1, projInfo.projName, String.valueOf(projInfo.ppid));
                break;
            case "与构件相关":
                openCompChooser();
                break;
            case "与构件类型相关":
                openCompTypeChooser();
                break;
            case "与构件组相关":
                ChooseCompGroupActivity.enterWithPpid(requireActivity(), projInfo.ppid);
                break;
        }
    }

    private void onFolderClick(View v) {
        // The folder chooser is scoped to the current department id, which the org picker may
        // change.
        SelectFolderActivity.enter(requireActivity(), deptId);
    }

    /**
     * The tag row and the tag list both open the same selector, so a tap on either edits the whole
     * selection.
     */
    private void onTagClick(View v) {
        openTagSelector();
    }

    private void onTagListClick(View v) {
        openTagSelector();
    }

    private void onPicQualityClick(View v) {
        // Passes the current quality so the chooser can show it. A chosen value is applied in
        // onNewIntent case 5.
        Intent intent = new Intent(requireActivity(), ChoosePicQualityActivity.class);
        intent.putExtra("choose_type", picQuality);
        startActivity(intent);
    }

    private void onUploadClick(View v) {
        // Rebuilt from the current attachments on every click. Along the way, missingFile is set
        // if any path is gone.
        localInfo.uploadFileList = buildUploadFiles(attachmentView.getAttachment());
        // Any missing file aborts the whole upload. The flag is reset so the next click checks
        // again from scratch.
        if (missingFile) {
            ((LubanActivity)requireActivity()).showToast("部分文件不存在，请确认！");
            missingFile = false;
            return;
        }
        if (checkUploadInput()) {
            // getNetworkType returns TYPE_WIFI, TYPE_MOBILE for any other active network, or -1
            // when none is active, which falls to the default toast.
            switch (getNetworkType()) {
                case ConnectivityManager.TYPE_MOBILE: {
                    // On mobile data, nothing is sent until the user confirms. That path calls the
                    // listener and resets the list but does not call collectLog.
                    showUploadConfirm();
                    break;
                }
                case ConnectivityManager.TYPE_WIFI: {
                    if (listener != null) {
                        listener.onUpload(localInfo);
                    }
                    int ppid = 0;
                    if (projInfo != null && projInfo.ppid != null) {
                        ppid = projInfo.ppid;
                    }
                    // Logged before resetUploadList, because the file count and type codes are
                    // read from uploadFileList, which the reset clears.
                    collectLog(ppid, localInfo.uploadDocInfo.relType, picQuality, buildFileTypeCode(localInfo), localInfo.uploadFileList.size());
                    resetUploadList();
                    break;
                }
                default:
                    ((BaseActivity) requireActivity()).showToast(AppStrings.NO_NETWORK_TIP);
                    break;
            }
        }
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Every result goes to the attachment view first, and the count label is refreshed even
        // when data is null.
        attachmentView.onActivityResult(requestCode, resultCode, data);
        uploadButton.setText(String.format("开始上传(%s/100)", attachmentView.getAttachment().size()));
        if (data == null) {
            return;
        }
        switch (requestCode) {
            // Request 0 is the tag selector started by openTagSelector. resultCode 1 replaces the
            // whole selection. resultCode 2 carries a map from tag id to new name.
            case 0: {
                if (resultCode == 1) {
                    tags.clear();
                    List<DocTagEntity.TagInfo> tags = (List<DocTagEntity.TagInfo>) data.getSerializableExtra("extra_select_tags");
                    this.tags.addAll(tags);
                } else if (resultCode == 2) {
                    // In the edit map, an empty name removes the tag, a non-empty name renames it,
                    // and ids absent from the map are left alone. For example, {"a": "", "b":
                    // "New"} drops tag a and renames b. The iterator allows removal during the
                    // loop.
                    Iterator<DocTagEntity.TagInfo> iterator = tags.iterator();
                    Map<String, String> maps = (Map<String, String>) data.getSerializableExtra("extra_edit_select_tags");
                    while (iterator.hasNext()) {
                        DocTagEntity.TagInfo tag = iterator.next();
                        String tagId = tag.tagId;
                        if (maps.get(tagId) != null && TextUtils.isEmpty(maps.get(tagId))) {
                            iterator.remove();
                        }
                        if (maps.get(tagId) != null && !TextUtils.isEmpty(maps.get(tagId))) {
                            tag.tagName = maps.get(tagId);
                        }
                    }
                }
                // Runs for any request-0 result, so docInfo.tagList is rebuilt from tags even when
                // the result code matched neither branch.
                refreshTags();
                break;
            }
        }
    }

    /**
     * Dispatches on type_key_on_new_intent. Values other than 1, 5, 6, 7 and 8, including the -1
     * default, are ignored. Type 1 is split again by type_key into project, component and
     * component-type relations.
     */
    public void onNewIntent(Intent intent) {
        int setTypeValue = intent.getIntExtra("type_key_on_new_intent", -1);
        switch (setTypeValue) {
            case 1: {
                int type = intent.getIntExtra("type_key", -1);
                switch (type) {
                    case 1:
                        handleProjIntent(intent);
                        break;
                    case 2:
                        handleCompIntent(intent);
                        break;
                    case 3:
                        handleCompTypeIntent(intent);
                        break;
                    default:
                        //项目或标段 initProject 中有设默认值
                        updateRelation(0, deptName, deptId);
                        break;
                }
                break;
            }
            case 5: {
                // Falls back to 2 when the extra is absent. The label shows the recommended mode
                // only for 2, and any other value shows the original-file label. uploadMode is
                // what buildUploadFiles and calcUploadSize read.
                picQuality = intent.getIntExtra("picqu_value", 0x02);
                picQualityText.setText(picQuality == 2 ? "流畅模式(推荐)" : "原文件模式");
                localInfo.uploadMode = picQuality;
                break;
            }
            case 6: {
                updateTypeText(UpdateType.FOLDER, intent.getStringExtra("folder_name"));
                // checkUploadInput rejects the upload until this pathId is non-empty.
                docInfo.pathId = intent.getStringExtra("folder_value");
                break;
            }
            case 7: {
                OrgInfo orgInfo = (OrgInfo) intent.getSerializableExtra("key_on_new_intent_dept_org");
                updateDeptOrg(orgInfo);
                break;
            }
            case 8: {
                CompGroupEntity.CompGroupItem item = (CompGroupEntity.CompGroupItem) intent.getSerializableExtra("key_on_new_intent_comp_group");
                // ppid defaults to 0 when the extra is missing, and it becomes the node id of the
                // component-group relation.
                int ppid = intent.getIntExtra("key_on_new_intent_ppid", 0);
                updateCompGroup(item, ppid);
                break;
            }
        }
    }

    private void initProject() {
        // With a project extra, the department comes from the project and orgId/orgType stay
        // unset. Without one, all four values come from the session's current org.
        projInfo = (ProjInfo) requireActivity().getIntent().getSerializableExtra("proj");
        if (projInfo != null) {
            deptId = projInfo.deptId;
            deptName = projInfo.deptName;
        } else {
            deptId = SessionCache.getInstance().getCurrentOrg().getTargetId();
            orgId = SessionCache.getInstance().getCurrentOrg().getId();
            orgType = SessionCache.getInstance().getCurrentOrg().getType();
            deptName = SessionCache.getInstance().getCurrentOrg().getName();
        }
        locationText.setText(deptName);
        // Only entryType 3 reacts to taps on the location, so the arrow drawable is removed for
        // every other entry type.
        if (entryType != 3) {
            locationText.setCompoundDrawables(null, null, null, null);
        }
        locationText.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (entryType == 3) {
                    // The launcher takes no input, hence null. The chosen org is delivered to
                    // onOrgSelected.
                    orgPicker.launch(null);
                }
            }
        });
    }

    /**
     * Replaces the fragment's projInfo with the one carried by the result and relates the document
     * to that project, using its ppid as the node id.
     */
    private void handleProjIntent(Intent intent) {
        ProjInfo projInfo = (ProjInfo)intent.getSerializableExtra("proj");
        this.projInfo = projInfo;
        updateRelation(1, projInfo.projName, String.valueOf(projInfo.ppid));
    }

    /**
     * Turns each selected component into a CompBind holding its guid and tree paths, then sets
     * relType 2 under the project ppid. An empty or null selection leaves the relation and
     * bindings unchanged.
     */
    private void handleCompIntent(Intent intent) {
        List<GraphDefine.CompInfo> comps = (List<GraphDefine.CompInfo>) intent.getSerializableExtra("comp");
        projInfo = (ProjInfo) intent.getSerializableExtra("proj");
        List<CollaborationEntity.CompBind> binds = new ArrayList<>();
        if (!CollectionUtils.isEmpty(comps)) {
            for (GraphDefine.CompInfo comp : comps) {
                CollaborationEntity.CompBind bind = new CollaborationEntity.CompBind();
                bind.handle = comp.guid;
                // For project types other than 2, the component's major is overwritten with the
                // project type name before its paths are built, so the paths carry that name.
                if (projInfo.projType != 2) {
                    comp.major = ProjectHelper.projTypeName(projInfo.projType);
                }
                bind.treePaths = ProjectHelper.compInfoToPaths(comp);
                binds.add(bind);
            }
            updateRelation(2, null, String.valueOf(projInfo.ppid));
            localInfo.uploadDocInfo.docCompBind = binds;
        }
    }

    /**
     * Builds one CompBind per selected component type, using the binding's own tree paths when
     * present and deriving them otherwise, then sets relType 3. A null or empty list returns
     * before any relation change.
     */
    private void handleCompTypeIntent(Intent intent) {
        List<CollaborationEntity.BimBind> bimBinds = (List<CollaborationEntity.BimBind>) intent.getSerializableExtra("comptype");
        projInfo = (ProjInfo) intent.getSerializableExtra("proj");
        List<CollaborationEntity.CompBind> binds = new ArrayList<>();
        if (bimBinds == null || bimBinds.isEmpty()) {
            return;
        }
        for (CollaborationEntity.BimBind bimBind : bimBinds) {
            CollaborationEntity.CompBind bind = new CollaborationEntity.CompBind();
            if (!CollectionUtils.isEmpty(bimBind.treePaths)) {
                bind.treePaths = bimBind.treePaths;
            } else {
                if (projInfo.projType != 2) {
                    bimBind.spec = ProjectHelper.projTypeName(projInfo.projType);
                }
                bind.treePaths = ProjectHelper.bimBindToPaths(bimBind);
            }
            binds.add(bind);
        }
        updateRelation(3, null, String.valueOf(projInfo.ppid));
        localInfo.uploadDocInfo.docCompBind = binds;
    }

    /**
     * Maps an option to node type and relation type: 1 gives (5, 1) with a project label, 2 gives
     * (5, 2), 3 gives (5, 3), and 0 gives (4, 1) for a type-4 org or (1, 1) otherwise. Any other
     * option returns without touching the label or node.
     */
    private void updateRelation(int opt, String name, String nodeId) {
        Integer nodeType;
        Integer bimDocType;
        switch (opt) {
            case 1: {
                nodeType = 5;
                bimDocType = 1;
                updateTypeText(UpdateType.RELATION, "(工程)" + name);
                break;
            }
            case 2: {
                nodeType = 5;
                bimDocType = 2;
                updateTypeText(UpdateType.RELATION, "构件");
                break;
            }
            case 3: {
                nodeType = 5;
                bimDocType = 3;
                updateTypeText(UpdateType.RELATION, "构件类型");
                break;
            }
            case 0: {
                String typeName;
                if (orgType == 4) {
                    typeName = "(标段)";
                } else {
                    typeName = "(项目)";
                }
                // Keeps the label to just the prefix when name is null or empty, instead of
                // appending "null".
                name = TextUtils.isEmpty(name) ? "" : name;
                updateTypeText(UpdateType.RELATION, typeName + name);
                nodeType = orgType == 4 ? 4 : 1;
                bimDocType = 1;
                break;
            }
            default: {
                return;
            }
        }
        setUploadDocNode(nodeType, nodeId, bimDocType);
    }

    /**
     * Maps org types to node types: 9→5, 2 and 3→1, 4 and 6→4, 7→3, 8→2. For any other org type
     * the label is not updated and nodeType stays null, yet the node is still set with relation
     * type 1.
     */
    private void updateDeptOrg(OrgInfo orgInfo) {
        if (orgInfo == null) {
            return;
        }
        Integer nodeType = null;
        String typeName = "";
        switch (orgInfo.getType()) {
            case 9:
                typeName = "(工程)";
                nodeType = 5;
                updateTypeText(UpdateType.DEPT_ORG, typeName + orgInfo.getName());
                break;
            case 2:
            case 3:
                typeName = "(项目)";
                nodeType = 1;
                updateTypeText(UpdateType.DEPT_ORG, typeName + orgInfo.getName());
                break;
            case 6:
            case 4:
                typeName = "(标段)";
                nodeType = 4;
                updateTypeText(UpdateType.DEPT_ORG, typeName + orgInfo.getName());
                break;
            case 7:
                typeName = "(单项)";
                nodeType = 3;
                updateTypeText(UpdateType.DEPT_ORG, typeName + orgInfo.getName());
                break;
            case 8:
                typeName = "(单位)";
                nodeType = 2;
                updateTypeText(UpdateType.DEPT_ORG, typeName + orgInfo.getName());
                break;
        }
        setUploadDocNode(nodeType, orgInfo.getId(), 1);
    }

    /**
     * Relates the document to a component group: node type 5, the ppid as node id and relation
     * type 5. A null item yields a bare prefix and keeps whatever compGroupIds were set before.
     */
    private void updateCompGroup(CompGroupEntity.CompGroupItem item, int ppid) {
        String typeName = "(构件组)";
        String groupName = item == null ? "" : item.name;
        updateTypeText(UpdateType.COMP_GROUP, typeName + groupName);
        if (item != null) {
            localInfo.uploadDocInfo.compGroupIds = Collections.singletonList(item.compGroupId);
        }
        setUploadDocNode(5, String.valueOf(ppid), 5);

    }

    /**
     * The three relation kinds all write to modeText. With entryType 2 it is greyed and loses its
     * drawable, matching onModeClick ignoring taps. FOLDER writes to folderText instead.
     */
    private void updateTypeText(UpdateType type, String content) {
        switch (type) {
            case DEPT_ORG:
            case RELATION:
            case COMP_GROUP:
                modeText.setText(content);
                if (entryType == 2) {
                    modeText.setTextColor(Color.parseColor("#808080"));
                    modeText.setCompoundDrawablesWithIntrinsicBounds(null, null, null, null);
                } else {
                    modeText.setTextColor(getResources().getColor(R.color.common_main_txt_select_color));
                }
                break;
            case FOLDER:
                folderText.setText(content);
                folderText.setTextColor(requireActivity().getResources().getColor(R.color.common_main_txt_select_color));
                break;
        }
    }

    /**
     * Besides setting node type, id and relation type, it drops data belonging to other relation
     * kinds: compGroupIds survive only for relation type 5, and docCompBind only for 2 or 3.
     */
    private void setUploadDocNode(Integer nodeType, String nodeId, Integer bimType) {
        if (localInfo == null || localInfo.uploadDocInfo == null) {
            return;
        }
        localInfo.uploadDocInfo.nodeType = nodeType;
        localInfo.uploadDocInfo.nodeId = nodeId;
        localInfo.uploadDocInfo.relType = bimType;
        if (bimType != 5) {
            localInfo.uploadDocInfo.compGroupIds = null;
        }
        if (bimType != 2 && bimType != 3) {
            localInfo.uploadDocInfo.docCompBind = null;
        }
    }

    /**
     * Files are checked before the folder, so only the first missing input is reported. The
     * relation node itself is not required here.
     */
    private boolean checkUploadInput() {
        if (localInfo.uploadFileList == null || localInfo.uploadFileList.isEmpty()) {
            showToast("请选择需要上传的文件！");
            return false;
        }
        if (TextUtils.isEmpty(localInfo.uploadDocInfo.pathId)) {
            showToast("请选择上传目录！");
            return false;
        }

        return true;
    }

    //上传确认弹框
    private void showUploadConfirm() {
        // The message shows the estimated transfer size. The dialog cannot be dismissed by touch
        // or back, so one of the two buttons must be chosen.
        AlertDialog dlg = new AlertDialog.Builder(requireActivity())
                .setTitle(requireActivity().getResources().getString(R.string.prompt_title))
                .setMessage(String.format("上传图片需%s流量，是否继续上传?"
                        , calcUploadSize(localInfo.uploadFileList, localInfo.uploadMode)))
                .setPositiveButton("确定", this::onConfirmUpload)
                .setNegativeButton("取消", null)
                .create();
        dlg.setCanceledOnTouchOutside(false);
        dlg.setCancelable(false);
        dlg.show();

    }

    /**
     * Same hand-off as the Wi-Fi path: the listener gets localInfo, then the list is cleared.
     */
    private void onConfirmUpload(DialogInterface dialog, int which) {
        if (listener != null) {
            listener.onUpload(localInfo);
        }
        resetUploadList();
    }

    /**
     * Raw mode (1) and files of at most 300 KB count at full size; larger files in any other mode
     * count at 15%. For example, a 2,097,152-byte file in mode 2 adds 314,572, since the compound
     * += narrows 314,572.8 to long.
     */
    private String calcUploadSize(List<DocUploadEvent.UploadFile> filePaths, int uploadMode) {
        long filesize = 0;
        double zoom = 0.15;
        if (!filePaths.isEmpty()) {
            for (DocUploadEvent.UploadFile bean : filePaths) {
                long sourceSize = FileUtils.getFileSize(bean.localPath);
                filesize += (uploadMode == 1 || sourceSize <= (300 * 1024)) ? sourceSize : (sourceSize * zoom);
            }
        }
        return FileUtils.formatFileSize(filesize);
    }

    /**
     * Only Wi-Fi is distinguished. Any other active network type is reported as TYPE_MOBILE, so it
     * gets the data-usage confirmation.
     */
    private int getNetworkType() {
        ConnectivityManager manager = (ConnectivityManager) requireActivity().getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkInfo netInfo = manager.getActiveNetworkInfo();
        if (null == netInfo) {
            return -1;
        }
        switch (netInfo.getType()) {
            case ConnectivityManager.TYPE_WIFI:
                return ConnectivityManager.TYPE_WIFI;
            default:
                return ConnectivityManager.TYPE_MOBILE;
        }
    }

    /**
     * Clears the same list object the listener just received, empties the attachment view and sets
     * the label back to "(0/100)".
     */
    private void resetUploadList() {
        localInfo.uploadFileList.clear();
        attachmentView.replaceAttachments(null);
        uploadButton.setText(String.format("开始上传(%s/100)", 0));
    }

    //打开选择构件选择窗口
    private void openCompChooser() {
        // The cast needs the host activity to be a MyLubanBaseActivity. The extras describe
        // projInfo to the graph screen, which opens in component-selection mode with select_type
        // 2.
        MyLubanBaseActivity activity = ((MyLubanBaseActivity) requireActivity());
        Intent intent = new Intent(requireActivity(), SGDGraphActivity.class);
        intent.putExtra("select_comp", true);
        intent.putExtra("com.luban.ProjNavigationActivity.projname", projInfo.projName);
        intent.putExtra("com.luban.ProjNavigationActivity.id", projInfo.ppid);
        intent.putExtra("com.luban.ProjNavigationActivity.type", projInfo.projType);
        intent.putExtra("com.luban.ProjNavigationActivity.subtype", projInfo.subType);
        intent.putExtra("com.luban.ProjNavigationActivity..modelfileuuid", projInfo.modelFileUuid);
        intent.putExtra("com.luban.ProjNavigationActivity.buweiTreeFileuuid", projInfo.buweiFileUuid);
        intent.putExtra("com.luban.ProjNavigationActivity.isExtractLocationTree", projInfo.isExtractLocationTree);
        intent.putExtra("hey_deptid", projInfo.deptId);
        intent.putExtra("proj_deptname", projInfo.deptName);
        intent.putExtra("select_type", 2);
        intent.putExtra("proj_ducid", projInfo.productId);
        SGDGraphActivity.launchGraphActivity(activity, projInfo.ppid, intent);
    }

    private void openCompTypeChooser() {
        // Picks the chooser by whether the project's location tree has been extracted. Both are
        // started with mode 2.
        if (ProjectHelper.isProjInfoLocationTreeExtracted(projInfo)) {
            ChooseBuweiCompTypeActivity.startWithProject(requireActivity(), projInfo, 2);
        } else {
            ChooseCompTypeActivity.start(((LbBaseActivity) requireActivity()), projInfo, 2);
        }
    }

    private void openTagSelector() {
        Intent intent = new Intent(requireActivity(), SelectLabelActivity.class);
        // The current selection is sent so the selector starts from it. Request code 0 is the one
        // onActivityResult handles for tags.
        intent.putExtra("extra_select_tags", (Serializable) tags);
        if (projInfo != null && projInfo.ppid != null) {
            intent.putExtra("extra_ppid", projInfo.ppid);
        }
        startActivityForResult(intent, 0);
    }

    private void refreshTags() {
        // An empty selection shows the placeholder label and clears docInfo.tagList. Otherwise a
        // new adapter is set on each refresh, and names longer than 4 characters are cut to 4 plus
        // "...", so "Foundation" shows as "Foun...".
        if (tags.isEmpty()) {
            labelText.setVisibility(View.VISIBLE);
            tagListView.setVisibility(View.GONE);
            docInfo.tagList.clear();
        } else {
            labelText.setVisibility(View.GONE);
            tagListView.setVisibility(View.VISIBLE);
            tagListView.setAdapter(new MultiTypeAdapter<DocTagEntity.TagInfo>(requireActivity(), R.layout.listitem_doc_tag, tags) {
                @Override
                protected void convert(AdapterViewHolder helper, DocTagEntity.TagInfo item) {
                    String tagName = item.tagName;
                    if (tagName.length() > 4) {
                        tagName = item.tagName.substring(0, 4) + "...";
                    }
                    helper.setText(R.id.tv_tag, tagName);
                }
            });
            // Rebuilt rather than appended, so removed tags drop out and ids follow the order in
            // tags.
            docInfo.tagList.clear();
            for (DocTagEntity.TagInfo info : tags) {
                docInfo.tagList.add(info.tagId);
            }
        }
    }

    /**
     * Maps attachment type 5 to DOC, 1 to a photo type and 4 to a video type, using the raw
     * variant only when uploadMode is 1; other types become UNKNOWN. Files whose path no longer
     * exists are skipped and flag missingFile. A null or empty input returns an empty list, which
     * checkUploadInput then rejects.
     */
    private List<DocUploadEvent.UploadFile> buildUploadFiles(List<AttachmentItem> list) {
        List<DocUploadEvent.UploadFile> temList = new ArrayList<>();
        if (list == null || list.isEmpty()) {
            return temList;
        }
        for (AttachmentItem attachm : list) {
            DocUploadEntity.DOC_TYPE fileType;
            switch (attachm.type) {
                case 5: {
                    fileType = DocUploadEntity.DOC_TYPE.DOC;
                    break;
                }
                case 1: {
                    if (localInfo.uploadMode == 1) {
                        fileType = DocUploadEntity.DOC_TYPE.PHOTO_RAW;
                    } else {
                        fileType = DocUploadEntity.DOC_TYPE.PHOTO_THUMB;
                    }
                    break;
                }
                case 4: {
                    if (localInfo.uploadMode == 1) {
                        fileType = DocUploadEntity.DOC_TYPE.VIDEO;
                    } else {
                        fileType = DocUploadEntity.DOC_TYPE.VIDEO_THUMB;
                    }
                    break;
                }
                default:
                    fileType = DocUploadEntity.DOC_TYPE.UNKNOWN;
                    break;
            }
            // Existence is checked at upload time, since a file may have been deleted after it was
            // attached.
            if (FileUtils.exists(attachm.path)) {
                DocUploadEvent.UploadFile uploadFile = new DocUploadEvent.UploadFile(attachm.name, attachm.path, attachm.thumbPath, fileType);
                temList.add(uploadFile);
            } else {
                missingFile = true;
            }
        }
        return temList;
    }

    /**
     * Counts photos at list positions 0 through itemPos and subtracts one to get the index among
     * photos only. For [photo, file, photo] with itemPos 2, position goes -1→0→0→1 and 1 is
     * returned. An out-of-range itemPos skips the loop and yields 0.
     */
    private int getAttachmentPosition(int itemPos) {
        int position = -1;
        List<AttachmentItem> attachments = attachmentView.getAttachment();
        for (int i = 0; i <= itemPos && itemPos < attachments.size(); i++) {
            AttachmentItem bean = attachments.get(i);
            if (bean.type == 1) {
                position++;
            }
        }
        return Math.max(0, position);
    }

    /**
     * Registered in a field initializer, so registration happens while the fragment is being
     * created, before it starts, as AndroidX requires.
     */
    private ActivityResultLauncher<Void> orgPicker = registerForActivityResult(new ChooseOrgInfo(), (OrgInfo info) -> onOrgSelected(info));

    /**
     * A null result is ignored. The displayed name is always updated, but department, org and
     * relation are reset only when a different org id was chosen.
     */
    private void onOrgSelected(OrgInfo info) {
        if (info == null) {
            return;
        }
        this.deptName = info.getName();
        this.locationText.setText(this.deptName);

        if (!TextUtils.equals(orgId, info.getId())) {
            //重新选择了组织
            this.deptId = info.getTargetId();
            this.orgId = info.getId();
            this.orgType = info.getType();
            // Resets the relation to the new org's default, with the org id rather than the
            // department id as the node id.
            updateRelation(0, this.deptName, orgId);
        }
    }

    private enum UpdateType {
        DEPT_ORG, RELATION, COMP_GROUP, FOLDER
    }

    /**
     * Builds a comma-separated list of the distinct file categories in first-seen order: photos 1,
     * documents 2, videos 3, with UNKNOWN files skipped. For [video, photo, video] the result is
     * "3,1". An empty or null list gives "".
     */
    private String buildFileTypeCode(DocUploadEvent.UploadDocLocalInfo info) {
        StringBuilder typeCode = new StringBuilder("");

        if (info != null && info.uploadFileList != null) {
            for (DocUploadEvent.UploadFile bean : info.uploadFileList) {
                switch (bean.fileType) {
                    case PHOTO_RAW:
                    case PHOTO_THUMB: {
                        // Searching the whole string is enough to detect a repeat, because each
                        // code is a single digit and only digits 1 to 3 and commas ever appear.
                        if (!typeCode.toString().contains("1")) {
                            typeCode.append("1,");
                        }
                        break;
                    }
                    case VIDEO:
                    case VIDEO_THUMB: {
                        if (!typeCode.toString().contains("3")) {
                            typeCode.append("3,");
                        }
                        break;
                    }
                    case DOC: {
                        if (!typeCode.toString().contains("2")) {
                            typeCode.append("2,");
                        }
                        break;
                    }
                }
            }
        }
        // Drops the trailing comma left by the last append.
        return typeCode.length() == 0 ? "" : typeCode.toString().substring(0, typeCode.length() - 1);
    }

    /**
     * Assigned once by createJoinPoints in the static initializer.
     */
    private static JoinPoint.StaticPart logJoinPoint;

    /**
     * Wraps the arguments, with ints boxed, into a JoinPoint built from logJoinPoint, then passes
     * it together with the raw values to DocLogGroup.
     */
    private void collectLog(int ppid, int relType, int picQuType, String docType, int picCount) {
        JoinPoint joinPoint = Factory.makeJP(logJoinPoint, this, this, new Object[]{Conversions.intObject(ppid), Conversions.intObject(relType), Conversions.intObject(picQuType), docType, Conversions.intObject(picCount)});
        DocLogGroup.getInstance().logUploadDoc(joinPoint, ppid, relType, picQuType, docType, picCount);

    }

}
