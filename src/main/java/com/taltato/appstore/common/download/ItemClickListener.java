/*
 * Reports a click on a list item with its position and data.
 */
package com.taltato.appstore.common.download;

import android.view.View;

public interface ItemClickListener {

	public void onItemClick(View view, int position, Object data);

}
