/*
 * Stand-in for net.sqlcipher.database.SQLiteDatabase of SQLCipher for Android
 * (net.zetetic:android-database-sqlcipher), whose native code runs on Android only. It hands on to
 * the SQLCipher build of SQLite in io.github.willena:sqlite-jdbc, so a database opens only with
 * its own key. Only the members the program calls are here.
 */
package net.sqlcipher.database;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.MatrixCursor;
import android.database.sqlite.SQLiteException;

import org.sqlite.SQLiteJDBCLoader;
import org.sqlite.SQLiteOpenMode;
import org.sqlite.mc.SQLiteMCConfig;
import org.sqlite.mc.SQLiteMCSqlCipherConfig;

import java.sql.Connection;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.ResultSetMetaData;
import java.sql.SQLException;
import java.sql.Statement;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;

public class SQLiteDatabase {
    public static final int OPEN_READWRITE = 0x00000000;
    public static final int OPEN_READONLY = 0x00000001;

    /**
     * Only null is passed for it.
     */
    public interface CursorFactory {
    }

    private final Connection connection;

    private SQLiteDatabase(Connection connection) {
        this.connection = connection;
    }

    /**
     * Loads the native SQLite library with its cipher.
     */
    public static synchronized void loadLibs(Context context) {
        try {
            SQLiteJDBCLoader.initialize();
        } catch (Exception e) {
            throw new UnsatisfiedLinkError("sqlite-jdbc: " + e.getMessage());
        }
    }

    /**
     * Opens an existing SQLCipher 4 database with the passphrase; a wrong passphrase or a file that
     * is not such a database throws.
     */
    public static SQLiteDatabase openDatabase(String path, String password, CursorFactory factory, int flags) {
        SQLiteMCConfig config = SQLiteMCSqlCipherConfig.getV4Defaults().withKey(password).build();
        config.resetOpenMode(SQLiteOpenMode.CREATE);
        if ((flags & OPEN_READONLY) != 0) {
            config.setReadOnly(true);
        }
        Connection connection = null;
        try {
            connection = config.createConnection("jdbc:sqlite:" + path);
            // As SQLCipher does on open: the first read fails unless the key decrypts the file.
            try (Statement statement = connection.createStatement()) {
                statement.executeQuery("SELECT count(*) FROM sqlite_master").close();
            }
            return new SQLiteDatabase(connection);
        } catch (SQLException e) {
            if (connection != null) {
                try {
                    connection.close();
                } catch (SQLException ignored) {
                }
            }
            throw new SQLiteException("file is not a database: " + path, e);
        }
    }

    /**
     * Runs the query and hands back all its rows.
     */
    public Cursor rawQuery(String sql, String[] selectionArgs) {
        try (PreparedStatement statement = connection.prepareStatement(sql)) {
            if (selectionArgs != null) {
                for (int i = 0; i < selectionArgs.length; i++) {
                    statement.setString(i + 1, selectionArgs[i]);
                }
            }
            try (ResultSet resultSet = statement.executeQuery()) {
                ResultSetMetaData meta = resultSet.getMetaData();
                String[] columns = new String[meta.getColumnCount()];
                for (int i = 0; i < columns.length; i++) {
                    columns[i] = meta.getColumnLabel(i + 1);
                }
                // Every row is copied into memory at once, whereas a SQLCipher query returns a
                // cursor that reads rows from the database in windows as it moves.
                MatrixCursor cursor = new MatrixCursor(columns);
                while (resultSet.next()) {
                    Object[] row = new Object[columns.length];
                    for (int i = 0; i < columns.length; i++) {
                        row[i] = resultSet.getObject(i + 1);
                    }
                    cursor.addRow(row);
                }
                return cursor;
            }
        } catch (SQLException e) {
            throw new SQLiteException(e.getMessage(), e);
        }
    }

    public void execSQL(String sql) {
        try (Statement statement = connection.createStatement()) {
            statement.execute(sql);
        } catch (SQLException e) {
            throw new SQLiteException(e.getMessage(), e);
        }
    }

    /**
     * @return the row id of the new row, or -1 on an error
     */
    public long insert(String table, String nullColumnHack, ContentValues values) {
        List<Object> args = new ArrayList<>();
        StringBuilder columns = new StringBuilder();
        StringBuilder marks = new StringBuilder();
        for (Map.Entry<String, Object> entry : values.valueSet()) {
            columns.append(columns.length() > 0 ? "," : "").append(entry.getKey());
            marks.append(marks.length() > 0 ? "," : "").append("?");
            args.add(entry.getValue());
        }
        // nullColumnHack is ignored, so an empty ContentValues gives the invalid "() VALUES ()"
        // and so -1. SQLCipher, as Android does, inserts a row with NULL in that column instead.
        String sql = "INSERT INTO " + table + " (" + columns + ") VALUES (" + marks + ")";
        try (PreparedStatement statement = connection.prepareStatement(sql)) {
            bind(statement, args);
            statement.executeUpdate();
            try (Statement last = connection.createStatement();
                 ResultSet resultSet = last.executeQuery("SELECT last_insert_rowid()")) {
                return resultSet.next() ? resultSet.getLong(1) : -1;
            }
        } catch (SQLException e) {
            return -1;
        }
    }

    /**
     * @return the number of rows changed
     */
    public int update(String table, ContentValues values, String whereClause, String[] whereArgs) {
        List<Object> args = new ArrayList<>();
        StringBuilder set = new StringBuilder();
        for (Map.Entry<String, Object> entry : values.valueSet()) {
            set.append(set.length() > 0 ? "," : "").append(entry.getKey()).append("=?");
            args.add(entry.getValue());
        }
        // Empty values leave nothing after "SET ", so this throws SQLiteException. SQLCipher, as
        // Android does, throws IllegalArgumentException before any SQL runs.
        String sql = "UPDATE " + table + " SET " + set + (whereClause != null && !whereClause.isEmpty() ? " WHERE " + whereClause : "");
        if (whereArgs != null) {
            for (String arg : whereArgs) {
                args.add(arg);
            }
        }
        try (PreparedStatement statement = connection.prepareStatement(sql)) {
            bind(statement, args);
            return statement.executeUpdate();
        } catch (SQLException e) {
            throw new SQLiteException(e.getMessage(), e);
        }
    }

    public void close() {
        try {
            connection.close();
        } catch (SQLException e) {
            throw new SQLiteException(e.getMessage(), e);
        }
    }

    private static void bind(PreparedStatement statement, List<Object> args) throws SQLException {
        for (int i = 0; i < args.size(); i++) {
            Object value = args.get(i);
            if (value instanceof Boolean) {
                value = ((Boolean) value) ? 1 : 0;
            }
            statement.setObject(i + 1, value);
        }
    }
}
