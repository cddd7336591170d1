/*
 * Opens one database file and caches the connection. openDatabase compares the file's stored
 * version with the constructor's version. It runs onCreate for a new file (version 0) and
 * onUpgrade otherwise, both inside one transaction. openFallbackDatabase opens the file read-only,
 * and close drops the cached connection so the next open starts fresh.
 */
package com.melvavan.team.db;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteDatabase.CursorFactory;

import java.io.File;

/**
 * Keeps a database's version the way SQLiteOpenHelper does, but opens the file at
 * getDatabasePath(name), which subclasses may point anywhere.
 */
public abstract class SqliteHelperBase {
	private final Context context;
	private final String name;
	private final CursorFactory factory;
	private final int version;
	private SQLiteDatabase database = null;

	public SqliteHelperBase(Context context, String name, CursorFactory factory, int version) {
		this.context = context;
		this.name = name;
		this.factory = factory;
		this.version = version;
	}

	public abstract void onCreate(SQLiteDatabase db);

	public abstract void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion);

	public File getDatabasePath(String name) {
		return context.getDatabasePath(name);
	}

	/**
	 * 以读写方式打开，版本号不同时在一个事务里建表或升级
	 */
	public synchronized SQLiteDatabase openDatabase() {
		// A cached read-only connection is not reused, so after openFallbackDatabase the next call
		// reopens the file read-write.
		if (database != null && database.isOpen() && !database.isReadOnly())
			return database;
		File file = getDatabasePath(name);
		file.getParentFile().mkdirs();
		SQLiteDatabase db = SQLiteDatabase.openOrCreateDatabase(file, factory);
		int oldVersion = db.getVersion();
		// For a file at version 3 and a helper at version 5, onUpgrade(db, 3, 5) runs and then 5
		// is stored; if it throws, both steps roll back.
		if (oldVersion != version) {
			db.beginTransaction();
			try {
				if (oldVersion == 0)
					onCreate(db);
				else
					onUpgrade(db, oldVersion, version);
				db.setVersion(version);
				db.setTransactionSuccessful();
			} finally {
				db.endTransaction();
			}
		}
		// The older connection is closed only after the new one has opened and been brought to the
		// current version.
		if (database != null && database.isOpen())
			database.close();
		database = db;
		return db;
	}

	/**
	 * 读写方式打不开时以只读方式打开
	 */
	public synchronized SQLiteDatabase openFallbackDatabase() {
		database = SQLiteDatabase.openDatabase(getDatabasePath(name).getPath(), factory,
				SQLiteDatabase.OPEN_READONLY);
		return database;
	}

	public synchronized void close() {
		if (database != null && database.isOpen())
			database.close();
		database = null;
	}
}
