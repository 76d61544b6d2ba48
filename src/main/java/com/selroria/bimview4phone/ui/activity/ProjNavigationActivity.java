/*
 * Shows a project's navigation screen: a swipeable pager of project pictures with dot markers and
 * a title, above a list of function modules that each open another screen. In initView the project
 * is read from the intent, picture info stored for its id is bound at once, and a job asks for
 * fresh info. The ProjectTotalFileInfo reply rebuilds the pages when its JSON differs from the
 * stored string. fileUuids, fileTitles, pageViews and dotViews are paired by list index, and
 * currentPage tracks the focused dot. Module taps arrive as BIMJumpEvent, are routed by module id,
 * and some openings are sent to usage-log groups.
 */
package com.selroria.bimview4phone.ui.activity;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.Toast;

import androidx.viewpager.widget.ViewPager;

import adapter.PhotoPagerAdapter;
import core.AppContext;
import app.cache.BimCache;
import app.compinfo.ProjectPicsStore;
import app.image.loader.AppImageCache;
import app.permission.ChatConstants;
import app.permission.PermissionManager;
import app.session.UserSession;
import app.util2.FileUtils;
import app.util2.Logger;
import app.userlog.ConsumptionLogGroup;
import app.userlog.MonitorLogGroup;
import app.userlog.ToolbarGroup;
import app.util.AppConfig;
import util.CollectionUtils;
import app.util.ProjectHelper;

import com.selroria.bimview4phone.R;
import com.selroria.bimview4phone.events.GetProRateInfoEvent;
import com.selroria.bimview4phone.include.IBimServiceImpl;
import com.selroria.bimview4phone.jobs.GetProjRateInfoJob;
import com.selroria.lbcommon.ui.previewphoto.PhotoViewPager;
import com.selroria.lbcommon.ui.view.TopBar;
import com.selroria.mobileui.widget.MarqueeTextView;
import com.selroria.mobileui.widget.TranspCircle;
import com.selroria.mylubancommon.database.BVPhoneDBHelper;
import com.selroria.mylubancommon.database.Module;
import com.selroria.mylubancommon.database.ModuleDao;
import com.selroria.mylubancommon.events.BIMJumpEvent;
import com.selroria.mylubancommon.events.ProjInfo;
import com.selroria.mylubancommon.module.ModuleManager;
import com.selroria.mylubancommon.module.ModuleRecyclerView;
import com.selroria.mylubancommon.ui.activity.MyLubanBaseActivity;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.assist.FailReason;
import com.nostra13.universalimageloader.core.listener.ImageLoadingListener;

import de.greenrobot.event.EventBus;

import java.util.ArrayList;
import java.util.List;

import uk.co.senab.photoview.PhotoView;

import org.aspectj.lang.JoinPoint;
import org.aspectj.runtime.internal.Conversions;
import org.aspectj.runtime.reflect.Factory;

/**
 * Screen state lives in fields set up in bindView and filled in initView and the event handlers.
 */
public class ProjNavigationActivity extends MyLubanBaseActivity {
    private TopBar topBar;
    private ModuleRecyclerView functionList;
    private PhotoViewPager photoPager;
    private PhotoPagerAdapter pagerAdapter;
    private LinearLayout markLayout;
    /**
     * One dot per non-empty uuid, in the same order as pageViews; rebuilt by refreshPages.
     */
    private ArrayList<View> dotViews;
    private LayoutInflater layoutInflater;
    private TranspCircle transpCircle;
    private MarqueeTextView titleView;
    /**
     * Index of the dot currently shown as focused; reset to 0 on every rebuild so selectPage
     * unfocuses an index that exists.
     */
    private int currentPage = 0;
    private List<View> pageViews;
    /**
     * Titles by page index, filled together with fileUuids in bindFileInfos and the reply handler.
     */
    private List<String> fileTitles;
    /**
     * Image file uuids handed to the image cache; may hold only the placeholder "error" when the
     * request fails and nothing was cached.
     */
    private List<String> fileUuids;
    private String title;
    private DisplayImageOptions imageOptions;
    /**
     * Every listener registered with the shared AppImageCache, kept so onDestroy can remove each
     * one.
     */
    private final List<ImageLoadingListener> imageLoadingListeners = new ArrayList<>();
    /**
     * Picture-info string last read for this project; a fresh reply is skipped when its JSON
     * equals it.
     */
    private String cacheKey;
    private ProjInfo projInfo;

