/*
 * Routes many callback interfaces through one object: the constructor stores a kind number and a
 * target, and each interface method casts the target (and often its argument) to the type that
 * kind expects, then delegates to it. The two final fields are the only state, so one instance
 * serves exactly one call site and carries no data between calls. Methods that switch on kind send
 * every unlisted value to their default branch, so a target of the wrong type fails there with a
 * ClassCastException. The database branch of kind 12 builds a second router of kind 15 to consume
 * a grouped cursor inside its own transaction.
 */
package app.callback;

import android.content.Context;
import android.content.Intent;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.net.Uri;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.Log;

import com.canhub.cropper.CropImageActivity;
import com.canhub.cropper.CropImageView;
import com.google.android.gms.tasks.Continuation;
import com.google.android.gms.tasks.OnCompleteListener;
import com.google.android.gms.tasks.SuccessContinuation;
import com.google.android.gms.tasks.Task;
import com.google.android.gms.tasks.Tasks;
import com.google.firebase.inappmessaging.FirebaseInAppMessagingRegistrar;
import com.google.firebase.inappmessaging.display.FirebaseInAppMessagingDisplayRegistrar;
import com.google.firebase.storage.StorageRegistrar;
import com.quasatro.core.interfaces.Provider;
import com.quasatro.core.io.IOInterface;
import com.quasatro.core.io.QcmFile;
import com.quasatro.core.utils.IoInterfaceWrapped;
import com.quasatro.qcm.tools.converter.pdf.managers.IntegrityManager;
import com.quasatro.qcm.tools.converter.pdf.ui.activities.PreviewActivity;
import com.quasatro.qcm.tools.converter.pdf.ui.pages.HomePage;

import app.async.Triplet;
import app.core.TypedHandler;

import java.io.IOException;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Iterator;
import java.util.concurrent.ScheduledFuture;
import java.util.concurrent.atomic.AtomicReference;

// One callback object for many call sites; kind selects which behaviour runs on target.
public final class CallbackRouter implements Continuation, OnCompleteListener, SuccessContinuation, sqlite.OpenHelperFactory, results.ResultCallback, components.ComponentCreator, deferred.ProviderReadyHandler, sync.GuardedSection, store.CursorFunction, consumers.PayloadConsumer, callbacks.CompletionCallback, Provider, com.telnolin.freedev.processor.OutcomeCallback, app.key.KeyProvider {
    /**
     * Selects the branch taken in each switching method; it is never changed after construction.
     */
    public final int kind;
    /**
     * Receiver of the delegated work, cast per kind; its type must match what the chosen branch
     * expects.
     */
    public final Object target;

    @Override
    public void onComplete(Task task) {
        // Kind 1 finishes an Intent, kind 2 completes a pending request's task with null, and any
        // other kind cancels a ScheduledFuture without interrupting it.
        switch (this.kind) {
            case 1:
                IntentFinisher.finish((Intent) this.target);
                return;
            case 2:
                ((PendingRequest) this.target).completion.trySetResult(null);
                return;
            default:
                ((ScheduledFuture) this.target).cancel(false);
                return;
        }
    }

    @Override
    public Object then(Task task) throws IOException {
        // getResult with IOException.class rethrows an IOException from a failed task directly, so
        // callers see it unwrapped.
        Bundle bundle = (Bundle) ((Task<?>) task).getResult(IOException.class);
        // Keys are checked in priority order: a registration id wins over an unregistered marker,
        // which wins over an error. For example, a bundle holding only error "RST" throws
        // INSTANCE_ID_RESET, while a bundle with none of the three keys is logged and throws
        // SERVICE_NOT_AVAILABLE.
        if (bundle != null) {
            String string = bundle.getString("registration_id");
            if (string != null) {
                return string;
            }
            String string2 = bundle.getString("unregistered");
            if (string2 != null) {
                return string2;
            }
            String string3 = bundle.getString("error");
            if ("RST".equals(string3)) {
                throw new IOException("INSTANCE_ID_RESET");
            } else if (string3 != null) {
                throw new IOException(string3);
            } else {
                Log.w("FirebaseMessaging", "Unexpected response: " + bundle, new Throwable());
                throw new IOException("SERVICE_NOT_AVAILABLE");
            }
        } else {
            throw new IOException("SERVICE_NOT_AVAILABLE");
        }
    }

