package com.galdelin.apps.learn.model;

/**
 * The editions of the app: LITE opens only the free categories, PRO opens them all.
 */
public enum Edition {
    LITE,
    PRO
}
