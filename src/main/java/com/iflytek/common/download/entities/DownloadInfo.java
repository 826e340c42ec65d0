/*
 * Holds the state of one download (and install) task as a serializable bean: identity, source and
 * redirect URLs, target paths, status, error code, byte progress, retry count, and flags for
 * resuming, overwriting, foreground handling and preview. An instance can be built empty and
 * filled through setters, built in one step through the positional constructor, or copied field by
 * field from another instance. Two derived checks read the visibility code to decide whether the
 * task appears in a notification, in the download list, or in both. No method validates input or
 * synchronizes access.
 */
package com.iflytek.common.download.entities;

import java.io.Serializable;

/**
 * 下载（安装）任务实体
 *
 *
 */

public class DownloadInfo implements Serializable {
	/**
	 * Serialized instances only deserialize against a class with this same value, so changing it
	 * breaks reading objects that were stored earlier.
	 */
	private static final long serialVersionUID = 2535052746043793746L;
	/**
	 * 下载事件id
	 */
	protected long mId;

	/**
	 * 各种资源类型
	 */
	protected int mType;

	/**
	 * 各种资源名称
	 */
	protected String mTitle;

	/**
	 * 各种资源下载地址
	 */
	protected String mUrl;

	/**
	 * 下载资源保存路径
	 */
	protected String mFilePath;

	/** 指定下载后的文件路径 */
	protected String mSpecifiedPath;

	protected String mMimeType;
	/**
	 * 下载状态
	 */
	protected int mStatus;

	/**
	 * 下载文件总大小
	 */
	protected long mTotalBytes;

	/**
	 * 下载文件当前大小
	 */
	protected long mCurrentBytes;

	/**
	 * 提醒策略
	 */
	protected int mVisibility;

	protected int mErrorCode;

	protected String mETag;

	/**
	 * 是否支持断点续传
	 */
	protected boolean mRange;

	/** 是否覆盖下载 */
	protected boolean mCover;

	/** 是否删除数据库记录 */
	protected boolean mDeleteDB;

	/** 重试次数*/
	protected int mRetryCnt;

	/** 是否前台任务，为true时下载完不走后台安装流程*/
	protected boolean mForeground;

	/**
	 * Kept apart from mUrl, so recording a redirect target does not overwrite the original
	 * address.
	 */
	protected String mRedirectUrl;
	
	/** 是否直接高清预览 */
	protected boolean mViewFlag;
	
	/**
	 * Leaves numbers at 0, flags false and strings null until the setters fill them in.
	 */
	public DownloadInfo() {
	}

	/**
	 * 拷贝构造
	 * 
	 * @param source
	 */
	public DownloadInfo(DownloadInfo source) {
		// Every field is copied through the source's getters, so a field added to the class must
		// also be added here or copies silently lose it. A null source throws
		// NullPointerException, and the string fields share references with the source.
		this.mId = source.getId();
		this.mType = source.getType();
		this.mTitle = source.getTitle();
		this.mUrl = source.getUrl();
		this.mFilePath = source.getFilePath();
		this.mSpecifiedPath = source.getSpecifiedPath();
		this.mMimeType = source.getMimeType();
		this.mStatus = source.getStatus();
		this.mTotalBytes = source.getTotleBytes();
		this.mCurrentBytes = source.getCurrentBytes();
		this.mVisibility = source.getVisibility();
		this.mErrorCode = source.getErrorCode();
		this.mETag = source.getETag();
		this.mForeground = source.isForeground();
		this.mCover = source.isCover();
		this.mRange = source.isRange();
		this.mDeleteDB = source.isDeleteDB();
		this.mRetryCnt = source.getRetryCnt();
		this.mRedirectUrl = source.getRedirectUrl();
		this.mViewFlag = source.isView();
	}

	/**
	 * 构造
	 * @param id
	 * @param type
	 * @param title
	 * @param url
	 * @param fileName
	 * @param specifiedPath
	 * @param mimeType
	 * @param status
	 * @param error
	 * @param totalBytes
	 * @param currentBytes
	 * @param visibility
	 * @param eTag
	 * @param retryCnt
	 * @param foreground
	 * @param isView
	 * @param range
	 * @param rename
	 * @param deleteDB
	 * @param redirectUrl
	 */
	public DownloadInfo(long id, int type, String title, String url, String fileName, String specifiedPath, 
			String mimeType, int status, int error, long totalBytes, long currentBytes, int visibility, 
			String eTag, int retryCnt, boolean foreground, boolean isView, boolean range, 
			boolean rename, boolean deleteDB, String redirectUrl) {
		// The parameter order differs from the field order, and several booleans sit next to each
		// other (foreground, isView, range, rename, deleteDB), so swapping two of them still
		// compiles and only changes behaviour.
		this.mId = id;
		this.mType = type;
		this.mTitle = title;
		this.mUrl = url;
		// The fileName argument is stored as the file path.
		this.mFilePath = fileName;
		this.mSpecifiedPath = specifiedPath;
		this.mMimeType = mimeType;
		this.mStatus = status;
		this.mTotalBytes = totalBytes;
		this.mCurrentBytes = currentBytes;
		this.mVisibility = visibility;
		this.mErrorCode = error;
		this.mETag = eTag;
		this.mRange = range;
		// The rename argument sets the overwrite flag read by isCover().
		this.mCover = rename;
		this.mDeleteDB = deleteDB;
		this.mRetryCnt = retryCnt;
		this.mForeground = foreground;
		this.mRedirectUrl = redirectUrl;
		this.mViewFlag = isView;
	}

