/*
 * Lets an adapter choose a layout and a view type for each item by position.
 */
package adapter;

/*
 *
 * 多类列表支持，抽象定义接口
 * */
public interface MultiItemTypeSupport<T> {
    int getLayoutId(int position, T item);//获取子项布局

    int getViewTypeCount();//获取子项类型数量

    int getItemViewType2(int position, T item);//获取子项类型
}
