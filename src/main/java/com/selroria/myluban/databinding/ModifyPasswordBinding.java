/*
 * Keeps a password-change screen's views and a ModifyPasswordViewModel in step in both directions.
 * Model values are registered as observables in local slots 0 to 4: the confirm text, three error
 * flags and modifyParam, which holds the old and new texts. Each change to one of them sets a bit
 * in mDirtyFlags and requests a rebind. executeBindings later takes and clears those bits and
 * rewrites only the views they affect. Text the user types flows back through three inverse
 * listeners into the model, focus changes on the three inputs are routed by id to the model's
 * validate methods, and the submit button is enabled only while all three password texts are
 * non-empty.
 */
package com.selroria.myluban.databinding;

import androidx.databinding.ViewDataBinding;

import com.selroria.iworks.entp.R;

/**
 * Implementing FocusCallback lets the three ViewFocusListener objects built in the constructor,
 * each created with this binding and an id, lead into _internalCallbackOnFocusChange, where the id
 * picks which field is validated.
 */
public class ModifyPasswordBinding extends ActivityModifyPasswordBinding implements app.view.focus.ViewFocusListener.FocusCallback {

    /**
     * No included layouts, so mapBindings receives null for them.
     */
    private static final ViewDataBinding.IncludedLayouts sIncludes = null;
    /**
     * Maps the top bar's view id to slot 8 of the bindings array so mapBindings can place it;
     * executeBindings never reads or writes that view.
     */
    private static final android.util.SparseIntArray sViewsWithIds;
    static {
        sViewsWithIds = new android.util.SparseIntArray();
        sViewsWithIds.put(R.id.topbar_modify_password, 8);
    }
    // views
    @androidx.annotation.NonNull
    private final androidx.constraintlayout.widget.ConstraintLayout mboundView0;
    // variables
    @androidx.annotation.Nullable
    private SubmitClickListener mModifyPasswordViewModelSubmitAndroidViewViewOnClickListener;
    /**
     * Copies the new-password field's text into modifyParam's primary value, the same value
     * executeBindings writes back into edtNewPassword under mask 0x1a8, so view and model share
     * one text. The watcher that calls this is installed only when bit 0x100 is set. If the view
     * model or its modifyParam is null, the typed text is dropped and nothing is stored.
     */
    private androidx.databinding.InverseBindingListener edtNewPasswordandroidTextAttrChanged = new androidx.databinding.InverseBindingListener() {
        @Override
        public void onChange() {
            // Inverse of modifyPasswordViewModel.modifyParam.primary
            //         is modifyPasswordViewModel.modifyParam.setPrimary((java.lang.String) callbackArg_0)
            java.lang.String callbackArg_0 = adapter.TextBindingAdapter.getTextString(edtNewPassword);
            // modifyPasswordViewModel.modifyParam
            app.binding.ObservableStrings modifyPasswordViewModelModifyPasswordParam = null;
            // modifyPasswordViewModel
            app.modifypassword.ModifyPasswordViewModel modifyPasswordViewModel = mModifyPasswordViewModel;
            // modifyPasswordViewModel != null
            boolean modifyPasswordViewModelJavaLangObjectNull = false;
            // modifyPasswordViewModel.modifyParam != null
            boolean modifyPasswordViewModelModifyPasswordParamJavaLangObjectNull = false;



            // The model is read from the field at call time, so edits go to whichever model was
            // set most recently, and nowhere before one is set.
            modifyPasswordViewModelJavaLangObjectNull = (modifyPasswordViewModel) != (null);
            if (modifyPasswordViewModelJavaLangObjectNull) {



                modifyPasswordViewModelModifyPasswordParam = modifyPasswordViewModel.getModifyParam();

                modifyPasswordViewModelModifyPasswordParamJavaLangObjectNull = (modifyPasswordViewModelModifyPasswordParam) != (null);
                if (modifyPasswordViewModelModifyPasswordParamJavaLangObjectNull) {




                    modifyPasswordViewModelModifyPasswordParam.setPrimary(((java.lang.String) (callbackArg_0)));
                }
            }
        }
    };
    /**
     * Confirm-field counterpart of the listener above, except that the target is the
     * ObservableField newPasswordConfirm, not a member of modifyParam. A set on it is reported
     * back to this binding as local slot 0, which dirties bit 0x1 and brings a rewrite of
     * edtNewPasswordAgain and a fresh enabled check for the submit button.
     */
    private androidx.databinding.InverseBindingListener edtNewPasswordAgainandroidTextAttrChanged = new androidx.databinding.InverseBindingListener() {
        @Override
        public void onChange() {
            // Inverse of modifyPasswordViewModel.newPasswordConfirm
            //         is modifyPasswordViewModel.newPasswordConfirm.set((java.lang.String) callbackArg_0)
            java.lang.String callbackArg_0 = adapter.TextBindingAdapter.getTextString(edtNewPasswordAgain);
            // modifyPasswordViewModel != null
            boolean modifyPasswordViewModelJavaLangObjectNull = false;
            // modifyPasswordViewModel.newPasswordConfirm != null
            boolean modifyPasswordViewModelConfirmNewPasswordJavaLangObjectNull = false;
            // modifyPasswordViewModel
            app.modifypassword.ModifyPasswordViewModel modifyPasswordViewModel = mModifyPasswordViewModel;
            // modifyPasswordViewModel.newPasswordConfirm
            androidx.databinding.ObservableField<java.lang.String> modifyPasswordViewModelConfirmNewPassword = null;



            modifyPasswordViewModelJavaLangObjectNull = (modifyPasswordViewModel) != (null);
            if (modifyPasswordViewModelJavaLangObjectNull) {



                modifyPasswordViewModelConfirmNewPassword = modifyPasswordViewModel.getNewPasswordConfirm();

                modifyPasswordViewModelConfirmNewPasswordJavaLangObjectNull = (modifyPasswordViewModelConfirmNewPassword) != (null);
                if (modifyPasswordViewModelConfirmNewPasswordJavaLangObjectNull) {




                    // Same null rule as the new-password listener: with no model or no confirm
                    // observable the text is not stored anywhere.
                    modifyPasswordViewModelConfirmNewPassword.set(((java.lang.String) (callbackArg_0)));
                }
            }
        }
    };
    /**
     * Old-password counterpart, storing into modifyParam's secondary value. executeBindings reads
     * that value back under mask 0x168 to fill edtOldPassword and under 0x1e9 to decide whether
     * the submit button is enabled.
     */
    private androidx.databinding.InverseBindingListener edtOldPasswordandroidTextAttrChanged = new androidx.databinding.InverseBindingListener() {
        @Override
        public void onChange() {
            // Inverse of modifyPasswordViewModel.modifyParam.secondary
            //         is modifyPasswordViewModel.modifyParam.setSecondary((java.lang.String) callbackArg_0)
            java.lang.String callbackArg_0 = adapter.TextBindingAdapter.getTextString(edtOldPassword);
            // modifyPasswordViewModel.modifyParam
            app.binding.ObservableStrings modifyPasswordViewModelModifyPasswordParam = null;
            // modifyPasswordViewModel != null
            boolean modifyPasswordViewModelJavaLangObjectNull = false;
            // modifyPasswordViewModel
            app.modifypassword.ModifyPasswordViewModel modifyPasswordViewModel = mModifyPasswordViewModel;
            // modifyPasswordViewModel.modifyParam != null
            boolean modifyPasswordViewModelModifyPasswordParamJavaLangObjectNull = false;



            modifyPasswordViewModelJavaLangObjectNull = (modifyPasswordViewModel) != (null);
            if (modifyPasswordViewModelJavaLangObjectNull) {



                modifyPasswordViewModelModifyPasswordParam = modifyPasswordViewModel.getModifyParam();

                modifyPasswordViewModelModifyPasswordParamJavaLangObjectNull = (modifyPasswordViewModelModifyPasswordParam) != (null);
                if (modifyPasswordViewModelModifyPasswordParamJavaLangObjectNull) {




                    // Secondary is the first of the three texts the enabled check tests, so
                    // clearing this field disables the button on the next rebind whatever the
                    // other two hold.
                    modifyPasswordViewModelModifyPasswordParam.setSecondary(((java.lang.String) (callbackArg_0)));
                }
            }
        }
    };

