/*
 * Multi-purpose holder in which tag picks the callback role an instance plays, and first and
 * second hold that role's two collaborators. Each constructor sets the tag and fills the pair, for
 * example a database with its dao, a key order list with a key-to-registrations map, gradient
 * colour and position arrays, or a request with its response holder. Each interface method casts
 * first and second to the types its own role expects, so calling a method meant for another role
 * can fail with a ClassCastException or NullPointerException. The tag-switching methods
 * (onComplete for tasks, onSuccess and toString) fall back to a default branch for any tag they
 * don't list.
 */
package app.work;

import app.view.ConsumerCallback;
import app.view.InsetsCompatImpl;
import app.view.WindowInsetsCompat;

import android.content.Intent;
import android.content.pm.ResolveInfo;
import android.database.Cursor;
import android.graphics.drawable.BitmapDrawable;
import android.net.Uri;
import android.os.Bundle;
import android.provider.DocumentsContract;
import android.text.Spannable;
import android.text.SpannableString;
import android.util.Log;
import android.view.View;
import android.view.ViewGroup;

import androidx.emoji2.text.EmojiProcessCallback;
import androidx.emoji2.text.TypefaceEmojiRasterizer;
import androidx.emoji2.text.TypefaceEmojiSpan;
import androidx.emoji2.text.UnprecomputeTextOnModificationSpannable;
import androidx.work.impl.WorkDatabase;

import app.async.CursorDecoder;
import app.async.CursorVisitor;
import app.callback.TokenListener;
import app.core.TypedHandler;
import app.instanceid.TokenEntry;
import app.instanceid.TokenResult;

import app.material.InsetsPadding;
import app.material.ViewCompatUtils;

import com.google.android.gms.internal.firebase_auth_api.zzacl;
import com.google.android.gms.tasks.Continuation;
import com.google.android.gms.tasks.OnCompleteListener;
import com.google.android.gms.tasks.OnSuccessListener;
import com.google.android.gms.tasks.Task;
import com.google.android.gms.tasks.TaskCompletionSource;
import com.google.android.material.bottomsheet.BottomSheetBehavior;
import com.google.firebase.auth.internal.GenericIdpActivity;
import com.google.firebase.iid.FirebaseInstanceId;
import com.google.firebase.messaging.FirebaseMessaging;
import com.quasatro.core.io.QPackage;

import app.bottomsheet.BottomSheetState;
import app.compat.CustomTabsLauncher;
import app.graphics.InsetsValue;
import app.registry.TypeRegistration;
import app.request.ResultRequest;
import app.result.ResultHolder;
import app.db.BitmapUtils;
import callbacks.CompletionCallback;
import app.rx.TaskResultListener;
import app.disposable.ActionListener;
import app.encoder.ImageEncoder;
import app.encoder.ImageSource;
import app.emoji.SpanFactory;
import app.atomic.AtomicUtils;
import app.rpc.TaskExecutors;
import app.rpc.TaskRelay;
import app.rpc.TaskSuccessHandler;
import app.resource.ImageReference;
import app.pool.BitmapPool;
import app.response.ResponseCallback;
import app.response.ResponseHolder;
import app.tasks.TaskRegistry;
import app.sqlite.RoomStatement;
import app.bitmap.BitmapResource;
import app.strings.StringBuilders;
import app.matrix.ViewState;

import java.io.File;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.concurrent.atomic.AtomicReference;

public final class VariantHolder implements OnCompleteListener, EmojiProcessCallback, OnSuccessListener, ConsumerCallback, CompletionCallback, CursorVisitor, Continuation, TaskResultListener, ImageEncoder {

        // Selects which of the implemented roles this instance plays.
        public final int tag;
        /**
         * First collaborator, whose type depends on the role: the WorkDatabase for tag 0, the key
         * order list for the registry role, or the colour array for tag 2.
         */
        public Object first;
        public Object second;

        public VariantHolder(int tag, Object first, Object second) {
            this.tag = tag;
            this.first = first;
            this.second = second;
        }

        /**
         * Leaves first null. onComplete(Object) checks first for null, while other roles cast and
         * use it directly.
         */
        public VariantHolder(Object second, int tag) {
            this.tag = tag;
            this.second = second;
        }

        /**
         * Tag 11 pairs the label LibraryVersion with the version. A null or empty version is
         * stored as null, so the two end up alike.
         */
        public VariantHolder(String version) {
            this.tag = 11;
            this.first = "LibraryVersion";
            this.second = version == null || version.length() <= 0 ? null : version;
        }

