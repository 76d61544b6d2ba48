/*
 * Shows a centred dialog that pages through a list of department progress records, one page per
 * record, with a "current/total" counter that also closes the dialog when tapped. newInstance puts
 * the list into the fragment arguments, onCreate copies it into deptInfoList, and the inner
 * adapter and the counter both read that one list. Each page shows name, status, logo, a merged
 * address, area, start and end dates and a rounded progress percentage. Tapping a page's detail
 * text reports that page's index to the DeptClickListener set through setDeptClickListener.
 */
package com.selroria.libboss.ui.view;

import android.app.Dialog;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.Nullable;
import androidx.fragment.app.DialogFragment;
import androidx.viewpager.widget.PagerAdapter;
import androidx.viewpager.widget.ViewPager;

import app.image.loader.AppImageCache;

import com.selroria.libboss.R;
import com.selroria.libboss.events.ProgressEntity;

import java.text.DecimalFormat;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Locale;

/**
 * 进度信息对话框
 */
public class ProgressDeptDialog extends DialogFragment {

    /**
     * 点击监听
     */
    public interface DeptClickListener {
        void onClick(int position);
    }

    /**
     * Filled once in onCreate from the arguments and never changed afterwards; the adapter, the
     * page limit and the counter all size themselves from it.
     */
    private ArrayList<ProgressEntity.ProgressDeptInfo> deptInfoList = new ArrayList<>();
    private DeptClickListener listener;

    public static ProgressDeptDialog newInstance(ArrayList<ProgressEntity.ProgressDeptInfo> deptInfoList) {
        ProgressDeptDialog dialog = new ProgressDeptDialog();

        Bundle bundle = new Bundle();
        // onCreate reads the list back under this same key, so the two strings must match.
        bundle.putSerializable("ProgressDeptDialog.progressDeptList", deptInfoList);
        dialog.setArguments(bundle);

        return dialog;
    }

    public void setDeptClickListener(DeptClickListener l) {
        listener = l;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Bundle bd = getArguments();
        if (null != bd) {
            // Copying from the arguments also restores the list when the system recreates the
            // fragment, which a plain setter would not do.
            deptInfoList.addAll((ArrayList<ProgressEntity.ProgressDeptInfo>) bd.getSerializable("ProgressDeptDialog.progressDeptList"));
        }
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.activity_dept_info_dialog, container, false);

        final HeightSelfAdaptionViewPager viewPager = (HeightSelfAdaptionViewPager) view.findViewById(R.id.vp_dept_info);
        final TextView indexTv = (TextView) view.findViewById(R.id.tv_dept_index);

