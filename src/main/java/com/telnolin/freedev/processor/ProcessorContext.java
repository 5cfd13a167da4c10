package com.telnolin.freedev.processor;

/**
 * What a running process is given: the manager that runs it, the process and the variables
 * passed at execution.
 */
public class ProcessorContext {
    public final ProcessManager manager;
    public final Process<?> process;
    public final Object[] variables;

    public ProcessorContext(ProcessManager manager, Process<?> process, Object... variables) {
        this.manager = manager;
        this.process = process;
        this.variables = variables == null ? new Object[0] : variables;
    }
}
