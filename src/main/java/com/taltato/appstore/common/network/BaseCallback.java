/*
 * Callback base where onStart and onFinish default to no-ops, while subclasses must implement
 * onError and onSuccess.
 */
package com.taltato.appstore.common.network;

public abstract class BaseCallback<T> {

    public void onStart(){

    }

    public void onFinish(){

    }

    abstract public void onError(ResponseException e) ;

    abstract public void onSuccess(T response) ;

}
