/*
 * Serves a fixed array to a wheel, using each element's toString() as its text and null for
 * indexes outside the array; the maximum length is whatever the constructor received.
 */
package datepicker;

public class ArrayWheelAdapter<T> implements WheelAdapter {

    private T[] items;
    private int length;

    public ArrayWheelAdapter(T[] items, int length) {
        this.items = items;
        this.length = length;
    }

    @Override
    public String getItem(int index) {
        if (index >= 0 && index < items.length) {
            return items[index].toString();
        }
        return null;
    }

    @Override
    public int getItemsCount() {
        return items.length;
    }

    @Override
    public int getMaximumLength() {
        return length;
    }
}
