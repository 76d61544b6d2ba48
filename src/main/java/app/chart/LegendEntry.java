/*
 * Legend item for a custom chart legend that pairs a label with an int color. The public percent
 * and barWidth fields stay at zero until assigned.
 */
package app.chart;

/**
 * 说明：自定义带重合time点的图例组件时用到的自定义LegendEntry
 *
 */

public class LegendEntry {
    /**
     * 标签图例
     */
    public String labelText;
    /**
     * 标签图例颜色
     */
    public int legendColor;

    //该标签占圆环的百分比
    public double percent;
    //该环形对象占有柱状图宽度
    public float barWidth;

    public LegendEntry(String labelText, int legendColor) {
        this.labelText = labelText;
        this.legendColor = legendColor;
    }

}
