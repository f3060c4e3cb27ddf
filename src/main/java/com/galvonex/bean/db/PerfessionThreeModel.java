/*
 * Holds one name string, set through the constructor or setName; the no-argument constructor
 * leaves it null.
 */
package com.galvonex.bean.db;

public class PerfessionThreeModel {
	private String name;

	public PerfessionThreeModel() {
	};

	public PerfessionThreeModel(String name) {
		this.name = name;
	}

	public String getName() {
		return name;
	}

	public void setName(String name) {
		this.name = name;
	}
}
