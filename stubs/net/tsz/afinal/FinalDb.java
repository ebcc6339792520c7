/*
 * Stand-in for the afinal library (not served by any registry), written for this project from
 * its callers.
 */
package net.tsz.afinal;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import java.lang.reflect.Constructor;
import java.lang.reflect.Field;
import java.lang.reflect.Modifier;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;

import net.tsz.afinal.annotation.sqlite.Table;

/**
 * 实体类存取，基于 SQLite：每个实体类一张表 (表名取 @Table(name)，没有注解时为类名，点换成下划线)，
 * 第一次用到时建表。列为类 (及其父类) 的非 static、非 transient 字段，类型为 String、int、long、short、
 * float、double、boolean (及其包装类)；其他类型的字段不存。
 * 名为 id 的字段是主键：int/long 类型时自增 (save 时不写入)，String 类型时由调用者给值。
 * 没有 id 字段的类也有一个自增的 id 列。
 * 调用者给的 where、orderBy 是 SQL 片段，原样拼进语句。
 */
public class FinalDb {

	private static final String ID = "id";
	private static final Map<String, FinalDb> DAOS = new HashMap<String, FinalDb>();

	private final SQLiteDatabase db;
	private final Set<String> checkedTables = new HashSet<String>();

	private FinalDb(Context context, String dbName) {
		db = context.getApplicationContext().openOrCreateDatabase(dbName, Context.MODE_PRIVATE, null);
	}

	/** 打开 (没有时创建) 应用数据库目录下名为 dbName 的数据库；同一个数据库文件返回同一个对象 */
	public static synchronized FinalDb create(Context context, String dbName) {
		String path = context.getDatabasePath(dbName).getAbsolutePath();
		FinalDb dao = DAOS.get(path);
		if (dao == null || !dao.db.isOpen()) {
			dao = new FinalDb(context, dbName);
			DAOS.put(path, dao);
		}
		return dao;
	}

	/** 插入一行 */
	public synchronized void save(Object entity) {
		Class<?> clazz = entity.getClass();
		checkTable(clazz);
		ContentValues values = new ContentValues();
		for (Field field : columns(clazz)) {
			if (isAutoId(field)) {
				continue;
			}
			putValue(values, field.getName(), get(field, entity));
		}
		db.insertOrThrow(tableName(clazz), null, values);
	}

	/** 按 id 修改一行：写入 entity 里不为 null 的字段 */
	public synchronized void update(Object entity) {
		Class<?> clazz = entity.getClass();
		checkTable(clazz);
		Field idField = idField(clazz);
		if (idField == null) {
			throw new IllegalArgumentException(clazz.getName() + " has no id field");
		}
		// A null id is bound as the text null rather than rejected, whereas afinal throws a
		// DbException for a null id on update and delete.
		db.update(tableName(clazz), notNullValues(entity), ID + "=?",
				new String[] { String.valueOf(get(idField, entity)) });
	}

	/** 修改满足 where 的各行：写入 entity 里不为 null 的字段 (id 除外) */
	public synchronized void update(Object entity, String where) {
		Class<?> clazz = entity.getClass();
		checkTable(clazz);
		db.update(tableName(clazz), notNullValues(entity), emptyToNull(where), null);
	}

	/** 删除一行：有 id 字段时按 id，否则按 entity 里各个不为 null 的字段值 */
	public synchronized void delete(Object entity) {
		Class<?> clazz = entity.getClass();
		checkTable(clazz);
		Field idField = idField(clazz);
		if (idField != null) {
			db.delete(tableName(clazz), ID + "=?", new String[] { String.valueOf(get(idField, entity)) });
			return;
		}
		StringBuilder where = new StringBuilder();
		List<String> args = new ArrayList<String>();
		for (Field field : columns(clazz)) {
			Object value = get(field, entity);
			if (value == null) {
				continue;
			}
			if (where.length() > 0) {
				where.append(" AND ");
			}
			where.append('"').append(field.getName()).append("\"=?");
			args.add(value instanceof Boolean ? (((Boolean) value) ? "1" : "0") : String.valueOf(value));
		}
		db.delete(tableName(clazz), where.length() == 0 ? null : where.toString(), args.toArray(new String[0]));
	}

