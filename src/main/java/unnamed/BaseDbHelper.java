/*
 * Creates one SQLite table per entity class from its annotations and recreates all of them on a
 * version change. Column types follow the same String-or-integer split that BaseDao uses when
 * reading.
 */
package unnamed;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

import java.lang.reflect.Field;

/**
 * 按实体类注解建表的数据库：@TypeTag为表名，@FieldInfo为列名，@FieldMarker为主键列；
 * 升级时删表重建。
 */
public class BaseDbHelper extends SQLiteOpenHelper {

    private final Class<?>[] entities;

    public BaseDbHelper(Context context, String name, SQLiteDatabase.CursorFactory factory, int version,
            Class<?>[] entities) {
        super(context, name, factory, version);
        this.entities = entities;
    }

    @Override
    public void onCreate(SQLiteDatabase db) {
        for (Class<?> entity : entities) {
            // "if not exists" leaves existing tables and their data untouched when onCreate runs
            // again.
            StringBuilder sql = new StringBuilder("create table if not exists ")
                    .append(entity.getAnnotation(TypeTag.class).value()).append(" (");
            boolean first = true;
            for (Field field : entity.getDeclaredFields()) {
                FieldInfo info = field.getAnnotation(FieldInfo.class);
                // Only fields with FieldInfo become columns.
                if (info == null) {
                    continue;
                }
                sql.append(first ? "" : ", ").append(info.name());
                // String fields become text and every other type becomes integer, matching
                // BaseDao's getString and getLong/getInt mapping.
                sql.append(field.getType() == String.class ? " text" : " integer");
                if (field.getAnnotation(FieldMarker.class) != null) {
                    sql.append(" primary key");
                }
                first = false;
            }
            db.execSQL(sql.append(')').toString());
        }
    }

    @Override
    public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
        for (Class<?> entity : entities) {
            // An upgrade drops every entity table, so all stored rows are lost before the tables
            // are recreated.
            db.execSQL("drop table if exists " + entity.getAnnotation(TypeTag.class).value());
        }
        onCreate(db);
    }
}
