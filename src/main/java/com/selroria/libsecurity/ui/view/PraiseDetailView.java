/*
 * Shows praise detail rows in a vertical list, and opens a contact list when a person row with
 * contacts is tapped. The base recycler view drives the setup through three hooks: the data hook
 * adds the layout manager, the adapter hook supplies the praise adapter, and the click hook routes
 * taps.
 */
package com.selroria.libsecurity.ui.view;

import android.content.Context;
import android.util.AttributeSet;

import androidx.recyclerview.widget.LinearLayoutManager;

import com.chad.library2.adapter.base.entity.MultiItemEntity;
import com.chad.library2.adapter.base.BaseMultiItemQuickAdapter;
import com.selroria.libmodulebridge.view.rich.PersonItem;
import com.selroria.libmodulebridge.view.rich.RichRecyclerView;
import com.selroria.libsecurity.ui.adapter.PraiseDetailAdapter;
import com.selroria.mobileui.activity.LbBaseActivity;
import com.selroria.mylubancommon.ui.activity.ContactListActivity;

import java.util.List;

public class PraiseDetailView extends RichRecyclerView {

    public PraiseDetailView(Context context) {
        this(context, null);
    }

    public PraiseDetailView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public PraiseDetailView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        // Stored in the inherited field, because both the layout manager and the click handler use
        // it later.
        this.context = context;
    }

    @Override
    public void initData(List<MultiItemEntity> data) {
        super.initData(data);
        setLayoutManager(new LinearLayoutManager(context));
    }

    @Override
    protected BaseMultiItemQuickAdapter initAdapter(List<MultiItemEntity> data) {
        // Sets the inherited adapter field as well as returning it, so base-class code and this
        // view share one adapter.
        return adapter = new PraiseDetailAdapter(data, initArray(data));
    }

    @Override
    protected void onItemClick(MultiItemEntity entity, int position) {
        if (entity instanceof PersonItem && ((PersonItem) entity).contacts != null && !((PersonItem) entity).contacts.isEmpty()) {
            // The context must be an LbBaseActivity or this cast throws ClassCastException; rows
            // of other types, or with no contacts, do nothing.
            ContactListActivity.start((LbBaseActivity) context, ((PersonItem) entity).key, ((PersonItem) entity).contacts);
        }
    }
}
