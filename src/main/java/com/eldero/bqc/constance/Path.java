/*
 * Builds two directory paths once, at class initialization: an image cache from SysUtil.getPgPath
 * and an error-log folder from SysUtil.getSDPath.
 */
package com.eldero.bqc.constance;

import com.eldero.bqc.MyApplication;
import com.eldero.bqc.util.SysUtil;

public class Path {
	/** 图片缓存目录 */
	public static final String IMAGE_CACHE_PATH = SysUtil.getPgPath(MyApplication.getInstance()) + "/image/";
	public static final String ERROR_LOG_PATH = SysUtil.getSDPath() + "/hangxin/error_log/";
	

}
