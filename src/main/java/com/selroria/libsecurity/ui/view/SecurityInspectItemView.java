/*
 * A LinearLayout that inflates one inspection-item form and keeps it in step with a
 * SecurityInspectItemEntity held in mEditData. Calls must come in this order: setModuleType, then
 * setShowMode, then initData. setShowMode reads titles through DiffConfig using the module type,
 * and it sets up the mode's editability and listeners. initData then fills the views from the
 * entity. After that, text watchers, the pass slider, the rank dialog and the attachment view
 * write user changes back into mEditData. Picker results come in through setQualityCheckResult or
 * setInspectOptionResult, and the host must forward onActivityResult so picked attachments reach
 * the entity.
 */
package com.selroria.libsecurity.ui.view;

import android.app.Activity;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.drawable.Drawable;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.util.AttributeSet;
import android.util.Pair;
import android.view.LayoutInflater;
import android.view.View;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.selroria.libmodulebridge.events.RNSendMsgEvent;
import com.selroria.libmodulebridge.module.service.IBimService;
import com.selroria.libsecurity.R;
import com.selroria.libsecurity.constants.SecurityConstants;
import com.selroria.libsecurity.enums.InspectShowMode;
import com.selroria.libsecurity.jobparam.SecurityEntity;
import com.selroria.libsecurity.tools.DiffConfig;
import com.selroria.mylubancommon.ui.activity.PreviewVideoActivity;
import com.selroria.mylubancommon.ui.view.AddAttachBaseAdapter;
import com.selroria.mylubancommon.ui.view.ClearEditText;
import com.selroria.mylubancommon.ui.view.SlideSelectView;
import com.selroria.mylubancommon.ui.view.attachment.LBAttachmentView;
import com.selroria.mylubancommon.ui.view.attachment.LBPhotoView;
import com.selroria.mylubancommon.ui.view.attachment.AttachmentItem;

import org.ServiceLocator;

import java.util.ArrayList;
import java.util.List;

import util.CollectionUtils;

import app.util2.FileUtils;
import app.util2.DensityUtils;

/**
 * 安全检查视图项
 *
 */
public class SecurityInspectItemView extends LinearLayout {

    /**
     * Callbacks to the hosting screen. The view raises these and leaves the actual navigation,
     * such as picking a subentry, opening the laws page or deleting the item, to the host.
     */
    public interface OnEventListener {
        void onClickDelete();
        void onClickInspectSubentry();
        void onPassTypeSelect(int passType);
        void onClickLawsMore(String  routeId);
        void onClickAttachment();
    }

    /**
     * May stay null; every place that uses it checks for null first.
     */
    private OnEventListener  mOnEventListener;

    /**
     * Add is the default, but mode-specific setup only runs when setShowMode is called.
     */
    private InspectShowMode mShowMode = InspectShowMode.Add;
    /**
     * Starts as a fresh entity so the watchers and the picker setters have a target before
     * initData. initData then replaces it with the caller's own object, so later edits change that
     * object in place.
     */
    private SecurityEntity.SecurityInspectItemEntity mEditData = new SecurityEntity.SecurityInspectItemEntity();
    /**
     * Key passed to every DiffConfig call. It decides the section titles, which entity fields hold
     * the description and laws text, whether a security rank exists, and the laws route id.
     */
    private String mModuleType;

    private TextView mGroupNameTv;
    private ImageView mDeleteIv;
    private LinearLayout mInspectSubitemLlyt;
    private TextView mInspectItemTitleTv;
    private TextView mInspectDescTitleTv;
    private TextView mLawsTitleTv;
    private TextView mInspectSubitemTv;
    private ClearEditText mInspcetDescriptionEt;
    private TextView mLawsMoreTv;
    private ClearEditText mLawsGistEt;
    private SlideSelectView mInspectPassSv;
    private LinearLayout mSecurityRankLlyt;
    private TextView mSecurityRankTv;
    private LinearLayout mRectifyRequirementLlyt;
    private ClearEditText mRectifyRequirementEt;
    private ClearEditText mInspectPartEt;
    private LBAttachmentView mLbAttachment;

    /**
     * Required-field markers: visible in Add and Edit, hidden in Detail.
     */
    private TextView mAsteriskSubitemTv;
    private TextView mAsteriskDescriptionTv;
    private TextView mAsteriskRequirementTv;
    private TextView mAsteriskInspectPartTv;

    public SecurityInspectItemView(Context context) {
        this(context, null);
    }

