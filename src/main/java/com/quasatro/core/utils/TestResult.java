/*
 * Holds a test result: the test, its state captured at construction, a weak link to the source
 * package, and a copy sheet cached for the last author asked.
 */
package com.quasatro.core.utils;

import com.quasatro.core.entities.Author;
import com.quasatro.core.entities.CopySheet;
import com.quasatro.core.entities.Questionnaire;
import com.quasatro.core.entities.Test;
import com.quasatro.core.io.QPackage;

import java.lang.ref.WeakReference;

@SuppressWarnings("all")
public class TestResult<T extends QPackage>
{
    final Test test;
    final int state;

    CopySheet copySheet;
    Author author;
    WeakReference<T> sourceWeakReference;

    public CopySheet getCopySheet()
    {
        return getCopySheet(null);
    }

    public CopySheet getCopySheet(Author author)
    {
        // Refetched when nothing is cached or the author differs by reference; null is a valid
        // author and is the one getCopySheet() uses.
        if (copySheet == null || this.author != author) {
            copySheet = test.getCopySheet(author);
            this.author = author;
        }

        return copySheet;
    }

    public TestResult(T source, Test test)
    {
        this.test = test;
        // Read once, so later changes to test.state do not show through getState.
        this.state = test.state;
        sourceWeakReference = new WeakReference<T>(source);
    }

    public Questionnaire getQuestionnaire()
    {
        return getTest().getQuestionnaire();
    }

    public T getSource()
    {
        // Returns null once the package has been garbage collected.
        return sourceWeakReference.get();
    }

    public int getState()
    {
        return state;
    }

    public Test getTest()
    {
        return Test.copy(test);
    }
}