    // OnFocusChange Callbacks
    private final android.view.View.OnFocusChangeListener mCallback2;
    /**
     * Focus listeners created once in the constructor with ids 2 (new password), 1 (old password)
     * and 3 (confirm). They are attached to their fields only on a rebind with bit 0x100 set.
     */
    private final android.view.View.OnFocusChangeListener mCallback1;
    private final android.view.View.OnFocusChangeListener mCallback3;
    // dirty flag
    private long mDirtyFlags = -1L;
    /**
     * Scans the inflated root for 9 views, with slot 8 found through sViewsWithIds, and hands the
     * filled array to the private constructor.
     */
    public ModifyPasswordBinding(androidx.databinding.DataBindingComponent bindingComponent, @androidx.annotation.NonNull android.view.View root) {
        this(bindingComponent, root, mapBindings(bindingComponent, root, 9, sIncludes, sViewsWithIds));
    }
    /**
     * The 5 is the number of observable slots this binding uses, matching the local ids 0 to 4
     * handled in onFieldChange. Each remaining array slot is cast to the view type the parent
     * expects.
     */
    private ModifyPasswordBinding(androidx.databinding.DataBindingComponent bindingComponent, android.view.View root, Object[] bindings) {
        super(bindingComponent, root, 5
            , (androidx.appcompat.widget.AppCompatButton) bindings[7]
            , (com.google.android.material.textfield.TextInputEditText) bindings[3]
            , (com.google.android.material.textfield.TextInputEditText) bindings[5]
            , (com.google.android.material.textfield.TextInputEditText) bindings[1]
            , (com.selroria.lbcommon.ui.view.TopBar) bindings[8]
            , (androidx.appcompat.widget.AppCompatTextView) bindings[6]
            , (androidx.appcompat.widget.AppCompatTextView) bindings[4]
            , (androidx.appcompat.widget.AppCompatTextView) bindings[2]
            );
        // Once mapBindings has placed each view, its tag is reset to null. setRootTag then marks
        // the root so this binding can be found from it.
        this.btnSubmitPassword.setTag(null);
        this.edtNewPassword.setTag(null);
        this.edtNewPasswordAgain.setTag(null);
        this.edtOldPassword.setTag(null);
        this.mboundView0 = (androidx.constraintlayout.widget.ConstraintLayout) bindings[0];
        this.mboundView0.setTag(null);
        this.tvErrorConfirmNewPassword.setTag(null);
        this.tvErrorNewPassword.setTag(null);
        this.tvErrorOldPassword.setTag(null);
        setRootTag(root);
        // listeners
        mCallback2 = new app.view.focus.ViewFocusListener(this, 2);
        // These ids must match the cases in _internalCallbackOnFocusChange: 1 validates the old
        // password, 2 the new one and 3 the confirmation. Changing one side without the other
        // sends focus events to the wrong validator or to none.
        mCallback1 = new app.view.focus.ViewFocusListener(this, 1);
        mCallback3 = new app.view.focus.ViewFocusListener(this, 3);
        // Sets bit 0x100 so the first executeBindings attaches listeners and watchers and fills
        // every view.
        invalidateAll();
    }

