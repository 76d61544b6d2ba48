/*
 * Describes project documents for the download feature: a status enum with fixed integer codes, a
 * plain attribute record for one document, a download item that adds a task id, progress and
 * status to those attributes, and per-record download state. The classes only hold data. Apart
 * from the integer lookup and the timestamp helper, callers read and write the public fields
 * directly.
 */
package com.selroria.mylubancommon.network.projdoc.download;

import com.selroria.lubanmobile.entity.FileKeyInfo;
import com.selroria.lubanmobile.entity.FileMetaInfo;
import com.selroria.mylubancommon.events.GetProjDocEvent;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.List;
import java.util.Vector;

import app.session.UserSession;

public class DownloadRecord {

	public static enum PROJ_DOC_STATUS {
		UNKNOW(0), 
		FILE_EXIST(1), 
		FILE_ENABLE_DOWNLOAD(2),
		FILE_DOWNLOAD_ING(3), 
		FILE_DOWNLOAD_STOP(4),
		FILE_DOWNLOAD_FAILD(5),
		;
		// 定义私有变量
		private int value = 0;

		// 构造函数，一个参数
		private PROJ_DOC_STATUS(int value) {
			this.value = value;
		}

		// 取值
		public static PROJ_DOC_STATUS valueOf(int value) {
			switch (value) {
			case 0:
				return UNKNOW;
			case 1:
				return FILE_EXIST;
			case 2:
				return FILE_ENABLE_DOWNLOAD;
			case 3:
				return FILE_DOWNLOAD_ING;
			case 4:
				return FILE_DOWNLOAD_STOP;
			case 5:
				return FILE_DOWNLOAD_FAILD;
			default:
				return null;
			}
		}

		// 返回常数
		public int value() {
			return value;
		}
	}

	public static class ProjDocAttr {
		public String  ProjName;
		public String  DocID;
		public long  DocType;
		public String  FileName;
		public String  UpdateTime;
		public String  UpdatePerson;
		public Long ProjID;
		public String FileUUID;
		public String FileExt;
		public long lastOpenTime;
		public String nodeId;
		public String nodeName; // 节点名称
		public String deptId; // 单位Id
		public String deptName; // 单位名称
		public String thumbnailUuid;
		public Integer enterpriseId;

		public List<GetProjDocEvent.DocTag> docTagList;
		public Integer RelateInfo;
		public String relName;
		public long fileSize;
		public Integer downloadSource;
		public String weaveTime;

		public Integer fileType;

		public Integer nodeType;
		public String completedTime;

		public ProjDocAttr() {
			super();
			// The enterprise id is taken from the current user session when the record is built,
			// so it keeps that value even if the session changes later.
			this.enterpriseId = UserSession.getInstance().enterpriseId;
		}
	}

	public static class ProjDocDownloadItem extends ProjDocAttr {
		public String taskId;
		public int progress;
		public PROJ_DOC_STATUS fileStatus;

	}

	public int downloadProgress = 0;
	public PROJ_DOC_STATUS fileStatus = PROJ_DOC_STATUS.UNKNOW;
	public String tempFilePath;
	public Vector<ProjDocAttr> vList = new Vector<ProjDocAttr>();
	public String startTime = "";
	public FileMetaInfo fileMetaInfo;
	public FileKeyInfo fileKeyInfo;
	public String taskId;

	/**
	 * Stamps startTime with the device's current time in the default time zone, formatted as
	 * yyyy-MM-dd HH:mm:ss. Until this is called, startTime stays empty.
	 */
	public void updateStartTime() {
		SimpleDateFormat format = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
		startTime = format.format(new Date());
	}
}
