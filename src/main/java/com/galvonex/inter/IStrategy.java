/*
 * Strategy with a single operate action that takes no arguments and returns nothing.
 */
package com.galvonex.inter;

public interface IStrategy {

	public void operate();
}
