package com.raltevio.checkkorean.vo;

/**
 * A saved word: the dictionary it was searched in, the query, the page shown, a note and its
 * points (info).
 */
public class VocabularyVO {
	/**
	 * Matches the table's _id. insert ignores it, so it is only set on objects read back by
	 * queryForAll.
	 */
	private int id;
	private int dicId;
	private String query;
	private String url;
	private String description;
	/**
	 * The word's points, kept in the info column.
	 */
	private int info;

	public int getId() {
		return id;
	}

	public void setId(int id) {
		this.id = id;
	}

	public int getDicId() {
		return dicId;
	}

	public void setDicId(int dicId) {
		this.dicId = dicId;
	}

	public String getQuery() {
		return query;
	}

	public void setQuery(String query) {
		this.query = query;
	}

	public String getUrl() {
		return url;
	}

	public void setUrl(String url) {
		this.url = url;
	}

	public String getDescription() {
		return description;
	}

	public void setDescription(String description) {
		this.description = description;
	}

	public int getInfo() {
		return info;
	}

	public void setInfo(int info) {
		this.info = info;
	}
}
