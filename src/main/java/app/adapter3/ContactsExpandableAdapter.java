/*
 * Feeds an expandable list of contact groups and their contacts straight from the caller's list,
 * using positions as ids. Group and child views are reused through holders kept in each view's
 * tag, and each bind sets the arrow, check and sign views from the item's current flags. multiMode
 * turns on check icons and check taps, and needSign adds a sign toggle for checkable contacts.
 * Group check, child check and sign taps go with their positions to the listener. Each contact
 * name is highlighted with the keyword given through setKeyWord.
 */
package app.adapter3;

import android.content.Context;
import android.graphics.Color;
import android.text.SpannableStringBuilder;
import android.text.Spanned;
import android.text.style.ForegroundColorSpan;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseExpandableListAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import app.image.loader.AppImageCache;

import com.selroria.bimview4phone.R;
import com.selroria.bimview4phone.ui.fragment.ChooseContactsFragment;
import com.selroria.mobileui.widget.CircleImageView;
import com.selroria.mylubancommon.commondata.ContactEntity;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;

import java.util.List;

public class ContactsExpandableAdapter extends BaseExpandableListAdapter {

  /**
   * Each callback gets positions plus a view, so the caller can update that icon directly without
   * a full refresh.
   */
  public interface ContactActionListener {
    void onGroupCheck(int groupPosition, View checkView);

    void onChildCheck(int groupPosition, int childPosition, View checkView);

    void onSignClick(int groupPosition, int childPosition, View checkView);
  }

  private Context context;

  private LayoutInflater inflater;

  /**
   * Held by reference and never copied here, so the caller's later changes show after a
   * data-change notification.
   */
  private List<ContactEntity.BvContactsGroup> contactsGroups;

  private ContactActionListener listener;

  // whether groups and contacts can be checked
  private boolean multiMode;
  // whether the sign toggle is shown for checkable contacts
  private boolean needSign;

  private String keyWord;

  /**
   * Built once with the placeholder drawable for the loading and failure images, and shared by
   * every avatar load.
   */
  private DisplayImageOptions imageOptions;

  public ContactsExpandableAdapter(Context context,
      List<ContactEntity.BvContactsGroup> contactsGroups, boolean isMultiMode, boolean needSign) {
    this.context = context;
    this.contactsGroups = contactsGroups;
    this.multiMode = isMultiMode;
    this.needSign = needSign;
    this.inflater = LayoutInflater.from(context);
    int dyna_ph = R.drawable.dyna_ph;
    imageOptions = AppImageCache.buildOptionsWithCache(dyna_ph, dyna_ph);
  }

  @Override public int getGroupCount() {
    return contactsGroups.size();
  }

  @Override public int getChildrenCount(int groupPosition) {
    return contactsGroups.get(groupPosition).contactItems.size();
  }

  @Override public Object getGroup(int groupPosition) {
    return contactsGroups.get(groupPosition);
  }

  @Override public Object getChild(int groupPosition, int childPosition) {
    return contactsGroups.get(groupPosition).contactItems.get(childPosition);
  }

  @Override public long getGroupId(int groupPosition) {
    return groupPosition;
  }

  @Override public long getChildId(int groupPosition, int childPosition) {
    return childPosition;
  }

  /**
   * Ids are plain positions that shift when the list changes, which is why stable ids are not
   * claimed.
   */
  @Override public boolean hasStableIds() {
    return false;
  }