        viewPager.setAdapter(new DeptPagerAdapter());
        // Making the off-screen limit equal to the page count keeps every page instantiated, so
        // destroyItem is not called while the user swipes.
        viewPager.setOffscreenPageLimit(deptInfoList.size());
        viewPager.addOnPageChangeListener(new ViewPager.SimpleOnPageChangeListener() {
            @Override
            public void onPageSelected(int position) {
                // Positions are zero-based, so page 0 of 3 reads "1/3".
                indexTv.setText((position + 1) + "/" + deptInfoList.size());
            }
        });
        indexTv.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dismiss();
            }
        });

        // With a single record the counter is hidden; otherwise it starts at "1/n", because
        // onPageSelected does not fire for the first page.
        if (deptInfoList.size() == 1) {
            indexTv.setVisibility(View.GONE);
        } else {
            indexTv.setVisibility(View.VISIBLE);
            indexTv.setText("1/" + deptInfoList.size());
        }

        return view;
    }

    @Override
    public Dialog onCreateDialog(Bundle savedInstanceState) {
        // Builds a title-less dialog with the custom style, closable by touching outside it,
        // centred and stretched to the full window width.
        final Dialog dialog = new Dialog(getActivity(),
                R.style.CustomDialogStyle);
        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        dialog.setContentView(R.layout.activity_dept_info_dialog);
        dialog.setCanceledOnTouchOutside(true);

        Window window = dialog.getWindow();
        WindowManager.LayoutParams wlp = window.getAttributes();
        wlp.gravity = Gravity.CENTER;
        wlp.width = ViewGroup.LayoutParams.MATCH_PARENT;
        window.setAttributes(wlp);

        return dialog;
    }

    private class DeptPagerAdapter extends PagerAdapter {

        @Override
        public int getCount() {
            return deptInfoList.size();
        }

        @Override
        public Object instantiateItem(final ViewGroup container, final int position) {
            // Inflated without a parent; the page is attached to the pager by container.addView
            // further down.
            View view = View.inflate(container.getContext(), R.layout.item_view_pager_dept_info, null);

            TextView titleTv = (TextView) view.findViewById(R.id.tv_title);
            TextView stateTv = (TextView) view.findViewById(R.id.tv_state);
            ImageView logoIv = (ImageView) view.findViewById(R.id.iv_logo);
            TextView addressTv = (TextView) view.findViewById(R.id.tv_address);
            TextView areaTv = (TextView) view.findViewById(R.id.tv_area);
            TextView startDateTv = (TextView) view.findViewById(R.id.tv_startDate);
            TextView endDateTv = (TextView) view.findViewById(R.id.tv_endDate);
            TextView progressTv = (TextView) view.findViewById(R.id.tv_progress);
            OutPutBar downloadPd = (OutPutBar) view.findViewById(R.id.pb_download);
            TextView errorTv = (TextView) view.findViewById(R.id.tv_error);
            TextView viewDetailTv = (TextView) view.findViewById(R.id.tv_view_detail);

            ProgressEntity.ProgressDeptInfo deptInfo = deptInfoList.get(position);
            titleTv.setText(deptInfo.name);
            stateTv.setText("(" + deptInfo.statusName + ")");
            loadLogo(logoIv, deptInfo.logo);
            addressTv.setText(buildAddress(deptInfo));
            // "#.##" keeps at most two decimals and drops trailing zeros, so an area of 12.50
            // shows as "12.5" followed by the unit text.
            areaTv.setText(new DecimalFormat("#.##").format(deptInfo.area) + "平方米");

            startDateTv.setText(new SimpleDateFormat("yyyy年MM月dd日", Locale.CHINESE).format(deptInfo.startDate));
            endDateTv.setText(new SimpleDateFormat("yyyy年MM月dd日", Locale.CHINESE).format(deptInfo.endDate));
            // A null ratio counts as 0. Otherwise the ratio is scaled to a whole percent, for
            // example 0.456 × 100 = 45.6, which rounds to 46.
            int progress = (int) Math.round((deptInfo.progressRatio == null ? 0 : deptInfo.progressRatio) * 100);

            downloadPd.setVisibility(View.VISIBLE);
            downloadPd.setPercent(progress);
            downloadPd.setTextVisible(false);
            errorTv.setVisibility(View.GONE);
            bindProgressText(progressTv, progress);

            viewDetailTv.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (listener != null) {
                        // Captures the page's position, so the listener receives the index into
                        // the list passed to newInstance.
                        listener.onClick(position);
                    }
                }
            });

            container.addView(view);

            return view;
        }

        @Override
        public void destroyItem(ViewGroup container, int position, Object object) {
            // Paired with isViewFromObject: the page View itself is the key object returned by
            // instantiateItem.
            container.removeView((View) object);
        }

        @Override
        public boolean isViewFromObject(View view, Object object) {
            return view == object;
        }

        @Override
        public int getItemPosition(Object object) {
            // Returning POSITION_NONE makes the pager drop and re-create every page whenever
            // notifyDataSetChanged is called.
            return POSITION_NONE;
        }

        /**
         * Joins province, city and county and skips a part that equals the one just before it.
         * Province "A", city "A", county "B" gives "AB". Null or empty parts become "".
         */
        private String buildAddress(ProgressEntity.ProgressDeptInfo deptInfo) {
            if (null == deptInfo) {
                return "";
            }
            String province = TextUtils.isEmpty(deptInfo.provinceName) ? "" : deptInfo.provinceName;
            String city = TextUtils.isEmpty(deptInfo.cityName) ? "" : deptInfo.cityName;
            String county = TextUtils.isEmpty(deptInfo.countyName) ? "" : deptInfo.countyName;
            return province + (TextUtils.equals(province, city) ? "" : city) + (TextUtils.equals(city, county) ? "" : county);
        }

        private void bindProgressText(final TextView progressTv, final int progress) {
            final String text = progress + "%";
            progressTv.post(new Runnable() {
                @Override
                public void run() {
                    // Sizes the label for the text "1000%" rather than the real value, so the bar
                    // beside it keeps the same width on every page. The work is posted because it
                    // runs during binding, and the label's LinearLayout parameters are changed
                    // only after the page has been attached.
                    int textWidth = (int) Math.ceil(progressTv.getPaint().measureText("1000%")) + progressTv.getPaddingLeft() + progressTv.getPaddingRight();
                    LinearLayout.LayoutParams layoutParams = (LinearLayout.LayoutParams) progressTv.getLayoutParams();
                    layoutParams.width = textWidth;
                    progressTv.setLayoutParams(layoutParams);
                }
            });
            progressTv.setText(text);
        }

        private void loadLogo(ImageView logoIv, String logoUrl) {
            if (!TextUtils.isEmpty(logoUrl)) {
                // When a URL is given, the default drawable is shown while the image loads and if
                // loading fails. With no URL, the default drawable is set directly.
                AppImageCache.getInstance().displayImage2(logoUrl, logoIv,
                        AppImageCache.buildOptionsWithCache(R.drawable.ic_default_fangjian_dept, R.drawable.ic_default_fangjian_dept));
            } else {
                logoIv.setImageResource(R.drawable.ic_default_fangjian_dept);
            }
        }
    }
}
