/*
 * Holds a listener and a context, but its only method, openHome, just asks the application
 * instance to exit the app.
 */
package com.taltato.appstore.controller;

import android.content.Context;

import com.taltato.appstore.AppHomeApplication;
import com.taltato.appstore.controller.account.ViewMarker;

public class HomeController {

    private ViewMarker.Marker listener;
    private Context context;
    
    public HomeController(ViewMarker.Marker listener, Context context){
        this.listener = listener;
        this.context = context;
    }
    
    public void openHome(){
	    AppHomeApplication.getInstance().exitApp();
    }
    
}
