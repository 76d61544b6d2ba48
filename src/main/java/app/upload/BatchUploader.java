/*
 * Uploads a set of files as one job that succeeds only if every file does. runUpload hashes each
 * file, records path to MD5, and gives each file an address: the fixed uploadUrl, or addresses
 * from the adapter keyed by MD5. It then submits one subtask per file to a private UploadManager,
 * with this object as observer. Subtask callbacks update the shared subtasks map under
 * synchronized(subtasks): onProgress turns per-file percentages into a byte-weighted batch
 * percentage, onSuccess reports batch success once every subtask has a UUID, and the first
 * onFailed cancels the rest and fails the batch.
 */
package app.upload;

import com.selroria.lubanmobile.entity.FileUploadAddress;
import com.selroria.lubanmobile.entity.FileUploadInfo;
import com.selroria.lubanmobile.entity.FileUploadResult;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.concurrent.ConcurrentHashMap;

import core.AppContext;
import app.ui.PendingDialog;
import app.util2.FileUtils;
import app.util2.Logger;

/**
 * 功能说明：批量上传实现
 * 多线程，通过onProgress 计算总上传进度
 * 单个任务上传失败，整个批量上传都失败
 */
public class BatchUploader extends ChunkUploader implements HttpUploadJob.UploadObserver {
    protected final Set<String> filePaths;
    /**
     * Keyed by the task id returned from manager.submitUpload. It is read and written under
     * synchronized(subtasks) by runUpload and the subtask callbacks, and emptied by
     * cancelSubtasks, after which late callbacks for those ids find nothing and are ignored.
     */
    protected Map<String /*task id*/, BatchSubtask> subtasks;
    /**
     * Filled during runUpload. getResults inverts it to give each input path the result of the
     * subtask with the same MD5, so two paths with identical content each receive their own copy.
     */
    protected Map<String /*filepath*/, String /*file md5*/> pathToMd5;

    protected Map<String, Integer> fileFlags;
    protected String uploadUrl;
    protected boolean enableChunkUpload;
    protected UploadManager manager;
	protected PendingDialog tracker;

	/**
	 * Set by cancelSubtasks or on batch success; once true, startTracker and cancel do nothing.
	 * Volatile because subtask callbacks arrive on other threads than the one that reads it.
	 */
	protected volatile boolean finished = false;
	
	/**
	 * Per-file bookkeeping: uploadedBytes feeds computeProgress, and result.fileUUID, set by
	 * onSuccess, marks the file as done for allUploaded.
	 */
	private final class BatchSubtask {
		public final String taskId;
		public long uploadedBytes;
		public FileUploadResult result;
		public BatchSubtask(String task, FileUploadInfo file) {
			taskId = task;
			result = new FileUploadResult(file);
			uploadedBytes = 0;
		}
	}
	
	public BatchUploader(String jobTag, Set<String> filesPath, String uploadUrl) {
		super(jobTag);
		this.filePaths = filesPath;
		subtasks = new ConcurrentHashMap<>();
		tracker = new PendingDialog();
		finished = false;
		pathToMd5 = new ConcurrentHashMap<>();
		this.uploadUrl = uploadUrl;
	}

	/*
	* 设置上传方式：分块、非分块
	* */
	public void setChunkUploadEnabled(boolean enabled) {
		this.enableChunkUpload = enabled;
	}
	
	public void startTracker() {
		if (finished) {
			return;
		}
		tracker.show();
	}
	
	@Override
	public void cancel() {
		if (finished){
            return;
        }
		setCancelled(true);
		cancelSubtasks();
	}

	/**
	 * Returns null if the batch was cancelled or nothing was submitted. Otherwise it returns one
	 * cloned result per input path whose MD5 matches a subtask, with filePath replaced by that
	 * path.
	 */
	public Map<String, FileUploadResult> getResults(){
		//等待汇总结果
		startTracker();
		if (this.isCancelled() || subtasks.isEmpty()) {
			return null;
		}
		//整理结果
		Map<String, FileUploadResult> results = new HashMap<>();
		for (BatchSubtask batchTask: subtasks.values()) {
			for (Map.Entry<String, String> entry: pathToMd5.entrySet()) {
				if (entry.getValue().equals(batchTask.result.fileMd5)) {
					FileUploadResult result = batchTask.result.clone();
					result.filePath = entry.getKey();
					results.put(entry.getKey(), result);
				}
			}
		}
		return results;
	}

