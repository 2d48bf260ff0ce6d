package com.obvovo.cpsdk.bean;

/**
 *当前下载进度信息
 */
public class DownloadCurrentInfo {
	/**
	 * Plain holder with no checks; all fields start at 0.
	 */
	public long currentSize; //已下载的大小
	public double currentSpeed; //当前下载速度KB
    public int currentPercent;//当前百分比
}
