/*
 * Binding for the base-info edit layout: a LinearLayout root holding a PersonBaseRecyclerView, a
 * TopBar and the tv_next text view, with no variables. sViewsWithIds gives each view id a slot.
 * mapBindings fills slot 0 with the root and slots 1 to 3 with those views, and the private
 * constructor hands the three to the superclass in slot order. The dirty flag only tracks whether
 * a rebind is pending.
 */
package com.selroria.lib_person.databinding;

import android.util.SparseIntArray;
import android.view.View;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.databinding.ViewDataBinding;

import com.selroria.lib_person.R;

public class ActivityEditPersonBaseInfoBinding extends EditPersonBaseInfoBinding {

    @Nullable
    private static final ViewDataBinding.IncludedLayouts sIncludes;
    @Nullable
    private static final SparseIntArray sViewsWithIds;
    static {
        sIncludes = null;
        // These slot numbers must match the bindings indices cast in the constructor. For example,
        // R.id.top_bar_edit_base_info goes to slot 2 and reaches the superclass as the TopBar.
        sViewsWithIds = new SparseIntArray();
        sViewsWithIds.put(R.id.rv_person_base, 1);
        sViewsWithIds.put(R.id.top_bar_edit_base_info, 2);
        sViewsWithIds.put(R.id.tv_next, 3);
    }
    // views
    @NonNull
    private final android.widget.LinearLayout mboundView0;

    public ActivityEditPersonBaseInfoBinding(@Nullable androidx.databinding.DataBindingComponent bindingComponent, @NonNull View root) {
        // 4 is one slot for the root plus the three ids above. Adding an id means raising this
        // count and extending the superclass call.
        this(bindingComponent, root, mapBindings(bindingComponent, root, 4, sIncludes, sViewsWithIds));
    }
    private ActivityEditPersonBaseInfoBinding(androidx.databinding.DataBindingComponent bindingComponent, View root, Object[] bindings) {
        super(bindingComponent, root, 0
            , (com.selroria.lib_person.ui.view.PersonBaseRecyclerView) bindings[1]
            , (com.selroria.lbcommon.ui.view.TopBar) bindings[2]
            , (androidx.appcompat.widget.AppCompatTextView) bindings[3]
            );
        this.mboundView0 = (android.widget.LinearLayout) bindings[0];
        // Clears the root's tag now that the binding exists. setRootTag then records this binding
        // on the root view so it can be found from the view.
        this.mboundView0.setTag(null);
        setRootTag(root);
        invalidateAll();
    }

    @Override
    public void invalidateAll() {
        synchronized(this) {
                mDirtyFlags = 0x1L;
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
        // Every id is reported as set, though nothing is stored.
        boolean variableSet = true;
            return variableSet;
    }

    @Override
    protected boolean onFieldChange(int localFieldId, Object object, int fieldId) {
        return false;
    }

    @Override
    protected void executeBindings() {
        synchronized(this) {
            long dirtyFlags = mDirtyFlags;
            // The reset makes hasPendingBindings false until invalidateAll marks the binding dirty
            // again.
            mDirtyFlags = 0;
        }
    }

    // dirty flag
    private  long mDirtyFlags = 0xffffffffffffffffL;
}
