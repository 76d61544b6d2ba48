/*
 * Shows one problem, keyed by coid, as a photo pager above a sectioned RecyclerView, with a button
 * to follow or unfollow it. The static launch methods write EnterArg values and flags into intent
 * extras. initView reads those extras, seeds the pager with an optional first photo for a
 * shared-element transition, and starts GetProblemDetailJob. The detail result arrives in
 * onEventMainThread(GetProblemDetailParam), which fills problemDetail, the adapter sections and
 * the pager, and FollowProblemJob results return through the FollowProblemResult handler. The
 * error code and enterType together decide whether the screen toasts, finishes or offers to remove
 * the problem, and some of those paths notify the static listener with the coid.
 */
package com.selroria.libboss.ui.activity;

import android.app.Activity;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.app.AlertDialog;
import androidx.core.app.ActivityOptionsCompat;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import app.permission.AppConfig;

import com.cjj.MaterialRefreshLayout;
import com.cjj.MaterialRefreshListener;
import com.selroria.lbcommon.ui.previewphoto.PhotoInfo;
import com.selroria.lbcommon.ui.view.TopBar;
import com.selroria.libboss.R;
import com.selroria.libboss.events.FollowProblemEvent;
import com.selroria.libboss.events.GetProblemDetailParam;
import com.selroria.libboss.events.ProblemMultiInfo;
import com.selroria.libboss.events.ProblemPosInfo;
import com.selroria.libboss.job.FollowProblemJob;
import com.selroria.libboss.job.GetProblemDetailJob;
import com.selroria.libboss.ui.view.PictureViewPager;
import com.selroria.libmodulebridge.module.service.IBimService;
import com.selroria.mylubancommon.events.GetProjDocEvent;
import com.selroria.mylubancommon.events.LibBossCommonEvent;
import com.selroria.mylubancommon.ui.activity.MyLubanBaseActivity;
import com.selroria.mylubancommon.ui.activity.PreviewPhotoActivity;

import app.adapter2.PhotoPagerAdapter;
import app.adapter2.ProblemDetailAdapter;
import app.photoselect.PhotoSelectCache;
import app.report.log.ReportLogService;
import app.util2.DensityUtils;
import boss.logaspect.BossGroupLogAspect;
import org.ServiceLocator;
import org.aspectj.lang.JoinPoint;
import org.aspectj.runtime.reflect.Factory;

import java.util.ArrayList;
import java.util.List;

/**
 * Receives clicks from the photo pager adapter so that a tapped picture can be opened full screen.
 */
public class ProblemDetailActivity extends MyLubanBaseActivity implements PhotoPagerAdapter.OnPhotoClickListener {

    /**
     * Read from the extras and compared against 1 to 4 to choose how errors and marker changes are
     * handled; it is -1 when the extra is absent.
     */
    private int enterType;
    /**
     * Marker id from launch; a loaded result with a different markerId marks the problem list for
     * refresh, and it is also sent with every follow request.
     */
    private int markerId;
    private String coid;
    private TopBar topBar;
    private MaterialRefreshLayout refreshLayout;
    private RecyclerView recyclerView;
    private ProblemDetailAdapter adapter;
    private ImageView followButton;
    private RelativeLayout photoContainer;
    private TextView pageNumText;
    /** 进入动画 **/
    private boolean anim;
    /**
     * Set to true only by launchWithAnim; on a successful follow change it raises AppConfig's
     * mineFollowChanged flag.
     */
    private boolean mineEnter;// 我的进入
    /**
     * Set by launchWithReform; on a successful follow change it raises both mineReformChanged and
     * mineFollowChanged.
     */
    private boolean mineReform;// 我的整改
    /**
     * UUID of a photo already shown by the caller; when present, the pager shows it straight away
     * so the shared-element transition has a target.
     */
    private String firstPhotoUuid;
    private LayoutInflater inflater;
    /** 页面想要显示的图片 **/
    private List<ImageView> photoViews = new ArrayList<>();
    /**
     * Parallel to photoViews; each entry has type 1 and a picture path, and the list is rebuilt on
     * every successful load.
     */
    private List<PhotoInfo> photoInfos = new ArrayList<>();
    /** 图片浏览的adapter **/
    private PhotoPagerAdapter photoPagerAdapter;
    private PictureViewPager photoPager;

