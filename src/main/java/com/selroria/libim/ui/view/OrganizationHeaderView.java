/*
 * Shows the header of the organization screen: the current enterprise name, a switch-enterprise
 * entry, a groups entry and a frequent-contacts row, all read from the UserSession singleton.
 * Tapping the switch entry lists every company in the session, and choosing a different one queues
 * a ChangeEnterpriseJob on the background job manager with this view's private EventBus and shows
 * a busy indicator. The job's ChangeEnterpriseEvent comes back on that private bus to
 * onEventMainThread, which hides the indicator and then either rebroadcasts success on the default
 * bus or toasts the error. Owners call refreshEnterpriseInfo after the session changes and
 * unregisterEventBus when the view is discarded.
 */
package com.selroria.libim.ui.view;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.selroria.lbcommon.business.enterprise.ChangeEnterpriseEvent;
import com.selroria.lbcommon.business.enterprise.ChangeEnterpriseJob;
import com.selroria.lbcommon.business.login.LoginEvent;
import com.selroria.libim.R;
import com.selroria.libim.ui.activity.MyGroupsActivity;
import com.selroria.libim.ui.activity.OrganizationActivity;
import com.selroria.mylubancommon.events.ChangeEnterpriseUpdateEvent;

import de.greenrobot.event.EventBus;

import java.util.ArrayList;

import dialog.BusyIndicator;

import core.AppContext;

import app.session.UserSession;

public class OrganizationHeaderView extends LinearLayout {

	private TextView enterpriseNameView;
	private TextView changeEnterpriseView;
	private TextView groupView;
	private LinearLayout frequentContactsLayout;

	/**
	 * Kept for the toast in onEventMainThread; the click handlers use the context passed to
	 * initViews instead.
	 */
	private Context context;
	/**
	 * Built per view rather than taken from the default bus; it is the bus handed to each
	 * ChangeEnterpriseJob, and in the code shown this view is its only subscriber.
	 */
	private EventBus eventBus;
	private BusyIndicator loadingIndicator;

	public OrganizationHeaderView(Context context) {
		this(context, null);
	}

	public OrganizationHeaderView(Context context, AttributeSet attrs) {
		this(context, attrs, 0);
	}

	public OrganizationHeaderView(Context context, AttributeSet attrs, int defStyleAttr) {
		super(context, attrs, defStyleAttr);

		this.context = context;

		initViews(context);

		eventBus = EventBus.builder().build();
		// Registration keeps this view referenced by the bus until unregisterEventBus is called.
		eventBus.register(this);

		loadingIndicator = new BusyIndicator(context);
	}

	/**
	 * Re-reads the session: the name changes only when a current company exists, and the switch
	 * entry shows only with two or more companies, so a single company hides it.
	 */
	public void refreshEnterpriseInfo() {
		if (null != UserSession.getInstance().getCurrentCompanyInfo()) {
			enterpriseNameView.setText(UserSession.getInstance().getCurrentCompanyInfo().enterpriseName);
		}

		changeEnterpriseView.setVisibility((UserSession.getInstance().getCompanyInfoList()).size() > 1 ? View.VISIBLE : View.GONE);
	}

	public void setFrequentContactTvVisibility(int visibility) {
		frequentContactsLayout.setVisibility(visibility);
	}

	public void unregisterEventBus() {
		if (null != eventBus) {
			eventBus.unregister(this);
		}
	}

	private void initViews(final Context context) {
		View view = LayoutInflater.from(context).inflate(R.layout.header_organization, this);

		enterpriseNameView = view.findViewById(R.id.tv_entp_name);
		changeEnterpriseView = view.findViewById(R.id.tv_entp_change);
		groupView = view.findViewById(R.id.tv_group);
		frequentContactsLayout = view.findViewById(R.id.llyt_frequent_contacts);

		enterpriseNameView.setText(UserSession.getInstance().getCurrentCompanyInfo().enterpriseName);
		enterpriseNameView.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				// The cast requires the view to be inflated with an Activity context; any other
				// Context type throws ClassCastException here.
				OrganizationActivity.launch((Activity) context);
			}
		});

		changeEnterpriseView.setVisibility((UserSession.getInstance().getCompanyInfoList()).size() > 1 ? View.VISIBLE : View.GONE);
		changeEnterpriseView.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				// The two lists are filled in the same order as getCompanyInfoList, so the dialog
				// position which indexes all three alike.
				final ArrayList epNames = new ArrayList();
				final ArrayList epids = new ArrayList();

				for (final LoginEvent.CompanyInfo info : UserSession.getInstance().getCompanyInfoList()) {
					epNames.add(info.enterpriseName);
					epids.add(info.enterpriseId);
				}

				new AlertDialog.Builder(context).setItems((CharSequence[]) epNames.toArray(new String[0]), new DialogInterface.OnClickListener() {
					@Override
					public void onClick(DialogInterface dialog, int which) {
						// Picking the enterprise that is already active does nothing; only a
						// different id starts the job.
						if (((Integer) epids.get(which)).intValue() != UserSession.getInstance().enterpriseId) {
							ChangeEnterpriseJob job = new ChangeEnterpriseJob((LoginEvent.CompanyInfo) UserSession.getInstance().getCompanyInfoList().get(which));
							// The job gets this view's own bus, which is the bus onEventMainThread
							// is registered on.
							job.setEventBus(eventBus);
							AppContext.getJobManager().addJobInBackground(job);

							// The cancel listener is empty, so cancelling the indicator only hides
							// it and nothing here stops the queued job.
							loadingIndicator.show("正在切换企业", new DialogInterface.OnCancelListener() {
								@Override
								public void onCancel(DialogInterface dialog) {
								}
							});
						}
					}
				}).show().setCanceledOnTouchOutside(true);
			}
		});

		groupView.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				context.startActivity(new Intent(context, MyGroupsActivity.class));
			}
		});
	}

	/**
	 * EventBus calls this on the main thread for each ChangeEnterpriseEvent on the private bus;
	 * the indicator is dismissed whatever the outcome.
	 */
	public void onEventMainThread(ChangeEnterpriseEvent result) {
		loadingIndicator.dismiss();
		if (result.isSucc) {
			// Success is re-announced on the default bus as ChangeEnterpriseUpdateEvent(true) so
			// subscribers there can react.
			EventBus.getDefault().post(new ChangeEnterpriseUpdateEvent(true));
		} else {
			Toast.makeText(context, result.getErrMsg(), Toast.LENGTH_SHORT).show();
		}
	}

}
