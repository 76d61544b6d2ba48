/*
 * Implements the bridge's disclosure service: init does nothing, and showDisclosure opens the
 * disclosure detail screen for the given id and name on top of whichever activity AppContext
 * reports as topmost.
 */
package com.selroria.libdisclosure.include;

import android.app.Activity;
import android.content.Context;

import com.selroria.libdisclosure.ui.activity.DisclosureDetailActivity;
import com.selroria.libmodulebridge.module.service.IDisclosureService;

import core.AppContext;

public class IDisclosureServiceImpl implements IDisclosureService {

  @Override
  public void init(Context context) {

  }

  @Override
  public void showDisclosure(String id, String name) {
    Activity activity = AppContext.getInstance().getTopActivity();
    DisclosureDetailActivity.enter(activity, id, name);
  }
}