        /**
         * Tag 4 leaves both fields null. Any other tag gets an empty key order list and
         * key-to-list map, which is the state that registerKey and findMatchingTypes work on.
         */
        public VariantHolder(int tag){
            this.tag = tag;
            switch (tag) {
                case 4:
                    return;
                default:
                    this.first = new ArrayList();
                    this.second = new HashMap();
                    return;
            }
        }

        /**
         * Tag 0: second is a WorkSpecDao over the same database, used by insertPreference, while
         * getLongValue queries the database directly.
         */
        public VariantHolder(WorkDatabase db) {
            this.tag = 0;
            this.first = db;
            this.second = new WorkSpecDao(db, 1);
        }

        /**
         * Tag 15: a ResponseCallback is attached to the request before the response holder is
         * stored, so the callback is in place by the end of construction.
         */
        public VariantHolder(ResultRequest request, ResultHolder holder) {
            this.tag = 15;
            ResponseHolder responseHolder = new ResponseHolder();
            responseHolder.request = request;
            request.addCallback(new ResponseCallback(responseHolder));
            this.first = responseHolder;
            this.second = holder;
        }

        /**
         * Tag 2: copies boxed colours and positions into parallel primitive arrays. positions
         * needs at least as many entries as colours, and a null element fails on unboxing.
         */
        public VariantHolder(ArrayList colors, ArrayList positions) {
            this.tag = 2;
            int size = colors.size();
            this.first = new int[size];
            this.second = new float[size];
            for (int i = 0; i < size; i++) {
                ((int[]) this.first)[i] = (Integer) colors.get(i);
                ((float[]) this.second)[i] = (Float) positions.get(i);
            }
        }

        /**
         * Two stops at the ends, so (red, blue) gives colours [red, blue] at positions [0.0, 1.0].
         */
        public VariantHolder(int startColor, int endColor) {
            this.tag = 2;
            this.first = new int[]{startColor, endColor};
            this.second = new float[]{0.0F, 1.0F};
        }

        /**
         * Three stops with the centre colour fixed at the midpoint, at positions [0.0, 0.5, 1.0].
         */
        public VariantHolder(int startColor, int centerColor, int endColor) {
            this.tag = 2;
            this.first = new int[]{startColor, centerColor, endColor};
            this.second = new float[]{0.0F, 0.5F, 1.0F};
        }

    /**
     * Tag 4 opens the sign-in URI that the task yields for GenericIdpActivity. Any other tag
     * removes the completion source from the registry under its lock, whatever the task's outcome.
     */
    @Override
    public void onComplete(Task task) {
        switch (tag) {
            case 4: {
                Intent intent = new Intent("android.intent.action.VIEW");
                GenericIdpActivity activity = (GenericIdpActivity) this.first;
                ResolveInfo info = activity.getPackageManager().resolveActivity(intent, 0);
                String appId = (String) this.second;
                // The probe intent carries no data, so this only checks that some activity handles
                // VIEW at all. If none does, the error is logged and the activity and appId are
                // passed to zzacl.zzb.
                if (info != null) {
                    List<ResolveInfo> services = activity.getPackageManager()
                            .queryIntentServices(new Intent("android.support.customtabs.action.CustomTabsService"), 0);
                    // Finding a Custom Tabs service selects the custom tab. Otherwise a plain
                    // browser intent carries appId as the browser application id.
                    if (services != null && !services.isEmpty()) {
                        Intent tabIntent = new Intent("android.intent.action.VIEW");
                        // A freshly built intent has no extras, so this branch always runs and
                        // stores a null session binder.
                        if (!tabIntent.hasExtra("android.support.customtabs.extra.SESSION")) {
                            Bundle bundle = new Bundle();
                            bundle.putBinder("android.support.customtabs.extra.SESSION", null);
                            tabIntent.putExtras(bundle);
                        }
                        tabIntent.putExtra("android.support.customtabs.extra.EXTRA_ENABLE_INSTANT_APPS", true);
                        tabIntent.putExtras(new Bundle());
                        tabIntent.putExtra("androidx.browser.customtabs.extra.SHARE_STATE", 0);
                        Log.i("GenericIdpActivity", "Opening IDP Sign In link in a custom chrome tab.");
                        // On the Tasks API, getResult throws if the task did not succeed, so a
                        // failed task surfaces here as an exception.
                        tabIntent.setData((Uri) task.getResult());
                        CustomTabsLauncher.startActivity(activity, tabIntent, null);
                    } else {
                        Intent browserIntent = new Intent("android.intent.action.VIEW", (Uri) task.getResult());
                        browserIntent.putExtra("com.android.browser.application_id", appId);
                        Log.i("GenericIdpActivity", "Opening IDP Sign In link in a browser window.");
                        browserIntent.addFlags(1073741824);
                        browserIntent.addFlags(268435456);
                        activity.startActivity(browserIntent);
                    }
                } else {
                    Log.e("GenericIdpActivity", "Device cannot resolve intent for: android.intent.action.VIEW");
                    zzacl.zzb(activity, appId);
                }
                return;
            }
            default: {
                TaskRegistry registry = (TaskRegistry) this.first;
                TaskCompletionSource source = (TaskCompletionSource) this.second;
                // Removing under registry.lock keeps this from racing with other code that touches
                // completionSources under the same lock.
                synchronized (registry.lock) {
                    registry.completionSources.remove(source);
                    return;
                }
            }
        }
    }