  @Override public View getGroupView(final int groupPosition, boolean isExpanded, View convertView,
      ViewGroup parent) {
    GroupViewHolder groupViewHolder = null;
    ContactEntity.BvContactsGroup contactsGroup = (ContactEntity.BvContactsGroup) getGroup(groupPosition);
    String groupName = contactsGroup.groupName;

    // Inflated without a parent; the holder is cached in the tag so later binds skip the
    // findViewById lookups.
    if (convertView == null) {
      convertView = inflater.inflate(R.layout.item_contacts_group, null);
      groupViewHolder = new GroupViewHolder();
      groupViewHolder.layout = convertView.findViewById(R.id.lnly_contact_group);
      groupViewHolder.checkView = convertView.findViewById(R.id.iv_group_check);
      groupViewHolder.nameView = convertView.findViewById(R.id.contact_group_tv);
      groupViewHolder.arrowView = convertView.findViewById(R.id.iv_flex_group);
      convertView.setTag(groupViewHolder);
    } else {
      groupViewHolder = (GroupViewHolder) convertView.getTag();
    }

    // The arrow follows the expanded state the list passes in, pointing up when expanded.
    int arrowResId =
        isExpanded ? R.drawable.common_second_item_arrow_up_r
            : R.drawable.common_second_item_arrow_down_r;
    groupViewHolder.arrowView.setImageResource(arrowResId);

    if (multiMode) {
      int checkImgeId =
          contactsGroup.isChecked ? R.drawable.comp_list_check : R.drawable.comp_list_uncheck;
      groupViewHolder.checkView.setVisibility(View.VISIBLE);
      groupViewHolder.checkView.setImageResource(checkImgeId);
      // A new listener is set on every bind so that the captured groupPosition matches the row now
      // shown. Here v is the check view itself, and a view's findViewById returns the view when
      // its own id matches, so the callback receives the group's check icon.
      groupViewHolder.checkView.setOnClickListener(new View.OnClickListener() {
        @Override public void onClick(View v) {
          if (listener != null) {
            ImageView checkGroupIv = v.findViewById(R.id.iv_group_check);
            listener.onGroupCheck(groupPosition, checkGroupIv);
          }
        }
      });
    } else {
      groupViewHolder.checkView.setVisibility(View.GONE);
    }

    groupViewHolder.nameView.setText(groupName);
    return convertView;
  }

