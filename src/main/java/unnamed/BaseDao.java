/*
 * Reads rows of one entity table into new objects through reflection. The entity class comes
 * either from the subclass's type argument or from an explicit Class. find queries the table named
 * by the class's TypeTag and copies each non-null column into the field whose FieldInfo names it.
 */
package unnamed;

import android.database.Cursor;
import android.database.sqlite.SQLiteOpenHelper;

import java.lang.reflect.Field;
import java.lang.reflect.ParameterizedType;
import java.util.ArrayList;
import java.util.List;

/**
 * 实体表的查询：按@TypeTag表名查询，按@FieldInfo列名把每行填入一个实体对象。
 */
public class BaseDao<T> {

    private final SQLiteOpenHelper helper;

    private final Class<T> clazz;

    @SuppressWarnings("unchecked")
    public BaseDao(SQLiteOpenHelper helper) {
        this.helper = helper;
        // Works only when called from a subclass that fixes T, such as class XDao extends
        // BaseDao<X>. Otherwise the generic superclass is not a ParameterizedType and the cast
        // throws.
        this.clazz = (Class<T>) ((ParameterizedType) getClass().getGenericSuperclass()).getActualTypeArguments()[0];
    }

    public BaseDao(SQLiteOpenHelper helper, Class<T> clazz) {
        this.helper = helper;
        this.clazz = clazz;
    }

    public List<T> find(String[] columns, String selection, String[] selectionArgs, String groupBy, String having,
            String orderBy, String limit) {
        List<T> result = new ArrayList<T>();
        Cursor cursor = null;
        try {
            // The arguments are passed straight to SQLiteDatabase.query. The entity class must
            // carry TypeTag.
            cursor = helper.getReadableDatabase().query(clazz.getAnnotation(TypeTag.class).value(), columns,
                    selection, selectionArgs, groupBy, having, orderBy, limit);
            while (cursor.moveToNext()) {
                // Each row needs an accessible no-argument constructor.
                T item = clazz.newInstance();
                for (Field field : clazz.getDeclaredFields()) {
                    FieldInfo info = field.getAnnotation(FieldInfo.class);
                    // Fields without FieldInfo, or whose column is not in the result, for example
                    // one left out of columns, are skipped. Null columns are skipped too, so those
                    // fields keep their initial values.
                    int index = info == null ? -1 : cursor.getColumnIndex(info.name());
                    if (index < 0 || cursor.isNull(index)) {
                        continue;
                    }
                    field.setAccessible(true);
                    // String fields get getString and long or Long fields get getLong. Any other
                    // type receives an int, so it must accept an Integer value.
                    if (field.getType() == String.class) {
                        field.set(item, cursor.getString(index));
                    } else if (field.getType() == Long.class || field.getType() == long.class) {
                        field.set(item, cursor.getLong(index));
                    } else {
                        field.set(item, cursor.getInt(index));
                    }
                }
                result.add(item);
            }
        } catch (Exception e) {
            GuardLogger.logWarn("BaseDao", "find failed: " + e);
        } finally {
            if (cursor != null) {
                cursor.close();
            }
        }
        return result;
    }
}
