/*
 * Hosts a `DocTrendFragment` and hands it back-key presses, so the fragment decides how to go
 * back.
 */
package com.selroria.bimview4phone.ui.activity;

import android.view.KeyEvent;

import com.selroria.bimview4phone.R;
import com.selroria.bimview4phone.ui.fragment.DocTrendFragment;
import com.selroria.mylubancommon.ui.activity.MyLubanBaseActivity;

public class DocTrendActivity
  extends MyLubanBaseActivity
{
  private DocTrendFragment fragment;
  
  @Override
  public boolean onKeyDown(int keyCode, KeyEvent event)
  {
    // The back key is consumed only when the fragment exists; otherwise the default handling
    // applies.
    if ((keyCode == KeyEvent.KEYCODE_BACK) && (this.fragment != null))
    {
      this.fragment.onBackClick();
      return true;
    }
    return super.onKeyDown(keyCode, event);
  }
  
  @Override
  protected void bindView()
  {
    super.bindView();
    setContentView(R.layout.activity_doc_dynamic);
    // Reuses a fragment the system restored after recreation, so a second copy is not added.
    this.fragment = (DocTrendFragment) getSupportFragmentManager().findFragmentById(R.id.content);
    if (this.fragment == null)
    {
      this.fragment = new DocTrendFragment();
      getSupportFragmentManager().beginTransaction().add(R.id.content, this.fragment).commit();
    }
  }
}
