/*
 * Shows one department's progress screen, built from the serializable argument passed in through
 * launch: a header with a completion countdown, a photo banner and four tabbed fragment pages.
 * bindView reads that argument and finds the views. initView then builds the top bar, the status
 * header and the tabs, and starts a refresh. The refresh posts GetBannerUuidsJob, whose result
 * comes back over the event bus to onEventMainThread; that method ends the refresh and fills the
 * banner. A pull-to-refresh sets four pending flags on the shared AppConfig and directly refreshes
 * the selected page, and it is allowed only while the app bar is fully expanded.
 */
package com.selroria.libboss.ui.activity;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.drawable.GradientDrawable;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentPagerAdapter;
import androidx.viewpager.widget.ViewPager;

import app.permission.AppConfig;
import app.image.loader.AppImageCache;
import app.photoselect.PhotoSelectCache;
import app.report.log.ReportLogService;
import router.Router;
import app.util.DateUtils;

import cn.bingoogolapple.bgabanner.BGABanner;

import com.cjj.MaterialRefreshLayout;
import com.cjj.MaterialRefreshListener;
import com.google.android.material.appbar.AppBarLayout;
import com.google.android.material.tabs.TabLayout;
import com.selroria.lbcommon.ui.previewphoto.PhotoInfo;
import com.selroria.lbcommon.ui.previewphoto.PreviewPhotoCommonActivity;
import com.selroria.lbcommon.ui.view.TopBar;
import com.selroria.libboss.R;
import com.selroria.libboss.events.ProgressEntity;
import com.selroria.libboss.job.GetBannerUuidsJob;
import com.selroria.libboss.ui.fragment.ProgressMineFragment;
import com.selroria.libboss.ui.fragment.ProgressTimelineFragment;
import com.selroria.libboss.ui.fragment.ProgressTypeFragment;
import com.selroria.mylubancommon.ui.activity.MyLubanBaseActivity;
import com.selroria.mylubancommon.ui.view.AppBarStateChangeListener;
import com.nostra13.universalimageloader.core.assist.FailReason;
import com.nostra13.universalimageloader.core.listener.ImageLoadingListener;

import java.util.ArrayList;
import java.util.List;

public class ProgressDetailActivity extends MyLubanBaseActivity {

    private MaterialRefreshLayout refreshLayout;
    private AppBarLayout appBarLayout;
    private ProgressEntity.ProgressDetailInitArg initArg;

    private TopBar topBar;

    private TextView statusText;
    private TextView timeText;

    private BGABanner banner;

    private TabLayout tabLayout;
    private ViewPager viewPager;
    /**
     * Holds the four pages in tab order. Indexes 0 to 3 must line up with tabTitles and with the
     * casts in onRefresh, and instantiateItem may replace entries with restored instances.
     */
    private List<Fragment> fragments = new ArrayList<>();
    /**
     * Titles in the same order as fragments. getPageTitle indexes this array by page position, so
     * the two arrays must stay the same length.
     */
    private static final String[] tabTitles = new String[]{"按节点", "按工程", "时间轴", "我的上传"};

    /**
     * The extra key here must match the one bindView reads back, and initArg must be serializable
     * to travel in the Intent.
     */
    public static void launch(Activity context, ProgressEntity.ProgressDetailInitArg initArg) {
        Intent intent = new Intent(context, ProgressDetailActivity.class);
        intent.putExtra("ProgressDetailActivity.initArg", initArg);
        context.startActivity(intent);
    }

    @Override
    protected boolean shouldRegisterEventBus() {
        return true;
    }

    @Override
    protected void bindView() {
        super.bindView();

        setContentView(R.layout.activity_progress_detail);

        // A missing extra shows a toast and finishes, and the method returns before any view
        // lookup. The later methods dereference initArg without a null check.
        initArg = (ProgressEntity.ProgressDetailInitArg) getIntent().getSerializableExtra("ProgressDetailActivity.initArg");
        if (initArg == null) {
            showToast("初始化参数异常");
            finish();
            return;
        }

        refreshLayout = (MaterialRefreshLayout) getViewById(R.id.mrl_progress_detail);
        appBarLayout = (AppBarLayout) getViewById(R.id.abl_progress_detail);

        banner = (BGABanner) getViewById(R.id.banner_progress);

        statusText = (TextView) getViewById(R.id.tv_completion_status);
        timeText = (TextView) getViewById(R.id.tv_completion_time);
    }

