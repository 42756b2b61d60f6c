package com.lantelio.base.bean;

/**
 * EventBus payload: a message code and its data.
 */
public class EventBusMessage<T> {

    private int code;
    private T data;

    public EventBusMessage(int code, T data) {
        this.code = code;
        this.data = data;
    }

    public int getCode() {
        return code;
    }

    public T getData() {
        return data;
    }
}
