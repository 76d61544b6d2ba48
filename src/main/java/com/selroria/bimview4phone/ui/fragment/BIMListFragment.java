/*
 * Shows a paged list of BIM projects for the current organization, with a header of up to three
 * recently opened projects read from the local database. A tap on a project either opens it or, in
 * relate mode, hands it to another screen chosen by relateType and selectType. initData builds the
 * recent header and calls autoRefresh. The refresh and load-more listeners set loadMode and call
 * loadProjects, which starts a GetProjectJob. Its result comes back through onEventMainThread,
 * which replaces or appends rows according to that loadMode. Download observer callbacks are
 * turned into Handler messages that update the progress shown by both adapters.
 */
package com.selroria.bimview4phone.ui.fragment;

import app.cache.BimCache;
import app.cache.SessionCache;

import org.aspectj.runtime.reflect.Factory;

import listener.OnItemClickListener;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import app.permission.ChatConstants;

import app.adapter3.ProjectListAdapter;
import app.adapter3.RecentlyProjectAdapter;
import app.compinfo.BVPhoneTool;
import app.datacache.DownloadTaskRegistry;
import app.session.UserSession;
import userlog.UserLog;
import app.util.ProjectHelper;
import app.util2.FileUtils;
import app.util2.Logger;
import app.util2.NetworkUtil2;

import com.chad.library2.adapter.base.BaseQuickAdapter;
import com.cjj.MaterialRefreshLayout;
import com.cjj.MaterialRefreshListener;
import com.selroria.bimview4phone.R;
import com.selroria.bimview4phone.events.ProjectEvent;
import com.selroria.bimview4phone.events.ProjectEvent.ProjectSearchBVMParam;
import com.selroria.bimview4phone.events.ProjectEvent.ProjectUpdateInfo;
import com.selroria.bimview4phone.jobs.CheckProjectUpdateJob;
import com.selroria.bimview4phone.jobs.GetProjectJob;
import com.selroria.bimview4phone.ui.activity.AddConsumptionActivity;
import com.selroria.bimview4phone.ui.activity.ChooseBuweiCompTypeActivity;
import com.selroria.bimview4phone.ui.activity.ChooseCompGroupActivity;
import com.selroria.bimview4phone.ui.activity.ChooseCompTypeActivity;
import com.selroria.bimview4phone.ui.activity.CreateCooperationActivity;
import com.selroria.bimview4phone.ui.activity.OfflineBIMActivity;
import com.selroria.bimview4phone.ui.activity.ProjNavigationActivity;
import com.selroria.bimview4phone.ui.activity.SGDGraphActivity;
import com.selroria.bimview4phone.ui.activity.UpLoadDocActivity;
import com.selroria.lbcommon.network.download.LbDownloadMgrProxy;
import com.selroria.libmodulebridge.module.service.ISecurityService;
import com.selroria.lubanmobile.entity.FileInfo;
import com.selroria.lubanmobile.entity.FileMetaInfo;
import com.selroria.mobileui.activity.LbBaseActivity;
import com.selroria.mylubancommon.cache.OrgInfo;
import com.selroria.mylubancommon.database.BVPhoneDBHelper;
import com.selroria.mylubancommon.database.RecentlyOpenedProject;
import com.selroria.mylubancommon.database.RecentlyOpenedProjectDao;
import com.selroria.mylubancommon.events.CollaborationEntity.BimBind;
import com.selroria.mylubancommon.events.Common;
import com.selroria.mylubancommon.events.Common.DynamicGroupParam;
import com.selroria.mylubancommon.events.Common.DynamicItemParam;
import com.selroria.mylubancommon.events.Common.ProjectBVMFileInfo;
import com.selroria.mylubancommon.events.LibBimCommonEvent;
import com.selroria.mylubancommon.events.LibBimCommonEvent.PROJECT_STATUS;
import com.selroria.mylubancommon.events.LibBimCommonEvent.PathInfo;
import com.selroria.mylubancommon.events.LibBimCommonEvent.ProjectBVMInfo;
import com.selroria.mylubancommon.events.LibBimCommonEvent.RecentlyProjectBVMInfo;
import com.selroria.mylubancommon.events.ProjInfo;
import com.selroria.mylubancommon.graph.GraphFileHelper;
import com.selroria.mylubancommon.ui.activity.MyLubanBaseActivity;
import com.selroria.mylubancommon.ui.fragment.BVLazyLoadingFragment;
import com.selroria.mylubancommon.ui.view.TipView;

import de.greenrobot.dao.query.QueryBuilder;

import download.DownloadJob2;

import router.Router;

import core.AppContext;

import org.ServiceLocator;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;
import java.util.Locale;

import org.aspectj.lang.JoinPoint;

/**
 * Registers itself as a download observer, so the onProgress, onSuccess and onFailed callbacks
 * feed download progress into the list rows.
 */
public class BIMListFragment extends BVLazyLoadingFragment implements DownloadJob2.DownloadObserver {

	private RecyclerView recyclerView;
	private MaterialRefreshLayout refreshLayout;
	/**
	 * Holds the recent-project list. It is attached to projectAdapter as a header only when recent
	 * entries exist and no filter is active, and detached otherwise.
	 */
	private LinearLayout headerLayout;
	private RecyclerView recentRecyclerView;
	private ProjectListAdapter projectAdapter;
	private RecentlyProjectAdapter recentAdapter;
	private LinearLayoutManager layoutManager;
	private TextView offlineText;
	/**
	 * Temporary header that shows the result count after a filtered refresh. It is removed two
	 * seconds after being added.
	 */
	private TipView tipView;

	/**
	 * Assigned just before each request so the result handler knows whether to replace the list or
	 * append to it. DEFAULT means no request has been made, and a successful result in that mode
	 * changes nothing but the offline text.
	 */
	private enum LoadMode {
		DEFAULT,
		REFRESH, // 主动刷新
		LOAD, // 上拉加载更多
	}