	/** 删除该表所有行 */
	public synchronized void deleteAll(Class<?> clazz) {
		checkTable(clazz);
		db.delete(tableName(clazz), null, null);
	}

	/** 删除满足 where 的各行 */
	public synchronized void deleteByWhere(Class<?> clazz, String where) {
		checkTable(clazz);
		db.delete(tableName(clazz), emptyToNull(where), null);
	}

	public synchronized <T> List<T> findAll(Class<T> clazz) {
		return findAllByWhere(clazz, null, null);
	}

	public synchronized <T> List<T> findAllByWhere(Class<T> clazz, String where) {
		return findAllByWhere(clazz, where, null);
	}

	/** 查询满足 where 的各行，按 orderBy 排序 (为空时不排序) */
	public synchronized <T> List<T> findAllByWhere(Class<T> clazz, String where, String orderBy) {
		checkTable(clazz);
		StringBuilder sql = new StringBuilder("SELECT * FROM \"").append(tableName(clazz)).append('"');
		if (emptyToNull(where) != null) {
			sql.append(" WHERE ").append(where);
		}
		if (emptyToNull(orderBy) != null) {
			sql.append(" ORDER BY ").append(orderBy);
		}
		List<T> list = new ArrayList<T>();
		Cursor cursor = db.rawQuery(sql.toString(), null);
		try {
			List<Field> fields = columns(clazz);
			while (cursor.moveToNext()) {
				T entity = newInstance(clazz);
				for (Field field : fields) {
					int index = cursor.getColumnIndex(field.getName());
					if (index >= 0) {
						set(field, entity, readValue(cursor, index, field.getType()));
					}
				}
				list.add(entity);
			}
		} finally {
			cursor.close();
		}
		return list;
	}

	// ----------------------------------------------------------------------------------------

	private void checkTable(Class<?> clazz) {
		String table = tableName(clazz);
		if (checkedTables.contains(table)) {
			return;
		}
		StringBuilder sql = new StringBuilder("CREATE TABLE IF NOT EXISTS \"").append(table).append("\" (");
		Field idField = idField(clazz);
		// A class with no id field still gets an auto-increment id column here, whereas afinal
		// throws a DbException for an entity class without an id field.
		if (idField == null || isAutoId(idField)) {
			sql.append(ID).append(" INTEGER PRIMARY KEY AUTOINCREMENT");
		} else {
			sql.append(ID).append(" TEXT PRIMARY KEY");
		}
		for (Field field : columns(clazz)) {
			if (ID.equals(field.getName())) {
				continue;
			}
			sql.append(", \"").append(field.getName()).append("\" ").append(sqlType(field.getType()));
		}
		sql.append(')');
		db.execSQL(sql.toString());
		checkedTables.add(table);
	}

	private static String tableName(Class<?> clazz) {
		Table table = clazz.getAnnotation(Table.class);
		if (table != null && table.name().length() > 0) {
			return table.name();
		}
		return clazz.getName().replace('.', '_');
	}

	/** 存入数据库的字段：自身及父类的非 static、非 transient、类型可存的字段 */
	private static List<Field> columns(Class<?> clazz) {
		List<Field> fields = new ArrayList<Field>();
		for (Class<?> c = clazz; c != null && c != Object.class; c = c.getSuperclass()) {
			for (Field field : c.getDeclaredFields()) {
				int mod = field.getModifiers();
				// Column names are always field names, and only the transient modifier drops a
				// field, whereas afinal also reads @Property column names and skips fields marked
				// @Transient.
				if (Modifier.isStatic(mod) || Modifier.isTransient(mod) || field.isSynthetic()
						|| sqlType(field.getType()) == null) {
					continue;
				}
				field.setAccessible(true);
				fields.add(field);
			}
		}
		return fields;
	}

