/*
 * Top node of a three-level tree: a name plus a list of PerfessionTwoModel children, each of which
 * holds its own third-level list. The setter and constructor store the given list reference as is.
 */
package com.galvonex.bean.db;

import java.util.List;

public class PerfessionOneModel {
	private String name;
	private List<PerfessionTwoModel> twoList;

	/**
	 * Leaves name and twoList null until the setters are called.
	 */
	public PerfessionOneModel() {
	};

	public PerfessionOneModel(String name, List<PerfessionTwoModel> twoList) {
		this.name = name;
		this.twoList = twoList;
	}

	public String getName() {
		return name;
	}

	public void setName(String name) {
		this.name = name;
	}

	public List<PerfessionTwoModel> getTwoList() {
		return twoList;
	}

	public void setTwoList(List<PerfessionTwoModel> twoList) {
		this.twoList = twoList;
	}

	@Override
	public String toString() {
		// Concatenating twoList calls the list's toString, which prints every nested level down to
		// the third.
		return "PerfessionOneModel [name=" + name + ",twoList=" + twoList + "]";
	}
}
