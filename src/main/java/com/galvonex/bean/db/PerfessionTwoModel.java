/*
 * Middle node of a three-level tree: a name plus a list of PerfessionThreeModel leaves. It sits
 * inside a PerfessionOneModel list, and the list reference passed in is stored as is.
 */
package com.galvonex.bean.db;

import java.util.List;

public class PerfessionTwoModel {
	private String name;
	private List<PerfessionThreeModel> threeList;

	/**
	 * Leaves name and threeList null until the setters are called.
	 */
	public PerfessionTwoModel() {
	};

	public PerfessionTwoModel(String name, List<PerfessionThreeModel> threeList) {
		this.name = name;
		this.threeList = threeList;
	}

	public String getName() {
		return name;
	}

	public void setName(String name) {
		this.name = name;
	}

	public List<PerfessionThreeModel> getThreeList() {
		return threeList;
	}

	public void setThreeList(List<PerfessionThreeModel> threeList) {
		this.threeList = threeList;
	}

	@Override
	public String toString() {
		// Concatenating threeList prints each third-level entry through its own toString.
		return "PerfessionTwoModel [name=" + name + ", threeList=" + threeList
				+ "]";
	}
}
