package com.galvonex.bean;

/**
 * One entry of a picker: the text it shows and the id it stands for.
 */
public class Pickers {
	/**
	 * Only the shown text has a getter; showId cannot be read from outside.
	 */
	private String showConetnt;
	private String showId;

	public Pickers(String showConetnt, String showId) {
		this.showConetnt = showConetnt;
		this.showId = showId;
	}

	public String getShowConetnt() {
		return showConetnt;
	}
}
