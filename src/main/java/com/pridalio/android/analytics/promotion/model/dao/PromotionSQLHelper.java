/*
 * SQLite store for promotions with three tables: cached resource blobs keyed by a URL-encoded key
 * with an expiry, cached promotion JSON, and per-adspace visibility settings. Each public method
 * opens its own database handle and runs one insert, delete or query. Any exception is logged and
 * swallowed, and the handle is closed in finally. On failure callers therefore get a default value
 * (-1, null, an empty list or true) instead of an exception. Resource expiry strings are compared
 * as text against a UTC "yyyy-MM-dd HH:mm:ss" timestamp.
 */
package com.pridalio.android.analytics.promotion.model.dao;

import android.annotation.SuppressLint;
import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.SQLException;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

import com.pridalio.android.analytics.common.utils.Tracer;

import java.net.URLEncoder;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.List;
import java.util.TimeZone;

/**
 * SQLiteOpenHelper を継承する
 * プロモーションデータベース
 */
public class PromotionSQLHelper extends SQLiteOpenHelper {
	private static final String TAG = "PromotionSQLHelper";

	private static final String DATABASE_NAME = "PROMOTION_DATA.db";

	private static final int DATABASE_VERSION = 1;

	private static final String KEY_ID = "key";

	private static final String KEY_RESOURCE = "resource";

	private static final String KEY_EXPIRE = "expire";

	/**
	 * The fields are fixed-width and ordered from year down to second, so text order of these
	 * strings matches time order, which the expiry comparison relies on.
	 */
	SimpleDateFormat mFormatter = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");

	@SuppressLint("SimpleDateFormat")
	public PromotionSQLHelper(Context aContext) {
		super(aContext, DATABASE_NAME, null, DATABASE_VERSION);

		// Uses UTC so the cleanup cutoff matches expiry strings written in UTC; setResource
		// callers must pass expiry in this same format and zone.
		mFormatter.setTimeZone(TimeZone.getTimeZone("UTC"));
	}

	/**
	 * SQLiteDatabase 生成時に呼び出される
	 *
	 * @param aDb
	 */
	@Override
	public void onCreate(SQLiteDatabase aDb) {
		aDb.execSQL("CREATE TABLE IF NOT EXISTS ResourceCache(seq_id INTEGER PRIMARY KEY AUTOINCREMENT, key TEXT NOT NULL, resource BLOB, expire DATE)");
		aDb.execSQL("CREATE TABLE IF NOT EXISTS PromotionCache(seq_id INTEGER PRIMARY KEY AUTOINCREMENT, promotion_id INTEGER NOT NULL, json TEXT NOT NULL, expire DATE)");

		//promotion show check table.(setting)
		String query = " create table if not exists promotion_visivility  (";
		query += " adspace_name text not null primary key, ";
		query += "   visible_type text not null, ";
		// regdate defaults to the insert time, and the 24-hour visibility check measures from it.
		query += "   regdate      datetime not null default CURRENT_TIMESTAMP ";
		query += ")";

		aDb.execSQL(query);
	}

	/**
	 * SQLiteDatabase のバージョン変更時に呼び出される
	 *
	 * @param aDb
	 * @param aOldVersion
	 * @param aNewVersion
	 */
	@Override
	public void onUpgrade(SQLiteDatabase aDb, int aOldVersion, int aNewVersion) {
		// Any version change drops all three tables, losing cached data and visibility settings,
		// and then recreates them.
		aDb.execSQL("DROP TABLE IF EXISTS ResourceCache");
		aDb.execSQL("DROP TABLE IF EXISTS PromotionCache");
		aDb.execSQL("DROP TABLE IF EXISTS promotion_visivility");
		onCreate(aDb);
	}

	/**
	 * Promotion 画面表示のオプション設定を追加する。
	 *
	 * @param aAdspace 	promotion adspace
	 * @param aVisiblity	promotion visiblity
	 * @return	result
	 */
	public long addPromotionVisivility (String aAdspace, String aVisiblity) {
		SQLiteDatabase db = null;
		long retCode = -1;

		try {
			db = this.getWritableDatabase();

			ContentValues values = new ContentValues();
			values.put("adspace_name", aAdspace);
			values.put("visible_type", aVisiblity);

			// insert returns the new row id, or -1 on failure; because adspace_name is the primary
			// key, a second insert for the same adspace fails and the earlier setting and its
			// regdate stay.
			retCode = db.insert("promotion_visivility", null, values);
		} catch (Exception e) {
			Tracer.error(TAG, "@addPromotionVisivility" + e.getMessage());
		} finally {
			if (db != null && db.isOpen() == true) {
				db.close();
			}
		}

		return retCode;
	}

	/**
	 * Promotion 画面表示のオプション設定を削除する。
	 *
	 * @param aAdspace 	promotion adspace
	 */
	public void deletePromotionVisivility (String aAdspace) {
		SQLiteDatabase db = null;

		try {
			db = this.getWritableDatabase();
			db.delete("promotion_visivility", "adspace_name = ?", new String[] {aAdspace});
		} catch (Exception e) {
			Tracer.error(TAG, "@deletePromotionVisivility" + e.getMessage());
		} finally {
			if (db != null) {
				db.close();
			}

		}
	}

