/*
 * Stand-in for LitePal's DataSupport (LitePal is not served by the registry): a small ORM on
 * Android's SQLite. Each model class is a table named after the class; each non-static field is a
 * column of the same name (lower case); the field "id" is the row id. assets/litepal.xml gives the
 * database name and version.
 */
package org.litepal.crud;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

import org.litepal.LitePalApplication;
import org.xmlpull.v1.XmlPullParser;

import java.io.InputStream;
import java.lang.reflect.Field;
import java.lang.reflect.Modifier;
import java.util.ArrayList;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

public class DataSupport {

    private static SQLiteOpenHelper sHelper;
    private static final Set<String> sTables = new HashSet<String>();

    /** Row id of a saved object, 0 while it is not saved. */
    private transient long baseObjId;

    public static synchronized SQLiteDatabase getDatabase() {
        if (sHelper == null) {
            Context context = LitePalApplication.getContext();
            String name = "litepal";
            int version = 1;
            try (InputStream in = context.getAssets().open("litepal.xml")) {
                XmlPullParser parser = android.util.Xml.newPullParser();
                parser.setInput(in, "UTF-8");
                for (int e = parser.getEventType(); e != XmlPullParser.END_DOCUMENT; e = parser.next()) {
                    if (e == XmlPullParser.START_TAG && "dbname".equals(parser.getName())) {
                        name = parser.getAttributeValue(null, "value");
                    } else if (e == XmlPullParser.START_TAG && "version".equals(parser.getName())) {
                        version = Integer.parseInt(parser.getAttributeValue(null, "value"));
                    }
                }
            } catch (Exception e) {
                // no litepal.xml: the defaults stay
            }
            sHelper = new SQLiteOpenHelper(context, name + ".db", null, version) {
                @Override
                public void onCreate(SQLiteDatabase db) {
                }

                // On a version rise every table except SQLite's and Android's own is dropped, and
                // each is made again empty on next use, so saved rows are lost; LitePal instead
                // alters its tables and keeps their data.
                @Override
                public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
                    Cursor c = db.rawQuery("select name from sqlite_master where type='table' and name not like 'android%' and name not like 'sqlite%'", null);
                    while (c.moveToNext()) {
                        db.execSQL("drop table if exists " + c.getString(0));
                    }
                    c.close();
                }
            };
        }
        return sHelper.getWritableDatabase();
    }

    private static List<Field> columns(Class<?> clazz) {
        List<Field> fields = new ArrayList<Field>();
        for (Class<?> c = clazz; c != null && c != DataSupport.class && c != Object.class; c = c.getSuperclass()) {
            for (Field f : c.getDeclaredFields()) {
                int m = f.getModifiers();
                if (Modifier.isStatic(m) || Modifier.isTransient(m) || sqlType(f.getType()) == null) {
                    continue;
                }
                f.setAccessible(true);
                fields.add(f);
            }
        }
        return fields;
    }

    /**
     * A field whose type is another model or a collection gets no column here, so it is neither
     * stored nor loaded, where LitePal keeps such associations through foreign keys or join
     * tables.
     */
    private static String sqlType(Class<?> t) {
        if (t == int.class || t == long.class || t == short.class || t == boolean.class || t == Integer.class
                || t == Long.class || t == Short.class || t == Boolean.class || t == java.util.Date.class) {
            return "integer";
        }
        if (t == float.class || t == double.class || t == Float.class || t == Double.class) {
            return "real";
        }
        return t == String.class ? "text" : null;
    }

    /**
     * Tables are made lazily, the first time a model class is used, from its own fields. LitePal
     * builds them from the mapping list in litepal.xml, which this stub ignores because it reads
     * only the database name and version.
     */
    private static String table(Class<?> clazz) {
        String name = clazz.getSimpleName().toLowerCase();
        synchronized (sTables) {
            if (!sTables.contains(name)) {
                StringBuilder sql = new StringBuilder("create table if not exists " + name
                        + " (id integer primary key autoincrement");
                for (Field f : columns(clazz)) {
                    if (!"id".equalsIgnoreCase(f.getName())) {
                        sql.append(", ").append(f.getName().toLowerCase()).append(' ').append(sqlType(f.getType()));
                    }
                }
                getDatabase().execSQL(sql.append(')').toString());
                sTables.add(name);
            }
        }
        return name;
    }

    public boolean save() {
        try {
            String table = table(getClass());
            ContentValues values = new ContentValues();
            Field idField = null;
            for (Field f : columns(getClass())) {
                if ("id".equalsIgnoreCase(f.getName())) {
                    idField = f;
                    continue;
                }
                Object v = f.get(this);
                String key = f.getName().toLowerCase();
                if (v == null) {
                    values.putNull(key);
                } else if (v instanceof Boolean) {
                    values.put(key, ((Boolean) v) ? 1 : 0);
                } else if (v instanceof java.util.Date) {
                    values.put(key, ((java.util.Date) v).getTime());
                } else if (v instanceof Float || v instanceof Double) {
                    values.put(key, ((Number) v).doubleValue());
                } else if (v instanceof Number) {
                    values.put(key, ((Number) v).longValue());
                } else {
                    values.put(key, v.toString());
                }
            }
            SQLiteDatabase db = getDatabase();
            if (baseObjId > 0) {
                db.update(table, values, "id = ?", new String[] {String.valueOf(baseObjId)});
            } else {
                baseObjId = db.insert(table, null, values);
                if (baseObjId < 0) {
                    baseObjId = 0;
                    return false;
                }
                if (idField != null) {
                    setNumber(idField, this, baseObjId);
                }
            }
            return true;
        } catch (Exception e) {
            return false;
        }
    }

    public boolean isSaved() {
        return baseObjId > 0;
    }

    private static void setNumber(Field f, Object target, long value) throws IllegalAccessException {
        Class<?> t = f.getType();
        if (t == int.class || t == Integer.class) {
            f.set(target, (int) value);
        } else if (t == long.class || t == Long.class) {
            f.set(target, value);
        } else if (t == short.class || t == Short.class) {
            f.set(target, (short) value);
        } else if (t == boolean.class || t == Boolean.class) {
            f.set(target, value != 0);
        } else if (t == java.util.Date.class) {
            f.set(target, new java.util.Date(value));
        }
    }

    static <T> List<T> query(Class<T> clazz, String where, String[] args, String order) {
        List<T> result = new ArrayList<T>();
        Cursor c = getDatabase().query(table(clazz), null, where, args, null, null, order);
        try {
            List<Field> fields = columns(clazz);
            while (c.moveToNext()) {
                T item = clazz.newInstance();
                for (Field f : fields) {
                    int i = c.getColumnIndex(f.getName().toLowerCase());
                    if (i < 0 || c.isNull(i)) {
                        continue;
                    }
                    Class<?> t = f.getType();
                    if (t == String.class) {
                        f.set(item, c.getString(i));
                    } else if (t == float.class || t == Float.class) {
                        f.set(item, c.getFloat(i));
                    } else if (t == double.class || t == Double.class) {
                        f.set(item, c.getDouble(i));
                    } else {
                        setNumber(f, item, c.getLong(i));
                    }
                }
                ((DataSupport) item).baseObjId = c.getLong(c.getColumnIndex("id"));
                result.add(item);
            }
        } catch (Exception e) {
            throw new RuntimeException(e);
        } finally {
            c.close();
        }
        return result;
    }

    public static ClusterQuery where(String... conditions) {
        ClusterQuery query = new ClusterQuery();
        query.where = conditions;
        return query;
    }

    public static <T> List<T> findAll(Class<T> modelClass) {
        return query(modelClass, null, null, null);
    }

    public static int delete(Class<?> modelClass, long id) {
        return getDatabase().delete(table(modelClass), "id = ?", new String[] {String.valueOf(id)});
    }
}
