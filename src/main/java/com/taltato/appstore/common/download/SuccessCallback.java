/*
 * Receives the successful response of an operation, typed as T.
 */
package com.taltato.appstore.common.download;

public interface SuccessCallback<T> {

	void onSuccess(T response);

}
