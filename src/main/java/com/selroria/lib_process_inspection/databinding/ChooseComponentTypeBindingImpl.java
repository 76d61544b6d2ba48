/*
 * Connects the component-type chooser dialog layout to three variables: a dialog fragment, a list
 * adapter and a view model. Setters record what changed as bits in mDirtyFlags and request a
 * rebind. executeBindings reads and clears those bits and updates only the views those bits
 * select. The batch name flows both ways: the view model's observable batchName fills the edit
 * text, and a text watcher writes user input back into it. Clicks on the close icon come back to
 * this object, which dismisses the current dialog fragment.
 */
package com.selroria.lib_process_inspection.databinding;

import android.view.View;

import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.databinding.InverseBindingListener;
import androidx.databinding.adapters.TextViewBindingAdapter;

import binding.BR;
import app.listener2.ClickListenerWrapper;

import com.selroria.lib_process_inspection.R;

public class ChooseComponentTypeBindingImpl extends ChooseComponentTypeDialogBinding implements ClickListenerWrapper.InternalClickCallback {

    private static final androidx.databinding.ViewDataBinding.IncludedLayouts sIncludes;
    private static final android.util.SparseIntArray sViewsWithIds;
    static {
        sIncludes = null;
        sViewsWithIds = new android.util.SparseIntArray();
        // Views with ids but no bound values sit at slots 4 to 10 of the bindings array. Slots 0
        // to 3 hold the root, the close icon, the edit text and the list, which mapBindings finds
        // by their binding tags.
        sViewsWithIds.put(R.id.tv_hint, 4);
        sViewsWithIds.put(R.id.view_divider, 5);
        sViewsWithIds.put(R.id.tv_name_key, 6);
        sViewsWithIds.put(R.id.tv_name_edit, 7);
        sViewsWithIds.put(R.id.view_divider_component_type, 8);
        sViewsWithIds.put(R.id.tv_confirm, 9);
        sViewsWithIds.put(R.id.status_view, 10);
    }
    // views
    private final ConstraintLayout mboundView0;
    // listeners
    private final View.OnClickListener mCallback6;
    // Inverse Binding Event Handlers

    private InverseBindingListener edtNameandroidTextAttrChanged = new InverseBindingListener() {
        // Fires when the edit text's content changes and copies the text into viewModel.batchName.
        // While the view model or its field is null, the typed text is simply not stored.
        @Override
        public void onChange() {
            // Inverse of viewModel.batchName.get()
            //         is viewModel.batchName.set((java.lang.String) callbackArg_0)
            java.lang.String callbackArg_0 = TextViewBindingAdapter.getTextString(edtName);
            // viewModel != null
            boolean viewModelBatchNameJavaLangObjectNull = false;
            // viewModel
            com.selroria.lib_process_inspection.business.grid.ChooseComponentTypeViewModel viewModel = mViewModel;
            // viewModel.batchName
            androidx.databinding.ObservableField<java.lang.String> viewModelBatchName = null;
            // viewModel.batchName != null
            boolean viewModelBatchNameJavaLangObjectNotNull = false;



            viewModelBatchNameJavaLangObjectNull = (viewModel) != (null);
            if (viewModelBatchNameJavaLangObjectNull) {


                viewModelBatchName = viewModel.getBatchName();

                viewModelBatchNameJavaLangObjectNotNull = (viewModelBatchName) != (null);
                if (viewModelBatchNameJavaLangObjectNotNull) {




                    viewModelBatchName.set(((java.lang.String) callbackArg_0));
                }
            }
        }
    };

