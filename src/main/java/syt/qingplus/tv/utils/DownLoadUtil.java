/*
 * Finds which training media files are not yet on disk and downloads them with FileDownloader,
 * exposing each download as an RxJava Observable. The getUnDownload methods build a local path by
 * appending the last URL segment to a fixed base directory. They skip files that already exist or
 * are already listed, and return the list with a rounded size total in a DownloadFileWrapper. The
 * getDownloadResult methods take such a list, start one download per missing file, and emit the
 * whole list after every download finishes. Each download reports back through a private listener
 * that ends an AsyncSubject with the task id or an error.
 */
package syt.qingplus.tv.utils;

import android.app.ProgressDialog;
import android.content.Context;
import android.media.MediaMetadataRetriever;

import com.blankj.utilcode.utils.FileUtils;
import com.blankj.utilcode.utils.StringUtils;
import com.liulishuo.filedownloader.BaseDownloadTask;
import com.liulishuo.filedownloader.FileDownloadSampleListener;
import com.liulishuo.filedownloader.FileDownloader;

import java.io.File;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

import rx.Observable;
import rx.exceptions.OnErrorThrowable;
import rx.functions.Func1;
import rx.subjects.AsyncSubject;

import syt.qingplus.tv.main.AppContext;
import syt.qingplus.tv.training.local.TrainingSportInfoModel;
import syt.qingplus.tv.training.local.TrainingSportMetaModel;
import syt.qingplus.tv.training.remote.VoiceDto;

import timber.log.Timber;

public class DownLoadUtil {

    /**
     * These constants are computed when the class loads, by calling AppContext.getInstance(), so
     * the AppContext instance must already exist before any member of this class is first touched.
     */
    public static final String CACHE_BASE_PATH = AppContext.getInstance().getBaseDownloadPath() + "/fitness/training";

    /**
     * The trailing slash lets callers append a bare file name, for example VIDEO_REPEAT_BASE_PATH
     * + "v1.mp4".
     */
    public static final String VIDEO_REPEAT_BASE_PATH = AppContext.getInstance().getBaseDownloadPath() + "/fitness/training/.repeat/";
    public static final String VIDEO_EXPLAIN_BASE_PATH = AppContext.getInstance().getBaseDownloadPath() + "/fitness/training/.explain/";
    public static final String MUSIC_BASE_PATH = AppContext.getInstance().getBaseDownloadPath() + "/fitness/training/.music/";
    /**
     * JSON files go under the app's internal files directory, not under the download base path
     * used by the media directories above.
     */
    public static final String JSON_BASE_PATH = AppContext.getInstance().getFilesDir().getAbsolutePath() + "/";