	public void setCurrentBytes(long currentBytes) {
		// Stored as given, with no check against the total size, so progress can exceed
		// mTotalBytes or go negative if a caller passes such values.
		this.mCurrentBytes = currentBytes;
	}

	public long getCurrentBytes() {
		return mCurrentBytes;
	}

	/**
	 * 设置下载任务错误代码
	 * @param error
	 */
	public void setErrorCode(int error) {
		this.mErrorCode = error;
	}

	/**
	 * 获取下载任务错误代码
	 * @return
	 */
	public int getErrorCode() {
		return mErrorCode;
	}

	public void setETag(String eTag) {
		this.mETag = eTag;
	}

	public String getETag() {
		return mETag;
	}

	public void setFilePath(String filePath) {
		this.mFilePath = filePath;
	}

	public String getFilePath() {
		return mFilePath;
	}

	/**
	 * 获取 mSpecifiedPath
	 * @return mSpecifiedPath
	 */
	public String getSpecifiedPath() {
		return mSpecifiedPath;
	}

	/**
	 * 设置 mSpecifiedPath
	 * @param specifiedPath 
	 */
	public void setSpecifiedPath(String specifiedPath) {
		mSpecifiedPath = specifiedPath;
	}

	public void setId(long id) {
		this.mId = id;
	}

	public long getId() {
		return mId;
	}

	public void setMimeType(String mimeType) {
		this.mMimeType = mimeType;
	}

	public String getMimeType() {
		return mMimeType;
	}

	/**
	 * 设置此次下载是否断点续传
	 * @param isRange
	 */
	public void setRange(boolean isRange) {
		this.mRange = isRange;
	}
	
	/**
	 * 获取此次下载是否断点续传
	 * @return
	 */
	public boolean isRange() {
		return this.mRange;
	}

	/**
	 * 设置 mCover
	 * @param cover 
	 */
	public void setCover(boolean cover) {
		this.mCover = cover;
	}
	
	/**
	 * @return mCover
	 */
	public boolean isCover() {
		return mCover;
	}

	/**
	 * 设置下载重试次数
	 * @param cnt
	 */
	public void setRetryCnt(int cnt) {
		// Any int is accepted, including zero or negative values.
		this.mRetryCnt = cnt;
	}
	
	/**
	 * 获取下载重试次数
	 * @return mRetryCnt
	 */
	public int getRetryCnt() {
		return mRetryCnt;
	}

	/**
	 * 设置下载任务状态
	 * @param status
	 */
	public void setStatus(int status) {
		// The status code is stored unchanged, and no transition order is enforced here.
		this.mStatus = status;
	}

	/**
	 * 获取下载任务状态
	 * @return
	 */
	public int getStatus() {
		return mStatus;
	}

	/**
	 * 设置下载文件总大小
	 * @param totleBytes
	 */
	public void setTotleBytes(long totleBytes) {
		// Not related to mCurrentBytes in this class, so the two sizes are kept consistent only by
		// callers.
		this.mTotalBytes = totleBytes;
	}

	/**
	 * 获取下载文件总大小
	 * @return
	 */
	public long getTotleBytes() {
		return mTotalBytes;
	}

	/**
	 * 设置 mType
	 * @param type 
	 */
	public void setType(int type) {
		this.mType = type;
	}
	
	/**
	 * @return mType
	 */
	public int getType() {
		return mType;
	}

	public void setUrl(String url) {
		this.mUrl = url;
	}

	public String getUrl() {
		return mUrl;
	}

	public void setVisibility(int visibility) {
		this.mVisibility = visibility;
	}

	public int getVisibility() {
		return mVisibility;
	}

	public void setTitle(String title) {
		this.mTitle = title;
	}

	public String getTitle() {
		return mTitle;
	}

	/**
	 * 设置 mForeground
	 * @param foreground 
	 */
	public void setForeground(boolean foreground) {
		this.mForeground = foreground;
	}
	
	/**
	 * @return mForeground
	 */
	public boolean isForeground() {
		return mForeground;
	}
	
	/**
	 * 设置 mDeleteDB
	 * @param deleteDB 
	 */
	public void setDeleteDB(boolean deleteDB) {
		this.mDeleteDB = deleteDB;
	}
	
	/**
	 * @return mDeleteDB
	 */
	public boolean isDeleteDB() {
		return mDeleteDB;
	}

	/**
	 *  获取mRedirectUrl 
	 * @return mRedirectUrl
	 */
	public String getRedirectUrl() {
		return mRedirectUrl;
	}

	/**
	 * 设置mRedirectUrl 
	 * @param redirectUrl 
	 */
	public void setRedirectUrl(String redirectUrl) {
		this.mRedirectUrl = redirectUrl;
	}

	/**
	 * 是否高清预览
	 * @return mViewFlag
	 */
	public boolean isView() {
		return mViewFlag;
	}

	/**
	 * 设置是否支持高清预览
	 * @param viewFlag 
	 */
	public void setViewFlag(boolean viewFlag) {
		this.mViewFlag = viewFlag;
	}

	/**
	 * 获取通知策略
	 * @return
	 */
	public boolean isNotificationVisibility() {
		// True only for visibility 1 or 3. For example, 3 gives true here and false in
		// isDownloadListVisibility, meaning a notification but no list entry.
		return mVisibility == 1
				|| mVisibility == 3;
	}

	/**
	 * 获取列表展示策略
	 * @return
	 */
	public boolean isDownloadListVisibility() {
		// True only for visibility 1 or 2, so 1 shows both a notification and a list entry, 2
		// shows only the list entry, and 0 or any other value shows neither.
		return mVisibility == 1 || mVisibility == 2;
	}
}
