/*
 * Binds the views of the fragment_check_statistics layout to typed fields, so callers can reach
 * them without looking each one up again. Both inflate overloads build the view tree and pass it
 * to bind. bind looks up twenty required child views by id in a fixed order, takes the root itself
 * as the refresh layout, and only then calls the private constructor. A binding therefore exists
 * only when every view was found, and the first missing id stops binding with a
 * NullPointerException that names it.
 */
package com.selroria.libsecurity.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.core.widget.NestedScrollView;
import androidx.viewbinding.ViewBinding;

import com.cjj.MaterialRefreshLayout;
import com.github.mikephil.charting.charts.HorizontalBarChart;
import com.github.mikephil.charting.charts.LineChart;
import com.github.mikephil.charting.charts.PieChart;
import com.selroria.libsecurity.R;
import com.selroria.libsecurity.ui.view.SegmentControl;

import views.ViewFinder;

public final class FragmentCheckStatisticsBinding implements ViewBinding {
  /**
   * The inflated layout root, returned by getRoot; the same object is also stored in
   * mrlCheckStatistics.
   */
  @NonNull
  private final MaterialRefreshLayout rootView;

  @NonNull
  public final HorizontalBarChart barChatCheckItemCount;

  @NonNull
  public final HorizontalBarChart barChatCheckItemRank;

  @NonNull
  public final LineChart lineChatCheckItem;

  @NonNull
  public final LinearLayout llytCheckItemLegendParent;

  @NonNull
  public final LinearLayout llytCount;

  /**
   * Not found by id: bind fills it with the root view cast to this type, so this field and
   * getRoot() refer to one object.
   */
  @NonNull
  public final MaterialRefreshLayout mrlCheckStatistics;

  @NonNull
  public final NestedScrollView nsvCheckStatistics;

  @NonNull
  public final LinearLayout parentCheckItemLevel;

  @NonNull
  public final PieChart pieChatCheckItemLevel;

  @NonNull
  public final PieChart pieChatCheckItemResult;

  @NonNull
  public final PieChart pieChatCheckItemStatus;

  @NonNull
  public final PieChart pieChatCheckItemType;

  @NonNull
  public final SegmentControl scCount;

  @NonNull
  public final TextView tvAll;

  @NonNull
  public final TextView tvCheckItemRankTitle;

  @NonNull
  public final TextView tvCheckItemTitle;

  @NonNull
  public final TextView tvCountSort;

  @NonNull
  public final TextView tvCountTitle;

  @NonNull
  public final TextView tvQualified;

  @NonNull
  public final TextView tvRankSort;

  @NonNull
  public final TextView tvUnqualified;

  /**
   * Private, so instances come only from bind, after each of the twenty lookups has returned
   * non-null; that is why every public field can be marked NonNull.
   */
  private FragmentCheckStatisticsBinding(@NonNull MaterialRefreshLayout rootView,
      @NonNull HorizontalBarChart barChatCheckItemCount,
      @NonNull HorizontalBarChart barChatCheckItemRank, @NonNull LineChart lineChatCheckItem,
      @NonNull LinearLayout llytCheckItemLegendParent, @NonNull LinearLayout llytCount,
      @NonNull MaterialRefreshLayout mrlCheckStatistics, @NonNull NestedScrollView nsvCheckStatistics,
      @NonNull LinearLayout parentCheckItemLevel, @NonNull PieChart pieChatCheckItemLevel,
      @NonNull PieChart pieChatCheckItemResult, @NonNull PieChart pieChatCheckItemStatus,
      @NonNull PieChart pieChatCheckItemType, @NonNull SegmentControl scCount,
      @NonNull TextView tvAll, @NonNull TextView tvCheckItemRankTitle,
      @NonNull TextView tvCheckItemTitle, @NonNull TextView tvCountSort,
      @NonNull TextView tvCountTitle, @NonNull TextView tvQualified, @NonNull TextView tvRankSort,
      @NonNull TextView tvUnqualified) {
    this.rootView = rootView;
    this.barChatCheckItemCount = barChatCheckItemCount;
    this.barChatCheckItemRank = barChatCheckItemRank;
    this.lineChatCheckItem = lineChatCheckItem;
    this.llytCheckItemLegendParent = llytCheckItemLegendParent;
    this.llytCount = llytCount;
    this.mrlCheckStatistics = mrlCheckStatistics;
    this.nsvCheckStatistics = nsvCheckStatistics;
    this.parentCheckItemLevel = parentCheckItemLevel;
    this.pieChatCheckItemLevel = pieChatCheckItemLevel;
    this.pieChatCheckItemResult = pieChatCheckItemResult;
    this.pieChatCheckItemStatus = pieChatCheckItemStatus;
    this.pieChatCheckItemType = pieChatCheckItemType;
    this.scCount = scCount;
    this.tvAll = tvAll;
    this.tvCheckItemRankTitle = tvCheckItemRankTitle;
    this.tvCheckItemTitle = tvCheckItemTitle;
    this.tvCountSort = tvCountSort;
    this.tvCountTitle = tvCountTitle;
    this.tvQualified = tvQualified;
    this.tvRankSort = tvRankSort;
    this.tvUnqualified = tvUnqualified;
  }

