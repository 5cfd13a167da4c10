/*
 * Starts processes under string ids and tracks each one in runningProcesses until it finishes. run
 * claims the id, refusing it while an earlier process under it is still running. It then registers
 * a finish callback that frees the id and executes the process on the calling thread through
 * Executor. getRunningProcessByTaskOrId looks processes up by id or by type.
 */
package com.telnolin.freedev.processor;

import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

/**
 * Runs processes and keeps the running ones by id; shared managers are kept in instances by name.
 */
public class ProcessManager {
    public static final ConcurrentHashMap<String, ProcessManager> instances = new ConcurrentHashMap<>();

    public final Executor executor = new Executor();
    final ConcurrentHashMap<String, Process<?>> runningProcesses = new ConcurrentHashMap<>();

    public ProcessManager() {
        this("com.telnolin.freedev.processor.DEFAULT");
    }

    public ProcessManager(String name) {
    }

    /**
     * The running process with the given id, or without id the first running one of the type;
     * a type given with an id must match too. Null when none.
     */
    public Process<?> getRunningProcessByTaskOrId(String id, Class<?> type) {
        if (id != null) {
            Process<?> process = runningProcesses.get(id);
            return process != null && !process.isCompleted() && (type == null || type.isInstance(process)) ? process : null;
        }
        for (Map.Entry<String, Process<?>> e : runningProcesses.entrySet())
            if (!e.getValue().isCompleted() && type != null && type.isInstance(e.getValue())) return e.getValue();
        return null;
    }

    /**
     * Runs the process under the id; it is forgotten once finished.
     */
    public <P extends Process<?>> P run(String id, P process, Object... variables) throws ProcessAlreadyRunningException {
        Process<?> previous = runningProcesses.putIfAbsent(id, process);
        if (previous != null) {
            // A previous process that has completed is replaced rather than refused.
            if (!previous.isCompleted()) throw new ProcessAlreadyRunningException(id);
            runningProcesses.put(id, process);
        }
        // The two-argument remove drops the entry only if it still maps to this process, so a
        // later process under the same id stays.
        process.finish(p -> runningProcesses.remove(id, p));
        // Executor calls execute directly, so onExecute begins on the caller's thread; subclasses
        // such as TaskBase move the work elsewhere.
        executor.execute(process, variables);
        return process;
    }

    public class Executor {
        public void execute(Process<?> process, Object... variables) {
            process.execute(new ProcessorContext(ProcessManager.this, process, variables));
        }
    }
}
