/*
 * Reads and writes training data through ORMLite DAOs supplied by a TrainingDBOpenHelper. It
 * handles two kinds of rows: per-sport info records keyed by sport id plus stage code, and per-day
 * sport metadata rows for a stage. Before a day-based query runs, the day number is folded into
 * the stage's repeating cycle by getTrainingSportDay, but only when stageCode is positive. Every
 * SQLException is printed and swallowed, so callers see null, 0 or no effect rather than an
 * exception.
 */
package syt.qingplus.tv.training.local;

import com.j256.ormlite.dao.Dao;
import com.j256.ormlite.dao.GenericRawResults;
import com.j256.ormlite.stmt.QueryBuilder;
import com.j256.ormlite.stmt.Where;

import java.sql.SQLException;
import java.util.List;

public class TrainingDaoImpl implements ITrainingDao {

    private TrainingDBOpenHelper trainingDBOpenHelper;

    private TrainingDaoImpl(TrainingDBOpenHelper trainingDBOpenHelper) {
        this.trainingDBOpenHelper = trainingDBOpenHelper;
    }

    /**
     * Each call constructs a new object; separate instances share only the helper that is passed
     * in.
     */
    public static ITrainingDao getInstance(TrainingDBOpenHelper trainingDBOpenHelper) {
        return new TrainingDaoImpl(trainingDBOpenHelper);
    }

    /**
     * 保存训练动作信息
     * @param trainingSportInfo
     */
    @Override
    public void saveTrainingSportInfo(TrainingSportInfoModel trainingSportInfo) {
        try {
            Dao<TrainingSportInfoModel, Integer> trainingSportInfoDao = trainingDBOpenHelper.getTrainingSportInfoDao();
            QueryBuilder<TrainingSportInfoModel, Integer> queryBuilder = trainingSportInfoDao.queryBuilder();
            // The lookup by sportId and stageCode decides between update and insert, so that pair
            // acts as the record's logical key.
            Where<TrainingSportInfoModel, Integer> where = queryBuilder.where();
            where.eq(TrainingSportInfoModel.FIELD_SPORTID, trainingSportInfo.getSportId())
                    .and()
                    .eq(TrainingSportInfoModel.FIELD_STAGECODE, trainingSportInfo.getStageCode());
            List<TrainingSportInfoModel> models = trainingSportInfoDao.query(queryBuilder.prepare());
            if (models != null && models.size() > 0) {
                TrainingSportInfoModel tempTrainingSportInfo = models.get(0);
                // Copying the stored id onto the incoming object makes update overwrite the
                // existing row instead of adding a duplicate. If several rows match, only the
                // first one returned is overwritten.
                trainingSportInfo.setId(tempTrainingSportInfo.getId());
                trainingSportInfoDao.update(trainingSportInfo);
            } else {
                // No row exists for this sportId and stageCode pair yet, so a new row is inserted.
                trainingSportInfoDao.create(trainingSportInfo);
            }
        } catch (SQLException e) {
            // The failure is only printed, so the caller cannot tell whether the save took effect.
            e.printStackTrace();
        }
    }


    /**
     * 获取训练动作信息
     * @param sportId
     * @param stageCode
     * @return
     */
    @Override
    public TrainingSportInfoModel getTrainingSportInfo(String sportId, int stageCode) {
        try {
            Dao<TrainingSportInfoModel, Integer> trainingSportInfoDao = trainingDBOpenHelper.getTrainingSportInfoDao();
            QueryBuilder<TrainingSportInfoModel, Integer> queryBuilder = trainingSportInfoDao.queryBuilder();
            // The query uses the same two keys as saveTrainingSportInfo, so it reads back the row
            // that method wrote.
            queryBuilder.where()
                    .eq(TrainingSportInfoModel.FIELD_SPORTID, sportId)
                    .and()
                    .eq(TrainingSportInfoModel.FIELD_STAGECODE, stageCode);
            List<TrainingSportInfoModel> models = trainingSportInfoDao.query(queryBuilder.prepare());
            if (models != null && models.size() > 0) {
                return models.get(0);
            }
        } catch (SQLException e) {
            e.printStackTrace();
        }
        // Null means either that no row matched or that the query failed.
        return null;
    }


    /**
     * 获取阶段训练的所有动作信息
     * @param stageCode
     * @return
     */
    @Override
    public List<TrainingSportMetaModel> getAllTrainingSport(int stageCode) {
        // The list stays null if the query throws, so callers must handle null as well as an empty
        // list.
        List<TrainingSportMetaModel> list = null;
        try {
            Dao<TrainingSportMetaModel, Integer> trainingSportMetaDao = trainingDBOpenHelper.getTrainingSportMetaDao();
            QueryBuilder<TrainingSportMetaModel, Integer> queryBuilder = trainingSportMetaDao.queryBuilder();
            Where<TrainingSportMetaModel, Integer> where = queryBuilder.where();
            where.eq("stageCode", stageCode);
            // Sorting ascending by the order column returns the sports in their sequence within
            // the stage.
            queryBuilder.orderBy("order", true);
            list = trainingSportMetaDao.query(queryBuilder.prepare());
        } catch (SQLException e) {
            e.printStackTrace();
        }
        return list;
    }


