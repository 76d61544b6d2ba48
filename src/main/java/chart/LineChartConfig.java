package chart;

import android.graphics.drawable.Drawable;

import app.chart.DataHolder;
import app.chart.GroupCount;
import app.charts.ChartConfig;

import java.util.List;

/**
 * Settings of one trend line: its points (groupList), their extras (extraList), colour, fill and
 * which axis it follows. The points and extras are the ones LineChartHelper plots.
 */
public class LineChartConfig extends ChartConfig {

    public int color;
    public Drawable fillDrawable;

    public List<GroupCount> getGroupList() {
        return groups;
    }

    public void setGroupList(List<GroupCount> groupList) {
        this.groups = groupList;
    }

    public List<DataHolder> getExtraList() {
        return extras;
    }

    public void setExtraList(List<DataHolder> extraList) {
        this.extras = extraList;
    }
}