    /**
     * Returning true asks the base activity to treat this screen as an EventBus subscriber for the
     * handlers below.
     */
    @Override
    protected boolean shouldRegisterEventBus() {
        return true;
    }

    @Override
    protected void bindView() {
        functionList = (ModuleRecyclerView) getViewById(R.id.rv_function);
        transpCircle = (TranspCircle) getViewById(R.id.transpCircleView);
        topBar = (TopBar) getViewById(R.id.topbar_navigation);
        // The four lists start empty here, so they exist before initView or any event touches
        // them.
        dotViews = new ArrayList<>();
        pageViews = new ArrayList<>();
        fileTitles = new ArrayList<>();
        fileUuids = new ArrayList<>();


        markLayout = (LinearLayout) getViewById(R.id.vp_mark);
        photoPager = (PhotoViewPager) getViewById(R.id.navigation_vp_photo);
        titleView = (MarqueeTextView) getViewById(R.id.mtv_title);
        // The same gray icon is passed for both image-option arguments.
        imageOptions = AppImageCache.buildOptionsWithLoading(AppConfig.getDefaultGrayIcon(), AppConfig.getDefaultGrayIcon());
        layoutInflater = getLayoutInflater();
        // Subscribes the onEventMainThread handlers; onDestroy unregisters.
        EventBus.getDefault().register(this);
    }

    @Override
    protected void initView() {
        // projInfo is dereferenced below without a null check, so the intent must carry it.
        title = getIntent().getStringExtra("com.luban.ProjNavigationActivity.title");
        projInfo = (ProjInfo) getIntent().getSerializableExtra("ProjNavigationActivity.projInfo");

        // The third button gets the calendar icon only when the product id enables it; otherwise
        // -1 is passed for that slot.
        topBar.setBarConfig(R.drawable.topbar_back_selector, -1, ProjectHelper.isCalendarEnabled(projInfo.productId) ? R.drawable.topbar_calendar_selector : -1, title, R.drawable.topbar_bg1);
        topBar.setOnFirstBtnClickListener(new TopBar.FirstBtnClickListener() {
            @Override
            public void onFirstBtnClick() {
                finish();
            }
        });

        topBar.setOnThirdBtnClickListener(new TopBar.ThirdBtnClickListener() {
            @Override
            public void onThirdBtnClick() {
                // isExtractLocationTree is a nullable Integer; only the value 1 stops here, while
                // null or any other value opens the quality screen.
                if (projInfo.isExtractLocationTree != null && projInfo.isExtractLocationTree == 1) {
                    showToast("暂不支持revit基建部位树工程");
                    return;
                }
                // The last argument is true only when projType is 2.
                FinishedQualityActivity.openFinishedQuality(ProjNavigationActivity.this, projInfo.ppid, projInfo.projType == 2);
            }
        });

        functionList.initAdapter();
        // The raw stored string is kept in cacheKey for the later comparison, then parsed into
        // file entries.
        cacheKey = ProjectPicsStore.loadPicsInfo(String.valueOf(projInfo.ppid));
        List<GetProRateInfoEvent.BVProjFileInfo> cacheGroup = ProjectPicsStore.parsePicsInfo(cacheKey);
        // Shows cached pictures at once; bindFileInfos also sends the network request.
        bindFileInfos(cacheGroup);
    }

    /**
     * Module taps posted on the bus arrive here on the main thread.
     */
    public void onEventMainThread(BIMJumpEvent event) {
        dispatchModule(event.module);
    }

    public void onResume() {
        super.onResume();

        // Reloads the module list on every resume; the field is set only in bindView, hence the
        // null check.
        if (functionList != null) {
            functionList.refresh();
        }
    }