    // constructor
    public ChooseComponentTypeBindingImpl(androidx.databinding.DataBindingComponent bindingComponent, View root) {
        this(bindingComponent, root, mapBindings(bindingComponent, root, 11, sIncludes, sViewsWithIds));
    }
    private ChooseComponentTypeBindingImpl(androidx.databinding.DataBindingComponent bindingComponent, View root, Object[] bindings) {
        // Local field count 1: one observable, viewModel.batchName, is tracked under local id 0
        // through updateRegistration.
        super(bindingComponent, root, 1
            , (androidx.appcompat.widget.AppCompatEditText) bindings[2]
            , (androidx.appcompat.widget.AppCompatImageView) bindings[1]
            , (androidx.recyclerview.widget.RecyclerView) bindings[3]
            , (com.selroria.lib_common.widget.StatusView) bindings[10]
            , (androidx.appcompat.widget.AppCompatTextView) bindings[9]
            , (androidx.appcompat.widget.AppCompatTextView) bindings[4]
            , (androidx.appcompat.widget.AppCompatTextView) bindings[7]
            , (androidx.appcompat.widget.AppCompatTextView) bindings[6]
            , (android.view.View) bindings[5]
            , (android.view.View) bindings[8]
            );
        this.edtName.setTag(null);
        this.ivClose.setTag(null);
        this.mboundView0 = (androidx.constraintlayout.widget.ConstraintLayout) bindings[0];
        this.mboundView0.setTag(null);
        this.rvComponentType.setTag(null);
        setRootTag(root);
        // listeners
        mCallback6 = new ClickListenerWrapper(this, 1);
        invalidateAll();
    }

