/*
 * Holds one process-wide Random, created when the class loads with Random's own default seed, for
 * callers to share.
 */
package com.raltara.andsdk.utils;

import java.util.Random;

/**
 * 共享的随机数源
 */
public abstract class RandomHolder {
    public static final Random random = new Random();
}
