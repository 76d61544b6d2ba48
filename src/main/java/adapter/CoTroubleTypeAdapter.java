/*
 * Binds a two-level list of collaboration problems. Each item's type number picks one of two row
 * layouts: type rows show a name and an expand/collapse label, and content rows show text and a
 * description. setKeyword only stores the search string that highlight later marks in names and
 * contents, so the caller must redraw the rows before a new keyword shows.
 */
package adapter;

import android.graphics.Color;
import android.text.SpannableString;
import android.text.Spanned;
import android.text.TextUtils;
import android.text.style.ForegroundColorSpan;

import com.chad.library2.adapter.base.BaseMultiItemQuickAdapter;
import com.chad.library2.adapter.base.BaseViewHolder;
import com.chad.library2.adapter.base.entity.MultiItemEntity;
import com.selroria.bimview4phone.R;
import com.selroria.bimview4phone.events.CollaborationEvent;

import java.util.List;

/**
 * 协作问题库：类型 0 为问题类型（可展开），类型 1 为该类型下的问题内容；搜索关键字在文字中高亮。
 */
public class CoTroubleTypeAdapter extends BaseMultiItemQuickAdapter<MultiItemEntity> {

    private String keyword = "";

    public CoTroubleTypeAdapter(List<MultiItemEntity> data) {
        super(data);
        // Types 0 and 1 must match what getItemType returns for CoTroubleType and
        // CoTroubleContent, because convert casts on the same numbers.
        addItemType(0, R.layout.listitem_co_trouble_type);
        addItemType(1, R.layout.listitem_co_trouble_content);
    }

    public void setKeyword(String keyword) {
        this.keyword = keyword;
    }

    @Override
    protected void convert(BaseViewHolder helper, MultiItemEntity item) {
        switch (item.getItemType()) {
            case 0:
                CollaborationEvent.CoTroubleType type = (CollaborationEvent.CoTroubleType) item;
                helper.setText(R.id.tv_co_trouble_type, highlight(type.dangerTypeName));
                // The label reflects the entity's expanded state at the moment the row is bound.
                helper.setText(R.id.tv_co_trouble_type_arrow, type.isExpanded() ? "收起" : "展开");
                break;
            case 1:
                CollaborationEvent.CoTroubleContent content = (CollaborationEvent.CoTroubleContent) item;
                helper.setText(R.id.tv_co_trouble_content, highlight(content.content));
                helper.setText(R.id.tv_co_trouble_desc, content.description);
                break;
            default:
                break;
        }
    }

    /**
     * Returns the text unchanged when there is nothing to mark; otherwise only the first match is
     * colored, e.g. keyword "管" in "管道管件" marks index 0 to 1 and leaves the second "管" plain.
     */
    private CharSequence highlight(String text) {
        if (text == null || TextUtils.isEmpty(keyword) || !text.contains(keyword)) {
            return text;
        }
        SpannableString span = new SpannableString(text);
        int start = text.indexOf(keyword);
        span.setSpan(new ForegroundColorSpan(Color.parseColor("#3D7EFF")), start, start + keyword.length(),
                Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
        return span;
    }
}
