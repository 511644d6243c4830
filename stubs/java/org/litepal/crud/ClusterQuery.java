/*
 * Stand-in for the LitePal ORM (org.litepal.crud.ClusterQuery), which no reachable package registry
 * serves. Written from the app's calls: the rows of a model's table that match a where clause.
 */
package org.litepal.crud;

import android.database.Cursor;

import org.litepal.LitePal;

import java.lang.reflect.Constructor;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

public class ClusterQuery {

	private final String[] conditions;

	ClusterQuery(String[] conditions) {
		this.conditions = conditions;
	}

	public <T> List<T> find(Class<T> modelClass) {
		return query(modelClass, null);
	}

	/** The first matching row by id, or null. */
	public <T> T findFirst(Class<T> modelClass) {
		List<T> rows = query(modelClass, "1");
		return rows.isEmpty() ? null : rows.get(0);
	}

	private <T> List<T> query(Class<T> modelClass, String limit) {
		String selection = conditions.length > 0 ? conditions[0] : null;
		String[] args = conditions.length > 1 ? Arrays.copyOfRange(conditions, 1, conditions.length) : null;
		List<T> rows = new ArrayList<T>();
		Cursor cursor = LitePal.getDatabase().query(DataSupport.tableName(modelClass), null, selection, args,
				null, null, "id", limit);
		try {
			Constructor<T> constructor = modelClass.getDeclaredConstructor();
			constructor.setAccessible(true);
			while (cursor.moveToNext()) {
				T row = constructor.newInstance();
				DataSupport.read(cursor, (DataSupport) row);
				rows.add(row);
			}
		} catch (ReflectiveOperationException e) {
			throw new IllegalStateException("can't read " + modelClass.getName(), e);
		} finally {
			cursor.close();
		}
		return rows;
	}
}
