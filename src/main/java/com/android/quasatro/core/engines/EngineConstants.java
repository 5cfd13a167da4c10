/*
 * Declares an empty final class with no constants or members.
 */
package com.android.quasatro.core.engines;

public final class EngineConstants {
}
