/*
 * Binds the header and data rows of a sectioned overview list from OverviewAdapterData items,
 * where item.flag selects the header variant and which taps are wired. A header with flag 1 shows
 * fixed month, season and year labels for output value; any other header shows rectification
 * counts, with labels looked up in the first entry of groups. Data rows show a title and three
 * values, shrink their text so it fits a quarter of the screen width, and forward taps to the
 * OverviewListener. The two detail taps also log through BossGroupLogAspect, using a join point
 * static part that the static initializer builds once.
 */
package app.adapter2;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.text.TextPaint;
import android.util.TypedValue;
import android.view.View;
import android.widget.TextView;

import app.report.log.ReportLogService;
import app.util2.DensityUtils;
import boss.logaspect.BossGroupLogAspect;
import com.chad.library2.adapter.base.BaseViewHolder;
import com.chad.library2.adapter.base.BaseSectionQuickAdapter;
import com.selroria.libboss.R;
import com.selroria.libboss.events.OverviewAdapterData;
import com.selroria.libboss.events.OverviewDataParam;
import com.selroria.libboss.events.ProblemEntity;
import com.selroria.libboss.ui.view.TextLengthComparator;
import com.selroria.lubanmobile.ui.activity.BaseActivity;
import org.aspectj.lang.JoinPoint;
import org.aspectj.runtime.reflect.Factory;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

public class OverviewAdapter extends BaseSectionQuickAdapter<OverviewAdapterData> {

    /**
     * Filled once by the static initializer and reused by every collectLog call to build a fresh
     * JoinPoint.
     */
    private static JoinPoint.StaticPart joinPointSignature = null;
    /**
     * Click handlers call this without a null check, so setListener must run before any header or
     * cell can be tapped.
     */
    private OverviewListener listener;

    public void setListener(OverviewListener listen) {
        this.listener = listen;
    }

    static {
        // Runs at class load, so joinPointSignature is set before any instance can reach
        // collectLog.
        initJoinPointStaticPart();
    }

    public OverviewAdapter(int layoutResId, int sectionHeadResId, List<OverviewAdapterData> data) {
        super(layoutResId, sectionHeadResId, data);
    }

    /**
     * Starts as an empty list. setGroups may replace it with null, which getItemName treats the
     * same as empty.
     */
    private List<ProblemEntity.DynamicGroup> groups = new ArrayList<>();

