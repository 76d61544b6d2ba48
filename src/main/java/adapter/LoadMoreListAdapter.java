/*
 * Base list adapter that shows a data list and, when hasFooter is set, one extra trailing row with
 * a centred spinner for loading more. View type 0 marks that footer row. getView sends the footer
 * to getLoadingView and every other row to the subclass's getViewHolder and convert. An optional
 * MultiItemTypeSupport supplies a view type per item; without it, data rows are type 1.
 */
package adapter;

import android.content.Context;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.FrameLayout;
import android.widget.ProgressBar;

import java.util.ArrayList;
import java.util.List;

/*
 *
 * 带底部加载视图的列表适配器
 * */
public abstract class LoadMoreListAdapter<T, H extends AdapterViewHolder> extends BaseAdapter{
     protected static final String TAG = LoadMoreListAdapter.class.getSimpleName();

    protected final Context context;

    protected final List<T> data;

    protected int layoutResId;
    protected boolean hasFooter = false; // 判断是否有底部.

    protected MultiItemTypeSupport<T> multiItemSupport; //多类列表支持.

    /*（构造函数，初始化数据）
     * */
public LoadMoreListAdapter(Context context, int layoutResId, List<T> data) {
        // The incoming list is copied, so later changes to the caller's list are not seen here;
        // null becomes an empty list.
        this.data = data == null ? new ArrayList<T>() : new ArrayList<T>(data);
        this.context = context;
        this.layoutResId = layoutResId;
        }

@Override
public int getCount() {
        //显示真实数据，如果有底部，则是在真实数据基础上拼上底部
        int count = hasFooter ? 1 : 0;
        //返回真实数据长度加底部
        return count + data.size();
        }

@Override
public T getItem(int position) {
        // Positions past the data, that is the footer row, yield null.
        if (position >= data.size()) {
            return null;
        } else {
        //返回所在位置对象
        return data.get(position);
        }
        }

@Override
public long getItemId(int position) {
        //返回所在位置
        return position;


        }

@Override
public int getViewTypeCount() {
        // One extra type is reserved for the footer. Without multi-type support, the two types are
        // footer 0 and item 1.
        if (multiItemSupport != null) {
                //返回不同类型+1的type
        return multiItemSupport.getViewTypeCount() + 1;
        }
        return 2;
        }

@Override
public int getItemViewType(int position) {
        if (hasFooter) {
        if (multiItemSupport != null) {//如果存在多类列表
                //存在多类型，获取子项View类型
        return position < data.size() ? multiItemSupport.getItemViewType2(position, data.get(position)) : 0;
        }
        } else if (multiItemSupport != null) {//如果存在多类列表
        // Without a footer, getCount equals data.size(), so position is within the data.
        return multiItemSupport.getItemViewType2(position, data.get(position));
        }
        //获取类型
        return position < data.size() ? 1 : 0;
        }

@Override
public View getView(int position, View convertView, ViewGroup parent) {
        //类型为0时显示底部加载视图
        if (getItemViewType(position) == 0) {

        return getLoadingView(convertView, parent);
        }
        //获取子项ViewHolder
        H helper = getViewHolder(position, convertView, parent);
        //该位置对象
        T item = getItem(position);
       //设置关联
        helper.setAssociatedObject(item);
        //绑定子项数据
        convert(helper, item);
        return helper.getConvertView();
        }

private View getLoadingView(View convertView, ViewGroup parent) {
        // ListView recycles views by view type, so a non-null convertView here is an earlier
        // footer view and is returned as it is.
        if (convertView == null) {
        //构造FrameLayout
        FrameLayout container = new FrameLayout(context);
        //设置前景中心
        container.setForegroundGravity(Gravity.CENTER);
        //使用ProgressBar构造顶层视图
        ProgressBar progress = new ProgressBar(context);
        //添加视图
        container.addView(progress, new FrameLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT,
                ViewGroup.LayoutParams.WRAP_CONTENT, Gravity.CENTER));
        //返回容器
        return container;
        }
        return convertView;
        }

/**
 * The footer row cannot be clicked or selected.
 */
@Override
public boolean isEnabled(int position) {
        //返回视图是否可用
        return position < data.size();
        }

/**
 * 添加数据.
 * @param elem 新增加数据源
 */
public void appendData(List<T> elem) {
        // elem must not be null, because addAll throws on null. The change is announced so the
        // list redraws.
        data.addAll(elem);
        notifyDataSetChanged();
        }

/**
 * 替换数据
 * @param elem 新数据源
 */
public void replaceData(List<T> elem) {
        // Clears and refills the same list object, so a reference obtained from getData stays
        // valid.
        data.clear();
        data.addAll(elem);
        notifyDataSetChanged();
        }

/**判断数据源是否为空.
 * @return 返回是否为空
 */
@Override
public boolean isEmpty() {
        return data.isEmpty();
        }

public int getDataCount() {
        return data.size();
        }

/**
 * @return 返回数据源
 */
public List<T> getData() {
        // Returns the internal list itself; edits made through it need a notifyDataSetChanged call
        // before they show.
        return data;
        }

// 子项视图构造方法
protected abstract H getViewHolder(int position, View convertView, ViewGroup parent);

// 子项视图抽象层方法
protected abstract void convert(H viewHolder, T item);
}
