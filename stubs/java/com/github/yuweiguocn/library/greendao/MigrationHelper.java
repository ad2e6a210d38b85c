/*
 * Small replacement for MigrationHelper of GreenDaoUpgradeHelper (not served by any registry
 * reachable here), written for greenDAO 3.2.2. It really migrates: for each DAO the old table is
 * renamed to a temporary one, the new table is made by the DAO's static createTable(Database,
 * boolean), the rows of the columns both tables have are copied over, and the temporary table is
 * dropped.
 */
package com.github.yuweiguocn.library.greendao;

import android.database.Cursor;
import android.util.Log;

import org.greenrobot.greendao.AbstractDao;
import org.greenrobot.greendao.database.Database;
import org.greenrobot.greendao.internal.DaoConfig;

import java.lang.reflect.Method;
import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

/**
 * Each DAO is handled in the order given. When its table already exists, that table's indexes are
 * dropped and the table is set aside under the temporary name. The new table is then copied into
 * from it with one INSERT ... SELECT, where the target and source lists are built side by side so
 * their positions match. When the table did not exist, it is only created. A DAO class without a
 * static createTable(Database, boolean) ends the run with IllegalStateException.
 */
public final class MigrationHelper {

    private static final String TAG = "MigrationHelper";
    private static final String TEMP_SUFFIX = "_MIGRATION_TEMP";

    /** When true, each step is logged. */
    public static boolean DEBUG = false;

    private MigrationHelper() {
    }

    @SafeVarargs
    public static void migrate(Database db, Class<? extends AbstractDao<?, ?>>... daoClasses) {
        for (Class<? extends AbstractDao<?, ?>> daoClass : daoClasses) {
            migrateTable(db, daoClass);
        }
    }

    private static void migrateTable(Database db, Class<? extends AbstractDao<?, ?>> daoClass) {
        String table = new DaoConfig(db, daoClass).tablename;
        String temp = table + TEMP_SUFFIX;
        boolean existed = tableExists(db, table);
        if (existed) {
            // Indexes move with a renamed table; dropped here, createTable makes them anew.
            for (String index : indexes(db, table)) {
                db.execSQL("DROP INDEX IF EXISTS " + quote(index));
            }
            db.execSQL("DROP TABLE IF EXISTS " + quote(temp));
            db.execSQL("ALTER TABLE " + quote(table) + " RENAME TO " + quote(temp));
            log("renamed " + table + " to " + temp);
        }
        createTable(db, daoClass);
        log("created " + table);
        if (!existed) {
            return;
        }
        Map<String, Column> oldColumns = columns(db, temp);
        Map<String, Column> newColumns = columns(db, table);
        List<String> targets = new ArrayList<String>();
        List<String> sources = new ArrayList<String>();
        for (Column column : newColumns.values()) {
            if (oldColumns.containsKey(column.name)) {
                targets.add(quote(column.name));
                sources.add(quote(column.name));
            } else if (column.notNull && column.defaultValue == null && !column.primaryKey) {
                // A new NOT NULL column with no default gets an empty value, or the copy would fail.
                targets.add(quote(column.name));
                sources.add(column.isText() ? "''" : "0");
            }
        }
        if (!targets.isEmpty()) {
            String into = join(targets);
            db.execSQL("INSERT INTO " + quote(table) + " (" + into + ") SELECT " + join(sources)
                    + " FROM " + quote(temp));
            log("copied columns " + into + " into " + table);
        }
        db.execSQL("DROP TABLE " + quote(temp));
        log("dropped " + temp);
    }

    private static void createTable(Database db, Class<? extends AbstractDao<?, ?>> daoClass) {
        try {
            Method create = daoClass.getMethod("createTable", Database.class, boolean.class);
            create.invoke(null, db, true);
        } catch (Exception e) {
            throw new IllegalStateException("cannot create the table of " + daoClass.getName(), e);
        }
    }

    private static boolean tableExists(Database db, String table) {
        Cursor cursor = db.rawQuery("SELECT COUNT(*) FROM sqlite_master WHERE type = 'table' AND name = ?",
                new String[]{table});
        try {
            return cursor.moveToFirst() && cursor.getInt(0) > 0;
        } finally {
            cursor.close();
        }
    }

    private static List<String> indexes(Database db, String table) {
        List<String> names = new ArrayList<String>();
        Cursor cursor = db.rawQuery("SELECT name FROM sqlite_master WHERE type = 'index' AND tbl_name = ?"
                + " AND sql IS NOT NULL", new String[]{table});
        try {
            while (cursor.moveToNext()) {
                names.add(cursor.getString(0));
            }
        } finally {
            cursor.close();
        }
        return names;
    }

    private static Map<String, Column> columns(Database db, String table) {
        Map<String, Column> result = new LinkedHashMap<String, Column>();
        Cursor cursor = db.rawQuery("PRAGMA table_info(" + quote(table) + ")", null);
        try {
            while (cursor.moveToNext()) {
                Column column = new Column();
                column.name = cursor.getString(cursor.getColumnIndex("name"));
                column.type = cursor.getString(cursor.getColumnIndex("type"));
                column.notNull = cursor.getInt(cursor.getColumnIndex("notnull")) != 0;
                column.defaultValue = cursor.getString(cursor.getColumnIndex("dflt_value"));
                column.primaryKey = cursor.getInt(cursor.getColumnIndex("pk")) != 0;
                result.put(column.name, column);
            }
        } finally {
            cursor.close();
        }
        return result;
    }

    private static String quote(String name) {
        return "\"" + name.replace("\"", "\"\"") + "\"";
    }

    private static String join(List<String> parts) {
        StringBuilder sb = new StringBuilder();
        for (String part : parts) {
            if (sb.length() > 0) {
                sb.append(',');
            }
            sb.append(part);
        }
        return sb.toString();
    }

    private static void log(String msg) {
        if (DEBUG) {
            Log.d(TAG, msg);
        }
    }

    private static class Column {
        String name;
        String type;
        boolean notNull;
        String defaultValue;
        boolean primaryKey;

        boolean isText() {
            String t = type == null ? "" : type.toUpperCase();
            return t.contains("CHAR") || t.contains("TEXT") || t.contains("CLOB");
        }
    }
}
