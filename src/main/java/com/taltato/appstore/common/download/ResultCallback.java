/*
 * Combines success and error callbacks for a result of type T.
 */
package com.taltato.appstore.common.download;

public interface ResultCallback<T> extends ErrorListener, SuccessCallback<T> {

}
