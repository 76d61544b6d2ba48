/*
 * Binds a two-type list of output figures: type 1 is a summary row with total planned and actual
 * output, the completion rate and the signed gap between them, and type 2 is one row per node with
 * its planned and actual output, rate, a type icon and a drill-down control. Amounts arrive in
 * yuan and are shown divided by 10000. showSearchResult stores a keyword that highlights matches
 * in node names, and taps on a row's drill-down area go to the registered listener.
 */
package app.adapter2;

import android.text.TextUtils;
import android.view.View;
import android.widget.TextView;

import com.chad.library2.adapter.base.BaseViewHolder;
import com.chad.library2.adapter.base.BaseMultiItemQuickAdapter;
import com.selroria.libboss.R;
import com.selroria.libboss.events.SpecificOutputParam;
import com.selroria.libboss.ui.view.TextLengthComparator;
import com.selroria.lubanmobile.ui.activity.BaseActivity;

import java.text.DecimalFormat;
import java.text.NumberFormat;
import java.util.ArrayList;
import java.util.List;

import app.util2.DensityUtils;

public class FundsOutputAdapter extends BaseMultiItemQuickAdapter<SpecificOutputParam.MnodeFundsInfo> {
    /**
     * Default-locale percent format with no minimum fraction digits, so a ratio of 0.75 is shown
     * as "75%".
     */
    private NumberFormat percentFormat;
    /**
     * Formats whole numbers with grouping and no fraction digits; 1234.5678 becomes "1,235".
     */
    private DecimalFormat numberFormat;
    private OnNodeClickListener listener;
    /**
     * Null until showSearchResult runs; each type-2 row passes it to setKeywordText to mark
     * matches in the node name.
     */
    private String keyword;//搜索文本

    public interface OnNodeClickListener {
        void onNodeClick(SpecificOutputParam.MnodeFundsInfo fundsInfo);
    }

    public void setOnNodeClickListener(OnNodeClickListener listener) {
        this.listener = listener;
    }

    /**
     * 展示搜索结果
     *
     * @param keyword 搜索的关键字
     * @param datas   搜索结果数据
     */
    public void showSearchResult(String keyword, List<SpecificOutputParam.MnodeFundsInfo> datas) {
        // The keyword is saved before any rows are rebound, so rows built from the new data
        // already use it.
        this.keyword = keyword;
        // A non-empty keyword removes the item at position 0 before the results are applied.
        if (!TextUtils.isEmpty(keyword)) {
            remove(0);
        }
        // A null or empty list does not replace the data; setErrorMsg shows the empty-content hint
        // instead.
        if (datas != null && !datas.isEmpty()) {
            setNewData(datas);
        } else {
            setErrorMsg(mContext, R.drawable.hint_content_empty, "没有搜索到产值", null);
        }
    }

    /**
     * Type 1 is bound with the header layout and type 2 with the row layout, so every item must
     * report one of these two types.
     */
    public FundsOutputAdapter(List<SpecificOutputParam.MnodeFundsInfo> data, int timeDimensionType) {
        super(data);
        addItemType(1, R.layout.item_output_typt_header);
        addItemType(2, R.layout.item_output_type);

        percentFormat = NumberFormat.getPercentInstance();
        percentFormat.setMinimumFractionDigits(0);

        numberFormat = new DecimalFormat("####,##0");
    }

