/*
 * Pairs a list of DownloadFile entries with a total size worked out by the caller; only the list
 * has a getter here.
 */
package syt.qingplus.tv.utils;

import java.util.List;

/**
 * The files still to download, with their total size.
 */
public class DownloadFileWrapper {
    /**
     * Stored as the reference passed in, so later changes the caller makes to that list show
     * through getDownloadFiles.
     */
    private final List<DownloadFile> downloadFiles;
    private final double totalSize;

    public DownloadFileWrapper(List<DownloadFile> downloadFiles, double totalSize) {
        this.downloadFiles = downloadFiles;
        this.totalSize = totalSize;
    }

    public List<DownloadFile> getDownloadFiles() {
        return downloadFiles;
    }
}
