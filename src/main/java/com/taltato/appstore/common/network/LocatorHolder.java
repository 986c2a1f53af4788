/*
 * Holds the ServiceLocatorImpl singleton, fetched once at class initialization, for static access.
 */
package com.taltato.appstore.common.network;

public class LocatorHolder {

    private static ServiceLocator locator ;

    static{
        locator = ServiceLocatorImpl.getInstance();
    }

    public  static ServiceLocator getLocator(){
        return locator;
    };

}