    @Override
    public void invalidateAll() {
        synchronized(this) {
                // Assigns rather than ORs, which drops any pending bits. Nothing is lost, because
                // 0x100 appears in every mask executeBindings tests and so forces a full rebind.
                mDirtyFlags = 0x100L;
        }
        requestRebind();
    }

    @Override
    public boolean hasPendingBindings() {
        synchronized(this) {
            // Any nonzero bit counts as pending. Because mDirtyFlags starts at -1, a binding
            // reports pending work even before invalidateAll has run.
            if (mDirtyFlags != 0) {
                return true;
            }
        }
        return false;
    }

    @Override
    public boolean setVariable(int variableId, @androidx.annotation.Nullable Object variable)  {
        boolean variableSet = true;
        // Variable id 12 is the only one accepted. Any other id leaves the object unused and
        // returns false, so the caller learns this binding has no such variable.
        if (12 == variableId) {
            setModifyPasswordViewModel((app.modifypassword.ModifyPasswordViewModel) variable);
        }
        else {
            variableSet = false;
        }
            return variableSet;
    }

    @Override
    public void setModifyPasswordViewModel(@androidx.annotation.Nullable app.modifypassword.ModifyPasswordViewModel ModifyPasswordViewModel) {
        // A null model is allowed. On the next rebind every read is skipped, so the error texts
        // become INVISIBLE, the hint and inputs get null, no click listener is set and the button
        // is disabled, because an absent old-password text counts as empty.
        this.mModifyPasswordViewModel = ModifyPasswordViewModel;
        synchronized(this) {
            // Bit 0x20 is part of every read mask, so replacing the model rereads every value from
            // the new one. notifyPropertyChanged(12) then informs observers of this binding before
            // a rebind is scheduled.
            mDirtyFlags |= 0x20L;
        }
        notifyPropertyChanged(12);
        super.requestRebind();
    }

