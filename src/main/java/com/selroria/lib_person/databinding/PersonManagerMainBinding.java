/*
 * Gives typed access to the 26 views of the activity_person_manager_main layout, among them a top
 * bar, three choice text views, a refresh layout, a pie chart, a ranking list, a horizontal bar
 * chart, two constraint groups and a status view. The protected constructor fills the fields once,
 * and they never change afterwards. Inflation runs through ViewDataBinding.inflateInternal and
 * attaching through ViewDataBinding.bind, both keyed by R.layout.activity_person_manager_main;
 * overloads without a component use DataBindingUtil.getDefaultComponent().
 */
package com.selroria.lib_person.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.widget.AppCompatImageView;
import androidx.appcompat.widget.AppCompatTextView;
import androidx.constraintlayout.widget.Group;
import androidx.databinding.ViewDataBinding;
import androidx.recyclerview.widget.RecyclerView;

import com.github.mikephil.charting.charts.HorizontalBarChart;
import com.github.mikephil.charting.charts.PieChart;
import com.selroria.lbcommon.ui.view.TopBar;
import com.selroria.lib_basic.widget.RefreshLayout;
import com.selroria.lib_common.widget.StatusView;
import com.selroria.lib_person.R;

/**
 * Abstract: inflate and bind hand back a concrete subclass that looks up each view and passes it
 * to the protected constructor.
 */
public abstract class PersonManagerMainBinding extends ViewDataBinding {
    /**
     * Kept as the concrete MPAndroidChart HorizontalBarChart type, so its chart API is reachable
     * without a cast.
     */
    @NonNull
    public final HorizontalBarChart barChatDeductionInfo;

    /**
     * ConstraintLayout Group: setting its visibility applies to every view it references, so the
     * group, not each view, controls whether that block shows.
     */
    @NonNull
    public final Group groupDeductionStatistics;

    @NonNull
    public final Group groupExamRank;

    @NonNull
    public final AppCompatImageView ivExamRankTip;

    @NonNull
    public final PieChart pieChatPersonInfo;

    @NonNull
    public final RefreshLayout refreshPersonManagerMain;

    @NonNull
    public final RecyclerView rvExamRank;

    @NonNull
    public final TopBar topBarPersonManagerMain;

    @NonNull
    public final AppCompatTextView tvChooseClassification;

    @NonNull
    public final AppCompatTextView tvChooseDept;

    @NonNull
    public final AppCompatTextView tvChooseSection;

    @NonNull
    public final AppCompatTextView tvDeductionType;

    @NonNull
    public final AppCompatTextView tvExamRankType;

    @NonNull
    public final AppCompatTextView tvGroupDeductionStatistics;

    @NonNull
    public final AppCompatTextView tvGroupExamRank;

    @NonNull
    public final AppCompatTextView tvGroupPersonInfo;

    @NonNull
    public final AppCompatTextView tvMainTopExam;

    @NonNull
    public final AppCompatTextView tvMainTopPersonInfo;

    @NonNull
    public final AppCompatTextView tvMainTopPointAssessment;

    /**
     * These fields are typed only as View, so anything beyond base View methods needs a cast by
     * the caller.
     */
    @NonNull
    public final View viewDeductionStatisticsDivider;

    @NonNull
    public final View viewDividerBottom;

    @NonNull
    public final View viewDividerMiddle;

    @NonNull
    public final View viewExamRankBg;

    @NonNull
    public final View viewExamRankDivider;

    @NonNull
    public final View viewMainTop;

    @NonNull
    public final StatusView viewStatus;

