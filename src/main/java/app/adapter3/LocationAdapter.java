/*
 * Shows location rows with a name and an address, both marked with the search keyword, and hides
 * the address for items flagged isHead.
 */
package app.adapter3;

import android.view.View;

import com.chad.library2.adapter.base.BaseViewHolder;
import com.chad.library2.adapter.base.BaseQuickAdapter;
import com.selroria.bimview4phone.R;
import com.selroria.bimview4phone.events.PatrolLocationEntity;

import java.util.List;

public class LocationAdapter extends BaseQuickAdapter<PatrolLocationEntity.LocationInfo, BaseViewHolder> {

  private String keyword;

  public LocationAdapter(int layoutResId, List<PatrolLocationEntity.LocationInfo> data) {
    super(layoutResId, data);
  }

  @Override protected void convert(BaseViewHolder helper, PatrolLocationEntity.LocationInfo item) {
    // A null entry binds nothing, so that row keeps whatever its recycled view held.
    if (item == null) {
      return;
    }

    helper.setKeywordText(R.id.tv_locationName, item.locationName, keyword);
    helper.setKeywordText(R.id.tv_address, item.addressName, keyword);
    helper.setVisibility(R.id.tv_address, item.isHead ? View.GONE : View.VISIBLE);
  }

  /**
   * Only stores the key; rows use it on their next bind, so the list has to be refreshed to show
   * it.
   */
  public void setKeyword(String searchKey) {
    keyword = searchKey;
  }
}
