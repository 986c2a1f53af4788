/*
 * Reports a typed event from a view at a list position.
 */
package com.taltato.appstore.common.download;

import android.view.View;

public interface ViewEventListener {

	void onViewEvent(View view, int position, int eventType, Object data);

}