	/**
	 * Returning true only means every subtask was submitted; the batch outcome arrives later
	 * through onSuccess or onFailed. Each early exit cancels subtasks and notifies failed or
	 * cancelled before returning false.
	 */
	@Override
	public boolean runUpload() throws Throwable{
		if (filePaths == null || filePaths.isEmpty()) {
			cancelSubtasks();
			this.notifyFailed("file path list is empty !");
			return false;
		}

		//1. 申请上传地址
		List<FileUploadInfo> uploadInfoList = new ArrayList<>();
		List<HttpUploadJob.UploadAddressProvider.UploadItem> fiList = new ArrayList<>();
		//从上传文件组装信息
		for (String filePath:filePaths) {
			if (isCancelled()) {
				cancelSubtasks();
				this.notifyCancelled();
				return false;
			}
			//batch 只需要初始化三个字段
			FileUploadInfo fileInfo = UploadManager.createFileInfo(filePath);
			uploadInfoList.add(fileInfo);

			HttpUploadJob.UploadAddressProvider.UploadItem fi = new HttpUploadJob.UploadAddressProvider.UploadItem();
			fi.fileMd5 = fileInfo.fileMd5;
			fi.fileSize = fileInfo.fileSize;
			// Only the bare file name, not the full path, is sent when asking for an address.
			fi.filePath = FileUtils.getFileName(fileInfo.filePath);
			fiList.add(fi);
			pathToMd5.put(filePath, fi.fileMd5);
		}

		try {
			// A fixed uploadUrl gives every file the same single address. Otherwise the adapter's
			// map is keyed by MD5, and a file missing from it keeps a null uploadAddress.
			if (this.uploadUrl != null) {
				for (FileUploadInfo fi: uploadInfoList) {
					fi.uploadAddress = new FileUploadAddress();
					fi.uploadAddress.uploadUrls = new ArrayList<>();
					fi.uploadAddress.uploadUrls.add(this.uploadUrl);
				}
			} else {
				Map<String/*fileMd5*/, FileUploadAddress> addressMap = this.adapter.applyUploadAddress(fiList);
				//装配结果
				if (addressMap != null) {
					for (FileUploadInfo fi: uploadInfoList) {
						fi.uploadAddress = addressMap.get(fi.fileMd5);
					}
				}
			}
		} catch (Throwable e) {
            Logger.logExceptionWithMessage("ChunkHttpUploader", "applyUploadAddress exception !", e);
            cancelSubtasks();
            this.notifyFailed("");
            return false;
		}

        //2. 提交至上传模块
        manager = UploadManager.createManager();
        manager.init(AppContext.getContext());
		// A subtask that ends while the rest are submitted reports once all of them are in subtasks.
		synchronized (subtasks) {
			for (FileUploadInfo fileInfo:uploadInfoList) {
				if (isCancelled()) {
					cancelSubtasks();
					this.notifyCancelled();
					manager = null;
					return false;
				}
				// 子文件上传方式与批量上传的设置一致
				fileInfo.bEnableChunckUpload = enableChunkUpload;
				// The batch passes itself as observer, so each subtask reports back here under the
				// returned task id, which UploadManager.buildJobTag forms as tag#md5.
				String taskId = manager.submitUpload(fileInfo, this.exceptionHandler, this.adapter, this, tag);
				subtasks.put(taskId, new BatchSubtask(taskId, fileInfo));
			}
		}

		//3. 等待结果
		startTracker();
		// From here on, cancelSubtasks still cancels submitted subtasks through the manager
		// and then clears local state.
		if (isCancelled()) {
			cancelSubtasks();
			this.notifyCancelled();
			return false;
		} else {
            return true;
        }
	}
	
	/**
	 * Stops at the first problem: an empty or null set, a path that does not exist, or a file of
	 * size zero or less. It logs the reason and returns false.
	 */
	public static boolean validateFilePaths(Set<String> filePaths) {
		if (filePaths == null || filePaths.isEmpty()) {
			Logger.error("HttpUpload", "HttpBatchUploader filePaths can not all be null !");
			return false;
		}
		for (String filePath:filePaths) {
			if (!FileUtils.exists(filePath)) {
				Logger.error("HttpUpload", String.format("HttpBatchUploader file not exist ! , path:%s", filePath));
				return false;
			}
			if (FileUtils.getFileSize(filePath) <= 0) {
				Logger.error("HttpUpload", "HttpBatchUploader can not upload empty file !");
				return false;
			}
		}
		return true;
	}
	