	private static Field idField(Class<?> clazz) {
		for (Field field : columns(clazz)) {
			// Only a field named exactly id is the key here, whereas afinal also takes a field
			// marked @Id or one named _id.
			if (ID.equals(field.getName())) {
				return field;
			}
		}
		return null;
	}

	private static boolean isAutoId(Field field) {
		Class<?> type = field.getType();
		return ID.equals(field.getName()) && (type == int.class || type == Integer.class || type == long.class
				|| type == Long.class);
	}

	private static String sqlType(Class<?> type) {
		if (type == String.class) {
			return "TEXT";
		}
		if (type == int.class || type == Integer.class || type == long.class || type == Long.class
				|| type == short.class || type == Short.class || type == boolean.class || type == Boolean.class) {
			return "INTEGER";
		}
		if (type == float.class || type == Float.class || type == double.class || type == Double.class) {
			return "REAL";
		}
		// Any other type, java.util.Date among them, is not stored here, whereas afinal stores
		// Date fields too.
		return null;
	}

	/** entity 里不为 null 的字段值，id 除外 */
	private static ContentValues notNullValues(Object entity) {
		ContentValues values = new ContentValues();
		for (Field field : columns(entity.getClass())) {
			if (ID.equals(field.getName())) {
				continue;
			}
			Object value = get(field, entity);
			if (value != null) {
				putValue(values, field.getName(), value);
			}
		}
		return values;
	}

	private static void putValue(ContentValues values, String key, Object value) {
		if (value == null) {
			values.putNull(key);
		} else if (value instanceof String) {
			values.put(key, (String) value);
		} else if (value instanceof Integer) {
			values.put(key, (Integer) value);
		} else if (value instanceof Long) {
			values.put(key, (Long) value);
		} else if (value instanceof Short) {
			values.put(key, (Short) value);
		} else if (value instanceof Boolean) {
			values.put(key, ((Boolean) value) ? 1 : 0);
		} else if (value instanceof Float) {
			values.put(key, (Float) value);
		} else if (value instanceof Double) {
			values.put(key, (Double) value);
		}
	}

	private static Object readValue(Cursor cursor, int index, Class<?> type) {
		if (cursor.isNull(index)) {
			return null;
		}
		if (type == String.class) {
			return cursor.getString(index);
		}
		if (type == int.class || type == Integer.class) {
			return cursor.getInt(index);
		}
		if (type == long.class || type == Long.class) {
			return cursor.getLong(index);
		}
		if (type == short.class || type == Short.class) {
			return cursor.getShort(index);
		}
		if (type == boolean.class || type == Boolean.class) {
			return cursor.getInt(index) != 0;
		}
		if (type == float.class || type == Float.class) {
			return cursor.getFloat(index);
		}
		return cursor.getDouble(index);
	}

	private static Object get(Field field, Object entity) {
		try {
			return field.get(entity);
		} catch (IllegalAccessException e) {
			throw new RuntimeException(e);
		}
	}

	/** 赋值；null 不赋给基本类型字段 (保留其默认值) */
	private static void set(Field field, Object entity, Object value) {
		if (value == null && field.getType().isPrimitive()) {
			return;
		}
		try {
			field.set(entity, value);
		} catch (IllegalAccessException e) {
			throw new RuntimeException(e);
		}
	}

	private static <T> T newInstance(Class<T> clazz) {
		try {
			Constructor<T> constructor = clazz.getDeclaredConstructor();
			constructor.setAccessible(true);
			return constructor.newInstance();
		} catch (Exception e) {
			throw new RuntimeException("cannot create " + clazz.getName(), e);
		}
	}

	private static String emptyToNull(String sql) {
		return sql == null || sql.trim().length() == 0 ? null : sql;
	}
}
