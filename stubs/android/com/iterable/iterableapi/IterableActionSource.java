/*
 * Stand-in for the Iterable SDK's action sources (see IterableApi.java).
 */
package com.iterable.iterableapi;

public enum IterableActionSource {
    PUSH
}
