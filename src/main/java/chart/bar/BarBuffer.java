/*
 * Converts the entries of one bar data set into rectangles in ChartBuffer's shared array, four
 * floats per plain bar or per stack segment. phaseX limits how many entries are read and phaseY
 * scales heights, and inverted swaps which edge counts as top. Afterwards the write index returns
 * to 0, so the next feed overwrites from the start while the written rectangles stay in buffer.
 */
package chart.bar;

import com.github.mikephil.charting.data.BarEntry;
import com.github.mikephil.charting.interfaces.datasets.IBarDataSet;

public class BarBuffer extends ChartBuffer<IBarDataSet> {

    protected int dataSetIndex = 0;
    protected int dataSetCount = 1;
    protected boolean containsStacks = false;
    protected boolean inverted = false;
    protected float barWidth = 1f;

    public BarBuffer(int size, int dataSetCount, boolean containsStacks) {
        super(size);
        this.dataSetCount = dataSetCount;
        this.containsStacks = containsStacks;
    }

    public void setBarWidth(float barWidth) {
        this.barWidth = barWidth;
    }

    public void setDataSetIndex(int dataSetIndex) {
        this.dataSetIndex = dataSetIndex;
    }

    public void setInverted(boolean inverted) {
        this.inverted = inverted;
    }

    /**
     * Writes left, top, right, bottom in that order. The array must hold four floats per
     * rectangle, or this throws ArrayIndexOutOfBoundsException.
     */
    protected void addBar(float left, float top, float right, float bottom) {
        buffer[index++] = left;
        buffer[index++] = top;
        buffer[index++] = right;
        buffer[index++] = bottom;
    }

    public void feedBuffer(IBarDataSet dataProvider) {
        // size can be fractional and the loop rounds it up: 10 entries at phaseX 0.55 give 5.5, so
        // entries 0 to 5 are read. Null entries write nothing.
        float size = dataProvider.getEntryCount() * phaseX;
        float barWidthHalf = barWidth / 2f;

        for (int i = 0; i < size; i++) {
            BarEntry entry = dataProvider.getEntryForIndex(i);

            if (entry != null) {
                float x = entry.getX();
                float y = entry.getY();
                float[] vals = entry.getYVals();

                // stacked
                if (containsStacks && vals != null) {

                    float posY = 0f;
                    // Negative segments stack upward from the negation of entry.getNegativeSum() by their
                    // absolute values. Starting at -3, the values -1 and -2 give the spans -3..-2
                    // and -2..0.
                    float negY = -entry.getNegativeSum();
                    float yStart = 0f;

                    // fill the stack
                    for (int k = 0; k < vals.length; k++) {

                        float value = vals[k];

                        // A zero is handled here only while one side is still empty. In {2, 0}
                        // negY is 0, so the zero sits at 0. In {2, 0, -1} negY is -1 and posY is
                        // 2, so the zero falls to the next branch and becomes a zero-height bar at
                        // 2.
                        if (value == 0.0f && (posY == 0.0f || negY == 0.0f)) {
                            // zero value: a zero-height bar at the value itself
                            y = value;
                            yStart = y;
                        } else if (value >= 0.0f) {
                            // Positive segments stack upward from 0. For {3, -1, 2} the spans are
                            // 0..3, then -1..0 for the negative value, then 3..5.
                            y = posY;
                            yStart = posY + value;
                            posY = yStart;
                        } else {
                            y = negY;
                            yStart = negY + Math.abs(value);
                            negY += Math.abs(value);
                        }

                        float left = x - barWidthHalf;
                        float right = x + barWidthHalf;
                        float bottom, top;

                        // When not inverted, top takes the larger value and bottom the smaller;
                        // inverted swaps them.
                        if (inverted) {
                            bottom = y >= yStart ? y : yStart;
                            top = y <= yStart ? y : yStart;
                        } else {
                            top = y >= yStart ? y : yStart;
                            bottom = y <= yStart ? y : yStart;
                        }

                        // multiply the height of the rect with the phase
                        top *= phaseY;
                        bottom *= phaseY;

                        addBar(left, top, right, bottom);
                    }

                } else {

                    float left = x - barWidthHalf;
                    float right = x + barWidthHalf;
                    float bottom, top;

                    if (inverted) {
                        bottom = y >= 0 ? y : 0;
                        top = y <= 0 ? y : 0;
                    } else {
                        top = y >= 0 ? y : 0;
                        bottom = y <= 0 ? y : 0;
                    }

                    // multiply the height of the rect with the phase
                    if (top > 0)
                        top *= phaseY;
                    else
                        bottom *= phaseY;

                    addBar(left, top, right, bottom);
                }
            }
        }

        reset();
    }
}
