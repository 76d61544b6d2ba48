/*
 * Provides a top bar with a back button and a tappable title that opens a dropdown list of group
 * names. The caller supplies the items through setGroupList. Picking one puts its name in the
 * title and passes the item to TopbarListener.onGroupSelected. The popup is built on first use,
 * and its show and dismiss callbacks flip the arrow icon up and down.
 */
package com.selroria.libboss.ui.view;

import android.app.Activity;
import android.content.Context;
import android.os.Build;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.selroria.libboss.R;
import com.selroria.libboss.events.ProgressEntity;
import com.selroria.mobileui.widget.ListPopupWindow;

import app.util2.DensityUtils;
import core.AppContext;

import java.util.ArrayList;
import java.util.List;

/**
 * 顶部选择施工团队的view
 */
public class SelectGroupTopbar extends FrameLayout {

   public interface TopbarListener {
      void onLeftClick();

      void onGroupSelected(ProgressEntity.ProgressPhotoGroupItem item);
   }

   private View topbarView;
   private ImageButton leftButton;
   private TextView titleView;
   private ImageView arrowView;

   private TopbarListener topbarListener;
   private LinearLayout titleLayout;

   private ListPopupWindow groupPopup;
   /**
    * Replaced as a whole by setGroupList. Both showGroupList and the item-click callback read it
    * at the time they run, so a list set after the popup was built is still used.
    */
   private List<ProgressEntity.ProgressPhotoGroupItem> groupItems;

   public SelectGroupTopbar(Context context, AttributeSet attrs) {
      super(context, attrs);
      init();
   }

   public SelectGroupTopbar(Context context, AttributeSet attrs, int defStyle) {
      super(context, attrs, defStyle);
      init();
   }

   public void setOnTopbarListener(TopbarListener listener) {
      topbarListener = listener;
   }

   private void init() {

      LayoutInflater inflater = (LayoutInflater) getContext().getSystemService(Context.LAYOUT_INFLATER_SERVICE);
      inflater.inflate(R.layout.view_selectgroup_topbar, this);

      topbarView = findViewById(R.id.topbar_top);

      // On API levels below 21 the status-bar spacer is hidden. From 21 on it is given the status
      // bar's height, so the bar's content starts below the status bar.
      if (Build.VERSION.SDK_INT < 21) {
         topbarView.setVisibility(GONE);
      } else {
         LinearLayout.LayoutParams lp = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, DensityUtils.getStatusBarHeight(getContext()));
         topbarView.setLayoutParams(lp);
         topbarView.setVisibility(VISIBLE);
      }

      leftButton = (ImageButton) findViewById(R.id.ib_left);
      leftButton.setOnClickListener(new OnClickListener() {
         @Override
         public void onClick(View v) {
            if (topbarListener != null) {
               topbarListener.onLeftClick();
            }
         }
      });

      //选择施工队
      titleLayout = (LinearLayout) findViewById(R.id.llyt_title);
      titleView = (TextView) findViewById(R.id.tv_title);
      arrowView = (ImageView) findViewById(R.id.iv_arrow);
      titleLayout.setOnClickListener(new OnClickListener() {
         @Override
         public void onClick(View view) {
            showGroupList();
         }
      });
   }

   public void setTitle(String title) {
      titleView.setText(title);
      // Setting a title also shows the dropdown arrow.
      arrowView.setVisibility(VISIBLE);
   }

   public void setGroupList(List<ProgressEntity.ProgressPhotoGroupItem> groupItemList) {
      groupItems = groupItemList;
   }

   //显示团队列表
   public void showGroupList() {
      // With no items set, or an empty list, tapping the title does nothing and no popup is
      // created.
      if (groupItems == null || groupItems.isEmpty()) {
         return;
      }

      if (groupPopup == null) {
         createGroupPopup();
      }

      groupPopup.showList(SelectGroupTopbar.this, groupNames(groupItems));
   }

   //创建弹窗
   private void createGroupPopup() {
      // The popup is tied to whichever Activity AppContext reports as current when it is first
      // built.
      Activity activity = AppContext.getInstance().getCurrentActivity();
      groupPopup = new ListPopupWindow(activity, LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT);
      groupPopup.setPopupListener(new ListPopupWindow.PopupListener() {
         @Override
         public void onListItemClick(View view, int position) {
            groupPopup.dismiss();

            // Guards against a position beyond the list's end, since groupItems may have been
            // replaced since the names were shown.
            if (groupItems == null || position >= groupItems.size()) {
               return;
            }

            ProgressEntity.ProgressPhotoGroupItem groupItem = groupItems.get(position);
            if (groupItem == null) {
               return;
            }
            titleView.setText(groupItem.groupName);
            if (topbarListener != null) {
               topbarListener.onGroupSelected(groupItem);
            }
         }

         @Override
         public void onPopupWindowShow() {
            setArrowDrawable(R.drawable.common_arrow_up_r);
         }

         @Override
         public void onPopupWindowDismiss() {
            setArrowDrawable(R.drawable.common_arrow_down_r);
         }
      });
   }

   /**
    * A negative id hides the arrow; any other value shows it with that drawable.
    */
   protected void setArrowDrawable(int id) {
      if (id < 0) {
         arrowView.setVisibility(GONE);
      } else {
         arrowView.setVisibility(VISIBLE);
         arrowView.setImageResource(id);
      }
   }

   private List<String> groupNames(List<ProgressEntity.ProgressPhotoGroupItem> groupItemList) {
      List<String> groupNameList = new ArrayList<>();
      if (groupItemList == null || groupItemList.isEmpty()) {
         return groupNameList;
      }

      for (int i = 0; i < groupItemList.size(); i++) {
         ProgressEntity.ProgressPhotoGroupItem groupItem = groupItemList.get(i);
         if (groupItem == null) {
            // Null items still get an empty name, so list positions stay aligned with groupItems
            // and a click maps back to the right item.
            groupNameList.add("");
            continue;
         }
         groupNameList.add(groupItem.groupName);
      }

      return groupNameList;
   }
}
