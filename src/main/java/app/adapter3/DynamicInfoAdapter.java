/*
 * Lists consumption entry events: each row shows the user's avatar, name, a sentence with the
 * group count and type name, and how long ago the entry was updated. The keyword set through
 * setKeyword is passed with the name and info text on every bind, and TimeFormatter turns the
 * update time into a relative phrase.
 */
package app.adapter3;

import android.text.TextUtils;
import android.widget.ImageView;

import com.chad.library2.adapter.base.BaseViewHolder;
import com.chad.library2.adapter.base.BaseQuickAdapter;
import com.selroria.bimview4phone.R;
import com.selroria.bimview4phone.events.ConsumptionEntity;
import com.nostra13.universalimageloader.core.DisplayImageOptions;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.List;
import java.util.Locale;

import app.datacache.ConsumptionAttrCache;
import app.image.loader.AppImageCache;
import app.util.DateUtils;

public class DynamicInfoAdapter extends BaseQuickAdapter<ConsumptionEntity.ConsumptionDynamicInfo, BaseViewHolder> {

  private DisplayImageOptions options;
  private String keyword;
  public DynamicInfoAdapter(int layoutResId, List<ConsumptionEntity.ConsumptionDynamicInfo> data) {
    super(layoutResId, data);
    int loadingResId = R.drawable.dyna_ph;
    // The same placeholder drawable fills both arguments, and rows without a uuid show it
    // directly.
    options = AppImageCache.buildOptionsWithCache(loadingResId, loadingResId);
  }

  public void setKeyword(String keyword){
    this.keyword = keyword;
  }

  @Override
  protected void convert(BaseViewHolder helper, ConsumptionEntity.ConsumptionDynamicInfo item) {

    ImageView iv_userHeadImage = helper.getView(R.id.iv_userHeadImage);
    if (!TextUtils.isEmpty(item.uuid)) {
      AppImageCache.getInstance().displayImage2(item.uuid, iv_userHeadImage, options);
    } else {
      iv_userHeadImage.setImageResource(R.drawable.dyna_ph);
    }

    // The real name is preferred, falling back to the username when it is empty.
    helper.setKeywordText(R.id.tv_name,TextUtils.isEmpty(item.realname) ? item.username : item.realname,keyword)
            .setKeywordText(R.id.tv_info,"录入了"+item.groupNumber+"组" + ConsumptionAttrCache.getInstance().getTypeName(item.consumptionType) + "消耗量",keyword)
            .setText(R.id.tv_time, TimeFormatter.formatTime(item.updateTimeMills));

  }

  public static class TimeFormatter {
    /**
     * Round-trips through text: DateUtils formats the millis and the pattern parses them back, so
     * its output must match yyyy-MM-dd HH:mm:ss; on a parse failure the empty string is returned.
     */
    public static String formatTime(long createTimeMills) {
      SimpleDateFormat simpleDateFormat = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss", Locale.CHINESE);
      String createTime = DateUtils.formatDateOrTime(createTimeMills, true);

      String upTime = "";

      try {
        Date date = simpleDateFormat.parse(createTime);
        upTime = formatRelative(date);
      } catch (ParseException e) {
        e.printStackTrace();
      }

      return upTime;
    }

    public static String formatRelative(Date date) {
      // A future date gives a negative delta and falls into the first branch.
      long delta = new Date().getTime() - date.getTime();
      if (delta < 1L * 60000L) {
        // less than a minute
        return "刚刚";
      }
      if (delta < 45L * 60000L) {
        // less than 45 minutes
        long minutes = toMinutes(delta);
        return (minutes <= 0 ? 1 : minutes) + "分钟前";
      }
      // Example: a delta of 90 minutes passes the 45-minute test and toHours returns 1, giving one
      // hour ago.
      if (delta < 24L * 3600000L) {
        // less than a day
        long hours = toHours(delta);
        return (hours <= 0 ? 1 : hours) + "小时前";
      }
      if (delta < 48L * 3600000L) {
        // less than two days
        return "昨天";
      }
      if (delta < 30L * 86400000L) {
        // less than a month
        long days = toDays(delta);
        return (days <= 0 ? 1 : days) + "天前";
      }
      // The cap is 336 days while a month counts as 30 days, so this branch yields at most 11
      // months.
      if (delta < 12L * 4L * 604800000L) {
        // less than twelve four-week months
        long months = toMonths(delta);
        return (months <= 0 ? 1 : months) + "月前";
      }
      // Between 336 and 364 days toYears gives 0, which the guard lifts to 1 year.
      long years = toYears(delta);
      return (years <= 0 ? 1 : years) + "年前";
    }

    private static long toSeconds(long date) {
      return date / 1000L;
    }

    private static long toMinutes(long date) {
      return toSeconds(date) / 60L;
    }

    private static long toHours(long date) {
      return toMinutes(date) / 60L;
    }

    private static long toDays(long date) {
      return toHours(date) / 24L;
    }

    private static long toMonths(long date) {
      return toDays(date) / 30L;
    }

    private static long toYears(long date) {
      return toDays(date) / 365L;
    }
  }



}
