/*
 * Shows a dialog at the bottom of the screen for picking a date or range by day, month, season,
 * year or custom span. Builder packs every setting, the listener included, into the arguments
 * bundle and shows the dialog; onCreate reads them back. onCreateView then builds a five-page
 * pager with one WheelMainFragment per date type. pageIndex follows the visible page: it starts
 * from dateType and is updated by tab taps and page swipes. The positive button reads the range
 * and text from the fragment at pageIndex, hands them to the listener and closes the dialog. With
 * ShowType.ALL the tabs are shown and swiping works; any other type locks the pager on its one
 * page.
 */
package com.selroria.datepicker;

import android.content.DialogInterface;
import android.os.Bundle;
import android.util.SparseArray;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.fragment.app.DialogFragment;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentPagerAdapter;
import androidx.viewpager.widget.ViewPager;

import com.google.android.material.tabs.TabLayout;
import com.selroria.datepicker.WheelMainFragment.DateType;

import java.io.Serializable;

import util.DateUtil;

public class DateSelectDialog extends DialogFragment {

    /**
     * ALL shows the tab strip and lets the user move across all five pages. Each other value hides
     * the tabs and fixes the pager on the matching page.
     */
    public enum ShowType {
        ALL,DAY,MONTH,SEASON,YEAR, CUSTOM
    }

    /**
     * These defaults stand only when there are no arguments. Otherwise every field is overwritten
     * from the bundle under the keys written by Builder.build().
     */
    private ShowType showType = ShowType.ALL;
    private WheelMainFragment.DateType dateType = WheelMainFragment.DateType.DAY;
    /**
     * Only the page whose type equals dateType receives this flag as true (see getItem).
     */
    private boolean isInit;
    /**
     * Passed unchanged to every page, together with endStamp.
     */
    private long startStamp;
    private long endStamp;
    private boolean supportNoneTime;
    private boolean showHm;
    private SelectListener listener;