    /**
     * Downloads each file straight to its final path and adds each finished task id to the
     * caller's downloadIDs list, which also drives the progress dialog text. The resulting
     * Observable emits one list after every inner download completes, and fails if any of them
     * fails.
     */
    public static Observable<List<DownloadFile>> getDownloadResultKeepObservable(final List<DownloadFile> unDownloadFiles, final List<Integer> downloadIDs, final ProgressDialog progressDialog) {
        return Observable.from(unDownloadFiles).flatMap(new Func1<DownloadFile, Observable<DownloadFile>>() {
            @Override
            public Observable<DownloadFile> call(final DownloadFile downloadFile) {
                // A file already at its target path is passed through at once, without starting a
                // download or adding an id.
                if (FileUtils.isFileExists(downloadFile.getFilePath()))
                    return Observable.just(downloadFile);

                // All three media directories are created before every download, whatever the file
                // type, so the download's parent directory exists.
                File dirExplain = new File(DownLoadUtil.VIDEO_EXPLAIN_BASE_PATH);
                if (!dirExplain.exists()) {
                    dirExplain.mkdirs();
                }
                File dirRepeat = new File(DownLoadUtil.VIDEO_REPEAT_BASE_PATH);
                if (!dirRepeat.exists()) {
                    dirRepeat.mkdirs();
                }
                File dirMusic = new File(DownLoadUtil.MUSIC_BASE_PATH);
                if (!dirMusic.exists()) {
                    dirMusic.mkdirs();
                }
                Timber.d("downloadFile.getDownloadUrl(): %s", downloadFile.getDownloadUrl());
                ObservableDownloadKeepCallback downloadKeepCallback = new ObservableDownloadKeepCallback();
                // In FileDownloader, setPath(path, false) treats the path as a file, not a
                // directory. The listener is attached before start(), and its AsyncSubject keeps
                // the result, so completion is not lost if it happens before the flatMap
                // subscribes.
                FileDownloader.getImpl().create(downloadFile.getDownloadUrl()).setPath
                        (downloadFile.getFilePath(), false).setListener(downloadKeepCallback).start();

                // This runs once for each file whose download completes. The task id feeds only
                // the progress count, and the original DownloadFile is what goes on downstream.
                return downloadKeepCallback.getObservable().map(new Func1<Integer, DownloadFile>() {
                    @Override
                    public DownloadFile call(Integer downloadID) {
                        downloadIDs.add(downloadID);
                        int downloadSizes = downloadIDs.size();
                        int unDownloadSizes = unDownloadFiles.size();
                        // Progress is completed ids over list size, taken to two decimal places by
                        // DoubleUtil.div, times 100, then cut to an int. For example, 1 of 4 gives
                        // 0.25 and shows 25, and 2 of 4 shows 50.
                        int percent = (int) (DoubleUtil.div((double) downloadSizes, (double) unDownloadSizes, 2) *
                                100);
                        // TrainingDetailsActivity1 passes no dialog.
                        if (progressDialog != null) {
                            // The fixed prefix text is followed by the computed percent and a
                            // percent sign.
                            progressDialog.setMessage("\u4e0b\u8f7d\u4e2d\u00b7\u00b7\u00b7\u00b7\u00b7\u00b7\u00b7\u00b7\u00b7\u00b7\u00b7\u00b7\u00b7" + percent + "%");
                        }
                        return downloadFile;
                    }
                });
            }
        }).toList();
    }

    /**
     * Same flow as the keep variant but with no progress reporting. Each file is downloaded to a
     * temporary sibling path and moved into place only when it completes.
     */
    public static Observable<List<DownloadFile>> getDownloadResultObservable(List<DownloadFile> unDownloadFiles) {
        return Observable.from(unDownloadFiles).flatMap(new Func1<DownloadFile, Observable<DownloadFile>>() {
            @Override
            public Observable<DownloadFile> call(final DownloadFile downloadFile) {

                if (FileUtils.isFileExists(downloadFile.getFilePath()))
                    return Observable.just(downloadFile);

                File dirExplain = new File(DownLoadUtil.VIDEO_EXPLAIN_BASE_PATH);
                if (!dirExplain.exists()) {
                    dirExplain.mkdirs();
                }
                File dirRepeat = new File(DownLoadUtil.VIDEO_REPEAT_BASE_PATH);
                if (!dirRepeat.exists()) {
                    dirRepeat.mkdirs();
                }
                File dirMusic = new File(DownLoadUtil.MUSIC_BASE_PATH);
                if (!dirMusic.exists()) {
                    dirMusic.mkdirs();
                }
                // Writing to path + ".temp" means the final path, which the existence check above
                // tests, appears only for finished downloads.
                final String tempPath = downloadFile.getFilePath() + ".temp";
                Timber.d("downloadFile.getDownloadUrl(): %s", downloadFile.getDownloadUrl());
                ObservableDownloadKeepCallback downloadKeepCallback = new ObservableDownloadKeepCallback();
                FileDownloader.getImpl().create(downloadFile.getDownloadUrl()).setPath
                        (tempPath, false).setListener(downloadKeepCallback).start();

                return downloadKeepCallback.getObservable().map(new Func1<Integer, DownloadFile>() {
                    @Override
                    public DownloadFile call(Integer downloadID) {
                        File tempFile = new File(tempPath);
                        // The rename runs only after the listener reports completion, so the file
                        // is moved to the path the other methods look up.
                        tempFile.renameTo(new File(downloadFile.getFilePath()));
                        return downloadFile;
                    }
                });
            }
        }).toList();
    }

