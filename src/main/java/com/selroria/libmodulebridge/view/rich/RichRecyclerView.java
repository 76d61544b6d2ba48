/*
 * Lists form rows and section headers in a RecyclerView that does not scroll on its own. initData
 * must run first: it installs a vertical layout manager and builds the adapter through
 * initAdapter, which asks initArray for a map from item type to layout resource. It also sends row
 * clicks to the onItemClick hook. initHeaderView depends on the adapter that initData stores.
 * Subclasses can replace the adapter, the layout map or the click handling by overriding the three
 * protected methods. Every item of a given class shares the layouts chosen from the first such
 * item in the list.
 */
package com.selroria.libmodulebridge.view.rich;

import android.content.Context;
import android.util.AttributeSet;
import android.util.SparseIntArray;
import android.view.View;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.chad.library2.adapter.base.entity.MultiItemEntity;
import com.chad.library2.adapter.base.BaseMultiItemQuickAdapter;
import com.selroria.libmodulebridge.R;

import java.util.List;

import listener.OnItemClickListener;

public class RichRecyclerView extends RecyclerView {
    protected Context context;
    /**
     * Null until initData runs; initHeaderView checks this.
     */
    protected BaseMultiItemQuickAdapter adapter;

    public RichRecyclerView(Context context) {
        this(context, null);
    }