    @Override
    public void onComplete(Object obj) {
        // Kind 18 runs an optional Runnable and ignores the result, while kinds 22 and the default
        // pass the result as a Triplet to a preview screen.
        switch (this.kind) {
            case 18:
                if (((Runnable) this.target) != null) {
                    ((Runnable) this.target).run();
                    return;
                }
                return;
            case 22:
                PreviewActivity.saveTranscribedPdf((PreviewActivity) this.target, (Triplet) obj);
                return;
            default:
                HomePage.forwardPreview((HomePage) this.target, (Triplet) obj);
                return;
        }
    }

    @Override
    public Task then(Object obj) {
        // Ignores the incoming value and returns an already completed task holding the stored
        // registration info.
        return Tasks.forResult((registration.RegistrationInfo) this.target);
    }

    /**
     * Note the argument order: target first, then kind.
     */
    public CallbackRouter(Object obj, int i) {
        this.kind = i;
        this.target = obj;
    }

    @Override
    public void dispatchPayload(Object obj) {
        switch (this.kind) {
            case 24:
                model.TriggeredMessage triggered = (model.TriggeredMessage) obj;
                inapp.DisplayHost host = (inapp.DisplayHost) this.target;
                // With no display attached the triggered message is dropped silently.
                if (host.display != null) {
                    model.CampaignMessage message = triggered.message;
                    messaging.CallbackDependencies deps = host.callbackDeps;
                    // Each displayed message gets fresh callbacks built from the host's shared
                    // dependencies plus this message and the event that triggered it.
                    host.display.displayMessage(message, new messaging.MessageCallbacks(deps.impressionStore, deps.clock, deps.schedulers, deps.rateLimiter, deps.rateLimit, deps.metricsLogger, deps.dataCollection, message, triggered.triggeringEvent));
                    return;
                }
                return;
            default:
                fetch.FetchResult response = (fetch.FetchResult) obj;
                messaging.TriggerEventsManager manager = (messaging.TriggerEventsManager) this.target;
                // Collects distinct, non-empty event names across every trigger of every campaign;
                // for example, triggers "open", "open" and "" yield the set {open}.
                HashSet eventNames = new HashSet();
                Iterator iterator = response.getCampaigns().iterator();
                while (iterator.hasNext()) {
                    for (inapp.TriggerCondition condition : (Iterable<inapp.TriggerCondition>) ((campaigns.CampaignEntry) iterator.next()).getTriggers()) {
                        String eventName = condition.getEvent().getName();
                        if (!TextUtils.isEmpty(eventName)) {
                            eventNames.add(eventName);
                        }
                    }
                }
                // Only a warning is logged above 50 names; the full set is still handed to the
                // listener below.
                if (eventNames.size() > 50) {
                    app.util.StreamUtils.logWarning("Too many contextual triggers defined - limiting to 50");
                }
                app.util.StreamUtils.logDebug("Updating contextual triggers for the following analytics events: " + eventNames);
                manager.listener.updateEvents(eventNames);
                return;
        }
    }

    @Override
    public Object apply(Object obj) {
        // Each row is (count, transport name) from the grouped query of kind 12, and each row
        // records that many events as dropped for being too old.
        Cursor cursor = (Cursor) obj;
        store.LocalEventStore eventStore = (store.LocalEventStore) this.target;
        while (cursor.moveToNext()) {
            int count = cursor.getInt(0);
            String transportName = cursor.getString(1);
            eventStore.recordDroppedEvent(count, metrics.DropReason.MESSAGE_TOO_OLD, transportName);
        }
        // The cursor is only read here; no value is produced for the caller.
        return null;
    }

