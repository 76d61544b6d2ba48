/*
 * Runs doExecute on the parameter given at construction and posts any non-null result as an event.
 * The event goes to the bus set with setEventBus, or else to the default bus. Each job is queued
 * at high priority under a fresh random UUID tag, which the force-cancel path in AsyncJob uses to
 * find it.
 */
package com.selroria.lubanmobile.job;

import com.selroria.lubanmobile.entity.JobPriority;

import app.util2.Logger;

import de.greenrobot.event.EventBus;

import java.util.Set;
import java.util.UUID;

public abstract class ParamJob<Result> extends AsyncJob<Result> {
	private Object param;
	private EventBus eventBus;

	public ParamJob(Object param) {
		super(JobPriority.HIGH, UUID.randomUUID().toString());
		this.param = param;
	}

	public String getTag() {
		Set<String> tagSet = super.getTags();
		// Returns the first tag, which here is the UUID from the constructor; an empty tag set
		// yields an empty tag.
		if (tagSet.size() > 0) {
			String tag = tagSet.iterator().next();
			return tag;
		}

		return "";
	}

	public void setEventBus(EventBus eventBus) {
		this.eventBus = eventBus;
	}

	protected abstract Result doExecute(Object param) throws Throwable;

	@Override
	protected Result onExecute() throws Throwable {
		return doExecute(param);
	}

	@Override
	protected void onPostExecuteNotCancelled(Result result) {
		// A null result is logged and not posted, so subscribers get no event for it.
		if (result == null) {
			Logger.error(TAG, getClass().getSimpleName() + " onPostExecuteNotCancelled result is null");
			return;
		}

		if (eventBus != null) {
			eventBus.post(result);
		}
		else {
			EventBus.getDefault().post(result);
		}
	}
}
