/*
 * Builds the home screen's top bar from a layout: a spacer sized to the status bar, a title whose
 * text depends on the bar type, and search, scan and more buttons. The more button shows a popup
 * menu that is rebuilt on every tap. A chosen entry is routed by its title string through module
 * and permission checks to services obtained from ServiceLocator. Usage events go to
 * LogGroupLogAspect through join point descriptors prepared once in a static initializer. The
 * upload path asks for camera and audio permission through PermissionX, and onActivityResult with
 * request code 1 passes pendingFilePath to the BIM service as an attachment.
 */
package com.selroria.libmodulebridge.view;

import app.cache.SessionCache;
import app.permission.ChatConstants;
import app.permission.ChatConstants.ApproveAction;
import app.permission.ChatConstants.ChatType;
import app.permission.ChatConstants.FunctionGroup;
import app.permission.PermissionManager;
import app.session.UserSession;
import app.util.AppConfig;
import util.CollectionUtils;
import app.util2.DensityUtils;
import app.util2.FileUtils;

import android.Manifest;
import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.provider.Settings;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageButton;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.fragment.app.FragmentActivity;

import com.selroria.lbcommon.business.login.LoginEvent;
import com.selroria.lbcommon.network.UnifiedAuth.ServerAddrMgr;
import com.selroria.libmodulebridge.R;
import com.selroria.libmodulebridge.module.service.IBimService;
import com.selroria.libmodulebridge.module.service.ICoService;
import com.selroria.libmodulebridge.module.service.IIMService;
import com.selroria.libmodulebridge.module.service.ISecurityService;
import com.selroria.libmodulebridge.ui.activity.ColligateSearchActivity;
import com.selroria.libmodulebridge.view.PopupMenuWindow.MenuItem;
import com.selroria.mylubancommon.module.ModuleManager;
import com.selroria.mylubancommon.ui.view.attachment.AttachmentItem;
import com.permissionx.guolindev.PermissionX;

import module.logaspect.LogGroupLogAspect;

import core.AppContext;

import org.ServiceLocator;

import org.aspectj.lang.JoinPoint;
import org.aspectj.runtime.reflect.Factory;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

/**
 * Subclasses can react to taps on the title by overriding onTitleClick, which is only wired up
 * when the user has more than one company.
 */
public class HomeTopBar extends FrameLayout {

    /**
     * Created on the first showAddMenu call and reused afterwards, so the dismiss in
     * onMenuItemSelected closes the same window that was shown.
     */
    private PopupMenuWindow menuPopup;

    private ImageButton moreButton;
    protected TextView titleView;

    public HomeTopBar(@NonNull Context context, @Nullable AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public HomeTopBar(@NonNull Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        // The layout is inflated here, so the views that the other methods look up exist as soon
        // as construction finishes.
        initViews();
    }

    /**
     * There is no default branch, and a null type throws NullPointerException when the switch
     * unboxes the enum.
     */
    public void setType(BarType type) {
        switch (type) {
            case TYPE_WORKSPACE:
                showWorkspaceTitle();
                break;
            case TYPE_MESSAGE:
                showMessageTitle();
                break;
            case TYPE_APPLICATION:
                showApplicationTitle();
                break;
            case TYPE_ORGANIZATION:
                showOrganizationTitle();
                break;
        }
    }

    /**
     * This always re-renders the company name title, whatever type was set before, and re-applies
     * the clickable state from the current company list.
     */
    public void refreshTitle() {
        showApplicationTitle();
    }


    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        // A null data Intent is ignored for every request code except 1, so a capture result with
        // no data still reaches attachPendingFile. Other codes that do carry data fall through and
        // do nothing.
        if (data == null && requestCode != 1) {
            return;
        }
        if (requestCode == 1) {
            attachPendingFile();
        }
    }

    private void initViews() {
        LayoutInflater inflater = (LayoutInflater) getContext().getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        inflater.inflate(R.layout.top_bar_home, this);

        View topView = findViewById(R.id.view_top);
        // The spacer's height is set to the status bar height, so the bar's content starts below
        // the status bar area.
        LinearLayout.LayoutParams lp = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, DensityUtils.getStatusBarHeight(getContext()));
        topView.setLayoutParams(lp);

        ImageButton searchButton = findViewById(R.id.ibtn_search);
        ImageButton scanButton = findViewById(R.id.ibtn_scan);
        moreButton = findViewById(R.id.ibtn_more);

        titleView = findViewById(R.id.tv_title);