    @Override
    protected void convert(BaseViewHolder helper, final SpecificOutputParam.MnodeFundsInfo item) {
        // Chooses the binding by view type; any other type leaves the holder untouched.
        switch (helper.getItemViewType()) {
            case 2:
                double childPlanOutput = item.dataMap.get("childPlanOutput");
                double childfaceOutput = item.dataMap.get("childfaceOutput");
                // Either figure being zero gives "0%", so no division by zero happens. Otherwise
                // actual 7500 against plan 10000 gives 0.75, shown as "75%". The comma is stripped
                // so a large rate such as "1,250%" appears as "1250%".
                String childrateTv = (childfaceOutput != 0 && childPlanOutput != 0) ?
                        percentFormat.format((float) childfaceOutput / childPlanOutput).replace(",", "") : "0%";
                helper.setText(R.id.child_plan_output_tv, formatMoney(childPlanOutput / 10000))
                        .setText(R.id.child_face_output_tv, formatMoney(childfaceOutput / 10000))
                        .setKeywordText(R.id.child_comp_name, item.nodeName, keyword)
                        .setText(R.id.child_complite_rate_tv, childrateTv);

                List<TextLengthComparator> childComList = new ArrayList<>();
                childComList.add(new TextLengthComparator((TextView) helper.getView(R.id.child_plan_output_tv)));
                childComList.add(new TextLengthComparator((TextView) helper.getView(R.id.child_face_output_tv)));
                childComList.add(new TextLengthComparator((TextView) helper.getView(R.id.child_complite_rate_tv)));
                // Passes the three value views to OverviewAdapter.autoSizeTextViews with a column
                // width of the screen width minus 80dp, split into thirds, and the constant 27.
                // The cast of mContext means the adapter must run inside a BaseActivity.
                OverviewAdapter.autoSizeTextViews(childComList, (DensityUtils.getScreenSize((BaseActivity) mContext).first - DensityUtils.dip2px(mContext, 80)) / 3, 27);
                // Values outside -2..3 set no icon, so a recycled row keeps the background from
                // its earlier binding.
                switch (item.nodeType) {
                    case -2:
                        helper.getView(R.id.title_iv).setBackgroundResource(R.drawable.ic_head_company);
                        break;
                    case -1:
                        helper.getView(R.id.title_iv).setBackgroundResource(R.drawable.ic_branch_company);
                        break;
                    case 0:
                        helper.getView(R.id.title_iv).setBackgroundResource(R.drawable.ic_department);
                        break;
                    case 1:
                        helper.getView(R.id.title_iv).setBackgroundResource(R.drawable.ic_tenders);
                        break;
                    case 2:
                        helper.getView(R.id.title_iv).setBackgroundResource(R.drawable.ic_single_nape);
                        break;
                    case 3:
                        helper.getView(R.id.title_iv).setBackgroundResource(R.drawable.ic_unit);
                        break;
                }
                // Both branches set visibility and enabled state, so a recycled row never keeps
                // the arrow or the click state of an earlier node.
                if (!item.hasChildren) {
                    helper.getView(R.id.continue_iv).setVisibility(View.INVISIBLE);
                    helper.getView(R.id.next_ly).setEnabled(false);
                } else {
                    helper.getView(R.id.continue_iv).setVisibility(View.VISIBLE);
                    helper.getView(R.id.next_ly).setEnabled(true);
                }
                // A new listener is set on each bind, so the click always reports the item
                // currently bound to this row.
                helper.getView(R.id.next_ly).setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        listener.onNodeClick(item);
                    }
                });
                break;
            case 1:
                //计划产值（元）
                double allPlanMoney = item.allPlanMoney;
                //实际产值（元）
                double allFaceMoney = item.allFaceMoney;
                //完成比例
                String rateTv = (allFaceMoney != 0 && allPlanMoney != 0) ?
                        percentFormat.format((float) allFaceMoney / allPlanMoney).replace(",", "") : "0%";
                //偏差金额
                String offset = formatSignedMoney((allFaceMoney - allPlanMoney) / 10000);

                // The sign comes from formatSignedMoney. A negative value that rounds to nothing,
                // such as -0.00001, formats as "-0", which is then shown as "0".
                helper.setText(R.id.plan_output, formatMoney(allPlanMoney / 10000))
                        .setText(R.id.face_output, formatMoney(allFaceMoney / 10000))
                        .setText(R.id.completion_rate_tv, rateTv)
                        .setText(R.id.offset_tv, offset.equals("-0") ? "0" : offset);// -0 显示为 0

                ((TextView) helper.getView(R.id.completion_rate_tv)).setTextColor(OverviewAdapter.getProgressColor(rateTv, mContext));
                ((TextView) helper.getView(R.id.offset_tv)).setTextColor(OverviewAdapter.getRateColor((allFaceMoney - allPlanMoney) / 10000 + "", mContext));

                List<TextLengthComparator> headerComList = new ArrayList<>();
                headerComList.add(new TextLengthComparator((TextView) helper.getView(R.id.plan_output)));
                List<TextLengthComparator> headerComList2 = new ArrayList<>();
                headerComList2.add(new TextLengthComparator((TextView) helper.getView(R.id.face_output)));
                headerComList2.add(new TextLengthComparator((TextView) helper.getView(R.id.completion_rate_tv)));
                headerComList2.add(new TextLengthComparator((TextView) helper.getView(R.id.offset_tv)));
                // The planned value gets half the screen width, after 80dp of padding is removed,
                // with a limit of 18 * 2 + 12. The other three header values share the same width
                // with a limit of 18.
                OverviewAdapter.autoSizeTextViews(headerComList, (DensityUtils.getScreenSize((BaseActivity) mContext).first - DensityUtils.dip2px(mContext, 32 + 16 + 16 + 16)) / 2, 18 * 2 + 12);
                OverviewAdapter.autoSizeTextViews(headerComList2, (DensityUtils.getScreenSize((BaseActivity) mContext).first - DensityUtils.dip2px(mContext, 32 + 16 + 16 + 16)) / 2, 18);
                break;
        }
    }

    /**
     * Non-zero values below 1 in magnitude keep up to four decimals in the default locale, so 3500
     * yuan (0.35) shows as "0.35". Zero and every other value use the whole-number format, so
     * 1234567 yuan (123.4567) shows as "123".
     */
    private String formatMoney(double data) {
        if ((Math.abs(data) < 1) && (Math.abs(data) > 0)) {
            DecimalFormat df = (DecimalFormat) NumberFormat.getInstance();
            df.setMaximumFractionDigits(4);
            return df.format(data);
        } else {
            return numberFormat.format(data);
        }
    }

    /**
     * Uses the same two ranges as formatMoney but puts "+" before positive values. Negative values
     * keep the minus sign from the formatter, and zero gets no sign: 0.25 gives "+0.25" and
     * -2000.4 gives "-2,000".
     */
    private String formatSignedMoney(double number) {
        if ((Math.abs(number) < 1) && (Math.abs(number) > 0)) {
            if (number > 0) {
                DecimalFormat df = (DecimalFormat) NumberFormat.getInstance();
                df.setMaximumFractionDigits(4);
                return "+" + df.format(number);
            } else {
                DecimalFormat df = (DecimalFormat) NumberFormat.getInstance();
                df.setMaximumFractionDigits(4);
                return df.format(number);
            }
        } else if (number > 0) {
            return "+" + numberFormat.format(number);
        } else {
            return numberFormat.format(number);
        }
    }
}
