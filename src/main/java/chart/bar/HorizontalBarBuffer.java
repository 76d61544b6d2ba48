/*
 * Fills the same buffer as BarBuffer, but for horizontal bars. An entry's x sets the vertical span
 * and values run along the horizontal axis, so left and right take the roles that top and bottom
 * have in vertical bars. Each rectangle is still written as left, top, right, bottom, and the
 * index resets at the end.
 */
package chart.bar;

import com.github.mikephil.charting.data.BarEntry;
import com.github.mikephil.charting.interfaces.datasets.IBarDataSet;

public class HorizontalBarBuffer extends BarBuffer {

    public HorizontalBarBuffer(int size, int dataSetCount, boolean containsStacks) {
        super(size, dataSetCount, containsStacks);
    }

    @Override
    public void feedBuffer(IBarDataSet dataProvider) {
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
                    float negY = -entry.getNegativeSum();
                    float yStart = 0f;

                    // fill the stack
                    for (int k = 0; k < vals.length; k++) {

                        float value = vals[k];

                        // There is no special case for zero here. A zero takes this branch and
                        // becomes a zero-width segment at the current positive end, so in {2, 0}
                        // it sits at 2.
                        if (value >= 0.0f) {
                            y = posY;
                            yStart = posY + value;
                            posY = yStart;
                        } else {
                            y = negY;
                            yStart = negY + Math.abs(value);
                            negY += Math.abs(value);
                        }

                        // bottom is x minus half the bar width and top is x plus half, so top is
                        // numerically larger: with x 4 and barWidth 1 they are 3.5 and 4.5.
                        float bottom = x - barWidthHalf;
                        float top = x + barWidthHalf;
                        float left, right;

                        // When not inverted, right takes the larger value; inverted puts it in
                        // left.
                        if (inverted) {
                            left = y >= yStart ? y : yStart;
                            right = y <= yStart ? y : yStart;
                        } else {
                            right = y >= yStart ? y : yStart;
                            left = y <= yStart ? y : yStart;
                        }

                        // multiply the height of the rect with the phase
                        right *= phaseY;
                        left *= phaseY;

                        addBar(left, top, right, bottom);
                    }

                } else {

                    float bottom = x - barWidthHalf;
                    float top = x + barWidthHalf;
                    float left, right;

                    if (inverted) {
                        left = y >= 0 ? y : 0;
                        right = y <= 0 ? y : 0;
                    } else {
                        right = y >= 0 ? y : 0;
                        left = y <= 0 ? y : 0;
                    }

                    // multiply the height of the rect with the phase
                    if (right > 0)
                        right *= phaseY;
                    else
                        left *= phaseY;

                    addBar(left, top, right, bottom);
                }
            }
        }

        reset();
    }
}
