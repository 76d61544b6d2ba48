/*
 * Holds typed references to the root LinearLayout, a fragment container and a top bar of
 * activity_choose_element_for_create, without any data binding. Both inflate methods end in bind,
 * which looks each child up by id. An instance is built only when every child is present;
 * otherwise bind throws with the resource name of the first missing one.
 */
package com.selroria.lib_person.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.fragment.app.FragmentContainerView;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.selroria.lbcommon.ui.view.TopBar;
import com.selroria.lib_person.R;

public final class ActivityChooseElementForCreateBinding implements ViewBinding {
  @NonNull
  private final LinearLayout rootView;

  @NonNull
  public final FragmentContainerView containerChooseElement;

  @NonNull
  public final TopBar topBarChooseElement;

  private ActivityChooseElementForCreateBinding(@NonNull LinearLayout rootView,
      @NonNull FragmentContainerView containerChooseElement,
      @NonNull TopBar topBarChooseElement) {
    this.rootView = rootView;
    this.containerChooseElement = containerChooseElement;
    this.topBarChooseElement = topBarChooseElement;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static ActivityChooseElementForCreateBinding inflate(
      @NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ActivityChooseElementForCreateBinding inflate(
      @NonNull LayoutInflater inflater, @Nullable ViewGroup parent, boolean attachToParent) {
    // Inflated with attach set to false so the result is always the layout's own root, never the
    // parent; with attachToParent true the parent must be non-null, or addView throws
    // NullPointerException.
    View root = inflater.inflate(R.layout.activity_choose_element_for_create, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ActivityChooseElementForCreateBinding bind(@NonNull View rootView) {
    int id;
    // The labelled block lets either failed lookup break out with id still holding the missing
    // view's id, so a single error path can report which view is absent.
    missingId: {
      id = R.id.container_choose_element;
      FragmentContainerView containerChooseElement = ViewBindings.findChildViewById(rootView, id);
      if (containerChooseElement == null) {
        break missingId;
      }

      id = R.id.top_bar_choose_element;
      TopBar topBarChooseElement = ViewBindings.findChildViewById(rootView, id);
      if (topBarChooseElement == null) {
        break missingId;
      }

      // The cast assumes the layout's root element is a LinearLayout; a view with any other root
      // throws ClassCastException.
      return new ActivityChooseElementForCreateBinding((LinearLayout) rootView,
          containerChooseElement, topBarChooseElement);
    }
    // Example: when the top bar is absent, id is R.id.top_bar_choose_element and the exception
    // message carries that id's full resource name.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
