/*
 * Holds the fixed catalogue of dictionaries and builds the user's chosen order of it. A static
 * block fills baseList once when the class loads. getDicList reads a comma-separated id list from
 * preferences, rebuilds myDicList from it, appends any catalogue entries the list doesn't name,
 * and returns it. changeOrder moves one entry within that same myDicList and writes the new order
 * back, so getDicList must have run before it. sortBaseList scores each catalogue entry by
 * language affinity and sorts the catalogue in place.
 */
package com.raltevio.checkkorean;

import android.content.Context;
import android.util.Log;

import com.raltevio.checkkorean.util.PreferenceUtil;
import com.raltevio.checkkorean.util.StringUtil;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.Locale;

public class DicData implements Serializable{
	
	private static final long serialVersionUID = -8779819059457309359L;
	/**
	 * Shared catalogue: getDicById returns these same instances, so a setter called on any
	 * returned Dic changes the catalogue entry itself.
	 */
	private static ArrayList<Dic> baseList = new ArrayList<Dic>();
	/**
	 * Preference key for the saved order, stored as ids each preceded by a comma, e.g. ",3,1,2".
	 */
	private static String dicOrderPrefKey = "dicOrderPref2";
	/**
	 * The list last returned by getDicList; changeOrder edits it in place, so a caller still
	 * holding that list sees the move too.
	 */
	private static ArrayList<Dic> myDicList = new ArrayList<Dic>();
	static {
		// Arguments per entry: id, two-way flag, from language, to language, provider label,
		// search URL, start URL or null, scale, scrollY, swipe-disabled flag. Ids must be unique,
		// since getDicById returns the first match.
		baseList.add(new Dic(1,		true		, Lan.English	, Lan.Korean	, "naver"		, "http://m.endic.naver.com/search.nhn?searchOption=all&query=", null, 1, 110, false));
		baseList.add(new Dic(2,		true 		, Lan.Chinese	, Lan.Korean		, "naver"		, "http://m.cndic.naver.com/search/all?query=", "http://m.cndic.naver.com/html/writing.html#sword=", 2, 170, true));
		baseList.add(new Dic(3,		true 		, Lan.Japanese	, Lan.Korean		, "naver"		, "http://m.jpdic.naver.com/search.nhn?query=", "http://m.jpdic.naver.com/html/index.html", 0, 170, true));
		baseList.add(new Dic(4,		true			, Lan.French	, Lan.Korean		, "naver"		,"http://m.frdic.naver.com/search.nhn?query=", null, 0, 170, false));
		baseList.add(new Dic(5,		true			, Lan.Spanish	, Lan.Korean		, "naver"		, "http://spdic.naver.com/search.nhn?query=", null, 0, 170, false));
		baseList.add(new Dic(6,		true			, Lan.German	, Lan.Korean		, "naver"		, "http://m.dedic.naver.com/#search/all/q=", null, 0, 170, false));
		baseList.add(new Dic(8,			false			, Lan.Korean	, Lan.Korean		, "wiki"		, "http://www.wikipedia.org/search-redirect.php?language=ko&search=", null, 1, 140, false));
		baseList.add(new Dic(0,	true			, Lan.Korean	, Lan.Korean	, "naver"	, "http://m.krdic.naver.com/search/all/0/", null, 1, 140, false));
		
		baseList.add(new Dic(17,		false			, Lan.English	, Lan.English	, "cambridge"	, "http://dictionary.cambridge.org/search/british/direct/?q=", null, 1, 110, false));
		baseList.add(new Dic(16,	false			, Lan.English	, Lan.English	, "dictionary"		, "http://m.dictionary.com/definition/", null, 1, 110, false));
		baseList.add(new Dic(14,			false			, Lan.Japanese	, Lan.Japanese		, "wiki"		, "http://www.wikipedia.org/search-redirect.php?language=ja&search=", null, 1, 140, false));
		baseList.add(new Dic(15,		false			, Lan.Chinese	, Lan.Chinese	, "wiki"		, "http://www.wikipedia.org/search-redirect.php?language=cn&search=", null, 1, 140, false));
		baseList.add(new Dic(9,		false		, Lan.English	, Lan.Korean	, "daum"	, "http://small.dic.daum.net/search.do?dic=eng&search_first=N&q=", null, 1, 110, false));
		baseList.add(new Dic(20,	false		, Lan.Korean	, Lan.English	, "naver"	, "http://m.endic.naver.com/search.nhn?searchOption=all&query=", null, 1, 110, false));
		
		baseList.add(new Dic(10,		false	, Lan.Korean	, Lan.Korean		, "daum"		, "http://small.dic.daum.net/search.do?dic=kor&search_first=N&q=", null, 1, 110, false));
		baseList.add(new Dic(11,		false		, Lan.Japanese	, Lan.Korean		, "daum"		, "http://small.dic.daum.net/search.do?dic=jp&search_first=N&q=", null, 1, 110, false));
		baseList.add(new Dic(12,		false		, Lan.Chinese	, Lan.Korean		, "daum"		, "http://small.dic.daum.net/search.do?dic=zh&search_first=N&q=", null, 1, 110, false));
		
		baseList.add(new Dic(18,	false		, Lan.English	, Lan.Spanish		, "bab.la"		, "http://en.bab.la/dictionary/english-spanish/", null, 1, 110, false));
		baseList.add(new Dic(19,	false		, Lan.Spanish	, Lan.English		, "bab.la"		, "http://en.bab.la/dictionary/english-spanish/", null, 1, 110, false));
		
		baseList.add(new Dic(21,	false		, Lan.Chinese	, Lan.English		, "bab.la"		, "http://en.bab.la/dictionary/chinese-english/", null, 1, 110, false));
		baseList.add(new Dic(22,	false		, Lan.English	, Lan.Chinese		, "bab.la"		, "http://en.bab.la/dictionary/english-chinese/", null, 1, 110, false));
		baseList.add(new Dic(23,	false		, Lan.English	, Lan.Hindi			, "bab.la"		, "http://en.bab.la/dictionary/english-hindi/", null, 1, 110, false));
		baseList.add(new Dic(24,	false		, Lan.Hindi		, Lan.English		, "bab.la"		, "http://en.bab.la/dictionary/hindi-english/", null, 1, 110, false));
		baseList.add(new Dic(25,	false		, Lan.English	, Lan.German		, "bab.la"		, "http://en.bab.la/dictionary/english-german/", null, 1, 110, false));
		baseList.add(new Dic(26,	false		, Lan.German	, Lan.English		, "bab.la"		, "http://en.bab.la/dictionary/german-english/", null, 1, 110, false));
		
		baseList.add(new Dic(27,	false	, Lan.English	, Lan.Russian		, "cambridge"		, "http://dictionary.cambridge.org/dictionary/english-russian/?q=", null, 1, 110, false));
		baseList.add(new Dic(28,	false	, Lan.English	, Lan.Polish		, "cambridge"		, "http://dictionary.cambridge.org/dictionary/english-polish/?q=", null, 1, 110, false));
		baseList.add(new Dic(29,			true	, Lan.Vietnamese	, Lan.Korean		, "naver"		, "http://m.vndic.naver.com/search.nhn?lh=true&searchOption=all&query=", null, 1, 110, false));
		baseList.add(new Dic(30,			true	, Lan.Russian		, Lan.Korean		, "naver"		, "http://m.rudic.naver.com/search.nhn?query=", null, 0, 170, false));
	}

