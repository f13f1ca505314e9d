/*
 * Reads and writes rows of the vocabulary table through the helper it is given; DatabaseHelper
 * runs CREATE_TABLE when the database is first made. Each row maps one to one onto a VocabularyVO,
 * with info holding the word's points, which setPoint changes in place and queryForAll can sort
 * by.
 */
package com.raltevio.checkkorean.dao;

import android.content.ContentValues;
import android.database.Cursor;
import android.database.sqlite.SQLiteOpenHelper;

import com.raltevio.checkkorean.vo.VocabularyVO;

import java.util.ArrayList;
import java.util.List;

public class VocabularyDAO {
	private static final String TABLE = "vocabulary";
	/**
	 * SQLite assigns _id on insert, so insert ignores the VocabularyVO's id and only queryForAll
	 * fills it in.
	 */
	public static final String CREATE_TABLE = "CREATE TABLE " + TABLE + " (_id INTEGER PRIMARY KEY AUTOINCREMENT,"
			+ " dic_id INTEGER, query TEXT, url TEXT, description TEXT, info INTEGER)";
	/** Indexed by orderBy: 0 = newest first, 1 = points high to low, 2 = query a-z. */
	private static final String[] ORDER_BY = { "_id DESC", "info DESC, _id DESC", "query COLLATE NOCASE ASC" };

	private final SQLiteOpenHelper helper;

	public VocabularyDAO(SQLiteOpenHelper helper) {
		this.helper = helper;
	}

	public void insert(VocabularyVO vo) {
		ContentValues values = new ContentValues();
		values.put("dic_id", vo.getDicId());
		values.put("query", vo.getQuery());
		values.put("url", vo.getUrl());
		values.put("description", vo.getDescription());
		values.put("info", vo.getInfo());
		helper.getWritableDatabase().insert(TABLE, null, values);
	}

	public List<VocabularyVO> queryForAll(int orderBy) {
		List<VocabularyVO> list = new ArrayList<VocabularyVO>();
		// orderBy must be 0, 1 or 2; any other value throws ArrayIndexOutOfBoundsException before
		// the query runs.
		Cursor cursor = helper.getReadableDatabase().query(TABLE,
				new String[] { "_id", "dic_id", "query", "url", "description", "info" },
				null, null, null, null, ORDER_BY[orderBy]);
		try {
			while (cursor.moveToNext()) {
				VocabularyVO vo = new VocabularyVO();
				// The column indexes 0 to 5 follow the projection array above, so the two must
				// change together.
				vo.setId(cursor.getInt(0));
				vo.setDicId(cursor.getInt(1));
				vo.setQuery(cursor.getString(2));
				vo.setUrl(cursor.getString(3));
				vo.setDescription(cursor.getString(4));
				vo.setInfo(cursor.getInt(5));
				list.add(vo);
			}
		} finally {
			// Closing in finally releases the cursor even when reading a row throws.
			cursor.close();
		}
		return list;
	}

	public void delete(int id) {
		helper.getWritableDatabase().delete(TABLE, "_id = ?", new String[] { String.valueOf(id) });
	}

	/**
	 * Adds change (+1 or -1) to the word's points.
	 */
	public void setPoint(VocabularyVO vo, int change) {
		// The addition runs in SQL, so only vo's id is used and a stale info on vo does not
		// matter; stored 3 with change -1 becomes 2.
		helper.getWritableDatabase().execSQL("UPDATE " + TABLE + " SET info = info + ? WHERE _id = ?", new Object[] { change, vo.getId() });
	}
}