    @Override
    protected boolean onFieldChange(int localFieldId, Object object, int fieldId) {
        // Routes a change by local slot: 0 confirm text, 1 confirm error flag, 2 new-password
        // error flag, 3 modifyParam, 4 old-password error flag. Returning true tells the base
        // binding to request a rebind. An unknown slot returns false and is ignored.
        switch (localFieldId) {
            case 0 :
                return onChangeModifyPasswordViewModelConfirmNewPassword((androidx.databinding.ObservableField<java.lang.String>) object, fieldId);
            case 1 :
                return onChangeModifyPasswordViewModelConfirmNewPasswordErrorShow((androidx.databinding.ObservableBoolean) object, fieldId);
            case 2 :
                return onChangeModifyPasswordViewModelNewPasswordErrorShow((androidx.databinding.ObservableBoolean) object, fieldId);
            case 3 :
                return onChangeModifyPasswordViewModelModifyPasswordParam((app.binding.ObservableStrings) object, fieldId);
            case 4 :
                return onChangeModifyPasswordViewModelOldPasswordErrorShow((androidx.databinding.ObservableBoolean) object, fieldId);
        }
        return false;
    }
    private boolean onChangeModifyPasswordViewModelConfirmNewPassword(androidx.databinding.ObservableField<java.lang.String> ModifyPasswordViewModelConfirmNewPassword, int fieldId) {
        // Only field id 0 sets the bit. Any other id returns false, so the change causes no
        // rebind.
        if (fieldId == 0) {
            synchronized(this) {
                    mDirtyFlags |= 0x1L;
            }
            return true;
        }
        return false;
    }
    private boolean onChangeModifyPasswordViewModelConfirmNewPasswordErrorShow(androidx.databinding.ObservableBoolean ModifyPasswordViewModelConfirmNewPasswordErrorShow, int fieldId) {
        if (fieldId == 0) {
            synchronized(this) {
                    mDirtyFlags |= 0x2L;
            }
            return true;
        }
        return false;
    }
    private boolean onChangeModifyPasswordViewModelNewPasswordErrorShow(androidx.databinding.ObservableBoolean ModifyPasswordViewModelNewPasswordErrorShow, int fieldId) {
        if (fieldId == 0) {
            synchronized(this) {
                    mDirtyFlags |= 0x4L;
            }
            return true;
        }
        return false;
    }
    private boolean onChangeModifyPasswordViewModelModifyPasswordParam(app.binding.ObservableStrings ModifyPasswordViewModelModifyPasswordParam, int fieldId) {
        // modifyParam has three bits. Id 0 (the whole object) sets 0x8, which rewrites both text
        // inputs and the button. Id 14 sets 0x40, which is in masks 0x168 and 0x1e9, so only the
        // old-password input and the button follow. Id 13 sets 0x80, in 0x1a8 and 0x1e9, so only
        // the new-password input and the button follow. A change to one text therefore does not
        // rewrite the other field.
        if (fieldId == 0) {
            synchronized(this) {
                    mDirtyFlags |= 0x8L;
            }
            return true;
        }
        else if (fieldId == 14) {
            synchronized(this) {
                    mDirtyFlags |= 0x40L;
            }
            return true;
        }
        else if (fieldId == 13) {
            synchronized(this) {
                    mDirtyFlags |= 0x80L;
            }
            return true;
        }
        return false;
    }
    private boolean onChangeModifyPasswordViewModelOldPasswordErrorShow(androidx.databinding.ObservableBoolean ModifyPasswordViewModelOldPasswordErrorShow, int fieldId) {
        if (fieldId == 0) {
            synchronized(this) {
                    mDirtyFlags |= 0x10L;
            }
            return true;
        }
        return false;
    }

