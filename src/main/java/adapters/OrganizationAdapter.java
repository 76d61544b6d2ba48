/*
 * Binds a mixed list of company rows (type 0) and contact rows (any other type) into one shared
 * row layout, and convert picks the branch by item type. Company rows hide the avatar, show the
 * arrow and work out their check icon from the sizes of selectedIds and childrenIds. A tap on a
 * company's icon goes to the company-select listener, which owns the change in selection. Contact
 * rows pick a display name, load the portrait and show a three-state icon that takes no taps. The
 * keyword and the multi-choose flag are read on every bind, so a change shows only on rows bound
 * afterwards.
 */
package adapters;

import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;

import com.chad.library2.adapter.base.BaseMultiItemQuickAdapter;
import com.chad.library2.adapter.base.BaseViewHolder;
import com.chad.library2.adapter.base.entity.MultiItemEntity;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.selroria.libim.R;
import com.selroria.libim.jobparam.OrganizationEntity;
import com.selroria.mylubancommon.events.OrganizationEvent;

import java.util.List;

import app.image.loader.AppImageCache;

/**
 * The enterprise organization as a list: company rows (type 0, tap opens their children) and
 * contact rows (type 1). Names matching the search keyword are highlighted. In multi-choose mode
 * each row shows a check: a company's check selects or clears all its contacts (through the
 * company-select listener), a contact's check follows its {@code check} flag.
 */
public class OrganizationAdapter extends BaseMultiItemQuickAdapter<MultiItemEntity> {

    public interface OnCompanySelectListener {
        void onCompanySelected(OrganizationEntity.OrganizationCompany companyInfo);
    }

    private final boolean multiChoose;
    /**
     * Read on each bind, so after setKeyword only rows bound later show the new highlight.
     */
    private String keyword = "";
    private OnCompanySelectListener onCompanySelectListener;
    /**
     * Built once in the constructor and shared by every contact avatar load, with the same
     * placeholder drawable in both slots.
     */
    private final DisplayImageOptions displayOptions;

    public OrganizationAdapter(List<MultiItemEntity> data) {
        // Single-choice mode, so check icons stay hidden.
        this(data, false);
    }

    public OrganizationAdapter(List<MultiItemEntity> data, boolean multiChoose) {
        super(data);
        this.multiChoose = multiChoose;
        // Both types share one layout, so convert must set every part on every bind to undo what a
        // recycled row of the other type left behind.
        addItemType(0, R.layout.item_organization_loginim);
        addItemType(1, R.layout.item_organization_loginim);
        displayOptions = AppImageCache.buildOptionsWithCache(R.drawable.dyna_ph, R.drawable.dyna_ph);
    }

    public void setKeyword(String keyword) {
        this.keyword = keyword;
    }

    public void setOnCompanySelectListener(OnCompanySelectListener listener) {
        this.onCompanySelectListener = listener;
    }

    @Override
    protected void convert(BaseViewHolder helper, MultiItemEntity item) {
        ImageView avatar = helper.getView(R.id.iv_org_avatar);
        // Only type 0 is cast to a company; every other type is cast to a contact.
        if (item.getItemType() == 0) {
            final OrganizationEntity.OrganizationCompany company = (OrganizationEntity.OrganizationCompany) item;
            helper.setKeywordText(R.id.tv_org_name, company.name, keyword);
            avatar.setVisibility(View.GONE);
            helper.setGone(R.id.iv_org_arrow, true);
            helper.setGone(R.id.iv_org_check, multiChoose);
            // Full check only when every child is selected: 3 of 3 gives the checked icon, 2 of 3
            // gives unchecked, and a company with no children stays unchecked even though 0 equals
            // 0.
            boolean all = !company.childrenIds.isEmpty() && company.selectedIds.size() == company.childrenIds.size();
            helper.setImageResource(R.id.iv_org_check, all ? R.drawable.comp_list_check : R.drawable.comp_list_uncheck);
            // Rebound on each bind to capture this row's company; with no listener set, the tap
            // does nothing.
            helper.setOnClickListener(R.id.iv_org_check, new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (onCompanySelectListener != null) {
                        onCompanySelectListener.onCompanySelected(company);
                    }
                }
            });
        } else {
            OrganizationEvent.OrganizationContact contact = (OrganizationEvent.OrganizationContact) item;
            // realName is used unless it is null or empty, in which case userName is shown.
            String name = TextUtils.isEmpty(contact.realName) ? contact.userName : contact.realName;
            helper.setKeywordText(R.id.tv_org_name, name, keyword);
            avatar.setVisibility(View.VISIBLE);
            // The placeholder is set directly here, which also replaces a portrait left on a
            // recycled row.
            if (TextUtils.isEmpty(contact.portraitUuid)) {
                avatar.setImageResource(R.drawable.dyna_ph);
            } else {
                AppImageCache.getInstance().displayImage2(contact.portraitUuid, avatar, displayOptions);
            }
            helper.setGone(R.id.iv_org_arrow, false);
            helper.setGone(R.id.iv_org_check, multiChoose);
            // A disabled contact shows the cannot-check icon whatever its check flag; an enabled
            // one shows checked or unchecked from the flag.
            helper.setImageResource(R.id.iv_org_check, !contact.enable ? R.drawable.iv_cannot_check
                    : contact.check ? R.drawable.comp_list_check : R.drawable.comp_list_uncheck);
            // The row click (the item-click listener) toggles a contact; the check icon is not a
            // separate target.
            helper.setOnClickListener(R.id.iv_org_check, null);
            // View.setOnClickListener marks the view clickable even when given null, so clickable
            // is cleared afterwards to let the tap fall through to the row.
            helper.getView(R.id.iv_org_check).setClickable(false);
        }
    }
}
