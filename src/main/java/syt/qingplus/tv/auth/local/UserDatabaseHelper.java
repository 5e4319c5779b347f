/*
 * Opens a SQLite database through ORMLite whose one table, user, is built from UserModel's
 * annotations the first time a file is created. Each getHelper call returns a new helper for the
 * named file, so every user name maps to its own file.
 */
package syt.qingplus.tv.auth.local;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;

import com.j256.ormlite.android.apptools.OrmLiteSqliteOpenHelper;
import com.j256.ormlite.support.ConnectionSource;
import com.j256.ormlite.table.TableUtils;

import java.sql.SQLException;

import syt.qingplus.tv.auth.model.UserModel;

/**
 * One database a user, named by AppContext.getDatabaseName(); each holds that user's row.
 */
public class UserDatabaseHelper extends OrmLiteSqliteOpenHelper {
    private static final int DATABASE_VERSION = 1;

    private UserDatabaseHelper(Context context, String dbName) {
        // Version 1 is stored in the file. Raising it later makes the framework call onUpgrade on
        // files that already exist.
        super(context, dbName, null, DATABASE_VERSION);
    }

    /**
     * AppContext keeps the UserDao, and so the helper, of the current database.
     */
    public static UserDatabaseHelper getHelper(Context context, String dbName) {
        // The application context keeps the helper from holding on to a screen that may be
        // destroyed.
        return new UserDatabaseHelper(context.getApplicationContext(), dbName);
    }

    @Override
    public void onCreate(SQLiteDatabase database, ConnectionSource connectionSource) {
        try {
            TableUtils.createTable(connectionSource, UserModel.class);
        } catch (SQLException e) {
            // onCreate may not throw SQLException, so the failure is rethrown unchecked and
            // opening the database fails.
            throw new IllegalStateException(e);
        }
    }

    @Override
    public void onUpgrade(SQLiteDatabase database, ConnectionSource connectionSource, int oldVersion, int newVersion) {
    }
}
