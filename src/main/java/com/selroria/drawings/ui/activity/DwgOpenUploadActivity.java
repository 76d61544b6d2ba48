/*
 * Opens a drawing for editing, lets the user pin cooperation and process markers on it, and saves
 * edits by one of two background jobs. EditDwgCoPosLocationJob stores the positions of cooperation
 * markers, and UploadDwgFileJob uploads the drawing file itself. The markerEdited and pointEdited
 * flags decide which job runs, for both the top bar save button and the exit dialog. Job results
 * come back through EventBus to the onEventMainThread handlers. These handlers clear the surface's
 * modify record, hide the save button, and finish the activity when finishAfterSave was set.
 * Result codes 101, 102 and 104 from child screens add, refresh or remove markers.
 */
package com.selroria.drawings.ui.activity;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;

import androidx.localbroadcastmanager.content.LocalBroadcastManager;
import app.permission.AppConfig;
import app.drawing2.DrawingTool;

import com.selroria.drawings.R;
import com.selroria.drawings.common.DrawingDefine;
import com.selroria.drawings.job.EditDwgCoPosLocationJob;
import com.selroria.drawings.job.UploadDwgFileJob;
import com.selroria.drawings.jobparam.DwgRelevanceCoEvent;
import com.selroria.drawings.jobparam.UploadDwgFileEvent;
import com.selroria.lbcommon.ui.view.TopBar;
import com.selroria.libmodulebridge.events.DrawingEvent;
import com.selroria.mylubancommon.commondata.DwgFile;
import com.selroria.mylubancommon.events.GetCooperationIdentifyEvent;
import com.selroria.mylubancommon.jobs.GetCooperationIdentifyJob;
import com.selroria.mylubancommon.network.projdoc.download.ProjDocDownloadMgr;

import de.greenrobot.event.EventBus;

import java.util.ArrayList;
import java.util.Date;
import java.util.List;

/**
 * 打开并上传(编辑)图纸
 */
public class DwgOpenUploadActivity extends DwgOpenActivity {

    /**
     * The extras go under "key_dwgfile" and "enable_edit", so any reader of this intent must use
     * exactly these keys.
     */
    public static void launch(Activity activity, DwgFile dwgFile, boolean enableEdit) {
        Intent intent = new Intent(activity, DwgOpenUploadActivity.class);
        Bundle bundle = new Bundle();
        bundle.putSerializable("key_dwgfile", dwgFile);
        bundle.putBoolean("enable_edit", enableEdit);
        intent.putExtras(bundle);
        activity.startActivity(intent);
    }

