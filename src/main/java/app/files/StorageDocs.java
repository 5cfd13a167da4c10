/*
 * Static helpers that mostly turn content and document URIs into local file paths and back, next
 * to unrelated code converters, string formatting, little-endian byte reading, icon tinting and a
 * coroutine start helper. The URI path runs from findDocumentUri through getFileFromUri and
 * getPathFromUri, which asks providers through getDataColumn. It then checks persisted grants of
 * the downloads provider or builds a document URI through getDocumentUri and
 * getExternalStorageRoots. resolveFile is a separate route that reads the kernel link of an open
 * descriptor. The only shared state is the two static tracing fields, which isTracingEnabled fills
 * lazily; subclasses supply five abstract hooks for waiter and listener updates on a future.
 */
package app.files;

import android.animation.Animator;
import android.animation.AnimatorSet;
import android.animation.ValueAnimator;
import android.content.ContentUris;
import android.content.Context;
import android.content.Intent;
import android.content.UriPermission;
import android.content.pm.ResolveInfo;
import android.content.res.ColorStateList;
import android.content.res.TypedArray;
import android.database.Cursor;
import android.database.DatabaseUtils;
import android.graphics.Paint;
import android.graphics.PorterDuff;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Environment;
import android.os.ParcelFileDescriptor;
import android.os.Trace;
import android.provider.DocumentsContract;
import android.provider.MediaStore;
import android.system.Os;
import android.text.TextUtils;
import android.util.Log;
import android.util.Pair;
import android.view.View;
import android.widget.EdgeEffect;
import android.widget.ImageView;

import checks.ObjectChecks;

import com.google.android.gms.common.api.Status;
import com.google.android.gms.common.internal.ApiExceptionUtil;
import com.google.android.gms.tasks.TaskCompletionSource;
import com.google.android.material.internal.CheckableImageButton;
import com.google.android.material.textfield.TextInputLayout;
import com.quasatro.qcm.tools.converter.pdf.engines.QcmToPdf;

import compat.ContextDirs;
import compat.EnumChecks;

import app.components.ComponentBuilder;
import app.components.ComponentBuilderImpl;
import app.components.ComponentDependency;

import coroutines.SuspendMarker;

import delivery.UndeliveredException;

import drawables.TintHelper;

import enums.EnumOrdinals;

import app.errors.IllegalStateCode;

import events.EventRecord;

import app.callback.CallbackRouter;
import app.callback.ComponentFactory;

import failures.ProtocolBrokenSignal;
import failures.ProtocolCheck;
import failures.ProtocolViolation;

import functions.CoroutineBlock;

import futures.ListenerNode;
import futures.PendingFuture;
import futures.WaiterNode;

import java.io.ByteArrayInputStream;
import java.io.File;
import java.io.FileNotFoundException;
import java.io.IOException;
import java.io.ObjectInputStream;
import java.lang.reflect.Field;
import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collection;
import java.util.Iterator;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Objects;
import java.util.WeakHashMap;
import java.util.concurrent.Callable;
import java.util.logging.Level;
import java.util.logging.Logger;

import jobs.CoroutineFailure;
import jobs.CoroutineResult;

import reactive.ReactiveSource;
import reactive.TaskScheduler;

import scopes.ScopedCoroutine;

import sessions.SessionComponent;

import app.util.UriPermissionRecord;

import app.view.WeakMapHolder;

import widgets.EdgeEffectApi21;
import widgets.EdgeEffectApi31;
import widgets.WidgetContract;

import wrappers.ErrorWrapper;

/**
 * Abstract so that subclasses can supply the low-level future updates declared at its end; every
 * other member is static and can be called without an instance.
 */
public abstract class StorageDocs implements WidgetContract {
    /**
     * Value of Trace.TRACE_TAG_APP, read by reflection in isTracingEnabled; it stays 0 until that
     * reflective path runs once.
     */
    public static long appTraceTag = 0;
    /**
     * Cached reflective handle to Trace.isTagEnabled(long); once it is non-null, isTracingEnabled
     * skips the direct Trace.isEnabled call and always invokes this method with appTraceTag.
     */
    public static Method isTagEnabledMethod = null;

    // Rethrows any throwable without declaring it.
    @SuppressWarnings("unchecked")
    private static <T extends Throwable> RuntimeException rethrow(Throwable th) throws T {
        throw (T) th;
    }

    /**
     * Maps 0 to 1 and 1 to 2 as BackoffPolicy codes; any other input throws
     * IllegalArgumentException naming the value.
     */
    public static final int toBackoffPolicy(int value) {
        if (value != 0) {
            if (value == 1) {
                return 2;
            }
            throw new IllegalArgumentException("Could not convert " + value + " to BackoffPolicy");
        }
        return 1;
    }

    /**
     * The state is first passed to EnumChecks.checkNotNull, then its ordinal from EnumOrdinals is
     * returned unchanged for ordinals 0 through 5; any other ordinal throws IllegalStateCode.
     */
    public static final int toNativeState(int state) {
        EnumChecks.checkNotNull(state, "state");
        switch (EnumOrdinals.ordinal(state)) {
            case 0:
                return 0;
            case 1:
                return 1;
            case 2:
                return 2;
            case 3:
                return 3;
            case 4:
                return 4;
            case 5:
                return 5;
            default:
                throw new IllegalStateCode(1);
        }
    }

