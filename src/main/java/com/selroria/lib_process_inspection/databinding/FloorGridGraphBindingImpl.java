/*
 * Keeps two text views of the grid graph screen in step with three observable values. An
 * ObservableBoolean picks an up or down arrow drawable for the floor chooser. Two ObservableFields
 * supply the chosen floor and the chosen grid name, each shown after a fixed label prefix. Each
 * setter registers a listener on its observable, sets a dirty bit and asks for a rebind.
 * Observable change callbacks set the same bits, and executeBindings then refreshes only the views
 * whose inputs are marked dirty. Bits 0x1, 0x2 and 0x4 belong to the three values, and 0x8 marks
 * everything dirty.
 */
package com.selroria.lib_process_inspection.databinding;

import android.view.View;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.databinding.ViewDataBinding;

import com.selroria.lib_process_inspection.R;
import adapter.TextBindingAdapter;
import binding.BindingVariables;
import androidx.appcompat.content.res.AppCompatResources;

public class FloorGridGraphBindingImpl extends GridGraphBinding {

    @Nullable
    private static final ViewDataBinding.IncludedLayouts sIncludes = null;
    @Nullable
    private static final android.util.SparseIntArray sViewsWithIds;
    static {
        sViewsWithIds = new android.util.SparseIntArray();
        sViewsWithIds.put(R.id.top_bar_grid_graph, 3);
        sViewsWithIds.put(R.id.surface_grid_graph, 4);
        sViewsWithIds.put(R.id.status_view, 5);
    }
    // views
    @NonNull
    private final androidx.constraintlayout.widget.ConstraintLayout mboundView0;

    public FloorGridGraphBindingImpl(@Nullable androidx.databinding.DataBindingComponent bindingComponent, @NonNull View root) {
        // mapBindings scans the tree into an array of 6 slots, one per view slot, before the
        // private constructor hands them out.
        this(bindingComponent, root, mapBindings(bindingComponent, root, 6, sIncludes, sViewsWithIds));
    }
    private FloorGridGraphBindingImpl(androidx.databinding.DataBindingComponent bindingComponent, View root, Object[] bindings) {
        // The 3 is the number of observable fields tracked, matching local field ids 0, 1 and 2
        // used by updateRegistration and onFieldChange.
        super(bindingComponent, root, 3
            , (com.selroria.lib_common.widget.StatusView) bindings[5]
            , (com.selroria.mylubancommon.graph.BIMGraphSurfaceView) bindings[4]
            , (com.selroria.lib_common.widget.TopBar) bindings[3]
            , (androidx.appcompat.widget.AppCompatTextView) bindings[1]
            , (androidx.appcompat.widget.AppCompatTextView) bindings[2]
            );
        this.mboundView0 = (androidx.constraintlayout.widget.ConstraintLayout) bindings[0];
        // Clears the binding tags that mapBindings used to find these views, so they hold no stale
        // tag after setup.
        this.mboundView0.setTag(null);
        this.tvChooseFloor.setTag(null);
        this.tvChooseGridName.setTag(null);
        setRootTag(root);
        // Forces the first executeBindings to fill every view, even before any variable is set.
        invalidateAll();
    }

    @Override
    public void invalidateAll() {
        synchronized(this) {
                // Assigns rather than ORs: 0x8 alone is enough, because every mask in
                // executeBindings (0x9, 0xa, 0xc) includes it.
                mDirtyFlags = 0x8L;
        }
        requestRebind();
    }

    @Override
    public boolean hasPendingBindings() {
        synchronized(this) {
            // Any set bit, including 0x8 from invalidateAll, counts as work still waiting for
            // executeBindings.
            if (mDirtyFlags != 0) {
                return true;
            }
        }
        return false;
    }

    @Override
    public boolean setVariable(int variableId, @Nullable Object variable) {
        boolean variableSet = true;
            // Dispatches by BindingVariables id; an unknown id returns false and changes nothing.
            // A value of the wrong type throws ClassCastException on the cast.
            if (BindingVariables.floorPopWinShowing == variableId) {
                setFloorPopWinShowing((androidx.databinding.ObservableBoolean) variable);
            }
            else if (BindingVariables.chosenGridName == variableId) {
                setChosenGridName((androidx.databinding.ObservableField) variable);
            }
            else if (BindingVariables.chosenFloor == variableId) {
                setChosenFloor((androidx.databinding.ObservableField) variable);
            }
            else {
                variableSet = false;
            }
        return variableSet;
    }

