/*
 * Passes vocabulary inserts to the DAO of the shared DatabaseHelper, which the constructor fetches
 * or creates from the given context.
 */
package com.raltevio.checkkorean.bo;

import android.content.Context;

import com.raltevio.checkkorean.dao.common.DatabaseHelper;
import com.raltevio.checkkorean.vo.VocabularyVO;

/**
 * Saves words to the vocabulary.
 */
public class VocabularyBO {
	private final DatabaseHelper dbHelper;

	public VocabularyBO(Context context) {
		dbHelper = DatabaseHelper.initOrSingleton(context);
	}

	public void insert(VocabularyVO vo) {
		dbHelper.vocabularyDAO.insert(vo);
	}
}