    @Override
    protected void initView() {
        super.initView();

        // setupTopBar uses refreshLayout from bindView. setupTabs fills tabLayout and fragments,
        // which the refresh listener below reads.
        setupTopBar();
        updateCompletionStatus();
        setupTabs();

        refreshLayout.setMaterialRefreshListener(new MaterialRefreshListener() {
            @Override
            public void onRefresh(MaterialRefreshLayout materialRefreshLayout) {
                // One flag per page is set on the shared AppConfig singleton before the banner job
                // starts. The selected page is also refreshed directly below.
                AppConfig.getInstance().typeTwoRefreshPending = true;
                AppConfig.getInstance().typeOneRefreshPending = true;
                AppConfig.getInstance().timelineRefreshPending = true;
                AppConfig.getInstance().refreshProgressMine = true;

                // The job's result arrives in onEventMainThread, which is also where the refresh
                // spinner is finished.
                startJob(new GetBannerUuidsJob(initArg.deptId));

                // 刷新当前Fragment的信息
                switch (tabLayout.getSelectedTabPosition()) {
                    case 0:
                        ProgressTypeFragment byNode = (ProgressTypeFragment) fragments.get(0);
                        byNode.refreshOnVisible();
                        break;
                    case 1:
                        ProgressTypeFragment byProj = (ProgressTypeFragment) fragments.get(1);
                        byProj.refreshOnVisible();
                        break;
                    case 2:
                        ProgressTimelineFragment timeline = (ProgressTimelineFragment) fragments.get(2);
                        timeline.refreshOnVisible();
                        break;
                    case 3:
                        ProgressMineFragment mine = (ProgressMineFragment) fragments.get(3);
                        mine.refreshIfVisible();
                        break;
                }
            }
        });

        appBarLayout.addOnOffsetChangedListener(new AppBarStateChangeListener() {
            @Override
            public void onStateChanged(AppBarLayout appBarLayout, int offset, State state) {
                // Refresh is enabled only in the EXPANDED state, so a downward drag while the bar
                // is collapsed or part-way is not taken as a pull-to-refresh.
                if (state == State.EXPANDED) {
                    refreshLayout.setEnabled(true);
                } else {
                    refreshLayout.setEnabled(false);
                }
            }
        });
    }

    private void setupTopBar() {
        topBar = (TopBar) getViewById(R.id.topbar_progress_detail);
        // Back icon in the first slot, no second button (-1), upload icon in the third, and the
        // department name as the title.
        topBar.setBarConfig(R.drawable.topbar_back_selector, -1,
                R.drawable.topbar_upload_selector, initArg.deptName, R.drawable.topbar_bg2);
        topBar.setOnFirstBtnClickListener(new TopBar.FirstBtnClickListener() {
            @Override
            public void onFirstBtnClick() {
                finish();
            }
        });

        topBar.setOnThirdBtnClickListener(new TopBar.ThirdBtnClickListener() {
            @Override
            public void onThirdBtnClick() {
                // Opens the upload screen by route path, passing the department id, ppid and
                // project name from initArg.
                Router.getInstance().build("/Boss/UploadProgressPhotoActivity")
                        .withString("deptId", initArg.deptId)
                        .withId("ppid", initArg.ppid)
                        .withString("projName", initArg.projName)
                        .navigate();

                collectLog(ReportLogService.ReportGroup.PROGRESS.getLabel(),
                        ReportLogService.ReportOperation.PROGRESS_UPLOAD_PHOTO.getLabel());
            }
        });

        // Starts a refresh as soon as the top bar is set up, so the banner request is made on
        // opening without a user pull.
        refreshLayout.autoRefresh();
    }

    /**
     * Chooses one of three header states. A status of 2 shows only the finished label on its own
     * color. Any other status compares today with the end date, both cut to the start of the day,
     * so the time of day does not change the count.
     */
    private void updateCompletionStatus() {
        if (initArg.status == 2) {
            // 已竣工
            statusText.setText("");
            timeText.setText("已竣工");
            ((GradientDrawable) timeText.getBackground()).setColor(Color.parseColor("#42bf20"));
        } else {
            // 离完工日期
            long endDayStart = DateUtils.startOfDayMillis(initArg.endDate);
            // A positive diff takes the first branch; zero or negative takes the second. Math.abs
            // keeps the shown count non-negative, so a diff of -5 shows 5 days and a diff of 0
            // shows 0 days.
            long diff = DateUtils.daysBetween(DateUtils.todayStartMillis(), endDayStart);
            if (diff > 0) {
                // 延期
                statusText.setText("已延期：");
                timeText.setText(Math.abs(diff) + "天");
                ((GradientDrawable) timeText.getBackground()).setColor(Color.parseColor("#e21a49"));
            } else {
                statusText.setText("距离竣工还有：");
                timeText.setText(Math.abs(diff) + "天");
                ((GradientDrawable) timeText.getBackground()).setColor(Color.parseColor("#47a9f4"));
            }
        }
    }

