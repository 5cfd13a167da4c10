/*
 * Keeps the pending completion sources in a plain ArrayList, so every access must synchronize on
 * lock.
 */
package app.tasks;

import java.util.ArrayList;
import java.util.List;

/**
 * The completion sources still waiting, guarded by lock.
 */
public final class TaskRegistry {
    public final Object lock = new Object();
    public final List completionSources = new ArrayList();
}
