/*
 * Empty marker interface that bounds the view type ViewBoundController can hold.
 */
package com.taltato.appstore.common.base.refresh.view;

public interface RefreshView {
}
