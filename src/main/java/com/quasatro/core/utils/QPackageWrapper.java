/*
 * Decorator that forwards every QPackage call to a wrapped target of type T. A subclass can
 * override selected methods while the rest keep the target's behaviour. getTarget hands back the
 * target typed as T, so callers can reach methods beyond QPackage.
 */
package com.quasatro.core.utils;

import com.quasatro.core.engines.QSystem;
import com.quasatro.core.entities.QSummary;
import com.quasatro.core.entities.Questionnaire;
import com.quasatro.core.io.IOInterface;
import com.quasatro.core.io.QPackage;

@SuppressWarnings("unused")
public class QPackageWrapper<T extends QPackage> implements QPackage {

    @Override
    public boolean delete() {
        return this.target.delete();
    }

    @Override
    public boolean exists() {
        return this.target.exists();
    }

    @Override
    public String getName() {
        return this.target.getName();
    }

    @Override
    public Questionnaire getQuestionnaire() {
        return this.target.getQuestionnaire();
    }

    @Override
    public Resource getResource() {
        return this.target.getResource();
    }

    @Override
    public QSummary getSummary() {
        return this.target.getSummary();
    }

    @Override
    public int getSupportedOperationFlags() {
        return this.target.getSupportedOperationFlags();
    }

    @Override
    public QSystem getSystem() {
        return this.target.getSystem();
    }

    @Override
    public String getType() {
        return this.target.getType();
    }

    @Override
    public String getUriString() {
        return this.target.getUriString();
    }

    @Override
    @Deprecated
    public boolean isEditable() {
        return this.target.isEditable();
    }

    @Override
    @Deprecated
    public boolean isOperationSupported(IOInterface.Operation operation) {
        return target.isOperationSupported(operation);
    }

    @Override
    public long lastModifiedAt() {
        return this.target.lastModifiedAt();
    }

    @Override
    public long length() {
        return this.target.length();
    }

    @Override
    public boolean moveTo(String newAbsolutePath) {
        // Moves the target itself, and the wrapper keeps referring to that same target object
        // afterwards.
        return this.target.moveTo(newAbsolutePath);
    }

    /**
     * Returns the wrapped object with its concrete type, skipping the forwarding layer.
     */
    public T getTarget() {
        return target;
    }

    /**
     * Package-visible and not final, and each forwarding call dereferences it, so it must be set
     * before any call.
     */
    T target;

    /**
     * Stores the given package as the target without copying or checking it.
     */
    public QPackageWrapper(T qPackageWiped) {
        this.target = qPackageWiped;
    }
}