    /**
     * Lists repeat videos that are missing locally and sums their sizes. An empty input gives an
     * empty list with total 0.
     */
    public static DownloadFileWrapper getUnDownloadRepeatVideo(List<TrainingSportMetaModel> dayTrainingSportMetaList) {
        List<DownloadFile> unDownloadFiles = new ArrayList<>();
        double totalSize = 0;
        for (TrainingSportMetaModel trainingSportMetaModel : dayTrainingSportMetaList) {
            //下载完整动作视频
            String videoServerPath = trainingSportMetaModel.getRepeatVideoUrl();
            // The local name is the text after the last slash. For ".../clips/v1.mp4" that is
            // "v1.mp4". With no slash, lastIndexOf gives -1, so substring(0) keeps the whole
            // string.
            String videoName = videoServerPath.substring(videoServerPath.lastIndexOf("/") + 1);
            String videoFilePath = VIDEO_REPEAT_BASE_PATH + videoName;
            if (!FileUtils.isFileExists(videoFilePath)) {
                DownloadFile downloadFile = new DownloadFile(videoName, videoFilePath, "video", videoServerPath);
                // List.contains relies on DownloadFile's equals. A size is added only when an
                // entry is actually added, so a video shared by two sports is counted once.
                if (!unDownloadFiles.contains(downloadFile)) {
                    unDownloadFiles.add(downloadFile);
                    totalSize += trainingSportMetaModel.getRepeatVideoSize();
                }

            }
        }
        // The total is rounded to two decimal places by DoubleUtil.round before it is wrapped.
        return new DownloadFileWrapper(unDownloadFiles, DoubleUtil.round(totalSize, 2));
    }

    /**
     * Adds background music, the sport-name audio and every voice prompt to the repeat video list.
     * Only video sizes go into the total, so audio adds no size.
     */
    public static DownloadFileWrapper getUnDownloadVideoAndMusic(List<TrainingSportMetaModel> dayTrainingSportMetaList) {
        List<DownloadFile> unDownloadFiles = new ArrayList<>();
        double totalSize = 0;
        for (TrainingSportMetaModel trainingSportMetaModel : dayTrainingSportMetaList) {
            //下载完整动作视频
            String videoServerPath = trainingSportMetaModel.getRepeatVideoUrl();
            String videoName = videoServerPath.substring(videoServerPath.lastIndexOf("/") + 1);
            String videoFilePath = VIDEO_REPEAT_BASE_PATH + videoName;
            if (!FileUtils.isFileExists(videoFilePath)) {
                DownloadFile downloadFile = new DownloadFile(videoName, videoFilePath, "video", videoServerPath);
                if (!unDownloadFiles.contains(downloadFile)) {
                    unDownloadFiles.add(downloadFile);
                    totalSize += trainingSportMetaModel.getRepeatVideoSize();
                }

            }
            //下载背景音乐
            String bgMusicServerPath = trainingSportMetaModel.getRepeatMusicUrl();
            String bgMusicName = bgMusicServerPath.substring(bgMusicServerPath.lastIndexOf("/") + 1);
            String bgMusicFilePath = MUSIC_BASE_PATH + bgMusicName;
            if (!FileUtils.isFileExists(bgMusicFilePath)) {
                DownloadFile downloadFile = new DownloadFile(bgMusicName, bgMusicFilePath, "music", bgMusicServerPath);
                if (!unDownloadFiles.contains(downloadFile)) {
                    unDownloadFiles.add(downloadFile);
                }
            }

            //下载动作名字
            String nameMusicServerPath = trainingSportMetaModel.getSportNameUrl();
            String nameMusicName = nameMusicServerPath.substring(nameMusicServerPath.lastIndexOf("/") + 1);
            String nameMusicFilePath = MUSIC_BASE_PATH + nameMusicName;
            if (!FileUtils.isFileExists(nameMusicFilePath)) {
                DownloadFile downloadFile = new DownloadFile(nameMusicName, nameMusicFilePath, "music", nameMusicServerPath);
                if (!unDownloadFiles.contains(downloadFile)) {
                    unDownloadFiles.add(downloadFile);
                }
            }

            //下载提示音乐
            Map<Integer, VoiceDto> voiceMap = trainingSportMetaModel.getVoiceMap();
            // Only the map values are used; the Integer keys play no part in choosing files.
            for (Iterator<Map.Entry<Integer, VoiceDto>> iter = voiceMap.entrySet().iterator(); iter.hasNext(); ) {
                Map.Entry<Integer, VoiceDto> entry = iter.next();
                VoiceDto voiceDto = entry.getValue();
                String promptMusicServerPath = voiceDto.getUrl();
                String promptMusicName = promptMusicServerPath.substring(promptMusicServerPath
                        .lastIndexOf("/") + 1);
                String promptMusicFilePath = MUSIC_BASE_PATH + promptMusicName;
                if (!FileUtils.isFileExists(promptMusicFilePath)) {
                    DownloadFile downloadFile = new DownloadFile(promptMusicName, promptMusicFilePath, "music", promptMusicServerPath);
                    if (!unDownloadFiles.contains(downloadFile)) {
                        unDownloadFiles.add(downloadFile);
                    }
                }
            }
        }

        return new DownloadFileWrapper(unDownloadFiles, DoubleUtil.round(totalSize, 2));
    }

