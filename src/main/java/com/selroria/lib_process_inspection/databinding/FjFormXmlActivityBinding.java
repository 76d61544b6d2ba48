/*
 * Binds the activity_pi_fj_form_xml layout. It exposes the save button, status view and top bar as
 * fields, plus three bindable variables: a PIFormXmlAdapter, a save-enabled flag and the save
 * button text. A subclass found through the layout id at inflate or bind time implements the
 * abstract setters. The getters here return what those setters stored.
 */
package com.selroria.lib_process_inspection.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.widget.AppCompatButton;
import androidx.databinding.DataBindingUtil;
import androidx.databinding.ViewDataBinding;

import com.selroria.lib_common.widget.StatusView;
import com.selroria.lib_common.widget.TopBar;
import com.selroria.lib_process_inspection.R;
import com.selroria.lib_process_inspection.business.form.PIFormXmlAdapter;

public abstract class FjFormXmlActivityBinding extends ViewDataBinding {
    @NonNull
    public final AppCompatButton btnSave;
    @NonNull
    public final StatusView statusView;
    @NonNull
    public final TopBar topBarFjFormXml;
    /**
     * Stays null until setInspectionAdapter is called.
     */
    protected PIFormXmlAdapter mInspectionAdapter;
    /**
     * A boxed Boolean, so it has three states: true, false, and null before it is set or after it
     * is cleared.
     */
    protected Boolean mIsSaveEnabled;
    /**
     * Stays null until setSaveBtnText is called. The getter returns the stored reference
     * unchanged.
     */
    protected String mSaveBtnText;
    /**
     * Keeps the views found in the inflated layout as final fields. _localFieldCount is passed on
     * for observable-field tracking.
     */
    protected FjFormXmlActivityBinding(Object _bindingComponent, View _root, int _localFieldCount,
        AppCompatButton btnSave, StatusView statusView, TopBar topBarFjFormXml) {
        super(_bindingComponent, _root, _localFieldCount);
        this.btnSave = btnSave;
        this.statusView = statusView;
        this.topBarFjFormXml = topBarFjFormXml;
    }
    public abstract void setInspectionAdapter(@Nullable PIFormXmlAdapter inspectionAdapter);
    @Nullable
    public PIFormXmlAdapter getInspectionAdapter() {
        return mInspectionAdapter;
    }
    public abstract void setIsSaveEnabled(@Nullable Boolean isSaveEnabled);
    @Nullable
    public Boolean getIsSaveEnabled() {
        return mIsSaveEnabled;
    }
    public abstract void setSaveBtnText(@Nullable String saveBtnText);
    @Nullable
    public String getSaveBtnText() {
        return mSaveBtnText;
    }
    @NonNull
    public static FjFormXmlActivityBinding inflate(@NonNull LayoutInflater inflater, @Nullable ViewGroup root, boolean attachToRoot) {
        // Falls back to the default DataBindingComponent.
        return inflate(inflater, root, attachToRoot, DataBindingUtil.getDefaultComponent());
    }
    @NonNull
    @Deprecated
    public static FjFormXmlActivityBinding inflate(@NonNull LayoutInflater inflater, @Nullable ViewGroup root, boolean attachToRoot, @Nullable Object component) {
        // inflateInternal inflates the layout and wraps it. When attachToRoot is false, root only
        // supplies layout params.
        return ViewDataBinding.<FjFormXmlActivityBinding>inflateInternal(inflater, R.layout.activity_pi_fj_form_xml, root, attachToRoot, component);
    }
    @NonNull
    public static FjFormXmlActivityBinding inflate(@NonNull LayoutInflater inflater) {
        return inflate(inflater, DataBindingUtil.getDefaultComponent());
    }
    @NonNull
    @Deprecated
    public static FjFormXmlActivityBinding inflate(@NonNull LayoutInflater inflater, @Nullable Object component) {
        // A null parent returns a detached root view.
        return ViewDataBinding.<FjFormXmlActivityBinding>inflateInternal(inflater, R.layout.activity_pi_fj_form_xml, null, false, component);
    }
    @NonNull
    public static FjFormXmlActivityBinding bind(@NonNull View view) {
        return bind(view, DataBindingUtil.getDefaultComponent());
    }
    @NonNull
    @Deprecated
    public static FjFormXmlActivityBinding bind(@NonNull View view, @Nullable Object component) {
        // The cast only holds if the view came from activity_pi_fj_form_xml.
        return (FjFormXmlActivityBinding)bind(component, view, R.layout.activity_pi_fj_form_xml);
    }
}
