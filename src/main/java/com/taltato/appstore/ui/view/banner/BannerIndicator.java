/*
 * Receives a page count and a current position for a banner indicator.
 */
package com.taltato.appstore.ui.view.banner;

public interface BannerIndicator {
    void setNum(int num, int position);

    void setSelected(int position);
}