	/**
	 * Handles the messages built by the observer methods below. what is 1 for progress, 2 for
	 * success and 3 for failure, obj is the job tag and arg1 is the percent. Messages with an
	 * empty tag are ignored. It returns true, so the Handler does no further handling.
	 */
	protected class DownloadMessageCallback implements Handler.Callback {
		@Override
		public boolean handleMessage(Message message) {
			if (!TextUtils.isEmpty((String) message.obj)) {
				if (projectAdapter != null) {
					projectAdapter.updateTaskProgress((String) message.obj, message.what, message.arg1);
				}
				if (recentAdapter != null) {
					recentAdapter.updateDownloadProgress((String) message.obj, message.what, message.arg1);
				}
				// A finished model download keeps the project row its download click registered,
				// which the offline model list reads.
				if (message.what == 2) {
					BVPhoneTool.saveOfflineModelProject(DownloadTaskRegistry.getInstance().taskInfos.get((String) message.obj));
				}
			}
			return true;
		}
	}

	/**
	 * Created in bindViews around DownloadMessageCallback. Every download callback sends its
	 * message here, so the adapters are only touched on the thread that built the views.
	 */
	private Handler handler;

	private LoadMode loadMode = LoadMode.DEFAULT;
	/**
	 * Same list object that recentAdapter was built with, so edits made here appear after a notify
	 * call. loadRecentProjects and addRecentProject keep it to three entries.
	 */
	private ArrayList<RecentlyProjectBVMInfo> recentProjects = new ArrayList<>();
	/**
	 * Set by a filtered applyFilter and cleared by the next REFRESH result, which then shows the
	 * count tip once.
	 */
	private boolean showResultTip;
	private String searchKey = "";
	/**
	 * Group conditions sent with every request. The first entry is always the department group
	 * from addDefaultGroup, because every rebuild clears the list and adds that group first.
	 */
	private List<DynamicGroupParam> groupParams = new ArrayList<>();
	private boolean filtered;
	private String deptId;
	private String sectionId;
	private boolean isRelate = false;
	private int relateType;
	private int selectType;
	/**
	 * Assigned in addDefaultGroup. Outside relate mode, loadProjects reads its id and level as the
	 * query node.
	 */
	private OrgInfo orgInfo;

	public static BIMListFragment newInstance() {
		return new BIMListFragment();
	}

	/**
	 * onCreate reads these arguments back under the same keys. isRelate is always true here, which
	 * hides the recent header and routes taps to dispatchProjectAction.
	 */
	public static BIMListFragment newRelateInstance(int relateType, int selectType, String deptId, String sectionId) {
		BIMListFragment fragment = new BIMListFragment();
		Bundle bundle = new Bundle();
		bundle.putString("BIMListFragment.deptId", deptId);
		bundle.putBoolean("BIMListFragment.isRelate", true);
		bundle.putInt("BIMListFragment.RelateType", relateType);
		bundle.putInt("BIMListFragment.selectType", selectType);
		bundle.putString("BIMListFragment.sectionId", sectionId);
		fragment.setArguments(bundle);
		return fragment;
	}

	@Override protected boolean shouldRegisterEventBus() {
		return true;
	}

	/**
	 * The observer is registered for the fragment's whole life and removed again in onDestroy. The
	 * arguments are read here, before bindViews needs selectType.
	 */
	@Override public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		LbDownloadMgrProxy.getFileDownloadJobMgr().addObserver(this);

