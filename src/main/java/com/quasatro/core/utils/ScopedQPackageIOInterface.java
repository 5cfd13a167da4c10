/*
 * Implements IOInterface with fixed answers: every query returns false, zero or null whatever the
 * path or URI, so nothing is read, written, moved or deleted through it. The constructor keeps the
 * given package in the qpackage field.
 */
package com.quasatro.core.utils;

import com.quasatro.core.engines.IOHandler;
import com.quasatro.core.io.IOInterface;
import com.quasatro.core.io.QPackage;

import java.io.InputStream;
import java.net.URI;

public class ScopedQPackageIOInterface implements IOInterface
{
    private final QPackage qpackage;

    public ScopedQPackageIOInterface(QPackage qpackage)
    {
        this.qpackage = qpackage;
    }

    @Override
    public long getLastModifiedAt(URI uri)
    {
        return 0;
    }

    @Override
    public long getContentLength(URI uri)
    {
        return 0;
    }

    @Override
    public boolean isOperationSupported(String s, Operation operation)
    {
        return false;
    }

    @Override
    public boolean isEditable(String s)
    {
        return false;
    }

    @Override
    public boolean exists(String s)
    {
        return false;
    }

    /**
     * The qpackage parameter shadows the field of the same name.
     */
    @Override
    public IOHandler.QWriter getWriter(QPackage qpackage)
    {
        return null;
    }

    @Override
    public int getSupportedOperationFlags(String s)
    {
        return 0;
    }

    @Override
    public boolean moveTo(String s, String s1)
    {
        return false;
    }

    @Override
    public InputStream openInputStream(URI uri)
    {
        // Returns null in place of a stream, so callers must check before reading.
        return null;
    }

    @Override
    public boolean delete(String s)
    {
        return false;
    }
}
