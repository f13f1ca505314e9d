/*
 * Describes one dictionary: its numeric id, provider label, source and target languages, search
 * URL and optional start URL, plus scale, scroll offset and a swipe flag. The languages and the
 * two-way flag are fixed at construction, and setters can change the rest. compareTo sorts by the
 * order field, while affinityPoint is a separate score that DicData adds to and sorts by.
 */
package com.raltevio.checkkorean;

public class Dic implements Comparable<Dic>{
	private static final String TWOWAY = "↔";
	private static final String ONEWAY = "→";
	private int dictionaryId = 0;
	private String providerName;
	private final Lan fromLanguage;
	private final Lan toLanguage;
	private final boolean twowayTranslated;
	private int order; 
	private String url = null;
	private String initUrl = null;
	private int scrollY;
	private int scale;
	private boolean swipeDisabled = false;
	private int affinityPoint = 0;
	
	public Dic(int dicId, boolean twowayTranslated, Lan fromLanguage, Lan toLanguage
				, String providerName, String url, String initUrl, int scale
				, int scrollY, boolean isSwipeDisabled) {
		super();
		this.dictionaryId = dicId;
		this.scale = scale;
		this.scrollY = scrollY;
		this.url = url;
		this.initUrl = initUrl;
		this.providerName = providerName;
		this.fromLanguage = fromLanguage;
		this.toLanguage = toLanguage;
		this.twowayTranslated = twowayTranslated;
		this.swipeDisabled = isSwipeDisabled;
	}

	@Override
    public int compareTo(Dic another) {
	    // Sorts in ascending order. order starts at 0 and only setOrder changes it, so two
	    // instances never given an order compare equal.
	    return (order == another.order) ? 0 : ((order < another.order) ? -1:1);
    }
	
	public String getConversionString() {
		// A two-way entry from English to Korean under an English default locale yields "English ↔
		// Korean"; a one-way entry uses "→" instead.
		return fromLanguage.getDisplayLanguage() + " " + getTwowayType() + " " + toLanguage.getDisplayLanguage();
	}
	
	public String getFastDicString() {
		// Takes the first character of each display name, e.g. "E - K" for English to Korean in an
		// English locale; an empty display name would make substring throw.
		return fromLanguage.getDisplayLanguage().substring(0, 1) + " - " + toLanguage.getDisplayLanguage().substring(0, 1);
	}
	
	public String getUrl() {
		return url;
	}

	public void setUrl(String url) {
		this.url = url;
	}

	public String getInitUrl() {
		return initUrl;
	}

	public void setInitUrl(String initUrl) {
		this.initUrl = initUrl;
	}

	public int getScrollY() {
		return scrollY;
	}

	public void setScrollY(int scrollY) {
		this.scrollY = scrollY;
	}

	public int getScale() {
		return scale;
	}

	public void setScale(int scale) {
		this.scale = scale;
	}

	public int getDictionaryId() {
		return dictionaryId;
	}

	public void setDictionaryId(int dictionaryId) {
		this.dictionaryId = dictionaryId;
	}

	public int getOrder() {
		return order;
	}

	public void setOrder(int order) {
		this.order = order;
	}

	public String getProviderName() {
		return providerName;
	}

	public void setProviderName(String providerName) {
		this.providerName = providerName;
	}

	public Lan getFromLanguage() {
		return fromLanguage;
	}

	public Lan getToLanguage() {
		return toLanguage;
	}
	 
	public String getTwowayType() {
		return twowayTranslated ? TWOWAY : ONEWAY;
	}

	public int getAffinityPoint() {
    	return affinityPoint;
    }

	public void setAffinityPoint(int affinityPoint) {
    	this.affinityPoint = affinityPoint;
    }

	public boolean isSwipeDisabled() {
    	return swipeDisabled;
    }
}
