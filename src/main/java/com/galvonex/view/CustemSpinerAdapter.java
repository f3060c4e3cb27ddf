/*
 * Spinner adapter for CustemObject items, adding only a constructor that passes the Context to
 * AbstractSpinerAdapter.
 */
package com.galvonex.view;

import android.content.Context;

/**
 * 自定义Spiner Adapter
 *
 */
public class CustemSpinerAdapter extends AbstractSpinerAdapter<CustemObject> {

	public CustemSpinerAdapter(Context context) {
		super(context);
		
	}
	 
}
