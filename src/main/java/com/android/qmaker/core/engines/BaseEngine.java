package com.android.qmaker.core.engines;

/**
 * Empty base type with no members.
 */
public abstract class BaseEngine {
}
