/*
 * Holds the app's single SQLite helper, which the synchronized initOrSingleton creates on first
 * use, and the vocabulary DAO bound to it. onCreate builds the vocabulary table when the database
 * file is first made; at version 1, onUpgrade does nothing.
 */
package com.raltevio.checkkorean.dao.common;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

import com.raltevio.checkkorean.dao.VocabularyDAO;

/**
 * The app's one SQLite database and its DAOs.
 */
public class DatabaseHelper extends SQLiteOpenHelper {
	private static final String DATABASE_NAME = "checkkorean.db";
	private static final int DATABASE_VERSION = 1;
	private static DatabaseHelper instance = null;

	public VocabularyDAO vocabularyDAO;

	public static synchronized DatabaseHelper initOrSingleton(Context context) {
		if (instance == null) {
			// Keeps the application context, so the singleton does not hold the caller's activity.
			instance = new DatabaseHelper(context.getApplicationContext());
		}
		return instance;
	}

	private DatabaseHelper(Context context) {
		super(context, DATABASE_NAME, null, DATABASE_VERSION);
		vocabularyDAO = new VocabularyDAO(this);
	}

	@Override
	public void onCreate(SQLiteDatabase db) {
		db.execSQL(VocabularyDAO.CREATE_TABLE);
	}

	@Override
	public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
	}
}
