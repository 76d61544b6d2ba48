/*
 * Concrete binding for header_reward_or_punishment that copies a PersonInfo's fields into the
 * header views. The public constructor maps the view tree into a 15-slot array, passes the slots
 * to the base constructor, clears the views' binding tags and calls invalidateAll. Setting
 * personInfo, directly or through setVariable, raises a dirty bit and requests a rebind.
 * executeBindings later takes and clears the dirty bits, reads the person's fields once and pushes
 * them into the avatar and six text views. mDirtyFlags is the state these steps share, and every
 * method reads or writes it only inside synchronized(this).
 */
package com.selroria.lib_person.databinding;

import android.annotation.SuppressLint;
import android.util.SparseIntArray;
import android.view.View;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.databinding.ViewDataBinding;

import binding.BR;
import com.selroria.lib_person.R;

@SuppressLint("RestrictedApi")
public class HeaderRewardOrPunishmentBindingImpl extends HeaderRewardOrPunishmentBinding  {

    @Nullable
    private static final ViewDataBinding.IncludedLayouts sIncludes;
    @Nullable
    private static final SparseIntArray sViewsWithIds;
    static {
        sIncludes = null;
        // Views that have ids but no expressions get slots 8 to 14, after the root at 0 and the
        // expression views at 1 to 7. For example, tv_area_key lands in slot 14, which the
        // constructor passes on as tvAreaKey.
        sViewsWithIds = new SparseIntArray();
        sViewsWithIds.put(R.id.view_top, 8);
        sViewsWithIds.put(R.id.view_middle, 9);
        sViewsWithIds.put(R.id.tv_sex_key, 10);
        sViewsWithIds.put(R.id.tv_type_key, 11);
        sViewsWithIds.put(R.id.tv_number_key, 12);
        sViewsWithIds.put(R.id.tv_card_key, 13);
        sViewsWithIds.put(R.id.tv_area_key, 14);
    }
    // views
    @NonNull
    private final ConstraintLayout mboundView0;

    public HeaderRewardOrPunishmentBindingImpl(@Nullable androidx.databinding.DataBindingComponent bindingComponent, @NonNull View root) {
        // mapBindings walks root and fills a 15-element array, one slot per mapped view, which the
        // private constructor then unpacks by index.
        this(bindingComponent, root, mapBindings(bindingComponent, root, 15, sIncludes, sViewsWithIds));
    }
    private HeaderRewardOrPunishmentBindingImpl(androidx.databinding.DataBindingComponent bindingComponent, View root, Object[] bindings) {
        // The 0 is the count of observable local fields. No fields are observed, which matches
        // onFieldChange always returning false.
        super(bindingComponent, root, 0
            , (com.selroria.mobileui.widget.CircleImageView) bindings[1]
            , (androidx.appcompat.widget.AppCompatTextView) bindings[7]
            , (androidx.appcompat.widget.AppCompatTextView) bindings[14]
            , (androidx.appcompat.widget.AppCompatTextView) bindings[6]
            , (androidx.appcompat.widget.AppCompatTextView) bindings[13]
            , (androidx.appcompat.widget.AppCompatTextView) bindings[2]
            , (androidx.appcompat.widget.AppCompatTextView) bindings[5]
            , (androidx.appcompat.widget.AppCompatTextView) bindings[12]
            , (androidx.appcompat.widget.AppCompatTextView) bindings[3]
            , (androidx.appcompat.widget.AppCompatTextView) bindings[10]
            , (androidx.appcompat.widget.AppCompatTextView) bindings[4]
            , (androidx.appcompat.widget.AppCompatTextView) bindings[11]
            , (android.view.View) bindings[9]
            , (android.view.View) bindings[8]
            );
        // setTag(null) on the root and the expression views clears the layout tags used to locate
        // them during mapping.
        this.ivAvatar.setTag(null);
        this.mboundView0 = (androidx.constraintlayout.widget.ConstraintLayout) bindings[0];
        this.mboundView0.setTag(null);
        this.tvArea.setTag(null);
        this.tvCard.setTag(null);
        this.tvName.setTag(null);
        this.tvNumber.setTag(null);
        this.tvSex.setTag(null);
        this.tvType.setTag(null);
        // Records this binding on the root view so DataBindingUtil can retrieve it from the view
        // later.
        setRootTag(root);
        // Forces a first bind even if no person is ever set, so the views receive null values
        // instead of keeping the layout's text.
        invalidateAll();
    }

    @Override
    public void invalidateAll() {
        synchronized(this) {
                // Assigns rather than ORs. Bit 0x2 stands for invalidate-all, and the assignment
                // overwrites the all-ones initial value. The 0x3 mask in executeBindings treats
                // either bit the same way.
                mDirtyFlags = 0x2L;
        }
        requestRebind();
    }

