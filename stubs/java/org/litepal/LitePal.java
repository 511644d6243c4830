/*
 * Stand-in for the LitePal ORM (org.litepal), which no reachable package registry serves. Written
 * from the app's calls on android.database.sqlite: the database named in assets/litepal.xml
 * (dbname, version, one mapping per model class), one table per model, made when it is first opened.
 */
package org.litepal;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;
import android.util.Xml;

import org.litepal.crud.DataSupport;
import org.xmlpull.v1.XmlPullParser;

import java.io.InputStream;
import java.util.ArrayList;
import java.util.List;

public class LitePal {

	private static Context context;
	private static SQLiteOpenHelper helper;

	/** Called by the Application's onCreate; the database opens on first use. */
	public static synchronized void initialize(Context appContext) {
		context = appContext;
		helper = null;
	}

	public static synchronized SQLiteDatabase getDatabase() {
		if (helper == null) {
			if (context == null) {
				throw new IllegalStateException("LitePal.initialize(Context) was not called");
			}
			String dbName = "litepal";
			int version = 1;
			final List<String> mappings = new ArrayList<String>();
			try {
				InputStream in = context.getAssets().open("litepal.xml");
				try {
					XmlPullParser parser = Xml.newPullParser();
					parser.setInput(in, "UTF-8");
					for (int e = parser.getEventType(); e != XmlPullParser.END_DOCUMENT; e = parser.next()) {
						if (e != XmlPullParser.START_TAG) {
							continue;
						}
						if ("dbname".equals(parser.getName())) {
							dbName = parser.getAttributeValue(null, "value");
						} else if ("version".equals(parser.getName())) {
							version = Integer.parseInt(parser.getAttributeValue(null, "value"));
						} else if ("mapping".equals(parser.getName())) {
							mappings.add(parser.getAttributeValue(null, "class"));
						}
					}
				} finally {
					in.close();
				}
			} catch (Exception e) {
				throw new IllegalStateException("assets/litepal.xml can't be read", e);
			}
			helper = new SQLiteOpenHelper(context, dbName.endsWith(".db") ? dbName : dbName + ".db", null, version) {
				@Override
				public void onCreate(SQLiteDatabase db) {
					for (String mapping : mappings) {
						db.execSQL(DataSupport.createTableSql(mapping));
					}
				}

				@Override
				public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
					onCreate(db);
				}
			};
		}
		return helper.getWritableDatabase();
	}
}
