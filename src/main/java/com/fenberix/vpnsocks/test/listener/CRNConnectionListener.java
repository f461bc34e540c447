/*
 * Declares a single callback through which a connection's outcome is reported.
 */
package com.fenberix.vpnsocks.test.listener;

/**
 *CRN连接状态监听
 *  
 *
 */
public interface CRNConnectionListener {
	/**
	 * The success flag carries the connection result.
	 */
	void connectionSuccess(boolean success);
}