        /**
         * Walks the keys in registration order. For each registration whose data class accepts
         * dataClass and whose resource class is a subtype of resourceClass, it adds that resource
         * class once. Example: (Object→Bitmap) under key a and (InputStream→Bitmap) under key b,
         * queried with (InputStream, Object), yield [Bitmap] a single time.
         */
        public synchronized ArrayList findMatchingTypes(Class dataClass, Class resourceClass) {
            ArrayList result = new ArrayList();
            TypeRegistration registration = null;
            Iterator keys = ((ArrayList)this.first).iterator();
            while(keys.hasNext()) {
                List entries = (List)((HashMap)this.second).get((String)keys.next());
                // A key that is in the order list but has no map entry is skipped.
                if (entries == null)
                    continue;
                Iterator it = entries.iterator();
                while(it.hasNext()) {
                    registration = (TypeRegistration)it.next();
                    if(registration.dataClass.isAssignableFrom(dataClass) && resourceClass.isAssignableFrom(registration.resourceClass) && !result.contains(registration.resourceClass))
                        result.add(registration.resourceClass);
                }
            }

            return result;
        }

        /* BEGIN CursorVisitor */
        @Override
        final public void visit(Cursor c, Uri u) {
            try {
                // For tree URIs, the row's document id turns the tree URI into that document's own
                // URI before decoding. If the column is absent, the tree URI is passed on
                // unchanged.
                if (DocumentsContract.isTreeUri(u)) {
                    int ci = c.getColumnIndex(DocumentsContract.Document.COLUMN_DOCUMENT_ID);
                    if (ci >= 0)
                        u = DocumentsContract.buildDocumentUriUsingTree(u, c.getString(ci));
                }
                // Null decode results are dropped. Any exception skips only this row after
                // printing its stack trace, so one bad row doesn't stop the walk.
                Object t = ((CursorDecoder) this.first).decode(c, u);
                if (t != null)
                    ((List) this.second).add(t);
            } catch (Exception e) {
                e.printStackTrace();
            }
        }

        /* END CursorVisitor */

        public Long getLongValue(String key) {
            // Returns null when no row matches or long_value is NULL. The cursor and the statement
            // are released in finally even if reading fails.
            RoomStatement statement = RoomStatement.acquire(1, "SELECT long_value FROM Preference where `key`=?");
            statement.bindString(1, key);

            WorkDatabase db = (WorkDatabase) this.first;
            db.assertNotSuspendingTransaction();
            Cursor cursor = BitmapUtils.query(db, statement, false);
            try {
                return cursor.moveToFirst() && !cursor.isNull(0) ? cursor.getLong(0) : null;
            } finally {
                cursor.close();
                statement.release();
            }
        }

        /**
         * Records the key in the order list once and returns the live list stored for it, creating
         * an empty one on first use. Callers add registrations to that returned list, and
         * findMatchingTypes then sees them. Both methods are synchronized on this.
         */
        public synchronized List registerKey(String key) {
            if (!((ArrayList) this.first).contains(key))
                ((ArrayList) this.first).add(key);
            List registeredKeys = (List) ((HashMap) this.second).get(key);
            if (registeredKeys == null) {
                registeredKeys = new ArrayList();
                ((HashMap) this.second).put(key, registeredKeys);
            }
            return registeredKeys;
        }

        public void insertPreference(PreferenceEntry entry) {
            WorkDatabase db = (WorkDatabase) this.first;
            db.assertNotSuspendingTransaction();
            // If insert throws, setTransactionSuccessful is skipped, and endTransaction in finally
            // closes the transaction without committing it.
            db.beginTransaction();
            try {
                ((WorkSpecDao) this.second).insert(entry);
                db.setTransactionSuccessful();
            } finally {
                db.endTransaction();
            }
        }

