/*
 * Two callbacks, retry and netError, both without arguments or results.
 */
package com.galvonex.inter;

public interface RetryNetwork {

	void retry();

	void netError();
}
