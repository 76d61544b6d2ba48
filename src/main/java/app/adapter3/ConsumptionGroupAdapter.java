/*
 * Backs an editable list of consumption groups, binding each ConsumptionCustomItem into a
 * ConsumptionView; the adapter's data list is the one store that rows, additions, deletions and
 * validation all read and change. Callers add rows with addConsumptionItem, check them with
 * validateItems, and only then convert them with buildConsumptionItems. A project must be set
 * before adding or validating, and swapping it through resetProjInfo clears each row's relation
 * data. Adds and deletes are reported through collectLog, which wraps the call in an AspectJ join
 * point for ConsumptionLogGroup.
 */
package app.adapter3;

import android.text.TextUtils;
import android.widget.Toast;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.chad.library2.adapter.base.BaseViewHolder;
import com.chad.library2.adapter.base.BaseQuickAdapter;
import com.selroria.bimview4phone.R;
import com.selroria.bimview4phone.events.ConsumptionEntity.ConsumptionCustomItem;
import com.selroria.bimview4phone.events.ConsumptionEntity.ConsumptionItem;
import com.selroria.bimview4phone.ui.view.ConsumptionView;
import com.selroria.mylubancommon.events.ProjInfo;

import org.aspectj.lang.JoinPoint;
import org.aspectj.runtime.internal.Conversions;
import org.aspectj.runtime.reflect.Factory;

import java.util.ArrayList;
import java.util.List;
import java.util.UUID;

import app.datacache.ConsumptionAttrCache;
import app.permission.ChatConstants;
import app.userlog.ConsumptionLogGroup;

