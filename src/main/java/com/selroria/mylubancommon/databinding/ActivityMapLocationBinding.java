/*
 * Binds the map-location layout to typed view fields. mapBindings walks the inflated view tree
 * once, putting the root layout in slot 0 and the four id-tagged views in slots 1 to 4. The
 * private constructor hands those slots to the base class. With no variables, setVariable accepts
 * nothing and executeBindings only resets the dirty flags.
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

import com.baidu.mapapi.map.MapView;
import com.selroria.lbcommon.ui.view.TopBar;
import com.selroria.mylubancommon.R;

/**
 * Concrete binding for activity_map_location: the views by id, no variables.
 */
public class ActivityMapLocationBinding extends MapLocationBinding {

    @Nullable
    private static final ViewDataBinding.IncludedLayouts sIncludes;
    @Nullable
    private static final SparseIntArray sViewsWithIds;
    static {
        sIncludes = null;
        // Maps each view id to its slot in the bindings array. The array size 5 given to
        // mapBindings is one more than the highest slot.
        sViewsWithIds = new SparseIntArray();
        sViewsWithIds.put(R.id.top_bar_map_location, 1);
        sViewsWithIds.put(R.id.map_view_map_location, 2);
        sViewsWithIds.put(R.id.iv_location, 3);
        sViewsWithIds.put(R.id.tv_current_location, 4);
    }
    @NonNull
    private final LinearLayout mboundView0;

    public ActivityMapLocationBinding(@Nullable DataBindingComponent bindingComponent, @NonNull View root) {
        this(bindingComponent, root, mapBindings(bindingComponent, root, 5, sIncludes, sViewsWithIds));
    }
    private ActivityMapLocationBinding(DataBindingComponent bindingComponent, View root, Object[] bindings) {
        // Slots are passed in the base constructor's parameter order, not slot order: image 3, map
        // 2, top bar 1, text 4.
        super(bindingComponent, root, 0
            , (AppCompatImageView) bindings[3]
            , (MapView) bindings[2]
            , (TopBar) bindings[1]
            , (AppCompatTextView) bindings[4]
            );
        this.mboundView0 = (LinearLayout) bindings[0];
        this.mboundView0.setTag(null);
        // Stores this binding on the root view; invalidateAll then schedules the first bind.
        setRootTag(root);
        invalidateAll();
    }

    @Override
    public void invalidateAll() {
        synchronized(this) {
                // 0x1 is the only flag, the invalidate-all bit named in the flag mapping below.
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
        // Returns false for every id, because no variable exists to set.
        return false;
    }

    @Override
    protected boolean onFieldChange(int localFieldId, Object object, int fieldId) {
        return false;
    }

    @Override
    protected void executeBindings() {
        synchronized(this) {
            // With no expressions to evaluate, the only work is clearing the flags so
            // hasPendingBindings reports false.
            mDirtyFlags = 0;
        }
        // batch finished
    }
    /**
     * Starts with every bit set, so the binding counts as pending until the first executeBindings
     * runs.
     */
    private  long mDirtyFlags = 0xffffffffffffffffL;
    /* flag mapping
        flag 0 (0x1L): null
    flag mapping end*/
}
