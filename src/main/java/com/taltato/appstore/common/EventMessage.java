/*
 * Carries an integer code, with optional data and text, across the app through the process-wide
 * EventBus. The static post helpers build an EventMessage and hand it to the default bus. The bus
 * delivers it to every registered subscriber that handles EventMessage, and receivers tell events
 * apart by getCode. A subscriber only sees posts made after it registers.
 */
package com.taltato.appstore.common;

import org.greenrobot.eventbus.EventBus;

public class EventMessage {

    /**
     * Tells events apart. Each constructor sets it, while data or message stay null when the
     * chosen constructor omits them.
     */
    private int code;
    private Object data;
    private String message;

    public EventMessage() {
    }

    public EventMessage(int code, Object data) {
        this.code = code;
        this.data = data;
    }

    public EventMessage(int code, Object data, String message) {
        this.code = code;
        this.data = data;
        this.message = message;
    }

    public EventMessage(int code, String message) {
        this.code = code;
        this.message = message;
    }

    /**
     * The default bus is process-wide, so it keeps the subscriber until unregister is called.
     */
    public static void register(Object subscriber) {
        EventBus.getDefault().register(subscriber);
    }

    public static void unregister(Object subscriber) {
        EventBus.getDefault().unregister(subscriber);
    }

    public static void post(int code, Object data) {
        EventMessage eventMessage = new EventMessage(code, data);
        EventBus.getDefault().post(eventMessage);
    }

    public static void post(int code, Object data, String message) {
        EventMessage eventMessage = new EventMessage(code, data, message);
        EventBus.getDefault().post(eventMessage);
    }

    public static void postMessage(int code, String message) {
        EventMessage eventMessage = new EventMessage(code, message);
        EventBus.getDefault().post(eventMessage);
    }

    public int getCode() {
        return code;
    }

    public Object getData() {
        return data;
    }

    public String getMessage() {
        return message;
    }

}
