package com.adjust.sdk;

/**
 * Stand-in for Adjust's LogLevel (see Adjust): only the level the program sets.
 */
public enum LogLevel {
    WARN
}
