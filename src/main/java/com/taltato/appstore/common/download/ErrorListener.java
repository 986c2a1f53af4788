/*
 * Receives one failure of an operation as a Throwable.
 */
package com.taltato.appstore.common.download;

public interface ErrorListener {

	void onError(Throwable error);

}