    /**
     * Parameters run in alphabetical order of field name, matching the field declarations; a
     * caller has to pass each view in its exact slot, because adjacent parameters share types,
     * such as the eleven AppCompatTextView ones, and a swap would still compile.
     */
    protected PersonManagerMainBinding(Object _bindingComponent, View _root, int _localFieldCount,
                                       HorizontalBarChart barChatDeductionInfo, Group groupDeductionStatistics,
                                       Group groupExamRank, AppCompatImageView ivExamRankTip,
                                       PieChart pieChatPersonInfo, RefreshLayout refreshPersonManagerMain,
                                       RecyclerView rvExamRank, TopBar topBarPersonManagerMain,
                                       AppCompatTextView tvChooseClassification, AppCompatTextView tvChooseDept,
                                       AppCompatTextView tvChooseSection, AppCompatTextView tvDeductionType,
                                       AppCompatTextView tvExamRankType, AppCompatTextView tvGroupDeductionStatistics,
                                       AppCompatTextView tvGroupExamRank, AppCompatTextView tvGroupPersonInfo,
                                       AppCompatTextView tvMainTopExam, AppCompatTextView tvMainTopPersonInfo,
                                       AppCompatTextView tvMainTopPointAssessment,
                                       View viewDeductionStatisticsDivider, View viewDividerBottom,
                                       View viewDividerMiddle, View viewExamRankBg, View viewExamRankDivider,
                                       View viewMainTop, StatusView viewStatus) {
        // Only the first three arguments reach ViewDataBinding; the remaining 26 become the public
        // final fields.
        super(_bindingComponent, _root, _localFieldCount);
        this.barChatDeductionInfo = barChatDeductionInfo;
        this.groupDeductionStatistics = groupDeductionStatistics;
        this.groupExamRank = groupExamRank;
        this.ivExamRankTip = ivExamRankTip;
        this.pieChatPersonInfo = pieChatPersonInfo;
        this.refreshPersonManagerMain = refreshPersonManagerMain;
        this.rvExamRank = rvExamRank;
        this.topBarPersonManagerMain = topBarPersonManagerMain;
        this.tvChooseClassification = tvChooseClassification;
        this.tvChooseDept = tvChooseDept;
        this.tvChooseSection = tvChooseSection;
        this.tvDeductionType = tvDeductionType;
        this.tvExamRankType = tvExamRankType;
        this.tvGroupDeductionStatistics = tvGroupDeductionStatistics;
        this.tvGroupExamRank = tvGroupExamRank;
        this.tvGroupPersonInfo = tvGroupPersonInfo;
        this.tvMainTopExam = tvMainTopExam;
        this.tvMainTopPersonInfo = tvMainTopPersonInfo;
        this.tvMainTopPointAssessment = tvMainTopPointAssessment;
        this.viewDeductionStatisticsDivider = viewDeductionStatisticsDivider;
        this.viewDividerBottom = viewDividerBottom;
        this.viewDividerMiddle = viewDividerMiddle;
        this.viewExamRankBg = viewExamRankBg;
        this.viewExamRankDivider = viewExamRankDivider;
        this.viewMainTop = viewMainTop;
        this.viewStatus = viewStatus;
    }

    /**
     * With a non-null root and attachToRoot false, the root only supplies layout params; with true
     * the inflated tree is also added to it.
     */
    @NonNull
    public static PersonManagerMainBinding inflate(@NonNull LayoutInflater inflater,
                                                   @Nullable ViewGroup root, boolean attachToRoot) {
        return inflate(inflater, root, attachToRoot, androidx.databinding.DataBindingUtil.getDefaultComponent());
    }

    /**
     * Casts whatever inflateInternal returns; this holds because the binding made for
     * R.layout.activity_person_manager_main, such as PersonManagerMainBindingImpl, extends this
     * type.
     */
    @Deprecated
    @NonNull
    public static PersonManagerMainBinding inflate(@NonNull LayoutInflater inflater,
                                                   @Nullable ViewGroup root, boolean attachToRoot,
                                                   @Nullable Object component) {
        return (PersonManagerMainBinding)inflateInternal(inflater, R.layout.activity_person_manager_main, root, attachToRoot, component);
    }

    @NonNull
    public static PersonManagerMainBinding inflate(@NonNull LayoutInflater inflater) {
        return inflate(inflater, androidx.databinding.DataBindingUtil.getDefaultComponent());
    }

    @Deprecated
    @NonNull
    public static PersonManagerMainBinding inflate(@NonNull LayoutInflater inflater,
                                                   @Nullable Object component) {
        // Passes a null parent and false, so the returned root has no parent layout params until
        // the caller attaches it.
        return (PersonManagerMainBinding)inflateInternal(inflater, R.layout.activity_person_manager_main, null, false, component);
    }

    @NonNull
    public static PersonManagerMainBinding bind(@NonNull View view) {
        return bind(view, androidx.databinding.DataBindingUtil.getDefaultComponent());
    }

    /**
     * Expects view to be the root of an already inflated activity_person_manager_main hierarchy;
     * nothing is inflated here.
     */
    @Deprecated
    @NonNull
    public static PersonManagerMainBinding bind(@NonNull View view, @Nullable Object component) {
        return (PersonManagerMainBinding)bind(component, view, R.layout.activity_person_manager_main);
    }
}
