package adapter;

import com.chad.library2.adapter.base.BaseQuickAdapter;
import com.chad.library2.adapter.base.BaseViewHolder;
import com.selroria.libim.R;
import com.selroria.libmodulebridge.events.IMEvent;

import java.util.List;

/**
 * The group rows of "my groups" (MyGroupsActivity): the group name, in the same row layout as the
 * groups of the multiple search list.
 */
public class MultipleSearchGroupAdapter extends BaseQuickAdapter<IMEvent.GroupInfo, BaseViewHolder> {

    public MultipleSearchGroupAdapter(int layoutResId, List<IMEvent.GroupInfo> data) {
        super(layoutResId, data);
    }

    @Override
    protected void convert(BaseViewHolder helper, IMEvent.GroupInfo item) {
        helper.setText(R.id.tv_group_name, item.groupName);
    }
}
