package com.selroria.lib_process_inspection.databinding;

import android.view.View;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import adapter.TextBindingAdapter;
import binding.BR;
import com.selroria.lib_process_inspection.R;
import androidx.appcompat.content.res.AppCompatResources;
import utils.NumberUtilsKt;

public class PiMainBindingImpl extends PiMainBinding  {

    /**
     * This layout has no included layouts, so mapBindings receives null for the include table.
     */
    @Nullable
    private static final androidx.databinding.ViewDataBinding.IncludedLayouts sIncludes = null;
    /**
     * Maps view ids to slots in the bindings array that mapBindings fills. Slots 5 to 11 are views
     * found by id. Slots 0 to 4, the root and the views that receive bound values, are not listed
     * here.
     */
    @Nullable
    private static final android.util.SparseIntArray sViewsWithIds;
    static {
        sViewsWithIds = new android.util.SparseIntArray();
        sViewsWithIds.put(R.id.top_bar_pi_main, 5);
        sViewsWithIds.put(R.id.container_section_project, 6);
        sViewsWithIds.put(R.id.refresh_pi_main, 7);
        sViewsWithIds.put(R.id.view_top, 8);
        sViewsWithIds.put(R.id.tv_pi_main_todo, 9);
        sViewsWithIds.put(R.id.tv_pi_main_add, 10);
        sViewsWithIds.put(R.id.status_view, 11);
    }
    // views
    @NonNull
    private final androidx.constraintlayout.widget.ConstraintLayout rootLayout;
    @NonNull
    private final androidx.appcompat.widget.AppCompatTextView todoCountView;

    /**
     * Collects the 12 views, slots 0 to 11, into one array and hands it to the private
     * constructor, which casts each slot to its view type.
     */
    public PiMainBindingImpl(@Nullable androidx.databinding.DataBindingComponent bindingComponent, @NonNull View root) {
        this(bindingComponent, root, mapBindings(bindingComponent, root, 12, sIncludes, sViewsWithIds));
    }
    private PiMainBindingImpl(androidx.databinding.DataBindingComponent bindingComponent, View root, Object[] bindings) {
        // 8 is the number of observable local fields. Ids 0 to 7 are the ids used by
        // updateRegistration and onFieldChange.
        super(bindingComponent, root, 8
            , (android.view.View) bindings[6]
            , (com.selroria.lib_basic.widget.RefreshLayout) bindings[7]
            , (com.selroria.lib_common.widget.StatusView) bindings[11]
            , (com.selroria.lib_common.widget.TopBar) bindings[5]
            , (androidx.appcompat.widget.AppCompatTextView) bindings[1]
            , (androidx.appcompat.widget.AppCompatTextView) bindings[3]
            , (androidx.appcompat.widget.AppCompatTextView) bindings[2]
            , (androidx.appcompat.widget.AppCompatTextView) bindings[10]
            , (androidx.appcompat.widget.AppCompatTextView) bindings[9]
            , (android.view.View) bindings[8]
            );
        this.rootLayout = (androidx.constraintlayout.widget.ConstraintLayout) bindings[0];
        // Clears the tag each bound view carried when mapBindings collected it, so no bound view
        // is left holding it.
        this.rootLayout.setTag(null);
        this.todoCountView = (androidx.appcompat.widget.AppCompatTextView) bindings[4];
        this.todoCountView.setTag(null);
        this.tvChooseDept.setTag(null);
        this.tvChooseProject.setTag(null);
        this.tvChooseSection.setTag(null);
        // Links the root view to this binding, so a later lookup on the root returns this
        // instance.
        setRootTag(root);
        // Schedules the first full bind; until it runs, no view shows view-model data.
        invalidateAll();
    }

    @Override
    public void invalidateAll() {
        synchronized(this) {
                // Assigns rather than ORs because 0x200 is part of every mask tested in
                // executeBindings, so any pending single bits are already covered and the next
                // pass rewrites every bound view.
                mDirtyFlags = 0x200L;
        }
        requestRebind();
    }