    public void onWindowFocusChanged(boolean hasFocus) {
        super.onWindowFocusChanged(hasFocus);

        // A fixed sample string, typical of a picture title, sets the width cap for the marquee
        // title.
        String s = "实体模型 2016-05-16 14:33";
        // Width is the measured text rounded up plus both paddings, e.g. 120.3 px text with 8 px
        // each side gives 121 + 16 = 137.
        int maxWidth = (int) Math.ceil(titleView.getPaint().measureText(s)) + titleView.getPaddingLeft() + titleView.getPaddingRight();
        titleView.setMaxWidth(maxWidth);
    }

    @Override
    protected void setContentView() {
        setContentView(R.layout.activity_proj_navigation);
    }

    /**
     * The reply comes back through the onEventMainThread overload that takes ProjectTotalFileInfo.
     */
    public void requestProjRateInfo() {
        GetProRateInfoEvent.GetProRateInfoArg arg = new GetProRateInfoEvent.GetProRateInfoArg();
        arg.ppid = projInfo.ppid;

        GetProjRateInfoJob job = new GetProjRateInfoJob(arg);
        this.startJob(job);
    }

    /**
     * On failure the pages come from cached uuids or a single error page; on success the pages are
     * saved and rebuilt unless the JSON matches the stored string.
     */
    public void onEventMainThread(com.selroria.bimview4phone.events.GetProRateInfoEvent.ProjectTotalFileInfo event) {
        if (!event.isSucc) {
            // A toast appears only for errCode 1005 not handled elsewhere; the reply's own message
            // is used when non-empty.
            if (!event.isExceptionHandled && event.errCode == 1005) {
                String errMsg = event.errMsg == null || event.errMsg.isEmpty() ? "无当前工程权限或工程不存在！\n详情请咨询企业管理员" : event.errMsg;
                Toast.makeText(this, errMsg, Toast.LENGTH_SHORT).show();
            }
            // With no cached pictures, one "error" uuid makes refreshPages build one page, which
            // is then loaded.
            if (CollectionUtils.isEmpty(fileUuids)) { // 没有缓存，就显示错误个页面
                fileUuids.add("error");
            }
            // Cached uuids are kept, so a failed refresh still shows the pictures bound from the
            // store.
            refreshPages(pageViews);
            pagerAdapter = new PhotoPagerAdapter(pageViews);
            photoPager.setAdapter(pagerAdapter);
            photoPager.setOffscreenPageLimit(2);
            photoPager.setCurrentItem(0);
            if (pageViews.size() >= 1) {
                PhotoView photoView = (PhotoView) pageViews.get(0).findViewById(R.id.pv_proj_navigation_content);
                String currentUUID = fileUuids.get(0);
                loadImage(currentUUID, photoView, imageOptions);
            }
            return;
        }

        String json = ProjectPicsStore.buildPicsJson(event);
        // Equal JSON means the pages built from the store already match, so nothing is saved or
        // rebuilt.
        if(json.equals(cacheKey)) { // 数据无变化
            return;
        }

        // Saves only when at least one of the four picture fields is present, so an all-empty
        // reply makes no save call.
        if (event.projPic_small != null || event.projPic_big != null || event.state_thumb != null || event.state_progress != null) {
            ProjectPicsStore.savePicsInfo(String.valueOf(projInfo.ppid), event);
        }

        // Stored entries are dropped and replaced in this order: projPic_big, state_thumb,
        // state_progress; projPic_small is never shown. Example: with only state_thumb and
        // state_progress present, page 0 is state_thumb.
        fileUuids.clear();
        fileTitles.clear();

        if (null != event.projPic_big) {
            fileTitles.add("实体模型" + " " + event.projPic_big.updateTime);
            fileUuids.add(event.projPic_big.fileUuid);
        }
        if (null != event.state_thumb) {
            fileTitles.add("沙盘模型" + " " + event.state_thumb.updateTime);
            fileUuids.add(event.state_thumb.fileUuid);
        }

        if (null != event.state_progress) {
            // This local title shadows the screen title field; the progress entry gets its display
            // file name with no update time appended.
            String title = FileUtils.getDisplayName(event.state_progress.fileName);
            fileTitles.add(title);
            fileUuids.add(event.state_progress.fileUuid);
        }

        refreshPages(pageViews);
        pagerAdapter = new PhotoPagerAdapter(pageViews);
        photoPager.setAdapter(pagerAdapter);
        photoPager.setOffscreenPageLimit(2);
        photoPager.setCurrentItem(0);

        // Page 0 is loaded now and its dot focused; other pages load when selectPage reaches them.
        if (pageViews.size() >= 1) {
            PhotoView photoView = (PhotoView) pageViews.get(0).findViewById(R.id.pv_proj_navigation_content);
            String currentUUID = fileUuids.get(0);
            loadImage(currentUUID, photoView, imageOptions);
            titleView.setVisibility(View.VISIBLE);
            titleView.setText(fileTitles.get(0));
            dotViews.get(0).setBackgroundResource(R.drawable.dot_focused);
        }
        // Page changes go through selectPage, which moves the focused dot, updates the title and
        // loads the image.
        photoPager.addOnPageChangeListener(new ViewPager.OnPageChangeListener() {
            @Override
            public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {

            }

            @Override
            public void onPageSelected(int newPage) {
                selectPage(newPage);
            }

            @Override
            public void onPageScrollStateChanged(int state) {

            }
        });
    }