    /**
     * 获取阶段训练中的某一天的动作
     * @param day
     * @param stageCode
     * @return
     */
    @Override
    public List<TrainingSportMetaModel> getDayOfTrainingSport(int stageCode, int day) {
        // Only positive stage codes are folded into the cycle. For example, stage 1 with day 5
        // becomes day 2. For zero or negative stage codes, the raw day is queried.
        if (stageCode > 0) {
            day = getTrainingSportDay(day, stageCode);
        }
        List<TrainingSportMetaModel> list = null;
        try {
            Dao<TrainingSportMetaModel, Integer> trainingSportMetaDao = trainingDBOpenHelper.getTrainingSportMetaDao();
            QueryBuilder<TrainingSportMetaModel, Integer> queryBuilder = trainingSportMetaDao.queryBuilder();
            Where<TrainingSportMetaModel, Integer> where = queryBuilder.where();
            where.eq("stageCode", stageCode)
                    .and()
                    .eq("day", day);
            queryBuilder.orderBy("order", true);
            list = trainingSportMetaDao.query(queryBuilder.prepare());
        } catch (SQLException e) {
            e.printStackTrace();
        }
        return list;
    }

    /**
     * 获取阶段训练中的某一天的动作数量
     * @param day
     * @param stageCode
     * @return
     */
    @Override
    public int getCountOfTrainingSport(int stageCode, int day) {
        int result = 0;
        if (stageCode > 0) {
            day = getTrainingSportDay(day, stageCode);
        }
        try {
            Dao<TrainingSportMetaModel, Integer> trainingSportMetaDao = trainingDBOpenHelper.getTrainingSportMetaDao();
            // The count is read as text from the first column of the first raw result row.
            GenericRawResults<String[]> rawResults = trainingSportMetaDao.queryRaw("select count(*) from trainingSportMeta where stageCode=" + stageCode + " and day=" + day);

            // A count(*) query without grouping yields exactly one row, so index 0 is present when
            // the query succeeds.
            String[] resultArray = rawResults.getResults().get(0);

            if(resultArray[0] != null){
                result = Integer.parseInt(resultArray[0]);
            }
        } catch (SQLException e) {
            e.printStackTrace();
        }
        return result;
    }

    /**
     * 获取阶段训练中的某一天中的某一个动作详情
     * @param stageCode
     * @param day
     * @param order
     * @return
     */
    @Override
    public TrainingSportMetaModel getTrainingSport(int stageCode, int day, int order) {
        // The day is folded the same way as in the other day-based queries, so the order value is
        // looked up within the wrapped day.
        if (stageCode > 0) {
            day = getTrainingSportDay(day, stageCode);
        }
        try {
            Dao<TrainingSportMetaModel, Integer> trainingSportMetaDao = trainingDBOpenHelper.getTrainingSportMetaDao();
            QueryBuilder<TrainingSportMetaModel, Integer> queryBuilder = trainingSportMetaDao.queryBuilder();
            Where<TrainingSportMetaModel, Integer> where = queryBuilder.where();
            where.eq("stageCode", stageCode)
                    .and()
                    .eq("day", day)
                    .and()
                    .eq("order", order);
            // The first matching row is returned. The method returns null if no row matches or the
            // query fails.
            List<TrainingSportMetaModel> models = trainingSportMetaDao.query(queryBuilder.prepare());
            if (models != null && models.size() > 0) {
                return models.get(0);
            }
        } catch (SQLException e) {
            e.printStackTrace();
        }
        return null;
    }


    /**
     * 将阶段中的天数换算为该阶段训练周期内的天数
     * @param stageDayNo
     * @param stageCode
     * @return
     */
    @Override
    public int getTrainingSportDay(int stageDayNo, int stageCode) {
        // Cycle lengths are 3 days for stage 1, 4 for stage 2, 7 for stage 6 and 14 for any other
        // stage. Days past the cycle wrap by modulo, and a remainder of 0 maps to the last day.
        // For example, stage 2 day 8 gives 8 % 4 = 0, which becomes 4, and day 9 becomes 1.
        int day;
        if (stageCode == 1) {
            if (stageDayNo > 3) {
                day = stageDayNo % 3;
                if (day == 0) {
                    day = 3;
                }
            } else {
                day = stageDayNo;
            }
        } else if (stageCode == 2) {
            if (stageDayNo > 4) {
                day = stageDayNo % 4;
                if (day == 0) {
                    day = 4;
                }
            } else {
                day = stageDayNo;
            }
        } else if (stageCode == 6) {
            if (stageDayNo > 7) {
                day = stageDayNo % 7;
                if (day == 0) {
                    day = 7;
                }
            } else {
                day = stageDayNo;
            }
        } else {
            if (stageDayNo > 14) {
                day = stageDayNo % 14;
                if (day == 0) {
                    day = 14;
                }
            } else {
                day = stageDayNo;
            }
        }
        // Day numbers of zero or below reach this point unchanged and are reset to 1. For example,
        // stageDayNo 0 or -2 returns 1.
        if (day > 14 || day <= 0) {
            day = 1;
        }
        return day;
    }
}
