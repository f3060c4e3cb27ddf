/*
 * Callback that receives a result string together with an action string.
 */
package com.galvonex.inter;

public interface IOAuthCallBackRequest {

	public void getIOAuthCallBackRequest(String result,String action);

}
