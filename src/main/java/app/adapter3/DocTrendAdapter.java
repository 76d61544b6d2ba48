/*
 * Binds document-upload activity entries to list rows. Each row shows the uploader's name with the
 * search keyword highlighted, a relative creation time, a sentence with the document count and
 * target node, a middle-ellipsized document name and an avatar. The keyword is stored by
 * setKeyword and read on every bind, so a new keyword shows only once rows are rebound. The
 * document-name text is filled in a posted task because it depends on the row's measured width.
 */
package app.adapter3;

import android.text.TextUtils;
import android.widget.ImageView;
import android.widget.TextView;

import com.chad.library2.adapter.base.BaseQuickAdapter;
import com.chad.library2.adapter.base.BaseViewHolder;
import com.selroria.bimview4phone.R;
import com.selroria.libmodulebridge.events.DocTrendEntity;
import com.nostra13.universalimageloader.core.DisplayImageOptions;

import java.util.Date;
import java.util.List;

import app.image.loader.AppImageCache;
import app.util.DateUtils;

public class DocTrendAdapter extends BaseQuickAdapter<DocTrendEntity.DocTrend, BaseViewHolder> {


    /**
     * Built once in the constructor with the same placeholder for loading and failure, and reused
     * for every avatar load.
     */
    private DisplayImageOptions imageOptions;
    private String keyword;

    public void setKeyword(String keyword) {
        this.keyword = keyword;
    }

    public DocTrendAdapter(int layoutResId, List<DocTrendEntity.DocTrend> data) {
        super(layoutResId, data);
        imageOptions = AppImageCache.buildOptionsWithCache(R.drawable.dyna_ph, R.drawable.dyna_ph);
    }

    @Override
    protected void convert(BaseViewHolder helper, final DocTrendEntity.DocTrend item) {

        helper.setKeywordText(R.id.tv_user_name, item.createUserRealName, keyword);
        // createTime is treated as epoch milliseconds, since it goes straight into the Date
        // constructor.
        helper.setText(R.id.tv_crea_time, DateUtils.RelativeTimeFormatter.relativeTimeText(new Date(item.createTime)));
        // Joins the count, the node-type suffix and the node name with no separator after the
        // suffix, e.g. 3 docs under a type-1 node named X give "上传了3份资料到 (项目)X"; docs must not be
        // null here or size() throws.
        helper.setText(R.id.tv_describe, "上传了" + item.docs.size() + "份资料到" + nodeTypeSuffix(item) + item.nodeName);
        final TextView doc_name_tv = helper.getView(R.id.doc_names);
        // Posted so it runs after layout, when getMeasuredWidth returns the real width instead of
        // zero for a freshly bound view.
        doc_name_tv.post(() -> ellipsizeDocName(item, doc_name_tv, helper));

        ImageView iv_user_images = helper.getView(R.id.iv_user_images);
        if (!TextUtils.isEmpty(item.avatar)) {
            AppImageCache.ImagePath imagePath = AppImageCache.getInstance().buildImagePath(item.avatarUuid, item.avatar);
            AppImageCache.getInstance().setFileNotExistResId(R.drawable.dyna_ph);
            AppImageCache.getInstance().displayPath(imagePath, iv_user_images, imageOptions);
        }
        else {
            iv_user_images.setImageResource(R.drawable.dyna_ph);
        }
    }

    /**
     * 资料文件名中间省略
     */
    private void ellipsizeDocName(DocTrendEntity.DocTrend item, TextView doc_name_tv, BaseViewHolder helper) {
        // Fits the name into the view width less 10 pixels, cutting from the middle so the start
        // and the extension stay visible.
        final CharSequence docName = TextUtils.ellipsize(item.docName,
                doc_name_tv.getPaint(),
                doc_name_tv.getMeasuredWidth() - 10,
                TextUtils.TruncateAt.MIDDLE);
        doc_name_tv.setText(docName);
        // The keyword is matched against the shortened text, so a keyword lying only in the
        // cut-out middle is not highlighted.
        helper.setKeywordText(R.id.doc_names, docName.toString(), keyword);
    }

    /**
     * Maps node type codes 1 to 5 to a label in parentheses with a leading space, e.g. 2 gives "
     * (单位)"; a null item, a null type or any other code gives an empty string.
     */
    private String nodeTypeSuffix(DocTrendEntity.DocTrend item) {
        if (item == null || item.nodeType == null) return "";
        String suffix = "";
        switch (item.nodeType.intValue()) {
            case 1:
                suffix += " (项目)";
                break;
            case 2:
                suffix += " (单位)";
                break;
            case 3:
                suffix += " (单项)";
                break;
            case 4:
                suffix += " (标段)";
                break;
            case 5:
                suffix += " (工程)";
                break;
            default:
                suffix += "";
                break;
        }
        return suffix;
    }
}
