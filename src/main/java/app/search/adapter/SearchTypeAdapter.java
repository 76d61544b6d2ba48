package app.search.adapter;

import com.chad.library2.adapter.base.e_2;
import com.chad.library2.adapter.base.h_2;
import com.selroria.libmodulebridge.R$id;
import com.selroria.libmodulebridge.events.ColligateSearchEvent;

import java.util.List;

/**
 * Single-layout list of search types; the caller's layout must contain tv_name.
 */
public class SearchTypeAdapter extends h_2<ColligateSearchEvent.SearchTypeItem> {

  public SearchTypeAdapter(int layoutResId,
      List<ColligateSearchEvent.SearchTypeItem> data) {
    super(layoutResId, data);
  }

  @Override
  protected void convert(e_2 helper,
      ColligateSearchEvent.SearchTypeItem item) {
    // A null item leaves the recycled row unchanged.
    if (item == null) return;
    helper.h(R$id.tv_name, item.typeName);
  }
}
