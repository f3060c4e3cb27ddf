package com.galvonex.inter;

/**
 * Activity退出拦截
 */
public interface BackBan {

}
