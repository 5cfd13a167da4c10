/*
 * Collects the component definitions that were tried and records which of them threw.
 */
package app.ui;

import com.quasatro.core.engines.Component;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

/**
 * Outcome of applying several component definitions: every definition tried, in order, and the
 * failures keyed by their index in that list.
 */
public class ComponentApplyResult {
    public final List<Component.Definition> applied = new ArrayList<>();
    /**
     * An index absent from this map means that definition applied without error. For example, key
     * 1 marks the second definition as failed.
     */
    public final HashMap<Integer, Exception> errors = new HashMap<>();
}