  @Override
  public View getChildView(final int groupPosition, final int childPosition, boolean isLastChild,
      View convertView, ViewGroup parent) {
    ChildViewHolder childViewHolder = null;

    ContactEntity.CoUserInfoItem contactItem = (ContactEntity.CoUserInfoItem) getChild(groupPosition, childPosition);
    String contactName = contactItem.username;
    String realName = contactItem.realname;

    if (convertView == null) {
      convertView = inflater.inflate(R.layout.item_contact, null);
      childViewHolder = new ChildViewHolder();
      childViewHolder.layout = convertView.findViewById(R.id.lnly_contact_item);
      childViewHolder.checkView = convertView.findViewById(R.id.iv_child_check);
      childViewHolder.avatarView = convertView.findViewById(R.id.iv_contact);
      childViewHolder.nameView = convertView.findViewById(R.id.contact_name_tv);
      childViewHolder.signView = convertView.findViewById(R.id.contact_sign_tv);
      convertView.setTag(childViewHolder);
    } else {
      childViewHolder = (ChildViewHolder) convertView.getTag();
    }

    if (multiMode) {
      if (contactItem.isCreater) {
        // the creator cannot be checked
        childViewHolder.layout.setClickable(false);
        // Shows a fixed cannot-check icon instead of the item's checked state.
        childViewHolder.checkView.setImageResource(R.drawable.iv_cannot_check);
      } else {
        childViewHolder.layout.setClickable(true);
        // The whole row toggles the check. Here v is the row layout, so findViewById locates its
        // check icon to pass on.
        childViewHolder.layout.setOnClickListener(new View.OnClickListener() {
          @Override public void onClick(View v) {
            if (listener != null) {
              ImageView checkIv = v.findViewById(R.id.iv_child_check);
              listener.onChildCheck(groupPosition, childPosition, checkIv);
            }
          }
        });
        int checkImgeId =
            contactItem.isChecked ? R.drawable.comp_list_check : R.drawable.comp_list_uncheck;
        childViewHolder.checkView.setVisibility(View.VISIBLE);
        childViewHolder.checkView.setImageResource(checkImgeId);
      }
      // The sign background reflects isSign, and a tap passes the sign view itself to the
      // listener.
      if (needSign) {
        childViewHolder.signView.setVisibility(View.VISIBLE);
        int bgColor =
            contactItem.isSign ? R.drawable.shape_need_sign : R.drawable.shape_not_need_sign;
        childViewHolder.signView.setBackground(context.getResources().getDrawable(bgColor));
        childViewHolder.signView.setOnClickListener(new View.OnClickListener() {
          @Override public void onClick(View v) {
            if (listener != null) {
              listener.onSignClick(groupPosition, childPosition, v);
            }
          }
        });
      } else {
        childViewHolder.signView.setVisibility(View.GONE);
      }
    } else {
      // Outside multi mode, both the check and sign views are hidden, which also clears anything a
      // recycled row still shows.
      childViewHolder.checkView.setVisibility(View.GONE);
      childViewHolder.signView.setVisibility(View.GONE);
    }

    String uuid = contactItem.uuid;
    int dyna_ph = R.drawable.dyna_ph;
    String drawableUrl = "drawable://" + dyna_ph;
    if (uuid == null || uuid.isEmpty() || uuid.equals("null")) {
      // no avatar id: show the placeholder drawable
      ImageLoader.getInstance().displayImage(drawableUrl, childViewHolder.avatarView, imageOptions);
    } else {
      // Sets the missing-file image on the shared cache instance just before the load.
      AppImageCache.getInstance().setFileNotExistResId(dyna_ph);
      AppImageCache.getInstance().displayImage2(uuid, childViewHolder.avatarView, imageOptions);
    }

    // Plain text is set first because highlightKeyword returns without touching the view when no
    // keyword is set; without this, a recycled row would keep the previous contact's name.
    childViewHolder.nameView.setText(
        ChooseContactsFragment.displayNameWithAccount(contactName, realName));

    highlightKeyword(childViewHolder.nameView,
        ChooseContactsFragment.displayNameWithAccount(contactName, realName));

    return convertView;
  }

  @Override public boolean isChildSelectable(int groupPosition, int childPosition) {
    return true;
  }

  class GroupViewHolder {

    LinearLayout layout;
    ImageView checkView;
    TextView nameView;
    ImageView arrowView;
  }

  class ChildViewHolder {

    LinearLayout layout;

    ImageView checkView;

    CircleImageView avatarView;

    TextView nameView;

    TextView signView;
  }

  public void setListener(ContactActionListener listener) {
    this.listener = listener;
  }

  public void setKeyWord(String keyWord) {
    this.keyWord = keyWord;
  }

  /**
   * Colours only the first case-insensitive match. The keyword is found in the lower-cased name,
   * and the same offsets are applied to the original text. For name "Li Ming" and keyword "MING",
   * index is 3 and length is 4, so characters 3 to 6 are coloured. A null name or a null or empty
   * keyword leaves the view's text unchanged.
   */
  private void highlightKeyword(TextView keyTv, String name) {
    if (name == null || keyWord == null || keyWord.isEmpty()) {
      return;
    }
    SpannableStringBuilder spannable = new SpannableStringBuilder(name);
    if (keyWord != null && !keyWord.isEmpty()) {
      String projectNameTemp = name.toLowerCase();
      String keyWordTemp = keyWord.toLowerCase();
      if (projectNameTemp.contains(keyWordTemp)) {
        int index = projectNameTemp.indexOf(keyWordTemp);
        int length = keyWordTemp.length();
        // EXCLUSIVE_EXCLUSIVE stops the colour from spreading to text inserted at either edge of
        // the span.
        spannable.setSpan(new ForegroundColorSpan(Color.parseColor("#FF3F71")), index,
            index + length, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
      }
    }
    keyTv.setText(spannable);
  }
}