    @Override
    public Object runDbTask() {
        switch (this.kind) {
            case 11: {
                store.LocalEventStore eventStore = (store.LocalEventStore) (store.MetricsSource) this.target;
                int defaultCount = metrics.DroppedEventsReport.defaultCount;
                builders.BuilderSupplier builderSupplier = new builders.BuilderSupplier(5);
                HashMap hashMap = new HashMap();
                SQLiteDatabase database = eventStore.getDatabase();
                // Every branch that opens a transaction ends it in finally, so an exception before
                // setTransactionSuccessful rolls the work back.
                database.beginTransaction();
                try {
                    // The report is assembled from the dropped-events rows by a QueryRouter of
                    // kind 7 that shares the map and builder supplier created above.
                    metrics.DroppedEventsReport report = (metrics.DroppedEventsReport) store.LocalEventStore.withCursor(database.rawQuery("SELECT log_source, reason, events_dropped_count FROM log_event_dropped", new String[0]), new QueryRouter(eventStore, hashMap, builderSupplier, 7));
                    database.setTransactionSuccessful();
                    return report;
                } finally {
                    database.endTransaction();
                }
            }
            case 12: {
                store.LocalEventStore eventStore = (store.LocalEventStore) (store.EventCleanup) this.target;
                // Example: a clock time of 1,000,000 ms and a cleanup age of 600,000 ms give a
                // cutoff of 400,000, so only events stamped earlier than that are counted and
                // deleted.
                long cutoff = eventStore.clock.getTime() - eventStore.config.cleanupAgeMs;
                SQLiteDatabase database = eventStore.getDatabase();
                database.beginTransaction();
                try {
                    String[] args = {String.valueOf(cutoff)};
                    // Counting happens before the delete and in the same transaction, so the
                    // recorded drop counts match the rows removed.
                    store.LocalEventStore.withCursor(database.rawQuery("SELECT COUNT(*), transport_name FROM events WHERE timestamp_ms < ? GROUP BY transport_name", args), new CallbackRouter(eventStore, 15));
                    int deleted = database.delete("events", "timestamp_ms < ?", args);
                    database.setTransactionSuccessful();
                    // The number of deleted event rows is returned as the task result.
                    return deleted;
                } finally {
                    database.endTransaction();
                }
            }
            case 13: {
                store.LocalEventStore eventStore = (store.LocalEventStore) ((upload.MetricsUploader) this.target).store;
                SQLiteDatabase database = eventStore.getDatabase();
                database.beginTransaction();
                try {
                    // Clearing the dropped-event counters and stamping the upload time commit
                    // together, so neither can persist without the other.
                    database.compileStatement("DELETE FROM log_event_dropped").execute();
                    database.compileStatement("UPDATE global_log_event_state SET last_metrics_upload_ms=" + eventStore.clock.getTime()).execute();
                    database.setTransactionSuccessful();
                } finally {
                    database.endTransaction();
                }
                return null;
            }
            default: {
                upload.WorkInitializer initializer = (upload.WorkInitializer) this.target;
                // Each delivery context read from the store in one transaction is rescheduled with
                // the arguments 1 and false.
                for (transport.DeliveryContext context : (Iterable<transport.DeliveryContext>) ((store.LocalEventStore) initializer.store).runInTransaction(new queries.ContextQuery(24))) {
                    initializer.scheduler.schedule(context, 1, false);
                }
                return null;
            }
        }
    }

    @Override
    public Object createComponent(ServiceHost serviceHost) {
        int kind = this.kind;
        Object target = this.target;
        switch (kind) {
            // Kind 7 returns the stored object itself as the component; the other kinds pass
            // target and host to a registrar.
            case 7:
                return target;
            case 19:
                return StorageRegistrar.a((StorageRegistrar) target, serviceHost);
            case 25:
                return FirebaseInAppMessagingRegistrar.a((FirebaseInAppMessagingRegistrar) target, serviceHost);
            default:
                return FirebaseInAppMessagingDisplayRegistrar.a((FirebaseInAppMessagingDisplayRegistrar) target, serviceHost);
        }
    }