    /**
     * Rebuilds one page and one dot per non-empty uuid, in list order; callers pass the pageViews
     * field itself. Example: uuids [a, b, c] give three pages and visible dots, while a single
     * uuid gives one page and hides the dots.
     */
    private void refreshPages(List<View> pageViews) {
        pageViews.clear();
        dotViews.clear();
        // Reset with the dots so the next selectPage unfocuses index 0 of the new list.
        currentPage = 0;
        markLayout.removeAllViews();
        for (int i = 0; i < fileUuids.size(); ++i) {
            String s = fileUuids.get(i);
            if (!TextUtils.isEmpty(s)) {
                View dotView = ProjectPicsStore.createDotView(this);
                markLayout.addView(dotView);
                dotViews.add(dotView);

                // Inflated with a null parent, so the page is not attached to any view here.
                View inflate = layoutInflater.inflate(R.layout.proj_navigation_content, null);
                PhotoView photoView = (PhotoView) inflate.findViewById(R.id.pv_proj_navigation_content);
                // Allows zooming up to 20 times the fitted size.
                photoView.setMaximumScale(20.0f);
                pageViews.add(inflate);
            }
        }

        if (pageViews.size() <= 1) {
            markLayout.setVisibility(View.GONE);
        } else {
            markLayout.setVisibility(View.VISIBLE);
        }
    }

    /**
     * Appends each cached entry titled as file name plus update time, then builds the pager and
     * requests fresh info even when the cache is null or empty.
     */
    private void bindFileInfos(List<GetProRateInfoEvent.BVProjFileInfo> fileInfos) {
        if (fileInfos != null && !fileInfos.isEmpty()) {
            for (GetProRateInfoEvent.BVProjFileInfo item : fileInfos) {
                fileUuids.add(item.fileUuid);
                fileTitles.add(item.fileName + " " + item.updateTime);
            }
        }

        refreshPages(pageViews);
        setupPager();
        requestProjRateInfo();
    }