    @Override
    protected void convertHead(BaseViewHolder helper, OverviewAdapterData item) {
        // The spacer above a header is hidden only for the row at adapter position 0, so the first
        // section has no top gap.
        helper.setVisibility(R.id.view_top, helper.getLayoutPosition() == 0 ? View.GONE : View.VISIBLE);
        if (item.flag == 1) {//产值
            final TextView monthTv = (TextView) helper.getView(R.id.month_tv);
            final TextView seasonTv = (TextView) helper.getView(R.id.season_tv);
            final TextView yearTv = (TextView) helper.getView(R.id.year_tv);
            final TextView continueIm = (TextView) helper.getView(R.id.continue_im);
            monthTv.setText("本月");
            seasonTv.setText("本季");
            yearTv.setText("本年");
            helper.setText(R.id.title_tv, " 产值");
            helper.setText(R.id.unit_tv, "（万元）");

            // Month, season and year send range codes 2, 4 and 6. The same codes are used for flag
            // 3 data cells in convert.
            monthTv.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    listener.onRangeSelected(2);
                }
            });

            seasonTv.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    listener.onRangeSelected(4);
                }
            });

            yearTv.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    listener.onRangeSelected(6);
                }
            });
            continueIm.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    // -1 is the code for opening the full output detail rather than one range. It
                    // is reported before the tap is logged.
                    listener.onRangeSelected(-1);
                    collectLog(ReportLogService.ReportGroup.SPECTACULARS.getLabel(),
                            ReportLogService.ReportOperation.OUTPUT_DETAIL.getLabel());
                }
            });
        } else {
            // Rectification header: its three columns reuse the month, season and year views, but
            // their texts come from the group items keyed "1", "2" and "3".
            BaseViewHolder headerHelper = helper.setText(R.id.title_tv, " 整改").setText(R.id.unit_tv, "（个）");
            headerHelper.setText(R.id.month_tv, getItemName("1"))
                    .setText(R.id.season_tv, getItemName("2"))
                    .setText(R.id.year_tv, getItemName("3"));
            setLevelDrawable((TextView) helper.getView(R.id.month_tv), R.drawable.ic_problem_level_one);
            setLevelDrawable((TextView) helper.getView(R.id.season_tv), R.drawable.ic_problem_level_two);
            setLevelDrawable((TextView) helper.getView(R.id.year_tv), R.drawable.ic_problem_level_three);
            helper.getView(R.id.continue_im).setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    listener.onRectify();
                    collectLog(ReportLogService.ReportGroup.SPECTACULARS.getLabel(),
                            ReportLogService.ReportOperation.RECTIFICATION_DETAIL.getLabel());
                }
            });
        }
    }

    @Override
    protected void convert(BaseViewHolder helper, final OverviewAdapterData item) {
        // Assumes item.t holds an OverviewCompData. Any other payload throws ClassCastException
        // while binding.
        helper.setText(R.id.company_name_tv, ((OverviewDataParam.OverviewCompData) item.t).titleName);
        final TextView firstTv = (TextView) helper.getView(R.id.month_data_tv);
        final TextView secondTv = (TextView) helper.getView(R.id.season_data_tv);
        final TextView thirdTv = (TextView) helper.getView(R.id.year_data_tv);

        firstTv.setText(((OverviewDataParam.OverviewCompData) item.t).itemDateOne);
        secondTv.setText(((OverviewDataParam.OverviewCompData) item.t).itemDateTwo);
        thirdTv.setText(((OverviewDataParam.OverviewCompData) item.t).itemDateThree);

        // Wraps the three value views so autoSizeTextViews can order them and shrink all three by
        // one measured text.
        List<TextLengthComparator> sortTextViews = new ArrayList<>();
        sortTextViews.add(new TextLengthComparator(firstTv));
        sortTextViews.add(new TextLengthComparator(secondTv));
        sortTextViews.add(new TextLengthComparator(thirdTv));

        // The cast covers only the subtraction, so the result is integer-divided by 4. For
        // example, a first value of 1080 minus a 50 dp conversion of 150 gives 930, and 930 / 4 =
        // 232 px per column.
        int width = (int) (DensityUtils.getScreenSize((BaseActivity) mContext).first - DensityUtils.dp2px(mContext, 50)) / 4;
        autoSizeTextViews(
                sortTextViews,
                width,
                15);

        // Flag 3 rows reuse the header range codes. Flag 4 rows send their proType with column
        // index 1 to 3. Other flags attach no listeners here.
        if (item.flag == 3) {
            firstTv.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    listener.onRangeSelected(2);
                }
            });

            secondTv.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    listener.onRangeSelected(4);
                }
            });

            thirdTv.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    listener.onRangeSelected(6);
                }
            });
        }

        if (item.flag == 4) {
            firstTv.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    listener.onProTypeSelected(((OverviewDataParam.OverviewCompData) item.t).proType, 1);
                }
            });

            secondTv.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    listener.onProTypeSelected(((OverviewDataParam.OverviewCompData) item.t).proType, 2);
                }
            });

            thirdTv.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    listener.onProTypeSelected(((OverviewDataParam.OverviewCompData) item.t).proType, 3);
                }
            });
        }
    }

    public static int getRateColor(String rate, Context context) {
        // Any value below zero, such as "-0.5", gets the negative color.
        // Non-numeric text throws NumberFormatException.
        double value=Double.parseDouble(rate);
        // Zero is not below zero, so "0" gets the positive color.
        if (value < 0) {
            return context.getResources().getColor(R.color.common_main_txt_select_color);
        } else {
            return context.getResources().getColor(R.color.positive_rate_color);
        }
    }

    /**
     * 百分比数值达到100时返回正向颜色, 否则返回默认颜色
     */
    public static int getProgressColor(String rate, Context context) {
        // Thousands separators are stripped and the last character is dropped before parsing. For
        // example, "1,050.5%" becomes "1050.5", which is at least 100 and so gets the positive
        // color. An empty string throws on substring.
        rate = rate.replace(",", "");
        float value = Float.parseFloat(rate.substring(0, rate.length() - 1));
        if (value >= 100) {
            return context.getResources().getColor(R.color.positive_rate_color);
        } else {
            return context.getResources().getColor(R.color.common_main_txt_select_color);
        }
    }

    private void setLevelDrawable(TextView textView, int resouceId) {
        Drawable drawable = mContext.getResources().getDrawable(resouceId);
        // setCompoundDrawables draws using the drawable's existing bounds, so bounds must be set
        // first or the icon would not show.
        drawable.setBounds(0, 0, drawable.getMinimumWidth(), drawable.getMinimumWidth());
        textView.setCompoundDrawables(drawable, null, null, null);
    }

    public void setGroups(List<ProblemEntity.DynamicGroup> groups) {
        this.groups = groups;
    }

    /**
     * Looks only in the first group's list. Returns "" when groups is null or empty, or when no
     * item key matches.
     */
    public String getItemName(String key) {
        if (groups == null || groups.isEmpty()) {
            return "";
        }
        for (ProblemEntity.DynamicItem item : groups.get(0).list) {
            if (key.equals(item.key)) {
                return item.name;
            }
        }
        return "";
    }

    /**
     * 使指定的一组TextView自动调整textSize, 使排序后第一个TextView的文本不超过最大宽度
     *
     * @param sortTextViews 需要自动调整textSize的TextView的比较器列表
     * @param maxWith       TextView显示文本的最大宽度, 会根据它自动调整textSize
     * @param defaultSize   textSize的默认值, 单位是sp
     */
    public static void autoSizeTextViews(List<TextLengthComparator> sortTextViews, int maxWith, int defaultSize) {
        for (int i = 0; i < sortTextViews.size(); i++) {
            // Every view is reset to the default sp size first, so a size shrunk by an earlier
            // call does not carry over.
            sortTextViews.get(i).textView.setTextSize(TypedValue.COMPLEX_UNIT_SP, defaultSize);
        }
        // 对TextView进行排序
        Collections.sort(sortTextViews);
        TextView minTextView = sortTextViews.get(0).textView;

        // A non-positive width skips shrinking, but the reset to the default size has already been
        // applied.
        if (maxWith <= 0) {
            return;
        }

        // 当排序后第一个TextView的文本宽度超过maxWith时, 逐步减小textSize直到不超过maxWith
        TextPaint textPaint = new TextPaint(minTextView.getPaint());
        // The paint copy reports size in pixels, so each loop step lowers it by 1 px without
        // touching the view itself.
        float size = textPaint.getTextSize();
        boolean isChange = false;
        // Only the first view after sorting is measured. Its fitting size is then given to all
        // three, so the row keeps one text size.
        while (textPaint.measureText(minTextView.getText().toString()) > maxWith) {
            size -= 1;
            textPaint.setTextSize(size);
            isChange = true;
        }

        // 如果textSize的默认值发生了变化, 就需要同步更新一组TextView的textSize
        if (isChange) {
            for (int i = 0; i < sortTextViews.size(); i++) {
                // Applied in COMPLEX_UNIT_PX because size was measured from the paint in pixels,
                // not sp.
                sortTextViews.get(i).textView.setTextSize(TypedValue.COMPLEX_UNIT_PX, size);
            }
        }
    }

    private void collectLog(String functionGroup, String function) {
        // The group and function labels are passed both as join point arguments and directly to
        // logAdviceD.
        JoinPoint joinPoint = Factory.makeJP(joinPointSignature, this, this, functionGroup, function);
        BossGroupLogAspect.getInstance().logAdviceD(joinPoint, functionGroup, function);
    }

    /**
     * index is 2, 4 or 6 for a range, or -1 for the output detail. onProTypeSelected gets a 1-to-3
     * column index.
     */
    public interface OverviewListener {

        void onRangeSelected(int index);

        void onRectify();

        void onProTypeSelected(int proType, int index);
    }

    private static void initJoinPointStaticPart() {
        Factory factory = new Factory("OverviewAdapter.java", OverviewAdapter.class);
        // Describes a "method-execution" join point for a method named collectAddLog taking two
        // Strings named functionGroup and function and returning void. collectLog builds every
        // logged join point from this.
        joinPointSignature = factory.makeSJP("method-execution", factory.
                makeMethodSig("2", "collectAddLog", "com.selroria.libboss.ui.adapter.OverviewAdapter", "java.lang.String:java.lang.String", "functionGroup:function", "", "void"), 262);
    }
}
