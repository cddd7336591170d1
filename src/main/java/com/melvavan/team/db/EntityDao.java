package com.melvavan.team.db;

import android.content.ContentValues;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import java.lang.reflect.Field;
import java.lang.reflect.Modifier;
import java.util.ArrayList;

/**
 * Reads and writes objects whose class carries @DbTable. Each field maps to the column of the
 * same name, and rows are matched on the table's primary key.
 */
public class EntityDao {
	private final SQLiteDatabase db;

	public EntityDao(SQLiteDatabase db) {
		this.db = db;
	}

	/**
	 * 按主键读取已保存的对象，没有时返回null
	 */
	public Object find(Object entity) {
		String table = tableOf(entity);
		String key = keyOf(table);
		// The key value is bound as text; for example, an int id of 5 becomes "5".
		Cursor cursor = db.query(table, null, key + "=?", new String[] { valueOf(entity, key) }, null, null, null);
		try {
			if (!cursor.moveToFirst())
				return null;
			// The class needs an accessible no-argument constructor; any reflection failure is
			// rethrown as an unchecked exception.
			Object found = entity.getClass().newInstance();
			for (Field field : fieldsOf(entity)) {
				int index = cursor.getColumnIndex(field.getName());
				// A column missing from the row, or one holding NULL, leaves the field at its
				// default value.
				if (index < 0 || cursor.isNull(index))
					continue;
				// Only int, long and double fields, boxed or not, get typed reads; a field of any
				// other type receives the column as a String.
				Class type = field.getType();
				if (type == int.class || type == Integer.class)
					field.set(found, cursor.getInt(index));
				else if (type == long.class || type == Long.class)
					field.set(found, cursor.getLong(index));
				else if (type == double.class || type == Double.class)
					field.set(found, cursor.getDouble(index));
				else
					field.set(found, cursor.getString(index));
			}
			return found;
		} catch (Exception e) {
			throw new RuntimeException(e);
		} finally {
			cursor.close();
		}
	}

	/**
	 * 插入一行，replace为true时替换主键相同的行
	 */
	public Object save(Object entity, boolean replace) {
		ContentValues values = new ContentValues();
		try {
			for (Field field : fieldsOf(entity)) {
				Object value = field.get(entity);
				// Null fields are left out of the row, so the table's column defaults apply to
				// them.
				if (value != null)
					values.put(field.getName(), String.valueOf(value));
			}
		} catch (IllegalAccessException e) {
			throw new RuntimeException(e);
		}
		// The result of insert or replace is not checked, and the same entity is returned either
		// way.
		if (replace)
			db.replace(tableOf(entity), null, values);
		else
			db.insert(tableOf(entity), null, values);
		return entity;
	}

	public int delete(Object entity) {
		String table = tableOf(entity);
		String key = keyOf(table);
		return db.delete(table, key + "=?", new String[] { valueOf(entity, key) });
	}

	private static String tableOf(Object entity) {
		return entity.getClass().getAnnotation(DbTable.class).tableName();
	}

	private String keyOf(String table) {
		Cursor cursor = db.rawQuery("PRAGMA table_info(" + table + ")", null);
		try {
			while (cursor.moveToNext()) {
				// The first column whose pk is above zero is returned, so with a compound key only
				// one key column is used.
				if (cursor.getInt(cursor.getColumnIndex("pk")) > 0)
					return cursor.getString(cursor.getColumnIndex("name"));
			}
			return "rowid";
		} finally {
			cursor.close();
		}
	}

	private static String valueOf(Object entity, String column) {
		try {
			for (Field field : fieldsOf(entity)) {
				// Names are matched ignoring case, because the schema's column name may differ in
				// case from the field name; a null field gives the text "null".
				if (field.getName().equalsIgnoreCase(column))
					return String.valueOf(field.get(entity));
			}
		} catch (IllegalAccessException e) {
			throw new RuntimeException(e);
		}
		return null;
	}

	private static ArrayList<Field> fieldsOf(Object entity) {
		ArrayList<Field> fields = new ArrayList<Field>();
		for (Field field : entity.getClass().getDeclaredFields()) {
			// Only fields declared on the class itself count, not inherited ones.
			if (!Modifier.isStatic(field.getModifiers())) {
				field.setAccessible(true);
				fields.add(field);
			}
		}
		return fields;
	}
}