    private void setupPager() {
        // Both checks avoid get(0) on an empty list when nothing is cached.
        if (!fileTitles.isEmpty() && !dotViews.isEmpty()) {
            titleView.setText(fileTitles.get(0));
            dotViews.get(0).setBackgroundResource(R.drawable.dot_focused);
        }

        pagerAdapter = new PhotoPagerAdapter(pageViews);
        photoPager.setAdapter(pagerAdapter);
        // Keeps two pages on each side of the current one alive.
        photoPager.setOffscreenPageLimit(2);

        photoPager.setCurrentItem(0);

        // With no uuids the pager stays empty and no page listener is added here; the reply
        // handler adds one.
        if (fileUuids == null || fileUuids.isEmpty()) {
            return;
        }

        String currentUUID = fileUuids.get(0);
        // An empty first uuid skips loading, and refreshPages made no page for it.
        if (!currentUUID.isEmpty() && pageViews.size() >= 1) {
            PhotoView photoView = (PhotoView) pageViews.get(0).findViewById(R.id.pv_proj_navigation_content);
            loadImage(currentUUID, photoView, imageOptions);
            titleView.setVisibility(View.VISIBLE);
        }
        photoPager.addOnPageChangeListener(new ViewPager.OnPageChangeListener() {
            @Override
            public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {

            }

            @Override
            public void onPageSelected(int newPage) {
                selectPage(newPage);
            }

            @Override
            public void onPageScrollStateChanged(int state) {

            }
        });
    }

    /**
     * The same index newPage is used for dotViews, fileTitles, pageViews and fileUuids.
     */
    private void selectPage(int newPage) {
        dotViews.get(currentPage).setBackgroundResource(R.drawable.dot_normal);
        dotViews.get(newPage).setBackgroundResource(R.drawable.dot_focused);
        currentPage = newPage;

        // A page past the end of fileTitles gets an empty title that stays visible, since hiding
        // needs an in-range empty title. Example: fileUuids ["error"] with no titles selects page
        // 0, sets "" and leaves it VISIBLE.
        titleView.setText((newPage < fileTitles.size()) ? fileTitles.get(newPage) : "");
        titleView.setVisibility((newPage < fileTitles.size() && fileTitles.get(newPage).isEmpty()) ? View.INVISIBLE : View.VISIBLE);
        PhotoView photoView = (PhotoView) pageViews.get(newPage).findViewById(R.id.pv_proj_navigation_content);
        String currentUUID = fileUuids.get(newPage);
        // Empty uuids are not sent to the image cache.
        if (!currentUUID.isEmpty()) {
            loadImage(currentUUID, photoView, imageOptions);
        }
    }

    /**
     * Scale type is switched to FIT_CENTER only after a bitmap arrives. Every listener added here
     * is kept in imageLoadingListeners, and all of them are removed in onDestroy.
     */
    private void loadImage(final String fileUUID, final ImageView imageView, final DisplayImageOptions options) {
        // The callbacks ignore the uri and view they receive and act on the captured imageView.
        ImageLoadingListener imageLoadingListener = new ImageLoadingListener() {
            @Override
            public void onLoadingStarted(String imageUri, View view) {
            }

            @Override
            public void onLoadingFailed(String imageUri, View view, FailReason failReason) {
            }

            @Override
            public void onLoadingComplete(String imageUri, View view, Bitmap loadedImage) {
                imageView.setScaleType(ImageView.ScaleType.FIT_CENTER);
            }

            @Override
            public void onLoadingCancelled(String imageUri, View view) {
            }
        };

        imageLoadingListeners.add(imageLoadingListener);
        AppImageCache.getInstance().addListener(imageLoadingListener);
        // The image cache is given the file uuid itself, not a URL.
        AppImageCache.getInstance().displayImage2(fileUUID, imageView, options);
    }

    @Override
    protected void onDestroy() {
        // The listeners are taken off the shared image cache, pager listeners are cleared and the
        // EventBus subscription ends, so none of them keeps calling into this finished screen.
        super.onDestroy();
        for (ImageLoadingListener listener : imageLoadingListeners)
            AppImageCache.getInstance().removeListener(listener);
        imageLoadingListeners.clear();
        photoPager.clearOnPageChangeListeners();
        EventBus.getDefault().unregister(this);
    }