    @Override
    public void invalidateAll() {
        synchronized(this) {
                // Assigns rather than ORs, leaving only flag 4 (0x10). Every mask in
                // executeBindings includes 0x10, so a full pass refreshes the text and the adapter
                // and also installs the watcher and the click listener.
                mDirtyFlags = 0x10L;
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
    public boolean setVariable(int variableId, Object variable)  {
        boolean variableSet = true;
        // Dispatches on the BR id to the typed setter, and any other id returns false. A value of
        // the wrong type fails the cast with ClassCastException.
        if (BR.dialogFragment == variableId) {
            setDialogFragment((com.selroria.lib_process_inspection.business.grid.ChooseComponentTypeDialogFragment) variable);
        }
        else if (BR.adapter == variableId) {
            setAdapter((com.selroria.lib_process_inspection.business.grid.ChooseComponentTypeAdapter) variable);
        }
        else if (BR.viewModel == variableId) {
            setViewModel((com.selroria.lib_process_inspection.business.grid.ChooseComponentTypeViewModel) variable);
        }
        else {
            variableSet = false;
        }
            return variableSet;
    }

    @Override
    public void setDialogFragment(com.selroria.lib_process_inspection.business.grid.ChooseComponentTypeDialogFragment DialogFragment) {
        this.mDialogFragment = DialogFragment;
        synchronized(this) {
            mDirtyFlags |= 0x2L;
        }
        // requestRebind schedules executeBindings instead of running it now, so several setter
        // calls in a row share one pass.
        notifyPropertyChanged(BR.dialogFragment);
        super.requestRebind();
    }
    @Override
    public void setAdapter(com.selroria.lib_process_inspection.business.grid.ChooseComponentTypeAdapter Adapter) {
        this.mAdapter = Adapter;
        synchronized(this) {
            mDirtyFlags |= 0x4L;
        }
        notifyPropertyChanged(BR.adapter);
        super.requestRebind();
    }
    @Override
    public void setViewModel(com.selroria.lib_process_inspection.business.grid.ChooseComponentTypeViewModel ViewModel) {
        this.mViewModel = ViewModel;
        synchronized(this) {
            mDirtyFlags |= 0x8L;
        }
        notifyPropertyChanged(BR.viewModel);
        super.requestRebind();
    }

    @Override
    protected boolean onFieldChange(int localFieldId, Object object, int fieldId) {
        switch (localFieldId) {
            case 0 :
                return onChangeViewModelBatchName((androidx.databinding.ObservableField<java.lang.String>) object, fieldId);
        }
        return false;
    }
    private boolean onChangeViewModelBatchName(androidx.databinding.ObservableField<java.lang.String> ViewModelBatchName, int fieldId) {
        // Only a whole-object change marks the batch name dirty. ObservableField.set notifies with
        // BR._all, so each set, whether from the view model or from the text watcher, leads here.
        if (fieldId == BR._all) {
            synchronized(this) {
                mDirtyFlags |= 0x1L;
            }
            return true;
        }
        return false;
    }

    @Override
    protected void executeBindings() {
        long dirtyFlags = 0;
        synchronized(this) {
            // Snapshot and clear under the lock, so bits set by a setter during this pass are kept
            // for the next one.
            dirtyFlags = mDirtyFlags;
            mDirtyFlags = 0;
        }
        java.lang.String viewModelBatchNameGet = null;
        com.selroria.lib_process_inspection.business.grid.ChooseComponentTypeDialogFragment dialogFragment = mDialogFragment;
        com.selroria.lib_process_inspection.business.grid.ChooseComponentTypeAdapter adapter = mAdapter;
        com.selroria.lib_process_inspection.business.grid.ChooseComponentTypeViewModel viewModel = mViewModel;
        androidx.databinding.ObservableField<java.lang.String> viewModelBatchName = null;

        // Mask 0x19 covers batchName (0x1), viewModel (0x8) and a full pass (0x10). Example:
        // setViewModel alone leaves flags at 0x8. Then 0x8 & 0x19 runs this block, while 0x8 &
        // 0x10 and 0x8 & 0x14 are zero, so the listeners and the adapter are left untouched.
        if ((dirtyFlags & 0x19L) != 0) {



                if (viewModel != null) {
                    // read viewModel.batchName
                    viewModelBatchName = viewModel.getBatchName();
                }
                // Called even with null, so the old batchName field stops being observed when the
                // view model changes; a new field is observed under local id 0.
                updateRegistration(0, viewModelBatchName);


                if (viewModelBatchName != null) {
                    // read viewModel.batchName.get()
                    viewModelBatchNameGet = viewModelBatchName.get();
                }
        }
        if ((dirtyFlags & 0x19L) != 0) {

            // A null view model or field yields null text. TextViewBindingAdapter.setText skips
            // text that already matches, so the value the watcher writes back does not bounce in a
            // loop.
            TextViewBindingAdapter.setText(this.edtName, viewModelBatchNameGet);
        }
        if ((dirtyFlags & 0x10L) != 0) {

            TextViewBindingAdapter.setTextWatcher(this.edtName, null, null, null, edtNameandroidTextAttrChanged);
            this.ivClose.setOnClickListener(mCallback6);
        }
        if ((dirtyFlags & 0x14L) != 0) {

            // Runs for the adapter bit (0x4) or a full pass; a null adapter empties the list.
            this.rvComponentType.setAdapter(adapter);
        }
    }
    // callback impls
    @Override
    public final void _internalCallbackOnClick(int sourceId , android.view.View callbackArg_0) {
        // dialogFragment
        com.selroria.lib_process_inspection.business.grid.ChooseComponentTypeDialogFragment dialogFragment = mDialogFragment;
        // dialogFragment != null
        boolean dialogFragmentJavaLangObjectNull = false;



        // The source id is ignored, and a click while no dialog fragment is set does nothing.
        dialogFragmentJavaLangObjectNull = (dialogFragment) != (null);
        if (dialogFragmentJavaLangObjectNull) {



            dialogFragment.dismiss();
        }
    }
    // dirty flag
    private  long mDirtyFlags = 0xffffffffffffffffL;
    /* flag mapping
        flag 0 (0x1L): viewModel.batchName
        flag 1 (0x2L): dialogFragment
        flag 2 (0x4L): adapter
        flag 3 (0x8L): viewModel
        flag 4 (0x10L): null
    flag mapping end*/
}