    @Override
    public boolean hasPendingBindings() {
        // Any nonzero bit, including a pending full refresh, means executeBindings still has work
        // to do.
        synchronized(this) {
            if (mDirtyFlags != 0) {
                return true;
            }
        }
        return false;
    }

    @Override
    public boolean setVariable(int variableId, @Nullable Object variable)  {
        // Sends a BR id to its typed setter and returns false for ids this layout does not
        // declare, so a caller can tell the variable was ignored. A value of the wrong type for a
        // known id fails at the cast with a ClassCastException.
        boolean variableSet = true;
        if (BR.sectionPopWinShowing == variableId) {
            setSectionPopWinShowing((androidx.databinding.ObservableBoolean) variable);
        }
        else if (BR.deptPopWinShowing == variableId) {
            setDeptPopWinShowing((androidx.databinding.ObservableBoolean) variable);
        }
        else if (BR.projectPopWinShowing == variableId) {
            setProjectPopWinShowing((androidx.databinding.ObservableBoolean) variable);
        }
        else if (BR.viewModel == variableId) {
            setViewModel((com.selroria.lib_process_inspection.business.main.PIMainViewModel) variable);
        }
        else {
            variableSet = false;
        }
            return variableSet;
    }

    @Override
    public void setSectionPopWinShowing(@Nullable androidx.databinding.ObservableBoolean SectionPopWinShowing) {
        // Registers a listener under local field id 2 in place of any listener on a previous flag.
        // Later set() calls on the flag reach onFieldChange case 2, which sets the same bit 0x4 as
        // this setter.
        updateRegistration(2, SectionPopWinShowing);
        this.mSectionPopWinShowing = SectionPopWinShowing;
        synchronized(this) {
            // Bit 0x4 plus 0x200 forms mask 0x204, so a new flag recomputes only the section arrow
            // drawable.
            mDirtyFlags |= 0x4L;
        }
        notifyPropertyChanged(BR.sectionPopWinShowing);
        super.requestRebind();
    }
    @Override
    public void setDeptPopWinShowing(@Nullable androidx.databinding.ObservableBoolean DeptPopWinShowing) {
        // Same pattern with field id 5 and bit 0x20; this affects only the dept chooser's arrow
        // drawable.
        updateRegistration(5, DeptPopWinShowing);
        this.mDeptPopWinShowing = DeptPopWinShowing;
        synchronized(this) {
            mDirtyFlags |= 0x20L;
        }
        notifyPropertyChanged(BR.deptPopWinShowing);
        super.requestRebind();
    }
    @Override
    public void setProjectPopWinShowing(@Nullable androidx.databinding.ObservableBoolean ProjectPopWinShowing) {
        // Same pattern with field id 7 and bit 0x80; this affects only the project chooser's arrow
        // drawable.
        updateRegistration(7, ProjectPopWinShowing);
        this.mProjectPopWinShowing = ProjectPopWinShowing;
        synchronized(this) {
            mDirtyFlags |= 0x80L;
        }
        notifyPropertyChanged(BR.projectPopWinShowing);
        super.requestRebind();
    }
    @Override
    public void setViewModel(@Nullable com.selroria.lib_process_inspection.business.main.PIMainViewModel ViewModel) {
        // The view model itself is not observed; its observables are registered during
        // executeBindings. Bit 0x100 is in every view-model mask (0x301, 0x302, 0x308, 0x310,
        // 0x340). A new view model therefore refreshes the badge, the chooser texts and the
        // section visibility, but not the arrow drawables.
        this.mViewModel = ViewModel;
        synchronized(this) {
            mDirtyFlags |= 0x100L;
        }
        notifyPropertyChanged(BR.viewModel);
        super.requestRebind();
    }