    /**
     * Audio-only variant. totalSize is never added to here, so the wrapper always carries 0. The
     * Context is used only to look up voice prompts in res/raw.
     */
    public static DownloadFileWrapper getUnDownloadMusic(List<TrainingSportMetaModel> dayTrainingSportMetaList, Context context) {
        List<DownloadFile> unDownloadFiles = new ArrayList<>();
        double totalSize = 0;
        for (TrainingSportMetaModel trainingSportMetaModel : dayTrainingSportMetaList) {

            //下载背景音乐
            String bgMusicServerPath = trainingSportMetaModel.getRepeatMusicUrl();
            String bgMusicName = bgMusicServerPath.substring(bgMusicServerPath.lastIndexOf("/") + 1);
            String bgMusicFilePath = MUSIC_BASE_PATH + bgMusicName;
            if (!FileUtils.isFileExists(bgMusicFilePath)) {
                DownloadFile downloadFile = new DownloadFile(bgMusicName, bgMusicFilePath, "music", bgMusicServerPath);
                if (!unDownloadFiles.contains(downloadFile)) {
                    unDownloadFiles.add(downloadFile);
                }
            }

            //下载动作名字
            String nameMusicServerPath = trainingSportMetaModel.getSportNameUrl();
            String nameMusicName = nameMusicServerPath.substring(nameMusicServerPath.lastIndexOf("/") + 1);
            String nameMusicFilePath = MUSIC_BASE_PATH + nameMusicName;
            if (!FileUtils.isFileExists(nameMusicFilePath)) {
                DownloadFile downloadFile = new DownloadFile(nameMusicName, nameMusicFilePath, "music", nameMusicServerPath);
                if (!unDownloadFiles.contains(downloadFile)) {
                    unDownloadFiles.add(downloadFile);
                }
            }

            //下载提示音乐
            Map<Integer, VoiceDto> voiceMap = trainingSportMetaModel.getVoiceMap();
            for (Iterator<Map.Entry<Integer, VoiceDto>> iter = voiceMap.entrySet().iterator(); iter.hasNext(); ) {
                Map.Entry<Integer, VoiceDto> entry = iter.next();
                VoiceDto voiceDto = entry.getValue();
                String promptMusicServerPath = voiceDto.getUrl();
                String promptMusicName = promptMusicServerPath.substring(promptMusicServerPath
                        .lastIndexOf("/") + 1);
                String promptMusicFilePath = MUSIC_BASE_PATH + promptMusicName;
                // 如果在res/raw里面也没有并且本地之前也没有下载过
                if (!isMusicInRaw(context, promptMusicServerPath) && !FileUtils.isFileExists(promptMusicFilePath)) {
                    DownloadFile downloadFile = new DownloadFile(promptMusicName, promptMusicFilePath, "music", promptMusicServerPath);
                    if (!unDownloadFiles.contains(downloadFile)) {
                        unDownloadFiles.add(downloadFile);
                    }
                }
            }
        }

        return new DownloadFileWrapper(unDownloadFiles, DoubleUtil.round(totalSize, 2));
    }

