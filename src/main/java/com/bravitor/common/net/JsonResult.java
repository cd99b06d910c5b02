/*
 * Plain mutable holder for one parsed reply, filled through setters and read through getters; it
 * does no parsing of its own.
 */
package com.bravitor.common.net;

import org.json.JSONObject;

/**
 * A parsed sign-in reply: request type and caller, status code, data on success, message
 * otherwise, and the request JSON it answers.
 */
public class JsonResult<T> {

    /**
     * type and caller are stored as given and never interpreted by this class.
     */
    private int type;
    private String caller;
    private int code;
    private T data;
    private String message;
    private JSONObject requestData;

    /**
     * Only 200 counts as success. A code that was never set stays 0, so a fresh instance reports
     * failure.
     */
    public boolean isSuccess() {
        return code == 200;
    }

    public int getType() {
        return type;
    }

    public void setType(int type) {
        this.type = type;
    }

    public String getCaller() {
        return caller;
    }

    public void setCaller(String caller) {
        this.caller = caller;
    }

    public int getCode() {
        return code;
    }

    public void setCode(int code) {
        this.code = code;
    }

    public T getData() {
        return data;
    }

    public void setData(T data) {
        this.data = data;
    }

    public String getMessage() {
        return message;
    }

    public void setMessage(String message) {
        this.message = message;
    }

    public JSONObject getRequestData() {
        return requestData;
    }

    public void setRequestData(JSONObject requestData) {
        this.requestData = requestData;
    }
}
