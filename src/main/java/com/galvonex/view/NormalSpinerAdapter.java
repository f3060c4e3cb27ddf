/*
 * Spinner adapter for plain String items, adding only a constructor that passes the Context to
 * AbstractSpinerAdapter.
 */
package com.galvonex.view;

import android.content.Context;

/**
 * 普通的Spiner Adapter的设置
 * 
 * 
 */
public class NormalSpinerAdapter extends AbstractSpinerAdapter<String> {

	public NormalSpinerAdapter(Context context) {
		super(context);

	}


	
}
