/*
 * Opens an ORMLite SQLite database holding training move metadata and per-move info, kept as one
 * shared helper. The first open creates both tables and fills the metadata table from a JSON
 * array, read from a bundled asset for the default database name or from a same-named file in app
 * storage otherwise. getHelper opens the database at once, so the import runs on first access;
 * setHelper lets TrainingDaoHelper replace the shared helper to switch databases. The two DAOs are
 * created lazily and cached until close.
 */
package syt.qingplus.tv.training.local;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;

import com.j256.ormlite.android.apptools.OrmLiteSqliteOpenHelper;
import com.j256.ormlite.dao.Dao;
import com.j256.ormlite.support.ConnectionSource;
import com.j256.ormlite.table.TableUtils;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.sql.SQLException;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import timber.log.Timber;

public class TrainingDBOpenHelper extends OrmLiteSqliteOpenHelper {

    public static final String TAG = "TrainingDBOpenHelper";
    /**
     * onUpgrade only logs, so raising this number alone changes no schema.
     */
    public static final int DATABASE_VERSION = 1;
    private String dbName;
    /**
     * Both DAOs stay null until first requested through their getters and are set back to null by
     * close.
     */
    private Dao<TrainingSportInfoModel, Integer> trainingSportInfoDao;
    private Dao<TrainingSportMetaModel, Integer> trainingSportMetaDao;
    private Context context;

    /**
     * The single shared helper; getHelper fills it once and setHelper can replace or clear it.
     */
    private static TrainingDBOpenHelper helper = null;

    public TrainingDBOpenHelper(Context context, String dbName) {
        super(context, dbName, null, DATABASE_VERSION);
        this.context = context;
        this.dbName = dbName;
    }

    /**
     * The dbName of the first call wins: later calls return the existing helper even with another
     * name, until setHelper(null) clears it. getWritableDatabase opens the file now, which runs
     * onCreate and the JSON import if the database did not exist yet.
     */
    public synchronized static TrainingDBOpenHelper getHelper(Context context, String dbName) {
        if (helper == null) {
            helper = new TrainingDBOpenHelper(context, dbName);
            helper.getWritableDatabase();
        }
        return helper;
    }

    public static void setHelper(TrainingDBOpenHelper helper) {
        TrainingDBOpenHelper.helper = helper;
    }

    @Override
    public void onUpgrade(SQLiteDatabase database, ConnectionSource connectionSource, int oldVersion, int newVersion) {

        // Only logs; existing tables and rows are left as they are.
        Timber.i(TrainingDBOpenHelper.class.getName(), "onUpgrade");
    }

    @Override
    public void onCreate(SQLiteDatabase database, ConnectionSource connectionSource) {
        Timber.i(TrainingDBOpenHelper.class.getName(), "onCreate");
        // Tables must exist before initTrainingSportMeta inserts rows. A SQLException aborts
        // creation with a RuntimeException, while read or JSON errors are caught inside
        // initTrainingSportMeta, leaving the rows inserted so far in place and the rest missing.
        try {
            TableUtils.createTable(connectionSource, TrainingSportInfoModel.class);
            TableUtils.createTable(connectionSource, TrainingSportMetaModel.class);

            // 从json文件读取数据，插入到本地数据库中
            initTrainingSportMeta();

        } catch (SQLException e) {
            Timber.e(TrainingDBOpenHelper.class.getName(), "Can't create database", e);
            throw new RuntimeException(e);
        }
    }

    public Dao<TrainingSportInfoModel, Integer> getTrainingSportInfoDao() throws SQLException {
        if ( trainingSportInfoDao == null ) {
            trainingSportInfoDao = getDao(TrainingSportInfoModel.class);
        }
        return trainingSportInfoDao;
    }

    public Dao<TrainingSportMetaModel, Integer> getTrainingSportMetaDao() throws SQLException {
        if ( trainingSportMetaDao == null ) {
            trainingSportMetaDao = getDao(TrainingSportMetaModel.class);
        }
        return trainingSportMetaDao;
    }

    @Override
    public void close() {
        // With the DAOs cleared, the next getter call asks getDao again instead of returning the
        // old objects.
        super.close();
        trainingSportInfoDao = null;
        trainingSportMetaDao = null;
    }

