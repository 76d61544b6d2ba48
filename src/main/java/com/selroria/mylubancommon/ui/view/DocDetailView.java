/*
 * Shows a document's properties in a panel that slides in from the right over a host
 * RelativeLayout. show() inflates a separate container, fills it from the DocDetailInfo given to
 * the constructor and adds it to the parent. hide() slides the panel out, removes it and notifies
 * OnAnimEndListener. The container field also serves as the shown state: while it is non-null,
 * show() does nothing, and after hide() finishes it is null again, so the next show() rebuilds
 * everything. The setShow* flags are read only while binding, so they must be set before show().
 */
package com.selroria.mylubancommon.ui.view;

import org.aspectj.runtime.reflect.Factory;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.animation.ObjectAnimator;
import android.content.Context;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.selroria.flowlayout.FlowLayout;
import com.selroria.flowlayout.TagAdapter;
import com.selroria.flowlayout.TagFlowLayout;
import com.selroria.mylubancommon.R;
import com.selroria.mylubancommon.events.GetProjDocEvent;
import com.selroria.mylubancommon.events.PdsDocEvent;
import com.selroria.mylubancommon.network.projdoc.download.DownloadRecord;

import app.storage.StorageHelper;
import app.util.DateUtils;
import app.util.ProjDocUtils;
import util.CollectionUtils;
import app.util2.DensityUtils;
import app.util2.FileUtils;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

import org.aspectj.lang.JoinPoint;

/**
 * <pre>
 * Summary      : 文件属性
 * </pre>
 */
public class DocDetailView extends LinearLayout {
    private TextView docNameTv;
    private TextView modifyUserTv;
    private TextView modifyTimeTv;
    private TextView docSizeTv;
    private TextView relTypeTv;
    private TextView projNameTv;
    private TextView weaveTimeTv;
    private TagFlowLayout tagFlowLayout;
    private TextView fileStatusTv;
    private RelativeLayout parentLayout;
    private RelativeLayout docContainer;
    private LinearLayout filterMainLayout;
    private LinearLayout relTypeLayout;
    private LinearLayout weaveTimeLayout;
    private LinearLayout tagsLayout;
    private TextView noLabelTv;
    private View coverView;
    /**
     * Source data bound on every show(); the same object is kept for the view's lifetime.
     */
    private PdsDocEvent.DocDetailInfo docInfo;
    private OnAnimEndListener animEndListener;
    /**
     * Becomes true as soon as show() starts the slide-in, and returns to false only when the
     * slide-out ends.
     */
    private boolean shown = false;
    /**
     * While this is true, hide() returns without doing anything, so repeated taps cannot start
     * overlapping animations.
     */
    private boolean animating = false;
    private boolean showTags = true;
    private boolean showWeaveTime = true;
    private boolean showRelType = true;
    private Context context;
    private LayoutInflater inflater;

    /**
     * Nothing is inflated here; show() builds the views lazily. This LinearLayout itself is never
     * added to parent; the inflated container is added instead.
     */
    public DocDetailView(Context context, RelativeLayout parent, PdsDocEvent.DocDetailInfo docInfo) {
        super(context);
        this.context = context;
        parentLayout = parent;
        inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        this.docInfo = docInfo;
    }

    /**
     * 显示文档详情界面，返回是否已显示
     */
    public boolean show() {
        // Returns true without rebuilding if the panel is already on screen, including during its
        // slide-in.
        if (docContainer == null) {
            inflateViews();
            bindData(docInfo);
            showWithAnimation();
            shown = true;
        }
        return shown;
    }

    public void setShowTags(boolean showTags) {
        this.showTags = showTags;
    }

    private void showWithAnimation() {
        parentLayout.addView(docContainer);
        // Measures with UNSPECIFIED specs because the panel is not laid out yet and getWidth would
        // still be 0; the measured width becomes the start offset.
        int w = View.MeasureSpec.makeMeasureSpec(0, View.MeasureSpec.UNSPECIFIED);
        int h = View.MeasureSpec.makeMeasureSpec(0, View.MeasureSpec.UNSPECIFIED);
        filterMainLayout.measure(w, h);
        int width = filterMainLayout.getMeasuredWidth();

        // Slides the panel from fully off the right edge to its final place over 300 ms; e.g. a
        // measured width of 900 px runs translationX from 900 to 0.
        ObjectAnimator transYAni = ObjectAnimator.ofFloat(filterMainLayout, "translationX", width, 0);
        transYAni.setDuration(300);
        transYAni.addListener(new AnimatorListenerAdapter() {
            @Override
            public void onAnimationStart(Animator animation) {
                animating = true;
            }

            @Override
            public void onAnimationEnd(Animator animation) {
                // The cover was disabled at inflate time, so taps on it cannot call hide() until
                // the slide-in ends.
                coverView.setEnabled(true);
                animating = false;
            }
        });
        transYAni.start();
    }