    /**
     * A null or empty list hides the banner and shows the static placeholder image instead.
     */
    private void showBanner(List<String> list) {
        if (list == null || list.isEmpty()) {
            getViewById(R.id.iv_default_progress_banner).setVisibility(View.VISIBLE);
            banner.setVisibility(View.GONE);
        } else {
            getViewById(R.id.iv_default_progress_banner).setVisibility(View.GONE);
            banner.setVisibility(View.VISIBLE);

            // One PhotoInfo per uuid, in the same order as the list, so a clicked banner position
            // picks the same photo in the preview.
            final List<PhotoInfo> photoInfos = new ArrayList<>();
            for (String uuid : list) {
                PhotoInfo info = new PhotoInfo();
                info.path = uuid;
                info.name = uuid;
                info.type = 1;
                photoInfos.add(info);
            }

            banner.setAdapter(new BGABanner.Adapter<ImageView, String>() {
                @Override
                public void fillBannerItem(BGABanner banner, final ImageView itemView, String model, int position) {
                    // An empty uuid shows the gray icon centered and starts no load.
                    if (TextUtils.isEmpty(model)) {
                        itemView.setScaleType(ImageView.ScaleType.CENTER);
                        itemView.setImageResource(app.util.AppConfig.getDefaultGrayIcon());
                    } else {
                        // The gray icon is both the loading and the failure image, kept at CENTER
                        // so it is not stretched. Only a finished bitmap switches to CENTER_CROP
                        // to fill the item.
                        AppImageCache.getInstance().displayImageWithListener(model, itemView,
                                AppImageCache.buildOptionsWithCache(
                                        app.util.AppConfig.getDefaultGrayIcon(), app.util.AppConfig.getDefaultGrayIcon()),
                                new ImageLoadingListener() {
                                    @Override
                                    public void onLoadingStarted(String s, View view) {
                                        if (view instanceof ImageView) {
                                            ((ImageView) view).setScaleType(ImageView.ScaleType.CENTER);
                                        }
                                    }

                                    @Override
                                    public void onLoadingFailed(String s, View view, FailReason failReason) {
                                        if (view instanceof ImageView) {
                                            ((ImageView) view).setScaleType(ImageView.ScaleType.CENTER);
                                        }
                                    }

                                    @Override
                                    public void onLoadingComplete(String s, View view, Bitmap bitmap) {
                                        if (view instanceof ImageView) {
                                            ((ImageView) view).setScaleType(ImageView.ScaleType.CENTER_CROP);
                                        }
                                    }

                                    @Override
                                    public void onLoadingCancelled(String s, View view) {
                                        if (view instanceof ImageView) {
                                            ((ImageView) view).setScaleType(ImageView.ScaleType.CENTER);
                                        }
                                    }
                                });
                    }
                }
            });

            // The banner models are the raw uuid strings, which matches the adapter's String model
            // type.
            banner.setData(R.layout.item_banner_image, list, null);
            banner.setDelegate(new BGABanner.Delegate() {
                @Override
                public void onBannerItemClick(BGABanner banner, View itemView, Object model, int position) {
                    Intent intent = new Intent(ProgressDetailActivity.this, PreviewPhotoCommonActivity.class);
                    // The photo list goes to the preview through the shared PhotoSelectCache
                    // singleton rather than the Intent. Only the clicked position travels as an
                    // extra.
                    PhotoSelectCache.getInstance().setPhotoList(photoInfos);
                    intent.putExtra("photo_position", position);
                    startActivity(intent);
                }
            });

            // With a single photo, autoplay and swiping are turned off.
            if (photoInfos.size() == 1) {
                banner.setAutoPlayAble(false);
                banner.setAllowUserScrollable(false);
            }
        }
    }

    private void setupTabs() {
        tabLayout = (TabLayout) getViewById(R.id.tabLayout_progress);
        for (String title : tabTitles) {
            tabLayout.addTab(tabLayout.newTab().setText(title));
        }

        viewPager = (ViewPager) getViewById(R.id.vp_progress);

        // The two ProgressTypeFragment pages take the same department and different type
        // arguments. This order must match tabTitles.
        fragments.add(ProgressTypeFragment.newInstance(initArg.deptId, 2));
        fragments.add(ProgressTypeFragment.newInstance(initArg.deptId, 1));
        fragments.add(ProgressTimelineFragment.newInstance(initArg.deptId));
        fragments.add(ProgressMineFragment.newInstance(initArg.deptId));

        // The limit equals the page count, so every page stays alive while switching tabs and the
        // instances in fragments stay attached.
        viewPager.setOffscreenPageLimit(fragments.size());
        viewPager.setAdapter(new FragmentPagerAdapter(getSupportFragmentManager()) {

            @NonNull
            @Override
            public Object instantiateItem(@NonNull ViewGroup container, int position) {
                // A page restored by tag takes the place of the new instance in the list.
                Object item = super.instantiateItem(container, position);
                // Without this swap, a page restored after recreation would be ignored, and
                // onRefresh would call a new instance that the FragmentManager never added.
                fragments.set(position, (Fragment) item);
                return item;
            }

            @Override
            public Fragment getItem(int position) {
                return fragments.get(position);
            }

            @Override
            public int getCount() {
                return fragments.size();
            }

            @Override
            public CharSequence getPageTitle(int position) {
                return tabTitles[position];
            }
        });

        // setupWithViewPager removes the tabs added above and rebuilds them from getPageTitle, so
        // both title sources must agree.
        tabLayout.setupWithViewPager(viewPager);
    }

    /**
     * Runs on the main thread when the event bus delivers the job's result. It finishes the
     * refresh first, then shows the banner, or the placeholder when uuids is null or empty.
     */
    public void onEventMainThread(ProgressEntity.GetBannerUuidsResult result) {
        refreshLayout.finishRefresh();
        showBanner(result.uuids);
    }

    // The body is woven in by the usage-log aspect at build time.
    private void collectLog(String functionGroup, String function) {
    }
}
