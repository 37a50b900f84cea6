// A small working stand-in for LitePal (not served): models kept in Android's SQLite, one table a
// model class, one column a field; the database name, version and models come from assets/litepal.xml.
package org.litepal;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

import org.litepal.annotation.Column;

import java.io.InputStream;
import java.lang.reflect.Field;
import java.lang.reflect.Modifier;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.Scanner;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

public class LitePal {
    private static SQLiteOpenHelper helper;

    public static void initialize(Context context) {
        String xml;
        try (InputStream in = context.getAssets().open("litepal.xml")) {
            xml = new Scanner(in, "UTF-8").useDelimiter("\\A").next();
        } catch (Exception e) {
            throw new IllegalStateException("assets/litepal.xml can't be read", e);
        }
        final List<String> models = values(xml, "mapping", "class");
        helper = new SQLiteOpenHelper(context.getApplicationContext(), values(xml, "dbname", "value").get(0) + ".db",
                null, Integer.parseInt(values(xml, "version", "value").get(0))) {
            @Override
            public void onCreate(SQLiteDatabase db) {
                for (String model : models) {
                    try {
                        db.execSQL(createTable(Class.forName(model)));
                    } catch (ClassNotFoundException e) {
                        throw new IllegalStateException(e);
                    }
                }
            }

            // Every model table is dropped and created anew, so its stored rows are lost; LitePal
            // itself upgrades tables by adding columns and keeps the data.
            @Override
            public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
                for (String model : models) {
                    db.execSQL("drop table if exists " + model.substring(model.lastIndexOf('.') + 1).toLowerCase());
                }
                onCreate(db);
            }
        };
    }

    private static List<String> values(String xml, String tag, String attribute) {
        List<String> found = new ArrayList<>();
        Matcher m = Pattern.compile("<" + tag + "\\s+" + attribute + "\\s*=\\s*\"([^\"]*)\"").matcher(xml);
        while (m.find()) {
            found.add(m.group(1));
        }
        return found;
    }

    private static SQLiteDatabase db() {
        if (helper == null) {
            throw new IllegalStateException("LitePal.initialize(context) was not called");
        }
        return helper.getWritableDatabase();
    }

    static String table(Class<?> modelClass) {
        return modelClass.getSimpleName().toLowerCase();
    }

    static List<Field> fields(Class<?> modelClass) {
        List<Field> fields = new ArrayList<>();
        // Only the class's own fields become columns; LitePal also maps fields that a model
        // inherits from its superclasses.
        for (Field field : modelClass.getDeclaredFields()) {
            Column column = field.getAnnotation(Column.class);
            int modifiers = field.getModifiers();
            if (Modifier.isStatic(modifiers) || Modifier.isTransient(modifiers) || field.getName().contains("$")
                    || field.getName().equals("id") || (column != null && column.ignore())) {
                continue;
            }
            field.setAccessible(true);
            fields.add(field);
        }
        return fields;
    }

    private static String createTable(Class<?> modelClass) {
        StringBuilder sql = new StringBuilder("create table " + table(modelClass) + " (id integer primary key autoincrement");
        for (Field field : fields(modelClass)) {
            Class<?> type = field.getType();
            sql.append(", ").append(field.getName().toLowerCase()).append(type == String.class ? " text"
                    : type == float.class || type == double.class || type == Float.class || type == Double.class ? " real" : " integer");
            Column column = field.getAnnotation(Column.class);
            if (column != null && !column.nullable()) sql.append(" not null");
            if (column != null && column.unique()) sql.append(" unique");
        }
        return sql.append(")").toString();
    }

    private static ContentValues contentValues(Object model) {
        ContentValues values = new ContentValues();
        try {
            for (Field field : fields(model.getClass())) {
                Object value = field.get(model);
                String column = field.getName().toLowerCase();
                if (value == null) values.putNull(column);
                else if (value instanceof Boolean) values.put(column, (Boolean) value ? 1 : 0);
                else if (value instanceof Number) values.put(column, ((Number) value).doubleValue());
                else values.put(column, value.toString());
            }
        } catch (IllegalAccessException e) {
            throw new IllegalStateException(e);
        }
        return values;
    }

    private static Field idField(Class<?> modelClass) {
        try {
            Field id = modelClass.getDeclaredField("id");
            id.setAccessible(true);
            return id;
        } catch (NoSuchFieldException e) {
            return null;
        }
    }

    private static long idOf(Object model) {
        try {
            Field id = idField(model.getClass());
            return id == null ? 0 : ((Number) id.get(model)).longValue();
        } catch (IllegalAccessException e) {
            throw new IllegalStateException(e);
        }
    }

    private static void setId(Object model, long value) {
        try {
            Field id = idField(model.getClass());
            if (id != null) {
                id.set(model, value);
            }
        } catch (IllegalAccessException e) {
            throw new IllegalStateException(e);
        }
    }

    public static boolean save(Object model) {
        long id = idOf(model);
        if (id > 0 && update(model, id) > 0) {
            return true;
        }
        long rowId = db().insert(table(model.getClass()), null, contentValues(model));
        if (rowId == -1) {
            return false;
        }
        setId(model, rowId);
        return true;
    }

    public static int update(Object model, long id) {
        return update(model.getClass(), contentValues(model), id);
    }

    public static FluentQuery select(String... columns) {
        return new FluentQuery().select(columns);
    }

    public static FluentQuery where(String... conditions) {
        return new FluentQuery().where(conditions);
    }

    public static FluentQuery order(String column) {
        return new FluentQuery().order(column);
    }

    public static <T> List<T> findAll(Class<T> modelClass) {
        return query(modelClass, new FluentQuery());
    }

    public static <T> T findFirst(Class<T> modelClass) {
        List<T> found = order("id").find(modelClass);
        return found.isEmpty() ? null : found.get(0);
    }

    public static int update(Class<?> modelClass, ContentValues values, long id) {
        return db().update(table(modelClass), values, "id = ?", new String[]{String.valueOf(id)});
    }

    public static int updateAll(Class<?> modelClass, ContentValues values, String... conditions) {
        return db().update(table(modelClass), values, whereClause(conditions), whereArgs(conditions));
    }

    public static int delete(Class<?> modelClass, long id) {
        return db().delete(table(modelClass), "id = ?", new String[]{String.valueOf(id)});
    }

    private static String whereClause(String[] conditions) {
        return conditions == null || conditions.length == 0 ? null : conditions[0];
    }

    private static String[] whereArgs(String[] conditions) {
        return conditions == null || conditions.length < 2 ? null : Arrays.copyOfRange(conditions, 1, conditions.length);
    }

    static <T> List<T> query(Class<T> modelClass, FluentQuery query) {
        List<T> found = new ArrayList<>();
        try (Cursor cursor = db().query(table(modelClass), query.columns, whereClause(query.conditions),
                whereArgs(query.conditions), null, null, query.orderBy)) {
            while (cursor.moveToNext()) {
                T model = modelClass.getDeclaredConstructor().newInstance();
                int idIndex = cursor.getColumnIndex("id");
                if (idIndex >= 0) setId(model, cursor.getLong(idIndex));
                for (Field field : fields(modelClass)) {
                    int index = cursor.getColumnIndex(field.getName().toLowerCase());
                    if (index < 0 || cursor.isNull(index)) continue;
                    Class<?> type = field.getType();
                    if (type == String.class) field.set(model, cursor.getString(index));
                    else if (type == boolean.class || type == Boolean.class) field.set(model, cursor.getInt(index) != 0);
                    else if (type == float.class || type == Float.class) field.set(model, cursor.getFloat(index));
                    else if (type == double.class || type == Double.class) field.set(model, cursor.getDouble(index));
                    else if (type == int.class || type == Integer.class) field.set(model, cursor.getInt(index));
                    else if (type == long.class || type == Long.class) field.set(model, cursor.getLong(index));
                }
                found.add(model);
            }
        } catch (ReflectiveOperationException e) {
            throw new IllegalStateException(e);
        }
        return found;
    }
}
