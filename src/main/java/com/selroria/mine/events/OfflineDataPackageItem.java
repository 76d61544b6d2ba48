/*
 * Describes one offline data package for display: type, name and size text are set at
 * construction, while state and progress start at null and 0 until assigned.
 */
package com.selroria.mine.events;

import app.download.DownloadState;
import datapack.OfflineDataPackType;

public class OfflineDataPackageItem {

	/** 离线包的type **/
	public OfflineDataPackType type;

	/** 离线包的名字 **/
	public String name;

	/** 离线包的大小 **/
	public String sizeStr;

	/** 离线包的状态 **/
	public DownloadState state;

	/** 离线包的下载进度 **/
	public int progress;

	public OfflineDataPackageItem(OfflineDataPackType type, String name, String sizeStr) {

		this.type = type;

		this.name = name;

		this.sizeStr = sizeStr;

	}
	
}
