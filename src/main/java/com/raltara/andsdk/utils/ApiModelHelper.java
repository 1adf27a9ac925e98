/*
 * Static helpers that wrap single platform calls: building a DelegateLastClassLoader, two
 * java.nio.file exceptions and a comparator-ordered PriorityQueue, and setting a window's
 * display-cutout mode. The methods with empty bodies return without doing anything.
 */
package com.raltara.andsdk.utils;

import android.view.WindowManager;

import dalvik.system.DelegateLastClassLoader;

import java.nio.file.FileSystemException;
import java.nio.file.FileSystemLoopException;
import java.util.Comparator;
import java.util.PriorityQueue;

public final class ApiModelHelper {

    /**
     * The loader looks up classes in dexPath before asking parent, the reverse of the default
     * parent-first order.
     */
    public static DelegateLastClassLoader createDelegateClassLoader(String dexPath, ClassLoader parent) {
        return new DelegateLastClassLoader(dexPath, parent);
    }

    public static FileSystemException createFileSystemException(String msg) {
        return new FileSystemException(msg);
    }

    public static FileSystemLoopException createFileSystemLoopException(String file) {
        return new FileSystemLoopException(file);
    }

    /**
     * A null comparator makes the queue use its elements' natural ordering.
     */
    public static PriorityQueue createPriorityQueue(Comparator comparator) {
        return new PriorityQueue(comparator);
    }

    public static void placeholder() {
    }

    public static void setLayoutInDisplayCutoutMode(WindowManager.LayoutParams layoutParams, int mode) {
        layoutParams.layoutInDisplayCutoutMode = mode;
    }

    public static void emptyHook() {
    }

    public static void emptyStub() {
    }

    public static void emptyCall() {
    }

}