	protected void stopTracker() {
		tracker.dismiss();
	}
	
	/**
	 * Clearing subtasks after cancelling makes later callbacks for those ids no-ops, and marking
	 * finished makes further cancel and tracker calls do nothing.
	 */
	protected void cancelSubtasks() {
		if (manager != null) {
			for (String taskId:subtasks.keySet()) {
				manager.cancelTasks(taskId);
			}
		}
		subtasks.clear();
		finished = true;
		stopTracker();
	}
	
	@Override
	public void onProgress(String taskId, int rate) {
		// The lookup is repeated under the lock because the map may have been cleared between this
		// check and acquiring it.
		if (subtasks.containsKey(taskId)) {
			synchronized (subtasks) {
				BatchSubtask task = subtasks.get(taskId);
				if (task == null) {
					return;
				}
				// rate is a percentage of this one file: a 2000-byte file at 40 gives 800 bytes.
				task.uploadedBytes = (long) (task.result.fileSize * rate / 100.0);
				int totalRate = computeProgress();
				// Only a higher batch total is forwarded, so observers see non-decreasing
				// progress.
				if (totalRate > lastProgress) {
					lastProgress = totalRate;
					for (HttpUploadJob.UploadObserver ob:observers) {
						ob.onProgress(this.tag, lastProgress);
					}
				}	
			}
		}
	}

	@Override
	public void onSuccess(String taskId, String uuid) {
		synchronized (subtasks) {
			if (subtasks.containsKey(taskId)) {
				subtasks.get(taskId).result.fileUUID = uuid;
				if (allUploaded()) {
					finished = true;
					stopTracker();
					publishBatchSuccess();
				}
			}
		}
	}
	
	@Override
	public void onBatchSuccess(String taskId, Map<String, FileUploadResult> results) {

	}
	
	@Override
	public void onFailed(String taskId, String errMsg) {
		synchronized (subtasks) {
			if (subtasks.containsKey(taskId)) {
				// The failed subtask is removed first so cancelSubtasks does not cancel it through
				// the manager; the remaining ones are cancelled and the whole batch fails.
				subtasks.remove(taskId);
				cancelSubtasks();
				this.notifyFailed("");
			}
		}
	}

	@Override
	public void onCancel(String taskId) {
		// 子任务不通知
	}
	
	/**
	 * True when every subtask has a UUID. Counting stops at the first one without a UUID, so the
	 * count then cannot reach the map size. An empty map yields true.
	 */
	public boolean allUploaded() {
		int uploadedCount = 0;
		for (BatchSubtask task:subtasks.values()) {
			if (task.result.fileUUID != null) {
				uploadedCount ++;
			} else {
				break;
			}
		}
		return uploadedCount == subtasks.size();
	}
	
	/**
	 * Sets status 0 and sends the collected results to each observer under the batch tag.
	 * getResults does not show the tracker here because onSuccess set finished before calling
	 * this.
	 */
	protected void publishBatchSuccess() {
		if (isCancelled()) {
			cancelSubtasks();
			this.notifyCancelled();
			return;
		}
		Logger.debug("ChunkHttpUploader", "publish batch upload success event,job:" + tag);
		this.status = 0;
		//依次通知
		Map<String, FileUploadResult> results = this.getResults();
		for (HttpUploadJob.UploadObserver ob:observers) {
			ob.onBatchSuccess(this.tag, results);
		}
	}
	
	/**
	 * Weighted by bytes, not an average of percentages: 800 of 2000 plus 500 of 1000 gives
	 * 1300*100/3000 = 43. Returns 0 when nothing has been uploaded or the total size is 0.
	 */
	protected int computeProgress() {
		int rate = 0;
		long uploadedSize = 0;
		long totalSize = 0;
		for (BatchSubtask task:subtasks.values()){
			uploadedSize += task.uploadedBytes;
			totalSize += task.result.fileSize;
		}
		if (uploadedSize != 0 && totalSize != 0) {
			rate = (int) (uploadedSize * 100.0 / totalSize);
		}
		return rate;
	}

    public void setFileFlags(Map<String, Integer> fileFlags) {
        this.fileFlags = fileFlags;
    }
}
