/*
 * Binds the views of the fragment_reform_statistics layout to typed fields. Both inflate overloads
 * build the view tree and pass it to bind. bind looks up eleven required child views by id in a
 * fixed order and uses the root itself as the refresh layout before calling the private
 * constructor. A binding is only created when all of them exist; otherwise the first missing id is
 * named in a NullPointerException, so no public field is ever null.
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

public final class FragmentReformStatisticsBinding implements ViewBinding {
  /**
   * The inflated root; mrlReformStatistics holds this same object.
   */
  @NonNull
  private final MaterialRefreshLayout rootView;

  @NonNull
  public final HorizontalBarChart barChatReformRate;

  @NonNull
  public final LineChart lineChatReform;

  @NonNull
  public final LinearLayout llytReformRate;

  /**
   * Not found by id: bind assigns the root cast to this type, so it equals getRoot().
   */
  @NonNull
  public final MaterialRefreshLayout mrlReformStatistics;

  @NonNull
  public final NestedScrollView nsvReformStatistics;

  @NonNull
  public final PieChart pieChatOverdueStatus;

  @NonNull
  public final PieChart pieChatReformLoopTime;

  @NonNull
  public final PieChart pieChatReformRatio;

  @NonNull
  public final PieChart pieChatReformStatus;

  @NonNull
  public final SegmentControl scRate;

  @NonNull
  public final TextView tvRateSort;

  @NonNull
  public final TextView tvRateTitle;

  /**
   * Private, so the only path to an instance is through bind after every lookup has succeeded.
   */
  private FragmentReformStatisticsBinding(@NonNull MaterialRefreshLayout rootView,
      @NonNull HorizontalBarChart barChatReformRate, @NonNull LineChart lineChatReform,
      @NonNull LinearLayout llytReformRate, @NonNull MaterialRefreshLayout mrlReformStatistics,
      @NonNull NestedScrollView nsvReformStatistics, @NonNull PieChart pieChatOverdueStatus,
      @NonNull PieChart pieChatReformLoopTime, @NonNull PieChart pieChatReformRatio,
      @NonNull PieChart pieChatReformStatus, @NonNull SegmentControl scRate,
      @NonNull TextView tvRateSort, @NonNull TextView tvRateTitle) {
    this.rootView = rootView;
    this.barChatReformRate = barChatReformRate;
    this.lineChatReform = lineChatReform;
    this.llytReformRate = llytReformRate;
    this.mrlReformStatistics = mrlReformStatistics;
    this.nsvReformStatistics = nsvReformStatistics;
    this.pieChatOverdueStatus = pieChatOverdueStatus;
    this.pieChatReformLoopTime = pieChatReformLoopTime;
    this.pieChatReformRatio = pieChatReformRatio;
    this.pieChatReformStatus = pieChatReformStatus;
    this.scRate = scRate;
    this.tvRateSort = tvRateSort;
    this.tvRateTitle = tvRateTitle;
  }

  /**
   * Returns the narrower MaterialRefreshLayout type, so callers can use its refresh API without
   * casting.
   */
  @Override
  @NonNull
  public MaterialRefreshLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static FragmentReformStatisticsBinding inflate(@NonNull LayoutInflater inflater) {
    // Delegates with no parent and no attaching, so the caller must add getRoot() to a container
    // itself.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static FragmentReformStatisticsBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Inflating with attach set to false still lets parent supply layout params; attaching is done
    // manually below and requires a non-null parent when attachToParent is true.
    View root = inflater.inflate(R.layout.fragment_reform_statistics, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    // bind checks completeness, so a layout that lacks a required id fails at inflation time.
    return bind(root);
  }

  /**
   * Also works on a tree inflated elsewhere, if its root is a MaterialRefreshLayout holding all
   * eleven ids.
   */
  @NonNull
  public static FragmentReformStatisticsBinding bind(@NonNull View rootView) {
    // Breaks out with the id of the first required view that is missing.
    int id;
    // Each lookup first stores its id, so after a break id names the missing view; returning from
    // inside the block means the code after it runs only on a break. With both sc_rate and
    // tv_rate_title missing, sc_rate is reported, because it is checked first.
    missingId: {
      id = R.id.bar_chat_reform_rate;
      // A null result is treated as missing and stops the search at this id.
      HorizontalBarChart barChatReformRate = ViewFinder.findChildView(rootView, id);
      if (barChatReformRate == null) {
        break missingId;
      }

      id = R.id.line_chat_reform;
      LineChart lineChatReform = ViewFinder.findChildView(rootView, id);
      if (lineChatReform == null) {
        break missingId;
      }

      id = R.id.llyt_reform_rate;
      LinearLayout llytReformRate = ViewFinder.findChildView(rootView, id);
      if (llytReformRate == null) {
        break missingId;
      }

      // The root needs no lookup and cannot be missing; a root of another type throws
      // ClassCastException here rather than the missing-view message.
      MaterialRefreshLayout mrlReformStatistics = (MaterialRefreshLayout) rootView;

      id = R.id.nsv_reform_statistics;
      NestedScrollView nsvReformStatistics = ViewFinder.findChildView(rootView, id);
      if (nsvReformStatistics == null) {
        break missingId;
      }

      id = R.id.pie_chat_overdue_status;
      PieChart pieChatOverdueStatus = ViewFinder.findChildView(rootView, id);
      if (pieChatOverdueStatus == null) {
        break missingId;
      }

      id = R.id.pie_chat_reform_loop_time;
      PieChart pieChatReformLoopTime = ViewFinder.findChildView(rootView, id);
      if (pieChatReformLoopTime == null) {
        break missingId;
      }

      id = R.id.pie_chat_reform_ratio;
      PieChart pieChatReformRatio = ViewFinder.findChildView(rootView, id);
      if (pieChatReformRatio == null) {
        break missingId;
      }

      id = R.id.pie_chat_reform_status;
      PieChart pieChatReformStatus = ViewFinder.findChildView(rootView, id);
      if (pieChatReformStatus == null) {
        break missingId;
      }

      id = R.id.sc_rate;
      SegmentControl scRate = ViewFinder.findChildView(rootView, id);
      if (scRate == null) {
        break missingId;
      }

      id = R.id.tv_rate_sort;
      TextView tvRateSort = ViewFinder.findChildView(rootView, id);
      if (tvRateSort == null) {
        break missingId;
      }

      id = R.id.tv_rate_title;
      TextView tvRateTitle = ViewFinder.findChildView(rootView, id);
      if (tvRateTitle == null) {
        break missingId;
      }

      // Reached only after all eleven lookups returned non-null; the root is passed twice, as
      // rootView and as mrlReformStatistics.
      return new FragmentReformStatisticsBinding((MaterialRefreshLayout) rootView, barChatReformRate,
          lineChatReform, llytReformRate, mrlReformStatistics, nsvReformStatistics,
          pieChatOverdueStatus, pieChatReformLoopTime, pieChatReformRatio, pieChatReformStatus, scRate,
          tvRateSort, tvRateTitle);
    }
    // Resolves the numeric id to its package:id/entry name, for example ending in
    // id/tv_rate_title, for the message.
    String missingId = rootView.getResources().getResourceName(id);
    // Fails fast instead of returning a binding with null fields.
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