	/**
	 * Promotion Visivility を確認する。
	 *
	 * @param aAdspace
	 * @return  true : visible,,, false : invisivle.
	 */
	public boolean isPromotionVisible (String aAdspace) {
		SQLiteDatabase db = null;
		int count = 0;

		try {
			String query = " select count(1) FROM promotion_visivility ";
			query += " where adspace_name = ? ";
			// An adspace counts as hidden when its row is INVISIBLE_FOREVER, or is INVISIBLE_24HR
			// and was registered less than a day ago; after that the 24-hour row stops matching
			// but stays in the table.
			query += " and ( visible_type = 'INVISIBLE_FOREVER' or";
			query += "        (visible_type = 'INVISIBLE_24HR"
					+ "' and regdate > " + "datetime('now', '-1 day')" + ")";
			query += "       )";

			db = this.getReadableDatabase();
			Cursor c = db.rawQuery(query, new String[] {aAdspace});

			if (c != null && c.moveToFirst()) {
				count = c.getInt(0);
			}
		} catch (Exception e) {
			Tracer.error(TAG, "@isPromotionVisible" + e.getMessage());
		} finally {
			if (db != null) {
				db.close();
			}
		}

		// Zero matching rows means visible, including when the query threw, so on errors the
		// promotion is shown.
		return (count > 0) ? false : true;
	}

	/**
	 * get block promotion list
	 * @return blocked promotion list.
	 */
	public List<String> getBlockedPromotionList (String aAdspace) {
		List<String> retVal = new ArrayList<String>();
		SQLiteDatabase db = null;

		try {
			// Reads every row whatever the adspace argument, and formats each one as
			// name+type+regdate.
			String query = " select adspace_name, visible_type, regdate FROM promotion_visivility ";

			db = this.getReadableDatabase();
			Cursor c = db.rawQuery(query, null);

			while(c.moveToNext()) {
				StringBuffer str = new StringBuffer();
				str.append(c.getString(0)).append("+");
				str.append(c.getString(1)).append("+");
				str.append(c.getString(2));

				retVal.add(str.toString());
			}

		} catch (Exception e) {
			Tracer.error(TAG, "@getBlockedPromotionList" + e.getMessage());
		} finally {
			if (db != null) {
				db.close();
			}
		}

		return retVal;
	}

	/**
	 * リソースキャッシュデータ登録
	 *
	 * @param aObjects リソースキャッシュデータ
	 * @param aKey リソースキャッシュキー
	 * @param aDate キャッシュ時間
	 */
	public long setResource(byte[] aObjects, String aKey, String aDate) {
		SQLiteDatabase db = null;
		long retCode = -1;

		try {
			db = this.getWritableDatabase();

			ContentValues values = new ContentValues();
			// The key is URL-encoded here and again in getResource so that lookups match. No
			// uniqueness is enforced on key, so repeated calls with the same key add more rows.
			values.put(KEY_ID, URLEncoder.encode(aKey, "UTF-8"));
			values.put(KEY_RESOURCE, aObjects);
			values.put(KEY_EXPIRE, aDate);

			retCode = db.insert("ResourceCache", null, values);
		} catch (SQLException e) {
			Tracer.error(TAG, "@setResource" + e.getMessage());
		} catch (Exception e) {
			Tracer.error(TAG, "@setResource" + e.getMessage());
		} finally {
			if (db != null && db.isOpen() == true) {
				db.close();
			}
		}

		return retCode;
	}

	/**
	 * リソースキャッシュデータ取得
	 *
	 * @param aKey リソースキャッシュキー
	 * @return リソースキャッシュデータ
	 */
	public byte[] getResource(String aKey) {
		byte[] resource = null;

		SQLiteDatabase db = null;

		try {
			String query = "SELECT * FROM ResourceCache WHERE key='" + URLEncoder.encode(aKey, "UTF-8") + "'";

			db = this.getReadableDatabase();
			Cursor c = db.rawQuery(query, null);

			if (c != null && c.moveToFirst()) {
				// Index 2 is the resource column, given the column order seq_id, key, resource,
				// expire; if several rows share a key, the first row the cursor returns wins.
				resource = c.getBlob(2);
			}
		} catch (Exception e) {
			Tracer.error(TAG, "@getResource" + e.getMessage());
			e.printStackTrace();
		} finally {
			if (db != null) {
				db.close();
			}
		}

		return resource;
	}

	/**
	 * キャッシュ済みリソースの削除
	 *
	 */
	public void cleanupExpiredResource() {
		cleanupExpiredResourceCache();
	}

	/**
	 * 期限切れのリソースキャッシュを削除する。
	 *
	 */
	private void cleanupExpiredResourceCache() {
		SQLiteDatabase db = null;

		Calendar cal = Calendar.getInstance();
		Date now = cal.getTime();

		try {
			db = this.getWritableDatabase();
			// Deletes rows whose expire text sorts before the current UTC time; rows with a null
			// expire never match and are kept.
			db.delete("ResourceCache", "expire < ?", new String[] {String.valueOf(mFormatter.format(now))});
		} catch (SQLException e) {
			Tracer.error(TAG, e.getMessage());
		} catch (Exception e) {
			Tracer.error(TAG, e.getMessage());
		} finally {
			if (db != null) {
				db.close();
			}
		}
	}
}
