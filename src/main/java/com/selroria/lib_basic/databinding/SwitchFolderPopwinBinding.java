/*
 * View binding for switch_folder_popwin, holding the root ConstraintLayout and the RecyclerView
 * rv_folder. bind looks up rv_folder and throws a NullPointerException naming that resource when
 * it is absent. inflate never attaches during inflation and adds the root to the parent only on
 * request.
 */
package com.selroria.lib_basic.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewbinding.ViewBinding;

import com.selroria.lib_basic.R;

import views.ViewFinder;

public final class SwitchFolderPopwinBinding implements ViewBinding {
  @NonNull
  private final ConstraintLayout rootView;

  @NonNull
  public final RecyclerView rvFolder;

  private SwitchFolderPopwinBinding(@NonNull ConstraintLayout rootView,
      @NonNull RecyclerView rvFolder) {
    this.rootView = rootView;
    this.rvFolder = rvFolder;
  }

  @Override
  @NonNull
  public ConstraintLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static SwitchFolderPopwinBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static SwitchFolderPopwinBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Inflating without attaching returns the layout's own root. A true attachToParent with a null
    // parent throws NullPointerException.
    View root = inflater.inflate(R.layout.switch_folder_popwin, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static SwitchFolderPopwinBinding bind(@NonNull View rootView) {
    int id;
    missingId: {
      // The labelled block lets the missing-view path share one throw, and id names the view that
      // was not found.
      id = R.id.rv_folder;
      RecyclerView rvFolder = (RecyclerView) ViewFinder.findChildViewById(rootView, id);
      if (rvFolder == null) {
        break missingId;
      }

      // Casting the root requires the layout's top-level view to be a ConstraintLayout.
      return new SwitchFolderPopwinBinding((ConstraintLayout) rootView, rvFolder);
    }
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
