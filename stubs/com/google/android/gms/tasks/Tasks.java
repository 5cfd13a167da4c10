// Stand-in for Play services Tasks: builds settled tasks.
package com.google.android.gms.tasks;

public final class Tasks {
    public static <T> Task<T> forResult(T result) {
        Task<T> task = new Task<>();
        task.result = result;
        return task;
    }

    // Stand-in tasks are settled when made, so the combined task holds them all at once.
    public static Task<java.util.List<Task<?>>> whenAllComplete(Task<?>... tasks) {
        return forResult(java.util.Arrays.asList(tasks));
    }
}
