package com.android.quasatro.core.engines;

/**
 * Empty base type with no members.
 */
public abstract class BaseEngine {
}