    public void hide() {
        if (docContainer == null || animating) {
            return;
        }
        // Disabled at once so further taps on the cover are ignored while the panel slides out.
        coverView.setEnabled(false);
        // Uses the laid-out width here, since the panel is already on screen.
        ObjectAnimator transYAni = ObjectAnimator.ofFloat(filterMainLayout, "translationX", 0, filterMainLayout.getWidth());
        transYAni.setDuration(300);
        transYAni.addListener(new AnimatorListenerAdapter() {
            @Override
            public void onAnimationStart(Animator animation) {
                animating = true;
            }

            @Override
            public void onAnimationEnd(Animator animation) {
                parentLayout.removeView(docContainer);
                // Clearing the container lets the next show() inflate and bind again.
                docContainer = null;
                shown = false;
                if (animEndListener != null) {
                    animEndListener.onAnimEnd();
                }
            }
        });
        transYAni.start();
    }

    public void setShowWeaveTime(boolean showWeaveTime) {
        this.showWeaveTime = showWeaveTime;
    }

    public void setShowRelType(boolean showRelType) {
        this.showRelType = showRelType;
    }

    public void setAnimaEndListener(OnAnimEndListener animaEnd) {
        animEndListener = animaEnd;
    }

    private void inflateViews() {
        // Inflated without a parent; showWithAnimation adds it to parentLayout.
        docContainer = (RelativeLayout) inflater.inflate(R.layout.rlyt_doc_detail, null);
        filterMainLayout = (LinearLayout) docContainer.findViewById(R.id.filter_doc_main_layout);
        RelativeLayout.LayoutParams lp = new RelativeLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
        // The left margin is 48 dp minus 10 dp, and the top and bottom margins are the status bar
        // height minus 10 dp. E.g. at density 3 with a 72 px status bar, this gives 114 px left
        // and 42 px top and bottom.
        lp.setMargins(DensityUtils.dp2px(context, 48) - DensityUtils.dp2px(context, 10), DensityUtils.getStatusBarHeight(context) - DensityUtils.dp2px(context, 10), 0, DensityUtils.getStatusBarHeight(context) - DensityUtils.dp2px(context, 10));
        filterMainLayout.setLayoutParams(lp);

        coverView = docContainer.findViewById(R.id.v_cover_filter);
        coverView.setEnabled(false);
        docNameTv = (TextView) docContainer.findViewById(R.id.doc_name_txt);
        modifyUserTv = (TextView) docContainer.findViewById(R.id.modify_user_txt);
        modifyTimeTv = (TextView) docContainer.findViewById(R.id.modify_time_txt);
        docSizeTv = (TextView) docContainer.findViewById(R.id.doc_size_txt);
        relTypeTv = (TextView) docContainer.findViewById(R.id.rel_type_txt);
        projNameTv = (TextView) docContainer.findViewById(R.id.tv_proj_name);
        weaveTimeTv = (TextView) docContainer.findViewById(R.id.bianzhi_time_txt);
        tagFlowLayout = (TagFlowLayout) docContainer.findViewById(R.id.doc_tags_flowview);
        fileStatusTv = (TextView) docContainer.findViewById(R.id.file_status_txt);
        noLabelTv = (TextView) docContainer.findViewById(R.id.no_label_tv);
        tagsLayout = (LinearLayout) docContainer.findViewById(R.id.lnly_tags);
        relTypeLayout = (LinearLayout) docContainer.findViewById(R.id.lnly_rel_type);
        weaveTimeLayout = (LinearLayout) docContainer.findViewById(R.id.llyt_weavetime);
    }

