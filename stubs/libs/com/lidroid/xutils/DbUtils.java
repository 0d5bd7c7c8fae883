// Stand-in for xUtils 2 DbUtils: stores plain model objects in Android SQLite, one table per
// class and one TEXT column per simple field, values always bound as parameters (not the real SDK).
package com.lidroid.xutils;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

import com.lidroid.xutils.exception.DbException;

import java.lang.reflect.Constructor;
import java.lang.reflect.Field;
import java.lang.reflect.Modifier;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

public class DbUtils {

    public interface DbUpgradeListener {
        void onUpgrade(DbUtils db, int oldVersion, int newVersion);
    }

    private static final List<Class<?>> TYPES = Arrays.<Class<?>>asList(String.class,
            Integer.class, int.class, Long.class, long.class, Double.class, double.class,
            Boolean.class, boolean.class);

    private final SQLiteOpenHelper helper;
    private final Set<String> createdTables = new HashSet<>();

    private DbUtils(Context context, String dbName, int dbVersion, final DbUpgradeListener listener) {
        helper = new SQLiteOpenHelper(context.getApplicationContext() != null
                ? context.getApplicationContext() : context, dbName, null, dbVersion) {
            @Override
            public void onCreate(SQLiteDatabase db) {
            }

            @Override
            public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
                if (listener != null) {
                    listener.onUpgrade(DbUtils.this, oldVersion, newVersion);
                }
            }
        };
    }

    public static DbUtils create(Context context, String dbName, int dbVersion, DbUpgradeListener listener) {
        return new DbUtils(context, dbName, dbVersion, listener);
    }

    public synchronized void save(Object entity) throws DbException {
        try {
            ContentValues values = new ContentValues();
            for (Field f : columns(entity.getClass())) {
                Object v = f.get(entity);
                if (v == null) {
                    values.putNull(f.getName());
                } else {
                    values.put(f.getName(), String.valueOf(v));
                }
            }
            helper.getWritableDatabase().insertOrThrow(table(entity.getClass()), null, values);
        } catch (Exception e) {
            throw new DbException("save failed: " + e.getMessage(), e);
        }
    }

    public synchronized <T> T findFirst(Class<T> type) throws DbException {
        Cursor c = null;
        try {
            c = helper.getReadableDatabase().query(table(type), null, null, null, null, null, "rowid", "1");
            if (!c.moveToFirst()) {
                return null;
            }
            Constructor<T> ctor = type.getDeclaredConstructor();
            ctor.setAccessible(true);
            T entity = ctor.newInstance();
            for (Field f : columns(type)) {
                int i = c.getColumnIndex(f.getName());
                if (i >= 0 && !c.isNull(i)) {
                    f.set(entity, parse(f.getType(), c.getString(i)));
                }
            }
            return entity;
        } catch (Exception e) {
            throw new DbException("findFirst failed: " + e.getMessage(), e);
        } finally {
            if (c != null) {
                c.close();
            }
        }
    }

    public synchronized void deleteAll(Class<?> type) throws DbException {
        try {
            helper.getWritableDatabase().delete(table(type), null, null);
        } catch (Exception e) {
            throw new DbException("deleteAll failed: " + e.getMessage(), e);
        }
    }

    /** The table name for the class, creating the table on first use. */
    private String table(Class<?> type) {
        // Names the table after the simple class name; xUtils DbUtils, without a @Table
        // annotation, uses the full class name with dots turned into underscores.
        String name = type.getSimpleName();
        if (createdTables.add(name)) {
            StringBuilder sql = new StringBuilder("CREATE TABLE IF NOT EXISTS \"").append(name).append("\" (");
            List<Field> fields = columns(type);
            for (int i = 0; i < fields.size(); i++) {
                // Every column here is TEXT and save writes String.valueOf, so a boolean is stored
                // as the word true or false; xUtils DbUtils picks each column's type from the
                // field's type.
                sql.append(i > 0 ? ", \"" : "\"").append(fields.get(i).getName()).append("\" TEXT");
            }
            if (fields.isEmpty()) {
                sql.append("\"_empty\" TEXT");
            }
            helper.getWritableDatabase().execSQL(sql.append(')').toString());
        }
        return name;
    }

    private static List<Field> columns(Class<?> type) {
        List<Field> result = new ArrayList<>();
        for (Field f : type.getDeclaredFields()) {
            int m = f.getModifiers();
            if (!Modifier.isStatic(m) && !Modifier.isTransient(m) && !f.isSynthetic()
                    && TYPES.contains(f.getType())) {
                f.setAccessible(true);
                result.add(f);
            }
        }
        return result;
    }

    private static Object parse(Class<?> t, String s) {
        if (t == String.class) {
            return s;
        } else if (t == Integer.class || t == int.class) {
            return Integer.valueOf(s);
        } else if (t == Long.class || t == long.class) {
            return Long.valueOf(s);
        } else if (t == Double.class || t == double.class) {
            return Double.valueOf(s);
        }
        return Boolean.valueOf(s);
    }
}