  /**
   * Narrows the ViewBinding return type, so callers get the refresh layout's own API without a
   * cast.
   */
  @Override
  @NonNull
  public MaterialRefreshLayout getRoot() {
    return rootView;
  }

  /**
   * No parent is passed, so the inflated root is not attached and its XML layout params are not
   * resolved against any container; the caller must add getRoot() to a parent itself.
   */
  @NonNull
  public static FragmentCheckStatisticsBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static FragmentCheckStatisticsBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Passing false lets the inflater use parent only to create layout params; attaching is done
    // below, and only when asked. When attachToParent is true, parent must be non-null, because
    // addView is called on it.
    View root = inflater.inflate(R.layout.fragment_check_statistics, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    // bind, not the inflater, decides whether the tree is complete, so a layout missing a required
    // view fails here at once rather than at a later field access.
    return bind(root);
  }

  /**
   * Can also be used on a tree that was inflated elsewhere, as long as its root is a
   * MaterialRefreshLayout and it holds every required id.
   */
  @NonNull
  public static FragmentCheckStatisticsBinding bind(@NonNull View rootView) {
    // Breaks out with the id of the first required view that is missing.
    int id;
    // id is set before each lookup, so when a break happens it still holds the id of the view that
    // was not found. The success path returns from inside the block, so the code after the block
    // runs only after a break. The order of lookups decides which id is reported: if both
    // llyt_count and tv_all are missing, the message names llyt_count.
    missingId: {
      id = R.id.bar_chat_check_item_count;
      // Any null result counts as a missing view and ends the search at this id.
      HorizontalBarChart barChatCheckItemCount = ViewFinder.findChildView(rootView, id);
      if (barChatCheckItemCount == null) {
        break missingId;
      }

      id = R.id.bar_chat_check_item_rank;
      HorizontalBarChart barChatCheckItemRank = ViewFinder.findChildView(rootView, id);
      if (barChatCheckItemRank == null) {
        break missingId;
      }

      id = R.id.line_chat_check_item;
      LineChart lineChatCheckItem = ViewFinder.findChildView(rootView, id);
      if (lineChatCheckItem == null) {
        break missingId;
      }

      id = R.id.llyt_check_item_legend_parent;
      LinearLayout llytCheckItemLegendParent = ViewFinder.findChildView(rootView, id);
      if (llytCheckItemLegendParent == null) {
        break missingId;
      }

      id = R.id.llyt_count;
      LinearLayout llytCount = ViewFinder.findChildView(rootView, id);
      if (llytCount == null) {
        break missingId;
      }

      // No lookup and no break: the root is the refresh layout. If the root has another type, this
      // cast throws ClassCastException instead of the missing-view message.
      MaterialRefreshLayout mrlCheckStatistics = (MaterialRefreshLayout) rootView;

      id = R.id.nsv_check_statistics;
      NestedScrollView nsvCheckStatistics = ViewFinder.findChildView(rootView, id);
      if (nsvCheckStatistics == null) {
        break missingId;
      }

      id = R.id.parent_check_item_level;
      LinearLayout parentCheckItemLevel = ViewFinder.findChildView(rootView, id);
      if (parentCheckItemLevel == null) {
        break missingId;
      }

      id = R.id.pie_chat_check_item_level;
      PieChart pieChatCheckItemLevel = ViewFinder.findChildView(rootView, id);
      if (pieChatCheckItemLevel == null) {
        break missingId;
      }

      id = R.id.pie_chat_check_item_result;
      PieChart pieChatCheckItemResult = ViewFinder.findChildView(rootView, id);
      if (pieChatCheckItemResult == null) {
        break missingId;
      }

      id = R.id.pie_chat_check_item_status;
      PieChart pieChatCheckItemStatus = ViewFinder.findChildView(rootView, id);
      if (pieChatCheckItemStatus == null) {
        break missingId;
      }

      id = R.id.pie_chat_check_item_type;
      PieChart pieChatCheckItemType = ViewFinder.findChildView(rootView, id);
      if (pieChatCheckItemType == null) {
        break missingId;
      }

      id = R.id.sc_count;
      SegmentControl scCount = ViewFinder.findChildView(rootView, id);
      if (scCount == null) {
        break missingId;
      }

      id = R.id.tv_all;
      TextView tvAll = ViewFinder.findChildView(rootView, id);
      if (tvAll == null) {
        break missingId;
      }

      id = R.id.tv_check_item_rank_title;
      TextView tvCheckItemRankTitle = ViewFinder.findChildView(rootView, id);
      if (tvCheckItemRankTitle == null) {
        break missingId;
      }

      id = R.id.tv_check_item_title;
      TextView tvCheckItemTitle = ViewFinder.findChildView(rootView, id);
      if (tvCheckItemTitle == null) {
        break missingId;
      }

      id = R.id.tv_count_sort;
      TextView tvCountSort = ViewFinder.findChildView(rootView, id);
      if (tvCountSort == null) {
        break missingId;
      }

      id = R.id.tv_count_title;
      TextView tvCountTitle = ViewFinder.findChildView(rootView, id);
      if (tvCountTitle == null) {
        break missingId;
      }

      id = R.id.tv_qualified;
      TextView tvQualified = ViewFinder.findChildView(rootView, id);
      if (tvQualified == null) {
        break missingId;
      }

      id = R.id.tv_rank_sort;
      TextView tvRankSort = ViewFinder.findChildView(rootView, id);
      if (tvRankSort == null) {
        break missingId;
      }

      id = R.id.tv_unqualified;
      TextView tvUnqualified = ViewFinder.findChildView(rootView, id);
      if (tvUnqualified == null) {
        break missingId;
      }

      // Reached only when all twenty lookups succeeded; rootView and mrlCheckStatistics are the
      // same object in two parameter slots.
      return new FragmentCheckStatisticsBinding((MaterialRefreshLayout) rootView,
          barChatCheckItemCount, barChatCheckItemRank, lineChatCheckItem, llytCheckItemLegendParent,
          llytCount, mrlCheckStatistics, nsvCheckStatistics, parentCheckItemLevel,
          pieChatCheckItemLevel, pieChatCheckItemResult, pieChatCheckItemStatus, pieChatCheckItemType,
          scCount, tvAll, tvCheckItemRankTitle, tvCheckItemTitle, tvCountSort, tvCountTitle,
          tvQualified, tvRankSort, tvUnqualified);
    }
    // Turns the numeric id into its full resource name, of the form package:id/entry (for example
    // ending in id/tv_unqualified), so the message is readable.
    String missingId = rootView.getResources().getResourceName(id);
    // Throws instead of returning a partial binding, so no public field is ever null.
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
