package com.adjust.sdk;

/**
 * Stand-in for Adjust's AdjustAttribution (see Adjust): the type the attribution listener takes. This
 * stand-in attributes nothing, so none is ever made.
 */
public class AdjustAttribution {
}
