package com.solvetix.bean;

/**
 * One recommended app as the server names it: j is the image url, k the title.
 */
public class RecommendBean {

	/**
	 * Renaming j or k also renames their getters and setters.
	 */
	private String j;
	private String k;

	public String getJ() {
		return j;
	}

	public String getK() {
		return k;
	}

	public void setJ(String j) {
		this.j = j;
	}

	public void setK(String k) {
		this.k = k;
	}

}