	/**
	 * 添加加工流程
	 *
	 * @param serialNum 流程唯一标识
	 * @param name      流程名称
	 */
	private void addProcessMarker(final String serialNum, final String name) {
		// Without a clicked point there is no position for the marker, so nothing is recorded and
		// nothing is drawn.
		if (clickedDwgPoint == null) {
			return;
		}
		//添加流程对象
		final DwgRelevanceCoEvent.DwgProcessInfo processInfo = new DwgRelevanceCoEvent.DwgProcessInfo();
		processInfo.serialNum = serialNum;
		processInfo.formName = name;
		processInfo.xaxis = clickedDwgPoint.x;
		processInfo.yaxis = clickedDwgPoint.y;
		processInfo.zaxis = clickedDwgPoint.z;
		// The map is keyed by serialNum, so a repeated serial replaces its entry and the count
		// does not grow; the third distinct process gets formatMarkerText(3).
		processInfoMap.put(serialNum, processInfo);

		final DrawingDefine.MakerPushpin markerPushpin = new DrawingDefine.MakerPushpin();
		markerPushpin.unique = serialNum;
		markerPushpin.text = drawingSurfaceView.formatMarkerText(processInfoMap.size());
		markerPushpin.type = 2;
		markerPushpin.textRgb = new int[]{255, 255, 255};
		markerPushpin.makerRgb = new int[]{92, 88, 249};
		// Process markers are fixed in place (not movable, shape 1), while cooperation markers
		// below are movable with shape 0.
		markerPushpin.enableMoved = false;
		markerPushpin.shapeType = 1;
		drawingSurfaceView.insertTempMarker(clickedDwgPoint.x, clickedDwgPoint.y, clickedDwgPoint.z, true, false, true, markerPushpin);
	}

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Result 101 links a cooperation at the clicked point; coId and coMarkerId stay empty
        // strings when no data intent came back.
        if (resultCode == 101) {
            String coId = "", coMarkerId = "";
            if (data != null) {
				coId = data.getStringExtra("coId");
				coMarkerId = data.getStringExtra("coMarkerId");
			}

            final DwgRelevanceCoEvent.DwgCoInfo coInfo = new DwgRelevanceCoEvent.DwgCoInfo();
            coInfo.coid = coId;
            coInfo.xaxis = clickedDwgPoint.x;
            coInfo.yaxis = clickedDwgPoint.y;
            coInfo.zaxis = clickedDwgPoint.z;
            coInfoMap.put(coId, coInfo);

            final DrawingDefine.MakerPushpin markerPushpin = new DrawingDefine.MakerPushpin();
            markerPushpin.unique = coId;
            markerPushpin.text = drawingSurfaceView.formatMarkerText(coInfoMap.size());
            markerPushpin.type = 2;
            markerPushpin.textRgb = new int[]{255, 255, 255};

			// The identify table is fetched and its result used directly; on failure or an empty
			// table, the marker falls back to the same fixed colour used for process markers.
			GetCooperationIdentifyEvent event = GetCooperationIdentifyJob.fetchIdentifyMarkers(false);
			if (event.isSucc && event.identifyMap != null && !event.identifyMap.isEmpty()) {
				// With no coMarkerId or no matching entry, picMarker is null and parseHexColor
				// receives an empty string.
				GetCooperationIdentifyEvent.PicMarker picMarker = TextUtils.isEmpty(coMarkerId) ? null : event.identifyMap.get(Integer.parseInt(coMarkerId));
				markerPushpin.makerRgb = DrawingTool.parseHexColor(picMarker != null ? picMarker.color : "");
			} else {
				markerPushpin.makerRgb = new int[]{92, 88, 249};
			}

            markerPushpin.enableMoved = true;
            markerPushpin.shapeType = 0;
            drawingSurfaceView.insertTempMarker(clickedDwgPoint.x, clickedDwgPoint.y, clickedDwgPoint.z, true, false, true, markerPushpin);
            loadCoList(true, false, false);
        } else if (resultCode == 102) {
            if (data != null) {
                boolean coIsRefresh = data.getBooleanExtra("coIsRefresh", false);
                boolean coIsDeleted = data.getBooleanExtra("coIsDeleted", false);
                boolean coIsEdit = data.getBooleanExtra("coIsEdit", false);
                if (coIsRefresh || coIsEdit)
					loadCoList(true, false, coIsEdit);
                // On deletion the selected marker is removed, and the list is reloaded only if an
                // edit popup was open.
                if (coIsDeleted) {
                    drawingSurfaceView.deleteCurSelectMarker(true);
                    if (coMarkerEditView != null) {
                        coMarkerEditView.hide();
                        coMarkerEditView = null;
                        loadCoList(false, false, false);
                    }
                }
            }
        } else if (resultCode == 104) {
			if (data != null) {
				boolean isDeleted = data.getBooleanExtra("processIsDeleted", false);
				if (isDeleted) {
					drawingSurfaceView.deleteCurSelectMarker(true);
					if (coMarkerEditView != null) {
						coMarkerEditView.hide();
						coMarkerEditView = null;
					}
				}
			}
		}
    }

	@Override
	protected void initView() {
		super.initView();

		// The last open time is recorded only for a normal open, not when the screen was reached
		// from either back-check flow.
		if (!(fromCoBackcheck || fromProcessBackcheck))
			ProjDocDownloadMgr.Instance().updateLastOpenTime(new Date().getTime(), dwgFile.docId);

		topBar.setOnThirdBtnClickListener(new TopBar.ThirdBtnClickListener() {
			@Override
			public void onThirdBtnClick() {
				// When both kinds of edit exist, positions are saved silently (isHint false) and
				// the file is uploaded too; with only marker edits just the upload runs; with only
				// point edits a hinted location save runs. pendingCoSave lets the result handler
				// clear the modify record.
				if (drawingSurfaceView.isModify()) {
					if (markerEdited && pointEdited) {
						pendingCoSave = true;
						saveCoLocations(false);
						exitEditModes();
					} else if (markerEdited) {
						exitEditModes();
					} else if (pointEdited) {
						pendingCoSave = true;
						saveCoLocations(true);
					}
				} else {
					// Nothing was modified, so the button is simply hidden.
					topBar.setThirdBtnUI(-1);
				}
			}
		});
	}

	private void exitEditModes() {
		// Saving is refused while measuring; it returns before closing popups or uploading, so a
		// finishAfterSave set by the caller stays set.
		if (drawingSurfaceView.getMode() == DrawingDefine.Mode.LENGTH || drawingSurfaceView.getMode() == DrawingDefine.Mode.AREA) {
			showToast("请先退出测量模式，再保存图纸！");
			return;
		}

		// 移除所有弹框
		if (coMarkerEditView != null) {
			coMarkerEditView.hide();
			coMarkerEditView = null;
		}
		if (markerEditView != null) {
			markerEditView.hide();
			markerEditView = null;
		}
		editHintLayout.setVisibility(View.GONE);
		functionLayout.setVisibility(View.VISIBLE);

		// 上传图纸文件到服务器
		uploadDwgFile(true, 0);
	}

	/**
	 * Only markers whose unique key is in coInfoMap are sent, so process markers and null entries
	 * are skipped. With a null or empty marker list no job starts and no result event arrives.
	 * isHint picks busy indicator or silent start and is echoed back in the result.
	 */
	public void saveCoLocations(boolean isHint) {
		//获取新的位置
		ArrayList<DrawingDefine.MakerPushpin> markerAttrList = drawingSurfaceView.getAllMakerPushpinAttr();
		if (markerAttrList != null && !markerAttrList.isEmpty()) {
			DwgRelevanceCoEvent.EditDwgCoPosLocaParam param = new DwgRelevanceCoEvent.EditDwgCoPosLocaParam();

			List<DwgRelevanceCoEvent.CoLocationInfo> coLocInfoList = new ArrayList<DwgRelevanceCoEvent.CoLocationInfo>();
			for (DrawingDefine.MakerPushpin markerAttr : markerAttrList) {
				if (markerAttr == null || markerAttr.dwgPoint == null || !coInfoMap.containsKey(markerAttr.unique)) {
					continue;
				}
				DwgRelevanceCoEvent.CoLocationInfo coLocInfo = new DwgRelevanceCoEvent.CoLocationInfo(markerAttr.unique,
						markerAttr.dwgPoint.x,
						markerAttr.dwgPoint.y,
						markerAttr.dwgPoint.z);
				coLocInfoList.add(coLocInfo);
			}
			param.coLocationInfos = coLocInfoList;
			param.isHint = isHint;

			EditDwgCoPosLocationJob job = new EditDwgCoPosLocationJob(param);
			if (isHint) {
				startJobWithBusyIndicator(job, "正在保存图纸");
			} else {
				startJob(job);
			}
		}
	}

	// finish()是否要在保存成功之后再执行
	private boolean finishAfterSave;
	/**
	 * Set only by the top bar save; saves started from the exit dialog leave it false, so their
	 * location result does not clear the modify record.
	 */
	private boolean pendingCoSave;
    public void onEventMainThread(DwgRelevanceCoEvent.EditDwgCoPosLocaResult event) {
		dismissBusyIndicator();
        if (event.isSucc) {
			if (pendingCoSave) {
				pendingCoSave = false;
				drawingSurfaceView.clearModifyRecord();
			}
			pointEdited = false;
			topBar.setThirdBtnUI(-1);
			// Toast and finish happen only for hinted saves; in the silent path, finishing is left
			// to the upload result.
			if (event.isHint) {
				showToast("保存成功");
				if (finishAfterSave) {
					finish();
					finishAfterSave = false;
				}
			}
        } else {
			if (event.isHint) {
				showToast("保存失败");
			}
        }
    }

    private void uploadDwgFile(boolean shouldCheckUpdate, int uploadType) {
    	UploadDwgFileEvent.Param param = new UploadDwgFileEvent.Param();
    	param.dwgFile = dwgFile;
    	// The caller's shouldCheckUpdate is applied only when the file has a path, and without a
    	// path no job starts at all.
    	param.shouldCheckUpdate = true;
		param.surfaceView = drawingSurfaceView;
		param.uploadType = uploadType;

		if (dwgFile != null && !TextUtils.isEmpty(dwgFile.filePath)) {
			param.shouldCheckUpdate = shouldCheckUpdate;

			startJobWithBusyIndicator(new UploadDwgFileJob(param), "正在保存图纸", null);
		}
    }

    /**
     * On success the server's docId, uuid, md5 and path are copied into dwgFile, so later uploads
     * refer to the new version.
     */
    public void onEventMainThread(UploadDwgFileEvent event) {
        dismissBusyIndicator();
        if (event.isSucc) {
			markerEdited = false;
            showToast("上传成功");
            dwgFile.docId = event.docID;
            dwgFile.uuid = event.uuid;
            dwgFile.md5 = event.md5;
            dwgFile.filePath = event.filePath;
            topBar.setThirdBtnUI(-1);

			// Read in onDestroy to send the update broadcast.
			dwgUpdated = true;

			// 清空修改记录
			drawingSurfaceView.clearModifyRecord();

			AppConfig.getInstance().dwgFileUploaded = true;
			if (finishAfterSave) {
				finish();
				finishAfterSave = false;
			}
        } else {
            if (!TextUtils.isEmpty(event.errMsg)) showToast(event.errMsg);
			// The button stays visible when local changes remain unsaved.
			if (!event.localHasModify) {
				topBar.setThirdBtnUI(-1);
			}
			// Both choices retry with shouldCheckUpdate false: "覆盖" with uploadType 0, "另存为" with
			// uploadType 1.
			if (event.serverHasUpdate) {
                new AlertDialog.Builder(this)
                        .setTitle("提示")
                        .setMessage("服务器存在该文件的最新版本")
                        .setNegativeButton("覆盖", new DialogInterface.OnClickListener() {
                            @Override
                            public void onClick(DialogInterface dialog, int which) {
                                uploadDwgFile(false, 0);
                            }
                        }).setPositiveButton("另存为", new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        uploadDwgFile(false, 1);
                    }
                }).show();
            }
        }
    }

	@Override
	protected void onModifyStateChanged(final boolean modify) {
		super.onModifyStateChanged(modify);
		// The button change is posted to the UI thread, so it works whichever thread reports the
		// change.
		runOnUiThread(new Runnable() {
			@Override
			public void run() {
				if (modify) {
					topBar.setThirdBtnUI(R.drawable.topbar_complete_selector);
				} else {
					topBar.setThirdBtnUI(-1);
				}
			}
		});
	}

	@Override
	protected void showExitConfirmDialog() {
		// "取消" finishes without saving. "保存" sets finishAfterSave so that a result handler
		// finishes later. If nothing is modified, "保存" does nothing and the screen stays open.
		new AlertDialog.Builder(this)
				.setTitle("提示")
				.setMessage("图纸已修改，是否保存？")
				.setNegativeButton("取消", new DialogInterface.OnClickListener() {
					@Override
					public void onClick(DialogInterface dialog, int which) {
						finish();
					}
				})
				.setPositiveButton("保存", new DialogInterface.OnClickListener() {
					@Override
					public void onClick(DialogInterface dialog, int which) {
						if (drawingSurfaceView.isModify()) {
							finishAfterSave = true;
							if (markerEdited && pointEdited) {
								saveCoLocations(false);
								exitEditModes();
							} else if (markerEdited) {
								exitEditModes();
							} else if (pointEdited) {
								saveCoLocations(true);
							}
						}
					}
				}).show();
	}

	/**
	 * Becomes true only after a successful upload.
	 */
	private boolean dwgUpdated;

	@Override
	protected boolean shouldRegisterEventBus() {
		return true;
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		EventBus.getDefault().register(this);
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		// Listeners get "dwg_file_update_notify" only if an upload succeeded during this screen's
		// life.
		if (dwgUpdated) {
			LocalBroadcastManager localBroadcastHelper = LocalBroadcastManager.getInstance(this);
			localBroadcastHelper.sendBroadcast(new Intent("dwg_file_update_notify"));
		}
		// Pairs with the register call in onCreate.
		EventBus.getDefault().unregister(this);
	}

	public void onEventMainThread(DrawingEvent.DwgAddProcessResult result) {
		// Ignores results for other documents, so only a process added to this drawing gets a
		// marker.
		if (result != null && dwgFile != null && TextUtils.equals(dwgFile.docId, result.docId)) {
			addProcessMarker(result.serialNum, result.processName);
		}
	}

}
