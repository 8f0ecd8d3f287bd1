package com.dalsalia.huyusdk.fm;

import com.liulishuo.filedownloader.BaseDownloadTask;

import java.io.File;

/**
 * One apk download started from an ad.
 */
public class DownloadInfo {
    public String downloadUrl;
    public String downloadName;
    public BaseDownloadTask downloadTask;
    public File downloadFile;
}