    @Override
    protected void executeBindings() {
        // Pending bits are copied and cleared under the lock, so a change arriving during this
        // pass sets fresh bits for the next one. Bits up to 0x100 come from outside. Bits 0x200
        // and above are set only on this local copy to record which way a derived test went, and
        // are never stored back.
        long dirtyFlags = 0;
        synchronized(this) {
            dirtyFlags = mDirtyFlags;
            mDirtyFlags = 0;
        }
        int modifyPasswordViewModelOldPasswordErrorShowViewVISIBLEViewINVISIBLE = 0;
        int modifyPasswordViewModelNewPasswordErrorShowViewVISIBLEViewINVISIBLE = 0;
        boolean textUtilsIsEmptyModifyPasswordViewModelModifyPasswordParamOldPasswordTextTextUtilsIsEmptyModifyPasswordViewModelModifyPasswordParamNewPasswordTextBooleanFalse = false;
        androidx.databinding.ObservableField<java.lang.String> modifyPasswordViewModelConfirmNewPassword = null;
        java.lang.String modifyPasswordViewModelConfirmNewPasswordGet = null;
        boolean modifyPasswordViewModelConfirmNewPasswordErrorShowGet = false;
        boolean modifyPasswordViewModelOldPasswordErrorShowGet = false;
        androidx.databinding.ObservableBoolean modifyPasswordViewModelConfirmNewPasswordErrorShow = null;
        boolean textUtilsIsEmptyModifyPasswordViewModelConfirmNewPassword = false;
        boolean textUtilsIsEmptyModifyPasswordViewModelModifyPasswordParamOldPasswordText = false;
        java.lang.String modifyPasswordViewModelNewPasswordHint = null;
        androidx.databinding.ObservableBoolean modifyPasswordViewModelNewPasswordErrorShow = null;
        java.lang.String modifyPasswordViewModelModifyPasswordParamOldPasswordText = null;
        java.lang.String modifyPasswordViewModelModifyPasswordParamNewPasswordText = null;
        int modifyPasswordViewModelConfirmNewPasswordErrorShowViewVISIBLEViewINVISIBLE = 0;
        app.modifypassword.ModifyPasswordViewModel modifyPasswordViewModel = mModifyPasswordViewModel;
        boolean modifyPasswordViewModelNewPasswordErrorShowGet = false;
        android.view.View.OnClickListener modifyPasswordViewModelSubmitAndroidViewViewOnClickListener = null;
        boolean textUtilsIsEmptyModifyPasswordViewModelModifyPasswordParamOldPasswordTextTextUtilsIsEmptyModifyPasswordViewModelModifyPasswordParamNewPasswordTextBooleanFalseTextUtilsIsEmptyModifyPasswordViewModelConfirmNewPasswordBooleanFalse = false;
        app.binding.ObservableStrings modifyPasswordViewModelModifyPasswordParam = null;
        boolean TextUtilsIsEmptyModifyPasswordViewModelModifyPasswordParamNewPasswordText1 = false;
        androidx.databinding.ObservableBoolean modifyPasswordViewModelOldPasswordErrorShow = null;

        // 0x1ff covers every bit that can come from outside, so when none is set the model is not
        // read at all.
        if ((dirtyFlags & 0x1ffL) != 0) {


            // The confirm text is needed when the confirm observable (0x1), the model (0x20) or a
            // full rebind (0x100) is dirty. updateRegistration(0, …) listens to the current
            // observable in slot 0, so its later changes return as bit 0x1.
            if ((dirtyFlags & 0x121L) != 0) {
                    if (modifyPasswordViewModel != null) {
                        // read modifyPasswordViewModel.newPasswordConfirm
                        modifyPasswordViewModelConfirmNewPassword = modifyPasswordViewModel.getNewPasswordConfirm();
                    }
                    updateRegistration(0, modifyPasswordViewModelConfirmNewPassword);


                    if (modifyPasswordViewModelConfirmNewPassword != null) {
                        // read modifyPasswordViewModel.newPasswordConfirm.get()
                        modifyPasswordViewModelConfirmNewPasswordGet = modifyPasswordViewModelConfirmNewPassword.get();
                    }
            }
            // The confirm error flag lives in slot 1. True maps to VISIBLE and false, or a missing
            // flag, to INVISIBLE. INVISIBLE keeps the text view's space in the layout, so showing
            // an error does not shift the form.
            if ((dirtyFlags & 0x122L) != 0) {

                    if (modifyPasswordViewModel != null) {
                        // read modifyPasswordViewModel.confirmPasswordError
                        modifyPasswordViewModelConfirmNewPasswordErrorShow = modifyPasswordViewModel.getConfirmPasswordError();
                    }
                    updateRegistration(1, modifyPasswordViewModelConfirmNewPasswordErrorShow);


                    if (modifyPasswordViewModelConfirmNewPasswordErrorShow != null) {
                        // read modifyPasswordViewModel.confirmPasswordError.get()
                        modifyPasswordViewModelConfirmNewPasswordErrorShowGet = modifyPasswordViewModelConfirmNewPasswordErrorShow.get();
                    }
                if((dirtyFlags & 0x122L) != 0) {
                    if(modifyPasswordViewModelConfirmNewPasswordErrorShowGet) {
                            dirtyFlags |= 0x10000L;
                    }
                    else {
                            dirtyFlags |= 0x8000L;
                    }
                }
                    // read modifyPasswordViewModel.confirmPasswordError.get() ? View.VISIBLE : View.INVISIBLE
                    modifyPasswordViewModelConfirmNewPasswordErrorShowViewVISIBLEViewINVISIBLE = ((modifyPasswordViewModelConfirmNewPasswordErrorShowGet) ? (android.view.View.VISIBLE) : (android.view.View.INVISIBLE));
            }
            // The hint and the submit listener depend only on the model (0x120). One
            // SubmitClickListener is created on first need and then reused, pointed at each new
            // model through setValue.
            if ((dirtyFlags & 0x120L) != 0) {

                    if (modifyPasswordViewModel != null) {
                        // read modifyPasswordViewModel.tips
                        modifyPasswordViewModelNewPasswordHint = modifyPasswordViewModel.getTips();
                        // read modifyPasswordViewModel::submit
                        modifyPasswordViewModelSubmitAndroidViewViewOnClickListener = (((mModifyPasswordViewModelSubmitAndroidViewViewOnClickListener == null) ? (mModifyPasswordViewModelSubmitAndroidViewViewOnClickListener = new SubmitClickListener()) : mModifyPasswordViewModelSubmitAndroidViewViewOnClickListener).setValue(modifyPasswordViewModel));
                    }
            }
            // New-password error flag in slot 2, mapped to VISIBLE or INVISIBLE in the same way as
            // the confirm flag.
            if ((dirtyFlags & 0x124L) != 0) {

                    if (modifyPasswordViewModel != null) {
                        // read modifyPasswordViewModel.newPasswordError
                        modifyPasswordViewModelNewPasswordErrorShow = modifyPasswordViewModel.getNewPasswordError();
                    }
                    updateRegistration(2, modifyPasswordViewModelNewPasswordErrorShow);


                    if (modifyPasswordViewModelNewPasswordErrorShow != null) {
                        // read modifyPasswordViewModel.newPasswordError.get()
                        modifyPasswordViewModelNewPasswordErrorShowGet = modifyPasswordViewModelNewPasswordErrorShow.get();
                    }
                if((dirtyFlags & 0x124L) != 0) {
                    if(modifyPasswordViewModelNewPasswordErrorShowGet) {
                            dirtyFlags |= 0x1000L;
                    }
                    else {
                            dirtyFlags |= 0x800L;
                    }
                }
                    // read modifyPasswordViewModel.newPasswordError.get() ? View.VISIBLE : View.INVISIBLE
                    modifyPasswordViewModelNewPasswordErrorShowViewVISIBLEViewINVISIBLE = ((modifyPasswordViewModelNewPasswordErrorShowGet) ? (android.view.View.VISIBLE) : (android.view.View.INVISIBLE));
            }
            // modifyParam is read when the model, the object itself or either of its text ids is
            // dirty. Mask 0x1e9 also includes the confirm bit 0x1 because the button's enabled
            // state needs all three texts. The old-password text becomes a non-empty test, and its
            // result sets branch bit 0x4000 when the text is present or 0x2000 when it is not.
            if ((dirtyFlags & 0x1e9L) != 0) {




                if ((dirtyFlags & 0x1e9L) != 0) {
                        if (modifyPasswordViewModel != null) {
                            // read modifyPasswordViewModel.modifyParam
                            modifyPasswordViewModelModifyPasswordParam = modifyPasswordViewModel.getModifyParam();
                        }
                        updateRegistration(3, modifyPasswordViewModelModifyPasswordParam);


                        if (modifyPasswordViewModelModifyPasswordParam != null) {
                            // read modifyPasswordViewModel.modifyParam.secondary
                            modifyPasswordViewModelModifyPasswordParamOldPasswordText = modifyPasswordViewModelModifyPasswordParam.getSecondary();
                        }


                        // read !TextUtils.isEmpty(modifyPasswordViewModel.modifyParam.secondary)
                        textUtilsIsEmptyModifyPasswordViewModelModifyPasswordParamOldPasswordText = !android.text.TextUtils.isEmpty(modifyPasswordViewModelModifyPasswordParamOldPasswordText);
                    if((dirtyFlags & 0x1e9L) != 0) {
                        if(textUtilsIsEmptyModifyPasswordViewModelModifyPasswordParamOldPasswordText) {
                                dirtyFlags |= 0x4000L;
                        }
                        else {
                                dirtyFlags |= 0x2000L;
                        }
                    }
                }
                // Primary is read here only under 0x1a8, when the new-password input itself must
                // be rewritten. When only 0x1 or 0x40 is dirty, it is read instead at the 0x4000
                // step below, and only if the old text is present.
                if ((dirtyFlags & 0x1a8L) != 0) {

                        if (modifyPasswordViewModelModifyPasswordParam != null) {
                            // read modifyPasswordViewModel.modifyParam.primary
                            modifyPasswordViewModelModifyPasswordParamNewPasswordText = modifyPasswordViewModelModifyPasswordParam.getPrimary();
                        }
                }
            }
            // Old-password error flag in slot 4, mapped to VISIBLE or INVISIBLE like the other
            // two.
            if ((dirtyFlags & 0x130L) != 0) {

                    if (modifyPasswordViewModel != null) {
                        // read modifyPasswordViewModel.oldPasswordError
                        modifyPasswordViewModelOldPasswordErrorShow = modifyPasswordViewModel.getOldPasswordError();
                    }
                    updateRegistration(4, modifyPasswordViewModelOldPasswordErrorShow);


                    if (modifyPasswordViewModelOldPasswordErrorShow != null) {
                        // read modifyPasswordViewModel.oldPasswordError.get()
                        modifyPasswordViewModelOldPasswordErrorShowGet = modifyPasswordViewModelOldPasswordErrorShow.get();
                    }
                if((dirtyFlags & 0x130L) != 0) {
                    if(modifyPasswordViewModelOldPasswordErrorShowGet) {
                            dirtyFlags |= 0x400L;
                    }
                    else {
                            dirtyFlags |= 0x200L;
                    }
                }
                    // read modifyPasswordViewModel.oldPasswordError.get() ? View.VISIBLE : View.INVISIBLE
                    modifyPasswordViewModelOldPasswordErrorShowViewVISIBLEViewINVISIBLE = ((modifyPasswordViewModelOldPasswordErrorShowGet) ? (android.view.View.VISIBLE) : (android.view.View.INVISIBLE));
            }
        }
        // Reached only when the old text is non-empty, so the emptiness tests run like an &&
        // chain. Example: old "abc", new "": 0x4000 is set, primary is read, and the test gives
        // false.
        if ((dirtyFlags & 0x4000L) != 0) {

                if (modifyPasswordViewModelModifyPasswordParam != null) {
                    // read modifyPasswordViewModel.modifyParam.primary
                    modifyPasswordViewModelModifyPasswordParamNewPasswordText = modifyPasswordViewModelModifyPasswordParam.getPrimary();
                }


                // read !TextUtils.isEmpty(modifyPasswordViewModel.modifyParam.primary)
                TextUtilsIsEmptyModifyPasswordViewModelModifyPasswordParamNewPasswordText1 = !android.text.TextUtils.isEmpty(modifyPasswordViewModelModifyPasswordParamNewPasswordText);
        }
        // Holds true only when both the old and new texts are present, and records the outcome as
        // 0x40000 (both present) or 0x20000.
        if ((dirtyFlags & 0x1e9L) != 0) {

                // read !TextUtils.isEmpty(modifyPasswordViewModel.modifyParam.secondary) ?   !TextUtils.isEmpty(modifyPasswordViewModel.modifyParam.primary) : false
                textUtilsIsEmptyModifyPasswordViewModelModifyPasswordParamOldPasswordTextTextUtilsIsEmptyModifyPasswordViewModelModifyPasswordParamNewPasswordTextBooleanFalse = ((textUtilsIsEmptyModifyPasswordViewModelModifyPasswordParamOldPasswordText) ? (TextUtilsIsEmptyModifyPasswordViewModelModifyPasswordParamNewPasswordText1) : (false));
            if((dirtyFlags & 0x1e9L) != 0) {
                if(textUtilsIsEmptyModifyPasswordViewModelModifyPasswordParamOldPasswordTextTextUtilsIsEmptyModifyPasswordViewModelModifyPasswordParamNewPasswordTextBooleanFalse) {
                        dirtyFlags |= 0x40000L;
                }
                else {
                        dirtyFlags |= 0x20000L;
                }
            }
        }
        // The confirm text is read only when the first two texts are present. Slot 0 is registered
        // again here so the confirm observable is watched whenever the button depends on it.
        if ((dirtyFlags & 0x40000L) != 0) {

                if (modifyPasswordViewModel != null) {
                    // read modifyPasswordViewModel.newPasswordConfirm
                    modifyPasswordViewModelConfirmNewPassword = modifyPasswordViewModel.getNewPasswordConfirm();
                }
                updateRegistration(0, modifyPasswordViewModelConfirmNewPassword);


                if (modifyPasswordViewModelConfirmNewPassword != null) {
                    // read modifyPasswordViewModel.newPasswordConfirm.get()
                    modifyPasswordViewModelConfirmNewPasswordGet = modifyPasswordViewModelConfirmNewPassword.get();
                }


                // read !TextUtils.isEmpty(modifyPasswordViewModel.newPasswordConfirm.get())
                textUtilsIsEmptyModifyPasswordViewModelConfirmNewPassword = !android.text.TextUtils.isEmpty(modifyPasswordViewModelConfirmNewPasswordGet);
        }
        // Final enabled value. Example: old "a", new "b", confirm "" gives 0x40000, then an empty
        // confirm, so false and the button stays disabled. With confirm "c" the value is true.
        // Only emptiness is tested here.
        if ((dirtyFlags & 0x1e9L) != 0) {

                // read !TextUtils.isEmpty(modifyPasswordViewModel.modifyParam.secondary) ?   !TextUtils.isEmpty(modifyPasswordViewModel.modifyParam.primary) ? !TextUtils.isEmpty(modifyPasswordViewModel.newPasswordConfirm.get()) : false : false
                textUtilsIsEmptyModifyPasswordViewModelModifyPasswordParamOldPasswordTextTextUtilsIsEmptyModifyPasswordViewModelModifyPasswordParamNewPasswordTextBooleanFalseTextUtilsIsEmptyModifyPasswordViewModelConfirmNewPasswordBooleanFalse = ((textUtilsIsEmptyModifyPasswordViewModelModifyPasswordParamOldPasswordTextTextUtilsIsEmptyModifyPasswordViewModelModifyPasswordParamNewPasswordTextBooleanFalse) ? (textUtilsIsEmptyModifyPasswordViewModelConfirmNewPassword) : (false));
        }
        if ((dirtyFlags & 0x1e9L) != 0) {

            // Written whenever any of the three texts or the model may have changed, so the button
            // never keeps a state computed from stale text.
            this.btnSubmitPassword.setEnabled(textUtilsIsEmptyModifyPasswordViewModelModifyPasswordParamOldPasswordTextTextUtilsIsEmptyModifyPasswordViewModelModifyPasswordParamNewPasswordTextBooleanFalseTextUtilsIsEmptyModifyPasswordViewModelConfirmNewPasswordBooleanFalse);
        }
        if ((dirtyFlags & 0x120L) != 0) {

            // The same tips string becomes both the new-password input's hint and the text of
            // tvErrorNewPassword. The listener is null only while no model is set.
            this.btnSubmitPassword.setOnClickListener(modifyPasswordViewModelSubmitAndroidViewViewOnClickListener);
            this.edtNewPassword.setHint(modifyPasswordViewModelNewPasswordHint);
            adapter.TextBindingAdapter.setTextString(this.tvErrorNewPassword, modifyPasswordViewModelNewPasswordHint);
        }
        // Runs only on a full rebind. It attaches the focus listeners and the text watchers once,
        // and without it neither typed text nor focus changes would reach the model. Only the
        // inverse listener is passed to setTextWatcher as non-null.
        if ((dirtyFlags & 0x100L) != 0) {

            this.edtNewPassword.setOnFocusChangeListener(mCallback2);
            adapter.TextBindingAdapter.setTextWatcher(this.edtNewPassword, null, null, null, edtNewPasswordandroidTextAttrChanged);
            this.edtNewPasswordAgain.setOnFocusChangeListener(mCallback3);
            adapter.TextBindingAdapter.setTextWatcher(this.edtNewPasswordAgain, null, null, null, edtNewPasswordAgainandroidTextAttrChanged);
            this.edtOldPassword.setOnFocusChangeListener(mCallback1);
            adapter.TextBindingAdapter.setTextWatcher(this.edtOldPassword, null, null, null, edtOldPasswordandroidTextAttrChanged);
        }
        if ((dirtyFlags & 0x1a8L) != 0) {

            // The new-password input is rewritten under 0x1a8. Bit 0x40 alone, a change of the old
            // text, is not in this mask, so typing in the old field leaves this one untouched.
            adapter.TextBindingAdapter.setTextString(this.edtNewPassword, modifyPasswordViewModelModifyPasswordParamNewPasswordText);
        }
        if ((dirtyFlags & 0x121L) != 0) {

            // The confirm input is rewritten from slot 0 whenever bit 0x1, the model or a full
            // rebind is dirty.
            adapter.TextBindingAdapter.setTextString(this.edtNewPasswordAgain, modifyPasswordViewModelConfirmNewPasswordGet);
        }
        if ((dirtyFlags & 0x168L) != 0) {

            // The old-password input is rewritten under 0x168. That mask lacks 0x80, so a change
            // of the new text alone does not touch it.
            adapter.TextBindingAdapter.setTextString(this.edtOldPassword, modifyPasswordViewModelModifyPasswordParamOldPasswordText);
        }
        if ((dirtyFlags & 0x122L) != 0) {

            // Each error view's visibility is applied only when its own flag, the model or a full
            // rebind is dirty.
            this.tvErrorConfirmNewPassword.setVisibility(modifyPasswordViewModelConfirmNewPasswordErrorShowViewVISIBLEViewINVISIBLE);
        }
        if ((dirtyFlags & 0x124L) != 0) {

            this.tvErrorNewPassword.setVisibility(modifyPasswordViewModelNewPasswordErrorShowViewVISIBLEViewINVISIBLE);
        }
        if ((dirtyFlags & 0x130L) != 0) {

            this.tvErrorOldPassword.setVisibility(modifyPasswordViewModelOldPasswordErrorShowViewVISIBLEViewINVISIBLE);
        }
    }
    // callback impls
    @Override
    public final void _internalCallbackOnFocusChange(int sourceId , android.view.View callbackArg_0, boolean callbackArg_1) {
        // modifyPasswordViewModel != null
        boolean modifyPasswordViewModelJavaLangObjectNull = false;
        // modifyPasswordViewModel
        app.modifypassword.ModifyPasswordViewModel modifyPasswordViewModel = mModifyPasswordViewModel;

        // sourceId is the id a ViewFocusListener was built with: 1 old, 2 new, 3 confirm. The
        // boolean callbackArg_1 is handed unchanged to the matching validate method. With a null
        // model, or an id outside 1 to 3, the event is ignored.
        switch(sourceId) {
            case 1: {
                modifyPasswordViewModelJavaLangObjectNull = (modifyPasswordViewModel) != (null);
                if (modifyPasswordViewModelJavaLangObjectNull) {

                    modifyPasswordViewModel.validateOldPassword(callbackArg_1);
                }
                break;
            }
            case 2: {
                modifyPasswordViewModelJavaLangObjectNull = (modifyPasswordViewModel) != (null);
                if (modifyPasswordViewModelJavaLangObjectNull) {

                    modifyPasswordViewModel.validateNewPassword(callbackArg_1);
                }
                break;
            }
            case 3: {
                modifyPasswordViewModelJavaLangObjectNull = (modifyPasswordViewModel) != (null);
                if (modifyPasswordViewModelJavaLangObjectNull) {

                    modifyPasswordViewModel.validateConfirmPassword(callbackArg_1);
                }
                break;
            }
        }
    }
    // Listener Stub Implementations
    public static class SubmitClickListener implements android.view.View.OnClickListener{
        /**
         * The model a click is sent to. It is replaced through setValue whenever a rebind runs
         * with bit 0x20 or 0x100 set.
         */
        private app.modifypassword.ModifyPasswordViewModel value;
        public SubmitClickListener setValue(app.modifypassword.ModifyPasswordViewModel value) {
            this.value = value;
            // Returning null for a null model lets the caller attach no click listener at all,
            // instead of one whose onClick would call submit on null.
            return value == null ? null : this;
        }
        @Override
        public void onClick(android.view.View arg0) {
            // Passes the clicked view straight to the model's submit.
            this.value.submit(arg0);
        }
    }
}
