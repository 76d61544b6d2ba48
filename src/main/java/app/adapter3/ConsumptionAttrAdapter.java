/*
 * Lists consumption attributes from a shared cache and lets the user search, edit and delete them.
 * The constructor fixes which cache list the adapter reads, chosen by the type index and by
 * elementType. Each call to filter rebuilds the shown list from that cache. convert draws each row
 * with the current keyword highlighted and passes the row's update and delete taps to the listener
 * set through setListener.
 */
package app.adapter3;

import android.content.Context;
import android.text.TextUtils;
import android.view.View;
import android.widget.TextView;

import adapter.AdapterViewHolder;
import adapter.MultiTypeAdapter;
import app.datacache.ConsumptionAttrCache;

import com.selroria.bimview4phone.R;
import com.selroria.bimview4phone.events.ConsumptionEntity;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

/**
 * @ClassName: ConsumptionAttrAdapter
 * @Description: 属性名称适配器
 */

public class ConsumptionAttrAdapter extends MultiTypeAdapter<ConsumptionEntity.ConsumptionAttr> {

  /**
   * Receives row actions; both methods get the attribute bound to the tapped row.
   */
  public interface AttrActionListener {
    void onUpdate(ConsumptionEntity.ConsumptionAttr consumptionAttr);

    void onDelete(ConsumptionEntity.ConsumptionAttr consumptionAttr);
  }

  private AttrActionListener listener;

  private String keyword;

  private int type;

  private String elementType;

  public ConsumptionAttrAdapter(Context context, int layoutResId,
      List<ConsumptionEntity.ConsumptionAttr> data, int type, String elementType) {
    super(context, layoutResId, data);
    this.type = type;
    this.elementType = elementType;
  }

  public void setListener(AttrActionListener listener) {
    this.listener = listener;
  }

  /**
   * Rebuilds the list from the cache rather than narrowing the current list, so widening a search
   * brings items back. A null or empty keyword restores the full cached list. Otherwise a copy is
   * filtered by case-insensitive substring, so keyword "Ab" keeps an attribute named "xabz". With
   * an elementType other than "名称" or "单位", an empty keyword leaves the data as it was, and a
   * non-empty one shows an empty list.
   */
  public void filter(String keyword) {
    if (TextUtils.isEmpty(keyword)) {
      // Stored as empty so that convert highlights nothing after a reset.
      this.keyword = "";
      if (elementType.equals("名称")) {
        replaceData(ConsumptionAttrCache.getInstance().type0Attrs.get(type));
      } else if (elementType.equals("单位")) {
        replaceData(ConsumptionAttrCache.getInstance().type1Attrs.get(type));
      }
    } else {
      this.keyword = keyword;
      // Filtering runs on a fresh copy, so removing entries never changes the cached list.
      List<ConsumptionEntity.ConsumptionAttr> attrList = new ArrayList<>();
      if (elementType.equals("名称")) {
        attrList.addAll(ConsumptionAttrCache.getInstance().type0Attrs.get(type));
      } else if (elementType.equals("单位")) {
        attrList.addAll(ConsumptionAttrCache.getInstance().type1Attrs.get(type));
      }

      Iterator<ConsumptionEntity.ConsumptionAttr> iterator = attrList.iterator();
      while (iterator.hasNext()) {
        ConsumptionEntity.ConsumptionAttr attr = iterator.next();
        if (!attr.attrName.toLowerCase().contains(keyword.toLowerCase())) {
          iterator.remove();
        }
      }
      replaceData(attrList);
    }
  }

  @Override
  protected void convert(AdapterViewHolder helper, final ConsumptionEntity.ConsumptionAttr attr) {
    // Uses the keyword saved by the last filter call, so the highlight matches the current result.
    helper.setHighlightText(R.id.tv_element_name, attr.attrName, keyword, "FF3F71");

    final TextView updateTv = (TextView) helper.getView(R.id.tv_element_update);
    // The listener is read at tap time, so one set after binding is still used; with none set, the
    // tap does nothing.
    updateTv.setOnClickListener(new View.OnClickListener() {
      @Override public void onClick(View v) {
        if (listener != null) {
          listener.onUpdate(attr);
        }
      }
    });

    final TextView deleteTv = (TextView) helper.getView(R.id.tv_element_delete);
    deleteTv.setOnClickListener(new View.OnClickListener() {
      @Override public void onClick(View v) {
        if (listener != null) {
          listener.onDelete(attr);
        }
      }
    });
  }
}