    /**
     * Each known module id opens one screen; an unknown id opens nothing but still reaches the
     * new-flag update below. getModuleId is called for equals, so it must not be null.
     */
    private void dispatchModule(Module module) {
        if (module.getModuleId().equals("8000f187a5d4f41f098c85c81d0d83d7")) {
            openSgdGraph();
        } else if (module.getModuleId().equals("7e6c8d00bb53871e96d70c6a84cc1968")) {
            openCompSearch();
        } else if (module.getModuleId().equals("1252fee17d57208c4f4e7377c7f9ae59")) {
            openCooperation();
        } else if (module.getModuleId().equals("d21d98a3eee4b75f907417b240b47d42")) {
            openProjDoc();
        } else if (module.getModuleId().equals("1cf31d872d7091e3cc6cf8e2ea593f27")) {
            openCameraMonitor();
        } else if (module.getModuleId().equals("5dd6709021f5cf203ec9730fd85fab56")) {
            openConsumption();
        } else if (module.getModuleId().equals("d64cbf9bb028050c45474f0c11259883")) {
            openBimService();
        } else if (module.getModuleId().equals("3bf3c0a8d631d93aee55e4e47e2b2109")) {
            openProjNode();
        } else if (module.getModuleId().equals("1becfeaa01fbaa3807d32bbbbd01d635")) {
            openPatrolRecord();
        }

        // Clears the new flag both in the stored row for this module, type 2 and the current
        // enterprise, and in the in-memory module list, so later reads from either see it cleared.
        if (module.getIsNew()) {
            try {
                BVPhoneDBHelper dbHelper = BVPhoneDBHelper.getInstance();
                ModuleDao dao = dbHelper.getModuleDao();
                // No match or several matches make uniqueOrThrow throw; the catch only logs, and
                // the in-memory update below still runs.
                Module first = dao.queryBuilder().where(ModuleDao.Properties.Type.eq(2),
                        ModuleDao.Properties.ModuleId.eq(module.getModuleId()), ModuleDao.Properties.EnterpriseId.eq(UserSession.getInstance().enterpriseId)).uniqueOrThrow();
                if (null != first) {
                    first.setIsNew(false);
                    dao.update(first);
                }
            } catch (Exception e) {
                Logger.error("zt", e.toString());
            }

            // Stops at the first type 2 module with the same id.
            List<Module> group = ModuleManager.getInstance().getComponentModules();
            for (Module item : group) {
                if (item.getModuleId().equals(module.getModuleId()) && item.getType() == 2) {
                    item.setIsNew(false);
                    break;
                }
            }
        }
    }

    /**
     * Static join-point descriptors for the logging methods below, built once in the static block
     * and paired with each call's arguments.
     */
    private static final JoinPoint.StaticPart collectLogIntJoinPoint;
    private static final JoinPoint.StaticPart collectLogStringJoinPoint;
    private static final JoinPoint.StaticPart collectLog2JoinPoint;
    private static final JoinPoint.StaticPart collectAddLogJoinPoint;

    static {
        // Each descriptor names the method, its parameter types and names, and its void return.
        Factory factory = new Factory("ProjNavigationActivity.java", ProjNavigationActivity.class);
        collectLogIntJoinPoint = factory.makeSJP("method-execution", factory.makeMethodSig("2", "collectLog", "com.selroria.bimview4phone.ui.activity.ProjNavigationActivity", "long:int", "ppid:type", "", "void"), 620);
        collectLogStringJoinPoint = factory.makeSJP("method-execution", factory.makeMethodSig("2", "collectLog", "com.selroria.bimview4phone.ui.activity.ProjNavigationActivity", "long:java.lang.String", "ppid:function", "", "void"), 623);
        collectLog2JoinPoint = factory.makeSJP("method-execution", factory.makeMethodSig("2", "collectLog2", "com.selroria.bimview4phone.ui.activity.ProjNavigationActivity", "long:java.lang.String", "ppid:function", "", "void"), 626);
        collectAddLogJoinPoint = factory.makeSJP("method-execution", factory.makeMethodSig("2", "collectAddLog", "com.selroria.bimview4phone.ui.activity.ProjNavigationActivity", "java.lang.String", "function", "", "void"), 629);
    }

