/*
 * Strategy with one action, backOperate, that returns a boolean.
 */
package com.galvonex.inter;

public interface IBackEventStrategy {

	public boolean backOperate();
}
