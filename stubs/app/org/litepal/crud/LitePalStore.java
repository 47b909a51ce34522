/*
 * Part of the stand-in for LitePal (org.litepal), which no registry serves: the storage behind
 * LitePal and LitePalSupport. One SQLite table per model class, named by its simple name, with an
 * id column and one column per non-static, non-transient String, int, long, double, float or
 * boolean field (or boxed form) declared by the class; fields are read and written by reflection.
 */
package org.litepal.crud;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

import java.lang.reflect.Field;
import java.lang.reflect.Modifier;
import java.util.ArrayList;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

public final class LitePalStore {
    private static Context appContext;
    private static SQLiteOpenHelper helper;
    /** Model classes whose table was checked since the database was opened. */
    private static final Set<Class<?>> preparedTables = new HashSet<>();

    private LitePalStore() {
    }

    /** Opens "litepal.db"; a call with another application (a new process or test) reopens it. */
    public static void init(Context context) {
        if (helper != null && appContext == context.getApplicationContext()) {
            return;
        }
        if (helper != null) {
            helper.close();
        }
        appContext = context.getApplicationContext();
        helper = new SQLiteOpenHelper(appContext, "litepal.db", null, 1) {
            @Override
            public void onCreate(SQLiteDatabase db) {
            }

            @Override
            public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
            }
        };
        preparedTables.clear();
    }

    static boolean save(LitePalSupport model) {
        SQLiteDatabase db = open(model.getClass());
        ContentValues values = new ContentValues();
        try {
            for (Field field : columns(model.getClass())) {
                Object value = field.get(model);
                String name = field.getName();
                if (value == null) {
                    values.putNull(name);
                } else if (value instanceof Boolean) {
                    values.put(name, (Boolean) value ? 1 : 0);
                } else if (value instanceof String) {
                    values.put(name, (String) value);
                } else if (value instanceof Double || value instanceof Float) {
                    values.put(name, ((Number) value).doubleValue());
                } else {
                    values.put(name, ((Number) value).longValue());
                }
            }
        } catch (IllegalAccessException e) {
            throw new RuntimeException(e);
        }
        String table = model.getClass().getSimpleName();
        if (model.baseObjId > 0) {
            return db.update(table, values, "id = ?",
                    new String[]{String.valueOf(model.baseObjId)}) > 0;
        }
        long id = db.insert(table, null, values);
        if (id == -1) {
            return false;
        }
        model.baseObjId = id;
        return true;
    }

    /** Rows matching where (null for all) with its parameters, in id order; each keeps its id. */
    public static <T> List<T> find(Class<T> modelClass, String where, String[] args) {
        SQLiteDatabase db = open(modelClass);
        List<T> result = new ArrayList<>();
        List<Field> fields = columns(modelClass);
        try (Cursor cursor = db.query(modelClass.getSimpleName(), null, where, args,
                null, null, "id")) {
            while (cursor.moveToNext()) {
                T model = modelClass.getDeclaredConstructor().newInstance();
                ((LitePalSupport) model).baseObjId = cursor.getLong(cursor.getColumnIndexOrThrow("id"));
                for (Field field : fields) {
                    int i = cursor.getColumnIndexOrThrow(field.getName());
                    if (cursor.isNull(i)) {
                        continue;
                    }
                    Class<?> type = field.getType();
                    if (type == String.class) {
                        field.set(model, cursor.getString(i));
                    } else if (type == int.class || type == Integer.class) {
                        field.set(model, cursor.getInt(i));
                    } else if (type == long.class || type == Long.class) {
                        field.set(model, cursor.getLong(i));
                    } else if (type == double.class || type == Double.class) {
                        field.set(model, cursor.getDouble(i));
                    } else if (type == float.class || type == Float.class) {
                        field.set(model, cursor.getFloat(i));
                    } else {
                        field.set(model, cursor.getInt(i) != 0);
                    }
                }
                result.add(model);
            }
        } catch (ReflectiveOperationException e) {
            throw new RuntimeException(e);
        }
        return result;
    }

    /** The database, with the model's table created and any missing column added. */
    private static SQLiteDatabase open(Class<?> modelClass) {
        SQLiteDatabase db = helper.getWritableDatabase();
        if (preparedTables.add(modelClass)) {
            String table = modelClass.getSimpleName();
            db.execSQL("CREATE TABLE IF NOT EXISTS " + table
                    + " (id INTEGER PRIMARY KEY AUTOINCREMENT)");
            Set<String> existing = new HashSet<>();
            try (Cursor cursor = db.rawQuery("PRAGMA table_info(" + table + ")", null)) {
                while (cursor.moveToNext()) {
                    existing.add(cursor.getString(cursor.getColumnIndexOrThrow("name")));
                }
            }
            for (Field field : columns(modelClass)) {
                if (!existing.contains(field.getName())) {
                    db.execSQL("ALTER TABLE " + table + " ADD COLUMN " + field.getName() + " "
                            + sqlType(field.getType()));
                }
            }
        }
        return db;
    }

    /** The stored fields the model class declares, made accessible. */
    private static List<Field> columns(Class<?> modelClass) {
        List<Field> fields = new ArrayList<>();
        for (Field field : modelClass.getDeclaredFields()) {
            int modifiers = field.getModifiers();
            if (Modifier.isStatic(modifiers) || Modifier.isTransient(modifiers)
                    || sqlType(field.getType()) == null) {
                continue;
            }
            field.setAccessible(true);
            fields.add(field);
        }
        return fields;
    }

    /** The column type for a field type, or null when the type is not stored. */
    private static String sqlType(Class<?> type) {
        if (type == String.class) {
            return "TEXT";
        }
        if (type == double.class || type == Double.class || type == float.class || type == Float.class) {
            return "REAL";
        }
        if (type == int.class || type == Integer.class || type == long.class || type == Long.class
                || type == boolean.class || type == Boolean.class) {
            return "INTEGER";
        }
        return null;
    }
}
