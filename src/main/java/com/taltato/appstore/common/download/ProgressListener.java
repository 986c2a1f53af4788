/*
 * Reports transfer progress as a total and the amount done so far.
 */
package com.taltato.appstore.common.download;

public interface ProgressListener {

	void onProgress(long total, long progress);

}