    @Override
    protected boolean onFieldChange(int localFieldId, Object object, int fieldId) {
        // Routes a change from a registered observable by the local field id it was registered
        // under. Returning true tells the library a rebind is needed; false, including for an
        // unknown id, means the change is ignored.
        switch (localFieldId) {
            case 0 :
                return onChangeViewModelHasSections((androidx.databinding.ObservableBoolean) object, fieldId);
            case 1 :
                return onChangeViewModelChosenDept((androidx.databinding.ObservableField) object, fieldId);
            case 2 :
                return onChangeSectionPopWinShowing((androidx.databinding.ObservableBoolean) object, fieldId);
            case 3 :
                return onChangeViewModelChosenProject((androidx.databinding.ObservableField) object, fieldId);
            case 4 :
                return onChangeViewModelTodoCount((androidx.databinding.ObservableInt) object, fieldId);
            case 5 :
                return onChangeDeptPopWinShowing((androidx.databinding.ObservableBoolean) object, fieldId);
            case 6 :
                return onChangeViewModelChosenSection((androidx.databinding.ObservableField) object, fieldId);
            case 7 :
                return onChangeProjectPopWinShowing((androidx.databinding.ObservableBoolean) object, fieldId);
        }
        return false;
    }
    private boolean onChangeViewModelHasSections(androidx.databinding.ObservableBoolean ViewModelHasSections, int fieldId) {
        // Only whole-object notifications (BR._all), which ObservableBoolean.set sends, mark the
        // field dirty; any other property id is ignored. The same rule holds in every handler
        // below.
        if (fieldId == BR._all) {
            synchronized(this) {
                    mDirtyFlags |= 0x1L;
            }
            return true;
        }
        return false;
    }
    /**
     * Bit 0x2 reruns only the dept chooser's text.
     */
    private boolean onChangeViewModelChosenDept(androidx.databinding.ObservableField<com.selroria.lib_common.business.dept_section.DeptInfo> ViewModelChosenDept, int fieldId) {
        if (fieldId == BR._all) {
            synchronized(this) {
                    mDirtyFlags |= 0x2L;
            }
            return true;
        }
        return false;
    }
    private boolean onChangeSectionPopWinShowing(androidx.databinding.ObservableBoolean SectionPopWinShowing, int fieldId) {
        if (fieldId == BR._all) {
            synchronized(this) {
                    mDirtyFlags |= 0x4L;
            }
            return true;
        }
        return false;
    }
    /**
     * Bit 0x8 reruns the project chooser's text, including the null check on the chosen project.
     */
    private boolean onChangeViewModelChosenProject(androidx.databinding.ObservableField<com.selroria.lib_common.business.project.ProjectInfo> ViewModelChosenProject, int fieldId) {
        if (fieldId == BR._all) {
            synchronized(this) {
                    mDirtyFlags |= 0x8L;
            }
            return true;
        }
        return false;
    }
    /**
     * Bit 0x10 reruns only the badge's text and visibility.
     */
    private boolean onChangeViewModelTodoCount(androidx.databinding.ObservableInt ViewModelTodoCount, int fieldId) {
        if (fieldId == BR._all) {
            synchronized(this) {
                    mDirtyFlags |= 0x10L;
            }
            return true;
        }
        return false;
    }
    private boolean onChangeDeptPopWinShowing(androidx.databinding.ObservableBoolean DeptPopWinShowing, int fieldId) {
        if (fieldId == BR._all) {
            synchronized(this) {
                    mDirtyFlags |= 0x20L;
            }
            return true;
        }
        return false;
    }
    /**
     * Bit 0x40 reruns the section chooser's text, including the null check on the chosen section.
     */
    private boolean onChangeViewModelChosenSection(androidx.databinding.ObservableField<com.selroria.lib_common.business.dept_section.SectionInfo> ViewModelChosenSection, int fieldId) {
        if (fieldId == BR._all) {
            synchronized(this) {
                    mDirtyFlags |= 0x40L;
            }
            return true;
        }
        return false;
    }
    private boolean onChangeProjectPopWinShowing(androidx.databinding.ObservableBoolean ProjectPopWinShowing, int fieldId) {
        if (fieldId == BR._all) {
            synchronized(this) {
                    mDirtyFlags |= 0x80L;
            }
            return true;
        }
        return false;
    }