    /**
     * Starts as an empty object so the adapter and the follow button always have a non-null detail
     * before the first load completes.
     */
    private GetProblemDetailParam.ProblemDetail problemDetail = new GetProblemDetailParam.ProblemDetail();

    /** 日志切点（AspectJ织入） **/
    private static JoinPoint.StaticPart collectAddLogStaticPart = null;

    /**
     * Section titles, in order: none for the base block, related persons, problem trends and
     * problem location; buildMultiInfos reads them by index 0 to 3.
     */
    public static final String[] labels;

    static {
        // Must run before the static part is used, because collectAddLog builds every JoinPoint
        // from collectAddLogStaticPart.
        ajc$preClinit();
        labels = new String[]{"", "相关人", "问题动态", "问题位置"};
    }

    private long startTime;
    private long endTime;

    /**
     * Static, so it is shared by all instances until it is replaced; it is called with (true,
     * coid) when the screen closes after removing the problem, or after error 1017 when enterType
     * is 1.
     */
    public static OnProblemResultListener listener;

    private static void ajc$preClinit() {
        Factory factory = new Factory("ProblemDetailActivity.java", ProblemDetailActivity.class);
        // Describes collectAddLog as a method-execution join point with two String parameters
        // named functionGroup and function, for use by the log aspect.
        collectAddLogStaticPart = factory.makeSJP("method-execution",
                factory.makeMethodSig("2", "collectAddLog", "com.selroria.libboss.ui.activity.ProblemDetailActivity",
                        "java.lang.String:java.lang.String", "functionGroup:function", "", "void"), 676);
    }

    public static void setListener(OnProblemResultListener listener) {
        ProblemDetailActivity.listener = listener;
    }

    /**
     * Reports the time elapsed between bindView and destruction.
     */
    @Override
    protected void onDestroy() {
        super.onDestroy();
        endTime = System.currentTimeMillis();
        recordDuration(endTime - startTime);
    }

    @Override protected void bindView() {
        super.bindView();
        //开启Activity转场
        getWindow().requestFeature(android.view.Window.FEATURE_ACTIVITY_TRANSITIONS);
        getWindow().requestFeature(android.view.Window.FEATURE_CONTENT_TRANSITIONS);
        inflater = LayoutInflater.from(this);
        setContentView(R.layout.activity_issue_detail);
        refreshLayout = (MaterialRefreshLayout) getViewById(R.id.mrly_refresh);
        recyclerView = (RecyclerView) findViewById(R.id.rv_content);
        photoPager = (PictureViewPager) getViewById(R.id.vp_photo);
        followButton = (ImageView) getViewById(R.id.iv_follow);
        photoContainer = (RelativeLayout) getViewById(R.id.lnly_viewpager);
        pageNumText = (TextView) getViewById(R.id.tv_page_num);
        // Start of the span that onDestroy later measures.
        startTime = System.currentTimeMillis();
    }

    @Override protected void initView() {
        super.initView();
        // initData must run first, because the anim flag, coid and firstPhotoUuid it sets are used
        // by every step after it.
        initData();
        if (anim) {
            // Holds the enter transition until the shared photo is ready; initPhotoPager and the
            // load-failure path release it.
            androidx.core.app.ActivityCompat.postponeEnterTransition(this);
        }
        initContent();
        initPhotoPager();
        initTopbar();
    }

    private void initTopbar() {
        topBar = (TopBar) findViewById(R.id.topbar);
        topBar.setBarConfig(R.drawable.topbar_back_selector, -1, -1, "", R.drawable.topbar_bg2);
        topBar.setOnFirstBtnClickListener(new TopBar.FirstBtnClickListener() {
            @Override public void onFirstBtnClick() {
                onBackPressed();
            }
        });
    }

