package com.garlafen.im.base;

/**
 * Marks a bean that the app's server answers with.
 */
public interface ApiBean {
}
