/*
 * Declares an empty nested Marker interface with no methods to implement.
 */
package com.taltato.appstore.controller.account;

public interface ViewMarker {

    interface Marker {

    }
}