    private void openSgdGraph() {
        // Clears BimCache's shared nValues before the graph screen opens.
        BimCache.INSTANCE.nValues.clear();

        // Intents are built from the app's top activity, which need not be this one.
        Activity activity = AppContext.getInstance().getTopActivity();

        // Logs toolbar type 2; ppid is cast to int here and widened back to long in collectLog, so
        // an id beyond int range wraps.
        collectLog(projInfo.ppid.intValue(), 2);
        // The key with the doubled dot is spelled the same way in openCompSearch.
        Intent intent = new Intent(activity, SGDGraphActivity.class);
        intent.putExtra("com.luban.ProjNavigationActivity.projname", projInfo.projName);
        intent.putExtra("com.luban.ProjNavigationActivity.id", projInfo.ppid);
        intent.putExtra("com.luban.ProjNavigationActivity.type", projInfo.projType);
        intent.putExtra("com.luban.ProjNavigationActivity.subtype", projInfo.subType);
        intent.putExtra("hey_deptid", projInfo.deptId);
        intent.putExtra("com.luban.ProjNavigationActivity..modelfileuuid", projInfo.modelFileUuid);
        intent.putExtra("com.luban.ProjNavigationActivity.buweiTreeFileuuid", projInfo.buweiFileUuid);
        intent.putExtra("proj_deptname", projInfo.deptName);
        intent.putExtra("proj_ducid", projInfo.productId);
        intent.putExtra("is_proj_navigation_enter", true);
        intent.putExtra("com.luban.ProjNavigationActivity.projModle", projInfo.projModel);
        intent.putExtra("com.luban.ProjNavigationActivity.thumbImage", projInfo.thumbImageUUID);
        intent.putExtra("com.luban.ProjNavigationActivity.originalImage", projInfo.originalImageUUID);
        intent.putExtra("com.luban.ProjNavigationActivity.updateTime", projInfo.updateTime);

        intent.putExtra("com.luban.ProjNavigationActivity.isExtractLocationTree", projInfo.isExtractLocationTree);
        intent.putExtra("com.luban.ProjNavigationActivity.sectionId", projInfo.sectionId);
        intent.putExtra("com.luban.ProjNavigationActivity.sectionName", projInfo.sectionName);

        // The top activity is cast to the base activity type for the launch helper, so it must be
        // one.
        SGDGraphActivity.launchGraphActivity((MyLubanBaseActivity) activity, projInfo.ppid, intent);
    }

    private void openCompSearch() {
        Activity activity = AppContext.getInstance().getTopActivity();

        collectLog(projInfo.ppid.intValue(), 1);
        // Carries the same extras as openSgdGraph plus the screen title, without the
        // navigation-entry flag, and starts directly.
        Intent intent = new Intent(activity, CompSearchActivity.class);
        intent.putExtra("com.luban.ProjNavigationActivity.projname", projInfo.projName);
        intent.putExtra("com.luban.ProjNavigationActivity.id", projInfo.ppid);
        intent.putExtra("com.luban.ProjNavigationActivity.type", projInfo.projType);
        intent.putExtra("com.luban.ProjNavigationActivity.subtype", projInfo.subType);
        intent.putExtra("com.luban.ProjNavigationActivity.title", title);
        intent.putExtra("hey_deptid", projInfo.deptId);
        intent.putExtra("com.luban.ProjNavigationActivity..modelfileuuid", projInfo.modelFileUuid);
        intent.putExtra("com.luban.ProjNavigationActivity.buweiTreeFileuuid", projInfo.buweiFileUuid);
        intent.putExtra("proj_deptname", projInfo.deptName);
        intent.putExtra("proj_ducid", projInfo.productId);
        intent.putExtra("com.luban.ProjNavigationActivity.projModle", projInfo.projModel);
        intent.putExtra("com.luban.ProjNavigationActivity.thumbImage", projInfo.thumbImageUUID);
        intent.putExtra("com.luban.ProjNavigationActivity.originalImage", projInfo.originalImageUUID);
        intent.putExtra("com.luban.ProjNavigationActivity.updateTime", projInfo.updateTime);

        intent.putExtra("com.luban.ProjNavigationActivity.isExtractLocationTree", projInfo.isExtractLocationTree);
        intent.putExtra("com.luban.ProjNavigationActivity.sectionId", projInfo.sectionId);
        intent.putExtra("com.luban.ProjNavigationActivity.sectionName", projInfo.sectionName);

        startActivity(intent);
    }

