/*
 * Lists search types by name: each row shows the item's typeName in tv_name of the layout supplied
 * by the caller.
 */
package app.search.adapter;

import com.chad.library2.adapter.base.BaseViewHolder;
import com.chad.library2.adapter.base.BaseQuickAdapter;
import com.selroria.libmodulebridge.R;
import com.selroria.libmodulebridge.events.ColligateSearchEvent;

import java.util.List;

public class SearchTypeAdapter extends BaseQuickAdapter<ColligateSearchEvent.SearchTypeItem, BaseViewHolder> {

  public SearchTypeAdapter(int layoutResId,
      List<ColligateSearchEvent.SearchTypeItem> data) {
    super(layoutResId, data);
  }

  @Override
  protected void convert(BaseViewHolder helper,
      ColligateSearchEvent.SearchTypeItem item) {
    // A null item leaves the row unchanged; the layout passed to the constructor must contain
    // tv_name.
    if (item == null) return;
    helper.setText(R.id.tv_name, item.typeName);
  }
}
