/*
 * Binds one org-list row. The item variable, a DeptOrgEntity.DeptOrgTree, supplies the name shown
 * in tvOrgViewName, while the iv_org_view_next image is only looked up by id. setItem stores the
 * item, sets dirty bit 0x1 and requests a rebind. executeBindings then reads and clears the flags
 * under the lock. If the item bit or the invalidate-all bit 0x2 is set, it copies item.name into
 * the text view.
 */
package com.selroria.mylubancommon.databinding;

import android.util.SparseIntArray;
import android.view.View;
import android.widget.LinearLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.widget.AppCompatImageView;
import androidx.appcompat.widget.AppCompatTextView;
import androidx.databinding.DataBindingComponent;
import androidx.databinding.ViewDataBinding;
import androidx.databinding.adapters.TextViewBindingAdapter;

import com.selroria.mylubancommon.R;
import com.selroria.mylubancommon.events.DeptOrgEntity;

public class DeptOrgItemBindingImpl extends OrgViewItemBinding {

    @Nullable
    private static final ViewDataBinding.IncludedLayouts sIncludes;
    @Nullable
    private static final SparseIntArray sViewsWithIds;
    static {
        sIncludes = null;
        sViewsWithIds = new SparseIntArray();
        // Only the image is found by id. Slot 0 is the root layout and slot 1 is the name text
        // view, neither of which is listed here.
        sViewsWithIds.put(R.id.iv_org_view_next, 2);
    }
    @NonNull
    private final LinearLayout mboundView0;

    public DeptOrgItemBindingImpl(@Nullable DataBindingComponent bindingComponent, @NonNull View root) {
        this(bindingComponent, root, mapBindings(bindingComponent, root, 3, sIncludes, sViewsWithIds));
    }
    private DeptOrgItemBindingImpl(DataBindingComponent bindingComponent, View root, Object[] bindings) {
        super(bindingComponent, root, 0
            , (AppCompatImageView) bindings[2]
            , (AppCompatTextView) bindings[1]
            );
        this.mboundView0 = (LinearLayout) bindings[0];
        this.mboundView0.setTag(null);
        this.tvOrgViewName.setTag(null);
        setRootTag(root);
        invalidateAll();
    }

    @Override
    public void invalidateAll() {
        synchronized(this) {
                // 0x2 is the invalidate-all bit and lies inside the 0x3 mask that executeBindings
                // tests, so a full invalidation also resets the name text.
                mDirtyFlags = 0x2L;
        }
        requestRebind();
    }

    @Override
    public boolean hasPendingBindings() {
        synchronized(this) {
            if (mDirtyFlags != 0) {
                return true;
            }
        }
        return false;
    }

    @Override
    public boolean setVariable(int variableId, @Nullable Object variable)  {
        boolean variableSet = true;
        // Any other variable id is rejected with false. A non-null value of another type would
        // fail the cast to DeptOrgTree.
        if (binding.BR.item == variableId) {
            setItem((DeptOrgEntity.DeptOrgTree) variable);
        }
        else {
            variableSet = false;
        }
        return variableSet;
    }

    @Override
    public void setItem(@Nullable DeptOrgEntity.DeptOrgTree Item) {
        this.mItem = Item;
        synchronized(this) {
            // OR-ing keeps bits already pending, such as 0x2 from the constructor's invalidateAll,
            // until the next executeBindings clears them.
            mDirtyFlags |= 0x1L;
        }
        notifyPropertyChanged(binding.BR.item);
        super.requestRebind();
    }

    @Override
    protected boolean onFieldChange(int localFieldId, Object object, int fieldId) {
        return false;
    }

    @Override
    protected void executeBindings() {
        long dirtyFlags = 0;
        synchronized(this) {
            // Copying and clearing inside the lock means a setItem arriving during the bind sets a
            // fresh bit and triggers another pass, instead of being lost.
            dirtyFlags = mDirtyFlags;
            mDirtyFlags = 0;
        }
        DeptOrgEntity.DeptOrgTree item = mItem;
        String itemName = null;
        // Example: after setItem alone, dirtyFlags is 0x1, and 0x1 & 0x3 is nonzero, so the name
        // is read again. A null item leaves itemName null, and the text is set to null.
        if ((dirtyFlags & 0x3L) != 0) {
                if (item != null) {
                    // read item.name
                    itemName = item.name;
                }
        }
        // batch finished
        if ((dirtyFlags & 0x3L) != 0) {
            // api target 1

            TextViewBindingAdapter.setText(this.tvOrgViewName, itemName);
        }
    }
    /**
     * Every bit is set at the start, so the first executeBindings passes the 0x3 test.
     */
    private  long mDirtyFlags = 0xffffffffffffffffL;
    /* flag mapping
        flag 0 (0x1L): item
        flag 1 (0x2L): null
    flag mapping end*/
}