    private void openCooperation() {
        Activity activity = AppContext.getInstance().getTopActivity();
        // Logs toolbar type 3 and passes the whole ProjInfo as one serializable extra.
        collectLog(projInfo.ppid.intValue(), 3);
        Intent intent = new Intent(activity, AllCooperationActivity.class);
        intent.putExtra(AllCooperationActivity.PROJ_INFO_EXTRA, projInfo);
        startActivity(intent);
    }

    private void openProjDoc() {
        Activity activity = AppContext.getInstance().getTopActivity();
        // Opens with no usage log.
        ProjDocActivity.startWithProject(activity, projInfo, title);
    }

    private void openCameraMonitor() {
        Activity activity = AppContext.getInstance().getTopActivity();
        CameraMonitorActivity.launch(activity, projInfo);
        // Logged after the launch, with the monitor action's value.
        collectAddLog(ChatConstants.ApproveAction.CLICK_MONITOR.getValue());
    }

    // 消耗量
    private void openConsumption() {
        // Checks run in order: permission, projType 1, 3 or 4, then not a location-tree project;
        // each failure returns before any log or launch. Example: projType 2 shows the first
        // toast.
        boolean hasPermission = PermissionManager.getInstance().checkPermission(this, "查看消耗量");
        if (!hasPermission) {
            return;
        }

        if (!(projInfo.projType == 1 || projInfo.projType == 3 || projInfo.projType == 4)) {
            showToast("目前仅支持土建、钢筋、Revit专业进行消耗量录入操作");
            return;
        }
        if (projInfo.isExtractLocationTree != null && projInfo.isExtractLocationTree == 1) {
            showToast("暂不支持revit基建部位树工程");
            return;
        }

        // Logged only after every check passes.
        collectLog2(projInfo.ppid.intValue(), ChatConstants.ApproveAction.CONSUMPTION.getValue());

        Activity activity = AppContext.getInstance().getTopActivity();
        ConsumptionDataActivity.start(activity, projInfo);
    }

    private void openBimService() {
        // Hands the project to the BIM service; no top activity or log is used.
        IBimServiceImpl.getBimService().openProject(projInfo);
    }

    private void openProjNode() {
        Activity activity = AppContext.getInstance().getTopActivity();
        Intent intent = new Intent(activity, ProjNodeActivity.class);
        // Only the title, ppid and product id are passed.
        intent.putExtra("com.luban.ProjNavigationActivity.title", title);
        intent.putExtra("com.luban.ProjNavigationActivity.id", projInfo.ppid);
        intent.putExtra("proj_ducid", projInfo.productId);
        startActivity(intent);
    }

    private void openPatrolRecord() {
        Activity activity = AppContext.getInstance().getTopActivity();
        PatrolRecordActivity.startPatrolRecord(activity, projInfo, 0L);
    }

    /**
     * Each log helper builds a JoinPoint from its static descriptor and arguments and hands both
     * to a singleton log group.
     */
    private void collectLog(long ppid, int type) {
        JoinPoint joinPoint = Factory.makeJP(collectLogIntJoinPoint, this, this, Conversions.longObject(ppid), Conversions.intObject(type));
        ToolbarGroup.getInstance().logToolbar(joinPoint, ppid, type);
    }

    private void collectLog2(long ppid, String function) {
        JoinPoint joinPoint = Factory.makeJP(collectLog2JoinPoint, this, this, Conversions.longObject(ppid), function);
        // Uses the collectLog2 descriptor and the consumption log group.
        ConsumptionLogGroup.getInstance().logConsumptionOpen(joinPoint, ppid, function);
    }

    private void collectAddLog(String function) {
        JoinPoint joinPoint = Factory.makeJP(collectAddLogJoinPoint, this, this, function);
        // Uses the collectAddLog descriptor, carrying only the function string, and the monitor
        // log group.
        MonitorLogGroup.getInstance().logMonitorFunction(joinPoint, function);
    }

}