    @Override
    public void setFloorPopWinShowing(@Nullable androidx.databinding.ObservableBoolean FloorPopWinShowing) {
        // Moves the listener in slot 0 from the old observable to the new one, so later changes to
        // its value reach onFieldChange with id 0.
        updateRegistration(0, FloorPopWinShowing);
        this.mFloorPopWinShowing = FloorPopWinShowing;
        synchronized(this) {
            mDirtyFlags |= 0x1L;
        }
        // Tells listeners on this binding that the variable itself was replaced, separately from
        // changes inside the observable.
        notifyPropertyChanged(BindingVariables.floorPopWinShowing);
        super.requestRebind();
    }
    @Override
    public void setChosenGridName(@Nullable androidx.databinding.ObservableField ChosenGridName) {
        updateRegistration(1, ChosenGridName);
        this.mChosenGridName = ChosenGridName;
        synchronized(this) {
            mDirtyFlags |= 0x2L;
        }
        notifyPropertyChanged(BindingVariables.chosenGridName);
        super.requestRebind();
    }
    @Override
    public void setChosenFloor(@Nullable androidx.databinding.ObservableField ChosenFloor) {
        updateRegistration(2, ChosenFloor);
        this.mChosenFloor = ChosenFloor;
        synchronized(this) {
            mDirtyFlags |= 0x4L;
        }
        notifyPropertyChanged(BindingVariables.chosenFloor);
        super.requestRebind();
    }

    @Override
    protected boolean onFieldChange(int localFieldId, Object object, int fieldId) {
        // localFieldId is the slot given to updateRegistration: 0 for the pop-up flag, 1 for the
        // grid name and 2 for the floor. Any other id reports no change.
        switch (localFieldId) {
            case 0 :
                return onChangeFloorPopWinShowing((androidx.databinding.ObservableBoolean) object, fieldId);
            case 1 :
                return onChangeChosenGridName((androidx.databinding.ObservableField) object, fieldId);
            case 2 :
                return onChangeChosenFloor((androidx.databinding.ObservableField) object, fieldId);
        }
        return false;
    }
    private boolean onChangeFloorPopWinShowing(androidx.databinding.ObservableBoolean FloorPopWinShowing, int fieldId) {
        // Only reacts when the whole value changed (BindingVariables.all). Returning true tells
        // the base class the binding is now dirty, so it schedules a rebind.
        if (fieldId == BindingVariables.all) {
            synchronized(this) {
                    mDirtyFlags |= 0x1L;
            }
            return true;
        }
        return false;
    }
    private boolean onChangeChosenGridName(androidx.databinding.ObservableField ChosenGridName, int fieldId) {
        if (fieldId == BindingVariables.all) {
            synchronized(this) {
                    mDirtyFlags |= 0x2L;
            }
            return true;
        }
        return false;
    }
    private boolean onChangeChosenFloor(androidx.databinding.ObservableField ChosenFloor, int fieldId) {
        if (fieldId == BindingVariables.all) {
            synchronized(this) {
                    mDirtyFlags |= 0x4L;
            }
            return true;
        }
        return false;
    }

