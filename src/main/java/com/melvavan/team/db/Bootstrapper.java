package com.melvavan.team.db;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;

import com.melvavan.team.util.StorageUtil;

import java.io.BufferedReader;
import java.io.File;
import java.io.IOException;
import java.io.InputStreamReader;

/**
 * Installs the local database: when the file is missing it is created from the base schema in
 * assets/tuanyou.sql, and DatabaseHelper upgrades it from that version on first open.
 */
public class Bootstrapper {
	public static String dbName = "tuanyou.db";
	// 数据库放在应用目录的data文件夹下，StorageUtil.initPaths须先执行
	public static String basePath = "";
	private final Context context;

	public Bootstrapper(Context context) {
		this.context = context;
		basePath = StorageUtil.appDir + "/data";
	}

	/**
	 * 删除数据库文件，下次init时重新安装
	 */
	public static void reset() {
		SQLiteDatabase.deleteDatabase(new File(basePath + "/" + dbName));
	}

	public void init() {
		File file = new File(basePath + "/" + dbName);
		if (file.exists())
			return;
		file.getParentFile().mkdirs();
		SQLiteDatabase db = SQLiteDatabase.openOrCreateDatabase(file, null);
		try {
			BufferedReader reader = new BufferedReader(new InputStreamReader(context.getAssets().open("tuanyou.sql"), "UTF-8"));
			StringBuilder script = new StringBuilder();
			String line;
			while ((line = reader.readLine()) != null) {
				if (!line.trim().startsWith("--"))
					script.append(line).append('\n');
			}
			reader.close();
			for (String sql : script.toString().split(";")) {
				if (sql.trim().length() > 0)
					db.execSQL(sql);
			}
		} catch (IOException e) {
			e.printStackTrace();
		} finally {
			db.close();
		}
	}
}