    /**
     * Emits the sport info once its JSON file is present. If the file is already there it emits at
     * once with no network call. Otherwise it clears the old JSON and database and downloads the
     * JSON from getOssUrl().
     */
    public static Observable<TrainingSportInfoModel> getDownloadJsonObservable(final TrainingSportInfoModel trainingSportInfoModel, final AppContext appContext) {
        return Observable.just(trainingSportInfoModel).flatMap(new Func1<TrainingSportInfoModel, Observable<TrainingSportInfoModel>>() {
            @Override
            public Observable<TrainingSportInfoModel> call(final TrainingSportInfoModel trainingSportInfo) {
                // Whether the per-sport JSON file exists, named by sport id, is the only test for
                // a fresh download.
                boolean needInit = !FileUtils.isFileExists(JSON_BASE_PATH + trainingSportInfo.getSportId() + ".json");
                if (needInit) {
                    // 删除json和db文件
                    cleanPersonalTraining(appContext, trainingSportInfo);
                    String downloadUrl = trainingSportInfo.getOssUrl();
                    String destinationUrl = JSON_BASE_PATH + trainingSportInfo.getSportId() + ".json";
                    ObservableDownloadKeepCallback downloadKeepCallback = new ObservableDownloadKeepCallback();
                    FileDownloader.getImpl().create(downloadUrl)
                            .setPath(destinationUrl, false).setListener(downloadKeepCallback).start();
                    // The downloaded id is discarded, and the same info object is emitted once the
                    // JSON download completes.
                    return downloadKeepCallback.getObservable()
                            .map(new Func1<Integer, TrainingSportInfoModel>() {
                                @Override
                                public TrainingSportInfoModel call(Integer downloadID) {
                                    return trainingSportInfo;
                                }
                            });
                } else {
                    // The else branch returns the outer argument, which is the same object flatMap
                    // received from Observable.just.
                    return Observable.just(trainingSportInfoModel);
                }

            }
        });
    }

    /**
     * Deletes "<sportId>.json" from JSON_BASE_PATH and "<sportId>.db" from the path
     * Context.getDatabasePath resolves.
     */
    public static void cleanPersonalTraining(AppContext appContext, TrainingSportInfoModel trainingSportInfo) {
        String jsonPath = JSON_BASE_PATH + trainingSportInfo.getSportId() + ".json";
        FileUtils.deleteFile(jsonPath);
        String dbPath = appContext.getDatabasePath(trainingSportInfo.getSportId() + ".db").getPath();
        FileUtils.deleteFile(dbPath);
    }


    /**
     * Uses the same last-segment naming as getUnDownloadRepeatVideo, so it returns the exact path
     * a downloaded repeat video was saved to. It also creates the directory as a side effect.
     */
    public static String getRepeatVideoPath(String serverPath) {
        String videoName = serverPath.substring(serverPath.lastIndexOf("/") + 1);
        File dir = new File(VIDEO_REPEAT_BASE_PATH);
        if (!dir.exists()) {
            dir.mkdirs();
        }
        String savePath = VIDEO_REPEAT_BASE_PATH + videoName;
        return savePath;
    }

    /**
     * Returns true only when MediaMetadataRetriever reports a positive duration. An empty path
     * returns false without probing. Any exception from setDataSource or extraction is printed and
     * leaves the result false. A video file with a duration also passes this test.
     */
    public static boolean isAudio(String filePath) {
        boolean isaudio = false;
        if (!StringUtils.isEmpty(filePath)) {
            MediaMetadataRetriever mmr = new MediaMetadataRetriever();
            try {
                mmr.setDataSource(filePath);
                String duration = mmr.extractMetadata(MediaMetadataRetriever.METADATA_KEY_DURATION);
                if (!StringUtils.isEmpty(duration) && CommonUtil.toLong(duration) > 0) {
                    isaudio = true;
                }
            } catch (Exception ex) {
                ex.printStackTrace();
            } finally {
                try {
                    // An exception from release (on newer SDKs it declares IOException) is
                    // ignored so it cannot replace the result already computed.
                    mmr.release();
                } catch (Exception ex) {
                }
            }
        }
        return isaudio;
    }

    /**
     * Maps a server URL to its path under MUSIC_BASE_PATH and creates that directory if it is
     * missing.
     */
    public static String getMusicPath(String serverPath) {
        String musicName = serverPath.substring(serverPath.lastIndexOf("/") + 1);
        File dir = new File(MUSIC_BASE_PATH);
        if (!dir.exists()) {
            dir.mkdirs();
        }
        String savePath = MUSIC_BASE_PATH + musicName;
        return savePath;
    }