    public RichRecyclerView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public RichRecyclerView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        this.context = context;
    }

    public void initData(List<MultiItemEntity> data) {
        // Vertical scrolling is switched off, so this view never scrolls its rows itself and
        // relies on its parent for that.
        setLayoutManager(new LinearLayoutManager(context) {
            @Override
            public boolean canScrollVertically() {
                return false;
            }
        });
        // Each call replaces the adapter and its layout map, so calling initData again with new
        // data rebuilds both from scratch.
        adapter = initAdapter(data);
        setAdapter(adapter);
        adapter.setOnItemClickListener(new OnItemClickListener() {
            @Override
            public void onItemClick(com.chad.library2.adapter.base.BaseQuickAdapter adapter, View view, int position) {
                // The cast assumes every item the adapter holds is a MultiItemEntity.
                MultiItemEntity item = (MultiItemEntity) adapter.getItem(position);
                // Qualified call: inside the anonymous listener the name onItemClick resolves to
                // the listener's own method, so the outer hook must be reached through
                // RichRecyclerView.this.
                RichRecyclerView.this.onItemClick(item, position);
            }
        });
    }

    public void initHeaderView(View view) {
        if (adapter == null) {
            // Thrown when called before initData, because there is no adapter yet to attach the
            // header to.
            throw new IllegalStateException("该方法必须在initData之后调用！");
        }
        adapter.setHeaderView(view);
    }

    /**
     * Does nothing here; subclasses override it to react to a row tap, given the tapped item and
     * its adapter position.
     */
    protected void onItemClick(MultiItemEntity item, int position) {

    }

    /**
     * Override point for a different adapter; the default passes the data together with the
     * type-to-layout map built by initArray.
     */
    protected BaseMultiItemQuickAdapter initAdapter(List<MultiItemEntity> data) {
        return new RichFormAdapter(data, initArray(data));
    }

    /**
     * Builds the map from item type to layout resource id. Each case fills both keys of a pair,
     * the read-only even type and the editable odd one. It takes the item's layoutResId or
     * editLayoutResId when nonzero and a default layout otherwise. Example: a list of a read-only
     * SingleTextItem with no custom layouts followed by an editable SingleTextItem whose
     * editLayoutResId is set. The first item maps 10 to item_single_text and 11 to
     * item_single_text_edit. The second item's type 11 is then already a key, so its own edit
     * layout is not used.
     */
    protected SparseIntArray initArray(List<MultiItemEntity> data) {
        SparseIntArray array = new SparseIntArray();
        for (MultiItemEntity item : data) {
            int itemType = item.getItemType();
            // Once a type is a key, later items of that type are not looked at again.
            if (array.indexOfKey(itemType) >= 0) {
                continue;
            }
            // Types with no case here, such as the -1 a plain BaseRichItem returns, get no entry.
            switch (itemType) {
                case 0:
                    // The instanceof check means a different class reporting the same type adds
                    // nothing, leaving the pair open for a later matching item.
                    if (item instanceof GroupItem) {
                        array.put(0, R.layout.item_group_name);
                    }
                    break;
                case 10:
                case 11:
                    if (item instanceof SingleTextItem) {
                        int layoutResId = ((SingleTextItem) item).layoutResId != 0 ?
                                ((SingleTextItem) item).layoutResId : R.layout.item_single_text;
                        array.put(10, layoutResId);
                        layoutResId = ((SingleTextItem) item).editLayoutResId != 0 ?
                                ((SingleTextItem) item).editLayoutResId : R.layout.item_single_text_edit;
                        array.put(11, layoutResId);
                    }
                    break;
                case 20:
                case 21:
                    if (item instanceof MultipleTextItem) {
                        int layoutResId = ((MultipleTextItem) item).layoutResId != 0 ?
                                ((MultipleTextItem) item).layoutResId : R.layout.item_multiple_text;
                        array.put(20, layoutResId);
                        layoutResId = ((MultipleTextItem) item).editLayoutResId != 0 ?
                                ((MultipleTextItem) item).editLayoutResId : R.layout.item_multiple_text_edit;
                        array.put(21, layoutResId);
                    }
                    break;
                case 30:
                case 31:
                    if (item instanceof SelectListItem) {
                        int layoutResId = ((SelectListItem) item).layoutResId != 0 ?
                                ((SelectListItem) item).layoutResId : R.layout.item_select_list;
                        array.put(30, layoutResId);
                        layoutResId = ((SelectListItem) item).editLayoutResId != 0 ?
                                ((SelectListItem) item).editLayoutResId : R.layout.item_select_list_edit;
                        array.put(31, layoutResId);
                    }
                    break;
                // From here on several pairs share defaults: types 40 and 41 both fall back to
                // item_relation_edit, and types 50, 70, 80 and 130 likewise each use a single
                // layout for both modes.
                case 40:
                case 41:
                    if (item instanceof RelationItem) {
                        int layoutResId = ((RelationItem) item).layoutResId != 0 ?
                                ((RelationItem) item).layoutResId : R.layout.item_relation_edit;
                        array.put(40, layoutResId);
                        layoutResId = ((RelationItem) item).editLayoutResId != 0 ?
                                ((RelationItem) item).editLayoutResId : R.layout.item_relation_edit;
                        array.put(41, layoutResId);
                    }
                    break;
                case 50:
                case 51:
                    if (item instanceof RecordItem) {
                        int layoutResId = ((RecordItem) item).layoutResId != 0 ?
                                ((RecordItem) item).layoutResId : R.layout.item_record;
                        array.put(50, layoutResId);
                        layoutResId = ((RecordItem) item).editLayoutResId != 0 ?
                                ((RecordItem) item).editLayoutResId : R.layout.item_record;
                        array.put(51, layoutResId);
                    }
                    break;
                case 60:
                case 61:
                    // Date rows reuse the select-list layouts by default.
                    if (item instanceof DateItem) {
                        int layoutResId = ((DateItem) item).layoutResId != 0 ?
                                ((DateItem) item).layoutResId : R.layout.item_select_list;
                        array.put(60, layoutResId);
                        layoutResId = ((DateItem) item).editLayoutResId != 0 ?
                                ((DateItem) item).editLayoutResId : R.layout.item_select_list_edit;
                        array.put(61, layoutResId);
                    }
                    break;
                case 70:
                case 71:
                    if (item instanceof AttachmentItem) {
                        int layoutResId = ((AttachmentItem) item).layoutResId != 0 ?
                                ((AttachmentItem) item).layoutResId : R.layout.item_attachment;
                        array.put(70, layoutResId);
                        layoutResId = ((AttachmentItem) item).editLayoutResId != 0 ?
                                ((AttachmentItem) item).editLayoutResId : R.layout.item_attachment;
                        array.put(71, layoutResId);
                    }
                    break;
                case 80:
                case 81:
                    if (item instanceof BedocItem) {
                        int layoutResId = ((BedocItem) item).layoutResId != 0 ?
                                ((BedocItem) item).layoutResId : R.layout.item_bedoc;
                        array.put(80, layoutResId);
                        layoutResId = ((BedocItem) item).editLayoutResId != 0 ?
                                ((BedocItem) item).editLayoutResId : R.layout.item_bedoc;
                        array.put(81, layoutResId);
                    }
                    break;
                case 90:
                case 91:
                    if (item instanceof PersonItem) {
                        int layoutResId = ((PersonItem) item).layoutResId != 0 ?
                                ((PersonItem) item).layoutResId : R.layout.item_person;
                        array.put(90, layoutResId);
                        layoutResId = ((PersonItem) item).editLayoutResId != 0 ?
                                ((PersonItem) item).editLayoutResId : R.layout.item_person_edit;
                        array.put(91, layoutResId);
                    }
                    break;
                case 110:
                case 111:
                    if (item instanceof NumTextItem) {
                        // Read-only numeric rows default to the single-text layout; only the
                        // editable type has its own.
                        int layoutResId = ((NumTextItem) item).layoutResId != 0 ?
                                ((NumTextItem) item).layoutResId : R.layout.item_single_text;
                        array.put(110, layoutResId);
                        layoutResId = ((NumTextItem) item).editLayoutResId != 0 ?
                                ((NumTextItem) item).editLayoutResId : R.layout.item_num_text_edit;
                        array.put(111, layoutResId);
                    }
                    break;
                case 120:
                case 121:
                    if (item instanceof CheckboxItem) {
                        int layoutResId = ((CheckboxItem) item).layoutResId != 0 ?
                                ((CheckboxItem) item).layoutResId : R.layout.item_checkbox;
                        array.put(120, layoutResId);
                        layoutResId = ((CheckboxItem) item).editLayoutResId != 0 ?
                                ((CheckboxItem) item).editLayoutResId : R.layout.item_checkbox_edit;
                        array.put(121, layoutResId);
                    }
                    break;
                case 130:
                case 131:
                    if (item instanceof PhotoItem) {
                        int layoutResId = ((PhotoItem) item).layoutResId != 0 ?
                                ((PhotoItem) item).layoutResId : R.layout.item_photo;
                        array.put(130, layoutResId);
                        layoutResId = ((PhotoItem) item).editLayoutResId != 0 ?
                                ((PhotoItem) item).editLayoutResId : R.layout.item_photo;
                        array.put(131, layoutResId);
                    }
                    break;
            }
        }
        // Holds only the types met in data; an empty list gives an empty map.
        return array;
    }
}