	private static void sortBaseList() {
		String systemLanguage = Locale.getDefault().getLanguage();
		// Scoring: +5 if the from language matches the locale, +5 if the to language does, +3 if
		// from English, +1 if to English. Under a Korean locale, Korean→Korean gets 10,
		// English→Korean 8, Korean→English 6. Points are added to existing values and never reset,
		// so each call raises them again.
		for (Dic element : baseList) {
			if (element.getFromLanguage().getCode().equals(systemLanguage)) {
				element.setAffinityPoint(element.getAffinityPoint() + 5);
			}
			if (element.getToLanguage().getCode().equals(systemLanguage)) {
				element.setAffinityPoint(element.getAffinityPoint() + 5);
			}
			if (element.getFromLanguage().getCode().equals(Lan.English.getCode())) {
				element.setAffinityPoint(element.getAffinityPoint() + 3);
			}
			if (element.getToLanguage().getCode().equals(Lan.English.getCode())) {
				element.setAffinityPoint(element.getAffinityPoint() + 1);
			}
			
			Log.d("SORT-BEFORE", element.getFromLanguage() + "-" + element.getToLanguage() + " : " + element.getAffinityPoint());
		}
		
		// higher affinity first
		Collections.sort(baseList, new Comparator<Dic>() {
	
			@Override
			public final int compare(Dic left, Dic right) {
				long av = left.getAffinityPoint();
				long bv = right.getAffinityPoint();
				
				return (av > bv) ? -1 : (av < bv) ? 1:0;
			}
		});
		
		for (Dic element : baseList) {
			Log.d("SORT-AFTER", element.getFromLanguage() + "-" + element.getToLanguage() + " : " + element.getAffinityPoint());
		}
	}
	