		Bundle args = getArguments();
		if (args != null) {
			deptId = args.getString("BIMListFragment.deptId");
			isRelate = args.getBoolean("BIMListFragment.isRelate", false);

			relateType = args.getInt("BIMListFragment.RelateType");
			selectType = args.getInt("BIMListFragment.selectType");
			sectionId = args.getString("BIMListFragment.sectionId");
		}
	}

	/**
	 * Binds the views and wires the listeners before the lazy-loading base class calls initData.
	 */
	@Override public View CreateRootView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		View view = inflater.inflate(R.layout.fragment_bim_list, container, false);

		bindViews(view);
		initViews();

		return view;
	}

	@Override public void onDestroy() {
		super.onDestroy();
		LbDownloadMgrProxy.getFileDownloadJobMgr().removeObserver(this);
	}

	/**
	 * Outside relate mode the header is built first, so recentProjects is filled before the header
	 * is attached and before checkProjectUpdates reads it. autoRefresh then fires the refresh
	 * listener, which sends the first page request.
	 */
	@Override public void initData() {
		// 仅在非关联模式下显示最近打开的工程
		if (isRelate) {
		} else {
			initRecentHeader();
			if (!recentProjects.isEmpty()) {
				projectAdapter.addHeaderView(headerLayout);
			}
			// 检查最近打开的工程是否有更新
			checkProjectUpdates();
		}

		refreshLayout.autoRefresh();
	}

	/**
	 * The adapter starts empty. The groups start with the department group, and selectType 3 adds
	 * the three budget groups.
	 */
	private void bindViews(View view) {
		refreshLayout = view.findViewById(R.id.mrl_bim_list);
		recyclerView = view.findViewById(R.id.rv_bim_list);
		offlineText = view.findViewById(R.id.tv_bim_offline);
		tipView = new TipView(getActivity());

		layoutManager = new LinearLayoutManager(getActivity());
		recyclerView.setLayoutManager(layoutManager);
		recyclerView.setItemAnimator(null);
		projectAdapter = new ProjectListAdapter(new ArrayList<ProjectEvent.ProjectInfo>());
		recyclerView.setAdapter(projectAdapter);

		addDefaultGroup();
		if (selectType == 3) {
			addBudgetGroups();
		}

		handler = new Handler(new DownloadMessageCallback());
	}

	private void initViews() {
		refreshLayout.setMaterialRefreshListener(new MaterialRefreshListener() {
			@Override
			public void onRefresh(MaterialRefreshLayout materialRefreshLayout) {
				// loadMode must be set before loadProjects, because onEventMainThread reads it
				// when the result arrives. A null cursor asks for the first page.
				loadMode = LoadMode.REFRESH;
				loadProjects(null);
			}
		});
		// Row type 1 is a real project. Type 3 is the retry row added after a failed refresh, and
		// tapping it refreshes again. Type 2 is the placeholder row and does nothing. In relate
		// mode a project tap returns early, so logAction is skipped.
		projectAdapter.setOnItemClickListener(new OnItemClickListener() {
			@Override public void onItemClick(BaseQuickAdapter adapter, View view, final int position) {
				final ProjectEvent.ProjectInfo info = (ProjectEvent.ProjectInfo) adapter.getItem(position);
				switch (info.type) {
					case 1:
						if (isRelate) {
							dispatchProjectAction(info.info);
							return;
						} else {
							openProject(info.info);
							// The row is stored in the database at once, while the in-memory
							// header list is updated 500 ms later on the main handler.
							saveRecentProject(info.info);
							AppContext.getMainHandler().postDelayed(new Runnable() {
                                @Override
								public void run() {
                                    addRecentProject(info.info);
								}
							}, 500);
						}
						break;
					case 3:
						refreshLayout.autoRefresh();
						break;
					default:
						break;
				}

				logAction(ChatConstants.ApproveAction.LOOK_PROJ.getValue());
			}
		});
		projectAdapter.setAutoLoadMoreSize(4);
		projectAdapter.setOnLoadMoreListener(new BaseQuickAdapter.RequestLoadMoreListener() {
			@Override public void onLoadMoreRequested() {
				loadMode = LoadMode.LOAD;
				// The last row's updateTime is the paging cursor. loadProjects also sends
				// countSameUpdateTime, the number of trailing rows that share this time.
				loadProjects(projectAdapter.getData().get(projectAdapter.getData().size() - 1).info.updateTime);
			}
		});

		offlineText.setOnClickListener(new View.OnClickListener() {
			@Override public void onClick(View v) {
				// Opens the offline model list for the current org's id.
				OfflineBIMActivity.enter(requireActivity(), SessionCache.getInstance2().getCurrentOrg().getId());
			}
		});
	}

	/**
	 * Queries at most three rows for the enterprise and the current org's target id, newest
	 * LastOpenTime first. When the org is a project, rows are also narrowed to its section. An
	 * exception is logged and leaves list null. A null or empty result leaves recentProjects with
	 * its previous contents, because the list is only cleared when rows were found.
	 */
	private void loadRecentProjects() {
		List<RecentlyOpenedProject> list = null;
		try {
			RecentlyOpenedProjectDao dao = BVPhoneDBHelper.getInstance().getRecentlyOpenedProjectDao();
			Integer enterpriseId = UserSession.getInstance().getEnterpriseId();

            OrgInfo orgInfo = SessionCache.getInstance2().getCurrentOrg();
            String deptId = orgInfo.getTargetId();
            QueryBuilder<RecentlyOpenedProject> queryBuilder = dao.queryBuilder()
                    .where(RecentlyOpenedProjectDao.Properties.EnterpriseId.eq(enterpriseId))
                    .where(RecentlyOpenedProjectDao.Properties.DeptId.eq(deptId));
            if (orgInfo.isProject()) {
                queryBuilder.where(RecentlyOpenedProjectDao.Properties.SectionId.eq(orgInfo.getId()));
            }

			list = queryBuilder
                    .orderDesc(RecentlyOpenedProjectDao.Properties.LastOpenTime).limit(3).list();
		} catch (Exception e) {
			Logger.error("zt", Logger.stackTraceToString(e));
		}

		if (list != null && !list.isEmpty()) {
			recentProjects.clear();
			for (RecentlyOpenedProject rp: list) {
				RecentlyProjectBVMInfo entry = new RecentlyProjectBVMInfo();
				entry.ppid = rp.getProjId();
				entry.deptId = rp.getDeptId();
				entry.deptName = rp.getDeptName();
				entry.projName = rp.getProjName();

				entry.modelFileUUID = rp.getModelFileUUID();
				entry.projModle = rp.getProjMoldel();
				entry.projType = rp.getProjType();
				entry.subType = rp.getSubType();
				entry.productId = rp.getProductId();
				entry.status = PROJECT_STATUS.UNKNOWN_OR_UPDATE;
				entry.updateTime = rp.getUpdateTime();

				entry.bigPicFileInfo = new ProjectBVMFileInfo(rp.getOriginalFileUUID());
				entry.smallPicFileInfo = new ProjectBVMFileInfo(rp.getThumbnailFileUUID());

				entry.lastOpenTime = rp.getLastOpenTime();
				// 3 means the model file already exists locally, and 1 means it does not.
				entry.projectStatus = FileUtils.isFileExists(GraphFileHelper.getLbgFilePath(entry.modelFileUUID)) ? 3: 1;

				entry.buweiTreeFileUUID = rp.getBuweiFileUUID();
				entry.isExtractLocationTree = rp.getIsExtractLocationTree();

                entry.sectionId = rp.getSectionId();
                entry.sectionName = rp.getSectionName();

				// A null stored status is treated as 3. Any other value keeps the
				// UNKNOWN_OR_UPDATE set above.
				switch (rp.getStatus() == null ? 3: rp.getStatus()) {
					case 0:
						entry.status = PROJECT_STATUS.DELETED;
						break;
					case 1:
						entry.status = PROJECT_STATUS.NO_PERMISSION;
						break;
					case 3:
						entry.status = PROJECT_STATUS.UNKNOWN_OR_UPDATE;
						break;
					default:
						// do nothing
				}

				recentProjects.add(entry);
			}
		}
	}

	/**
	 * Inflated without a parent because projectAdapter adds it as a header later. The adapter is
	 * handed recentProjects itself, not a copy.
	 */
	private void initRecentHeader() {
		headerLayout = (LinearLayout) LayoutInflater.from(getActivity()).inflate(R.layout.header_recently_bim_list, null);
		recentRecyclerView = (RecyclerView) headerLayout.findViewById(R.id.rv_recently_bim_list);
		recentRecyclerView.setLayoutManager(new LinearLayoutManager(getActivity()));
		recentRecyclerView.setItemAnimator(null);

		loadRecentProjects();

		recentAdapter = new RecentlyProjectAdapter(R.layout.listitem_all_project, recentProjects);
		recentRecyclerView.setAdapter(recentAdapter);
		recentAdapter.setOnItemClickListener(new OnItemClickListener() {
			@Override public void onItemClick(BaseQuickAdapter adapter, View view, int position) {
				final RecentlyProjectBVMInfo info = (RecentlyProjectBVMInfo) adapter.getItem(position);
				// Deleted or forbidden projects open a dialog instead of the project. An openable
				// one has its time updated, and after 500 ms the list is reloaded from the
				// database so the header order follows the new time.
				switch (info.status) {
					case DELETED:
					case NO_PERMISSION:
						showOpenFailDialog(info);
						break;
					case UNKNOWN_OR_UPDATE:
						openRecentProject(info);
						updateLastOpenTime(info);
						AppContext.getMainHandler().postDelayed(new Runnable() {
							@Override public void run() {
								loadRecentProjects();
								recentAdapter.notifyDataSetChanged();
							}
						}, 500);
						break;
					default:// do nothing
				}

				logAction(ChatConstants.ApproveAction.LOOK_RECENTLY.getValue());
			}
		});
	}

	/**
	 * Opens the navigation screen with a converted ProjInfo. openRecentProject uses the same
	 * extras but converts from a recent entry.
	 */
	private void openProject(ProjectBVMInfo data) {
		Intent intent = new Intent(getActivity(), ProjNavigationActivity.class);
		intent.putExtra("com.luban.ProjNavigationActivity.title", ProjectHelper.projectTitleWithSuffix(data.projName, data.projModle));
		intent.putExtra("ProjNavigationActivity.projInfo", ProjectHelper.toProjInfoFromBvm(data));
		startActivity(intent);
	}

	private void openRecentProject(RecentlyProjectBVMInfo data) {
		Intent intent = new Intent(getActivity(), ProjNavigationActivity.class);
		intent.putExtra("com.luban.ProjNavigationActivity.title", ProjectHelper.projectTitleWithSuffix(data.projName, data.projModle));
		intent.putExtra("ProjNavigationActivity.projInfo", ProjectHelper.toProjInfoFromRecent(data));
		startActivity(intent);
	}

	/**
	 * Uses the deptId argument when one was given, and the current org's target id otherwise. It
	 * also refreshes the orgInfo field that loadProjects reads.
	 */
	private void addDefaultGroup() {
		orgInfo = SessionCache.getInstance2().getCurrentOrg();
        DynamicGroupParam param = new DynamicGroupParam();
        param.type = 101;

        DynamicItemParam itemParam = new DynamicItemParam();
        itemParam.key = TextUtils.isEmpty(deptId) ? orgInfo.getTargetId(): deptId;
        itemParam.child = null;

        param.value = itemParam;
        groupParams.add(param);
    }

	/**
	 * Adds three type-102 groups with fixed keys, one per budget kind. They are used only when
	 * selectType is 3.
	 */
	private void addBudgetGroups() {
		DynamicGroupParam param = new DynamicGroupParam();
		DynamicItemParam itemPatam = new DynamicItemParam();
		param.type = 102;
		itemPatam.key = "土建预算";
		itemPatam.child = null;

		param.value = itemPatam;
		groupParams.add(param);

		param = new DynamicGroupParam();
		itemPatam = new DynamicItemParam();
		param.type = 102;
		itemPatam.key = "钢筋预算";
		itemPatam.child = null;

		param.value = itemPatam;
		groupParams.add(param);

		param = new DynamicGroupParam();
		itemPatam = new DynamicItemParam();
		param.type = 102;
		itemPatam.key = "Revit";
		itemPatam.child = null;

		param.value = itemPatam;
		groupParams.add(param);
	}

	/**
	 * Counts the trailing rows whose updateTime equals the last row's, the last row included. For
	 * example, times [A,B,C,C,C] give: i=5 checks index 3, so result is 2; i=4 checks index 2, so
	 * 3; i=3 finds B at index 1 and stops, returning 3. An empty or missing list returns 0.
	 */
	private int countSameUpdateTime() {
		if (projectAdapter != null && projectAdapter.getData() != null && !projectAdapter.getData().isEmpty()) {
			String value = projectAdapter.getData().get(projectAdapter.getData().size() - 1).info.updateTime;
			int result = 1;
			for (int i = projectAdapter.getData().size(); i > 0; i--) {
				if (i - 2 >= 0 && projectAdapter.getData().get(i - 2).info.updateTime.equals(value)) {
					result++;
				} else {
					break;
				}
			}

			return result;
		}

		return 0;
	}

	/**
	 * The time has one-second resolution with a fixed locale. updateLastOpenTime compares these
	 * strings, so two opens within the same second count as one.
	 */
	private String currentTimeString() {
		SimpleDateFormat sdf = new SimpleDateFormat("yyyy/MM/dd HH:mm:ss", Locale.CHINA);
		return sdf.format(new Date());
	}

	/**
	 * Pressing OK removes the entry from the database and the header. Dismissing by touching
	 * outside leaves the entry in place.
	 */
	public void showOpenFailDialog(final RecentlyProjectBVMInfo info) {
		String errString = "";
		switch (info.status) {
			case DELETED:
				errString = "该工程已被企业管理员删除";
				break;
			case NO_PERMISSION:
				errString = "无当前工程使用权限\n详情请咨询企业管理员";
				break;
			default:
				// do nothing
		}
		new AlertDialog.Builder(getActivity()).setTitle("打开失败")
				.setMessage(errString)
				.setPositiveButton("确定", new DialogInterface.OnClickListener() {
					@Override public void onClick(DialogInterface dialog, int which) {
						dialog.dismiss();
						deleteRecentProject(info.ppid);
					}
				}).show().setCanceledOnTouchOutside(true);
	}

	/**
	 * Returns the first position whose ppid equals the given one, or -1 when there is none.
	 */
	private int findProjectIndex(Long ppid) {
		int index = -1;
		for (int i = 0; i < recentProjects.size(); i++) {
			if (recentProjects.get(i).ppid.equals(ppid)) {
				index = i;
				break;
			}
		}

		return index;
	}

	/**
	 * Moves a project to the front of the header. An entry already present is taken out of its old
	 * position, and otherwise the oldest is dropped once three are held. For example, opening D
	 * with [A,B,C] gives [D,A,B], and opening B gives [B,A,C].
	 */
	private void addRecentProject(ProjectBVMInfo data) {
		int index = findProjectIndex(data.ppid);
		if (index == -1) {
			if (recentProjects.size() >= 3) {
				recentProjects.remove(recentProjects.size() - 1);
			}
		} else {
			recentProjects.remove(index);
		}

		RecentlyProjectBVMInfo info = new RecentlyProjectBVMInfo();
		info.ppid = data.ppid;
		info.deptId = data.deptId;
		info.deptName = data.deptName;
		info.projName = data.projName;
		if (data.modelInfo != null) {
            info.modelFileUUID = data.modelInfo.fileUUID;
        }

		info.projModle = data.projModle;
		info.projType = data.projType;
		info.subType = data.subType;
		info.productId = data.productId;
		info.status = PROJECT_STATUS.UNKNOWN_OR_UPDATE;
		info.updateTime = data.updateTime;
		if (data.picFileInfo != null && data.picFileInfo.bigPicFileInfo != null) {
            info.bigPicFileInfo = data.picFileInfo.bigPicFileInfo;
        }

		if (data.picFileInfo != null && data.picFileInfo.smallPicFileInfo != null) {
            info.smallPicFileInfo = data.picFileInfo.smallPicFileInfo;
        }
		info.lastOpenTime = currentTimeString();
		info.projectStatus = FileUtils.isFileExists(GraphFileHelper.getLbgFilePath(info.modelFileUUID)) ? 3: 1;
		// The entry is inserted before its remaining fields are filled. It is the same object, so
		// the later assignments still show after the notify call.
		recentProjects.add(0, info);

		if (data.treeFileInfo != null) {
            info.buweiTreeFileUUID = data.treeFileInfo.fileUUID;
        }
		info.isExtractLocationTree = data.isExtractLocationTree;

		PathInfo section = data.getSection();
		if (section != null) {
		    info.sectionId = section.nodeId;
		    info.sectionName = section.nodeName;
        }

		// The header is attached again only when it is missing and no filter result is showing.
		if (projectAdapter.getHeaderLayoutCount() == 0 && !filtered) {
			projectAdapter.addHeaderView(headerLayout);
		}
		recentAdapter.notifyDataSetChanged();
	}

	/**
	 * relateType 1 routes by selectType. Values 4 to 13 open routed screens, and 6 to 13 first
	 * store the project in BimCache. Values 1 to 3 start activities with a ProjInfo, and any other
	 * value does nothing. relateType 2 opens the graph in component-select mode, 3 opens a
	 * component-type choice, and 6 opens the group choice.
	 */
	private void dispatchProjectAction(ProjectBVMInfo data) {

		switch (relateType) {
			case 1:
                switch (selectType) {
					case 4:
						Router.getInstance().build("/Boss/UploadProgressPhotoActivity")
								.withString("projName", data.projName)
								.withLong("ppid", data.ppid)
								.withFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP)
								.navigation(getActivity());
						return;
					case 5:
						Router.getInstance().build("/Boss/EditProgressPhotoActivity")
								.withString("projName", data.projName)
								.withLong("ppid", data.ppid)
								.withFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP)
								.navigation(getActivity());
						return;
					case 6:
						bindProjectToCollaboration(data);
						openArouterPath("/Process/AddProcessActivity");
						return;
					case 7:
						bindProjectToCollaboration(data);
						Router.getInstance().build("/Process/ProcessDetailActivity")
								.withInt("relateType", 1)
								.withFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP)
								.addFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP)
								.navigation(getActivity());
						return;
					case 8:
						bindProjectToCollaboration(data);
						Router.getInstance().build("/LDN/LBWebDevActivity")
								.withInt("relateType", 1)
								.withFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP)
								.addFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP)
								.navigation(getActivity());
						return;
					case 9:
						bindProjectToCollaboration(data);
						openArouterPath("/Security/OnlineAddSecurityInspectActivity");
						return;
					case 10:
						bindProjectToCollaboration(data);
						openArouterPath("/Security/SecurityInspectDetailActivity");
						return;
					case 11:
						bindProjectToCollaboration(data);
						openArouterPath("/Security/AddReformProcessActivity");
						return;
					case 12:
						bindProjectToCollaboration(data);
						openArouterPath("/Security/ReformFormDetailActivity");
						return;
					case 13:
						bindProjectToCollaboration(data);
						openArouterPath("/Security/AddSecurityGradeActivity");
						return;
					default:
						break;
				}

				Intent executeIntent;
				switch (selectType) {
					case 1:
						executeIntent = new Intent(getActivity(), CreateCooperationActivity.class);
						break;
					case 2:
						executeIntent = new Intent(getActivity(), UpLoadDocActivity.class);
						break;
					case 3:
						executeIntent = new Intent(getActivity(), AddConsumptionActivity.class);
						// For selectType 3, a project with an extracted location tree is refused
						// with a toast before anything starts.
						if (ProjectHelper.isBvmLocationTreeExtracted(data)) {
							showToast("暂不支持revit基建部位树工程");
							return;
						}
						break;
					default:
						return;
				}
				executeIntent.putExtra("type_key_on_new_intent", 1);
				executeIntent.putExtra("type_key", 1);
				ProjInfo projInfo = new ProjInfo();
				projInfo.deptId = data.deptId;
				projInfo.ppid = data.ppid.intValue();
				projInfo.projType = data.projType;
				projInfo.projName = data.projName;
				projInfo.deptName = data.deptName;
				projInfo.subType = data.subType;
                projInfo.modelFileUuid = data.modelInfo.fileUUID;
				executeIntent.putExtra("proj", projInfo);
				executeIntent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
				startActivity(executeIntent);
				return;
			case 2:
				Intent graph_intent = new Intent(getActivity(), SGDGraphActivity.class);
				graph_intent.putExtra("select_comp", true);
				graph_intent.putExtra("com.luban.ProjNavigationActivity.projname", data.projName);
				graph_intent.putExtra("com.luban.ProjNavigationActivity.id", data.ppid);
				graph_intent.putExtra("com.luban.ProjNavigationActivity.type", data.projType);

                graph_intent.putExtra("com.luban.ProjNavigationActivity.subtype", data.subType);

                // A missing model is sent as an empty uuid.
                graph_intent.putExtra("com.luban.ProjNavigationActivity..modelfileuuid", data.modelInfo == null ? "": data.modelInfo.fileUUID);
				graph_intent.putExtra("hey_deptid", data.deptId);
				graph_intent.putExtra("proj_deptname", data.deptName);
				if (data.treeFileInfo != null && !TextUtils.isEmpty(data.treeFileInfo.fileUUID)) {
				    graph_intent.putExtra("com.luban.ProjNavigationActivity.buweiTreeFileuuid", data.treeFileInfo.fileUUID);
                }
				graph_intent.putExtra("com.luban.ProjNavigationActivity.isExtractLocationTree", data.isExtractLocationTree);
				graph_intent.putExtra("select_type", selectType);
				graph_intent.putExtra("proj_ducid", data.productId);
				SGDGraphActivity.launchGraphActivity((MyLubanBaseActivity) getActivity(), data.ppid.intValue(), graph_intent);
				return;
			case 3:
				ProjInfo info = ProjectHelper.toProjInfoFromBvm(data);
				// Projects with an extracted location tree use the location-based type picker, and
				// all others use the plain one.
				if (ProjectHelper.isBvmLocationTreeExtracted(data)) {
				    ChooseBuweiCompTypeActivity.startWithProject(requireActivity(), info, selectType);
				} else {
                    ChooseCompTypeActivity.start((LbBaseActivity) getActivity(), info, selectType);
				}
				return;
            case 6:
                ChooseCompGroupActivity.enterWithPpid(requireActivity(), data.ppid.intValue());
                return;
			default:
				// do nothing
		}
	}

	/**
	 * Replaces the contents of the shared BimCache list, leaving exactly one binding for the
	 * chosen project.
	 */
	private void bindProjectToCollaboration(ProjectBVMInfo data) {
		ArrayList<BimBind> bimBinds = new ArrayList<>();
		BimBind bimBind = new BimBind();
		bimBind.ppid = data.ppid.intValue();
		bimBind.projType = data.projType;
		bimBind.projName = data.projName;
		bimBinds.add(bimBind);
		BimCache.INSTANCE.bimBinds.clear();
		BimCache.INSTANCE.bimBinds.addAll(bimBinds);
	}

	/**
	 * Every screen opened here gets relateType 1 and CLEAR_TOP.
	 */
	private void openArouterPath(String url) {
		Router.getInstance().build(url)
				.withInt("relateType", 1)
				.withFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP)
				.navigation(getActivity());
	}

	/**
	 * Package types are sent only in relate mode with selectType 13 and when the security service
	 * is available. In every other case null is sent.
	 */
	private List<Integer> getPackageTypes() {
		if (isRelate && selectType == 13) {
			ISecurityService service = ServiceLocator.getSecurityService();
			if (service != null) {
				return service.getProjectPackageParam();
			}
		}

		return null;
	}

	/**
	 * insertOrReplace works on the project-id key that deleteRecentProject and updateLastOpenTime
	 * also use, so reopening a project overwrites its row. Missing image, model or tree ids are
	 * stored as empty strings. Status 3 marks the row as openable. Errors are logged and
	 * swallowed.
	 */
	private void saveRecentProject(final ProjectBVMInfo info) {
		try {
			RecentlyOpenedProject po = new RecentlyOpenedProject();
			po.setProjId(info.ppid);
			po.setDeptId(info.deptId);
			po.setEnterpriseId(UserSession.getInstance().getEnterpriseId());
			po.setProjName(info.projName);
			po.setUpdateTime(info.updateTime);
			po.setProjMoldel(info.projModle);
			po.setProjType(info.projType);
			po.setSubType(info.subType);
			po.setOriginalFileUUID(info.picFileInfo == null ? "": info.picFileInfo.bigPicFileInfo == null ? "": info.picFileInfo.bigPicFileInfo.fileUUID);
			po.setThumbnailFileUUID(info.picFileInfo == null ? "": info.picFileInfo.smallPicFileInfo == null ? "": info.picFileInfo.smallPicFileInfo.fileUUID);
			po.setLastOpenTime(currentTimeString());
			po.setModelFileUUID(info.modelInfo == null? "": info.modelInfo.fileUUID);
			po.setDeptName(info.deptName);
			po.setProductId(info.productId);
			po.setStatus(3);
			po.setBuweiFileUUID(info.treeFileInfo == null? "": info.treeFileInfo.fileUUID);
			po.setIsExtractLocationTree(info.isExtractLocationTree);

            PathInfo section = info.getSection();
            if (section != null) {
                po.setSectionId(section.nodeId);
                po.setSectionName(section.nodeName);
            }

			RecentlyOpenedProjectDao dao = BVPhoneDBHelper.getInstance().getRecentlyOpenedProjectDao();
			dao.insertOrReplace(po);
		} catch (Exception e) {
			Logger.error("zt", Logger.stackTraceToString(e));
		}
	}

	/**
	 * The database delete may fail silently, but the header entry is still removed. When the
	 * header empties, it is detached.
	 */
	private void deleteRecentProject(Long projectID) {
		try {
			RecentlyOpenedProjectDao dao = BVPhoneDBHelper.getInstance().getRecentlyOpenedProjectDao();
			dao.deleteByKey(projectID);
		} catch (Exception e) {
			Logger.error("zt", Logger.stackTraceToString(e));
		}

		int index = findProjectIndex(projectID);
		if (index != -1) {
			recentAdapter.notifyItemRemoved(index);
			recentProjects.remove(index);
			if (recentAdapter.getData().isEmpty()) {
				recentProjects.clear();
				projectAdapter.removeHeaderView(headerLayout);
			}

			// A lone row with null info is the placeholder that only makes sense while recent
			// entries exist. It is replaced by the empty-result message.
			if (projectAdapter.getData().size() == 1 && projectAdapter.getData().get(0).info == null) {
				projectAdapter.setNewData(null);
				projectAdapter.setErrorMsg(getActivity(), R.drawable.hint_content_empty, "没有搜索到相应工程", null);
			}
		}
	}

	/**
	 * Nothing happens when the time string has not changed. The database row is updated only if it
	 * exists.
	 */
	private void updateLastOpenTime(RecentlyProjectBVMInfo info) {
		String lastOpenTime = currentTimeString();
		if (info.lastOpenTime.equals(lastOpenTime)) {
			return;
		}

		info.lastOpenTime = lastOpenTime;
		try {
			RecentlyOpenedProjectDao dao = BVPhoneDBHelper.getInstance().getRecentlyOpenedProjectDao();
			RecentlyOpenedProject po = dao.load(info.ppid);
			if (po != null) {
				po.setLastOpenTime(info.lastOpenTime);
				dao.update(po);
			}
		} catch (Exception e) {
			Logger.error("zt", Logger.stackTraceToString(e));
		}
	}

	/**
	 * Null input is ignored. The groups are rebuilt as the department group followed by the
	 * caller's groups, and the budget groups are not added here. The list is scrolled to the top
	 * and refreshed.
	 */
	public void applyFilter(Common.FilterParam param, boolean filtered) {
		if (param == null) {
			return;
		}

		if (param.groupParamList == null) {
			return;
		}

		this.searchKey = param.searchKey;
		this.filtered = filtered;
		groupParams.clear();
		addDefaultGroup();
		groupParams.addAll(param.groupParamList);

		layoutManager.scrollToPosition(0);
		refreshLayout.autoRefresh();

		// Outside relate mode, a filtered search hides the recent header and arms the count tip.
		// Clearing the search restores the header when recent entries exist.
		if (isRelate) {
		} else {
			if (filtered) {
				// 说明是搜索结果
				showResultTip = true;
				projectAdapter.removeHeaderView(headerLayout);
			} else {
				// 清空搜索
				if (projectAdapter.getHeaderLayoutCount() == 0 && !recentProjects.isEmpty()) {
					projectAdapter.addHeaderView(headerLayout);
				}
			}
		}
	}

	/**
	 * Restores the starting group set, including the budget groups for selectType 3, and empties
	 * the list before refreshing.
	 */
	public void clearFilter() {
		this.searchKey = "";
		this.groupParams.clear();
		addDefaultGroup();
		if (selectType == 3) {
			addBudgetGroups();
		}
		projectAdapter.setNewData(null);
		projectAdapter.clearErrorMsg();
		refreshLayout.autoRefresh();

		offlineText.setVisibility(View.GONE);

		// recentProjects is cleared first, so if the reload fails or finds nothing the header is
		// detached below.
		recentProjects.clear();
		if (!isRelate) {
			loadRecentProjects();
		}
		if (recentProjects.isEmpty()) {
			if (projectAdapter.getHeaderLayoutCount() != 0) {
				projectAdapter.removeHeaderView(headerLayout);
			}
		} else {
			if (projectAdapter.getHeaderLayoutCount() == 0) {
				projectAdapter.addHeaderView(headerLayout);
			}
			recentAdapter.notifyDataSetChanged();
		}

		checkProjectUpdates();
	}

	/**
	 * Requests a page of 12 rows. A null cursor means the first page with modifyTimeCount 0. For
	 * example, loading more after rows whose last two share time T sends cursor T with count 2.
	 */
	private void loadProjects(String beginUpdateTime) {
		ProjectSearchBVMParam param = new ProjectSearchBVMParam();
		param.searchKey = searchKey;
		param.groups = groupParams;
		param.beginUpdateTime = beginUpdateTime;
		param.count = 12;
		param.modifyTimeCount = beginUpdateTime == null ? 0: countSameUpdateTime();
		param.packageTypes = getPackageTypes();
		// In relate mode the query is narrowed to the section, as node type 3, only when a
		// sectionId was given. Otherwise it uses the current org's id and level.
		if (isRelate) {
			if (!TextUtils.isEmpty(sectionId)) {
				param.nodeId = sectionId;
				param.nodeType = 3;
			}
		} else {
			param.nodeId = orgInfo.getId();
			param.nodeType = orgInfo.getLevel();
		}

		startJob(new GetProjectJob(param));
	}

	/**
	 * Each project is marked with projectStatus 3 when its model file exists locally, 1 when it
	 * does not, and 0 when it has no model.
	 */
	public void onEventMainThread(LibBimCommonEvent.ProjectSearchBVMResult result) {
		if (refreshLayout.isRefreshing()) {
			refreshLayout.finishRefresh();
		}

		if (result.isSucc && result.projectResult != null) {
			offlineText.setVisibility(View.GONE);

			for (ProjectBVMInfo info: result.projectResult.infos) {
				if (info.modelInfo != null) {
					info.projectStatus = FileUtils.isFileExists(GraphFileHelper.getLbgFilePath(info.modelInfo.fileUUID)) ? 3: 1;
				} else {
					info.projectStatus = 0;
				}
			}

			if (loadMode == LoadMode.REFRESH) {
				// The count tip is shown once per filtered search and removed two seconds later.
				if (showResultTip) {
					showResultTip = false;
					tipView.setText("共找到" + result.projectResult.count + "条结果");

					projectAdapter.addHeaderView(tipView);

					AppContext.getMainHandler().postDelayed(new Runnable() {
                        @Override
						public void run() {
                            projectAdapter.removeHeaderView(tipView);
                        }
                    }, 2000);
				}
				projectAdapter.setKeyword(searchKey);
				// An empty result shows the empty message when there are no recent entries or a
				// filter is active. Otherwise a type-2 placeholder row keeps the list non-empty
				// beneath the header.
				if (result.projectResult.infos.isEmpty()) {
					if (recentProjects.isEmpty() || filtered) {
						projectAdapter.setNewData(null);
						projectAdapter.setErrorMsg(getActivity(), R.drawable.hint_content_empty, "没有搜索到相应工程", null);
					} else {
						ArrayList<ProjectEvent.ProjectInfo> retList = new ArrayList<>();
						retList.add(new ProjectEvent.ProjectInfo(2, null));
						projectAdapter.setNewData(retList);
					}
				} else {
					ArrayList<ProjectEvent.ProjectInfo> retList = new ArrayList<>();
					for (ProjectBVMInfo info: result.projectResult.infos) {
						retList.add(new ProjectEvent.ProjectInfo(1, info));
					}
					projectAdapter.setNewData(retList);
				}

				// Fewer than 12 rows means the last page was reached, so load-more stops.
				if (result.projectResult.infos.size() < 12) {
					projectAdapter.loadMoreEnd();
				}
			} else if (loadMode == LoadMode.LOAD) {
				projectAdapter.loadMoreComplete();
				ArrayList<ProjectEvent.ProjectInfo> retList = new ArrayList<>();
				for (ProjectBVMInfo info: result.projectResult.infos) {
					retList.add(new ProjectEvent.ProjectInfo(1, info));
				}
				projectAdapter.addData(retList);

				if (result.projectResult.infos.size() < 12) {
					projectAdapter.loadMoreEnd();
				}
			}
		} else {
			// The offline link is shown only outside relate mode and when getNetworkType reports
			// -1.
			if (!isRelate && NetworkUtil2.getNetworkType(requireActivity()) == -1) {
				offlineText.setVisibility(View.VISIBLE);
			} else {
				offlineText.setVisibility(View.GONE);
			}

			// Errors already handled elsewhere are not shown again.
			if (!result.isExceptionHandled) {
				if (loadMode == LoadMode.REFRESH) {
					// With no recent entries, an empty list gets an error view with retry, and a
					// filled list gets a toast.
					if (recentProjects.isEmpty()) {
						if (projectAdapter.getData().isEmpty()) {
							projectAdapter.setErrorMsg(getActivity(), R.drawable.hint_net_error, result.getErrMsg(), new BaseQuickAdapter.OnNetRetryListener() {
								@Override public void onNetRetry() {
									refreshLayout.autoRefresh();
								}
							});
						} else {
							Toast.makeText(getActivity(), result.errMsg, Toast.LENGTH_SHORT).show();
						}
					} else {
						// With recent entries, an empty list gets a type-3 retry row, and tapping
						// it refreshes again. A filled list shows the toast only when its first
						// row is a real project, not a placeholder.
						if (projectAdapter.getData().isEmpty()) {
							ArrayList<ProjectEvent.ProjectInfo> retList = new ArrayList<>();
							retList.add(new ProjectEvent.ProjectInfo(3, null));
							projectAdapter.setNewData(retList);
							projectAdapter.loadMoreEnd();
						} else {
							if (projectAdapter.getData().get(0).info != null) {
								Toast.makeText(getActivity(), result.errMsg, Toast.LENGTH_SHORT).show();
							}
						}
					}
				} else if (loadMode == LoadMode.LOAD) {
					projectAdapter.loadMoreFail();
					Toast.makeText(getActivity(), result.errMsg, Toast.LENGTH_SHORT).show();
				}
			}
		}
	}

	/**
	 * Sends the recent projects' ids as ints. No job starts when the header is empty.
	 */
	private void checkProjectUpdates() {
		List<Integer> ppids = new ArrayList<>();
		for (RecentlyProjectBVMInfo info: recentProjects) {
			ppids.add(Integer.parseInt("" + info.ppid));
		}

		if (!ppids.isEmpty()) {
			ProjectEvent.CheckProjectUpdateArg arg = new ProjectEvent.CheckProjectUpdateArg();
			arg.ppids = ppids;
			startJob(new CheckProjectUpdateJob(arg));
		}
	}

	/**
	 * Projects that are not in the header are skipped. Status codes map the same way as in
	 * loadRecentProjects, and each update is also saved through BVPhoneTool.
	 */
	public void onEventMainThread(ProjectEvent.CheckProjectUpdateRes result) {
		if (result.isSucc) {
			for (ProjectUpdateInfo info: result.projectInfos) {
				int index = findProjectIndex(info.ppid.longValue());
				int status = info.ppStatus;
				if (index == -1) {
					continue;
				}
				RecentlyProjectBVMInfo project = recentProjects.get(index);
				switch (status) {
					case 0:
						project.status = PROJECT_STATUS.DELETED;
						break;
					case 1:
						project.status = PROJECT_STATUS.NO_PERMISSION;
						break;
					case 3:
						project.status = PROJECT_STATUS.UNKNOWN_OR_UPDATE;
						break;
					default:
						// do nothing
				}

				BVPhoneTool.updateProjectInfo(info);

				project.subType = info.subtype;
				if (info.modelInfo != null) {
					project.modelFileUUID = info.modelInfo.fileUUID;
				}
				if (info.picFileInfo != null) {
					project.bigPicFileInfo = info.picFileInfo.bigPicFileInfo;
					project.smallPicFileInfo = info.picFileInfo.smallPicFileInfo;
				}
				if (info.treeFileInfo != null) {
					project.buweiTreeFileUUID = info.treeFileInfo.fileUUID;
				}
				project.isExtractLocationTree = info.isExtractLocationTree;
			}
			recentAdapter.notifyDataSetChanged();
		}
	}

	@Override public void onApplyDownloadSuccess(String jobTag, FileMetaInfo fileMetaInfo) {}

	/**
	 * what 1 carries the percent in arg1.
	 */
	@Override public void onProgress(String jobTag, int percent) {
		Message msg = new Message();
		msg.what = 1;
		msg.obj = jobTag;
		msg.arg1 = percent;
		handler.sendMessage(msg);
	}

	/**
	 * what 2 marks success with arg1 set to 100.
	 */
	@Override public void onSuccess(String jobTag, FileInfo fileInfo) {
		Message msg = new Message();
		msg.what = 2;
		msg.obj = jobTag;
		msg.arg1 = 100;
		handler.sendMessage(msg);
	}

	/**
	 * what 3 marks failure with arg1 set to 0.
	 */
	@Override public void onFailed(String jobTag, String error) {
		Message msg = new Message();
		msg.what = 3;
		msg.obj = jobTag;
		msg.arg1 = 0;
		handler.sendMessage(msg);
	}

	@Override public void onCancel(String jobTag) {}

	/**
	 * Builds a join point from the static part below, with the action string as its argument, and
	 * passes it to UserLog.
	 */
	private void logAction(String action) {
		JoinPoint point = Factory.makeJP(this.joinPoint, this, this, action);
        UserLog.getInstance().collectLog(point, action);
    }

	/**
	 * Built once in the static block from a fixed collectLog signature and shared by every
	 * logAction call.
	 */
	private static final JoinPoint.StaticPart joinPoint;
	static {
	    Factory factory = new Factory("BIMListFragment.java", BIMListFragment.class);
		joinPoint = factory.makeSJP("method-execution", factory.makeMethodSig("2", "collectLog", "com.selroria.bimview4phone.ui.fragment.BIMListFragment", "java.lang.String", "lookRecently", "", "void"), 992);
	}

}
