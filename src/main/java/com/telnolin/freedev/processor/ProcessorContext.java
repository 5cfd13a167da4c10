/*
 * Created by ProcessManager.Executor for each run and passed through Process.execute to onExecute.
 */
package com.telnolin.freedev.processor;

/**
 * What a running process is given: the manager that runs it, the process and the variables
 * passed at execution; nothing reads them back, so none are kept.
 */
public class ProcessorContext {
    public ProcessorContext(ProcessManager manager, Process<?> process, Object... variables) {
    }
}
