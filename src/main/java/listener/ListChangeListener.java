package listener;

/**
 * list元素变化监听接口
 *
 */
public interface ListChangeListener {

    /**
     * 当列表中插入新元素时调用。
     * @param index  被插入元素的下标
     * @param count  被插入的元素个数
     */
    void onItemRangeInserted(int index, int count, int allItemCount);

    /**
     * 当两个元素被交换时调用
     * @param index1  被交换元素下标
     * @param index2  要交换的元素下标
     */
    void onItemRangeMoved( int index1, int index2, int count);

}
