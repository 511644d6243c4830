/*
 * Stand-in for the LitePal ORM (org.litepal.crud.DataSupport), which no reachable package registry
 * serves. Written from the app's calls: a model class extends it; its fields are the columns of the
 * table named after the class (plus the row id), save() inserts or updates the row.
 */
package org.litepal.crud;

import android.content.ContentValues;
import android.database.Cursor;

import org.litepal.LitePal;

import java.lang.reflect.Field;
import java.lang.reflect.Modifier;
import java.util.ArrayList;
import java.util.List;
import java.util.Locale;

public class DataSupport {

	/** The row id; 0 until the object is saved or read. */
	long baseObjId;

	public synchronized boolean save() {
		try {
			ContentValues values = new ContentValues();
			for (Field f : columns(getClass())) {
				Object v = f.get(this);
				if (v == null) {
					values.putNull(f.getName());
				} else if (v instanceof Boolean) {
					values.put(f.getName(), (Boolean) v ? 1 : 0);
				} else if (v instanceof Double || v instanceof Float) {
					values.put(f.getName(), ((Number) v).doubleValue());
				} else if (v instanceof Number) {
					values.put(f.getName(), ((Number) v).longValue());
				} else {
					values.put(f.getName(), v.toString());
				}
			}
			String table = tableName(getClass());
			if (baseObjId > 0 && LitePal.getDatabase().update(table, values, "id = ?",
					new String[] { String.valueOf(baseObjId) }) > 0) {
				return true;
			}
			baseObjId = LitePal.getDatabase().insert(table, null, values);
			return baseObjId > 0;
		} catch (IllegalAccessException e) {
			return false;
		}
	}

	/** conditions[0] is the where clause with ? marks, the rest are its values. */
	public static ClusterQuery where(String... conditions) {
		return new ClusterQuery(conditions);
	}

	static String tableName(Class<?> modelClass) {
		return modelClass.getSimpleName().toLowerCase(Locale.US);
	}

	/** The model's own fields, from the class up to DataSupport, static and transient ones left out. */
	static List<Field> columns(Class<?> modelClass) {
		List<Field> fields = new ArrayList<Field>();
		for (Class<?> c = modelClass; c != null && c != DataSupport.class; c = c.getSuperclass()) {
			for (Field f : c.getDeclaredFields()) {
				if (!Modifier.isStatic(f.getModifiers()) && !Modifier.isTransient(f.getModifiers())) {
					f.setAccessible(true);
					fields.add(f);
				}
			}
		}
		return fields;
	}

	private static String columnType(Class<?> type) {
		if (type == double.class || type == float.class || type == Double.class || type == Float.class) {
			return "real";
		}
		if (type.isPrimitive() || Number.class.isAssignableFrom(type) || type == Boolean.class) {
			return "integer";
		}
		return "text";
	}

	/** The table of a model named in litepal.xml; LitePal calls it when it makes the database. */
	public static String createTableSql(String className) {
		try {
			Class<?> modelClass = Class.forName(className);
			StringBuilder sql = new StringBuilder("create table if not exists ").append(tableName(modelClass))
					.append(" (id integer primary key autoincrement");
			for (Field f : columns(modelClass)) {
				sql.append(", ").append(f.getName()).append(' ').append(columnType(f.getType()));
			}
			return sql.append(')').toString();
		} catch (ClassNotFoundException e) {
			throw new IllegalStateException("litepal.xml maps a missing class " + className, e);
		}
	}

	static void read(Cursor cursor, DataSupport model) throws IllegalAccessException {
		model.baseObjId = cursor.getLong(cursor.getColumnIndexOrThrow("id"));
		for (Field f : columns(model.getClass())) {
			int i = cursor.getColumnIndex(f.getName());
			if (i < 0 || (cursor.isNull(i) && !f.getType().isPrimitive())) {
				continue;
			}
			Class<?> t = f.getType();
			if (t == boolean.class || t == Boolean.class) {
				f.set(model, cursor.getInt(i) != 0);
			} else if (t == int.class || t == Integer.class) {
				f.set(model, cursor.getInt(i));
			} else if (t == long.class || t == Long.class) {
				f.set(model, cursor.getLong(i));
			} else if (t == short.class || t == Short.class) {
				f.set(model, cursor.getShort(i));
			} else if (t == double.class || t == Double.class) {
				f.set(model, cursor.getDouble(i));
			} else if (t == float.class || t == Float.class) {
				f.set(model, cursor.getFloat(i));
			} else if (t == String.class) {
				f.set(model, cursor.getString(i));
			}
		}
	}
}