    public SecurityInspectItemView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    /**
     * Only inflates and binds the child views; titles, editability and listeners wait for
     * setShowMode.
     */
    public SecurityInspectItemView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);

        init(context);
    }

    public void setOnEventListener(OnEventListener onEventListener) {
        mOnEventListener = onEventListener;
    }

    /**
     * 设置显示模式
     */
    public void setShowMode(InspectShowMode showMode) {
        // Runs initView and initListener again, so mModuleType must already be set or DiffConfig
        // gets a null module type for the titles.
        mShowMode = showMode;

        initView();
        initListener();
    }

    public void setModuleType(String moduleType) {
        mModuleType = moduleType;
    }

    public void setGroupName(String name) {
        // An empty or null name leaves whatever text the layout or an earlier call set.
        if(!TextUtils.isEmpty(name)) {
            mGroupNameTv.setText(name);
        }
    }

    /**
     * 编辑数据
     */
    public void initData(SecurityEntity.SecurityInspectItemEntity editData) {
        // Expects a non-null entity, since its fields are read directly below. In Add and Edit
        // mode the watchers are already attached, so each setText below also runs the matching
        // watcher and writes the shown text back into this entity; a null field therefore comes
        // back as an empty string.
        mEditData = editData;

        // The grey "必选" placeholder appears only for a new item in Add mode that has no subentry
        // yet; every other case shows the module-specific check item text in dark grey.
        if(mShowMode != null && mShowMode == InspectShowMode.Add && TextUtils.isEmpty(editData.checkSubentryContent)) {
            mInspectSubitemTv.setText("必选");
            mInspectSubitemTv.setTextColor(Color.parseColor("#727272"));
        }else {
            mInspectSubitemTv.setText(DiffConfig.getCheckItemText(mModuleType, mEditData));
            mInspectSubitemTv.setTextColor(Color.parseColor("#333333"));
        }
        mInspcetDescriptionEt.setText(DiffConfig.getCheckDescText(mModuleType, mEditData));
        mLawsGistEt.setText(DiffConfig.getLawsGistText(mModuleType, mEditData));
        // A result inside the pass-type range restores the slider tab, the row visibility, the
        // rank and the requirement. Any other value only moves the slider to tab 1 and leaves row
        // visibility as it was.
        if(editData.checkResult >= 0 && editData.checkResult < SecurityConstants.ADD_SECURITYINSPECT_PASS_TYPES.length) {
            updateInspectPass(editData.checkResult);
            // A null securityGrade is looked up as 0. A position outside the names array clears
            // both the rank text and its left icon.
            int posi = CollectionUtils.indexOf(SecurityConstants.ADD_SECURITYINSPECT_SECURITYRANK_TYPES_VALUES,
                    editData.securityGrade == null ? 0 : editData.securityGrade);
            if(posi >= 0 && posi < SecurityConstants.ADD_SECURITYINSPECT_SECURITYRANK_TYPES_NAME.length) {
                mSecurityRankTv.setText(SecurityConstants.ADD_SECURITYINSPECT_SECURITYRANK_TYPES_NAME[posi]);
                setTvLeftDrawable(mSecurityRankTv, SecurityConstants.ADD_SECURITYINSPECT_SECURITYRANK_TYPES_RES_ID[posi], true);
            }else {
                mSecurityRankTv.setText("");
                setTvLeftDrawable(mSecurityRankTv, -1, false);
            }
            mRectifyRequirementEt.setText(mEditData.reformRequest);
        }else {
            mInspectPassSv.setTabPos(1);
        }
        mInspectPartEt.setText(mEditData.checkPosition);

        // Detail mode shows only the attachments stored on the entity and hides the whole block
        // when there are none. The other modes always show it so attachments can be added.
        if(mShowMode != null && mShowMode == InspectShowMode.Detail) {
            if(CollectionUtils.isEmpty(editData.checkAttachments)) {
                mLbAttachment.setVisibility(View.GONE);
            }else {
                mLbAttachment.setVisibility(View.VISIBLE);
                mLbAttachment.replaceAttachments(convert2AttachmentInfo(editData.checkAttachments));
            }
        }else {
            mLbAttachment.setVisibility(View.VISIBLE);
            // Stored checkAttachments win. If there are none, the locally picked attachmentInfos
            // are used. Otherwise an empty list is passed so attachments from a previous binding
            // do not stay on screen.
            if(CollectionUtils.isEmpty(editData.checkAttachments)) {
                if(!CollectionUtils.isEmpty(editData.attachmentInfos)) {
                    mLbAttachment.replaceAttachments(editData.attachmentInfos);
                }else {
                    mLbAttachment.replaceAttachments(new ArrayList<AttachmentItem>());
                }
            }else {
                mLbAttachment.replaceAttachments(convert2AttachmentInfo(editData.checkAttachments));
            }
        }

        // INVISIBLE rather than GONE keeps the link's space, so the row layout does not shift when
        // there is no route id.
        if(!TextUtils.isEmpty(DiffConfig.getLookMoreRNRouteId(mModuleType, mEditData))){
           mLawsMoreTv.setVisibility(View.VISIBLE);
        }else {
            mLawsMoreTv.setVisibility(View.INVISIBLE);
        }
    }

    /**
     * 转化成附件信息集合
     */
    private List<AttachmentItem> convert2AttachmentInfo(List<SecurityEntity.CheckAttachment> attachments) {
        // An empty or null input gives an empty list, never null.
        List<AttachmentItem> list = new ArrayList<>();
        if (CollectionUtils.isEmpty(attachments)) {
            return list;
        }
        for (SecurityEntity.CheckAttachment attachment : attachments) {
            AttachmentItem attachmentInfo = new AttachmentItem();
            attachmentInfo.name = attachment.name;
            attachmentInfo.size = attachment.size;
            // fileType 2 becomes an image item (type 1) whose source is a Pair of uuid and
            // thumbnail uuid. Every other fileType becomes a document item (type 2) backed by a
            // BvDocInfo. removeOldAttachment reads the uuid back out of these same two shapes.
            if (attachment.fileType == 2) {
                // 图片
                attachmentInfo.type = 1;
                attachmentInfo.source = new Pair<String, String>(attachment.uuid, attachment.thumbnailUuid);
            } else {
                // 文档
                attachmentInfo.type = 2;
                AddAttachBaseAdapter.BvDocInfo docInfo = new AddAttachBaseAdapter.BvDocInfo();
                docInfo.fileuuid = attachment.uuid;
                docInfo.filename = attachment.name;
                // The extension is taken from the file name, because CheckAttachment supplies no
                // separate extension here.
                docInfo.extension = FileUtils.getFileExtension(docInfo.filename);
                docInfo.filesize = attachment.size;
                docInfo.isPreview = true;
                attachmentInfo.source = docInfo;
            }
            list.add(attachmentInfo);
        }
        return list;
    }

    /**
     * 质量检查-选择后设置显示的标准
     */
    public void setQualityCheckResult(RNSendMsgEvent.QualityCheckSelectParam qualitySelectParam) {
        // Maps a quality-check pick onto the same entity fields the safety picker uses:
        // checkContent becomes the option content and the visible item text, subCheckContent
        // becomes the subentry and description, and explain becomes checkDesc and the laws text.
        // reformRequest and checkDescId are left untouched.
        if(qualitySelectParam == null) {
            return;
        }
        mInspectSubitemTv.setText(qualitySelectParam.checkContent);
        mInspectSubitemTv.setTextColor(Color.parseColor("#333333"));
        mInspcetDescriptionEt.setText(qualitySelectParam.subCheckContent);
        mLawsGistEt.setText(qualitySelectParam.explain);
        // The laws "more" link depends on checkId here, whereas setInspectOptionResult uses
        // checkDescId.
        if(TextUtils.isEmpty(qualitySelectParam.checkId)) {
            mLawsMoreTv.setVisibility(View.INVISIBLE);
        } else {
            mLawsMoreTv.setVisibility(View.VISIBLE);
        }

        mEditData.checkOptionId = qualitySelectParam.checkId;
        mEditData.checkOptionContent = qualitySelectParam.checkContent;
        mEditData.checkSubentryId = qualitySelectParam.subCheckId;
        mEditData.checkSubentryContent = qualitySelectParam.subCheckContent;
        mEditData.checkDesc = qualitySelectParam.explain;
    }

    /**
     * 设置安全检查-选择后设置显示标准
     */
    public void setInspectOptionResult(RNSendMsgEvent.InspectOptionSelectParam selectParam) {
        if(selectParam == null) {
            return;
        }

        // The entity is updated before the views. The setText calls below then run the watchers,
        // which write the same texts back through DiffConfig and into reformRequest.
        mEditData.checkOptionId = selectParam.checkOptionId;
        mEditData.checkOptionContent= selectParam.checkOptionContent;
        mEditData.checkSubentryId = selectParam.checkSubentryId;
        mEditData.checkSubentryContent = selectParam.checkSubentryContent;
        mEditData.checkDescId = selectParam.checkDescId;
        mEditData.checkDesc = selectParam.checkDesc;
        mEditData.lawBasisContent = selectParam.lawBasisContent;
        mEditData.reformRequest = selectParam.reformRequest;


        mInspectSubitemTv.setText(selectParam.checkSubentryContent);
        mInspectSubitemTv.setTextColor(Color.parseColor("#333333"));
        mInspcetDescriptionEt.setText(selectParam.checkDesc);
        mLawsGistEt.setText(selectParam.lawBasisContent);
        // Without a description id there is nothing for the laws "more" link to open, so it is
        // hidden while keeping its space.
        if(TextUtils.isEmpty(selectParam.checkDescId)) {
            mLawsMoreTv.setVisibility(View.INVISIBLE);
        }else {
            mLawsMoreTv.setVisibility(View.VISIBLE);
        }

        mRectifyRequirementEt.setText(selectParam.reformRequest);
    }

    public SecurityEntity.SecurityInspectItemEntity getEditData() {
        return mEditData;
    }

    public LBAttachmentView getAttachmentView() {
        return mLbAttachment;
    }

    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Results without data are dropped, except for request codes 1 and 20, which are still
        // passed to the attachment view even when data is null.
        if(data == null && requestCode != 1 && requestCode != 20) {
            return;
        }
        if (mLbAttachment != null) {
            mLbAttachment.onActivityResult(requestCode, resultCode, data);
            // The entity's attachment snapshot is refreshed whenever data came back or the result
            // was RESULT_OK, so cancelled picks that return nothing leave it unchanged.
            if(data != null || resultCode == Activity.RESULT_OK) {
                mEditData.attachmentInfos = mLbAttachment.getAttachmentInfoList();
            }
        }
    }


    private void init(Context context) {
        LayoutInflater inflater = LayoutInflater.from(context);
        // If no inflater is available, every view field stays null and any later setter would fail
        // on them.
        if (inflater == null) {
            return;
        }

        // Inflating with this as the root attaches the layout directly, which is why findViewById
        // can be called on the view itself below.
        inflater.inflate(R.layout.listitem_security_inspect, this);

        mGroupNameTv = (TextView) findViewById(R.id.tv_group_name);
        mDeleteIv = (ImageView) findViewById(R.id.iv_delete);
        mInspectSubitemLlyt = (LinearLayout) findViewById(R.id.llyt_inspect_subitem);
        mInspectItemTitleTv = (TextView) findViewById(R.id.tv_inspect_item_title);
        mInspectDescTitleTv = (TextView) findViewById(R.id.tv_inspect_description_title);
        mLawsTitleTv = (TextView) findViewById(R.id.tv_laws_title);
        mInspectSubitemTv = (TextView) findViewById(R.id.tv_inspect_subitem_value);
        mInspcetDescriptionEt = (ClearEditText) findViewById(R.id.et_inspcet_description_value);
        mLawsMoreTv = (TextView) findViewById(R.id.tv_laws_more);
        mLawsGistEt = (ClearEditText) findViewById(R.id.et_laws_gist);
        mInspectPassSv = (SlideSelectView) findViewById(R.id.sv_inspect_pass);
        mSecurityRankLlyt = (LinearLayout) findViewById(R.id.llyt_security_rank);
        mSecurityRankTv = (TextView) findViewById(R.id.tv_security_rank_value);
        mRectifyRequirementLlyt = (LinearLayout) findViewById(R.id.llyt_rectify_requirement);
        mRectifyRequirementEt = (ClearEditText) findViewById(R.id.et_rectify_requirement);
        mInspectPartEt = (ClearEditText) findViewById(R.id.et_inspect_part);
        mLbAttachment = (LBAttachmentView) findViewById(R.id.lbav_item);

        mAsteriskSubitemTv = (TextView) findViewById(R.id.tv_asterisk_subitem);
        mAsteriskDescriptionTv = (TextView) findViewById(R.id.tv_asterisk_description);
        mAsteriskRequirementTv = (TextView) findViewById(R.id.tv_asterisk_requirement);
        mAsteriskInspectPartTv = (TextView) findViewById(R.id.tv_asterisk_inspect_part);
    }

    private void initView() {
        // The section titles differ per module type, so they are set again on every mode change.
        mInspectItemTitleTv.setText(DiffConfig.getCheckItemTitle(mModuleType));
        mInspectDescTitleTv.setText(DiffConfig.getCheckDescTitle(mModuleType));
        mLawsTitleTv.setText(DiffConfig.getCheckLawsTitle(mModuleType));
        mLawsMoreTv.setText(DiffConfig.getCheckLawsMoreTitle(mModuleType));

        // Add and Edit both make the form editable and single-line with full-height rows. Only Add
        // also applies new-item defaults through initAddModeView. Detail makes it read-only and
        // lets the subitem and part grow to show their whole text. A null mode only sets the
        // titles.
        if(mShowMode == InspectShowMode.Add) {
            initAddModeView();
            setAsteriskVisibility(true);
            mLbAttachment.setEditable(true);
            setClearEditTextEnable(true);
            LinearLayout.LayoutParams lp = (LinearLayout.LayoutParams) mInspectSubitemTv.getLayoutParams();
            lp.height = LinearLayout.LayoutParams.MATCH_PARENT;
            mInspectSubitemTv.setLayoutParams(lp);
            lp = (LinearLayout.LayoutParams) mInspectPartEt.getLayoutParams();
            lp.height = LinearLayout.LayoutParams.MATCH_PARENT;
            mInspectPartEt.setLayoutParams(lp);
            // In Add and Edit the check part is kept to one line so the row keeps its match-parent
            // height.
            mInspectPartEt.setMaxLines(1);
        } else if(mShowMode == InspectShowMode.Detail) {
            setTvRightArrowShow(mInspectSubitemTv, false);
            setTvRightArrowShow(mSecurityRankTv, false);
            setAsteriskVisibility(false);
            mLbAttachment.setEditable(false);
            setClearEditTextEnable(false);
            LinearLayout.LayoutParams lp = (LinearLayout.LayoutParams) mInspectSubitemTv.getLayoutParams();
            lp.height = LinearLayout.LayoutParams.WRAP_CONTENT;
            mInspectSubitemTv.setLayoutParams(lp);
            lp = (LinearLayout.LayoutParams) mInspectPartEt.getLayoutParams();
            lp.height = LinearLayout.LayoutParams.WRAP_CONTENT;
            mInspectPartEt.setLayoutParams(lp);
            // Lifts the single-line limit from editing modes so read-only text is shown in full.
            mInspectPartEt.setMaxLines(Integer.MAX_VALUE);
        } else if(mShowMode == InspectShowMode.Edit) {
            // Edit sets the arrows but not the Add defaults, so the slider tab and rank come from
            // initData instead.
            setTvRightArrowShow(mInspectSubitemTv, true);
            setTvRightArrowShow(mSecurityRankTv, true);
            setAsteriskVisibility(true);
            mLbAttachment.setEditable(true);
            setClearEditTextEnable(true);
            LinearLayout.LayoutParams lp = (LinearLayout.LayoutParams) mInspectSubitemTv.getLayoutParams();
            lp.height = LinearLayout.LayoutParams.MATCH_PARENT;
            mInspectSubitemTv.setLayoutParams(lp);
            lp = (LinearLayout.LayoutParams) mInspectPartEt.getLayoutParams();
            lp.height = LinearLayout.LayoutParams.MATCH_PARENT;
            mInspectPartEt.setLayoutParams(lp);
            mInspectPartEt.setMaxLines(1);
        }
    }

    /**
     * 设置清除编辑框是否可编辑
     */
    private void setClearEditTextEnable(boolean enabled) {
        // Enabled and both focusable flags are switched together; a disabled field that was still
        // focusable could still take focus or show a cursor.
        mInspcetDescriptionEt.setEnabled(enabled);
        mInspcetDescriptionEt.setFocusable(enabled);
        mInspcetDescriptionEt.setFocusableInTouchMode(enabled);
        mLawsGistEt.setEnabled(enabled);
        mLawsGistEt.setFocusable(enabled);
        mLawsGistEt.setFocusableInTouchMode(enabled);
        mRectifyRequirementEt.setEnabled(enabled);
        mRectifyRequirementEt.setFocusable(enabled);
        mRectifyRequirementEt.setFocusableInTouchMode(enabled);
        mInspectPartEt.setEnabled(enabled);
        mInspectPartEt.setFocusable(enabled);
        mInspectPartEt.setFocusableInTouchMode(enabled);
        // The "请填写" hint is only useful when the field can be typed in, so read-only mode shows no
        // hint.
        if(enabled) {
            mInspcetDescriptionEt.setHint("请填写");
            mLawsGistEt.setHint("请填写");
            mRectifyRequirementEt.setHint("请填写");
            mInspectPartEt.setHint("请填写");
        }else {
            mInspcetDescriptionEt.setHint("");
            mLawsGistEt.setHint("");
            mRectifyRequirementEt.setHint("");
            mInspectPartEt.setHint("");
        }
    }

    /**
     * 设置星号是否显示
     */
    private void setAsteriskVisibility(boolean visible) {
        // INVISIBLE keeps the asterisk's width, so the labels stay aligned in read-only mode.
        mAsteriskSubitemTv.setVisibility(visible ? View.VISIBLE : View.INVISIBLE);
        mAsteriskDescriptionTv.setVisibility(visible ? View.VISIBLE : View.INVISIBLE);
        mAsteriskInspectPartTv.setVisibility(visible ? View.VISIBLE : View.INVISIBLE);
        mAsteriskRequirementTv.setVisibility(visible ? View.VISIBLE : View.INVISIBLE);
    }

    /**
     * 初始化添加模式的界面需要展示的效果
     */
    private void initAddModeView() {
        setTvRightArrowShow(mInspectSubitemTv, true);

        // A new item starts on tab 1, the not-passed result, which is also the fallback tab used
        // elsewhere.
        mInspectPassSv.setTabPos(1);

        setTvRightArrowShow(mSecurityRankTv, true);
        // Only the label of the first rank is shown here; mEditData.securityGrade is not changed
        // until confirmSecurityRank or confirmPassType runs.
        mSecurityRankTv.setText(SecurityConstants.ADD_SECURITYINSPECT_SECURITYRANK_TYPES_NAME[0]);
    }

    private void initListener() {
        // Detail removes the click listeners, stops the slider and hides delete. The laws link and
        // attachment listeners below are still wired in every mode, so viewing works read-only.
        if(mShowMode == InspectShowMode.Detail) {
            mInspectSubitemLlyt.setOnClickListener(null);
            mInspectPassSv.setEnableSlide(false);
            mInspectPassSv.setChangeListener(null);
            mSecurityRankLlyt.setOnClickListener(null);
            mDeleteIv.setVisibility(View.INVISIBLE);
        }else {
            mDeleteIv.setVisibility(View.VISIBLE);
            mDeleteIv.setOnClickListener(new OnClickListener() {
                @Override
                public void onClick(View v) {
                    if(mOnEventListener != null) {
                        mOnEventListener.onClickDelete();
                    }
                }
            });
            mInspectSubitemLlyt.setOnClickListener(new OnClickListener() {
                @Override
                public void onClick(View v) {
                    if(mOnEventListener != null) {
                        mOnEventListener.onClickInspectSubentry();
                    }
                }
            });
            mInspectPassSv.setEnableSlide(true);
            mInspectPassSv.setChangeListener(new SlideSelectView.OnTabChangeListener() {
                @Override
                public void onChange(int tabPos) {
                    confirmPassType(tabPos);
                }
            });
            mSecurityRankLlyt.setOnClickListener(new OnClickListener() {
                @Override
                public void onClick(View v) {
                    selectSecurityRank();
                }
            });
            // The description and laws texts are written through DiffConfig because the entity
            // field that holds them depends on the module type; requirement and part are written
            // straight to their fields.
            mInspcetDescriptionEt.addTextChangedListener(new TextWatcher() {
                @Override
                public void beforeTextChanged(CharSequence s, int start, int count, int after) {

                }

                @Override
                public void onTextChanged(CharSequence s, int start, int before, int count) {
                    DiffConfig.setDescText(mModuleType, mEditData, s.toString());
                }

                @Override
                public void afterTextChanged(Editable s) {

                }
            });
            mLawsGistEt.addTextChangedListener(new TextWatcher() {
                @Override
                public void beforeTextChanged(CharSequence s, int start, int count, int after) {

                }

                @Override
                public void onTextChanged(CharSequence s, int start, int before, int count) {
                    DiffConfig.setLawsGistText(mModuleType, mEditData, s.toString());
                }

                @Override
                public void afterTextChanged(Editable s) {

                }
            });
            mRectifyRequirementEt.addTextChangedListener(new TextWatcher() {
                @Override
                public void beforeTextChanged(CharSequence s, int start, int count, int after) {

                }

                @Override
                public void onTextChanged(CharSequence s, int start, int before, int count) {
                    mEditData.reformRequest = s.toString();
                }

                @Override
                public void afterTextChanged(Editable s) {

                }
            });
            mInspectPartEt.addTextChangedListener(new TextWatcher() {
                @Override
                public void beforeTextChanged(CharSequence s, int start, int count, int after) {

                }

                @Override
                public void onTextChanged(CharSequence s, int start, int before, int count) {
                    mEditData.checkPosition = s.toString();
                }

                @Override
                public void afterTextChanged(Editable s) {

                }
            });
        }
        mLawsMoreTv.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                if(mOnEventListener != null) {
                    mOnEventListener.onClickLawsMore(DiffConfig.getLookMoreRNRouteId(mModuleType, mEditData));
                }
            }
        });
        mLbAttachment.setOnOperateListener(new LBAttachmentView.OnOperateListener() {
            @Override
            public void onAdd() {
                if(mOnEventListener != null) {
                    mOnEventListener.onClickAttachment();
                }

                //弹出popupwindow进行选择相机、相册、文档
                mLbAttachment.showDefaultItemDialog(new LBPhotoView.OnItemClickListener() {
                    @Override
                    public void onItemClick(DialogInterface dialog, int which) {
                        switch (which) {
                            case 0:
                                //相机
                                mLbAttachment.requestCameraAndTakePhoto();
                                break;
                            case 1:
                                //相册
                                mLbAttachment.openAlbum();
                                break;
                            case 2:
                                //文档
                                mLbAttachment.openDocumentPicker();
                                break;
                        }
                    }
                });
            }

            @Override
            public void onOpen(AttachmentItem attachment, int position) {
                if(mOnEventListener != null) {
                    mOnEventListener.onClickAttachment();
                }

                attachmentOpen(attachment, position);
            }

            @Override
            public void onRemove(AttachmentItem attachment, int position) {
                // The item is removed from the view first, then the entity's local list is
                // refreshed. After that the matching stored attachment is dropped, so initData,
                // which prefers checkAttachments, would not bring it back.
                mLbAttachment.removeAttachment(position);
                mEditData.attachmentInfos = mLbAttachment.getAttachmentInfoList();

                removeOldAttachment(attachment);
            }

            @Override
            public void onRename(AttachmentItem attachment, int position) {
                // Renaming a document also updates the BvDocInfo name that is used to open it;
                // images keep the new name only on the item.
                if (attachment.source instanceof AddAttachBaseAdapter.BvDocInfo) {
                    AddAttachBaseAdapter.BvDocInfo docInfo =
                            (AddAttachBaseAdapter.BvDocInfo) attachment.source;
                    docInfo.filename = attachment.name;
                }
            }
        });
    }

    private void removeOldAttachment(AttachmentItem attachment) {
        if(attachment == null || attachment.source == null) {
            return;
        }

        // The uuid comes from the same shapes that convert2AttachmentInfo builds:
        // BvDocInfo.fileuuid for documents, Pair.first for images. Any other source gives an empty
        // uuid, and the method returns without changes.
        String uuid = "";
        if(attachment.source instanceof AddAttachBaseAdapter.BvDocInfo) {
            AddAttachBaseAdapter.BvDocInfo bvDocInfo = (AddAttachBaseAdapter.BvDocInfo) attachment.source;
            uuid = bvDocInfo.fileuuid;
        }else if(attachment.source instanceof Pair) {
            Pair<String, String> uuidPair = (Pair<String, String>) attachment.source;
            uuid = uuidPair.first;

        }

        if(TextUtils.isEmpty(uuid)) {
            return;
        }

        // Only the first stored attachment with the same uuid is removed. The break stops the
        // for-each loop right after the list changes, which it would not survive.
        if(!CollectionUtils.isEmpty(mEditData.checkAttachments)) {
           for(SecurityEntity.CheckAttachment attachment1 : mEditData.checkAttachments) {
               if(TextUtils.equals(attachment1.uuid, uuid)) {
                   mEditData.checkAttachments.remove(attachment1);
                   break;
               }
           }
        }
    }

    /**
     * 打开附件
     */
    private void attachmentOpen(AttachmentItem attachment, int position) {
        // Dispatches on the attachment type: 1 image, 2 document, 4 video, and any other type is
        // opened by its local path.
        switch (attachment.type) {

            // 图片
            case 1:
                // Detail previews stored photos by their list position. Editing modes pass the
                // index counted among previewable items only, which getPositionInPhoto works out.
                if (mShowMode == InspectShowMode.Detail) {
                    mLbAttachment.previewWebPhoto(position);
                } else {
                    mLbAttachment.previewEditPhoto(getPositionInPhoto(mLbAttachment, position));
                }
                break;

            // 文档
            case 2:
            {
                if (attachment.source instanceof AddAttachBaseAdapter.BvDocInfo) {
                    AddAttachBaseAdapter.BvDocInfo docInfo = (AddAttachBaseAdapter.BvDocInfo) attachment.source;
                    // Documents open through the located BimService; when none is registered, the
                    // tap does nothing.
                    IBimService cacheService = ServiceLocator.getBimService();
                    if (cacheService != null) {
                        cacheService.openDocInfo(docInfo);
                    }
                }
            }
            break;

            case 4:
                //跳转到视频播放
                if(!TextUtils.isEmpty(attachment.path)){
                    // Casts the context to Activity, so the view must live in an Activity context
                    // to play video; a missing path shows a toast instead.
                    PreviewVideoActivity.enter((Activity) getContext(), attachment.path);
                }else {
                    Toast.makeText(getContext(),"视频文件异常",Toast.LENGTH_SHORT).show();
                }
                break;

            default:
                mLbAttachment.openFile(attachment.path);
                break;
        }
    }

    /**
     * Counts, up to and including the tapped position, the items the photo previewer also holds:
     * images and documents with docType 8. This gives the tapped item's zero-based index among
     * them. Example: for [doc docType 3, image, doc docType 8, image] and position 3, pos goes -1,
     * 0, 1, 2, so the result is 2.
     */
    protected int getPositionInPhoto(LBAttachmentView attachmentView, int position) {
        //在待编辑数组中，该图片位置
        int pos = -1;
        List<AttachmentItem> items = (List<AttachmentItem>) (List) attachmentView.getAttachment();
        // A position at or beyond the list size stops the loop at once; pos stays -1 and is
        // returned as 0.
        for(int i=0; i <= position && position<items.size(); i++) {
            if(items.get(i).type == 1) {
                pos++;
            }else if(items.get(i).type == 2 && ((AddAttachBaseAdapter.BvDocInfo)items.get(i).source).docType == 8) {
                pos++;
            }
        }

        return Math.max(0, pos);
    }

    /**
     * 选择安全等级
     */
    private void selectSecurityRank() {
        SecurityRankSelectDialog dialog = new SecurityRankSelectDialog.Builder(getContext())
                .setmOnClickItemListener(new SecurityRankSelectDialog.OnItemListener() {
                    @Override
                    public void onItemClick(int which) {
                        confirmSecurityRank(which);
                    }
                }).create();

        dialog.show();

        // The window is sized after show(): a fixed 283dp width turned into pixels for the screen
        // density, and a wrap-content height.
        WindowManager.LayoutParams lp = dialog.getWindow().getAttributes();
        lp.width = DensityUtils.dp2px(getContext(), 283.0F);
        lp.height = WindowManager.LayoutParams.WRAP_CONTENT;
        dialog.getWindow().setAttributes(lp);
    }

    /**
     * 确定选中的安全等级
     */
    private void confirmSecurityRank(int which) {
        // which indexes three parallel arrays of rank values, names and icon ids, so it must lie
        // within their common length.
        mEditData.securityGrade = SecurityConstants.ADD_SECURITYINSPECT_SECURITYRANK_TYPES_VALUES[which];
        mSecurityRankTv.setText(SecurityConstants.ADD_SECURITYINSPECT_SECURITYRANK_TYPES_NAME[which]);
        setTvLeftDrawable(mSecurityRankTv, SecurityConstants.ADD_SECURITYINSPECT_SECURITYRANK_TYPES_RES_ID[which], true);
    }

    /**
     * 确定选中检查结果。合格或者不合格
     */
    private void confirmPassType(int passType) {
        // Steps run in this order: store the result, notify the host, update the slider and row
        // visibility, then reset the rank and requirement to suit the new result.
        mEditData.checkResult = passType;
        if(mOnEventListener != null) {
            mOnEventListener.onPassTypeSelect(passType);
        }
        updateInspectPass(passType);

        // Only modules with a security rank touch securityGrade. A pass stores 1 and clears the
        // label but leaves the left icon; the row is hidden by updateInspectPass anyway. A fail
        // resets to the first rank with its name and icon.
        if(DiffConfig.isHaveSecurityRank(mModuleType)) {
            if(passType == 0) {
                //合格
                mEditData.securityGrade = 1;
                mSecurityRankTv.setText("");
            }else {
                //不合格
                mEditData.securityGrade = SecurityConstants.ADD_SECURITYINSPECT_SECURITYRANK_TYPES_VALUES[0];
                mSecurityRankTv.setText(SecurityConstants.ADD_SECURITYINSPECT_SECURITYRANK_TYPES_NAME[0]);
                setTvLeftDrawable(mSecurityRankTv, SecurityConstants.ADD_SECURITYINSPECT_SECURITYRANK_TYPES_RES_ID[0], true);
            }

        }
        // A pass clears the requirement. The setText call then runs the requirement watcher, which
        // stores the empty text into reformRequest.
        if(passType == 0) {
            mEditData.reformRequest = null;
            mRectifyRequirementEt.setText("");
        }
    }

    private void updateInspectPass(int passType) {
        // Out-of-range values fall back to tab 1. Since isPass is then false, the requirement row,
        // and the rank row where the module has one, are shown.
        if(passType >= 0 && passType < SecurityConstants.ADD_SECURITYINSPECT_PASS_TYPES.length) {
            mInspectPassSv.setTabPos(passType);
        }else {
            mInspectPassSv.setTabPos(1);
        }
        boolean isPass = passType == 0;
        // The rank row appears only for modules with a security rank and only when the result is
        // not a pass. The requirement row appears whenever the result is not a pass.
        if(DiffConfig.isHaveSecurityRank(mModuleType)) {
            mSecurityRankLlyt.setVisibility(isPass ? View.GONE : View.VISIBLE);
        }else {
            mSecurityRankLlyt.setVisibility(View.GONE);
        }
        mRectifyRequirementLlyt.setVisibility(isPass ? View.GONE : View.VISIBLE);
    }


    private void setTvRightArrowShow(TextView tv, boolean isShow) {
        if(tv == null) {
            return;
        }
        Drawable drawable = null;
        if(isShow) {
            // setCompoundDrawables draws using the drawable's own bounds, so bounds are set to its
            // intrinsic size first; otherwise the arrow would have zero size.
            drawable = getResources().getDrawable(R.drawable.arrow_right_iv_selector);
            if(drawable != null) {
                drawable.setBounds(0, 0, drawable.getIntrinsicWidth(), drawable.getIntrinsicHeight());
            }
        }
        // Keeps the left, top and bottom drawables and replaces only the right one; a null
        // drawable removes the arrow.
        tv.setCompoundDrawables(tv.getCompoundDrawables()[0],
                tv.getCompoundDrawables()[1],
                drawable,
                tv.getCompoundDrawables()[3]);
    }

    private void setTvLeftDrawable(TextView tv, int resId, boolean isShow) {
        if(tv == null) {
            return;
        }
        Drawable drawable = null;
        if(isShow) {
            // The resource id is only loaded when isShow is true, so callers that pass -1 with
            // isShow false never load it.
            drawable = getResources().getDrawable(resId);
            if(drawable != null) {
                drawable.setBounds(0, 0, drawable.getIntrinsicWidth(), drawable.getIntrinsicHeight());
            }
        }
        // Replaces only the left drawable and keeps the other three, so the right arrow set by
        // setTvRightArrowShow survives rank changes.
        tv.setCompoundDrawables(drawable,
                tv.getCompoundDrawables()[1],
                tv.getCompoundDrawables()[2],
                tv.getCompoundDrawables()[3]);
    }
}
