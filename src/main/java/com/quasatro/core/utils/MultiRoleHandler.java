/*
 * One object serves as many callback and function types, and the kind code fixed at construction
 * picks the branch that each interface method runs. Most branches log an outcome, map a value, or
 * test one. A handler built for one kind may still be called through another interface, where an
 * unlisted kind falls to that method's default branch. The get method runs a decoder on an input
 * and packs the outcome into a DeferredResult. The accept method checks cursor rows against a file
 * suffix and a trial read.
 */
package com.quasatro.core.utils;

import callbacks.CompletionCallback;
import callbacks.ResultCallback;

import app.util.StreamUtils;

import insets.InsetsListener;
import insets.WindowInsetsState;

import messages.CampaignSource;
import messages.CampaignWrapper;
import messages.FetchResponse;

import android.database.Cursor;
import android.net.Uri;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;

import app.async.DeferredResult;

import auth.Credentials;

import campaigns.CampaignEntry;

import checks.NullChecks;

import com.google.android.gms.tasks.OnSuccessListener;
import com.quasatro.core.engines.Quasatro;
import com.quasatro.core.interfaces.Decoder;
import com.quasatro.core.interfaces.Provider;
import com.quasatro.qcm.tools.converter.pdf.ui.activities.PreviewActivity;

import filters.EntryFilter;

import functions.CompletionAction;
import functions.ResultConsumer;
import functions.ValueCheck;
import functions.ValueMapper;

import handlers.EventHandler;

import results.SingleResult;

import signals.CompleteSignal;

import java.util.List;

import streams.EmptySource;
import streams.ListSource;

import tasks.TaskStep;

import text.StringBuilders;

public final class MultiRoleHandler implements ResultCallback, InsetsListener, OnSuccessListener, Provider, TaskStep, EntryFilter, ResultConsumer, CompletionAction, ValueMapper, ValueCheck, EventHandler {

    /**
     * Read by every switch below and never changed, so a handler keeps one role for its lifetime.
     */
    public final int kind;

    public MultiRoleHandler(int i) {
        this.kind = i;
    }

    @Override
    public final void logResult(Object result) {
        // Kinds 7 and 9 ignore the result. Every kind not listed reaches the default branch, which
        // casts the result to Throwable, so it must then be an exception.
        switch (this.kind) {
            case 7:
                Log.e("FIAM.Headless", "Impression store write failure");
                return;
            case 9:
                Log.e("FIAM.Headless", "Rate limiter client write failure");
                return;
            case 14:
                StreamUtils.logDebug("Event Triggered: " + ((String) result));
                return;
            case 15:
                StreamUtils.logInfo("App foreground rate limited ? : " + ((Boolean) result));
                return;
            case 18:
                StreamUtils.logInfo("Successfully fetched " + ((FetchResponse) result).getMessages().size() + " messages from backend");
                return;
            case 19:
                StreamUtils.logWarning("Service fetch error: " + ((Throwable) result).getMessage());
                return;
            case 21:
                StreamUtils.logWarning("Cache write error: " + ((Throwable) result).getMessage());
                return;
            case 23:
                StreamUtils.logWarning("Impression store read fail: " + ((Throwable) result).getMessage());
                return;
            case 25:
                StreamUtils.logDebug("Fetched from cache");
                return;
            case 26:
                StreamUtils.logWarning("Cache read error: " + ((Throwable) result).getMessage());
                return;
            default:
                StreamUtils.logWarning("Impressions store read fail: " + ((Throwable) result).getMessage());
                return;
        }
    }

    @Override
    public final boolean isFalseValue(Object obj) {
        // Kind 16 and the default branch both negate a Boolean, so a null input fails on unboxing.
        // Kind 17 returns true only when the credentials carry both a non-empty id and a non-empty
        // token value.
        switch (this.kind) {
            case 16:
                return !((Boolean) obj).booleanValue();
            case 17: {
                Credentials credentials = (Credentials) obj;
                return !TextUtils.isEmpty(credentials.id) && !TextUtils.isEmpty(credentials.token.value);
            }
            default:
                return !((Boolean) obj).booleanValue();
        }
    }

    @Override
    public final Object get(Object obj) {
        // pair.first is the input and pair.second the decoder applied to it. Any Exception from
        // decode is printed and stored in the error field, so the caller gets a DeferredResult
        // with either value or error set instead of a thrown Exception.
        android.util.Pair<?, Decoder> pair = (android.util.Pair) obj;
        DeferredResult result = null;
        try {
            Object decode = pair.second.decode(pair.first);
            result = new DeferredResult();
            result.value = decode;
            return result;
        } catch (Exception e) {
            e.printStackTrace();
            result = new DeferredResult();
            result.error = e;
            return result;
        }
    }

    @Override
    public final WindowInsetsState applyInsets(View view, WindowInsetsState insets) {
        // Delegates the insets handling to PreviewActivity and passes its result back unchanged.
        return PreviewActivity.handleWindowInsets(view, insets);
    }

    @Override
    public final void onSuccess(Object obj) {
        StreamUtils.logInfo("Starting InAppMessaging runtime with Installation ID " + ((String) obj));
    }

    @Override
    public final void run() {
        // Kinds 8 and 10 log their own success messages, and every other kind logs the cache-write
        // message.
        switch (this.kind) {
            case 8:
                StreamUtils.logDebug("Impression store write success");
                return;
            case 10:
                StreamUtils.logDebug("Rate limiter client write success");
                return;
            default:
                StreamUtils.logDebug("Wrote to cache");
                return;
        }
    }

    @Override
    public Object apply(Object o) {
        // Kind 12 rejects a null list before wrapping it. Kind 22 ignores its input. The default
        // branch returns the input itself, cast to byte[], so any other input type throws
        // ClassCastException.
        switch (kind) {
            case 11:
                return ((CampaignWrapper) o).unwrap();
            case 12:
                List list = (List) o;
                NullChecks.requireNonNull(list, "source is null");
                return new ListSource(list, 1);
            case 13:
                return ((CampaignSource) o).toCampaign();
            case 22:
                return CompleteSignal.INSTANCE;
            case 27:
                CampaignEntry entry = (CampaignEntry) o;
                int messageKind = StringBuilders.ordinalOf(entry.getContent().getKind());
                // The content kind is turned into an ordinal, and only ordinals 0 to 3 pass. For
                // example, ordinal 2 yields a SingleResult of the entry, while ordinal 4 logs and
                // yields the empty source.
                if(messageKind != 0 && messageKind != 1 && messageKind != 2 && messageKind != 3) {
                    StreamUtils.logDebug("Filtering non-displayable message");
                    return EmptySource.INSTANCE;
                }
                else {
                    return SingleResult.of(entry);
                }
            default:
            return (byte[]) o;
        }
    }

    @Override
    public boolean accept(Object obj) {
        android.util.Pair<Cursor, Uri> data = (android.util.Pair<Cursor, Uri>) obj;
        try {

            Cursor c = data.first;
            Uri uri = data.second;

            // Column 2 of the cursor is tested for the ".qcm" suffix, and the entry is accepted
            // only if Quasatro can also read it.
            if (c.getString(2).endsWith(".qcm")) {
                // The read result is discarded. The call acts only as a check, because a thrown
                // exception skips the return below.
                Quasatro.read(uri.toString());
                return true;
            }

        } catch (Exception e) {
            // entries that cannot be read are rejected
        }

        return false;
    }
}