        searchButton.setOnClickListener(v -> onSearchClick(v));
        scanButton.setOnClickListener(v -> onScanClick(v));
        moreButton.setOnClickListener(v -> onMoreClick(v));

    }


    private void onSearchClick(View v) {
        // This uses the app's current activity rather than this view's context. If there is none,
        // the search screen is not opened, but the click is still logged.
        Activity activity = AppContext.getInstance().getCurrentActivity();
        if (activity != null) {
            ColligateSearchActivity.launch(activity);
        }
        recordFunctionUsage(ChatConstants.FunctionGroup.HOME.getValue(), ApproveAction.CLICK_MULSEARCH.getValue());
    }

    private void onScanClick(View v) {
        // Usage is logged before the service lookup, so a scan tap is recorded even when no BIM
        // service is registered.
        recordFunctionUsage(ChatConstants.buildFunctionGroup(FunctionGroup.SCANQR.getValue(), ChatType.SCANQR.getValue()), ApproveAction.ALBUM_SCANQR.getValue());
        IBimService iBimService = ServiceLocator.getBimService();
        if (iBimService != null) {
            iBimService.resumeBim();
        }
    }
    private void onMoreClick(View v) {
        showAddMenu();
    }

    private void showWorkspaceTitle() {
        titleView.setText("工作台");
    }

    private void showMessageTitle() {
        titleView.setText("消息");
    }

    private void showApplicationTitle() {
        String name = "";
        // The title stays empty when there is no current company.
        LoginEvent.CompanyInfo CompanyInfo = UserSession.getInstance().getCurrentCompanyInfo();
        if (CompanyInfo != null) {
            name = CompanyInfo.enterpriseName;
        }
        titleView.setText(name);
        // The title is tappable only when the list holds two or more companies. For example, a
        // list of one company gives no arrow and no tap handling.
        boolean clickable = UserSession.getInstance().getCompanyInfoList() != null && UserSession.getInstance().getCompanyInfoList().size() > 1;
        if (clickable) {
            titleView.setOnClickListener(v -> onTitleClicked(v));
            titleView.setCompoundDrawablesWithIntrinsicBounds(0, 0, R.drawable.common_arrow_down_r, 0);
            titleView.setCompoundDrawablePadding(DensityUtils.dp2px(getContext(), 8f));
        } else {
            // Passes false here. Clearing the compound drawables removes any arrow set by an
            // earlier call.
            titleView.setClickable(clickable);
            titleView.setCompoundDrawablesWithIntrinsicBounds(0, 0, 0, 0);

        }
    }

    /**
     * This is an empty hook by default, called through onTitleClicked.
     */
    protected void onTitleClick() { }

    private void onTitleClicked(View v) {
        onTitleClick();
    }

    private void showOrganizationTitle() {
        titleView.setText("组织");
    }

    private void showAddMenu() {
        if (menuPopup == null) {
            menuPopup = new PopupMenuWindow(getContext());
        }
        // The list is rebuilt on each tap, so the module-gated entries reflect current
        // availability. The index the popup returns refers to this list.
        ArrayList<MenuItem> menuItems = new ArrayList<>();
        MenuItem item = new MenuItem(R.drawable.ic_menu_start_conversation, "发起（群）聊天");
        menuItems.add(item);

        item = new MenuItem(R.drawable.ic_menu_create_process, "新建审批");
        menuItems.add(item);

        item = new MenuItem(R.drawable.ic_menu_create_co, "新建协作");
        menuItems.add(item);
        item = new MenuItem(R.drawable.ic_menu_upload_doc, "上传资料");
        menuItems.add(item);

        // The optional entries are appended only when their module is available, so positions can
        // shift. Selection therefore matches entries by title, not by position.
        if(ModuleManager.getInstance().isModuleAvailable("ec71f5d1195c80da2f8482f1c4b387d3")){
            item = new MenuItem(R.drawable.ic_menu_create_security, "新建安全检查");
            menuItems.add(item);
        }
        if(ModuleManager.getInstance().isModuleAvailable("87eabc2e2aa3bb144a59121d5fb1c83c")){
            item = new MenuItem(R.drawable.ic_menu_create_quality, "新建质量检查");
            menuItems.add(item);
        }

        menuPopup.showMenu(menuItems, moreButton, index -> {
            onMenuItemSelected(menuItems,index);
        });
    }

    private void onMenuItemSelected(ArrayList<MenuItem> menuItems, int index){
        // An out-of-range index returns without dismissing the popup. For example, with 4 items an
        // index of 4 is ignored.
        if (index < 0 || index > menuItems.size() - 1) {
            return;
        }
        MenuItem item = menuItems.get(index);
        // Without any department groups, only the chat entry proceeds. Every other entry shows a
        // toast and returns with the popup still open.
        if (CollectionUtils.isEmpty(SessionCache.getInstance2().getDeptGroups())) {
            if (!"发起（群）聊天".equals(item.title)) {
                Toast.makeText(getContext(), "没有项目部权限", Toast.LENGTH_SHORT).show();
                return;
            }
        }
        // The cases must match the titles used in showAddMenu exactly, or a selection falls
        // through and does nothing.
        switch (item.title) {
            case "发起（群）聊天":
                openChat();
                break;
            case "新建审批":
                createApproval();
                break;
            case "上传资料":
                uploadDocument();
                break;
            case "新建协作":
                createCollaboration();
                break;
            case "新建安全检查":
                recordFunctionUsage(ChatConstants.buildFunctionGroup(FunctionGroup.SECURITY.getValue(), ChatType.SECURITY_INSPECT.getValue()), ApproveAction.ADD_INSPECT.getValue());
                openCreateInspect(ModuleManager.ModuleCategory.security.name());

                break;
            case "新建质量检查":
                recordFunctionUsage(ChatConstants.buildFunctionGroup(FunctionGroup.QUALITY.getValue(), ChatType.QUALITY_INSPECT.getValue()), ApproveAction.ADD_INSPECT.getValue());
                openCreateInspect(ModuleManager.ModuleCategory.quality.name());
                break;
        }

        // This is reached for every matched or unmatched title once the checks above pass,
        // including actions that stopped at their own module or permission check.
        menuPopup.dismiss();
    }

    private void createCollaboration() {
        // The module check runs first. After it, either the "新建协作" or the "管理协作" function
        // permission is enough to continue.
        if (!ModuleManager.getInstance().hasMainPageModule("1252fee17d57208c4f4e7377c7f9ae59")) {
            Toast.makeText(getContext(), "您没有授权【协作】模块，请联系系统管理员", Toast.LENGTH_SHORT).show();
            return;
        }

        if (!PermissionManager.getInstance().isFunctionAllowed("新建协作") && !PermissionManager.getInstance().isFunctionAllowed("管理协作")) {
            PermissionManager.getInstance().showNoPermissionDialog(getContext(), "新建协作");
            return;
        }

        // Usage is logged only after both checks pass.
        recordCreateUsage(ChatConstants.ApproveAction.ADD_CO.getValue());
        IBimService iBimService = ServiceLocator.getBimService();
        if (iBimService != null) {
            iBimService.hideLoading();
        }
    }
    private void createApproval() {
        // This path checks only the module. No function permission is checked and no usage is
        // logged.
        if (!ModuleManager.getInstance().hasMainPageModule("27c77e68f8205725c1a27180b0c83862")) {
            Toast.makeText(getContext(), "您没有授权【审批】模块，请联系系统管理员", Toast.LENGTH_SHORT).show();
            return;
        }
        ICoService iCoService = ServiceLocator.getCoService();
        if (iCoService != null) {
            iCoService.syncCo();
        }

    }

    private void uploadDocument() {
        if (!ModuleManager.getInstance().hasMainPageModule("d21d98a3eee4b75f907417b240b47d42")) {
            Toast.makeText(getContext(), "您没有授权【资料】模块，请联系系统管理员", Toast.LENGTH_SHORT).show();
            return;
        }

        if (!PermissionManager.getInstance().isFunctionAllowed("上传资料")) {
            PermissionManager.getInstance().showNoPermissionDialog(getContext(), "上传资料");
            return;
        }

        // Usage is logged before the permission request, so it is recorded even if the user then
        // denies camera or audio access.
        recordCreateUsage(ApproveAction.QUICK_UPLOAD_DOC.getValue());
        requestCaptureMediaPermission();
    }

    private void openChat() {
        // The IM server address is checked only once the server URL list has finished
        // initialising. Before that, the check is skipped and the flow goes on to the IM service.
        if (ServerAddrMgr.Instance().isServerURLListInitCompleted()) {
            if (TextUtils.isEmpty(ServerAddrMgr.Instance().get("LubanIMAPServer"))) {
                Toast.makeText(getContext(), "会话功能未开通或网络错误", Toast.LENGTH_SHORT).show();
                return;
            }
        }

        IIMService iService = ServiceLocator.getImService();
        if (iService != null) {
            iService.logoutIm();
        }

    }

    private void openCreateInspect(String moduleType) {

        // moduleType is the enum constant's name, either security or quality, as passed from
        // onMenuItemSelected.
        ISecurityService iService = ServiceLocator.getSecurityService();
        if (iService != null) {
            iService.enterCreateInspectActivity(moduleType);

        }

    }

    private void requestCaptureMediaPermission() {

        // This requires the view's context to be a FragmentActivity. Any other context makes the
        // cast throw ClassCastException.
        PermissionX.init((FragmentActivity) getContext())
                .permissions(Manifest.permission.CAMERA, Manifest.permission.RECORD_AUDIO)
                .request(this::onPermissionResult);

    }

    /**
     * The capture screen is opened only if both camera and audio were granted. A partial grant
     * shows the denial dialog.
     */
    private void onPermissionResult(boolean allGranted, List grantedPermissions, List deniedPermissions) {
        if (allGranted) {
            launchBimCapture();
        } else {
            showPermissionDenied();
        }
    }

    private void launchBimCapture() {
        // Nothing happens when the context is not an Activity, because openBimScreen needs one.
        if (getContext() instanceof Activity) {
            IBimService iBimService = ServiceLocator.getBimService();
            if (iBimService != null) {
                iBimService.openBimScreen((Activity) getContext());
            }
        }
    }

    private void showPermissionDenied() {
        // The message is prefixed with the configured app name.
        String message = String.format("%sApp需要开启摄像头和录音权限，请到系统设置中进行设置", AppConfig.getAppName());
        // The negative button has no listener, so it only dismisses the dialog. The positive
        // button opens settings.
        new AlertDialog.Builder(getContext())
                .setTitle("提示")
                .setMessage(message)
                .setPositiveButton("确定", this::openAppSettings)
                .setNegativeButton("知道了", null)
                .show()
                .setCanceledOnTouchOutside(true);
    }

    private void openAppSettings(DialogInterface dialog, int which) {
        // 打开系统设置界面
        Intent intent = new Intent(Settings.ACTION_SETTINGS);
        // Settings.ACTION_SETTINGS opens the general system settings screen, not this app's own
        // details page.
        getContext().startActivity(intent);
    }

    /**
     * This holds the path of the file to attach when a request code 1 result arrives. It is read
     * and then cleared by attachPendingFile.
     */
    private String pendingFilePath;

    private void attachPendingFile() {

        if (pendingFilePath != null) {
            File file = new File(pendingFilePath);
            // When the file is missing, this early return skips the reset below, so the path stays
            // set.
            if (!file.exists()) {
                return;
            }
            AttachmentItem attachmentInfo = new AttachmentItem();
            attachmentInfo.path = pendingFilePath;
            attachmentInfo.thumbPath = pendingFilePath;
            attachmentInfo.type = 1;
            attachmentInfo.name = FileUtils.getFileName(pendingFilePath);
            attachmentInfo.size = FileUtils.getFileSize(pendingFilePath);
            IBimService iBimService = ServiceLocator.getBimService();
            if (iBimService != null) {
                iBimService.registerAttachListener(attachmentInfo);
            }
        }
        // The path is cleared after attaching, or when it was already null, so a later result does
        // not attach the same file again.
        pendingFilePath = null;
    }



    public enum BarType {
        TYPE_WORKSPACE,
        TYPE_MESSAGE,
        TYPE_APPLICATION,
        TYPE_ORGANIZATION
    }

    /**
     * These are built once in the static block and shared by all instances. Each one describes the
     * method signature used for its logging join point.
     */
    private static JoinPoint.StaticPart collectLogExecution;
    private static JoinPoint.StaticPart collectCreateLogExecution;

    // AspectJ join point static parts used by the logging advice
    static {
        // This runs once when the class loads, before any instance can call recordFunctionUsage or
        // recordCreateUsage.
        initLogPoints();
    }

    private static void initLogPoints() {
        Factory factory = new Factory("HomeTopBar.java", HomeTopBar.class);
        // This describes a private void collectLog(String functionGroup, String function). The
        // second descriptor below describes collectCreateLog(String function).
        collectLogExecution = factory.makeSJP("method-execution", factory.makeMethodSig("2", "collectLog", "com.selroria.libmodulebridge.view.HomeTopBar", "java.lang.String:java.lang.String", "functionGroup:function", "", "void"), 345);
        collectCreateLogExecution = factory.makeSJP("method-execution", factory.makeMethodSig("2", "collectCreateLog", "com.selroria.libmodulebridge.view.HomeTopBar", "java.lang.String", "function", "", "void"), 348);
    }

    private void recordFunctionUsage(String functionGroup, String function) {
        // The join point uses this view as both the current object and the target, carries both
        // arguments, and is handed straight to the aspect's group logger.
        JoinPoint joinPoint = Factory.makeJP(collectLogExecution, this, this, functionGroup, function);
        LogGroupLogAspect.getInstance().logGroupFunction(joinPoint, functionGroup, function);
    }


    private void recordCreateUsage(String function) {
        // Works like recordFunctionUsage, but with the single-argument descriptor and the aspect's
        // plain function logger.
        JoinPoint joinPoint = Factory.makeJP(collectCreateLogExecution, this, this, function);
        LogGroupLogAspect.getInstance().logFunction(joinPoint, function);
    }
}
