/*
 * Hands callers the shared TrainingDBOpenHelper and a training DAO built on it. getInstance reuses
 * whatever database is already open, while getReleaseInstance first closes and clears the shared
 * helper so the given dbName is opened.
 */
package syt.qingplus.tv.training.local;

import android.content.Context;

import com.j256.ormlite.android.apptools.OpenHelperManager;

public class TrainingDaoHelper {

    private Context mContext;
    /**
     * Static, so every instance and every close call act on the same helper.
     */
    private static TrainingDBOpenHelper trainingDBOpenHelper;

    private TrainingDaoHelper(Context context, String dbName, boolean isRelaseHelper) {
        mContext = context;
        // Clearing the shared helper makes getHelper below open dbName instead of reusing
        // whichever database was opened first; the one opened before is closed.
        if ( isRelaseHelper ) {
            if ( trainingDBOpenHelper != null ) {
                trainingDBOpenHelper.close();
            }
            trainingDBOpenHelper = null;
            TrainingDBOpenHelper.setHelper(trainingDBOpenHelper);
        }
        trainingDBOpenHelper = TrainingDBOpenHelper.getHelper(context, dbName);
    }

    /**
     * 创建 TrainingDaoHelper 实例
     */
    public static TrainingDaoHelper getInstance(Context context, String dbName) {
        return new TrainingDaoHelper(context, dbName, false);
    }

    /**
     * 重置共享的数据库帮助类后创建 TrainingDaoHelper 实例
     */
    public static TrainingDaoHelper getReleaseInstance(Context context, String dbName) {
        return new TrainingDaoHelper(context, dbName, true);
    }

    /**
     * 关闭数据库
     */
    public void close() {

        // Clears only this class's reference: TrainingDBOpenHelper's own shared helper is not
        // reset, so a later getInstance gets that same object back from getHelper.
        if ( trainingDBOpenHelper != null ) {
            OpenHelperManager.releaseHelper();
            trainingDBOpenHelper = null;
        }
    }

    public TrainingDBOpenHelper getTrainingDBOpenHelper() {
        return trainingDBOpenHelper;
    }

    public ITrainingDao getTrainingSportDao() {
        // After close this passes null, since the static field has been cleared.
        return TrainingDaoImpl.getInstance(trainingDBOpenHelper);
    }

}
