/*
 * An immutable EventBus message that carries only an integer type, fixed in the constructor.
 */
package com.prinetix.www.bean;

/**
 * EventBus 事件，type 区分事件（6：重新请求权限）
 */
public class Event {

    private int type;

    public Event(int type) {
        this.type = type;
    }

    public int getType() {
        return type;
    }
}
