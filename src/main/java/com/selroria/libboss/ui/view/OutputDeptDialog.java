/*
 * Shows a list of department records as swipeable pages in a centered, full-width dialog.
 * newInstance puts the list into the fragment arguments, onCreate copies it into deptInfoList, and
 * onCreateView builds the pager and a page counter from that copy. DeptPagerAdapter binds each
 * page from one record. The caller supplies two callbacks through the setters: one for taps on a
 * page's detail link, and one that receives each page's progress bar and text views to fill in
 * itself. The bind listener is read when a page is built, while the click listener is read at tap
 * time.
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
import android.widget.TextView;

import androidx.fragment.app.DialogFragment;
import androidx.viewpager.widget.PagerAdapter;
import androidx.viewpager.widget.ViewPager;

import app.image.loader.AppImageCache;

import com.selroria.libboss.R;
import com.selroria.libboss.events.OutPutGeneralEvent;

import java.text.DecimalFormat;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Locale;

/**
 * 分页展示各部门信息的dialog
 */

public class OutputDeptDialog extends DialogFragment {
    /**
     * Filled once in onCreate from the arguments. The adapter, the page counter and the offscreen
     * limit all read its size.
     */
    private ArrayList<OutPutGeneralEvent.DeptLocationInfo> deptInfoList = new ArrayList<>();
    private OnDeptClickListener itemClickListener;
    private OnDeptBindListener bindListener;

    public static OutputDeptDialog newInstance(ArrayList<OutPutGeneralEvent.DeptLocationInfo> outputDeptList) {
        OutputDeptDialog deptDialog = new OutputDeptDialog();
        Bundle bundle = new Bundle();
        // The list travels through the arguments as a Serializable. The listeners are not stored
        // there, so they must be set on each new instance.
        bundle.putSerializable("ProgressDeptDialog.outputDeptList", outputDeptList);
        deptDialog.setArguments(bundle);
        return deptDialog;
    }

    public void setItemClickListener(OnDeptClickListener listener) { this.itemClickListener = listener; }

    public void setBindListener(OnDeptBindListener bindListener) { this.bindListener = bindListener; }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        Bundle bundle = getArguments();
        if (bundle != null) {
            // addAll copies the entries into a separate list, so later additions or removals in
            // the passed list do not reach the pages.
            deptInfoList.addAll((ArrayList<OutPutGeneralEvent.DeptLocationInfo>) bundle.getSerializable("ProgressDeptDialog.outputDeptList"));
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.activity_dept_info_dialog, container, false);
        final HeightSelfAdaptionViewPager viewPager = (HeightSelfAdaptionViewPager) view.findViewById(R.id.vp_dept_info);
        final TextView indexTv = (TextView) view.findViewById(R.id.tv_dept_index);

        viewPager.setAdapter(new DeptPagerAdapter());
        // With the limit equal to the page count, the pager builds and keeps every page instead of
        // only its neighbours.
        viewPager.setOffscreenPageLimit(deptInfoList.size());