    /**
     * Same path rule as getMusicPath, but it only checks existence and creates no directory.
     */
    public static boolean isMusicExsit(String serverPath) {
        String musicName = serverPath.substring(serverPath.lastIndexOf("/") + 1);
        String savePath = MUSIC_BASE_PATH + musicName;
        File file = new File(savePath);
        boolean isExsit = file.exists();
        return isExsit;
    }

    /**
     * Turns the URL's last segment into a raw resource name by removing ".mp3" and lowercasing, so
     * ".../Go_Now.mp3" becomes "go_now". Names with other extensions keep them and will not match
     * a raw resource name.
     */
    public static boolean isMusicInRaw(Context ctx, String serverPath) {
        String musicName = serverPath.substring(serverPath.lastIndexOf("/") + 1).replace(".mp3", "").toLowerCase();
        return checkResIsExsitByNameFromSource(ctx, musicName, "raw");
    }

    /**
     * Uses the same name rule as isMusicInRaw and returns the raw resource id, or 0 when there is
     * none.
     */
    public static int getMusicIdInRaw(Context ctx, String serverPath) {
        String musicName = serverPath.substring(serverPath.lastIndexOf("/") + 1).replace(".mp3", "").toLowerCase();
        return getResIDByNameFromSource(ctx, musicName, "raw");
    }


    /**
     * A found resource id is treated as existing when its decimal form has more than three digits.
     * A missing resource returns 0, which is "0", length 1, so the result is false.
     */
    public static boolean checkResIsExsitByNameFromSource(Context context, String resname, String source) {
        int resID = getResIDByNameFromSource(context, resname, source);
        if (String.valueOf(resID).length() > 3) {
            return true;
        } else {
            return false;
        }
    }

    /**
     * 根据资源名称获得资源id.
     *
     * @param source  资源类型，drawable,layout,string,style,id
     * @return 资源id, 不存在返回 0.
     */
    public static int getResIDByNameFromSource(Context context, String resname, String source) {
        // A null context or empty name returns 0 without any resource lookup, and callers read
        // that as not found.
        if (null == context || StringUtils.isEmpty(resname)) {
            return 0;
        }
        // Resources.getIdentifier looks the name up in this app's package and returns 0 when there
        // is no match.
        return context.getResources().getIdentifier(resname, source, context.getPackageName());
    }

    /**
     * Same duration probe as isAudio: true only for a positive duration, false on an empty path or
     * any exception.
     */
    public static boolean isVideo(String filePath) {
        boolean isvideo = false;
        if (!StringUtils.isEmpty(filePath)) {
            MediaMetadataRetriever mmr = new MediaMetadataRetriever();
            try {
                mmr.setDataSource(filePath);
                String duration = mmr.extractMetadata(MediaMetadataRetriever.METADATA_KEY_DURATION);
                if (!StringUtils.isEmpty(duration) && CommonUtil.toLong(duration) > 0) {
                    isvideo = true;
                }
            } catch (Exception ex) {
                ex.printStackTrace();
            } finally {
                try {
                    // As above: release declares IOException on newer SDKs.
                    mmr.release();
                } catch (Exception ex) {
                }
            }
        }
        return isvideo;
    }

    /**
     * Bridges one FileDownloader task to Rx, so each download needs its own instance. An
     * AsyncSubject emits only its last value, and only after completion, and it replays that to
     * late subscribers.
     */
    private static class ObservableDownloadKeepCallback extends FileDownloadSampleListener {
        private final AsyncSubject<Integer> subject = AsyncSubject.create();

        @Override
        public void completed(BaseDownloadTask task) {
            // onNext must come before onCompleted. Otherwise the subject would complete with no
            // value, the downstream map would never run, and the file would be missing from the
            // collected list.
            subject.onNext(task.getId());
            subject.onCompleted();
        }

        @Override
        public void error(BaseDownloadTask task, Throwable e) {
            // The task id goes into the "errorCode" slot of the message. The error is wrapped with
            // the message as its last cause and sent as onError, which ends the batch Observable
            // in the callers.
            final String errorMessage = String.format("errorCode-%d,errorMsg-%s", task.getId(), e.getMessage());
            subject.onError(OnErrorThrowable.from(OnErrorThrowable.addValueAsLastCause(new Exception(), errorMessage)));
        }

        public Observable<Integer> getObservable() {
            return subject.asObservable();
        }
    }
}