    /**
     * Each app-specific external files directory is climbed four levels to reach its volume root,
     * e.g. /storage/emulated/0/Android/data/pkg/files gives /storage/emulated/0. Null entries
     * (volumes not available) are skipped, and the list keeps the platform order, so
     * getDocumentUri treats index 0 as the primary volume.
     */
    public static ArrayList getExternalStorageRoots(Context context) {
        File[] externalFilesDirs = ContextDirs.getExternalFilesDirs(context, null);
        ArrayList arrayList = new ArrayList();
        for (File file : externalFilesDirs) {
            if (file != null) {
                try {
                    File parentFile = file.getParentFile();
                    if (parentFile != null) {
                        File parentFile2 = parentFile.getParentFile();
                        if (parentFile2 != null) {
                            File parentFile3 = parentFile2.getParentFile();
                            if (parentFile3 != null) {
                                File parentFile4 = parentFile3.getParentFile();
                                if (parentFile4 != null) {
                                    arrayList.add(parentFile4);
                                }
                            }
                        }
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        }
        return arrayList;
    }

    /**
     * Shifts the stored code up by one: 0 gives 1 and 5 gives 6; values outside 0..5 throw
     * IllegalArgumentException.
     */
    public static final int toWorkState(int value) {
        switch (value) {
            case 0:
                return 1;
            case 1:
                return 2;
            case 2:
                return 3;
            case 3:
                return 4;
            case 4:
                return 5;
            case 5:
                return 6;
            default:
                throw new IllegalArgumentException("Could not convert " + value + " to State");
        }
    }

    /**
     * Same two-value mapping as toBackoffPolicy: 0 gives 1, 1 gives 2, anything else throws.
     */
    public static final int toOutOfQuotaPolicy(int value) {
        if (value != 0) {
            if (value == 1) {
                return 2;
            }
            throw new IllegalArgumentException("Could not convert " + value + " to OutOfQuotaPolicy");
        }
        return 1;
    }

    /**
     * Each input 0..4 maps to the next integer, e.g. 3 gives 4. Input 5 gives 6 only on SDK 30 and
     * later; on older releases, as for any other value, it throws IllegalArgumentException.
     */
    public static final int toNetworkType(int value) {
        int networkType;
        if (value != 0) {
            if (value != 1) {
                if (value != 2) {
                    if (value != 3) {
                        if (value != 4) {
                            if (Build.VERSION.SDK_INT < 30 || value != 5) {
                                throw new IllegalArgumentException("Could not convert " + value + " to NetworkType");
                            }
                            networkType = 6;
                        } else {
                            networkType = 5;
                        }
                    } else {
                        networkType = 4;
                    }
                } else {
                    networkType = 3;
                }
            } else {
                networkType = 2;
            }
        } else {
            networkType = 1;
        }
        return networkType;
    }

    /**
     * Never throws for bad arguments: first every argument is replaced in the caller's own array
     * by its string form, then each "%s" is filled in order. Example: ("a %s b", 1, 2) gives "a 1
     * b [2]"; with more placeholders than arguments the extra "%s" stay as literal text.
     */
    public static String lenientFormat(String template, Object... args) {
        String text = String.valueOf(template);
        int argIndex = 0;
        for (int i = 0; i < args.length; i++) {
            Object arg = args[i];
            if (arg == null) {
                arg = "null";
            } else {
                // A failing toString is logged at WARNING and replaced by a marker naming the
                // class, identity hash and exception type, so one broken argument does not stop
                // the message.
                try {
                    arg = arg.toString();
                } catch (Exception e) {
                    String objectToString = arg.getClass().getName() + "@" + Integer.toHexString(System.identityHashCode(arg));
                    Logger.getLogger("com.google.common.base.Strings")
                            .log(Level.WARNING, "Exception during lenientFormat for " + objectToString, e);
                    arg = "<" + objectToString + " threw " + e.getClass().getName() + ">";
                }
            }
            args[i] = arg;
        }
        // Capacity is a guess of 16 characters per argument plus the template length; the builder
        // grows if that is too small.
        StringBuilder sb = new StringBuilder(args.length * 16 + text.length());
        int templateStart = 0;
        for (; argIndex < args.length; argIndex++) {
            // Searching from templateStart means a "%s" produced by an inserted argument is never
            // filled again.
            int placeholderStart = text.indexOf("%s", templateStart);
            if (placeholderStart == -1) {
                break;
            }
            sb.append(text, templateStart, placeholderStart);
            sb.append(args[argIndex]);
            templateStart = placeholderStart + 2;
        }
        sb.append(text, templateStart, text.length());
        // Arguments without a placeholder are appended in square brackets.
        if (argIndex < args.length) {
            sb.append(" [");
            sb.append(args[argIndex]);
            for (int i = argIndex + 1; i < args.length; i++) {
                sb.append(", ");
                sb.append(args[i]);
            }
            sb.append(']');
        }
        return sb.toString();
    }

    /**
     * Prints length elements starting at offset as "[a, b, c]"; an element that is the collection
     * itself prints as "(this Collection)" so a self-containing collection cannot recurse. A
     * length of 0 gives "[]".
     */
    public static String arrayToString(Object[] objArr, int offset, int length, Collection collection) {
        StringBuilder sb = new StringBuilder((length * 3) + 2);
        sb.append('[');
        for (int i = 0; i < length; i++) {
            if (i > 0) {
                sb.append(", ");
            }
            Object obj = objArr[offset + i];
            if (obj == collection) {
                sb.append("(this Collection)");
            } else {
                sb.append(obj);
            }
        }
        sb.append(']');
        return sb.toString();
    }

    /**
     * Expects a stream of one int count followed, for each entry, by a UTF string URI and a
     * boolean flag. An empty array returns an empty set without opening a stream; an IOException
     * while reading is printed and the entries read so far are returned.
     */
    public static final LinkedHashSet deserializeUriSet(byte[] bArr) {
        LinkedHashSet linkedHashSet = new LinkedHashSet();
        if (bArr.length == 0) {
            return linkedHashSet;
        }
        try (ByteArrayInputStream byteStream = new ByteArrayInputStream(bArr)) {
            try (ObjectInputStream objectInputStream = new ObjectInputStream(byteStream)) {
                int readInt = objectInputStream.readInt();
                for (int i = 0; i < readInt; i++) {
                    Uri parse = Uri.parse(objectInputStream.readUTF());
                    boolean readBoolean = objectInputStream.readBoolean();
                    // LinkedHashSet keeps the serialized order and drops any record that compares
                    // equal to one already added.
                    linkedHashSet.add(new UriPermissionRecord(parse, readBoolean));
                }
            } catch (IOException e) {
                e.printStackTrace();
            }
        } catch (IOException e) {
            throw rethrow(e);
        }
        return linkedHashSet;
    }

    /**
     * Only apps with a launcher activity are found, because the search runs over activities that
     * answer MAIN/LAUNCHER. The package name is compared ignoring case, and the match's
     * publicSourceDir (its APK path) is returned; no match throws FileNotFoundException and a null
     * name throws RuntimeException.
     */
    public static File getPackageFile(Context context, String packageName) throws FileNotFoundException {
        if (packageName == null) {
            throw new RuntimeException("Package name can't be null");
        }
        Intent intent = new Intent("android.intent.action.MAIN", null);
        intent.addCategory("android.intent.category.LAUNCHER");
        for (ResolveInfo next : context.getPackageManager().queryIntentActivities(intent, 0)) {
            File file = new File(next.activityInfo.applicationInfo.publicSourceDir);
            if (packageName.equalsIgnoreCase(next.activityInfo.packageName)) {
                return file;
            }
        }
        throw new FileNotFoundException("Application not Found for package name:".concat(packageName));
    }

    /**
     * Returns the given source as it is.
     */
    public static ReactiveSource identity(ReactiveSource source) {
        return source;
    }

    /**
     * A null error becomes a NullPointerException with an explanatory message; the protocol,
     * state, null and argument exception types listed are delivered as they are, and anything else
     * is wrapped in UndeliveredException. The result is printed and then handed straight to the
     * current thread's uncaught-exception handler.
     */
    public static void reportError(Throwable th) {
        if (th == null) {
            th = new NullPointerException("onError called with null. Null values are generally not allowed in 2.x operators and sources.");
        } else if (!(th instanceof ProtocolViolation) && !(th instanceof ProtocolCheck) && !(th instanceof IllegalStateException) && !(th instanceof NullPointerException) && !(th instanceof IllegalArgumentException) && !(th instanceof ProtocolBrokenSignal)) {
            th = new UndeliveredException(th);
        }
        th.printStackTrace();
        Thread currentThread = Thread.currentThread();
        currentThread.getUncaughtExceptionHandler().uncaughtException(currentThread, th);
    }

    /**
     * On SDK 31 and later the platform reports how much of the pull it consumed; older releases
     * only apply the pull, so the whole deltaDistance is reported as consumed.
     */
    public static float onPullDistance(EdgeEffect edgeEffect, float deltaDistance, float displacement) {
        if (Build.VERSION.SDK_INT >= 31) {
            return EdgeEffectApi31.onPullDistance(edgeEffect, deltaDistance, displacement);
        }
        EdgeEffectApi21.onPull(edgeEffect, deltaDistance, displacement);
        return deltaDistance;
    }

    /**
     * Looks up attrId in the platform Animation_Activity style and returns the resource id, or -1
     * when the style does not define it; the TypedArray is recycled before returning.
     */
    public static int getWindowAnimationResId(Context context, int attrId) {
        TypedArray obtainStyledAttributes = context.obtainStyledAttributes(android.R.style.Animation_Activity, new int[]{attrId});
        int resourceId = obtainStyledAttributes.getResourceId(0, -1);
        obtainStyledAttributes.recycle();
        return resourceId;
    }

    /**
     * Little-endian: the low 16 bits come from offset and the high 16 bits from offset + 2. The
     * int result can be negative when the top bit is set, so the mask with 0xffffffffL keeps it as
     * an unsigned value, e.g. bytes FF FF FF FF give 4294967295.
     */
    public static final long readUnsignedInt32(byte[] bArr, int offset) {
        return ((readUnsignedInt16(bArr, offset + 2) << 16) | readUnsignedInt16(bArr, offset)) & 0xffffffffL;
    }

    /**
     * Needs eight bytes from offset: the high 32 bits come from offset + 4 and the low 32 bits
     * from offset, so bytes 01 00 00 00 00 00 00 00 give 1.
     */
    public static final long readUnsignedInt64(byte[] bArr, int offset) {
        return (((long) readUnsignedInt32(bArr, offset + 4)) << 32) | (((long) readUnsignedInt32(bArr, offset)) & 4294967295L);
    }

    /**
     * Byte at offset is the low half, e.g. bytes {0x34, 0x12} give 0x1234; each byte is widened
     * unsigned so 0xFF does not sign-extend.
     */
    public static final int readUnsignedInt16(byte[] bArr, int offset) {
        return (Byte.toUnsignedInt(bArr[offset + 1]) << 8) | Byte.toUnsignedInt(bArr[offset]);
    }

    /**
     * Finds the longest start delay plus duration, e.g. 100 + 200 and 0 + 250 give 300, and puts
     * an empty ValueAnimator of that length at the front of the caller's list before playing all
     * of them together. The set therefore spans at least that long, and the list passed in is
     * changed.
     */
    public static void playAnimatorsTogether(AnimatorSet animatorSet, ArrayList arrayList) {
        int size = arrayList.size();
        long totalDuration = 0;
        for (int i = 0; i < size; i++) {
            Animator animator = (Animator) arrayList.get(i);
            totalDuration = Math.max(totalDuration, animator.getDuration() + animator.getStartDelay());
        }
        ValueAnimator ofInt = ValueAnimator.ofInt(0, 0);
        ofInt.setDuration(totalDuration);
        arrayList.add(0, ofInt);
        animatorSet.playTogether(arrayList);
    }

    /**
     * Runs only when the button has a drawable and the color list is stateful. The layout's state
     * comes first and the button's state is appended, and the single color that state picks is
     * applied as the tint.
     */
    public static void refreshIconDrawableState(TextInputLayout inputLayout, CheckableImageButton checkableImageButton, ColorStateList colorStateList) {
        Drawable drawable = checkableImageButton.getDrawable();
        if (checkableImageButton.getDrawable() != null && colorStateList != null && colorStateList.isStateful()) {
            int[] drawableState = inputLayout.getDrawableState();
            int[] buttonState = checkableImageButton.getDrawableState();
            int length = drawableState.length;
            int[] mergedState = Arrays.copyOf(drawableState, drawableState.length + buttonState.length);
            System.arraycopy(buttonState, 0, mergedState, length, buttonState.length);
            int colorForState = colorStateList.getColorForState(mergedState, colorStateList.getDefaultColor());
            // The drawable is mutated before tinting so other users of the same drawable keep
            // their own tint.
            Drawable mutated = drawable.mutate();
            TintHelper.setTintList(mutated, ColorStateList.valueOf(colorForState));
            checkableImageButton.setImageDrawable(mutated);
        }
    }

    /**
     * Builds one Bundle per record, in list order, with the type under "event_type" and the
     * timestamp under "event_timestamp"; an empty list gives an empty result.
     */
    public static final ArrayList toEventBundles(ArrayList arrayList) {
        ArrayList bundles = new ArrayList();
        Iterator it = arrayList.iterator();
        while (it.hasNext()) {
            EventRecord eventRecord = (EventRecord) it.next();
            Bundle bundle = new Bundle();
            bundle.putInt("event_type", eventRecord.type);
            bundle.putLong("event_timestamp", eventRecord.timestamp);
            bundles.add(bundle);
        }
        return bundles;
    }

    /**
     * False as soon as the sizes differ; otherwise compares objArr[offset + i] with list.get(i)
     * through Objects.equals, so two nulls count as equal.
     */
    public static final boolean rangeEquals(Object[] objArr, int offset, int length, List list) {
        if (length != list.size()) {
            return false;
        }
        for (int i = 0; i < length; i++) {
            if (!Objects.equals(objArr[offset + i], list.get(i))) {
                return false;
            }
        }
        return true;
    }

    /**
     * Grows by about half plus one, e.g. 10 gives 16. If that is still below minCapacity it jumps
     * to the next power of two at or above it, e.g. min 40 gives highestOneBit(39) << 1 = 64. A
     * negative minCapacity means the requested size overflowed and raises AssertionError.
     */
    public static int newCapacity(int oldCapacity, int minCapacity) {
        if (minCapacity < 0) {
            throw new AssertionError("cannot store more than MAX_VALUE elements");
        }
        int capacity = oldCapacity + (oldCapacity >> 1) + 1;
        if (capacity < minCapacity) {
            capacity = Integer.highestOneBit(minCapacity - 1) << 1;
        }
        // Above 2^30 the shift overflows to a negative value, so the result is capped at
        // Integer.MAX_VALUE.
        return capacity < 0 ? Integer.MAX_VALUE : capacity;
    }

    /**
     * Codes 0, 1, 2, 3, 5 and 6 map to FIT_XY, FIT_START, FIT_CENTER, FIT_END, CENTER_CROP and
     * CENTER_INSIDE; 4 and every unlisted code fall through to CENTER.
     */
    public static ImageView.ScaleType toScaleType(int value) {
        if (value != 0) {
            if (value != 1) {
                if (value != 2) {
                    if (value != 3) {
                        if (value != 5) {
                            return value != 6 ? ImageView.ScaleType.CENTER : ImageView.ScaleType.CENTER_INSIDE;
                        }
                        return ImageView.ScaleType.CENTER_CROP;
                    }
                    return ImageView.ScaleType.FIT_END;
                }
                return ImageView.ScaleType.FIT_CENTER;
            }
            return ImageView.ScaleType.FIT_START;
        }
        return ImageView.ScaleType.FIT_XY;
    }

    /**
     * Returns null for a width of zero or less, and also for NaN since that comparison is false,
     * so callers must skip drawing when they get no Paint.
     */
    public static Paint createStrokePaint(int strokeColor, float strokeWidth) {
        Paint paint;
        if (strokeWidth > 0.0f) {
            paint = new Paint();
            paint.setColor(strokeColor);
            paint.setStrokeWidth(strokeWidth);
            paint.setStyle(Paint.Style.STROKE);
            paint.setAntiAlias(true);
        } else {
            paint = null;
        }
        return paint;
    }

    /**
     * Clears the half-open range [fromIndex, toIndex); when fromIndex is not below toIndex nothing
     * is written.
     */
    public static final void fillWithNulls(Object[] objArr, int fromIndex, int toIndex) {
        while (fromIndex < toIndex) {
            objArr[fromIndex] = null;
            fromIndex++;
        }
    }

    /**
     * Reads the "_data" column of the first row the provider returns, or null when there is no
     * row. With isThrowEx a failure is rethrown so the caller can try another table; otherwise it
     * is printed and null is returned. The cursor is closed in finally on every path.
     */
    public static String getDataColumn(Context context, Uri uri, String selection, String[] selectionArgs, boolean isThrowEx) {
        Cursor cursor = null;
        try {
            cursor = context.getContentResolver().query(uri, new String[]{"_data"}, selection, selectionArgs, null);
            if (cursor != null && cursor.moveToFirst()) {
                // dumpCursor prints the current row to standard output for diagnostics; it does
                // not move the cursor.
                DatabaseUtils.dumpCursor(cursor);
                return cursor.getString(cursor.getColumnIndexOrThrow("_data"));
            }
        } catch (Exception e) {
            if (isThrowEx) {
                throw e;
            }
            e.printStackTrace();
        } finally {
            if (cursor != null) {
                cursor.close();
            }
        }
        return null;
    }

    /**
     * Pull distance exists only from SDK 31; earlier releases always report 0.
     */
    public static float getDistance(EdgeEffect edgeEffect) {
        if (Build.VERSION.SDK_INT >= 31) {
            return EdgeEffectApi31.getDistance(edgeEffect);
        }
        return 0.0f;
    }

    /**
     * A button with any listener stays focusable and important for accessibility, otherwise it is
     * marked not important. Click and press states follow the click listeners already set, and
     * long-clickability follows only the long-click listener passed in.
     */
    public static void updateClickableAccessibility(CheckableImageButton checkableImageButton, View.OnLongClickListener onLongClickListener) {
        WeakHashMap weakHashMap = WeakMapHolder.viewMap;
        boolean hasOnClickListeners = checkableImageButton.hasOnClickListeners();
        boolean hasLongClickListener = onLongClickListener != null;
        boolean focusable = hasOnClickListeners || hasLongClickListener;
        checkableImageButton.setFocusable(focusable);
        checkableImageButton.setClickable(hasOnClickListeners);
        checkableImageButton.setPressable(hasOnClickListeners);
        checkableImageButton.setLongClickable(hasLongClickListener);
        // 1 and 2 are the platform's IMPORTANT_FOR_ACCESSIBILITY_YES and _NO values.
        checkableImageButton.setImportantForAccessibility(focusable ? 1 : 2);
    }

    /**
     * Uses Trace.isEnabled directly while no reflective method is cached; if that method or class
     * is missing at run time it falls through to reflection and caches the tag and method in the
     * static fields. An exception thrown inside isTagEnabled is unwrapped and rethrown; any other
     * reflection failure is logged and reported as false.
     */
    public static boolean isTracingEnabled() {
        try {
            if (isTagEnabledMethod == null) {
                return Trace.isEnabled();
            }
        } catch (NoSuchMethodError | NoClassDefFoundError ignored) {
            // Falls back to reflection below.
        }
        try {
            if (isTagEnabledMethod == null) {
                appTraceTag = Trace.class.getField("TRACE_TAG_APP").getLong(null);
                isTagEnabledMethod = Trace.class.getMethod("isTagEnabled", long.class);
            }
            return (Boolean) isTagEnabledMethod.invoke(null, appTraceTag);
        } catch (Exception e) {
            if (e instanceof InvocationTargetException) {
                Throwable cause = e.getCause();
                if (cause instanceof RuntimeException) {
                    throw ((RuntimeException) cause);
                }
                throw new RuntimeException(cause);
            }
            Log.v("Trace", "Unable to call isTagEnabled via reflection", e);
            return false;
        }
    }

    /**
     * Resolves the URI to a local file first; files under the Download folder are matched against
     * persisted downloads-provider grants, and any other file, or a Download file with no matching
     * grant, gets a document URI from getDocumentUri. Null is returned when no file or document
     * URI can be found.
     */
    public static Uri findDocumentUri(QcmToPdf qcmToPdf, Uri uri) {
        File fileFromUri = getFileFromUri(qcmToPdf, uri);
        Pair pair;
        if (fileFromUri != null) {
            String downloadDir = Environment.getExternalStorageDirectory().getAbsolutePath() + "/Download";
            if (fileFromUri.getAbsolutePath().startsWith(downloadDir)) {
                Cursor query = qcmToPdf.getContentResolver().query(uri, new String[]{"_data"}, null, null, null);
                Uri permittedUri = null;
                // Looks for a persisted grant of the downloads provider that points to the same file.
                search: {
                    String dataPath;
                    long lastModified;
                    String signature;
                    // The file's identity is its name, length and modification time rounded down
                    // to whole seconds, e.g. 12345 ms becomes 12000, so it can be compared with
                    // provider metadata of lower precision. A row whose _data is null ends the
                    // search with no match.
                    if (query != null && query.getCount() > 0 && query.getColumnCount() > 0) {
                        DatabaseUtils.dumpCursor(query);
                        query.moveToFirst();
                        dataPath = query.getString(0);
                        if (dataPath == null) {
                            break search;
                        }
                        File file = new File(dataPath);
                        lastModified = file.lastModified();
                        signature = file.getName() + ":" + file.length() + ":" + ((file.lastModified() / 1000) * 1000);
                        Log.d("FileUtils", signature + ":1-------->" + uri);
                    } else {
                        lastModified = 0;
                        dataPath = null;
                        signature = null;
                    }
                    if (query != null) {
                        query.close();
                    }
                    String signature2 = null;
                    // Only grants of the downloads documents provider are tried. Columns 0 to 3 of
                    // each result are _data, display name, size and last_modified, read by
                    // position below.
                    for (UriPermission uriPermission : qcmToPdf.getContentResolver().getPersistedUriPermissions()) {
                        if (Objects.equals(uriPermission.getUri().getAuthority(), "com.android.providers.downloads.documents")) {
                            Cursor query2 = qcmToPdf.getContentResolver().query(uriPermission.getUri(), new String[]{"_data", "_display_name", "_size", "last_modified"}, null, null, null);
                            signature2 = null;
                            if (query2 == null)
                                continue;
                            if (query2.getCount() > 0) {
                                query2.moveToNext();
                                // An identical _data path is the strongest match and ends the
                                // search at once.
                                if (dataPath != null && Objects.equals(dataPath, query2.getString(0))) {
                                    query2.close();
                                    permittedUri = uriPermission.getUri();
                                    break search;
                                }
                                // A grant whose last_modified is older than the local file's
                                // timestamp is skipped before any signature is built.
                                if (lastModified > query2.getLong(3)) {
                                    query2.close();
                                    continue;
                                }
                                signature2 = query2.getString(1) + ":" + query2.getString(2) + ":" + ((query2.getLong(3) / 1000) * 1000);
                                Log.d("FileUtils", signature2 + ":2-------->" + uriPermission.getUri());
                            }
                            // A grant that returned no rows keeps signature2 null and so can never
                            // match here.
                            if (signature != null && Objects.equals(signature, signature2)) {
                                DatabaseUtils.dumpCursor(query2);
                                query2.close();
                                permittedUri = uriPermission.getUri();
                                break search;
                            }
                            query2.close();
                        }
                    }
                }
                if (permittedUri != null) {
                    pair = Pair.create(permittedUri, fileFromUri);
                    return (Uri) pair.first;
                }
            }
            Uri storageUriForFile = getDocumentUri(qcmToPdf, fileFromUri);
            if (storageUriForFile != null) {
                pair = Pair.create(storageUriForFile, fileFromUri);
            } else {
                pair = Pair.create(null, null);
            }
        } else {
            pair = Pair.create(null, null);
        }
        return (Uri) pair.first;
    }

    /**
     * Finds the first storage root whose path is contained in the file path. The first root is
     * named "primary" and any later one by its folder name, followed by the path relative to that
     * root, e.g. /storage/emulated/0/Download/a.pdf gives "primary:Download/a.pdf". Null is
     * returned when no root matches.
     */
    public static Uri getDocumentUri(Context context, File file) {
        int index = 0;
        String documentId = null;
        for (Object entry : getExternalStorageRoots(context)) {
            File parent = (File) entry;
            String absolutePath = file.getAbsolutePath();
            if (absolutePath.contains(parent.getAbsolutePath())) {
                // replaceFirst treats the root path as a regular expression; the leading slash
                // left after removing it is stripped by the second replace.
                documentId = (index == 0 ? "primary" : parent.getName()) + ":" + absolutePath.replaceFirst(parent.getAbsolutePath(), "").replaceFirst("^/", "");
                break;
            }
            index++;
        }
        if (documentId != null) {
            Uri documentUri = DocumentsContract.buildDocumentUri("com.android.externalstorage.documents", documentId);
            // For files in the primary Download folder the downloads provider is asked for a row
            // with the same _data path, and if it has one the document URI is rebuilt on that
            // provider with the row's _id. Any failure is printed and the external-storage URI is
            // kept.
            if (documentId.startsWith("primary:Download/")) {
                try {
                    Cursor query = context.getContentResolver().query(Uri.parse("content://downloads/my_downloads"), new String[]{"_id", "_data"}, "_data = ?", new String[]{file.getAbsolutePath()}, null);
                    Log.d("FileUtils", "downloaded-file:cursor.length=" + query.getCount());
                    if (query.getCount() > 0) {
                        query.moveToFirst();
                        documentUri = DocumentsContract.buildDocumentUri("com.android.providers.downloads.documents", query.getString(0));
                    }
                    query.close();
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
            return documentUri;
        }
        return null;
    }

    /**
     * Always mutates the drawable before tinting. A stateful list is reduced to the one color for
     * the layout's state followed by the button's state; otherwise the list is passed to
     * TintHelper as it is. The mode is applied only when non-null.
     */
    public static void setIconTintAndMode(TextInputLayout inputLayout, CheckableImageButton checkableImageButton, ColorStateList colorStateList, PorterDuff.Mode mode) {
        Drawable drawable = checkableImageButton.getDrawable();
        if (checkableImageButton.getDrawable() != null) {
            drawable = drawable.mutate();
            if (colorStateList != null && colorStateList.isStateful()) {
                int[] drawableState = inputLayout.getDrawableState();
                int[] buttonState = checkableImageButton.getDrawableState();
                int length = drawableState.length;
                int[] copyOf = Arrays.copyOf(drawableState, drawableState.length + buttonState.length);
                System.arraycopy(buttonState, 0, copyOf, length, buttonState.length);
                TintHelper.setTintList(drawable, ColorStateList.valueOf(colorStateList.getColorForState(copyOf, colorStateList.getDefaultColor())));
            } else {
                TintHelper.setTintList(drawable, colorStateList);
            }
            if (mode != null) {
                TintHelper.setTintMode(drawable, mode);
            }
        }
        // mutate may return the same instance, and the drawable is set on the button again only
        // when it is a different one.
        if (checkableImageButton.getDrawable() != drawable) {
            checkableImageButton.setImageDrawable(drawable);
        }
    }

    /**
     * Runs the block with the receiver and the coroutine as its continuation; a thrown exception
     * becomes a CoroutineFailure instead of escaping. If the block suspended, or the coroutine is
     * still waiting for children, the suspension marker is returned; a failed completion rethrows
     * its cause, and otherwise the unboxed final state is the result.
     */
    public static final Object runCoroutineSafely(ScopedCoroutine coroutine, ScopedCoroutine receiver, CoroutineBlock coroutineBlock) {
        Object outcome;
        try {
            outcome = coroutineBlock.invoke(receiver, coroutine);
        } catch (Throwable th) {
            outcome = new CoroutineFailure(th, false);
        }
        Object result = SuspendMarker.COROUTINE_SUSPENDED;
        if (outcome != result) {
            Object state = coroutine.makeCompletingOnce(outcome);
            if (state != CoroutineResult.WAITING_CHILDREN) {
                if (state instanceof CoroutineFailure) {
                    throw rethrow(((CoroutineFailure) state).cause);
                }
                result = CoroutineResult.unboxState(state);
            }
        }
        return result;
    }

    /**
     * Opens the URI read-only and reads the /proc/self/fd link of the descriptor to learn the real
     * file path. Empty, relative, /proc/ and /fd/ targets are rejected because they do not name a
     * file on disk. Returns null when no usable path is found; a URI that cannot be opened throws
     * FileNotFoundException.
     */
    public static File resolveFile(Context context, Uri uri) throws FileNotFoundException {
        ParcelFileDescriptor openFileDescriptor = context.getContentResolver().openFileDescriptor(uri, "r");
        String str;
        try {
            str = Os.readlink(new File("/proc/self/fd/" + openFileDescriptor.getFd()).getAbsolutePath());
            if (TextUtils.isEmpty(str) || str.charAt(0) != '/' || str.startsWith("/proc/") || str.startsWith("/fd/")) {
                str = null;
            }
        } catch (Exception e) {
            str = null;
        }
        if (!TextUtils.isEmpty(str)) {
            return new File(str);
        }
        return null;
    }

    public static String getPathFromUri(Context context, Uri uri) {
        File file = null;
        String path;
        // Every branch in this block sets path and leaves it; an unexpected exception anywhere
        // inside is printed and gives null.
        resolve: {
            try {
                Log.d("FileUtils File -", "Authority: " + uri.getAuthority() + ", Fragment: " + uri.getFragment() + ", Port: " + uri.getPort() + ", Query: " + uri.getQuery() + ", Scheme: " + uri.getScheme() + ", Host: " + uri.getHost() + ", Segments: " + uri.getPathSegments().toString());
                int sdkInt = Build.VERSION.SDK_INT;
                if (DocumentsContract.isDocumentUri(context, uri)) {
                    // For this authority the document id is the file path itself.
                    if ("com.ianhanniballake.localstorage.documents".equals(uri.getAuthority())) {
                        path = DocumentsContract.getDocumentId(uri);
                        break resolve;
                    }
                    // Download ids are numeric row ids for the public_downloads table; if that
                    // lookup throws, my_downloads is tried. A non-numeric id makes both
                    // Long.valueOf calls throw, and the outer handler then gives null.
                    if ("com.android.providers.downloads.documents".equals(uri.getAuthority())) {
                        String documentId = DocumentsContract.getDocumentId(uri);
                        try {
                            path = getDataColumn(context, ContentUris.withAppendedId(Uri.parse("content://downloads/public_downloads"), Long.valueOf(documentId)), null, null, true);
                            break resolve;
                        } catch (Exception e) {
                            path = getDataColumn(context, ContentUris.withAppendedId(Uri.parse("content://downloads/my_downloads"), Long.valueOf(documentId)), null, null, true);
                            break resolve;
                        }
                    }
                    if ("com.android.providers.media.documents".equals(uri.getAuthority())) {
                        // Media ids look like "image:42": the part before the colon picks the
                        // Images, Video or Audio table and the part after it is the _id. Any other
                        // type gives a null table URI, and getDataColumn here does not rethrow, so
                        // a failure gives null.
                        String[] split = DocumentsContract.getDocumentId(uri).split(":");
                        String type = split[0];
                        path = getDataColumn(context, "image".equals(type) ? MediaStore.Images.Media.EXTERNAL_CONTENT_URI : "video".equals(type) ? MediaStore.Video.Media.EXTERNAL_CONTENT_URI : "audio".equals(type) ? MediaStore.Audio.Media.EXTERNAL_CONTENT_URI : null, "_id=?", new String[]{split[1]}, false);
                        break resolve;
                    }
                    // Other document ids are read as "volume:relative", e.g.
                    // "primary:Download/a.pdf" gives the external storage directory plus
                    // "/Download/a.pdf". Other volumes sit under getStorageDirectory from SDK 30,
                    // and two levels above the external storage directory before that. An id
                    // without a colon falls through to the content-scheme handling below.
                    String[] split2 = DocumentsContract.getDocumentId(uri).split(":");
                    String volume = split2[0];
                    if (split2.length > 1) {
                        if ("primary".equalsIgnoreCase(volume)) {
                            path = Environment.getExternalStorageDirectory() + "/" + split2[1];
                            break resolve;
                        }
                        if (sdkInt >= 30) {
                            path = new File(Environment.getStorageDirectory(), volume) + "/" + split2[1];
                            break resolve;
                        }
                        path = new File(Environment.getExternalStorageDirectory().getParentFile().getParentFile(), volume) + "/" + split2[1];
                        break resolve;
                    }
                }
                if ("content".equalsIgnoreCase(uri.getScheme())) {
                    if ("com.google.android.apps.photos.content".equals(uri.getAuthority())) {
                        // For this authority the last path segment is returned as the path.
                        path = uri.getLastPathSegment();
                    } else {
                        try {
                            path = getDataColumn(context, uri, null, null, true);
                            // When the provider has no _data value, the URI is parsed as a
                            // document id with the same volume rules as above.
                            if (TextUtils.isEmpty(path)) {
                                String[] split3 = DocumentsContract.getDocumentId(uri).split(":");
                                String volume3 = split3[0];
                                if (split3.length > 1) {
                                    if ("primary".equalsIgnoreCase(volume3)) {
                                        path = Environment.getExternalStorageDirectory() + "/" + split3[1];
                                    } else if (sdkInt >= 30) {
                                        path = new File(Environment.getStorageDirectory(), volume3) + "/" + split3[1];
                                    } else {
                                        path = new File(Environment.getExternalStorageDirectory().getParentFile().getParentFile(), volume3) + "/" + split3[1];
                                    }
                                } else {
                                    path = null;
                                }
                            }
                        } catch (Exception e) {
                            // If the raw URI path is not a file, its first segment is dropped and
                            // tried again, e.g. "/root/sdcard/a.pdf" becomes "/sdcard/a.pdf"; if
                            // neither exists the result is null.
                            path = uri.getPath();
                            if (!new File(path).exists()) {
                                path = path.replaceFirst("/([^/]*)", "");
                                if (!new File(path).exists()) {
                                    path = null;
                                }
                            }
                        }
                    }
                } else if ("file".equalsIgnoreCase(uri.getScheme())) {
                    path = uri.getPath();
                } else {
                    path = null;
                }
            } catch (Exception e) {
                e.printStackTrace();
                path = null;
            }
        }
        // Maps the legacy "/storage/home" tree to the Documents folder of the external storage.
        if (Build.VERSION.SDK_INT <= 28) {
            String uriPath = uri.getPath();
            String homePath;
            // On this route the null path is replaced by "/storage/home/" and a File is kept for
            // the ancestor walk below.
            if (path == null && (Objects.equals(uriPath, "/tree/home:") || Objects.equals(uriPath, "/tree/home:/document/home:"))) {
                homePath = "/storage/home/";
                file = new File("/storage/home/");
            } else {
                homePath = path;
            }
            if (homePath != null && homePath.startsWith("/storage/home")) {
                checkParents: {
                    if (file != null) {
                        File parentFile;
                        // Walks up from the File; if every ancestor exists the method returns path
                        // unchanged, which is still null on this route. A missing ancestor leads
                        // to the rewrite below.
                        do {
                            parentFile = file.getParentFile();
                            if (parentFile != null && !parentFile.exists()) {
                                break checkParents;
                            }
                            file = parentFile;
                        } while (parentFile != null);
                        return path;
                    }
                }
                // Every "/storage/home" is turned into "Documents" under the external storage
                // directory, e.g. /storage/home/notes/a.txt becomes
                // <external>/Documents/notes/a.txt.
                String relativePath = homePath.replace("/storage/home", "Documents");
                path = new File(Environment.getExternalStorageDirectory(), relativePath).getAbsolutePath();
            }
        }
        return path;
    }

    /**
     * A successful status completes the task with the result; any other status fails it with the
     * exception that ApiExceptionUtil builds from the status.
     */
    public static void setResultOrException(Status status, Object result, TaskCompletionSource taskCompletionSource) {
        if (status.isSuccess()) {
            taskCompletionSource.setResult(result);
        } else {
            taskCompletionSource.setException(ApiExceptionUtil.fromStatus(status));
        }
    }

    /**
     * Calls the callable and passes its result to ObjectChecks.requireNonNull with a message for
     * the null case before casting it. Any Throwable, including one from that check, goes through
     * ErrorWrapper.wrapOrThrow and its return value is thrown.
     */
    public static TaskScheduler callRequireNonNull(Callable callable) {
        try {
            Object result = callable.call();
            ObjectChecks.requireNonNull(result, "Scheduler Callable result can't be null");
            return (TaskScheduler) result;
        } catch (Throwable th) {
            throw ErrorWrapper.wrapOrThrow(th);
        }
    }

    public static File getFileFromUri(Context context, Uri uri) {
        if (uri != null) {
            String pathFromUri = getPathFromUri(context, uri);
            if (pathFromUri != null && !pathFromUri.startsWith("http://") && !pathFromUri.startsWith("https://")) {
                return new File(pathFromUri);
            }
        }
        return null;
    }

    /**
     * True only for the external-storage and downloads document authorities.
     */
    public static boolean isDocumentUri(Uri uri) {
        return isExternalStorageDocument(uri) || "com.android.providers.downloads.documents".equals(uri.getAuthority());
    }

    /**
     * Cheap authority checks run first; only if they fail is the full path resolution through
     * getFileFromUri attempted, and it can query content providers.
     */
    public static boolean isManageable(Context context, Uri uri) {
        return isExternalStorageDocument(uri) || "com.android.providers.downloads.documents".equals(uri.getAuthority()) || getFileFromUri(context, uri) != null;
    }

    public static boolean isExternalStorageDocument(Uri uri) {
        return "com.android.externalstorage.documents".equals(uri.getAuthority());
    }

    /**
     * Registers SessionComponent built from the two strings, with a CallbackRouter around that
     * instance as the factory; the result comes from builder.build().
     */
    public static ComponentBuilder createSessionComponent(String instance, String sessionName) {
        SessionComponent sessionComponent = new SessionComponent(instance, sessionName);
        ComponentBuilderImpl builder = ComponentBuilder.builder(SessionComponent.class);
        builder.type = 1;
        builder.factory = new CallbackRouter(sessionComponent, 7);
        return builder.build();
    }

    /**
     * Same component type, but it declares a required Context dependency and leaves creation to a
     * ComponentFactory holding the string and callback.
     */
    public static ComponentBuilder createComponentWithFactory(String str, ValueProvider callback) {
        ComponentBuilderImpl builder = ComponentBuilder.builder(SessionComponent.class);
        builder.type = 1;
        builder.add(ComponentDependency.required(Context.class));
        builder.factory = new ComponentFactory(2, str, callback);
        return builder.build();
    }

    /**
     * Collects declared fields from cls and its superclasses, stopping at the first class whose
     * canonical name starts with "java", such as java.lang.Object. A field is kept when its
     * toString text has no "static" in it, which leaves out fields declared with the static
     * modifier.
     */
    public static ArrayList collectNonStaticFields(Class cls) {
        ArrayList arrayList = new ArrayList();
        while (!cls.getCanonicalName().startsWith("java")) {
            for (Field field : cls.getDeclaredFields()) {
                if (field == null || !field.toString().contains("static")) {
                    arrayList.add(field);
                }
            }
            cls = cls.getSuperclass();
        }
        return arrayList;
    }

    /**
     * The five hooks below write a waiter's next link and thread, and update a future's listeners,
     * value and waiters; the three boolean ones take an expected and a replacement value and
     * report the outcome through their result.
     */
    public abstract void putNext(WaiterNode waiter, WaiterNode next);

    public abstract void putThread(WaiterNode waiter, Thread thread);

    public abstract boolean casListeners(PendingFuture future, ListenerNode expect, ListenerNode update);

    public abstract boolean casValue(PendingFuture future, Object expect, Object update);

    public abstract boolean casWaiters(PendingFuture future, WaiterNode expect, WaiterNode update);
}
