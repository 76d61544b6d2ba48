package adapter;

import com.chad.library2.adapter.base.BaseQuickAdapter;
import com.chad.library2.adapter.base.BaseViewHolder;
import com.selroria.libim.R;
import com.selroria.libim.jobparam.OrganizationEntity;

import java.util.List;

/**
 * The breadcrumb row of the organization list: one entry per company opened below the root, in
 * the order they were opened.
 */
public class OrgSelectionManager extends BaseQuickAdapter<OrganizationEntity.OrganizationCompany, BaseViewHolder> {

    public OrgSelectionManager(int layoutResId, List<OrganizationEntity.OrganizationCompany> data) {
        super(layoutResId, data);
    }

    @Override
    protected void convert(BaseViewHolder helper, OrganizationEntity.OrganizationCompany item) {
        helper.setText(R.id.tv_branch_comp_name, item.name);
    }
}