    @Override
    public void d(Object obj) {
        switch (this.kind) {
            case 21:
                IntegrityManager.onCheckUpFinished((IntegrityManager) this.target, (com.telnolin.freedev.processor.Process) obj);
                return;
            default:
                com.telnolin.freedev.processor.Process process = (com.telnolin.freedev.processor.Process) obj;
                com.telnolin.freedev.processor.OutcomeCallback callback = (com.telnolin.freedev.processor.OutcomeCallback) this.target;
                if (callback != null) {
                    // A non-null error is preferred over the exception when building the
                    // completion; a null target callback drops the outcome.
                    callback.d(new promise.Completion(process.getState(), process.getResult(), process.getError() != null ? process.getError() : process.getException()));
                    return;
                }
                return;
        }
    }

    @Override
    public sqlite.OpenHelper createOpenHelper(sqlite.OpenHelperConfig config) {
        Context context = (Context) this.target;
        schema.OpenHelperCallback callback = config.callback;
        String name = config.name;
        // An empty or null name is rejected before any helper is created.
        if (name == null || name.length() == 0) {
            throw new IllegalArgumentException("Must set a non-null database name to a configuration that uses the no backup directory.".toString());
        }
        return new platform.PlatformOpenHelper(context, name, callback, true, true);
    }

    @Override
    public void onActivityResult(Object obj) {
        results.ActivityOutcome outcome = (results.ActivityOutcome) obj;
        ImagePicker picker = (ImagePicker) this.target;
        holders.TargetHolder holder = (holders.TargetHolder) picker.callback;
        int resultCode = outcome.resultCode;
        // -1 is the platform's RESULT_OK; any other code takes the final branch and calls h on the
        // crop activity.
        if (resultCode == -1) {
            Intent intent = outcome.data;
            Uri data;
            // A missing intent or missing data URI falls back to the picker's pending URI, which
            // covers results that return no data.
            if (intent == null || (data = intent.getData()) == null) {
                data = (Uri) picker.pendingUri;
            }
            CropImageActivity cropImageActivity = (CropImageActivity) holder.target;
            if (data == null) {
                cropImageActivity.h();
                return;
            }
            cropImageActivity.a = data;
            CropImageView cropImageView = cropImageActivity.c;
            // If the crop view is not yet set, the URI is only stored in field a.
            if (cropImageView != null) {
                cropImageView.setImageUriAsync(data);
                return;
            }
            return;
        }
        ((CropImageActivity) holder.target).h();
    }

    @Override
    public void onProviderReady(deferred.LazyProvider provider) {
        switch (this.kind) {
            case 8:
                // Both branches store the provider's value into an AtomicReference held in the
                // holder's target field.
                TypedHandler typedHandler = (TypedHandler) this.target;
                ((AtomicReference) typedHandler.target).set(provider.get());
                return;
            default:
                holders.TargetHolder holder = (holders.TargetHolder) this.target;
                ((AtomicReference) holder.target).set(provider.get());
                return;
        }
    }

    @Override
    public Object get(Object obj) {
        // Wraps the stored IO interface for the given string on each call.
        return IoInterfaceWrapped.fixedIoInterface((IOInterface) this.target, (String) obj);
    }

    @Override
    public String keyOf(String str) {
        if (str != null && !str.startsWith("http")) {
            str = ((QcmFile) this.target).getUriString() + "#" + str;
        }
        // Null input or a result that is still not an http address yields no key.
        if (str == null || !str.startsWith("http") || str.startsWith("file://")) {
            return null;
        }
        return String.valueOf(str.hashCode());
    }
}
