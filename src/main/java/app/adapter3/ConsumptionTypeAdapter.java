/*
 * Binds each consumption type to a row showing its name and an icon chosen by that name.
 */
package app.adapter3;

import com.chad.library2.adapter.base.BaseViewHolder;
import com.chad.library2.adapter.base.BaseQuickAdapter;
import com.selroria.bimview4phone.R;
import com.selroria.bimview4phone.events.ConsumptionEntity;

import java.util.List;

/**
 * @ClassName: ConsumptionTypeAdapter
 * @Description: 选择消耗类型
 */

public class ConsumptionTypeAdapter extends BaseQuickAdapter<ConsumptionEntity.ConsumptionType, BaseViewHolder> {

  public ConsumptionTypeAdapter(int layoutResId, List<ConsumptionEntity.ConsumptionType> data) {
    super(layoutResId, data);
  }

  @Override
  protected void convert(BaseViewHolder helper, ConsumptionEntity.ConsumptionType item) {

    // Matches exact names. A name that matches no case leaves the icon the recycled row last
    // showed. A null name makes this String switch throw NullPointerException.
    switch (item.name) {
      case "人工":
        helper.setImageResource(R.id.iv_item_choose_consumption_type, R.drawable.consumption_type_artificial_ic);
        break;
      case "材料":
        helper.setImageResource(R.id.iv_item_choose_consumption_type, R.drawable.consumption_type_material_ic);
        break;
      case "机械（租赁）":
        helper.setImageResource(R.id.iv_item_choose_consumption_type,
            R.drawable.consumption_type_mechanical_leasing_ic);
        break;
      case "机械（折旧）":
        helper.setImageResource(R.id.iv_item_choose_consumption_type,
            R.drawable.consumption_type_mechanical_depreciation_ic);
        break;
    }

    // The text is set for every item, whether or not an icon matched.
    helper.setText(R.id.tv_item_choose_consumption_type, item.name);
  }
}