	public static ArrayList<Dic> getDicList(Context context) {
		// Replaces myDicList with a new list on each call; with no saved preference the result is
		// the whole catalogue in declaration order.
		myDicList = getDicListBaseOnSaved(PreferenceUtil.getString(dicOrderPrefKey, ""));
		return myDicList;
	}

	private static ArrayList<Dic> getDicListBaseOnSaved(String savedOrder) {
		ArrayList<Dic> list = new ArrayList<Dic>();
		if (savedOrder != null && savedOrder.length() != 0) {
			// The comma written before every id means ",3,1" splits into "", "3" and "1"; the
			// empty first piece is not parsed.
			String[] savedIds = savedOrder.split(",");
			if (savedIds != null && savedIds.length != 0) {
				for (int i = 0; i < savedIds.length; i++) {
					String element = savedIds[i];
					if (!StringUtil.isEmpty(element)) {
						try {
			    	        // An id no longer in the catalogue is skipped; only a non-numeric
			    	        // piece ends up in the catch.
			    	        Dic saved = getDicById(Integer.parseInt(element));
			    	        if (saved != null) {
			    	        	list.add(saved);
			    	        }
	                    } catch (Exception e) {
	                    	e.printStackTrace();
	                    }
					}
				}
			}
		}

		// dictionaries not in the saved order go to the end
		ArrayList<Dic> extraDics = new ArrayList<Dic>();
		for (Dic each : baseList) {
			// Dic does not override equals, so contains matches by identity. This works because
			// getDicById returns the catalogue instances themselves. With saved ",3,1" the result
			// is [3, 1, then every other entry in catalogue order].
			Dic everyDic = getDicById(each.getDictionaryId());
			if (!list.contains(everyDic)) {
				extraDics.add(everyDic);
			}
		}

		for (Dic each : extraDics) {
			list.add(each);
		}
		return list;
	}

	/**
	 * Linear search returning the first catalogue entry with this id, or null if there is none.
	 */
	private static Dic getDicById(int dicId) {
		Dic dic = null;
		for (Dic each : baseList) {
			if (each.getDictionaryId() == dicId) {
				dic = each;
				break;
			}
		}
		return dic;
	}
	
	public static void changeOrder(Context context, int from, int to) {
		// Both indices refer to myDicList, and to counts positions after the removal: moving index
		// 0 to 2 in [A,B,C,D] gives [B,C,A,D]. An index out of range throws
		// IndexOutOfBoundsException.
		Dic temp = myDicList.remove(from);
		myDicList.add(to, temp);
		
		storeOrderToPref(context);
	}


	private static void storeOrderToPref(Context context) {
		// Writes every entry's id in the current order, e.g. ",3,1,2". Because the whole list is
		// saved, a later load appends only ids that were added to the catalogue after the save.
		StringBuffer sb = new StringBuffer();
		for (Dic each : myDicList) {
			sb.append("," + each.getDictionaryId());
		}
		
		PreferenceUtil.setString(dicOrderPrefKey, sb.toString());
	}
}
