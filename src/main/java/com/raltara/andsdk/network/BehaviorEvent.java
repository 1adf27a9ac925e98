/*
 * Immutable holder for one behavior event: its name and whether it is flagged unique.
 */
package com.raltara.andsdk.network;

/**
 * 行为事件数据结构
 */
public final class BehaviorEvent {
    public final String eventName;

    public final boolean unique;

    public BehaviorEvent(boolean unique, String eventName) {
        this.eventName = eventName;
        this.unique = unique;
    }
}
