/*
 * Renders a two-level expandable list of material entries, where type 1 rows are groups and type 2
 * rows are their children. convert picks the binding by item type and casts the item to the
 * matching entity class, so each entity's getItemType must agree with the types registered in the
 * constructor. A tap on a group row goes through GroupToggleListener, which calls the adapter's
 * expand or collapse for the current position. A tap on a child's value goes through
 * DocClickListener to the PreviewListener registered with setPreviewListener.
 */
package app.adapter3;

import android.view.View;

import com.chad.library2.adapter.base.BaseMultiItemQuickAdapter;
import com.chad.library2.adapter.base.BaseViewHolder;
import com.chad.library2.adapter.base.entity.MultiItemEntity;
import com.selroria.bimview4phone.R;
import com.selroria.bimview4phone.events.MaterialsEvent;
import com.selroria.mylubancommon.events.GetProjDocEvent;

import java.util.List;

public class MaterialsAdapter extends BaseMultiItemQuickAdapter<MultiItemEntity>{

    /**
     * Read directly by DocClickListener through the adapter reference at click time, so a listener
     * set after binding is still the one used.
     */
    private PreviewListener previewListener;

    public void setPreviewListener(PreviewListener listener) {
        previewListener = listener;
    }

    public MaterialsAdapter(List<MultiItemEntity> data) {
        super(data);
        // Type numbers link each entity's getItemType to a layout: 1 uses the group layout and 2
        // the child layout.
        addItemType(1, R.layout.elv_item_group);
        addItemType(2, R.layout.materialsinfo_elv_item_child);
    }

    @Override
    protected void convert(BaseViewHolder helper, MultiItemEntity item) {
        switch (item.getItemType()) {
            case 1:
                MaterialsEvent.MaterialsGroupEntity group = (MaterialsEvent.MaterialsGroupEntity) item;
                // The name is prefixed with the reference-mark character U+203B. The arrow image
                // is chosen from the group's expanded state at bind time.
                helper.setText(R.id.tv_group_name,"\u203B" + group.mGroupName);
                helper.setBackgroundRes(R.id.iv_group_arrow,group.isExpanded() ?
                        R.drawable.common_second_item_arrow_up_r : R.drawable.common_second_item_arrow_down_r);

                // The listener holds the view holder rather than a position, so the row's current
                // position is looked up when the tap happens.
                helper.setOnClickListener(R.id.ll_group_item, new GroupToggleListener(helper, this));
                break;
            case 2:
                final MaterialsEvent.MaterialsChildEntity entity = (MaterialsEvent.MaterialsChildEntity) item;
                helper.setText(R.id.tv_child_key, "\u203B" + entity.name);
                int tv_child_value = R.id.tv_child_value;
                // Shows the linked document's file name when docInfo is present, otherwise the
                // plain value. The click listener is attached in both cases, so a plain value
                // passes a null docInfo to onPreview.
                helper.setText(tv_child_value, entity.docInfo == null ? entity.value : entity.docInfo.filename);
                helper.setOnClickListener(tv_child_value, new DocClickListener(entity, this));
                break;
            default:
                break;
        }
    }

    @Override
    public int getItemViewType(int position) {
        List<MultiItemEntity> data = getData();
        if (data == null || data.isEmpty()) {
            return super.getItemViewType(position);
        }
        MultiItemEntity item = data.get(position);
        if (item == null) {
            return -1;
        }
        return item.getItemType();
    }

    public interface PreviewListener {
        void onPreview(GetProjDocEvent.DocInfo docInfo);
    }

    static class GroupToggleListener implements android.view.View.OnClickListener {
        private MaterialsAdapter adapter;
        private BaseViewHolder holder;
        public GroupToggleListener(BaseViewHolder viewHolder, MaterialsAdapter materialsAdapter) {
            this.holder = viewHolder;
            this.adapter = materialsAdapter;
        }

        @Override
        public void onClick(View v) {
            // The position is read from the holder at click time, and the item there is checked
            // again before being cast to a group.
            int position = holder.getLayoutPosition();
            // getLayoutPosition returns -1 when the holder has no position, and a position past
            // the end of the list can remain after data changes; both cases do nothing.
            if (position < 0 || position >= adapter.getData().size()) {
                return;
            }
            if (!(adapter.getData().get(position) instanceof MaterialsEvent.MaterialsGroupEntity)) {
                return;
            }
            MaterialsEvent.MaterialsGroupEntity group = (MaterialsEvent.MaterialsGroupEntity) adapter.getData().get(position);
            if (group.isExpanded()) {
                adapter.collapse(position, false);
            } else {
                adapter.expand(position, false);
            }
        }
    }

    static class DocClickListener implements android.view.View.OnClickListener {
        MaterialsEvent.MaterialsChildEntity childEntity;
        private MaterialsAdapter adapter;

        public DocClickListener(MaterialsEvent.MaterialsChildEntity childEntity, MaterialsAdapter materialsAdapter) {

            this.childEntity = childEntity;
            this.adapter = materialsAdapter;
        }

        @Override
        public void onClick(View v) {
            // Passes the docInfo captured when the row was bound, not one read again from the data
            // list.
            adapter.previewListener.onPreview(childEntity.docInfo);
        }
    }
}