    private boolean bindData(PdsDocEvent.DocDetailInfo detailDocInfo) {
        // With no info, nothing is bound and the cover gets no click handler.
        if (detailDocInfo == null) {
            return false;
        }

        coverView.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                hide();
            }
        });

        bindTags(detailDocInfo);

        docNameTv.setText(detailDocInfo.docName);
        if (showWeaveTime) {
            weaveTimeTv.setText(DateUtils.formatDateOrTime(detailDocInfo.weaveTime, true));
        } else {
            weaveTimeLayout.setVisibility(View.GONE);
        }
        modifyUserTv.setText(detailDocInfo.updater);
        modifyTimeTv.setText(DateUtils.formatDateOrTime(detailDocInfo.updateTime, true));
        docSizeTv.setText(FileUtils.formatSize(docInfo.fileSize));
        String relTypeStr = getRelTypeText(detailDocInfo);
        if (showRelType) {
            // Appends 相关 only when there is a label, so an unknown type leaves the field empty.
            relTypeTv.setText(TextUtils.isEmpty(relTypeStr) ? "" : relTypeStr + "相关");
        } else {
            relTypeLayout.setVisibility(View.GONE);
        }
        fileStatusTv.setText(getFileStatusText(docInfo));
        TextView relTypeValue = (TextView) docContainer.findViewById(R.id.rel_type_value);
        String relNameStr = getRelNodeName(detailDocInfo);
        // Label for the node-name row; when getRelNodeName returns an empty string, the label is
        // just 名称.
        relTypeValue.setText(relNameStr + "名称");
        projNameTv.setText(detailDocInfo.nodeName);

        LinearLayout handleGroupLly = (LinearLayout) docContainer.findViewById(R.id.lnly_handlegroup_name);
        // Rel type 5 also shows relName in the handle-group row; every other type hides that row.
        if (detailDocInfo.relType == 5) {
            TextView handleGroupName = (TextView) docContainer.findViewById(R.id.tv_handle_group_value);
            handleGroupName.setText(detailDocInfo.relName);
            handleGroupLly.setVisibility(View.VISIBLE);
        } else {
            handleGroupLly.setVisibility(View.GONE);
        }
        return true;
    }

    /**
     * Rel type 1 maps nodeType 1 to 5 to a node label and gives an empty string for a null or
     * other nodeType; every other rel type gives 工程.
     */
    private String getRelNodeName(PdsDocEvent.DocDetailInfo detailInfo) {
        if (detailInfo.relType == 1) {
            if (detailInfo.nodeType == null) {
                return "";
            }
            switch (detailInfo.nodeType) {
                case 1:
                    return "项目部";
                case 2:
                    return "单位";
                case 3:
                    return "单项";
                case 4:
                    return "标段";
                case 5:
                    return "工程";
            }
        } else {
            return "工程";
        }
        return "";
    }

    /**
     * Rel type 1 uses the same nodeType labels as getRelNodeName. Types 2 to 5 have fixed labels,
     * and any other type returns an empty string.
     */
    private String getRelTypeText(PdsDocEvent.DocDetailInfo detailInfo) {
        if (detailInfo.relType == 1) {    // 返回具体项目节点名
            if (detailInfo.nodeType == null) {
                return "";
            }
            switch (detailInfo.nodeType) {
                case 1:
                    return "项目部";
                case 2:
                    return "单位";
                case 3:
                    return "单项";
                case 4:
                    return "标段";
                case 5:
                    return "工程";
            }
        } else if (detailInfo.relType == 2) { // 图上构件
            return "图上构件";
        } else if (detailInfo.relType == 3) { // 构件类别
            return "构件类别";
        } else if (detailInfo.relType == 4) { // 构件属性
            return "构件属性";
        } else if (detailInfo.relType == 5) { // 构件组
            return "构件组";
        }
        return "";
    }

    private void bindTags(PdsDocEvent.DocDetailInfo detailDocInfo) {
        // When tags are turned off, the whole tag row is GONE. When they are on and there is
        // nothing to list, the flow is set INVISIBLE and a placeholder is shown.
        if (showTags) {
            tagsLayout.setVisibility(View.VISIBLE);
            if (detailDocInfo == null || CollectionUtils.isEmpty(detailDocInfo.tagInfoList)) {
                tagFlowLayout.setVisibility(View.INVISIBLE);
                noLabelTv.setVisibility(View.VISIBLE);
                return;
            }
            List<String> data = new ArrayList<>();
            // Null tags and tags with empty names are skipped, so a list holding only such entries
            // also ends up showing the placeholder.
            for (GetProjDocEvent.DocTag tag : detailDocInfo.tagInfoList) {
                if (tag != null) {
                    if (!TextUtils.isEmpty(tag.tagName)) {
                        data.add(tag.tagName);
                    }
                }
            }
            // ProjDocUtils.sortByLength sets the display order before the adapter is built.
            ProjDocUtils.sortByLength(data);
            final LayoutInflater mInflater = LayoutInflater.from(context);
            if (data.isEmpty()) {
                tagFlowLayout.setVisibility(View.INVISIBLE);
                noLabelTv.setVisibility(View.VISIBLE);
            }
            tagFlowLayout.setAdapter(new TagAdapter<String>(data) {

                @Override
                public View getView(FlowLayout parent, int position, String s) {
                    // Inflated against tagFlowLayout with attachToRoot false, so the layout params
                    // of tag_docdetail_content apply and the flow layout adds the view itself.
                    TextView tv = (TextView) mInflater.inflate(R.layout.tag_docdetail_content,
                            tagFlowLayout, false);
                    tv.setText(s);
                    return tv;
                }
            });
        } else {
            tagsLayout.setVisibility(View.GONE);
        }
    }

    public boolean isDetailShown() {
        return shown;
    }

    /**
     * With a docid, the label comes from the download record status, and a status not listed here
     * returns null. Without a docid, it checks whether the cached copy named by fileUuid exists.
     */
    private String getFileStatusText(PdsDocEvent.DocDetailInfo bvDocInfo) {
        if (bvDocInfo == null) {
            return "未知状态";
        } else {
            if (!TextUtils.isEmpty(bvDocInfo.docid)) { // 有 docid 时按下载记录判断状态
                DownloadRecord.PROJ_DOC_STATUS fileStatus = ProjDocUtils.getDocDownloadStatus(bvDocInfo.docid);
                if (fileStatus == DownloadRecord.PROJ_DOC_STATUS.UNKNOW) {
                    return "未知状态";
                } else if (fileStatus == DownloadRecord.PROJ_DOC_STATUS.FILE_EXIST) {
                    return "已下载";
                } else if (fileStatus == DownloadRecord.PROJ_DOC_STATUS.FILE_ENABLE_DOWNLOAD) {
                    return "未下载";
                } else if (fileStatus == DownloadRecord.PROJ_DOC_STATUS.FILE_DOWNLOAD_ING) {
                    return "下载中";
                } else if (fileStatus == DownloadRecord.PROJ_DOC_STATUS.FILE_DOWNLOAD_STOP) {
                    return "下载暂停";
                } else if (fileStatus == DownloadRecord.PROJ_DOC_STATUS.FILE_DOWNLOAD_FAILD) {
                    return "下载失败";
                }
            } else {
                String cacheFilePath = getCachePath(bvDocInfo.fileUuid);
                if (FileUtils.isFileExists(cacheFilePath)) {
                    return "已下载";
                } else {
                    return "未下载";
                }
            }
            return null;
        }
    }

    /**
     * AspectJ static join-point descriptor, filled once by the static initializer below when the
     * class loads.
     */
    private static JoinPoint.StaticPart collectLogPoint;

    private static void initTracePoints() {
        // Factory.makeSJP records a method-execution join point whose signature is built from the
        // given modifier, name, declaring type, parameter and return type strings.
        final Factory factory = new Factory("ProDocDetailView.java", DocDetailView.class);
        collectLogPoint = factory.makeSJP("method-execution",
                factory.makeMethodSig("2", "collectLog",
                        "com.selroria.mylubancommon.ui.view.ProDocDetailView",
                        "int",
                        "ppid", "",
                        "void"),
                374);
    }

    static {
        initTracePoints();
    }

    /**
     * Called only after hide() has finished and removed the panel; show() does not call it.
     */
    public interface OnAnimEndListener {
        /**
         * 动画结束
         */
        public void onAnimEnd();
    }

    /**
     * Joins StorageHelper.getProjectFilePath() with the platform separator and the given name,
     * e.g. "abc" becomes <project dir>/abc; getFileStatusText passes fileUuid here.
     */
    public String getCachePath(String docId) {
        return StorageHelper.getProjectFilePath() + File.separator + docId;
    }

}
