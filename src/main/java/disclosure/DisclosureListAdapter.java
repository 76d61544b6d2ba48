/*
 * Binds disclosure list rows: the name with the current search keyword highlighted, one date line
 * whose field and label depend on the list-wide disclosureStatus, and a status icon chosen by the
 * row's own status. The keyword is set from outside through setKeyword and is read at each bind.
 */
package disclosure;

import com.chad.library2.adapter.base.BaseQuickAdapter;
import com.chad.library2.adapter.base.BaseViewHolder;
import com.selroria.libdisclosure.R;
import com.selroria.libdisclosure.events.DisclosureListEvent;

import app.util.DateUtils;

import java.util.List;

public class DisclosureListAdapter extends BaseQuickAdapter<DisclosureListEvent.DisclosureBean, BaseViewHolder> {

    /**
     * Fixed at construction; selects which date field every row shows.
     */
    private int disclosureStatus;
    /**
     * Null until setKeyword is called; passed to setKeywordText on every bind.
     */
    private String keyword;

    public DisclosureListAdapter(int layoutResId, int disclosureStatus, List<DisclosureListEvent.DisclosureBean> data) {
        super(layoutResId, data);
        this.disclosureStatus = disclosureStatus;
    }

    @Override
    protected void convert(BaseViewHolder helper, DisclosureListEvent.DisclosureBean item) {
        // A null item returns early and binds nothing.
        if (item == null)
            return;
        helper.setKeywordText(R.id.tv_disclosure_name, item.name, keyword);

        String disclosureDateStr = "";
        String disclosureDatePrefixStr = "";
        String disclosureDateTemplate = "yyyy/MM/dd";
        // Shown after the prefix when the selected date field is null, e.g. "---" in place of the
        // plan date.
        String nullDateStr = "---";
        /*
        状态1显示字段“计划日期”，返回字段是planDisclosureDateMills
        状态2显示字段“截止日期”，返回字段是expiryDateMills
        状态3显示字段“交底日期”，返回字段是actualDisclosureDateMills
         */
        switch (disclosureStatus) {
            case 1:
                if (item.planDisclosureDateMills != null)
                    disclosureDateStr = DateUtils.formatWithTemplate(item.planDisclosureDateMills, disclosureDateTemplate);
                else
                    disclosureDateStr = nullDateStr;
                disclosureDatePrefixStr = "计划日期：";
                break;
            case 3:
                if (item.actualDisclosureDateMills != null)
                    disclosureDateStr = DateUtils.formatWithTemplate(item.actualDisclosureDateMills, disclosureDateTemplate);
                else
                    disclosureDateStr = nullDateStr;
                disclosureDatePrefixStr = "交底日期：";
                break;
            case 2:
                if (item.expiryDateMills != null)
                    disclosureDateStr = DateUtils.formatWithTemplate(item.expiryDateMills, disclosureDateTemplate);
                else
                    disclosureDateStr = nullDateStr;
                disclosureDatePrefixStr = "截止日期：";
                break;
        }

        helper.setText(R.id.tv_disclosure_handle_time, disclosureDatePrefixStr + disclosureDateStr);

        int stateIdRes = 0;
        // A null status is treated as 0. For 0 or any value outside 1..6, resource id 0 is passed,
        // which clears the image in an ImageView.
        switch (item.status == null ? 0 : item.status) {
            case 1:
                stateIdRes = R.drawable.disclosure_status_wait_disclosure;
                break;
            case 2:
                stateIdRes = R.drawable.disclosure_status_disclosuring;
                break;
            case 3:
                stateIdRes = R.drawable.disclosure_status_wait_affirm;
                break;
            case 4:
                stateIdRes = R.drawable.disclosure_status_confirmed;
                break;
            case 5:
                stateIdRes = R.drawable.disclosure_status_complete;
                break;
            case 6:
                stateIdRes = R.drawable.disclosure_status_out_date;
                break;
        }
        helper.setImageResource(R.id.iv_disclosure_handle_state, stateIdRes);
    }

    /**
     * Does not refresh the list; rows keep their old highlighting until they are bound again.
     */
    public void setKeyword(String searchKey) {
        this.keyword = searchKey;
    }
}