    /**
     * Called when an intent reaches an instance that is already running; it shows the error text
     * from the intent and offers to remove the problem.
     */
    @Override protected void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        String error = intent.getStringExtra("com.selroria.lbboss.constant.problem.error");
        AlertDialog dialog = new AlertDialog.Builder(this).setTitle("提示")
                .setMessage(error).setPositiveButton("移出", new DialogInterface.OnClickListener() {
                    @Override public void onClick(DialogInterface dialog, int which) {
                        // Passing true as the current state requests an unfollow, and jump=true
                        // makes a success finish the screen and notify the listener.
                        toggleFollow(true, true);
                    }
                }).setNegativeButton("暂不移出", new DialogInterface.OnClickListener() {
                    @Override public void onClick(DialogInterface dialog, int which) {
                        finish();
                    }
                }).create();
        dialog.setCanceledOnTouchOutside(true);
        dialog.show();
    }

    /**
     * 启动入口
     *
     * @param enterArg 参数
     * @param context 上下文
     */
    public static void launchSimple(EnterArg enterArg, Activity context) {
        // Uses no shared view and no animation, and leaves mineReform false.
        launchWithReform(enterArg, context, null, false, false);
    }

    /**
     * 启动入口
     *
     * @param enterArg 参数
     * @param context 上下文
     * @param view 需要applyTransition的view
     * @param hasAnim 是否需要applyTransition
     */
    public static void launchWithAnim(EnterArg enterArg, Activity context, View view,
            boolean hasAnim) {
        Intent intent = new Intent(context, ProblemDetailActivity.class);
        Bundle bundle = new Bundle();
        bundle.putInt("com.selroria.lbboss.constant.marker.id", enterArg.markerId);
        bundle.putString("com.selroria.lbboss.constant.problem.coid", enterArg.coid);
        bundle.putInt("com.selroria.lbboss.constant.problem.entertype", enterArg.enterType);
        bundle.putBoolean("com.selroria.lbboss.constant.problem.anim", hasAnim);
        // This entry point always marks the screen as opened from "mine", and it does not set the
        // mineReform extra, so that extra reads as false.
        bundle.putBoolean("com.selroria.lbboss.constant.problem.mineEnter", true);
        // A scene transition needs a photo to share, so without a first-photo UUID the launch
        // falls back to a plain start.
        if (TextUtils.isEmpty(enterArg.firstPhotoUuid)) {
            hasAnim = false;
        } else {
            // Put directly on the intent rather than in the bundle, but putExtras merges both into
            // the same extras, which initData reads through getExtras.
            intent.putExtra("com.selroria.lbboss.constant.problem.uuid", enterArg.firstPhotoUuid);
        }
        intent.putExtras(bundle);
        if (hasAnim) {
            // The shared element is paired with the name "shareTransition", so the target layout
            // must use the same transition name.
            context.startActivity(intent,
                    ActivityOptionsCompat.makeSceneTransitionAnimation(context, view, "shareTransition")
                            .toBundle());
        } else {
            context.startActivity(intent);
        }
    }

    /**
     * 启动入口
     *
     * @param enterArg 参数
     * @param context 上下文
     * @param view 需要applyTransition的view
     * @param hasAnim 是否需要applyTransition
     */
    public static void launchWithReform(EnterArg enterArg, Activity context, View view,
            boolean hasAnim, boolean mineReform) {
        Intent intent = new Intent(context, ProblemDetailActivity.class);
        Bundle bundle = new Bundle();
        bundle.putInt("com.selroria.lbboss.constant.marker.id", enterArg.markerId);
        bundle.putString("com.selroria.lbboss.constant.problem.coid", enterArg.coid);
        bundle.putInt("com.selroria.lbboss.constant.problem.entertype", enterArg.enterType);
        bundle.putBoolean("com.selroria.lbboss.constant.problem.anim", hasAnim);
        bundle.putBoolean("com.selroria.lbboss.constant.problem.mineReform", mineReform);
        if (TextUtils.isEmpty(enterArg.firstPhotoUuid)) {
            hasAnim = false;
        } else {
            intent.putExtra("com.selroria.lbboss.constant.problem.uuid", enterArg.firstPhotoUuid);
        }
        intent.putExtras(bundle);
        if (hasAnim) {
            context.startActivity(intent,
                    ActivityOptionsCompat.makeSceneTransitionAnimation(context, view, "shareTransition")
                            .toBundle());
        } else {
            context.startActivity(intent);
        }
    }

    @Override public void onPhotoClick(int position, List<PhotoInfo> listPhotoPath) {
        Intent intent = new Intent(this, PreviewPhotoActivity.class);
        // The photo list is handed over through the PhotoSelectCache singleton rather than the
        // intent; only the start position travels as an extra.
        PhotoSelectCache.getInstance().setPhotoList(listPhotoPath);
        intent.putExtra("photo_position", position);
        startActivity(intent);
    }

    /**
     * 填充数据
     */
    private void initData() {
        Intent intent = getIntent();
        Bundle bundle = intent.getExtras();
        // Read through the intent instead of the bundle; both see the same extras because the
        // launch methods merged the bundle in with putExtras.
        enterType = intent.getIntExtra("com.selroria.lbboss.constant.problem.entertype", -1);
        markerId = bundle.getInt("com.selroria.lbboss.constant.marker.id", -1);
        coid = bundle.getString("com.selroria.lbboss.constant.problem.coid");
        // Null when the caller had no photo, which tells initPhotoPager to hide the photo
        // container.
        firstPhotoUuid = bundle.getString("com.selroria.lbboss.constant.problem.uuid");
        anim = bundle.getBoolean("com.selroria.lbboss.constant.problem.anim");
        mineEnter = bundle.getBoolean("com.selroria.lbboss.constant.problem.mineEnter");
        mineReform = bundle.getBoolean("com.selroria.lbboss.constant.problem.mineReform");
    }

    private void initContent() {
        View view = new View(this);
        view.setLayoutParams(
                new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, DensityUtils.dp2px(this, 160)));
        // Pulling to refresh does not reload anything; it ends the refresh indicator and leaves
        // the screen, except below API 21, where it only ends the indicator.
        refreshLayout.setMaterialRefreshListener(new MaterialRefreshListener() {
            @Override public void onRefresh(MaterialRefreshLayout materialRefreshLayout) {
                //隐藏加载框
                refreshLayout.finishRefresh();

                //5.0以下系统不返回
                if (Build.VERSION.SDK_INT < Build.VERSION_CODES.LOLLIPOP) {
                    return;
                }
                onBackPressed();
            }
        });

        // Starts the load with isReload false; the network-error retry path calls this again with
        // true.
        loadDetail(coid, false);

        // The RecyclerView itself never scrolls vertically.
        recyclerView.setLayoutManager(new LinearLayoutManager(this) {
            @Override public boolean canScrollVertically() {
                return false;
            }
        });

        // Starts empty; onEventMainThread fills the sections through setDetail once the detail
        // loads.
        adapter = new ProblemDetailAdapter(new ArrayList<ProblemMultiInfo>(), this, problemDetail);
        recyclerView.setAdapter(adapter);
        adapter.setCallback(new ProblemDetailAdapter.Callback2() {
            @Override public void onContactClick(String num) {
                dialPhone(num);
            }

            @Override public void onPosExpand(boolean isExpanded, int pos) {
            }

            @Override public void onOperationClick() {
                ProblemTrendsActivity.launch(ProblemDetailActivity.this, coid, enterType);
            }

            @Override public void onAttachClick(int pos, GetProblemDetailParam.FileInfo info) {
                if (info == null || TextUtils.isEmpty(info.uuid)) {
                    Toast.makeText(ProblemDetailActivity.this, "文件不存在", Toast.LENGTH_SHORT).show();
                    return;
                }
                GetProjDocEvent.DocInfo docInfo = new GetProjDocEvent.DocInfo();
                docInfo.fileuuid = info.uuid;
                docInfo.filename = info.name;
                // Strips one leading dot from the suffix, so ".pdf" becomes "pdf", "pdf" stays as
                // it is and null stays null.
                docInfo.extension = info.suffix != null && info.suffix.startsWith(".") ? info.suffix.substring(1) : info.suffix;
                // A missing size is sent as 0.
                docInfo.filesize = info.fileSize == null ? 0 : info.fileSize;
                docInfo.isPreview = true;
                IBimService ibimService = ServiceLocator.getBimService();
                // If no BIM service is registered, the click does nothing.
                if (ibimService != null) {
                    ibimService.openDocInfo(docInfo);
                }
            }
        });

        followButton.setOnClickListener(new View.OnClickListener() {
            @Override public void onClick(View v) {
                if (problemDetail != null) {
                    // Passes the current follow state, so toggleFollow requests the opposite one;
                    // jump is false, so the screen stays open afterwards.
                    toggleFollow(problemDetail.follow, false);
                }
            }
        });

        photoPager.setOnPicturePageChangeListener(new PictureViewPager.OnPicturePageChangeListener() {
            @Override public void onPageScrolled(int position, float positionOffset,
                    int positionOffsetPixels) {

            }

            @Override public void onPageSelected(int position) {
                // Pager positions start at 0, while the counter starts at 1.
                updatePageNum(position + 1);
            }

            @Override public void onPageScrollStateChanged(int state) {

            }
        });
    }

    private void loadDetail(String coid, boolean isReload) {
        // The isReload flag travels inside the job argument.
        GetProblemDetailJob job = new GetProblemDetailJob(new GetProblemDetailParam.Arg(coid, isReload));
        startJob(job);
    }

    public void onEventMainThread(GetProblemDetailParam param) {
        // On success the follow button and page counter, hidden until now, become visible and the
        // adapter sections are rebuilt from the new detail.
        if (param.isSucc) {
            followButton.setVisibility(View.VISIBLE);
            pageNumText.setVisibility(View.VISIBLE);
            problemDetail = param.result;
            updateFollowIcon(problemDetail.follow);
            //填充基本信息
            adapter.setDetail(buildMultiInfos(), problemDetail);


            //有图片的话再填充图片
            if (param.result.pictureList != null &&
                    !param.result.pictureList.isEmpty()) {
                photoPager.setPicUUIDs(problemDetail.pictureList);
                photoContainer.setVisibility(View.VISIBLE);
                photoInfos.clear();
                // A retry result discards the old views so that one fresh view is inflated for
                // each picture.
                if (param.retry) {
                    photoViews.clear();
                }
                for (int i = 0; i < param.result.pictureList.size(); i++) {
                    PhotoInfo photoInfo = new PhotoInfo();
                    photoInfo.type = 1;
                    photoInfo.path = param.result.pictureList.get(i);
                    photoInfos.add(photoInfo);
                    // New views are inflated only when the pager adapter has to be created; an
                    // adapter created earlier by initPhotoPager for the first photo keeps its
                    // existing views and only receives the new PhotoInfo list.
                    if (photoPagerAdapter == null || param.retry) {
                        ImageView photoView =
                                (android.widget.ImageView)inflater.inflate(R.layout.view_detail_photo, null);
                        photoViews.add(photoView);
                    }
                }
                //如果adapter已经存在就更新图片，不然就重新new一个
                if (photoPagerAdapter == null || param.retry) {
                    // For example, with 3 pictures and no first photo, the adapter is null, so 3
                    // views are inflated, a new adapter is set at item 0, and the counter reads
                    // "1/3".
                    photoPagerAdapter =
                            new PhotoPagerAdapter(photoViews, photoInfos, this);
                    photoPagerAdapter.setClickPhotoListener(this);
                    photoPager.setOffscreenPageLimit(2);
                    photoPager.setCurrentItem(0);
                    photoPager.setAdapter(photoPagerAdapter);
                } else {
                    photoPagerAdapter.updatePhotos(photoInfos);
                }
                updatePageNum(1);
            }
            //点位变化时标记问题列表需要刷新
            int newMarkerId = param.result.markerId;
            // A different marker id means the problem's position changed; for enterType 1 and 4
            // the problem list is flagged to refresh, and enterType 2 does nothing.
            if (newMarkerId != markerId) {
                if (enterType == 1) {
                    ProblemListActivity.pendingRefresh = true;
                } else if (enterType == 2) {

                } else if (enterType == 4) {
                    ProblemListActivity.pendingRefresh = true;
                }
            }
        } else {
            if (photoContainer != null) {
                photoContainer.setVisibility(View.GONE);
            }

            // Releases any postponed enter transition so a failed load does not leave the screen
            // waiting for a photo.
            androidx.core.app.ActivityCompat.startPostponedEnterTransition(this);

            // Errors already handled elsewhere are skipped here.
            if (!param.isExceptionHandled) {
                // For code 1017, enterType 1 toasts, finishes and notifies the listener, enterType
                // 2 and 4 offer to remove the problem, and enterType 3 toasts and finishes.
                if (param.errCode == 1017) {
                    if (enterType == 1) {
                        Toast.makeText(ProblemDetailActivity.this, param.errMsg,
                                Toast.LENGTH_SHORT).show();
                        finish();
                        if (listener != null) {
                            listener.onResult(true, coid);
                        }
                    } else if (enterType == 2) {
                        AlertDialog dialog = new AlertDialog.Builder(this).setTitle("提示")
                                .setMessage(param.errMsg)
                                .setPositiveButton("移出", new DialogInterface.OnClickListener() {
                                    @Override public void onClick(DialogInterface dialog, int which) {
                                        toggleFollow(true, true);
                                    }
                                })
                                .setNegativeButton("暂不移出", new DialogInterface.OnClickListener() {
                                    @Override public void onClick(DialogInterface dialog, int which) {
                                        finish();
                                    }
                                }).create();
                        dialog.setCanceledOnTouchOutside(true);
                        dialog.show();
                    } else if (enterType == 3) {
                        Toast.makeText(ProblemDetailActivity.this, param.getErrMsg(),
                                Toast.LENGTH_SHORT).show();
                        finish();
                    } else if (enterType == 4) {
                        AlertDialog dialog = new AlertDialog.Builder(this).setTitle("提示")
                                .setMessage(param.errMsg)
                                .setPositiveButton("移出", new DialogInterface.OnClickListener() {
                                    @Override public void onClick(DialogInterface dialog, int which) {
                                        toggleFollow(true, true);
                                    }
                                })
                                .setNegativeButton("暂不移出", new DialogInterface.OnClickListener() {
                                    @Override public void onClick(DialogInterface dialog, int which) {
                                        finish();
                                    }
                                }).create();
                        dialog.setCanceledOnTouchOutside(true);
                        dialog.show();
                    }
                } else if (param.errCode == 1005) {
                    // If nothing has been shown yet, the error appears as a full-screen empty
                    // state; otherwise a toast keeps the existing content visible.
                    if (adapter.getData().isEmpty()) {
                        adapter.setErrorMsg(this, R.drawable.hint_data_empty,
                                param.getErrMsg(),
                                null);
                        refreshLayout.setLayoutParams(
                                new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
                    } else {
                        Toast.makeText(this, param.getErrMsg(), Toast.LENGTH_SHORT).show();
                    }
                } else {
                    // Any other error shows a network-error state with a retry action that reloads
                    // with isReload true, or a toast if content is already displayed.
                    if (adapter.getData().isEmpty()) {
                        adapter.setErrorMsg(this, R.drawable.hint_net_error, param.getErrMsg(),
                                new com.chad.library2.adapter.base.BaseQuickAdapter.OnNetRetryListener() {
                                    @Override public void onNetRetry() {
                                        loadDetail(coid, true);
                                    }
                                });
                        refreshLayout.setLayoutParams(
                                new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
                    } else {
                        Toast.makeText(this, param.getErrMsg(), Toast.LENGTH_SHORT).show();
                    }
                }
            }
        }
    }

    /**
     * Both onEventMainThread handlers rely on this screen being registered for event delivery.
     */
    @Override protected boolean shouldRegisterEventBus() {
        return true;
    }

    /**
     * 移出、关注问题
     *
     * @param ori_p 原状态
     * @param jump 是否跳到列表页面
     */
    private void toggleFollow(boolean ori_p, boolean jump) {
        // Sends the inverse of ori_p as the target state; for example, ori_p true requests an
        // unfollow.
        FollowProblemJob job = new FollowProblemJob(
                new FollowProblemEvent.Arg(jump, coid, !ori_p,
                        markerId));
        // A busy indicator is shown until the FollowProblemResult handler dismisses it.
        startJobWithBusyIndicator(job, "正在请求网络");
    }

    public void onEventMainThread(LibBossCommonEvent.FollowProblemResult result) {
        // Dismissed first, so the indicator closes on both success and failure.
        dismissBusyIndicator();
        if (result.isSucc) {
            if (mineEnter) {
                AppConfig.getInstance().mineFollowChanged = true;
            }
            // A change made from the reform entry affects both the reform list and the follow list
            // in AppConfig.
            if (mineReform) {
                AppConfig.getInstance().mineReformChanged = true;
                AppConfig.getInstance().mineFollowChanged = true;
            }
            // Keeps the local detail in step with the server, so the next tap on the follow button
            // toggles from the new state.
            problemDetail.follow = result.isFollow;
            updateFollowIcon(result.isFollow);
            if (result.jump) {
                finish();
                if (listener != null) {
                    listener.onResult(true, coid);
                }
            }
        } else {
            if (!result.isExceptionHandled) {
                // Code 1017 is handled per enterType, in the same way as in the detail-load
                // failure path; any other unhandled error only shows a toast.
                if (result.errCode == 1017) {
                    if (enterType == 1) {
                        Toast.makeText(ProblemDetailActivity.this, result.errMsg,
                                Toast.LENGTH_SHORT).show();
                        finish();
                        if (listener != null) {
                            listener.onResult(true, coid);
                        }
                    } else if (enterType == 2) {
                        AlertDialog dialog = new AlertDialog.Builder(this).setTitle("提示")
                                .setMessage(result.errMsg)
                                .setPositiveButton("移出", new DialogInterface.OnClickListener() {
                                    @Override public void onClick(DialogInterface dialog, int which) {
                                        toggleFollow(true, true);
                                    }
                                })
                                .setNegativeButton("暂不移出", new DialogInterface.OnClickListener() {
                                    @Override public void onClick(DialogInterface dialog, int which) {
                                        finish();
                                    }
                                }).create();
                        dialog.setCanceledOnTouchOutside(true);
                        dialog.show();
                    } else if (enterType == 3) {
                        Toast.makeText(ProblemDetailActivity.this, result.errMsg,
                                Toast.LENGTH_SHORT).show();
                        finish();
                    } else if (enterType == 4) {
                        AlertDialog dialog = new AlertDialog.Builder(this).setTitle("提示")
                                .setMessage(result.errMsg)
                                .setPositiveButton("移出", new DialogInterface.OnClickListener() {
                                    @Override public void onClick(DialogInterface dialog, int which) {
                                        toggleFollow(true, true);
                                    }
                                })
                                .setNegativeButton("暂不移出", new DialogInterface.OnClickListener() {
                                    @Override public void onClick(DialogInterface dialog, int which) {
                                        finish();
                                    }
                                }).create();
                        dialog.setCanceledOnTouchOutside(true);
                        dialog.show();
                    }
                } else {
                    Toast.makeText(this, result.errMsg, Toast.LENGTH_SHORT).show();
                }
            }
        }
    }

    private List<ProblemMultiInfo> buildMultiInfos() {
        List<ProblemMultiInfo> multiInfos = new ArrayList<>();
        // Guards the fixed label indexes used below.
        if (labels.length < 4) {
            return multiInfos;
        }
        ProblemMultiInfo multiInfo_base =
                new ProblemMultiInfo(1, labels[0]);
        multiInfos.add(multiInfo_base);

        ProblemMultiInfo multiInfo_person =
                new ProblemMultiInfo(7, labels[1]);
        multiInfos.add(multiInfo_person);

        // The base, related persons and trends sections are always added, in this order.
        ProblemMultiInfo multiInfo_opertion =
                new ProblemMultiInfo(4, labels[2]);
        multiInfos.add(multiInfo_opertion);

        // The location section appears only when the location is non-empty; it is added expanded,
        // and its single ProblemPosInfo child is also added right after it so the adapter shows it
        // as an open row.
        if (problemDetail.location != null && !problemDetail.location.isEmpty()) {
            ProblemMultiInfo multiInfo_pos =
                    new ProblemMultiInfo(5, labels[3]);
            ProblemPosInfo multiInfo_pos_info = new ProblemPosInfo();
            multiInfo_pos.addSubItem(multiInfo_pos_info);
            multiInfo_pos.setExpanded(true);
            multiInfos.add(multiInfo_pos);
            multiInfos.addAll(multiInfo_pos.getSubItems());
        }

        return multiInfos;
    }

    private void dialPhone(final String num) {
        AlertDialog dialog = new AlertDialog.Builder(this)
                .setMessage(String.format("是否拨打%s?", num))
                .setPositiveButton("拨打", new DialogInterface.OnClickListener() {
                    @Override public void onClick(DialogInterface dialog, int which) {
                        // ACTION_DIAL opens the dialer with the number filled in; it does not
                        // place the call itself.
                        Intent call_intent = new Intent(Intent.ACTION_DIAL, Uri.parse("tel:" + num));
                        call_intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                        startActivity(call_intent);
                    }
                })
                .setNegativeButton("取消", null).create();
        dialog.setCanceledOnTouchOutside(true);
        dialog.show();

        // Logged when the confirmation dialog is shown, whether or not the user then dials.
        collectAddLog(ReportLogService.ReportGroup.RECTIFICATION.getLabel(),
                ReportLogService.ReportOperation.RELATED_PERSON_DIALING.getLabel());
    }

    private void updateFollowIcon(boolean isFollow) {
        if (followButton != null) {
            // Shows the followed or to-follow image; calls made before bindView are ignored.
            followButton.setImageResource(isFollow ? R.drawable.btn_has_followed : R.drawable.btn_to_follow);
        }
    }

    private void updatePageNum(int currentPos) {
        // Shows "current/total"; for example, position 2 of 5 pictures gives "2/5". Nothing is
        // shown until a picture list exists.
        if (pageNumText != null && problemDetail != null && problemDetail.pictureList != null) {
            int countAll = problemDetail.pictureList.size();
            pageNumText.setText(String.format("%s/%s", currentPos, countAll));
        }
    }

    /**
     * 图片类
     */
    private void initPhotoPager() {
        photoPager.setDefaultHeight(DensityUtils.dp2px(this, 360));
        // Height limit = second screen-size value minus the status bar, 44dp and 125dp; for
        // example, 1920 − 72 − 132 − 375 = 1341 px when the dp values convert to 132 and 375.
        int maxRealHeight = DensityUtils.getScreenSize(this).second -
                DensityUtils.getStatusBarHeight(this) -
                DensityUtils.dp2px(this, 44) -
                DensityUtils.dp2px(this, 125);
        photoPager.setMaxHeight(maxRealHeight);
        photoPager.setupImageLoading(this);
        // Shows the caller's photo at once, with a one-item adapter, so the shared-element
        // transition can land on it before the detail loads.
        if (firstPhotoUuid != null && !firstPhotoUuid.isEmpty()) {
            photoContainer.setVisibility(View.VISIBLE);
            ImageView photoView = (ImageView)inflater.inflate(R.layout.view_detail_photo, null);
            photoViews.add(photoView);
            PhotoInfo photoInfo = new PhotoInfo();
            photoInfo.path = firstPhotoUuid;
            photoInfo.type = 1;
            photoInfos.add(photoInfo);
            photoPagerAdapter =
                    new PhotoPagerAdapter(photoViews, photoInfos, this);
            photoPagerAdapter.setClickPhotoListener(this);
            photoPager.setOffscreenPageLimit(2);
            photoPager.setCurrentItem(0);
            photoPager.setAdapter(photoPagerAdapter);
        } else {
            photoContainer.setVisibility(View.GONE);
            // With no photo to share, the postponed enter transition is released here.
            androidx.core.app.ActivityCompat.startPostponedEnterTransition(this);
        }
    }

    /**
     * Carries the values that the launch methods write into the intent extras.
     */
    public static class EnterArg {
        public int enterType;
        public String coid;
        public int markerId;
        public String firstPhotoUuid;

        public EnterArg () {

        }

        public EnterArg(int enterType, String coid, int markerId, String firstPhotoUuid) {
            this.enterType = enterType;
            this.coid = coid;
            this.markerId = markerId;
            this.firstPhotoUuid = firstPhotoUuid;
        }
    }

    public interface OnProblemResultListener {
        void onResult(boolean changed, String coid);
    }

    private void recordDuration(long offset) {

    }

    private void collectAddLog(String functionGroup, String function) {
        // Wraps this call's arguments in a JoinPoint built from the static part prepared in
        // ajc$preClinit, then passes the JoinPoint and both labels to BossGroupLogAspect.
        JoinPoint joinPoint = Factory.makeJP(collectAddLogStaticPart, this, this, functionGroup, function);
        BossGroupLogAspect.getInstance().logAdviceE(joinPoint, functionGroup, function);
    }
}
