/*
 * Mutable box for one untyped value, which is null when built empty.
 */
package app.chart;

public class DataHolder {
    public Object data;

    public DataHolder() {
    }

    public DataHolder(Object data) {
        this.data = data;
    }
}
