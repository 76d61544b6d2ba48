/*
 * Binds one attention card per marker. The outer frame and the two count badges are tinted with
 * the marker's colour, while the inner card is reset to white. Each card shows the marker name,
 * the unhandled and newly added priority-1 counts, and labels that use the priority name held in
 * ProblemCache for key "1".
 */
package app.adapter2;

import android.graphics.Color;
import android.graphics.drawable.GradientDrawable;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.chad.library2.adapter.base.BaseViewHolder;
import com.chad.library2.adapter.base.BaseQuickAdapter;
import com.selroria.libboss.R;
import com.selroria.libboss.events.ProblemEntity;

import java.util.List;

import app.cache3.ProblemCache;

public class ProblemAttentionAdapter extends BaseQuickAdapter<ProblemEntity.ProblemAppendExtra, BaseViewHolder> {

    public ProblemAttentionAdapter(int layoutResId, List<ProblemEntity.ProblemAppendExtra> data) {
        super(layoutResId, data);
    }

    @Override
    protected void convert(BaseViewHolder helper, ProblemEntity.ProblemAppendExtra item) {
        // These backgrounds are cast to GradientDrawable and recoloured, so the item layout must
        // use shape drawables for these four views.
        RelativeLayout parentLayout = helper.getView(R.id.parent_attention_item);
        RelativeLayout cardLayout = helper.getView(R.id.card_attention_item);
        TextView countTextView = helper.getView(R.id.text_attention_first_count);
        TextView newCountTextView = helper.getView(R.id.text_attention_first_new);

        ((GradientDrawable) parentLayout.getBackground()).setColor(Color.parseColor(item.markerColor));
        ((GradientDrawable) cardLayout.getBackground()).setColor(Color.WHITE);
        ((GradientDrawable) countTextView.getBackground()).setColor(Color.parseColor(item.markerColor));
        ((GradientDrawable) newCountTextView.getBackground()).setColor(Color.parseColor(item.markerColor));
        // Counts are capped for display: 0 shows "暂无", 42 shows "42" and 1200 shows "999+".
        // markerColor must be a string Color.parseColor accepts, such as "#FF0000", or the bind
        // throws IllegalArgumentException.
        helper.setText(R.id.text_attention_item, item.markerName)
                .setText(R.id.text_attention_first_count, item.priority1Count == 0 ? "暂无" : item.priority1Count > 999 ? "999+" : String.valueOf(item.priority1Count))
                .setText(R.id.text_attention_first_new, item.priority1Append == 0 ? "暂无" : item.priority1Append > 999 ? "999+" : String.valueOf(item.priority1Append))
                .setText(R.id.text_attention_first_count_describe, "未处理" + "（" + ProblemCache.getInstance().getPrimaryNameByKey("1") + "）")
                .setText(R.id.text_attention_first_new_describe, "新增" + "（" + ProblemCache.getInstance().getPrimaryNameByKey("1") + "）");
    }
}
