package com.dalrozo.propertymanagement.core;

/**
 * An EventBus event: a tag and an optional object.
 */
public class MyEvent {
    private final EventTag tag;
    private Object object;

    public MyEvent(EventTag tag) {
        this.tag = tag;
    }

    public EventTag getTag() {
        return tag;
    }

    public Object getObject() {
        return object;
    }

    public void setObject(Object object) {
        this.object = object;
    }
}