    private void initTrainingSportMeta() throws SQLException {
        Timber.i(TrainingDBOpenHelper.class.getName(), "initTrainingSportMeta begin ===>");
        // Reads the DAO through the getter, so it is cached for later use as well.
        Dao<TrainingSportMetaModel, Integer> trainingSportMetaDao = getTrainingSportMetaDao();
        int stage, day, order, times, seconds, takeRest, computeType, isStatic, repeatVideoRate;
        String code, section, sportName, sportNameUrl, sportCode, sportPoint, sportDesc, intensity,
                isSence, explainVideoCode, explainVideoUrl, explainVideoImageUrl, repeatVideoCode, repeatVideoUrl, repeatVideoImageUrl, repeatMusicCode, repeatMusicUrl, voicePrompt;
        double explainVideoSize, repeatVideoSize;

        try {

            InputStream psFileStream;

            // 默认数据库读取assets中的json，其他数据库读取同名的本地json文件
            if ("stage_training.db".equals(dbName)) {
                psFileStream = context.getResources().getAssets().open("training_sport_v4.5.json");
            } else {
                String[] dbNameArray = dbName.split("\\.");
                String jsonName = dbNameArray[0] + ".json";

                // openFileInput reads from the app's private files directory; a missing file
                // raises an IOException that is caught below and leaves the table empty.
                psFileStream = context.openFileInput(jsonName);
            }

            //从指定的文件中获取数据
            String psFileString = readInStream(psFileStream);
            JSONArray tsJsonArray = new JSONArray(psFileString);
            JSONObject tsJsonObject;
            // Each array element becomes one row, inserted at once with create, so a failure
            // midway keeps the earlier rows.
            for (int i = 0; i < tsJsonArray.length(); i++ ) {

                tsJsonObject = tsJsonArray.getJSONObject(i);
                TrainingSportMetaModel trainingSportMetaModel = new TrainingSportMetaModel();

                // The opt getters never throw on a missing key: strings default to empty, ints to
                // 0 and doubles to NaN, so incomplete entries are still inserted.
                code = tsJsonObject.optString("code");
                stage = tsJsonObject.optInt("stage");
                day = tsJsonObject.optInt("day");
                order = tsJsonObject.optInt("order");

                section = tsJsonObject.optString("part");
                sportName = tsJsonObject.optString("actionname");
                sportNameUrl = tsJsonObject.optString("actionnameurl");
                // The code key feeds both code and sportCode.
                sportCode = tsJsonObject.optString("code");
                sportPoint = tsJsonObject.optString("remark");
                sportDesc = tsJsonObject.optString("content");
                intensity = tsJsonObject.optString("intensity");
                times = tsJsonObject.optInt("measurebynext");
                seconds = tsJsonObject.optInt("measurebysecond");
                takeRest = tsJsonObject.optInt("interval");
                computeType = tsJsonObject.optInt("computetype");
                isStatic = tsJsonObject.optInt("isstatic");
                isSence = tsJsonObject.optString("issupport");

                explainVideoCode = tsJsonObject.optString("explainvideocode");
                explainVideoSize = tsJsonObject.optDouble("explainvideosize");
                explainVideoUrl = tsJsonObject.optString("explainvideourl");
                explainVideoImageUrl = tsJsonObject.optString("repeatvideopic");

                repeatVideoCode = tsJsonObject.optString("repeatvideocode");
                repeatVideoSize = tsJsonObject.optDouble("repeatvideosize");
                repeatVideoRate = tsJsonObject.optInt("repeatvideorate");
                repeatVideoUrl = tsJsonObject.optString("repeatvideourl");
                repeatVideoImageUrl = tsJsonObject.optString("repeatvideopic");

                repeatMusicCode = tsJsonObject.optString("repeatmusiccode");
                repeatMusicUrl = tsJsonObject.optString("repeatmusicurl");

                voicePrompt = tsJsonObject.optString("voiceprompt");

                trainingSportMetaModel.setCode(code);
                trainingSportMetaModel.setStageCode(stage);
                trainingSportMetaModel.setDay(day);
                trainingSportMetaModel.setOrder(order);
                trainingSportMetaModel.setSection(section);
                trainingSportMetaModel.setSportName(sportName);
                trainingSportMetaModel.setSportNameUrl(sportNameUrl);
                trainingSportMetaModel.setSportCode(sportCode);
                trainingSportMetaModel.setSportPoint(sportPoint);
                trainingSportMetaModel.setSportDesc(sportDesc);
                trainingSportMetaModel.setIntensity(intensity);
                trainingSportMetaModel.setTimes(times);
                trainingSportMetaModel.setSeconds(seconds);
                trainingSportMetaModel.setTakeRest(takeRest);
                trainingSportMetaModel.setComputeType(computeType);
                trainingSportMetaModel.setIsStatic(isStatic);
                trainingSportMetaModel.setIsSence(isSence);

                trainingSportMetaModel.setExplainVideoCode(explainVideoCode);
                trainingSportMetaModel.setExplainVideoSize(explainVideoSize);
                trainingSportMetaModel.setExplainVideoUrl(explainVideoUrl);
                trainingSportMetaModel.setExplainVideoImageUrl(explainVideoImageUrl);

                trainingSportMetaModel.setRepeatVideoCode(repeatVideoCode);
                trainingSportMetaModel.setRepeatVideoSize(repeatVideoSize);
                trainingSportMetaModel.setRepeatVideoRate(repeatVideoRate);
                trainingSportMetaModel.setRepeatVideoUrl(repeatVideoUrl);
                trainingSportMetaModel.setRepeatVideoImageUrl(repeatVideoImageUrl);

                trainingSportMetaModel.setRepeatMusicCode(repeatMusicCode);
                trainingSportMetaModel.setRepeatMusicUrl(repeatMusicUrl);

                trainingSportMetaModel.setVoicePrompt(voicePrompt);

                trainingSportMetaDao.create(trainingSportMetaModel);

                Timber.i(TrainingDBOpenHelper.class.getName(), "initTrainingSportMeta end ===>" + trainingSportMetaModel.getDay());

            }

            Timber.i(TrainingDBOpenHelper.class.getName(), "initTrainingSportMeta end ===>");

        } catch ( IOException e) {
            e.printStackTrace();
        } catch (JSONException e) {
            e.printStackTrace();
        }

    }

    /**
     * Reads the whole stream in 512-byte chunks, closes it, and decodes the bytes with the
     * platform default charset; on an IOException it logs and returns null.
     */
    public String readInStream(InputStream inStream) {
        try {
            ByteArrayOutputStream outStream = new ByteArrayOutputStream();
            byte[] buffer = new byte[512];
            int len = -1;
            // len holds the count actually read, so only that part of the buffer is written; read
            // returns -1 at end of stream.
            while ( (len = inStream.read(buffer)) != -1) {
                outStream.write(buffer, 0, len);
            }

            outStream.close();
            inStream.close();
            return outStream.toString();
        } catch (IOException e) {
            Timber.i("FileTest", e.getMessage());
        }
        return null;
    }

}