    private TabLayout tabLayout;
    private View dividerView;
    private CustomViewPager viewPager;
    private TextView negativeText;
    private TextView positiveText;
    /**
     * Index of the shown page in tab order: 0 day, 1 month, 2 season, 3 year, 4 custom. The
     * positive button reads the fragment at this index.
     */
    private int pageIndex;

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // setStyle has to run before the dialog is created, so it is called here rather than in
        // onCreateView.
        setStyle(DialogFragment.STYLE_NO_TITLE, R.style.FromBottomRiseDialog);
        Bundle bundle = getArguments();
        if (bundle != null) {
            dateType = (WheelMainFragment.DateType) bundle.getSerializable("DateSelectDialog.dateType");
            showType = (ShowType) bundle.getSerializable("DateSelectDialog.showType");
            isInit = bundle.getBoolean("DateSelectDialog.isInit");
            startStamp = bundle.getLong("DateSelectDialog.startStamp");
            endStamp = bundle.getLong("DateSelectDialog.endStamp");
            supportNoneTime = bundle.getBoolean("DateSelectDialog.supportNoneTime", false);
            showHm = bundle.getBoolean("DateSelectDialog.showHm", false);
            // The listener travels inside the arguments, which is why SelectListener has to be
            // Serializable.
            listener = (SelectListener) bundle.getSerializable("DateSelectDialog.listener");
        }
    }

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        // A transparent background with bottom gravity pins the inflated layout to the screen's
        // bottom edge without the default dialog frame.
        getDialog().requestWindowFeature(Window.FEATURE_NO_TITLE);
        getDialog().setCanceledOnTouchOutside(true);
        Window window = getDialog().getWindow();
        window.setBackgroundDrawableResource(android.R.color.transparent);
        WindowManager.LayoutParams wlp = window.getAttributes();
        wlp.gravity = Gravity.BOTTOM;
        window.setAttributes(wlp);

        final View rootView = inflater.inflate(R.layout.dialog_date_picker, container, false);
        // bindView must come first, because initView uses every view field it fills.
        bindView(rootView);
        initView();
        return rootView;
    }

    @Override
    public void onPause() {
        super.onPause();
        // The dialog never survives leaving the foreground. Pausing closes it and fires
        // listener.onDismiss, unless the pause comes from the dialog's own removal.
        if (!isRemoving()) dismiss();
    }

    /**
     * Looks up the tab strip, its divider, the pager and both buttons from the inflated layout.
     */
    public void bindView(View view) {
        tabLayout = view.findViewById(R.id.indicator_tab);
        dividerView = view.findViewById(R.id.divider_indicator_tab);
        viewPager = view.findViewById(R.id.viewPager);
        negativeText = view.findViewById(R.id.tv_negative);
        positiveText = view.findViewById(R.id.tv_positive);
    }

    // the custom page needs a taller pager than the other pages
    private void updateViewPagerHeight() {
        ViewGroup.LayoutParams layoutParams = viewPager.getLayoutParams();
        // Example: pageIndex 4 gives 207dp and any other page gives 137dp, converted to pixels
        // through DateUtil.dpToPx.
        layoutParams.height = DateUtil.dpToPx(requireActivity(), pageIndex == 4 ? 207.0F : 137.0F);
        viewPager.setLayoutParams(layoutParams);
    }

    private void initView() {
        // Maps the requested type to its tab position. CUSTOM also resizes the pager here, because
        // the page-change listener is only added after the first setCurrentItem and would not fire
        // for the opening page.
        switch (dateType) {
            case YEAR:
                pageIndex = 3;
                break;
            case SEASON:
                pageIndex = 2;
                break;
            case MONTH:
                pageIndex = 1;
                break;
            case DAY:
                pageIndex = 0;
                break;
            case CUSTOM:
                pageIndex = 4;
                updateViewPagerHeight();
                break;
        }
        // Tab labels follow the same order and text as the adapter's titles array, so tab
        // positions line up with page positions.
        addTabs();
        DatePagerAdapter datePagerAdapter = new DatePagerAdapter(getChildFragmentManager());
        if (showType == ShowType.ALL) {
            // With five pages, a limit of 4 keeps every page alive at once. getFragment can then
            // find whichever page is shown after any swipe.
            viewPager.setOffscreenPageLimit(4);
            viewPager.setCanScroll(true);//tab support scroll
            tabLayout.setupWithViewPager(viewPager);//setupWithViewPager after addTabs()
            // Without this call the strip would show its first tab even when the pager opens on
            // another page.
            TabLayout.Tab defaultTab = tabLayout.getTabAt(pageIndex);
            if (defaultTab != null) {
                defaultTab.select();
            }
        } else {
            // Only code can pick the page here; it is set once below from pageIndex.
            viewPager.setCanScroll(false);
            tabLayout.setVisibility(View.GONE);
            dividerView.setVisibility(View.GONE);
        }

        viewPager.setAdapter(datePagerAdapter);
        // Jumps straight to the opening page without a scroll animation.
        viewPager.setCurrentItem(pageIndex, false);//show default tab page
        viewPager.addOnPageChangeListener(new ViewPager.SimpleOnPageChangeListener() {
            @Override
            public void onPageSelected(int position) {
                // Runs when the user swipes, keeping pageIndex and the pager height in step with
                // the visible page.
                pageIndex = position;
                updateViewPagerHeight();
            }
        });

        tabLayout.addOnTabSelectedListener(new TabLayout.OnTabSelectedListener() {
            @Override
            public void onTabSelected(TabLayout.Tab tab) {
                // A tap jumps without animation. pageIndex and the height are also set here
                // directly, so they are right whichever of the two listeners reacts first.
                viewPager.setCurrentItem(tab.getPosition(), false);
                pageIndex = tab.getPosition();
                updateViewPagerHeight();
            }
            @Override
            public void onTabUnselected(TabLayout.Tab tab) { }
            @Override
            public void onTabReselected(TabLayout.Tab tab) { }
        });

        positiveText.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Returns null when no fragment is recorded for pageIndex. In that case no result
                // is reported, but the dialog still closes.
                WheelMainFragment fragment = datePagerAdapter.getFragment(pageIndex);
                if (fragment != null) {
                    // This local shadows the field and reports the type of the page being
                    // confirmed, not the type the dialog opened with.
                    WheelMainFragment.DateType dateType = fragment.getDateType();
                    long startDateMillis = fragment.getStartStamp();
                    long endDateMillis = fragment.getEndStamp();
                    String showDateString = fragment.getSelectedDateText();
                    if (listener != null) {
                        listener.onDateSelectComplete(dateType, showDateString, startDateMillis, endDateMillis);
                    }
                }
                // Closing goes through the overridden dismiss, so after a confirmed choice the
                // listener gets onDateSelectComplete first and then onDismiss.
                dismiss();
            }
        });

        negativeText.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dismiss();
            }
        });
    }

    @Override
    public void dismiss() {
        super.dismiss();
        if(listener != null) {
            listener.onDismiss();
        }
    }

    @Override
    public void onCancel(@NonNull DialogInterface dialog) {
        super.onCancel(dialog);
        if(listener != null) {
            listener.onDismiss();
        }
    }

    /**
     * The order must match the positions handled in getItem: day 0, month 1, season 2, year 3,
     * custom 4.
     */
    private void addTabs() {
        tabLayout.addTab(tabLayout.newTab().setText("日"));
        tabLayout.addTab(tabLayout.newTab().setText("月"));
        tabLayout.addTab(tabLayout.newTab().setText("季"));
        tabLayout.addTab(tabLayout.newTab().setText("年"));
        tabLayout.addTab(tabLayout.newTab().setText("自定义"));
    }

    /**
     * Creates one WheelMainFragment for each position and records it so the positive button can
     * read the current page's selection.
     */
    private class DatePagerAdapter extends FragmentPagerAdapter {
        String[] titles = {"日", "月", "季", "年", "自定义"};

        /**
         * Keyed by page position; an entry is added in getItem and removed in destroyItem.
         */
        SparseArray<WheelMainFragment> fragments = new SparseArray<>();

        DatePagerAdapter(FragmentManager fm) {
            super(fm);
        }

        @Override
        public CharSequence getPageTitle(int position) {
            return titles[position];
        }

        @Override
        public int getCount() {
            return titles.length;
        }

        @NonNull
        @Override
        public Fragment getItem(int position) {
            // Every page gets the same stamps and flags; only the init flag differs. Example: with
            // dateType MONTH and isInit true, page 1 gets init true and pages 0, 2, 3 and 4 get
            // false.
            WheelMainFragment fragment;
            switch (position) {
                case 0:
                    fragment = new WheelMainFragment.Builder().setDateType(WheelMainFragment.DateType.DAY)
                            .setInit(dateType == DateType.DAY && isInit)
                            .setStartStamp(startStamp)
                            .setEndStamp(endStamp)
                            .setSupportNoneTime(supportNoneTime)
                            .setShowHm(showHm)
                            .build();
                    break;
                case 1:
                    fragment = new WheelMainFragment.Builder().setDateType(WheelMainFragment.DateType.MONTH)
                            .setInit(dateType == DateType.MONTH && isInit)
                            .setStartStamp(startStamp)
                            .setEndStamp(endStamp).setSupportNoneTime(supportNoneTime)
                            .setShowHm(showHm)
                            .build();
                    break;
                case 2:
                    fragment = new WheelMainFragment.Builder().setDateType(WheelMainFragment.DateType.SEASON)
                            .setInit(dateType == DateType.SEASON && isInit)
                            .setStartStamp(startStamp)
                            .setEndStamp(endStamp)
                            .setSupportNoneTime(supportNoneTime)
                            .setShowHm(showHm)
                            .build();
                    break;
                case 3:
                    fragment = new WheelMainFragment.Builder().setDateType(WheelMainFragment.DateType.YEAR)
                            .setInit(dateType == DateType.YEAR && isInit)
                            .setStartStamp(startStamp)
                            .setEndStamp(endStamp)
                            .setSupportNoneTime(supportNoneTime)
                            .setShowHm(showHm)
                            .build();
                    break;
                case 4:
                    fragment = new WheelMainFragment.Builder().setDateType(WheelMainFragment.DateType.CUSTOM)
                            .setInit(dateType == DateType.CUSTOM && isInit)
                            .setStartStamp(startStamp)
                            .setEndStamp(endStamp)
                            .setSupportNoneTime(supportNoneTime)
                            .setShowHm(showHm)
                            .build();
                    break;
                default:
                    fragment = new WheelMainFragment.Builder().setDateType(WheelMainFragment.DateType.DAY)
                            .setInit(isInit)
                            .setStartStamp(startStamp)
                            .setEndStamp(endStamp)
                            .setSupportNoneTime(supportNoneTime)
                            .setShowHm(showHm)
                            .build();
                    break;
            }
            // Receives true exactly when the tab strip is hidden, that is for any showType other
            // than ALL.
            fragment.setCorner(showType != ShowType.ALL);
            fragments.put(position, fragment);
            return fragment;
        }

        @Override
        public void destroyItem(ViewGroup container, int position, Object object) {
            super.destroyItem(container, position, object);
            // Dropping the entry makes getFragment return null for a page that is no longer shown.
            fragments.remove(position);
        }

        WheelMainFragment getFragment(int position) {
            return fragments.get(position);
        }

    }

    /**
     * putSerializable in Builder.build() stores the listener in the arguments, so it has to be
     * Serializable.
     */
    public interface SelectListener extends Serializable { //need Serializable
        /**
         * showDate is the page's own text for the choice; the two stamps come from that same page.
         */
        void onDateSelectComplete(WheelMainFragment.DateType dateType, String showDate, long startStamp, long endStamp);
        void onDismiss();
    }

    /**
     * Collects the settings. build() turns them into the dialog's arguments and shows it right
     * away.
     */
    public static class Builder {

        private ShowType showType = ShowType.ALL;
        private WheelMainFragment.DateType dateType = WheelMainFragment.DateType.DAY;
        private boolean isInit;
        private long startStamp;
        private long endStamp;
        private boolean supportNoneTime;
        private boolean showHm;
        private SelectListener listener;

        private FragmentManager manager;

        public Builder(FragmentManager manager) {
            this.manager = manager;
        }

        /**
         * Also sets dateType to match the chosen type. ALL leaves dateType as it was, so a later
         * setDateType can still choose the opening page.
         */
        public Builder setShowType(ShowType showType) {
            this.showType = showType;
            switch (showType){
                case DAY:
                    dateType = DateType.DAY;
                    break;
                case MONTH:
                    dateType = DateType.MONTH;
                    break;
                case YEAR:
                    dateType = DateType.YEAR;
                    break;
                case SEASON:
                    dateType = DateType.SEASON;
                    break;
                case CUSTOM:
                    dateType = DateType.CUSTOM;
                    break;
            }
            return this;
        }

        public Builder setDateType(DateType dateType) {
            // Call order matters: setShowType(MONTH) followed by setDateType(DAY) throws here,
            // while setDateType(DAY) followed by setShowType(MONTH) ends with MONTH.
            if (showType != ShowType.ALL) {
                throw new IllegalArgumentException("setDateType only valid while showType is ALL!");
            }
            this.dateType = dateType;
            return this;
        }

        public Builder setInit(boolean init) {
            isInit = init;
            return this;
        }

        public Builder setStartStamp(long startStamp) {
            this.startStamp = startStamp;
            return this;
        }

        public Builder setEndStamp(long endStamp) {
            this.endStamp = endStamp;
            return this;
        }

        public Builder setShowHm(boolean showHm) {
            this.showHm = showHm;
            return this;
        }

        public Builder setListener(SelectListener listener) {
            this.listener = listener;
            return this;
        }

        /**
         * Creates the dialog, attaches the arguments and shows it under the tag DateSelectDialog
         * before returning it.
         */
        public DateSelectDialog build() {
            DateSelectDialog dialog = new DateSelectDialog();
            Bundle bundle = new Bundle();
            bundle.putSerializable("DateSelectDialog.showType", showType);
            bundle.putSerializable("DateSelectDialog.dateType", dateType);
            bundle.putBoolean("DateSelectDialog.isInit", isInit);
            bundle.putLong("DateSelectDialog.startStamp", startStamp);
            bundle.putLong("DateSelectDialog.endStamp", endStamp);
            bundle.putBoolean("DateSelectDialog.supportNoneTime", supportNoneTime);
            bundle.putBoolean("DateSelectDialog.showHm", showHm); //display hour:min
            bundle.putSerializable("DateSelectDialog.listener", listener);

            dialog.setArguments(bundle);

            // Arguments are attached before show, because onCreate reads them once the fragment is
            // added.
            dialog.show(manager, "DateSelectDialog");//must last
            return dialog;
        }

    }

}