public class ConsumptionGroupAdapter extends
                                     BaseQuickAdapter<ConsumptionCustomItem, BaseViewHolder> {

  /**
   * True in add mode: passed to every bound view, and in validateItems it makes an empty list an
   * error.
   */
  private final boolean addOrDetail;

  /**
   * Static join point describing collectLog's execution, built once in the static initializer and
   * reused by every collectLog call.
   */
  private static JoinPoint.StaticPart sLogJoinPoint;

  /**
   * Current project; while null, addConsumptionItem and validateItems stop with a toast, and
   * deletes skip logging.
   */
  private ProjInfo projInfo;

  static {
    initJoinPoints();
  }

  private static void initJoinPoints() {
    Factory joinPointFactory = new Factory("ConsumptionAdapter.java",
            ConsumptionGroupAdapter.class);
    sLogJoinPoint = joinPointFactory.makeSJP("method-execution",
        joinPointFactory
            .makeMethodSig("2", "collectLog",
                "com.selroria.bimview4phone.ui.adapter.ConsumptionAdapter", "long:java.lang" +
                    ".String", "ppid:function", "", "void"), 193);
  }

  public ConsumptionGroupAdapter(int layoutResId, List<ConsumptionCustomItem> data, ProjInfo projInfo,boolean addOrDetail) {
    super(layoutResId, data);
    this.projInfo = projInfo;
    this.addOrDetail=addOrDetail;
  }

  @Override
  protected void convert(BaseViewHolder helper,
      final ConsumptionCustomItem item) {

    final com.selroria.bimview4phone.ui.view.ConsumptionView cv_item =
        (ConsumptionView) helper.getView(R.id.cv_item);

    // Labels rows by raw layout position, which gives a 1-based count only when one row precedes
    // the data; the delete handler below relies on the same offset.
    cv_item.setGroupName("消耗量"+helper.getLayoutPosition());
    cv_item.setConsumptionCustomItem(item);
    cv_item.setProjInfo(projInfo);
    cv_item.setEditable(true);
    cv_item.setIsAdd(addOrDetail);
    cv_item.setOnConsumptionItemListener(new ConsumptionView.OnConsumptionItemListener() {
      @Override
      public void onDeleteConfirmed() {
        // Subtracts the one leading row to get the data index, e.g. layout position 1 maps to item
        // 0; the range check ignores positions outside the list.
        int position = helper.getLayoutPosition() - 1;
        List<ConsumptionCustomItem> consumptionList = getData();
        if (position >= 0 && position < consumptionList.size()) {
          consumptionList.remove(position);
          // Rebinds every row rather than just the removed one, so the position-based labels of
          // the rows below are renumbered.
          notifyDataSetChanged();
          if (projInfo != null) {
            collectLog(projInfo.ppid.intValue(), ChatConstants.ApproveAction.DELETE_GROUP_CONSUMPTION.getValue());
          }
        }
      }

      @Override
      public void onRelationRequested(ConsumptionView view) {

      }
    });
  }

  public void addConsumptionItem(int consumptionType, RecyclerView consumptionRv,
      LinearLayoutManager linearLayoutManager) {

    if (projInfo == null) {
      Toast.makeText(mContext, "请先选择一个工程", Toast.LENGTH_SHORT).show();
      return;
    }

    ConsumptionCustomItem item = new ConsumptionCustomItem();

    item.consumptionId = UUID.randomUUID().toString();

    // Defaults the name and unit to the first cached attribute of this type; when the cache has
    // none for the type, the field is left as the new item holds it.
    if (!ConsumptionAttrCache.getInstance().type0Attrs.get(consumptionType).isEmpty()) {
      item.consumptionName =
          ConsumptionAttrCache.getInstance().type0Attrs.get(consumptionType).get(0).attrName;
    }

    if (!ConsumptionAttrCache.getInstance().type1Attrs.get(consumptionType).isEmpty()) {
      item.consumptionUnit =
          ConsumptionAttrCache.getInstance().type1Attrs.get(consumptionType).get(0).attrName;
    }

    List<ConsumptionCustomItem> consumptionList = getData();
    consumptionList.add(item);
    // With one leading row, the appended item's layout position equals the new list size, e.g. the
    // third item sits at position 3.
    notifyItemInserted(consumptionList.size());
    // Jumps close to the end first so the smooth scroll only animates the last few rows: with 20
    // items and row 5 last visible, it jumps to 17 and then glides to 20.
    if (linearLayoutManager.findLastVisibleItemPosition() < consumptionList.size() - 3) {
      consumptionRv.scrollToPosition(consumptionList.size() - 3);
    }
    consumptionRv.smoothScrollToPosition(consumptionList.size());

    collectLog(projInfo.ppid.intValue(), ChatConstants.ApproveAction.ADD_GROUP_CONSUMPTION.getValue());
  }

  public boolean validateItems(RecyclerView recyclerView) {
    if (projInfo == null) {
      Toast.makeText(mContext, "请先选择一个工程", Toast.LENGTH_SHORT).show();
      return false;
    }

    List<ConsumptionCustomItem> items = getData();

    // Only add mode demands at least one group; in detail mode an empty list passes.
    if(addOrDetail){
      if (items==null || items.isEmpty()) {
        Toast.makeText(mContext,"至少添加一组消耗量",Toast.LENGTH_SHORT).show();
        return false;
      }
    }

    // i is the 1-based group number shown in messages and, given the one leading row, also the
    // layout position scrolled to; checks stop at the first failing field.
    int i = 1;
    if(items!=null){
      for (ConsumptionCustomItem item: items) {
        if (TextUtils.isEmpty(item.consumptionName)) {
          Toast.makeText(mContext, "消耗量" + i + "名称不能为空！", Toast.LENGTH_SHORT).show();
          recyclerView.scrollToPosition(i);
          return false;
        }

        if (TextUtils.isEmpty(item.consumptionUnit)) {
          Toast.makeText(mContext, "消耗量" + i + "单位不能为空！", Toast.LENGTH_SHORT).show();
          recyclerView.scrollToPosition(i);
          return false;
        }

        if (TextUtils.isEmpty(item.quantityStr)) {
          Toast.makeText(mContext, "消耗量" + i + "数量不能为空！", Toast.LENGTH_SHORT).show();
          recyclerView.scrollToPosition(i);
          return false;
        }

        if (projInfo != null) {
          // Projects of type 4 also need a related component, and a relateType of 0 counts as
          // none.
          if (projInfo.projType.equals(4) && item.relateType.intValue() == 0) {
              Toast.makeText(mContext, "消耗量" + i + "关联构件不能为空！", Toast.LENGTH_SHORT).show();
              recyclerView.scrollToPosition(i);
              return false;
          }
        }
        i += 1;
      }
    }

    return true;
  }

  /**
   * Expects validateItems to have passed; even then Double.valueOf throws NumberFormatException on
   * a quantity string it cannot parse. The reference model list is shared with the source item,
   * not copied.
   */
  public ArrayList<ConsumptionItem> buildConsumptionItems() {
    ArrayList<ConsumptionItem> items = new ArrayList<>();
    for (ConsumptionCustomItem cc : getData()) {
      ConsumptionItem item = new ConsumptionItem();
      item.consumptionName = cc.consumptionName;
      item.consumptionUnit = cc.consumptionUnit;
      item.quantity = Double.valueOf(cc.quantityStr);
      item.relateType = cc.relateType;
      item.projQdDimKey = cc.projQdDimKey;
      item.consumptionRefModelList = cc.consumptionRefModelList;
      items.add(item);
    }
    return items;
  }

  /**
   * Returns 0 both for an empty id and when no item matches, so 0 cannot tell a miss from the
   * first item.
   */
  public int indexOfConsumption(String consumptionId) {
    if (TextUtils.isEmpty(consumptionId)) {
      return 0;
    }
    int i = 0;
    for (ConsumptionCustomItem item: getData()) {
      if(item.consumptionId.equals(consumptionId)) {
        return i;
      }
      i += 1;
    }
    return 0;
  }

  /**
   * Relations belong to the previous project, so each row's relation type, key, model list and
   * formBak are cleared before all rows are rebound.
   */
  public void resetProjInfo(ProjInfo projInfo) {
    this.projInfo = projInfo;
    for (ConsumptionCustomItem item : getData()) {
      item.relateType = 0;
      item.projQdDimKey = null;
      item.consumptionRefModelList = null;
      item.formBak = null;
    }
    notifyDataSetChanged();
  }

  /**
   * Builds a join point with this adapter as both this and target and the boxed ppid and function
   * as arguments, then passes it with the raw values to ConsumptionLogGroup.
   */
  private void collectLog(long ppid, String function) {

    JoinPoint joinPoint = Factory
        .makeJP(sLogJoinPoint, this, this, Conversions.longObject(ppid), function);

    ConsumptionLogGroup.getInstance()
        .logConsumptionImport(joinPoint, ppid, function);
  }


}
