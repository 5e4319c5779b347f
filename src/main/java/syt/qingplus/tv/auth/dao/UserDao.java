/*
 * Reads and writes the locally stored user through an ORMLite DAO on the database that AppContext
 * names. The first stored row counts as the current user. updateUser inserts the model or
 * overwrites it by its id. SQL errors are printed and swallowed, so callers see null or no change
 * instead of an exception.
 */
package syt.qingplus.tv.auth.dao;

import android.content.Context;

import com.j256.ormlite.dao.Dao;

import java.sql.SQLException;
import java.util.List;

import syt.qingplus.tv.auth.local.UserDatabaseHelper;
import syt.qingplus.tv.auth.model.UserModel;
import syt.qingplus.tv.main.AppContext;
import syt.qingplus.tv.utils.CommonUtil;

public class UserDao {
    private Context context;
    private Dao<UserModel,Dao> mUserDao;

    public UserDao(Context context) {
        this.context=context;
        try {
            UserDatabaseHelper mUserDatabaseHelper=UserDatabaseHelper.getHelper(context,
                    AppContext.getInstance().getDatabaseName());
            // If getting the helper or the DAO throws SQLException, the trace is printed and
            // mUserDao stays null.
            mUserDao=mUserDatabaseHelper.getDao(UserModel.class);
        } catch (SQLException e) {
            e.printStackTrace();
        }
    }

    /**
     * 获取当前用户
     */
    public UserModel getCurrentUser() {
        UserModel u=null;
        try {
            List<UserModel> users=mUserDao.queryForAll();
            // Returns null when the table is empty, and also when the query fails and the catch
            // below runs. With several rows, only the first is returned.
            u=CommonUtil.isListEmpty(users)?null:users.get(0);
        } catch (SQLException e) {
            e.printStackTrace();
        }
        return u;
    }

    /**
     * 更新用户
     */
    public void updateUser(UserModel user) {
        try {
            mUserDao.createOrUpdate(user);
        } catch (SQLException e) {
            e.printStackTrace();
        }
    }
}
