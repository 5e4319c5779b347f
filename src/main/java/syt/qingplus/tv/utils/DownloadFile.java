package syt.qingplus.tv.utils;

/**
 * A file to download: its name, where it is saved, its kind (video, music) and its address. Two
 * are the same file when they are saved at the same path.
 */
public class DownloadFile {
    private final String fileName;
    private final String filePath;
    private final String type;
    private final String downloadUrl;

    public DownloadFile(String fileName, String filePath, String type, String downloadUrl) {
        this.fileName = fileName;
        this.filePath = filePath;
        this.type = type;
        this.downloadUrl = downloadUrl;
    }

    public String getFilePath() {
        return filePath;
    }

    public String getDownloadUrl() {
        return downloadUrl;
    }

    @Override
    public boolean equals(Object o) {
        return o instanceof DownloadFile && filePath != null && filePath.equals(((DownloadFile) o).filePath);
    }

    @Override
    public int hashCode() {
        return filePath == null ? 0 : filePath.hashCode();
    }

    @Override
    public String toString() {
        return type + ":" + fileName + " <- " + downloadUrl;
    }
}