    @Override
    protected void executeBindings() {
        // Copying and zeroing the flags under the lock means a change that arrives while views are
        // being updated sets fresh bits and triggers another pass instead of being lost.
        long dirtyFlags = 0;
        synchronized(this) {
            dirtyFlags = mDirtyFlags;
            mDirtyFlags = 0;
        }
        // Locals start at neutral defaults (false, 0, null). These defaults are what the views
        // receive when a variable or an observable is null.
        androidx.databinding.ObservableBoolean sectionPopWinShowing = mSectionPopWinShowing;
        int sectionBindingVisible = 0;
        java.lang.String chooseSectionTextValue = null;
        boolean isPopWinShowing = false;
        com.selroria.lib_common.business.dept_section.SectionInfo chosenSectionSectionInfo = null;
        java.lang.String stringDeptChooseDeptUtilGetNameChosenDept = null;
        androidx.databinding.ObservableField<com.selroria.lib_common.business.dept_section.DeptInfo> viewModelChosenDept = null;
        java.lang.String modelTvChooseProjectAndroidStringChooseProjectValueChosenProject = null;
        androidx.databinding.ObservableField<com.selroria.lib_common.business.project.ProjectInfo> viewModelChosenProject = null;
        java.lang.String firstValueProjectChosenSListLimitOneToStringChosenProject = null;
        boolean viewModelHasSectionsGet = false;
        java.lang.String stringTodoCountValue = null;
        androidx.databinding.ObservableBoolean deptPopWinShowing = mDeptPopWinShowing;
        int todoCountBindingVisible = 0;
        java.lang.String chooseDeptTextValue = null;
        java.lang.String stringSectionValueChosenSect = null;
        boolean isDeptPopWinShowing = false;
        androidx.databinding.ObservableField<com.selroria.lib_common.business.dept_section.SectionInfo> viewModelChosenSection = null;
        com.selroria.lib_common.business.project.ProjectInfo chosenProjectProjectInfo = null;
        java.lang.String chosenProjectProjNameChosenProject = null;
        com.selroria.lib_common.business.dept_section.DeptInfo chosenDeptDeptInfo = null;
        boolean isProjBindingValueChosenProjectNull = false;
        androidx.databinding.ObservableBoolean projectPopWinShowing = mProjectPopWinShowing;
        java.lang.String chosenSectionName = null;
        androidx.databinding.ObservableBoolean viewModelHasSections = null;
        boolean isSecBindingValueChosenSectionNull = false;
        androidx.databinding.ObservableInt viewModelTodoCount = null;
        android.graphics.drawable.Drawable chooseSectionAndroidDrawableGetDrawableTvChooseSectionGetContextIsSecBindingPopWin = null;
        boolean isProPopWinShowing = false;
        com.selroria.lib_process_inspection.business.main.PIMainViewModel viewModel = mViewModel;
        android.graphics.drawable.Drawable chooseProjectAndroidDrawableGetDrawableTvChooseProjectGetContextIsProPopWin = null;
        int viewModelTodoCountGet = 0;
        android.graphics.drawable.Drawable chooseDeptAndroidDrawableGetDrawableTvChooseDeptGetContextIsDeptPopWin = null;
        boolean todoCountObjectMoreThanViewModelTodoCountGetInt0 = false;

        // Runs when the section pop-window flag changed or on a full refresh. A null flag counts
        // as not showing and gives the down arrow.
        if ((dirtyFlags & 0x204L) != 0) {

                if (sectionPopWinShowing != null) {
                    // read sectionPopWinShowing.get()
                    isPopWinShowing = sectionPopWinShowing.get();
                }
            // Branch bits like these exist only in the local dirtyFlags and are never written back
            // to mDirtyFlags.
            if((dirtyFlags & 0x204L) != 0) {
                if(isPopWinShowing) {
                        dirtyFlags |= 0x20000L;
                }
                else {
                        dirtyFlags |= 0x10000L;
                }
            }

                // read isPopWinShowing ? @drawable/arrow_up_choose : @drawable/arrow_down_choose
                chooseSectionAndroidDrawableGetDrawableTvChooseSectionGetContextIsSecBindingPopWin = isPopWinShowing ? AppCompatResources.getDrawable(tvChooseSection.getContext(), R.drawable.arrow_up_choose) : AppCompatResources.getDrawable(tvChooseSection.getContext(), R.drawable.arrow_down_choose);
        }
        // Same as the section block, but uses the arrow_up and arrow_down drawables for the dept
        // chooser.
        if ((dirtyFlags & 0x220L) != 0) {

                if (deptPopWinShowing != null) {
                    // read deptPopWinShowing.get()
                    isDeptPopWinShowing = deptPopWinShowing.get();
                }
            if((dirtyFlags & 0x220L) != 0) {
                if(isDeptPopWinShowing) {
                        dirtyFlags |= 0x80000L;
                }
                else {
                        dirtyFlags |= 0x40000L;
                }
            }

                // read isDeptPopWinShowing ? @drawable/arrow_up : @drawable/arrow_down
                chooseDeptAndroidDrawableGetDrawableTvChooseDeptGetContextIsDeptPopWin = isDeptPopWinShowing ? AppCompatResources.getDrawable(tvChooseDept.getContext(), R.drawable.arrow_up) : AppCompatResources.getDrawable(tvChooseDept.getContext(), R.drawable.arrow_down);
        }
        // Same as the section block, using the same _choose arrows, for the project chooser.
        if ((dirtyFlags & 0x280L) != 0) {

                if (projectPopWinShowing != null) {
                    // read projectPopWinShowing.get()
                    isProPopWinShowing = projectPopWinShowing.get();
                }
            if((dirtyFlags & 0x280L) != 0) {
                if(isProPopWinShowing) {
                        dirtyFlags |= 0x800000L;
                }
                else {
                        dirtyFlags |= 0x400000L;
                }
            }

                // read isProPopWinShowing ? @drawable/arrow_up_choose : @drawable/arrow_down_choose
                chooseProjectAndroidDrawableGetDrawableTvChooseProjectGetContextIsProPopWin = isProPopWinShowing ? AppCompatResources.getDrawable(tvChooseProject.getContext(), R.drawable.arrow_up_choose) : AppCompatResources.getDrawable(tvChooseProject.getContext(), R.drawable.arrow_down_choose);
        }
        // 0x35b is the union of the view-model bits 0x1, 0x2, 0x8, 0x10, 0x40, 0x100 and 0x200;
        // each inner block then tests its own subset.
        if ((dirtyFlags & 0x35bL) != 0) {

            // With no view model, or no hasSections observable, the value stays false and the
            // section chooser becomes GONE.
            if ((dirtyFlags & 0x301L) != 0) {

                if (viewModel != null) {
                    // read viewModel.getHasSections()
                    viewModelHasSections = viewModel.getHasSections();
                }
                // Registering again on each pass moves the listener to whichever observable the
                // current view model returns. With a null view model, field 0 is unregistered.
                updateRegistration(0, viewModelHasSections);

                if (viewModelHasSections != null) {
                    // read viewModel.getHasSections().get()
                    viewModelHasSectionsGet = viewModelHasSections.get();
                }
                if((dirtyFlags & 0x301L) != 0) {
                    if(viewModelHasSectionsGet) {
                            dirtyFlags |= 0x200000L;
                    }
                    else {
                            dirtyFlags |= 0x100000L;
                    }
                }

                // read viewModel.getHasSections().get() ? View.VISIBLE : View.GONE
                sectionBindingVisible = ((viewModelHasSectionsGet) ? (android.view.View.VISIBLE) : (android.view.View.GONE));
            }
            if ((dirtyFlags & 0x302L) != 0) {

                if (viewModel != null) {
                    // read viewModel.getChosenDept()
                    viewModelChosenDept = viewModel.getChosenDept();
                }
                updateRegistration(1, viewModelChosenDept);

                if (viewModelChosenDept != null) {
                    // read viewModel.getChosenDept().get()
                    chosenDeptDeptInfo = viewModelChosenDept.get();
                }

                if (chosenDeptDeptInfo != null) {
                    // read viewModel.getChosenDept().get().getName()
                    stringDeptChooseDeptUtilGetNameChosenDept = chosenDeptDeptInfo.getName();
                }

                // A null dept, or a dept whose getName() returns null, gives the fixed prefix
                // alone. For example, a dept named X gives the prefix followed by X.
                chooseDeptTextValue = "项目：" + ((stringDeptChooseDeptUtilGetNameChosenDept == null) ? ("") : (stringDeptChooseDeptUtilGetNameChosenDept));
            }
            if ((dirtyFlags & 0x308L) != 0) {

                if (viewModel != null) {
                    // read viewModel.getChosenProject()
                    viewModelChosenProject = viewModel.getChosenProject();
                }
                updateRegistration(3, viewModelChosenProject);

                if (viewModelChosenProject != null) {
                    // read viewModel.getChosenProject().get()
                    chosenProjectProjectInfo = viewModelChosenProject.get();
                }

                // read (viewModel.getChosenProject().get()) == (null)
                isProjBindingValueChosenProjectNull = (chosenProjectProjectInfo) == (null);
                // Bit 0x4000 (a project is chosen) gates the getProjName() read further down;
                // 0x8000 marks that no project is chosen.
                if((dirtyFlags & 0x308L) != 0) {
                    if(isProjBindingValueChosenProjectNull) {
                            dirtyFlags |= 0x8000L;
                    }
                    else {
                            dirtyFlags |= 0x4000L;
                    }
                }
            }
            if ((dirtyFlags & 0x310L) != 0) {

                if (viewModel != null) {
                    // read viewModel.getTodoCount()
                    viewModelTodoCount = viewModel.getTodoCount();
                }
                updateRegistration(4, viewModelTodoCount);

                if (viewModelTodoCount != null) {
                    // read viewModel.getTodoCount().get()
                    viewModelTodoCountGet = viewModelTodoCount.get();
                }

                // read viewModel.getTodoCount().get() > 0
                todoCountObjectMoreThanViewModelTodoCountGetInt0 = (viewModelTodoCountGet) > (0);
                // The number is formatted even when the badge will be hidden. Count 5 sets 0x2000,
                // VISIBLE and the text formatNumMax99(5). A count of 0 or below sets 0x1000 and
                // GONE.
                stringTodoCountValue = NumberUtilsKt.formatNumMax99(viewModelTodoCountGet);
                if((dirtyFlags & 0x310L) != 0) {
                    if(todoCountObjectMoreThanViewModelTodoCountGetInt0) {
                            dirtyFlags |= 0x2000L;
                    }
                    else {
                            dirtyFlags |= 0x1000L;
                    }
                }

                // read viewModel.getTodoCount().get() > 0 ? View.VISIBLE : View.GONE
                todoCountBindingVisible = ((todoCountObjectMoreThanViewModelTodoCountGetInt0) ? (android.view.View.VISIBLE) : (android.view.View.GONE));
            }
            if ((dirtyFlags & 0x340L) != 0) {

                if (viewModel != null) {
                    // read viewModel.getChosenSection()
                    viewModelChosenSection = viewModel.getChosenSection();
                }
                updateRegistration(6, viewModelChosenSection);

                if (viewModelChosenSection != null) {
                    // read viewModel.getChosenSection().get()
                    chosenSectionSectionInfo = viewModelChosenSection.get();
                }

                // read (viewModel.getChosenSection().get()) == (null)
                isSecBindingValueChosenSectionNull = (chosenSectionSectionInfo) == (null);
                // Bit 0x400 means a section is chosen and gates the getName() read below; 0x800
                // means no section is chosen.
                if((dirtyFlags & 0x340L) != 0) {
                    if(isSecBindingValueChosenSectionNull) {
                            dirtyFlags |= 0x800L;
                    }
                    else {
                            dirtyFlags |= 0x400L;
                    }
                }
            }
        }
        // Runs only when this pass found a non-null project, so getProjName() is never called on
        // an absent project.
        if ((dirtyFlags & 0x4000L) != 0) {

            if (chosenProjectProjectInfo != null) {
                // read viewModel.getChosenProject().get().getProjName()
                chosenProjectProjNameChosenProject = chosenProjectProjectInfo.getProjName();
            }
        }
        if ((dirtyFlags & 0x400L) != 0) {

            if (chosenSectionSectionInfo != null) {
                // read viewModel.getChosenSection().get().getName()
                chosenSectionName = chosenSectionSectionInfo.getName();
            }
        }
        // A null chosen section gives the section prefix with an empty name; otherwise the prefix
        // is followed by the section's name.
        if ((dirtyFlags & 0x340L) != 0) {

                stringSectionValueChosenSect = ((isSecBindingValueChosenSectionNull) ? ("") : (chosenSectionName));
            chooseSectionTextValue = "标段：" + (stringSectionValueChosenSect);
        }
        // The same null rule applies to the project text: no chosen project gives its prefix
        // alone, otherwise the prefix is followed by the project name.
        if ((dirtyFlags & 0x308L) != 0) {

                firstValueProjectChosenSListLimitOneToStringChosenProject = ((isProjBindingValueChosenProjectNull) ? ("") : (chosenProjectProjNameChosenProject));
            modelTvChooseProjectAndroidStringChooseProjectValueChosenProject = "模型：" + (firstValueProjectChosenSListLimitOneToStringChosenProject);
        }
        // View writes start only after every value has been computed. Each write is guarded by the
        // same mask as the value it writes, so a view whose inputs did not change is not touched.
        if ((dirtyFlags & 0x310L) != 0) {

            TextBindingAdapter.setText(this.todoCountView, stringTodoCountValue);
            this.todoCountView.setVisibility(todoCountBindingVisible);
        }
        if ((dirtyFlags & 0x220L) != 0) {

            TextBindingAdapter.setDrawable(this.tvChooseDept, chooseDeptAndroidDrawableGetDrawableTvChooseDeptGetContextIsDeptPopWin);
        }
        if ((dirtyFlags & 0x302L) != 0) {

            TextBindingAdapter.setText(this.tvChooseDept, chooseDeptTextValue);
        }
        if ((dirtyFlags & 0x280L) != 0) {

            TextBindingAdapter.setDrawable(this.tvChooseProject, chooseProjectAndroidDrawableGetDrawableTvChooseProjectGetContextIsProPopWin);
        }
        if ((dirtyFlags & 0x308L) != 0) {

            TextBindingAdapter.setText(this.tvChooseProject, modelTvChooseProjectAndroidStringChooseProjectValueChosenProject);
        }
        if ((dirtyFlags & 0x204L) != 0) {

            TextBindingAdapter.setDrawable(this.tvChooseSection, chooseSectionAndroidDrawableGetDrawableTvChooseSectionGetContextIsSecBindingPopWin);
        }
        if ((dirtyFlags & 0x340L) != 0) {

            TextBindingAdapter.setText(this.tvChooseSection, chooseSectionTextValue);
        }
        // Section visibility follows hasSections alone; hiding the chooser does not stop its text
        // and drawable from being updated.
        if ((dirtyFlags & 0x301L) != 0) {

            this.tvChooseSection.setVisibility(sectionBindingVisible);
        }
    }
    // dirty flag
    private  long mDirtyFlags = 0xffffffffffffffffL;
}