    /**
     * Ignores the decoded value and passes second, as a QPackage, to the callback held in first
     * when one is set.
     */
    @Override
    public void onComplete(Object decodedCallback) {
        Integer result = (Integer) decodedCallback;
        CompletionCallback callback = (CompletionCallback) this.first;
        if (callback != null)
            callback.onComplete((QPackage) this.second);
    }

    /**
     * Forwards the error to the listener held in second.
     */
    @Override
    public void onError(Throwable exception) {
        ((TaskResultListener) this.second).onError(exception);
    }

    /**
     * Returns the spannable that handleEmoji built, or null if no span was ever added.
     */
    @Override
    public Object getResult() {
        return (UnprecomputeTextOnModificationSpannable) first;
    }

    @Override
    public void onSubscribe(ActionListener listener) {
        AtomicUtils.setOnce((AtomicReference) first, listener);
    }

    /**
     * On the first emoji it wraps the text in a spannable, then adds a TypefaceEmojiSpan over [i,
     * i2). If spanInfo.mCache has the 4 bit set, no span is added. Returning true in every case
     * keeps emoji processing going.
     */
    @Override
    public boolean handleEmoji(CharSequence charSequence, int i, int i2, TypefaceEmojiRasterizer spanInfo) {
        if ((spanInfo.mCache & 4) > 0)
            return true;
        // A Spannable input is wrapped directly, so spans land on it. Any other text is first
        // copied into a SpannableString.
        if ((UnprecomputeTextOnModificationSpannable) first == null)
            first = new UnprecomputeTextOnModificationSpannable(charSequence instanceof Spannable ? (Spannable) charSequence : new SpannableString(charSequence));
        ((SpanFactory) second).getClass();
        TypefaceEmojiSpan span = new TypefaceEmojiSpan(spanInfo);
        ((UnprecomputeTextOnModificationSpannable) first).setSpan(span, i, i2, 33);
        return true;
    }

    @Override
    public boolean encode(Object resource, File file, ImageSource options) {
        ImageReference reference = (ImageReference) resource;
        // Wraps the drawable's bitmap as a BitmapResource tied to the pool held in first, then
        // lets the encoder in second write it to file.
        BitmapResource bitmapResource = new BitmapResource(((BitmapDrawable) reference.get()).getBitmap(), (BitmapPool) first);
        return ((ImageEncoder) second).encode(bitmapResource, file, options);
    }

    @Override
    public int getEncodeStrategy(ImageSource options) {
        return ((ImageEncoder) second).getEncodeStrategy(options);
    }

    /**
     * Applies system-bar insets to the bottom-sheet view. Padding is the initial padding stored in
     * second plus the matching inset, enabled margins are set to the insets, and the behavior
     * receives the top, bottom and gesture insets that feed its peek height. The insets are
     * returned unconsumed.
     */
    @Override
    public WindowInsetsCompat onApplyWindowInsets(View view, WindowInsetsCompat insets) {
        InsetsPadding initialPadding = (InsetsPadding) this.second;
        int start = initialPadding.start;
        BottomSheetState state = (BottomSheetState) this.first;
        state.getClass();
        InsetsCompatImpl impl = insets.impl;
        InsetsValue systemBarInsets = impl.getInsets(7);
        InsetsValue gestureInsets = impl.getInsets(32);
        int insetTop = systemBarInsets.top;
        BottomSheetBehavior behavior = (BottomSheetBehavior) state.behavior;
        behavior.insetTop = insetTop;
        boolean isRtl = ViewCompatUtils.isLayoutRtl(view);
        int paddingBottom = view.getPaddingBottom();
        int paddingLeft = view.getPaddingLeft();
        int paddingRight = view.getPaddingRight();
        boolean paddingBottomInsets = behavior.paddingBottomSystemWindowInsets;
        if (paddingBottomInsets) {
            paddingBottom = (behavior.insetBottom = insets.getSystemWindowInsetBottom()) + initialPadding.bottom;
        }
        int end = initialPadding.end;
        boolean paddingLeftInsets = behavior.paddingLeftSystemWindowInsets;
        int insetLeft = systemBarInsets.left;
        if (paddingLeftInsets) {
            // Left padding starts from the initial start padding in LTR and from the end padding
            // in RTL. Example: start 16, end 8 and insetLeft 24 give 40 in LTR and 32 in RTL.
            paddingLeft = (isRtl ? end : start) + insetLeft;
        }
        boolean paddingRightInsets = behavior.paddingRightSystemWindowInsets;
        int insetRight = systemBarInsets.right;
        if (paddingRightInsets) {
            paddingRight = (!isRtl ? end : start) + insetRight;
        }
        ViewGroup.MarginLayoutParams layoutParams = (ViewGroup.MarginLayoutParams) view.getLayoutParams();
        boolean marginLeftInsets = behavior.marginLeftSystemWindowInsets;
        // changed ends as 1 only if some enabled margin differed from its inset. setLayoutParams,
        // which requests a new layout, therefore runs only on a real change.
        int changed = 1;
        int marginsChanged;
        if (marginLeftInsets && layoutParams.leftMargin != insetLeft) {
            layoutParams.leftMargin = insetLeft;
            marginsChanged = 1;
        } else {
            marginsChanged = 0;
        }
        if (behavior.marginRightSystemWindowInsets && layoutParams.rightMargin != insetRight) {
            layoutParams.rightMargin = insetRight;
            marginsChanged = 1;
        }
        if (behavior.marginTopSystemWindowInsets) {
            int topMargin = layoutParams.topMargin;
            int top = systemBarInsets.top;
            if (topMargin != top) {
                layoutParams.topMargin = top;
            } else {
                changed = marginsChanged;
            }
        } else {
            changed = marginsChanged;
        }
        if (changed != 0) {
            view.setLayoutParams(layoutParams);
        }
        // Padding is reapplied on every call, keeping the view's current top padding.
        view.setPadding(paddingLeft, view.getPaddingTop(), paddingRight, paddingBottom);
        boolean handleGestureInsets = state.handleGestureInsets;
        if (handleGestureInsets) {
            behavior.gestureInsetBottom = gestureInsets.bottom;
        }
        // The peek height is recomputed only when bottom insets or gesture insets are being
        // tracked.
        if (paddingBottomInsets || handleGestureInsets) {
            behavior.updatePeekHeight();
        }
        return insets;
    }

