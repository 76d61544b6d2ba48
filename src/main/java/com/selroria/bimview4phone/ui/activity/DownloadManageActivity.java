/*
 * Declares an empty download management screen on the common base activity.
 */
package com.selroria.bimview4phone.ui.activity;

import com.selroria.mylubancommon.ui.activity.MyLubanBaseActivity;

public class DownloadManageActivity
  extends MyLubanBaseActivity
{}
