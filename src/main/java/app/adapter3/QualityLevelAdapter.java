/*
 * Shows finished quality statistics as a three-level expandable list, with one row layout per
 * level chosen by item type 0, 1 or 2. convert casts each item to the QualityEntity level class
 * that matches its type. It then fills in the name, total, fsCount and ctFsCount. The arrow shows
 * either the expanded state or whether the row has fs records, depending on the level.
 */
package app.adapter3;

import android.view.View;

import com.chad.library2.adapter.base.BaseViewHolder;
import com.chad.library2.adapter.base.entity.MultiItemEntity;
import com.chad.library2.adapter.base.BaseMultiItemQuickAdapter;
import com.selroria.bimview4phone.R;
import com.selroria.bimview4phone.events.QualityEntity;

import java.util.List;

/**
 * 已完成质量统计的三级列表适配器
 */
public class QualityLevelAdapter extends BaseMultiItemQuickAdapter<MultiItemEntity> {

    /**
     * The ids 0, 1 and 2 must match what each QualityEntity level returns from getItemType, or
     * convert casts to the wrong class.
     */
    public QualityLevelAdapter(List<MultiItemEntity> data) {
        super(data);
        addItemType(0, R.layout.listitem_finished_quality_level1);
        addItemType(1, R.layout.listitem_finished_quality_level2);
        addItemType(2, R.layout.listitem_finished_quality_level3);
    }

    @Override
    protected void convert(BaseViewHolder helper, MultiItemEntity item) {
        // An item type other than 0, 1 or 2 matches no case, and its row is left as it was
        // inflated or recycled.
        switch (item.getItemType()) {
            case 0:
                // This cast needs type 0 to be produced only by QuantityLevel1; any other class
                // reporting type 0 throws ClassCastException.
                QualityEntity.QuantityLevel1 quantityLevel1 = (QualityEntity.QuantityLevel1) item;
                // The counts are turned into strings before they are shown; the arrow points up
                // while the level-1 group is expanded and down while it is collapsed.
                helper.setText(R.id.tv_finished_quality_item_level1_name, quantityLevel1.name)
                        .setText(R.id.tv_finished_quality_item_level1_total, String.valueOf(quantityLevel1.total))
                        .setText(R.id.tv_finished_quality_item_level1_fscount, String.valueOf(quantityLevel1.fsCount))
                        .setText(R.id.tv_finished_quality_item_level1_ctfscount, String.valueOf(quantityLevel1.ctFsCount))
                        .setImageResource(R.id.iv_arrow_level1, quantityLevel1.isExpanded() ? R.drawable.arrow_up_purple_r : R.drawable.arrow_down_purple_r);
                break;
            case 1:
                QualityEntity.QuantityLevel2 quantityLevel2 = (QualityEntity.QuantityLevel2) item;
                helper.setText(R.id.tv_finished_quality_item_level2_name, quantityLevel2.name)
                        .setText(R.id.tv_finished_quality_item_level2_total, String.valueOf(quantityLevel2.total))
                        .setText(R.id.tv_finished_quality_item_level2_fscount, String.valueOf(quantityLevel2.fsCount))
                        .setText(R.id.tv_finished_quality_item_level2_ctfscount, String.valueOf(quantityLevel2.ctFsCount));
                // A level-2 row with children always shows an up or down expand arrow. Without
                // children it shows a right arrow only when fsCount is above 0. INVISIBLE keeps
                // the arrow's space, so the row's columns stay in place.
                if (quantityLevel2.hasSubItem()) {
                    helper.setImageResource(R.id.iv_arrow_level2, quantityLevel2.isExpanded() ? R.drawable.arrow_up_purple_r : R.drawable.arrow_down_purple_r);
                    helper.setVisibility(R.id.iv_arrow_level2, View.VISIBLE);
                } else {
                    helper.setImageResource(R.id.iv_arrow_level2, R.drawable.arrow_right_purple);
                    helper.setVisibility(R.id.iv_arrow_level2, quantityLevel2.fsCount > 0 ? View.VISIBLE : View.INVISIBLE);
                }
                break;
            case 2:
                // Level-3 rows never expand; their arrow only marks fsCount above 0, and INVISIBLE
                // keeps the layout from shifting.
                QualityEntity.QuantityLevel3 quantityLevel3 = (QualityEntity.QuantityLevel3) item;
                helper.setText(R.id.tv_finished_quality_item_level3_name, quantityLevel3.name)
                        .setText(R.id.tv_finished_quality_item_level3_total, String.valueOf(quantityLevel3.total))
                        .setText(R.id.tv_finished_quality_item_level3_fscount, String.valueOf(quantityLevel3.fsCount))
                        .setText(R.id.tv_finished_quality_item_level3_ctfscount, String.valueOf(quantityLevel3.ctFsCount))
                        .setVisibility(R.id.iv_arrow_level3, quantityLevel3.fsCount > 0 ? View.VISIBLE : View.INVISIBLE);
                break;
        }
    }
}