    @Override
    protected void executeBindings() {
        long dirtyFlags = 0;
        synchronized(this) {
            // Takes and clears the flags under the lock, so a change that arrives during this pass
            // sets fresh bits for the next pass instead of being lost.
            dirtyFlags = mDirtyFlags;
            mDirtyFlags = 0;
        }
        java.lang.String javaLangStringChosenFloorJavaLangObjectNullJavaLangStringChosenFloor = null;
        boolean floorPopWinShowingGet = false;
        boolean chosenFloorJavaLangObjectNull = false;
        android.graphics.drawable.Drawable floorPopWinShowingTvChooseFloorAndroidDrawableArrowUpTvChooseFloorAndroidDrawableArrowDown = null;
        java.lang.String javaLangStringChosenGridNameJavaLangObjectNullJavaLangStringChosenGridName = null;
        androidx.databinding.ObservableBoolean floorPopWinShowing = mFloorPopWinShowing;
        java.lang.Object javaLangStringChosenGridName = null;
        java.lang.Object javaLangStringChosenFloor = null;
        androidx.databinding.ObservableField chosenGridName = mChosenGridName;
        java.lang.Object chosenFloorGet = null;
        androidx.databinding.ObservableField chosenFloor = mChosenFloor;
        boolean chosenGridNameJavaLangObjectNull = false;
        java.lang.Object chosenGridNameGet = null;

        // Example: if only chosenFloor changed, dirtyFlags is 0x4. 0x9 & 0x4 and 0xa & 0x4 are 0,
        // so these two blocks are skipped, and only the 0xc blocks rebuild the floor text.
        if ((dirtyFlags & 0x9L) != 0) {



                // A null ObservableBoolean leaves floorPopWinShowingGet false, which selects
                // arrow_down.
                if (floorPopWinShowing != null) {
                    // read floorPopWinShowing.get()
                    floorPopWinShowingGet = floorPopWinShowing.get();
                }
            // These extra bits mark the chosen branch in the local copy only; mDirtyFlags is not
            // touched.
            if((dirtyFlags & 0x9L) != 0) {
                if(floorPopWinShowingGet) {
                        dirtyFlags |= 0x20L;
                }
                else {
                        dirtyFlags |= 0x10L;
                }
            }


                // read floorPopWinShowing.get() ? @drawable/arrow_up : @drawable/arrow_down
                floorPopWinShowingTvChooseFloorAndroidDrawableArrowUpTvChooseFloorAndroidDrawableArrowDown = floorPopWinShowingGet ? AppCompatResources.getDrawable(tvChooseFloor.getContext(), R.drawable.arrow_up) : AppCompatResources.getDrawable(tvChooseFloor.getContext(), R.drawable.arrow_down);
        }
        if ((dirtyFlags & 0xaL) != 0) {



                // If the observable is null or holds null, the text becomes the prefix followed by
                // an empty string, never the word "null".
                if (chosenGridName != null) {
                    // read chosenGridName.get()
                    chosenGridNameGet = chosenGridName.get();
                }


                // read (chosenGridName.get()) == (null)
                chosenGridNameJavaLangObjectNull = (chosenGridNameGet) == (null);
            if((dirtyFlags & 0xaL) != 0) {
                if(chosenGridNameJavaLangObjectNull) {
                        dirtyFlags |= 0x80L;
                }
                else {
                        dirtyFlags |= 0x40L;
                }
            }


            if ((dirtyFlags & 0xaL) != 0) {
                // read (chosenGridName.get()) == (null) ? "" : chosenGridName.get()
                javaLangStringChosenGridName = ((chosenGridNameJavaLangObjectNull) ? ("") : (chosenGridNameGet));
                // read ("已选区域：")+((chosenGridName.get()) == (null) ? "" : chosenGridName.get())
                javaLangStringChosenGridNameJavaLangObjectNullJavaLangStringChosenGridName = ("已选区域：") + (javaLangStringChosenGridName);
            }
        }
        if ((dirtyFlags & 0xcL) != 0) {



                // Same null handling as the grid name: a null observable or a null value leaves
                // only the floor prefix.
                if (chosenFloor != null) {
                    // read chosenFloor.get()
                    chosenFloorGet = chosenFloor.get();
                }


                // read (chosenFloor.get()) == (null)
                chosenFloorJavaLangObjectNull = (chosenFloorGet) == (null);
            if((dirtyFlags & 0xcL) != 0) {
                if(chosenFloorJavaLangObjectNull) {
                        dirtyFlags |= 0x200L;
                }
                else {
                        dirtyFlags |= 0x100L;
                }
            }


            if ((dirtyFlags & 0xcL) != 0) {
                // read (chosenFloor.get()) == (null) ? "" : chosenFloor.get()
                javaLangStringChosenFloor = ((chosenFloorJavaLangObjectNull) ? ("") : (chosenFloorGet));
                // read ("楼层：")+((chosenFloor.get()) == (null) ? "" : chosenFloor.get())
                javaLangStringChosenFloorJavaLangObjectNullJavaLangStringChosenFloor = ("楼层：") + (javaLangStringChosenFloor);
            }
        }
        // Writes to views only after all values are computed, and each write is guarded by the
        // same mask as its inputs, so views whose inputs did not change are left alone.
        if ((dirtyFlags & 0x9L) != 0) {

            TextBindingAdapter.setDrawable(this.tvChooseFloor, floorPopWinShowingTvChooseFloorAndroidDrawableArrowUpTvChooseFloorAndroidDrawableArrowDown);
        }
        if ((dirtyFlags & 0xcL) != 0) {

            // tvChooseFloor takes both the arrow drawable and this text, but each is written only
            // when its own input is dirty.
            TextBindingAdapter.setText(this.tvChooseFloor, javaLangStringChosenFloorJavaLangObjectNullJavaLangStringChosenFloor);
        }
        if ((dirtyFlags & 0xaL) != 0) {

            TextBindingAdapter.setText(this.tvChooseGridName, javaLangStringChosenGridNameJavaLangObjectNullJavaLangStringChosenGridName);
        }
    }
    // dirty flag
    private long mDirtyFlags = 0xffffffffffffffffL;
}