    @Override
    public boolean hasPendingBindings() {
        synchronized(this) {
            // Any set bit means the views may still lag behind the stored person, including the
            // 0x2 set at construction.
            if (mDirtyFlags != 0) {
                return true;
            }
        }
        return false;
    }

    @Override
    public boolean setVariable(int variableId, @Nullable Object variable)  {
        boolean variableSet = true;
        // Only the personInfo variable id is accepted. Any other id returns false and leaves the
        // state unchanged, so callers can tell the layout has no such variable.
        if (com.selroria.lib_person.BR.personInfo == variableId) {
            setPersonInfo((com.selroria.lib_person.bean.PersonInfo) variable);
        }
        else {
            variableSet = false;
        }
        return variableSet;
    }

    @Override
    public void setPersonInfo(@Nullable com.selroria.lib_person.bean.PersonInfo PersonInfo) {
        // Stored before the dirty bit is raised, so an executeBindings run triggered by the
        // request reads the new person.
        this.mPersonInfo = PersonInfo;
        synchronized(this) {
            mDirtyFlags |= 0x1L;
        }
        // Notifies listeners registered for personInfo before the rebind is requested.
        notifyPropertyChanged(BR.personInfo);
        super.requestRebind();
    }

    @Override
    protected boolean onFieldChange(int localFieldId, @Nullable Object object, int fieldId) {
        return false;
    }

    @Override
    protected void executeBindings() {
        long dirtyFlags = 0;
        // Copying and clearing under the lock means a setPersonInfo racing with this run re-raises
        // its bit for the next pass instead of being lost.
        synchronized(this) {
            dirtyFlags = mDirtyFlags;
            mDirtyFlags = 0;
        }
        java.lang.String personInfoAreaName = null;
        java.lang.String personInfoSex = null;
        java.lang.String personInfoIdCard = null;
        java.lang.String personInfoJobOrPostName = null;
        com.selroria.lib_person.bean.PersonInfo personInfo = mPersonInfo;
        java.lang.String personInfoName = null;
        java.lang.String personInfoPhoto = null;
        java.lang.String personInfoCode = null;

        // The mask 0x3 covers both the personInfo bit and the invalidate bit. For example, after
        // invalidateAll alone dirtyFlags is 0x2, and 0x2 & 0x3 = 0x2, which is non-zero, so the
        // fields are read.
        if ((dirtyFlags & 0x3L) != 0) {



                // A null person leaves every local null, so each view below is given null rather
                // than skipped.
                if (personInfo != null) {
                    // read personInfo.areaName
                    personInfoAreaName = personInfo.getAreaName();
                    // read personInfo.sex
                    personInfoSex = personInfo.getSex();
                    // read personInfo.idCard
                    personInfoIdCard = personInfo.getIdCard();
                    // read personInfo.jobOrPostName
                    personInfoJobOrPostName = personInfo.getJobOrPostName();
                    // read personInfo.name
                    personInfoName = personInfo.getName();
                    // read personInfo.photo
                    personInfoPhoto = personInfo.getPhoto();
                    // read personInfo.code
                    personInfoCode = personInfo.getCode();
                }
        }
        // Same mask as above. With only two bits defined, every run with a pending bit rewrites
        // all seven views together.
        if ((dirtyFlags & 0x3L) != 0) {

            // The avatar is loaded through the project's image binding adapter with the photo
            // string, which can be null.
            bindingadapter.ImageBindingAdapter.setImageUrl(this.ivAvatar, personInfoPhoto);
            // TextViewBindingAdapter.setText skips the update when the new text matches the
            // current content, so unchanged fields cause no text reset.
            androidx.databinding.adapters.TextViewBindingAdapter.setText(this.tvArea, personInfoAreaName);
            androidx.databinding.adapters.TextViewBindingAdapter.setText(this.tvCard, personInfoIdCard);
            androidx.databinding.adapters.TextViewBindingAdapter.setText(this.tvName, personInfoName);
            androidx.databinding.adapters.TextViewBindingAdapter.setText(this.tvNumber, personInfoCode);
            androidx.databinding.adapters.TextViewBindingAdapter.setText(this.tvSex, personInfoSex);
            androidx.databinding.adapters.TextViewBindingAdapter.setText(this.tvType, personInfoJobOrPostName);
        }
    }
    // dirty flag
    private  long mDirtyFlags = 0xffffffffffffffffL;
    /* flag mapping
        flag 0 (0x1L): personInfo
        flag 1 (0x2L): null
    flag mapping end*/
}
