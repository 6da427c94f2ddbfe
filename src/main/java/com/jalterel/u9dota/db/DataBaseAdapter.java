/*
 * Stores a video download queue and three catalogue lists (categories, descants, heroes) in one
 * local SQLite file, with one table each. The private open helper creates all four tables the
 * first time the file is opened. open() must run before any other call, because every query and
 * update reads the db field that only open() sets. Each read builds beans from rows through a
 * per-table cursor converter. Catalogue tables are emptied with a deleteAll method and refilled
 * inside a transaction, while download rows are changed one column group at a time, matched by
 * videoid.
 */
package com.jalterel.u9dota.db;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

import com.jalterel.u9dota.bean.CatBean;
import com.jalterel.u9dota.bean.Descant;
import com.jalterel.u9dota.bean.Hero;
import com.jalterel.u9dota.bean.VideoBean;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class DataBaseAdapter {
	/**
	 * Every table gets this autoincrement primary key, but none of the cursor converters read it
	 * back; rows are identified by their own id columns instead.
	 */
	public static final String RECORD_ID = "_id";

	/**
	 * The update methods match download rows on VIDEOID, not on the _id record key.
	 */
	public interface DownLoadStateColumns {
		public static final String VIDEOID = "videoid";
		public static final String POSITION = "position";
		public static final String STATE = "state";
		public static final String FILE_SIZE = "file_size";
		public static final String YOUKU_ID = "youku_id";
		public static final String URL = "url";
		public static final String CREATE_TIME = "create_time";
	}

	/**
	 * A PARENT_ID of -1 marks a top-level category; findCatParentById depends on that value.
	 */
	public interface CatColumns {
		public static final String CAT_ID = "cat_id";
		public static final String CAT_NAME = "cat_name";
		public static final String PARENT_ID = "parent_id";
		public static final String ORD = "ord";
	}

	public interface DescantColumns {
		public static final String ID = "id";
		public static final String NAME = "name";
		public static final String IMAGE = "image";
		public static final String INTRO = "intro";
		public static final String ORD = "ord";
		public static final String WEBTOPICID = "webtopicid";
		public static final String HP = "hp";
	}

	/**
	 * findHeros filters on CAMP and TYPE.
	 */
	public interface HeroColumns {
		public static final String ID = "id";
		public static final String NAME = "name";
		public static final String AVATAR = "avatar";
		public static final String CAMP = "camp";
		public static final String TYPE = "type";
	}

	public static final String TABLE_DOWNLOAD_STATE = "t_download_state";
	public static final String TABLE_CAT = "t_cat";
	public static final String TABLE_DESCANT = "t_descant";
	public static final String TABLE_HERO = "t_hero";
	/**
	 * videoid has no unique constraint, so calling addVideoBean twice for one video stores two
	 * rows, and each update by id then changes both.
	 */
	public static final String CREATE_SQL_DOWNLOAD = "create table "
			+ TABLE_DOWNLOAD_STATE + " (" + RECORD_ID
			+ " integer primary key autoincrement," + DownLoadStateColumns.VIDEOID
			+ " integer, " + DownLoadStateColumns.POSITION + " integer, "
			+ DownLoadStateColumns.STATE + " integer, "
			+ DownLoadStateColumns.FILE_SIZE + " integer, "
			+ DownLoadStateColumns.YOUKU_ID + " text, "
			+ DownLoadStateColumns.URL + " text, " + DownLoadStateColumns.CREATE_TIME
			+ " text );";
	public static final String CREATE_SQL_CAT = "create table " + TABLE_CAT + " ("
			+ RECORD_ID + " integer primary key autoincrement," + CatColumns.CAT_ID
			+ " integer, " + CatColumns.CAT_NAME + " text, " + CatColumns.PARENT_ID
			+ " integer, " + CatColumns.ORD + " integer" + ");";
	public static final String CREATE_SQL_DESCANT = "create table " + TABLE_DESCANT
			+ " (" + RECORD_ID + " integer primary key autoincrement,"
			+ DescantColumns.ID + " integer, " + DescantColumns.NAME + " text, "
			+ DescantColumns.IMAGE + " text, " + DescantColumns.INTRO + " text, "
			+ DescantColumns.ORD + " integer, " + DescantColumns.WEBTOPICID
			+ " text, " + DescantColumns.HP + " integer" + ");";
	public static final String CREATE_SQL_HERO = "create table " + TABLE_HERO + " ("
			+ RECORD_ID + " integer primary key autoincrement," + HeroColumns.ID
			+ " integer, " + HeroColumns.NAME + " text, " + HeroColumns.AVATAR
			+ " text, " + HeroColumns.CAMP + " integer, " + HeroColumns.TYPE
			+ " integer" + ");";

	private static final String DATABASE_NAME = "u9dota.db";
	/**
	 * Raising this number makes SQLiteOpenHelper call onUpgrade, which is empty, so a schema
	 * change also needs code there.
	 */
	private static final int DATABASE_VERSION = 1;
	private ReaderDbOpenHelper dbOpenHelper;
	/**
	 * Stays null until open() is called; the query and update methods use it without a null check.
	 */
	private SQLiteDatabase db;

	/**
	 * Builds only the helper; no file is opened or created until open().
	 */
	public DataBaseAdapter(Context context) {
		dbOpenHelper = new ReaderDbOpenHelper(context, DATABASE_NAME, null,
				DATABASE_VERSION);
	}

	public void open() {
		// The first call creates the database file, and onCreate then builds the tables.
		db = dbOpenHelper.getWritableDatabase();
	}

	public void close() {
		// Both null checks let close() run safely even if open() was never called.
		if (db != null) {
			db.close();
		}
		if (dbOpenHelper != null) {
			dbOpenHelper.close();
		}
	}

	/**
	 * 把Cursor装为VideoBean
	 */
	private VideoBean cursorToVideoBean(Cursor cursor) {
		// Columns are looked up by name, so the column order of the query result does not matter,
		// as long as the query returns all columns (a null projection).
		VideoBean video = new VideoBean();
		video.setId(cursor.getInt(cursor
				.getColumnIndex(DownLoadStateColumns.VIDEOID)));
		video.setPosition(cursor.getInt(cursor
				.getColumnIndex(DownLoadStateColumns.POSITION)));
		video.setYoukuID(cursor.getString(cursor
				.getColumnIndex(DownLoadStateColumns.YOUKU_ID)));
		video.setState(cursor.getInt(cursor
				.getColumnIndex(DownLoadStateColumns.STATE)));
		video.setUrl(cursor.getString(cursor
				.getColumnIndex(DownLoadStateColumns.URL)));
		video.setFileSize(cursor.getInt(cursor
				.getColumnIndex(DownLoadStateColumns.FILE_SIZE)));
		video.setCreateTime(cursor.getString(cursor
				.getColumnIndex(DownLoadStateColumns.CREATE_TIME)));
		return video;
	}

	/**
	 * 获取某个状态的视频列表（state为-1时返回全部）
	 */
	public List<VideoBean> getAllVideosByType(int state) {
		List<VideoBean> videoList = new ArrayList<VideoBean>();
		SQLiteDatabase db = this.db;
		String selection = null;
		// -1 is the "all states" sentinel: for example, state 2 gives the selection "state=2",
		// while -1 leaves the selection null, which returns every row.
		if (state != -1) {
			selection = DownLoadStateColumns.STATE + "=" + state;
		}
		// create_time is a text column, so rows are sorted by string comparison, not by date.
		String orderBy = DownLoadStateColumns.CREATE_TIME + " asc ";
		Cursor cursor = db.query(TABLE_DOWNLOAD_STATE, null, selection, null, null,
				null, orderBy);
		// A new cursor starts before the first row, so the loop visits every row; an empty result
		// gives an empty list.
		while (cursor.moveToNext()) {
			VideoBean video = cursorToVideoBean(cursor);
			videoList.add(video);
		}
		cursor.close();
		return videoList;
	}

	/**
	 * 获取状态视频的map（state为-1时返回全部）
	 */
	public Map<Integer, VideoBean> getAllVideoMapByType(int state) {
		Map<Integer, VideoBean> videomap = new HashMap<Integer, VideoBean>();
		SQLiteDatabase db = this.db;
		String selection = null;
		if (state != -1) {
			selection = DownLoadStateColumns.STATE + "=" + state;
		}
		String orderBy = DownLoadStateColumns.CREATE_TIME + " asc ";
		Cursor cursor = db.query(TABLE_DOWNLOAD_STATE, null, selection, null, null,
				null, orderBy);
		while (cursor.moveToNext()) {
			VideoBean video = cursorToVideoBean(cursor);
			// Keyed by videoid, so when two rows share an id, the one later in create_time order
			// replaces the earlier one.
			videomap.put(video.getId(), video);
		}
		cursor.close();
		return videomap;
	}

	/**
	 * 添加视频
	 */
	public synchronized long addVideoBean(int videoID, int state, int positon,
			String url, String youkuID, int file_size, String create_time) {
		// synchronized serialises the write methods on this adapter; the read methods are not
		// synchronized.
		SQLiteDatabase db = this.db;
		ContentValues initialValues = new ContentValues();
		initialValues.put(DownLoadStateColumns.VIDEOID, videoID);
		initialValues.put(DownLoadStateColumns.STATE, state);
		initialValues.put(DownLoadStateColumns.POSITION, positon);
		initialValues.put(DownLoadStateColumns.URL, url);
		initialValues.put(DownLoadStateColumns.YOUKU_ID, youkuID);
		initialValues.put(DownLoadStateColumns.FILE_SIZE, file_size);
		initialValues.put(DownLoadStateColumns.CREATE_TIME, create_time);
		// VIDEOID is passed as the null-column hack. insert returns the new row id, or -1 if the
		// insert fails.
		long result = db.insert(TABLE_DOWNLOAD_STATE, DownLoadStateColumns.VIDEOID,
				initialValues);
		return result;
	}

	/**
	 * 更新下载position
	 */
	public synchronized long updateDownLoadPositionByID(int videoID, int positon,
			int fileSize) {
		SQLiteDatabase db = this.db;
		ContentValues update = new ContentValues();
		update.put(DownLoadStateColumns.POSITION, positon);
		update.put(DownLoadStateColumns.FILE_SIZE, fileSize);
		// The int is put straight into the clause, e.g. videoID 7 gives "videoid = 7". update
		// returns the number of rows changed, which is 0 when no row has that id.
		String whereClause = DownLoadStateColumns.VIDEOID + " = " + videoID;
		long result = db.update(TABLE_DOWNLOAD_STATE, update, whereClause, null);
		return result;
	}

	/**
	 * 更新下载文件大小
	 */
	public synchronized long updateDownLoadFileSizeByID(int videoID, int fileSize) {
		SQLiteDatabase db = this.db;
		ContentValues update = new ContentValues();
		// Changes only file_size; position and state keep their stored values.
		update.put(DownLoadStateColumns.FILE_SIZE, fileSize);
		String whereClause = DownLoadStateColumns.VIDEOID + " = " + videoID;
		long result = db.update(TABLE_DOWNLOAD_STATE, update, whereClause, null);
		return result;
	}

	/**
	 * 更新下载状态
	 */
	public synchronized long updateDownLoadStateByID(int videoID, int state) {
		SQLiteDatabase db = this.db;
		ContentValues update = new ContentValues();
		// Changes only the state column, which is what getAllVideosByType and getAllVideoMapByType
		// filter on.
		update.put(DownLoadStateColumns.STATE, state);
		String whereClause = DownLoadStateColumns.VIDEOID + " = " + videoID;
		long result = db.update(TABLE_DOWNLOAD_STATE, update, whereClause, null);
		return result;
	}

	/**
	 * 更新下载创建时间
	 */
	public synchronized long updateDownLoadCreateTimeByID(int videoID,
			String createTime) {
		SQLiteDatabase db = this.db;
		ContentValues update = new ContentValues();
		// Changing create_time also moves the row in the create_time ordering used by both video
		// queries.
		update.put(DownLoadStateColumns.CREATE_TIME, createTime);
		String whereClause = DownLoadStateColumns.VIDEOID + " = " + videoID;
		long result = db.update(TABLE_DOWNLOAD_STATE, update, whereClause, null);
		return result;
	}

	private CatBean cursorToCatBean(Cursor cursor) {
		CatBean catBean = new CatBean();
		catBean.setCatId(cursor.getInt(cursor.getColumnIndex(CatColumns.CAT_ID)));
		catBean.setCatName(cursor.getString(cursor
				.getColumnIndex(CatColumns.CAT_NAME)));
		catBean.setParentId(cursor.getInt(cursor
				.getColumnIndex(CatColumns.PARENT_ID)));
		catBean.setOrd(cursor.getInt(cursor.getColumnIndex(CatColumns.ORD)));
		return catBean;
	}

	public List<CatBean> findCatsByParent(int parentId) {
		List<CatBean> catBeans = new ArrayList<CatBean>();
		SQLiteDatabase db = this.db;
		// Pass -1 to list the top-level categories. Children are returned in ascending ord order.
		String selection = CatColumns.PARENT_ID + "=" + parentId;
		String orderBy = CatColumns.ORD;
		Cursor cursor = db.query(TABLE_CAT, null, selection, null, null, null,
				orderBy);
		while (cursor.moveToNext()) {
			CatBean catBean = cursorToCatBean(cursor);
			catBeans.add(catBean);
		}
		cursor.close();
		return catBeans;
	}

	public CatBean findCatParentById(int catId) {
		CatBean catBean = null;
		SQLiteDatabase db = this.db;
		// For example, catId 5 gives "cat_id=5 and parent_id=-1", so this finds the category only
		// if it is top-level; otherwise it returns null. Only the first matching row is used.
		String selection = CatColumns.CAT_ID + "=" + catId + " and "
				+ CatColumns.PARENT_ID + "=" + -1;
		Cursor cursor = db.query(TABLE_CAT, null, selection, null, null, null,
				null);
		if (cursor.moveToNext()) {
			catBean = cursorToCatBean(cursor);
		}
		cursor.close();
		return catBean;
	}

	public synchronized long deleteAllCat() {
		SQLiteDatabase db = this.db;
		// A null where clause deletes every row, and the return value is the number of rows
		// removed.
		return db.delete(TABLE_CAT, null, null);
	}

	public void batchCat(List<CatBean> catBeans) {
		SQLiteDatabase db = this.db;
		try {
			// All inserts commit together. If any execSQL throws, setTransactionSuccessful is
			// skipped and endTransaction rolls back the whole batch.
			db.beginTransaction();
			for (CatBean catBean : catBeans) {
				String insertSql = "insert into "
						+ TABLE_CAT
						+ " ("
						+ CatColumns.CAT_ID
						+ ","
						+ CatColumns.CAT_NAME
						+ ","
						+ CatColumns.PARENT_ID
						+ ","
						+ CatColumns.ORD
						+ ") values(?,?,?,?)";
				// The values are bound to ? placeholders, so names containing quotes need no
				// escaping.
				db.execSQL(
						insertSql,
						new Object[] { catBean.getCatId(),
								catBean.getCatName(), catBean.getParentId(),
								catBean.getOrd() });
			}
			db.setTransactionSuccessful();
		} finally {
			db.endTransaction();
		}
	}

	private Descant cursorToDescant(Cursor cursor) {
		Descant descant = new Descant();
		descant.setId(cursor.getInt(cursor.getColumnIndex(DescantColumns.ID)));
		descant.setName(cursor.getString(cursor.getColumnIndex(DescantColumns.NAME)));
		descant.setImage(cursor
				.getString(cursor.getColumnIndex(DescantColumns.IMAGE)));
		descant.setIntro(cursor
				.getString(cursor.getColumnIndex(DescantColumns.INTRO)));
		descant.setOrd(cursor.getInt(cursor.getColumnIndex(DescantColumns.ORD)));
		descant.setWebtopidid(cursor.getString(cursor
				.getColumnIndex(DescantColumns.WEBTOPICID)));
		descant.setHp(cursor.getInt(cursor.getColumnIndex(DescantColumns.HP)));
		return descant;
	}

	public List<Descant> findDescants() {
		List<Descant> descants = new ArrayList<Descant>();
		SQLiteDatabase db = this.db;
		String orderBy = DescantColumns.ORD;
		// No selection is given, so every descant is returned, ordered by ord.
		Cursor cursor = db.query(TABLE_DESCANT, null, null, null, null, null, orderBy);
		while (cursor.moveToNext()) {
			Descant descant = cursorToDescant(cursor);
			descants.add(descant);
		}
		cursor.close();
		return descants;
	}

	public synchronized long deleteAllDescant() {
		SQLiteDatabase db = this.db;
		return db.delete(TABLE_DESCANT, null, null);
	}

	public void batchDescant(List<Descant> descants) {
		SQLiteDatabase db = this.db;
		try {
			db.beginTransaction();
			for (Descant descant : descants) {
				String insertSql = "insert into "
						+ TABLE_DESCANT
						+ " ("
						+ DescantColumns.ID
						+ ","
						+ DescantColumns.NAME
						+ ","
						+ DescantColumns.IMAGE
						+ ","
						+ DescantColumns.INTRO
						+ ","
						+ DescantColumns.ORD
						+ ","
						+ DescantColumns.WEBTOPICID
						+ ","
						+ DescantColumns.HP
						+ ") values(?,?,?,?,?,?,?)";
				// The value of getWebtopidid goes into the webtopicid column, in the same position
				// as in the column list above.
				db.execSQL(insertSql, new Object[] { descant.getId(),
						descant.getName(), descant.getImage(),
						descant.getIntro(), descant.getOrd(),
						descant.getWebtopidid(), descant.getHp() });
			}
			db.setTransactionSuccessful();
		} finally {
			db.endTransaction();
		}
	}

	private Hero cursorToHero(Cursor cursor) {
		Hero hero = new Hero();
		hero.setId(cursor.getInt(cursor.getColumnIndex(HeroColumns.ID)));
		hero.setName(cursor.getString(cursor.getColumnIndex(HeroColumns.NAME)));
		hero.setAvatar(cursor.getString(cursor.getColumnIndex(HeroColumns.AVATAR)));
		hero.setCamp(cursor.getInt(cursor.getColumnIndex(HeroColumns.CAMP)));
		hero.setType(cursor.getInt(cursor.getColumnIndex(HeroColumns.TYPE)));
		return hero;
	}

	public List<Hero> findHeros(int camp, int type) {
		List<Hero> heros = new ArrayList<Hero>();
		SQLiteDatabase db = this.db;
		String selection;
		// A type of -1 means any type, but camp is always filtered: camp 1 with type 2 gives
		// "camp=1 and type=2", and camp 1 with type -1 gives "camp=1".
		if (type == -1) {
			selection = HeroColumns.CAMP + "=" + camp;
		} else {
			selection = HeroColumns.CAMP + "=" + camp + " and " + HeroColumns.TYPE
					+ "=" + type;
		}
		// No orderBy is given, so the row order is whatever SQLite returns.
		Cursor cursor = db.query(TABLE_HERO, null, selection, null, null, null, null);
		while (cursor.moveToNext()) {
			Hero hero = cursorToHero(cursor);
			heros.add(hero);
		}
		cursor.close();
		return heros;
	}

	public synchronized long deleteAllHero() {
		SQLiteDatabase db = this.db;
		return db.delete(TABLE_HERO, null, null);
	}

	/**
	 * Same transaction pattern as batchCat, so either all heroes are inserted or none are.
	 */
	public void batchHero(List<Hero> heros) {
		SQLiteDatabase db = this.db;
		try {
			db.beginTransaction();
			for (Hero hero : heros) {
				String insertSql = "insert into " + TABLE_HERO + " (" + HeroColumns.ID + ","
						+ HeroColumns.NAME + "," + HeroColumns.AVATAR + ","
						+ HeroColumns.CAMP + "," + HeroColumns.TYPE
						+ ") values(?,?,?,?,?)";
				db.execSQL(insertSql, new Object[] { hero.getId(), hero.getName(),
						hero.getAvatar(), hero.getCamp(), hero.getType() });
			}
			db.setTransactionSuccessful();
		} finally {
			db.endTransaction();
		}
	}

	/**
	 * Inner class that ties the database name and version to the four schema strings.
	 */
	private class ReaderDbOpenHelper extends SQLiteOpenHelper {

		public ReaderDbOpenHelper(Context context, String name,
				SQLiteDatabase.CursorFactory factory, int version) {
			super(context, name, factory, version);
		}

		@Override
		public void onCreate(SQLiteDatabase db) {
			db.execSQL(CREATE_SQL_DOWNLOAD);
			db.execSQL(CREATE_SQL_CAT);
			db.execSQL(CREATE_SQL_DESCANT);
			db.execSQL(CREATE_SQL_HERO);
		}

		@Override
		public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
		}
	}
}