        viewPager.addOnPageChangeListener(new ViewPager.OnPageChangeListener() {
            @Override
            public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {

            }

            @Override
            public void onPageSelected(int position) {
                // Positions are 0-based, so page 0 reads 1/N.
                indexTv.setText((position + 1) + "/" + deptInfoList.size());
            }

            @Override
            public void onPageScrollStateChanged(int state) {

            }
        });
        indexTv.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // The counter doubles as a close control.
                dismiss();
            }
        });

        // A single page hides the counter. Otherwise it starts at 1/N, because the listener above
        // only updates it when the page changes.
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
        // The window gets the CustomDialogStyle theme and no title, closes on outside taps, and is
        // centered at full width.
        Dialog dialog = new Dialog(getActivity(), R.style.CustomDialogStyle);
        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        dialog.setContentView(R.layout.activity_dept_info_dialog);
        dialog.setCanceledOnTouchOutside(true);

        Window win = dialog.getWindow();
        WindowManager.LayoutParams lp = win.getAttributes();
        lp.gravity = Gravity.CENTER;

        lp.width = WindowManager.LayoutParams.MATCH_PARENT;

        win.setAttributes(lp);
        return dialog;
    }

    /**
     * Builds one page per record. The pager creates pages through instantiateItem and removes them
     * through destroyItem.
     */
    private class DeptPagerAdapter extends PagerAdapter {

        @Override
        public int getCount() {
            return deptInfoList.size();
        }

        @Override
        public Object instantiateItem(ViewGroup container, final int position) {
            View view;
            // Inflated without a parent and added to the container only after all fields are
            // bound.
            view = View.inflate(container.getContext(), R.layout.item_view_pager_dept_info, null);

            TextView tvTitle = (TextView) view.findViewById(R.id.tv_title);
            TextView tvState = (TextView) view.findViewById(R.id.tv_state);
            ImageView ivLogo = (ImageView) view.findViewById(R.id.iv_logo);
            TextView tvAddress = (TextView) view.findViewById(R.id.tv_address);
            TextView tvArea = (TextView) view.findViewById(R.id.tv_area);
            TextView tvStartDate = (TextView) view.findViewById(R.id.tv_startDate);
            TextView tvEndDate = (TextView) view.findViewById(R.id.tv_endDate);
            TextView tvBarTitle = (TextView) view.findViewById(R.id.tv_bar_title);
            TextView tvProgress = (TextView) view.findViewById(R.id.tv_progress);
            OutPutBar pbDownload = (OutPutBar) view.findViewById(R.id.pb_download);
            TextView tvViewDetail = (TextView) view.findViewById(R.id.tv_view_detail);
            TextView errorTv = (TextView) view.findViewById(R.id.tv_error);

            OutPutGeneralEvent.DeptLocationInfo deptInfo = deptInfoList.get(position);
            tvTitle.setText(deptInfo.name);
            tvState.setText("(" + deptInfo.statusName + ")");
            loadLogo(ivLogo, deptInfo.logo);
            tvAddress.setText(formatAddress(deptInfo));
            // Area keeps at most two decimals and no trailing zeros: 100.0 shows as 100 and 12.5
            // as 12.5.
            tvArea.setText(new DecimalFormat("#.##").format(deptInfo.area) + "平方米");
            tvStartDate.setText(new SimpleDateFormat("yyyy年MM月dd日", Locale.CHINESE).format(deptInfo.startDate));
            tvEndDate.setText(new SimpleDateFormat("yyyy年MM月dd日", Locale.CHINESE).format(deptInfo.endDate));
            // The bar draws no percent text here; tvProgress is handed to the bind listener
            // instead.
            pbDownload.setTextVisible(false);
            tvBarTitle.setText(getActivity().getResources().getString(R.string.dept_dialog_output_completion_rate));
            tvViewDetail.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    if (itemClickListener != null) {
                        // Passes the position captured when the page was built, not the page
                        // currently selected.
                        itemClickListener.onClick(position);
                    }
                }
            });
            if (bindListener != null) {
                // Hands the caller the views to fill for this position. Pages built before
                // setBindListener is called get no callback.
                bindListener.onBind(position, pbDownload, tvProgress, errorTv);
            }
            container.addView(view);
            return view;
        }

        @Override
        public void destroyItem(ViewGroup container, int position, Object object) {
            container.removeView((View) object);
        }

        @Override
        public boolean isViewFromObject(View view, Object object) {
            return view == object;
        }

        @Override
        public int getItemPosition(Object object) {
            // 刷新数据时让所有页面重建
            return POSITION_NONE;
        }

        private void loadLogo(ImageView ivLogo, String logo) {
            if (!TextUtils.isEmpty(logo)) {
                // The default image serves as both loading and failure placeholder, and is set
                // directly when there is no logo.
                AppImageCache.getInstance().displayImage2(logo, ivLogo, AppImageCache.buildOptionsWithCache(R.drawable.ic_default_fangjian_dept, R.drawable.ic_default_fangjian_dept));
            } else {
                ivLogo.setImageResource(R.drawable.ic_default_fangjian_dept);
            }
        }

        private String formatAddress(OutPutGeneralEvent.DeptLocationInfo deptInfo) {
            if (deptInfo == null) {
                return "";
            }
            String province = TextUtils.isEmpty(deptInfo.provinceName) ? "" : deptInfo.provinceName;
            String city = TextUtils.isEmpty(deptInfo.cityName) ? "" : deptInfo.cityName;
            String county = TextUtils.isEmpty(deptInfo.countyName) ? "" : deptInfo.countyName;
            // Each part is appended only when it differs from the part before it, so repeated
            // names collapse. Province A, city A and county B gives AB, and A, A, A gives A. The
            // county is compared with the city only.
            StringBuilder address = new StringBuilder(province).append(TextUtils.equals(province, city) ? "" : city).append(TextUtils.equals(city, county) ? "" : county);
            return address.toString();
        }
    }

    public interface OnDeptClickListener {
        void onClick(int position);
    }

    public interface OnDeptBindListener {
        void onBind(int position, OutPutBar progressBar, TextView progressTv, TextView errorTv);
    }


}
