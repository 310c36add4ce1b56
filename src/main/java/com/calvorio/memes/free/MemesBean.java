/*
 * Holds one template row: an integer id, a title, a url and two flag strings. Only the id, title
 * and favorite have getters; the tests read favorite back as "1" when a row is flagged and "0"
 * when it is not.
 */
package com.calvorio.memes.free;

/**
 * One row of the "db" table, filled by InsideDatabase.cursor2Manual.
 */
public class MemesBean {

	private int manualId;
	private String title;
	private String url;
	private String favorite;
	private String popular;

	public int getManualId() {
		return manualId;
	}

	public void setManualId(int manualId) {
		this.manualId = manualId;
	}

	public String getTitle() {
		return title;
	}

	public void setTitle(String title) {
		this.title = title;
	}

	public void setUrl(String url) {
		this.url = url;
	}

	public String getFavorite() {
		return favorite;
	}

	public void setFavorite(String favorite) {
		this.favorite = favorite;
	}

	public void setPopular(String popular) {
		this.popular = popular;
	}
}
