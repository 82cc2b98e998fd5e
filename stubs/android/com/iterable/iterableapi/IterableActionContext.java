/*
 * Stand-in for the Iterable SDK's action context (see IterableApi.java): where an action came from.
 */
package com.iterable.iterableapi;

public class IterableActionContext {
    public final IterableActionSource source;

    public IterableActionContext(IterableActionSource source) {
        this.source = source;
    }
}
