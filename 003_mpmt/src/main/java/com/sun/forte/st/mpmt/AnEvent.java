package com.sun.forte.st.mpmt;

import java.util.EventObject;

/**
 * An event between the analyzer's components: a type code, an int value and an optional object.
 */
public final class AnEvent extends EventObject {
    /**
     * Type codes belong to the component that fires the event; AnTable lists its own in its class
     * comment.
     */
    private final int type;
    private final int value;
    private final Object aux;

    /**
     * aux may be null, but source may not: EventObject rejects a null source with
     * IllegalArgumentException.
     */
    public AnEvent(Object source, int type, int value, Object aux) {
	super(source);
	this.type = type;
	this.value = value;
	this.aux = aux;
    }

    /*
     * The value names the display the event started from; index is the item it concerns.
     */
    public AnEvent(Object source, int type, int index, int value, Object aux) {
	this(source, type, value, aux);
    }

    public int getType() {
	return type;
    }

    public int getValue() {
	return value;
    }

    public Object getAux() {
	return aux;
    }
}