    /**
     * Tag 8 notifies each new-token listener when the fetched token differs from the stored entry,
     * or when no entry is stored. Any other tag forwards the result to the listener held in
     * second.
     */
    @Override
    public void onSuccess(Object deviceIdAndInstanceIdCallback) {
        switch (this.tag) {
            case 8: {
                TokenResult instanceIdResult = (TokenResult) deviceIdAndInstanceIdCallback;
                FirebaseInstanceId firebaseInstanceId = (FirebaseInstanceId) this.first;
                firebaseInstanceId.getClass();
                String token = instanceIdResult.token;
                TokenEntry tokenInfo = (TokenEntry) this.second;
                // Example: stored abc with fetched abc fires no listener, while fetched xyz or a
                // missing entry notifies every listener.
                if (tokenInfo == null || !token.equals(tokenInfo.token)) {
                    Iterator it = ((ArrayList) firebaseInstanceId.newTokenListeners).iterator();
                    while (it.hasNext()) {
                        TokenListener tokenListener = (TokenListener) it.next();
                        tokenListener.getClass();
                        TypedHandler transport = FirebaseMessaging.transportFactory;
                        tokenListener.owner.onNewToken(token);
                    }
                }
                return;
            }
            default:
                ((TaskResultListener) this.second).onSuccess(deviceIdAndInstanceIdCallback);
                return;
        }
    }

    /**
     * Resends the request bundle in second through the relay only when the first attempt succeeded
     * with a bundle containing google.messenger. Otherwise the original task, failed or not, is
     * returned unchanged.
     */
    @Override
    public Object then(Task task) {
        TaskRelay messengerIpcClient = (TaskRelay) this.first;
        messengerIpcClient.getClass();
        if (task.isSuccessful()) {
            Bundle result = (Bundle) task.getResult();
            if (result != null && result.containsKey("google.messenger"))
                task = messengerIpcClient.sendRequest((Bundle) this.second).onSuccessTask(TaskExecutors.direct, TaskSuccessHandler.instance);
        }
        return task;
    }

    /**
     * Tag 5 prints the lower and upper inset bounds, tag 6 returns first as the string, and tag 18
     * prints the nine matrix values followed by the state. Every other tag uses Object.toString.
     */
    @Override
    public String toString() {
        switch (tag) {
            case 5 -> {
                return "Bounds{lower=" + ((InsetsValue) first) + " upper=" + ((InsetsValue) second) + '}';
            }
            case 6 -> {
                return (String) first;
            }
            case 18 -> {
                ViewState state = (ViewState) first;
                String mat = "[ ";
                // With a null state the loop over the values is skipped, and only the brackets and
                // the state follow.
                if (state != null)
                for (int i = 0; i < 9; i++)
                    mat = StringBuilders.newBuilder(mat).append(((ViewState) first).values[i]).append(" ").toString();
                return StringBuilders.concat(mat, "] ").append(((ViewState) first)).toString();
            }
        }
        return super.toString();
    }
}
