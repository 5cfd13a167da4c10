/*
 * Gathers static helpers that an Android app uses around document storage and I/O. The largest
 * group works with the ContentResolver's persisted URI grants: it takes, checks, finds and
 * releases them. Releasing a grant, or taking the first one when none exist, also clears rows in
 * the DocumentIndex table and the package maps held by the engine from AppEngineHost.reader().
 * Other helpers build document-picker intents, read and write streams, adjust TextView metrics,
 * resolve motion easing, and replay key dispatch on older API levels. Static fields cache
 * reflection lookups and the storage-access decision, so each is worked out once per process.
 */
package app.util;

import app.animation.InterpolatorFactory;
import app.async.DocumentIndex;
import app.async.PersistenceMode;
import app.checks.KotlinChecks;
import app.compat.CustomTabsLauncher;
import app.components.ComponentBuilder;
import app.components.ComponentCycleException;
import app.components.ComponentDependency;
import app.components.ComponentKey;
import app.components.ComponentNode;
import app.components.DependencyKey;
import app.docs.DocumentFileUtils;
import app.errors.IllegalStateCode;
import app.files.StorageDocs;
import app.graphics.BitmapUtils;
import app.io.InputSource;
import app.layout.TextMetricsParams;
import app.lifecycle.ViewTreeOwner;
import app.path.PathNode;
import app.search.SearchPanel;
import app.strings.StringBuilders;
import app.text.ActionModeCallbackWrapper;
import app.text.TextViewApi23;
import app.text.TextViewApi24;
import app.text.TextViewApi28;
import app.ui.Host;
import app.view.KeyEventComponent;
import app.view.KeyEventTracker;
import app.view.WeakMapHolder;

import com.android.quasatro.core.engines.AppEngineHost;
import com.android.quasatro.core.engines.QPackageEngine;

import androidx.fragment.app.D_2;
import androidx.navigation.NavController;

import android.Manifest;
import android.animation.TimeInterpolator;
import android.app.ActionBar;
import android.app.Activity;
import android.app.Dialog;
import android.content.ComponentName;
import android.content.ContentResolver;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.UriPermission;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.content.pm.ResolveInfo;
import android.graphics.Paint;
import android.graphics.Path;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.Uri;
import android.os.Build;
import android.os.Environment;
import android.provider.DocumentsContract;
import android.text.TextDirectionHeuristic;
import android.text.TextDirectionHeuristics;
import android.text.TextPaint;
import android.text.TextUtils;
import android.text.method.PasswordTransformationMethod;
import android.util.Log;
import android.util.SparseArray;
import android.util.TypedValue;
import android.view.ActionMode;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewParent;
import android.view.Window;
import android.view.animation.AnimationUtils;
import android.view.animation.Interpolator;
import android.view.inputmethod.EditorInfo;
import android.view.inputmethod.InputConnection;
import android.widget.TextView;

import java.io.BufferedReader;
import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.FileReader;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.OutputStream;
import java.lang.ref.Reference;
import java.lang.ref.WeakReference;
import java.lang.reflect.Field;
import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;
import java.net.NetworkInterface;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;
import java.util.ArrayDeque;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.Date;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.Objects;
import java.util.Set;
import java.util.WeakHashMap;
import java.util.concurrent.TimeUnit;

/*
Static helpers for streams, storage permissions, persisted URIs, text views and key dispatch.
 */


public abstract class StreamUtils {
    /**
     * Flag that isDirectStorageAccessible combines with the manifest check; while it is true,
     * direct storage access is reported as unavailable whatever permissions the app declares.
     */
    public static boolean safOnlyEnforced = false;
    /**
     * Cached result of the reflective lookup of the action bar's onMenuKeyEvent(KeyEvent); it
     * stays null when the lookup failed.
     */
    public static Method onMenuKeyEventMethod;
    /**
     * Set after the first lookup attempt, even a failed one, so dispatchKeyEventCompat does not
     * repeat the reflection on each menu key press.
     */
    public static boolean hasCheckedMenuKeyMethod = false;
    /**
     * Cached, accessible Dialog field holding the dialog's key listener; null when the field could
     * not be found.
     */
    public static Field dialogKeyListenerField;
    /**
     * Guards the one-time reflective lookup of dialogKeyListenerField in the same way as
     * hasCheckedMenuKeyMethod.
     */
    public static boolean hasCheckedDialogListener = false;

    /**
     * Boxed so that null can mean "not computed yet"; isStoragePermissionApplicable fills it on
     * its first call and returns the stored value from then on.
     */
    public static Boolean hasWriteStorageAccess;

    /**
     * Reports true only when there is an active network and it says it is connected; no active
     * network gives false.
     */
    public static boolean isNetworkConnected(Context context) {
        ConnectivityManager cm =
                (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkInfo activeNetwork = cm.getActiveNetworkInfo();
        return activeNetwork != null &&
                activeNetwork.isConnected();
    }

    /**
     * Matches text of the form name(...), for example "cubic-bezier(0.4,0,0.2,1)" for functionName
     * "cubic-bezier". It only checks the prefix and the closing parenthesis, not what lies between
     * them.
     */
    public static boolean isFunctionCall(String str, String functionName){
        return str.startsWith(functionName.concat("(")) && str.endsWith(")") ;
    }

    /**
     * Abstract callbacks that a subclass implements; none of the static helpers below call them.
     */
    public abstract void onPathSelected(String path);
    public abstract void onPathDeselected(String path);
    public abstract void onMotionMoved(SearchPanel searchView, float x, float y);
    /**
     * Default policy lets every key event through; subclasses can override it to filter by host.
     */
    public boolean allowsKeyEvent(Host host) {return true;}

    /**
     * Throws IllegalArgumentException with a fixed message when the condition is false.
     */
    public static void requireTrue(boolean c) {
        if (!c) throw new IllegalArgumentException("Must be true");
    }
    /**
     * Packs a millisecond timestamp into the 32-bit DOS date/time layout, using the fields of the
     * default time zone. Seconds are stored halved, so odd seconds lose one second.
     */
    public static long toDosTime(long time) {
        Date date = new Date(time);
        int y = date.getYear() + 1900;
        // Years before 1980 cannot be stored, so the result is clamped to month 1, day 1 of year
        // offset 0, with a time of zero.
        if (y < 1980) {
            return  (1 << 21) | (1 << 16);
        }
        // Layout from the top bits down: year-1980 at bit 25, month 1..12 at bit 21, day at bit
        // 16, hour at bit 11, minute at bit 5, seconds/2 in the low five bits. For example, 15
        // March 2000 at 10:30:20 gives (20<<25)|(3<<21)|(15<<16)|(10<<11)|(30<<5)|10.
        return ((y - 1980) << 25) | ( (date.getMonth() + 1) << 21) |
                (date.getDate() << 16) | (date.getHours() << 11) | (date.getMinutes() << 5)
                | (date.getSeconds() >> 1);
    }

    /**
     * Converts milliseconds to microseconds, adds a fixed offset, and multiplies by 10 to get
     * 100-nanosecond units. For example, 0 gives 116444736000000000, and 1 ms gives
     * 116444736000010000.
     */
    public static final long toWindowsFileTime(long posixTime) {
        long time = TimeUnit.MICROSECONDS.convert(posixTime, TimeUnit.MILLISECONDS);
        return  (time - -11644473600000000L) * 10;
    }

    /**
     * Debug and info messages are written only when the fixed tag is loggable at that level, so
     * they cost nothing when the tag's level is higher.
     */
    public static void logDebug(String s){
        if(Log.isLoggable("FIAM.Headless", Log.DEBUG)){
            Log.d("FIAM.Headless", s);
        }
    }

    public static void logInfo(String s){
        if(Log.isLoggable("FIAM.Headless", Log.INFO)){
            Log.i("FIAM.Headless", s);
        }
    }

    /**
     * Warnings are written unconditionally, with no isLoggable check.
     */
    public static void logWarning(String s){
        Log.w("FIAM.Headless", s);
    }

    /**
     * Alternates characters, starting with first, for example "ace" and "bd" give "abcde". first
     * must be as long as second or exactly one character longer.
     */
    public static String interleaveStrings(String first, String second) {
        int diff = first.length() - second.length();
        // diff is 0 or 1 for valid input; a longer second string, or a first string two or more
        // longer, is rejected before any building starts.
        if (diff > 1 || diff < 0) {
            throw new IllegalArgumentException("Invalid input received");
        }

        StringBuilder ret = new StringBuilder(first.length() + second.length());
        for (int i = 0; i < first.length(); i++) {
            ret.append(first.charAt(i));
            if (second.length() > i) {
                ret.append(second.charAt(i));
            }
        }
        return ret.toString();
    }

    /**
     * Direct file access needs both the manifest/API decision cached by
     * isStoragePermissionApplicable and safOnlyEnforced being false.
     */
    public static boolean isDirectStorageAccessible(Context context) {
        return isStoragePermissionApplicable(context) && !safOnlyEnforced;
    }


    /**
     * Reading past the end yields the NUL char instead of throwing, so a caller can scan two
     * strings in step. For example, index 3 of "abc" gives 0.
     */
    public static char charAtOrNul(int i, String name) {
        return i < name.length() ? name.charAt(i) : (char) 0;
    }


    /**
     * Both null and the empty string are rejected with IllegalArgumentException.
     */
    public static void requireNonEmpty(String str) {
        if (str == null || str.length() == 0)
            throw new IllegalArgumentException("String must not be empty");
    }

    /**
     * Unlike requireNonNull below, this throws IllegalArgumentException, not NullPointerException.
     */
    public static void requireNonNullObject(Object o) {
        if (o == null)
            throw new IllegalArgumentException("Object must not be null");
    }

    public static  void walkToRootParent(InputConnection ic, EditorInfo editorInfo, View view ){
        if(ic!=null) {
            if(editorInfo.hintText == null){
                ViewParent parent=view.getParent();
                while(parent instanceof View)
                    parent=parent.getParent();
            }
        }
    }

    /**
     * Releases the persisted grant only if one matches the URI string exactly. It then drops the
     * cached index rows and engine maps that were built from that grant. Returns true on success;
     * returns false when no grant matches or any step throws.
     */
    public static boolean releaseUriPermission(Context context, Uri uri, int flags) {

        ContentResolver cr = context.getContentResolver();
        List<UriPermission> persistedUriPermissions = cr.getPersistedUriPermissions();
        for (UriPermission persistedUriPermission : persistedUriPermissions) {
            // String comparison of the whole URI is used, so a parent tree grant does not count as
            // a match for a child URI.
            if(Objects.equals(uri.toString(), persistedUriPermission.getUri().toString())) {
                try {
                    // Mode 3 is read|write (1|2), which releases both access directions at once.
                    context.getContentResolver().releasePersistableUriPermission(uri, 3);
                    // Index cleanup happens only when a "DEFAULT" DocumentIndex instance already
                    // exists, so releasing a grant never creates the index as a side effect.
                    if (DocumentIndex.instances.containsKey("DEFAULT")) {

                        if (DocumentsContract.isDocumentUri(context, uri)) {
                            DocumentIndex index = DocumentIndex.getInstance(context);
                            // A single document URI removes only the row whose _data column equals
                            // the URI string.
                            index.getDatabase().delete(index.getTableName(), "_data = ? ", new String[]{uri.toString()});
                        } else if (DocumentFileUtils.isTreeUri(uri)) {
                            DocumentIndex index = DocumentIndex.getInstance(context);
                            String documentId;
                            if (DocumentsContract.isTreeUri(uri)) documentId = DocumentsContract.getTreeDocumentId(uri);
                            else documentId = DocumentsContract.getDocumentId(uri);
                            // For a tree URI, the row for the tree itself is removed, plus rows
                            // whose document_id matches the tree's id followed by "/", a name part
                            // without a slash, a dot, and any remainder.
                            index.getDatabase().delete(index.getTableName(), "_data = ? OR document_id REGEXP ?", new String[]{uri.toString(), documentId+"/([^/]*)\\..*$"});
                        }
                    }
                    // The engine's three maps are cleared together, so the engine holds no package
                    // or URI entries left over from the released grant.
                    QPackageEngine engine = AppEngineHost.reader();
                    if(engine !=null) {
                        engine.packagesById.clear();
                        engine.packagesByUri.clear();
                        engine.uriListsById.clear();
                    }

                    return true;
                } catch (Exception e) {
                    return false;
                }
            }
        }
        return false;
    }

    /**
     * Accepts only a decimal integer attribute; a missing attribute or any other type (hex int,
     * dimension, reference) returns def.
     */
    public static int resolveIntAttr(Context context, int key, int def) {
        TypedValue typedValue = BitmapUtils.resolveAttribute(context, key);
        return typedValue != null && typedValue.type == TypedValue.TYPE_INT_DEC ? typedValue.data : def;
    }

    /**
     * Resolves a theme attribute to an interpolator. A string of the form
     * cubic-bezier(x1,y1,x2,y2) or path(data) is parsed; any other string is treated as an
     * interpolator resource. An unresolvable attribute returns def, and a non-string attribute
     * throws.
     */
    public static TimeInterpolator resolveMotionEasing(Context context, int attrResId, Interpolator def) {
        TypedValue easingValue = new TypedValue();
        // The final true asks the theme to follow references, so the string or resource that an
        // attribute points to is what gets checked below.
        if (!context.getTheme().resolveAttribute(attrResId, easingValue, true)) {
            return def;
        }
        if (easingValue.type != TypedValue.TYPE_STRING) {
            throw new IllegalArgumentException(
                    "Motion easing theme attribute must be an @interpolator resource for "
                            + "?attr/motionEasing*Interpolator attributes or a string for ?attr/motionEasing* "
                            + "attributes.");
        }
        String easingStr = String.valueOf(easingValue.string);
        // A plain string here is taken to be a resource name, and the interpolator is loaded by
        // the value's resourceId.
        if (!isFunctionCall(easingStr, "cubic-bezier") && !isFunctionCall(easingStr, "path")) {
            return AnimationUtils.loadInterpolator(context, easingValue.resourceId);
        }
        if (isFunctionCall(easingStr, "cubic-bezier")) {
            // Drops the name, the opening parenthesis and the closing one. For example,
            // "cubic-bezier(0.4,0,0.2,1)" leaves "0.4,0,0.2,1", which splits into four parts.
            String controlPointPropertyListStr = easingStr.substring("cubic-bezier".length() + 1, easingStr.length() - 1);
            String[] controlPointPropertyStrList = controlPointPropertyListStr.split(",");
            // Exactly four comma-separated values are required; three or five values throw before
            // any of them is parsed.
            if (controlPointPropertyStrList.length != 4) {
                throw new IllegalArgumentException(
                        "Motion easing theme attribute must have 4 control points if using bezier curve format; instead got: "
                                + controlPointPropertyStrList.length);
            }
            float x1 = parseControlPoint(0, controlPointPropertyStrList);
            float y1 = parseControlPoint(1, controlPointPropertyStrList);
            float x2 = parseControlPoint(2, controlPointPropertyStrList);
            float y2 = parseControlPoint(3, controlPointPropertyStrList);
            return InterpolatorFactory.cubicBezier(x1, y1, x2, y2);
        } else if (isFunctionCall(easingStr, "path")) {
            // Path data is the text between "path(" and the final ")". It is turned into nodes and
            // drawn into a Path that then defines the curve.
            String pathData = easingStr.substring("path".length() + 1, easingStr.length() - 1);
            Path path = new Path();
            PathNode[] nodes = android.support.v4.media.session.a_2.j(pathData);
            try {
                PathNode.toPath(nodes, path);
            } catch (RuntimeException e) {
                // Parsing errors are rethrown with the offending path data in the message, keeping
                // the original exception as the cause.
                throw new RuntimeException("Error in parsing " + pathData, e);
            }
            return InterpolatorFactory.fromPath(path);
        }else{
            throw new IllegalArgumentException("Invalid motion easing type: " + easingStr);
        }
    }

    /**
     * Each control point must parse as a float in the closed range 0..1. A non-number throws
     * NumberFormatException from parseFloat; an out-of-range value, such as 1.2, throws
     * IllegalArgumentException.
     */
    public static float parseControlPoint(int index,String[] controlPointPropertyStrList){
        float controlPoint = Float.parseFloat(controlPointPropertyStrList[index]);
        if(controlPoint < 0 || controlPoint > 1){
            throw new IllegalArgumentException(
            "Motion easing control point value must be between 0 and 1; instead got: " + controlPoint);

        }
        return controlPoint;
    }

    /**
     * Stores the owner under a fixed view tag id; the null check uses the Kotlin-style "<this>"
     * parameter name.
     */
    public static final void setViewTag(View view, ViewTreeOwner tag) {
        KotlinChecks.checkNotNullParameter(view, "<this>");
        view.setTag(2131296884, tag);
    }

    /**
     * Sets the distance from the view's top edge to the first baseline. API 28 and later delegate
     * to the platform; older levels emulate it by changing the top padding.
     */
    public static void setFirstBaselineToTopHeight(TextView textView, int firstBaselineToTopHeight){
        android.support.v4.media.session.a_2.e(firstBaselineToTopHeight);

        // Below API 28 the top padding is computed by hand from the paint's font metrics.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.P) {
            TextViewApi28.setFirstBaselineToTopHeight(textView, firstBaselineToTopHeight);
        } else {
            Paint.FontMetricsInt fontMetrics = textView.getPaint().getFontMetricsInt();
            int fontMetricsTop;
            // With font padding included, the line starts at the font's top; otherwise it starts
            // at the ascent. Both values are negative offsets above the baseline.
            if(textView.getIncludeFontPadding()){
                fontMetricsTop = fontMetrics.top;
            }else{
                fontMetricsTop = fontMetrics.ascent;
            }
            // The padding is the requested height minus the metric's distance above the baseline.
            // For example, a request of 40 with top = -30 gives a top padding of 10.
            int missingTopPadding = firstBaselineToTopHeight + fontMetricsTop;
            // If the requested height is not larger than the font's own distance above the
            // baseline, the padding is left as it is; it is never set to zero or a negative value.
            if(firstBaselineToTopHeight > Math.abs(fontMetricsTop)){
                textView.setPadding(textView.getPaddingLeft(), missingTopPadding, textView.getPaddingRight(), textView.getPaddingBottom());
            }
        }
    }


    /**
     * Sets the distance from the last baseline to the bottom edge by changing the bottom padding,
     * on every API level.
     */
    public static void setLastBaselineToBottomHeight(TextView textView, int lastBaselineToBottomHeight){
        android.support.v4.media.session.a_2.e(lastBaselineToBottomHeight);
        Paint.FontMetricsInt fontMetrics = textView.getPaint().getFontMetricsInt();
        int  fontMetricsBottom;
        if(textView.getIncludeFontPadding()){
            fontMetricsBottom = fontMetrics.bottom;
        }else{
            fontMetricsBottom = fontMetrics.descent;
        }
        // bottom/descent are positive below the baseline. For example, a request of 20 with
        // descent 8 gives a bottom padding of 12. Requests not larger than the metric leave the
        // padding unchanged.
        if(lastBaselineToBottomHeight > Math.abs(fontMetricsBottom)){
            textView.setPadding(textView.getPaddingLeft(), textView.getPaddingTop(), textView.getPaddingRight(), lastBaselineToBottomHeight -fontMetricsBottom);
        }
    }

    /**
     * Achieves the line height by adding extra spacing with multiplier 1. For example, lineHeight
     * 24 with a font height of 19 adds 5 pixels per line; an equal height leaves spacing
     * untouched.
     */
    public static void setLineHeight(TextView textView, int lineHeight){
        android.support.v4.media.session.a_2.e(lineHeight);
        int fontHeight = textView.getPaint().getFontMetricsInt(null);
        if(lineHeight != fontHeight){
            textView.setLineSpacing(lineHeight - fontHeight, 1.0f);
        }
    }

    /**
     * Reads the whole stream into memory in 8 KiB chunks and decodes it. Any read error is
     * swallowed, and whatever was read before it is returned.
     */
    public static final String readAsString(InputStream inputStream) {
        String str ;
        str = "";
        byte[] readBuffer = new byte[1024 * 8];
        ByteArrayOutputStream bytesRead = new ByteArrayOutputStream();

        try {
            // read the whole stream into a string:
            int read ;
           while((read=inputStream.read(readBuffer))>-1){
               bytesRead.write(readBuffer, 0, read);
           }
            // The stream is closed only when reading reaches the end normally; it is left open
            // when an exception ends the loop.
            inputStream.close();
        } catch (Exception mux) {
            // ignore
        }
        // The no-argument ByteArrayOutputStream.toString() decodes with the platform default
        // charset.
        str = bytesRead.toString();
        return str;
    }



    /**
     * Reads text line by line in the given charset and joins the lines with '\n'. readLine strips
     * the original terminators, so "\r\n" input comes back with '\n' only.
     */
    public static final String readStringWithEncoding(InputStream inputStream, String charset) {
        String stringBuilder = "";
        StringBuilder builder = new StringBuilder();;
        try {
            BufferedReader br = new BufferedReader(new InputStreamReader(inputStream, charset));

            String cookiesHeader = br.readLine();

            while (cookiesHeader != null) {
                if (!android.support.v4.media.session.a_2.p(builder.toString())){
                    builder.append('\n');
                }
                builder.append(cookiesHeader);
               cookiesHeader = br.readLine();
            }
            // The result is assigned only after the loop finishes. An IOException at any point,
            // including an unknown charset name, therefore returns "" rather than partial text.
            stringBuilder = builder.toString();
            inputStream.close();
        } catch (IOException e) {
            e.printStackTrace();
        }
        return stringBuilder;
    }

    /**
     * Takes a persistable grant for uri unless one already covers it. It returns how the URI ended
     * up covered: NOT_PERSISTED, ALREADY_PERSISTED, INHERITED from a parent grant, or newly
     * PERSISTED.
     */
    public static PersistenceMode persistUriPermission(Context context, Uri uri, int permission, boolean removeEmbedded, boolean override)  {
        // Without the persistable flag in permission, takePersistableUriPermission would fail, so
        // this returns early.
        if ((permission & Intent.FLAG_GRANT_PERSISTABLE_URI_PERMISSION) == 0) {
            return PersistenceMode.NOT_PERSISTED;
        }
        try {
            ContentResolver contentResolver = context.getContentResolver();
            // 1: already persisted, 2: covered by a persisted parent, 3: not persisted
            int action = 3;
            List<UriPermission> persistedUriPermissions = contentResolver.getPersistedUriPermissions();
            Iterator<UriPermission> iterator2 = persistedUriPermissions.iterator();
            while (iterator2.hasNext()) {
                UriPermission next = iterator2.next();
                // An exact string match stops the scan with action 1 (already persisted).
                if ((Objects.equals(uri.toString(), next.getUri().toString()))) {
                    action = 1;
                    break;
                }else if("com.android.externalstorage.documents".equals(uri.getAuthority())) {
                    try {
                        if (DocumentFileUtils.isDescendant(contentResolver,
                                DocumentFileUtils.toDocumentUri(context, next.getUri()),
                                DocumentFileUtils.toDocumentUri(context, uri))) {
                            action = 2;
                            break;
                        }
                    }catch (Throwable ignored){}
                }
            }
            // override forces a fresh take even when the URI is already covered exactly or by a
            // parent.
            if (action == 3 || override) {
                // Keeps only the read (1) and write (2) bits, the modes
                // takePersistableUriPermission accepts.
                int mode = permission & 3;
                // When the app holds no grants at all, cached index rows and engine maps cannot
                // belong to any current grant. So the index table and engine maps are wiped before
                // the first new grant is taken.
                if (persistedUriPermissions.isEmpty()
                        && DocumentIndex.instances.containsKey("DEFAULT")
                ) {
                    DocumentIndex index = DocumentIndex.getInstance(context);
                    index.getDatabase().delete(index.getTableName(), null, null);
                    QPackageEngine engine = AppEngineHost.reader();
                    if(engine !=null) {
                        engine.packagesById.clear();
                        engine.packagesByUri.clear();
                        engine.uriListsById.clear();
                    }
                }

                // A SecurityException from here is caught below and reported as NOT_PERSISTED.
                contentResolver.takePersistableUriPermission(uri,mode);
                // On API 29+, when asked and uri is an external-storage document, grants nested
                // inside the new one are released. This leaves one grant covering the subtree.
                if (Build.VERSION.SDK_INT >= 29 && removeEmbedded && StorageDocs.isExternalStorageDocument(uri)) {
                    Iterator<UriPermission> iterator3 = contentResolver.getPersistedUriPermissions().iterator();
                    while (iterator3.hasNext()) {
                        UriPermission next2 = iterator3.next();
                        try {
                            if (!Objects.equals(uri.toString(), next2.getUri().toString())) {
                                Uri z = DocumentFileUtils.toDocumentUri(context, next2.getUri());
                                // The new URI is the parent and each other grant the candidate
                                // child; the new grant itself is skipped above, so it is never
                                // released. Failures are only logged.
                                if (DocumentsContract.isChildDocument(contentResolver, DocumentFileUtils.toDocumentUri(context, uri), z)) {
                                    contentResolver.releasePersistableUriPermission(next2.getUri(), 3);
                                }
                            }
                        } catch (Exception e) {
                            Log.w("PermissionUtils", "trying to release embedded persisted uri" + e);
                        }
                    }
                }
                return PersistenceMode.PERSISTED;
            } else {
                // Reached only when not overriding and the scan set action 1 or 2.
                return action == 1 ? PersistenceMode.ALREADY_PERSISTED : PersistenceMode.INHERITED;
            }
        }catch (SecurityException ignored){
            return PersistenceMode.NOT_PERSISTED;
        }
    }

    /**
     * Reads a source to its end into one array, filling a queue of growing buffers and joining
     * them at the end. The total is capped just below Integer.MAX_VALUE, and input beyond the cap
     * throws OutOfMemoryError.
     */
    public static byte[] readAllBytes(InputSource stream) throws IOException {

        final int DEFAULT_BUFFER_SIZE = 8192;
        final int MAX_BUFFER_SIZE = Integer.MAX_VALUE - 8;

        ArrayDeque<byte[]> buffers = new ArrayDeque<>(20);

        // Integer.highestOneBit(0) is 0, so this evaluates to min(8192, max(128, 0)), giving a
        // first buffer of 128 bytes.
        int capacity = Math.min(DEFAULT_BUFFER_SIZE, Math.max(128, Integer.highestOneBit(0) * 2));
        int nread = 0;
        while (nread < MAX_BUFFER_SIZE) {
            int size = Math.min(capacity, MAX_BUFFER_SIZE - nread);
            byte[] buf = new byte[size];
            buffers.add(buf);
            int offset = 0;
            // Each buffer is filled completely before a new one is allocated. Short reads just
            // loop, so only the last buffer can be partly filled.
            while (offset < size) {
                int n = stream.read(buf, offset, size - offset);
                // At end of input the buffers gathered so far are joined, using nread as the true
                // length.
                if (n == -1) {
                    return concatBuffers(buffers, nread);
                }
                offset += n;
                nread += n;
            }

            // grow the next buffer (x4 while small, x2 afterwards), saturating to the int range
            long next = (long) capacity * (capacity < 4096 ? 4 : 2);
            // The growth gives buffer sizes 128, 512, 2048, 8192, 16384, 32768 and so on; the next
            // size is also cut to what is left below the cap.
            if (next > Integer.MAX_VALUE) {
                capacity = Integer.MAX_VALUE;
            } else if (next < Integer.MIN_VALUE) {
                capacity = Integer.MIN_VALUE;
            } else {
                capacity = (int) next;
            }
        }

        // After exactly the cap has been read, one more byte is probed; any further data means the
        // result cannot fit.
        if (stream.read() != -1) {
            throw new OutOfMemoryError("input is too large to fit in a byte array");
        }
        return concatBuffers(buffers, MAX_BUFFER_SIZE);
    }
    /**
     * Joins the queued buffers into one array of totalLen bytes. It takes bytes from the front
     * buffers in order and ignores unused tails; an empty queue gives an empty array.
     */
    public static byte[] concatBuffers(ArrayDeque<byte[]> buffers, int totalLen) {
        if (buffers.isEmpty()) {
            return new byte[0];
        }

        byte[] result = buffers.remove();
        // When the first buffer holds exactly the data, it is returned without copying. For
        // example, 128 bytes of input fill the first buffer and then hit end of input in the
        // second.
        if (result.length == totalLen)
            return result;

        int remaining = totalLen - result.length;

        // copyOf either grows the first buffer to the total size or cuts it down. For example, 50
        // bytes read into a 128-byte buffer gives remaining -78, so the loop is skipped.
        result = Arrays.copyOf(result, totalLen);

        while (remaining > 0) {
            byte[] b = buffers.remove();
            int copy = Math.min(remaining, b.length);
            // Each later buffer goes right after the bytes already placed. For example, a total of
            // 300 copies 172 bytes of the 512-byte second buffer to offset 128.
            System.arraycopy(b, 0, result, totalLen - remaining, copy);
            remaining -= copy;
        }
        return result;
    }



    /** Ensures the truth of an expression involving one or more parameters to the calling method. */
    public static void checkArgument(String s, boolean equals) {
        // The message is used exactly as given and the exception is IllegalArgumentException,
        // unlike checkArgumentWithValue below.
        if (!equals) {
            throw new IllegalArgumentException(s);
        }
    }

    /** Ensures the truth of an expression involving one or more parameters to the calling method. */
    public static void checkArgumentWithValue(Object o, String s, boolean b) {
        // Fills the message template with o through lenientFormat, then throws IllegalStateCode
        // with code 11 rather than a standard exception.
        if (!b) {
            throw new IllegalStateCode(StorageDocs.lenientFormat(s, o), 11);
        }
    }

    /**
     * Throws NullPointerException with a fixed default message; use requireNonNullWithMessage for
     * a custom one.
     */
    public static void requireNonNull(Object obj){
        requireNonNullWithMessage(obj,"Argument must not be null");
    }

    public static void requireNonNullWithMessage(Object obj, String message){
        if(obj==null)
            throw new NullPointerException(message);
    }

    /**
     * On API 27 and lower, wraps the callback in ActionModeCallbackWrapper. A callback that is
     * already wrapped is passed through, so repeated calls do not nest wrappers; null is also
     * returned unchanged.
     */
    public static ActionMode.Callback wrapActionModeCallback(ActionMode.Callback callback, TextView textView) {
        if (Build.VERSION.SDK_INT <= Build.VERSION_CODES.O_MR1 &&
                !(callback instanceof ActionModeCallbackWrapper) &&
                callback != null) {
            return new ActionModeCallbackWrapper(callback, textView);
        }
        return callback;
    }



    /**
     * Writes the low 16 bits, least significant byte first. For example, 0x1234 writes 0x34 then
     * 0x12; higher bits of s are dropped.
     */
    public static void writeShortLittleEndian(OutputStream out, int s) {
        byte[] buf = new byte[2];
        buf[0] = (byte) (s & 0xFF);
        buf[1] = (byte) ((s >>> 8) & 0xFF);
        try {
            out.write(buf[0] & 0xFF);
            out.write(buf[1] & 0xFF);
        } catch (Throwable th) {
            // IOException from the stream reaches the caller unchanged but unchecked, so these
            // writers declare no exceptions.
            throw sneakyThrow(th);
        }
    }

    /**
     * Takes a long but writes only its low 32 bits, low byte first. For example, 0x0A0B0C0D writes
     * 0D 0C 0B 0A.
     */
    public static void writeIntLittleEndian(OutputStream out, long i) {
        byte[] buf = new byte[4];
        buf[0] = (byte) (i & 0xFF);
        buf[1] = (byte) ((i >>> 8) & 0xFF);
        buf[2] = (byte) ((i >>> 16) & 0xFF);
        buf[3] = (byte) ((i >>> 24) & 0xFF);
        try {
            out.write(buf[0] & 0xFF);
            out.write(buf[1] & 0xFF);
            out.write(buf[2] & 0xFF);
            out.write(buf[3] & 0xFF);
        } catch (Throwable th) {
            throw sneakyThrow(th);
        }
    }

    /**
     * Writes all eight bytes of the long, least significant first, for example 1 writes 01
     * followed by seven 00 bytes.
     */
    public static void writeLongLittleEndian(OutputStream out, long i) {
        byte[] buf = new byte[8];
        buf[0] = (byte) (i & 0xFF);
        buf[1] = (byte) ((i >>> 8) & 0xFF);
        buf[2] = (byte) ((i >>> 16) & 0xFF);
        buf[3] = (byte) ((i >>> 24) & 0xFF);
        buf[4] = (byte) ((i >>> 32) & 0xFF);
        buf[5] = (byte) ((i >>> 40) & 0xFF);
        buf[6] = (byte) ((i >>> 48) & 0xFF);
        buf[7] = (byte) ((i >>> 56) & 0xFF);
        try {
            out.write(buf[0] & 0xFF);
            out.write(buf[1] & 0xFF);
            out.write(buf[2] & 0xFF);
            out.write(buf[3] & 0xFF);
            out.write(buf[4] & 0xFF);
            out.write(buf[5] & 0xFF);
            out.write(buf[6] & 0xFF);
            out.write(buf[7] & 0xFF);
        } catch (Throwable th) {
            throw sneakyThrow(th);
        }
    }

    /**
     * Hashes the array with MD5 through a stream in 1 KiB chunks and returns 32 lowercase hex
     * digits.
     */
    public static String md5Hex(byte[] bytes) throws IOException, NoSuchAlgorithmException {
        InputStream is = new ByteArrayInputStream(bytes);
        int read = 0;
        byte[] buffer = new byte[1024];
        MessageDigest digest = MessageDigest.getInstance("MD5");
        do {
            read = is.read(buffer);
            if (read > 0) {
                digest.update(buffer, 0, read);
                continue;
            }

        } while(read!=-1);
        is.close();
        byte[] md5sum = digest.digest();
        String output = "";
        for(int i=0; i<md5sum.length;i++){
            // Adding 256 forces three hex digits, and substring(1) drops the leading 1, which
            // zero-pads each byte. For example, 0x0a gives 266 = "10a", which becomes "0a".
            output= StringBuilders.newBuilder(output).append(Integer.toString((md5sum[i] & 255) + 256, 16).substring(1)).toString();
        }
        return output;
    }

    /**
     * Below API 30, and when fragment is non-null, wraps the intent in a chooser that excludes
     * every resolving activity except the system storage and documents UI packages. Other cases
     * return the intent unchanged.
     */
    public static Intent createFilteredChooser(D_2 fragment, Intent intent) {
        if(Build.VERSION.SDK_INT<30 && fragment!=null){
            hasStoragePermission(fragment);
            Uri uri = intent.getParcelableExtra(DocumentsContract.EXTRA_INITIAL_URI);
            // Filtering applies only when there is no initial URI or the initial URI is on
            // external storage; a picker opened at any other provider is left alone.
            if(uri==null || "com.android.externalstorage.documents".equals(uri.getAuthority())) {
                List<ResolveInfo> resInfos = fragment.getPackageManager().queryIntentActivities(intent, 0);
                if (!resInfos.isEmpty()) {
                    List<ComponentName> exclude = new ArrayList<>();
                    for (ResolveInfo info : resInfos) {
                        // Activities whose package name contains either string are kept; every
                        // other resolving activity is added to the exclude list.
                        if (info.activityInfo.packageName.contains("com.android.externalstorage") ||
                                info.activityInfo.packageName.contains("com.google.android.documentsui"))
                            continue;
                        ComponentName name = new ComponentName(info.activityInfo.packageName, info.activityInfo.name);
                        exclude.add(name);

                    }
                    final ComponentName[] exts = exclude.toArray(new ComponentName[exclude.size()]);
                    // When nothing resolves, the intent is returned unwrapped; otherwise the
                    // chooser carries the exclusions and the original intent goes inside it.
                    intent = Intent.createChooser(intent, null);
                    intent.putExtra(Intent.EXTRA_EXCLUDE_COMPONENTS, exts);
                }
            }
        }
        return intent;
    }

    /**
     * Copies in 8 KiB chunks until end of input and returns the byte count as a long, so totals
     * above 2 GiB are not truncated. Neither stream is closed or flushed.
     */
    public static final long copy(InputStream from, OutputStream to) throws IOException {

        byte[] bytes = new byte[8192];
        long read = 0;

        int c;
        while ((c = from.read(bytes,0,8192)) != -1) {
            read+=c;
            to.write(bytes,0, c);
        }
        return read;
    }

    /**
     * Builds an ACTION_OPEN_DOCUMENT intent asking for a persistable grant, which
     * persistUriPermission above requires. It then passes the intent through
     * createFilteredChooser.
     */
    public static Intent createOpenDocumentIntent(D_2 fragment, Uri initialUri, String... mimeTypes) {
        Intent intent = new Intent(Intent.ACTION_OPEN_DOCUMENT);
        if (mimeTypes == null || mimeTypes.length == 0) {
            intent.setType("*/*");
        } else if (mimeTypes.length == 1) {
            intent.setType(mimeTypes[0]);
        } else if (mimeTypes.length > 1) {
            intent.setType("*/*");
            intent.putExtra(Intent.EXTRA_MIME_TYPES, mimeTypes);
        }
        // Asks the picker to leave out the calling app, and sets the initial location only when
        // one is given.
        intent.putExtra("android.provider.extra.EXCLUDE_SELF", true);
        intent.addFlags(Intent.FLAG_GRANT_PERSISTABLE_URI_PERMISSION);
        if (initialUri != null) {
            intent.putExtra(DocumentsContract.EXTRA_INITIAL_URI, initialUri);
        }
        return createFilteredChooser(fragment, intent);
    }

    /**
     * Builds the provider/dependency graph and checks that it can be ordered. The list passed in
     * is not reordered. The method returns normally for an acyclic graph and throws
     * ComponentCycleException otherwise.
     */
    public static void sortByDependencies(ArrayList<ComponentBuilder> components) {
        // Index every component by the keys it provides, link each node to the providers
        // of its direct dependencies, then order the graph and fail on a dependency cycle.
        Map<DependencyKey, Set<ComponentNode>> compIndex = new HashMap<>(components.size());

        for (ComponentBuilder component : components) {
            ComponentNode node = new ComponentNode(component);
            for (ComponentKey k : component.providedInterfaces) {
                // a non-zero type allows several providers for the same key
                boolean c = !(component.type == 0);
                DependencyKey ck = new DependencyKey(k, c);
                if (!compIndex.containsKey(ck)) {
                    compIndex.put(ck, new HashSet<>());
                }
                Set<ComponentNode> things = compIndex.get(ck);
                // A key registered without the multi-provider flag may have only one provider; a
                // second one throws at once.
                if (!things.isEmpty() && !c) {
                    throw new IllegalArgumentException("Multiple components provide " + k + ".");
                }
                things.add(node);
            }
        }

        for (Set<ComponentNode> components2 : compIndex.values()) {
            for (ComponentNode component : components2) {
                for (ComponentDependency dep : component.component.dependencies) {
                    // only dependencies with injection 0 are linked
                    if (dep.injection != 0) {
                        continue;
                    }
                    // A dependency of type 2 looks up the multi-provider set for its key; any
                    // other type looks up the single-provider set.
                    boolean c = dep.type == 2;
                    ComponentKey k = dep.key;
                    // A dependency on a key no component provides is skipped, not treated as an
                    // error.
                    Set<ComponentNode> entry = compIndex.get(new DependencyKey(k, c));
                    if (entry == null) {
                        // No component provides this
                        continue;
                    }
                    for (ComponentNode other : entry) {
                        component.dependencies.add(other);
                        other.dependents.add(component);
                    }
                }
            }
        }

        // The HashSet removes duplicate nodes, since one node sits in the index once for each key
        // it provides.
        Set<ComponentNode> output = new HashSet<>();
        for (Set<ComponentNode> component : compIndex.values()) {
            output.addAll(component);
        }

        // Starting points are nodes that no other node depends on.
        Set<ComponentNode> withoutDependencies = new HashSet<>();
        for (ComponentNode component : output) {
            if (component.dependents.isEmpty()) {
                withoutDependencies.add(component);
            }
        }

        // Repeatedly take a node nothing depends on; if not every component gets taken,
        // the remaining ones form a cycle.
        int i = 0;
        while (!withoutDependencies.isEmpty()) {
            // Nodes are taken in HashSet iteration order; only whether every node can be taken
            // matters, not the order they are taken in.
            ComponentNode e = withoutDependencies.iterator().next();
            withoutDependencies.remove(e);
            i++;
            for (ComponentNode parent : e.dependencies) {
                // Removing e from each provider's dependents frees a provider once all nodes
                // depending on it have been taken.
                parent.dependents.remove(e);
                if (parent.dependents.isEmpty()) {
                    withoutDependencies.add(parent);
                }
            }
        }
        // Each taken node raises i by one; a shortfall against the input size triggers the cycle
        // report.
        if (i != components.size()) {
            List<ComponentBuilder> cycle = new ArrayList<>();
            for (ComponentNode t2 : output) {
                // Nodes still holding both dependents and dependencies are reported as cycle
                // members.
                if (!t2.dependents.isEmpty() && !t2.dependencies.isEmpty()) {
                    cycle.add(t2.component);
                }
            }
            throw new ComponentCycleException(cycle);
        }
    }


    /**
     * Below API 28, replays an unhandled key event to the view that captured its key code,
     * tracking per-view state in a view tag. On API 28 and later it returns false and does
     * nothing.
     */
    public static boolean dispatchUnhandledKeyEvent(View v,
                                                    KeyEvent event) {
        WeakHashMap map = WeakMapHolder.map;
        boolean handled = false;
        if (Build.VERSION.SDK_INT < 28) {
            ArrayList listenerViews = KeyEventTracker.listenerViews;
            // Per-view tracking state is created on first use and stored under a fixed tag id, so
            // it lasts as long as the view.
            KeyEventTracker state = (KeyEventTracker) v.getTag(2131296819);
            if (state == null) {
                state = new KeyEventTracker();
                state.viewsWithListeners = null;
                state.capturedKeys = null;
                state.lastDispatchedEvent = null;
                v.setTag(2131296819, state);
            }
            Reference lastEvent = state.lastDispatchedEvent;
            // The same event object arriving again is recognised by identity through the weak
            // reference and ignored, so one event is handled once per view.
            if (lastEvent == null || lastEvent.get() != event) {
                state.lastDispatchedEvent = new WeakReference<>(event);
                if (state.capturedKeys == null) {
                    state.capturedKeys = new SparseArray<>();
                }
                SparseArray capturedKeys = state.capturedKeys;
                int index;
                Reference target;
                // A key-up ends the capture, so its entry is taken out of the map; other actions
                // leave the entry for later events of the same key.
                if (event.getAction() == KeyEvent.ACTION_UP
                        && (index = capturedKeys.indexOfKey(event.getKeyCode())) >= 0) {
                    target = (WeakReference) capturedKeys.valueAt(index);
                    capturedKeys.removeAt(index);
                } else {
                    target = null;
                }
                if (target == null) {
                    // A non-up event, or an up with no removed entry, falls back to a plain lookup
                    // by key code.
                    target = (WeakReference) capturedKeys.get(event.getKeyCode());
                }
                if (target != null) {
                    View targetView = (View) target.get();
                    if (targetView != null && targetView.isAttachedToWindow()) {
                        ArrayList listeners = (ArrayList) targetView.getTag(2131296820);
                        if (listeners != null) {
                            int last = listeners.size() - 1;
                            if (last >= 0) {
                                androidx.recyclerview.widget.c_2.n(listeners.get(last));
                                throw null;
                            }
                        }
                    }
                    // An event whose key was captured counts as handled even when the capturing
                    // view is gone or detached.
                    handled = true;
                }
            }
        }
        return handled;
    }

    /**
     * Dispatches a key event the way the platform's own Activity or Dialog dispatch would, adding
     * a pass through the unhandled-key listeners. On API 28 and later, and for other callbacks, it
     * falls back to listener.superDispatchKeyEvent.
     */
    public static boolean dispatchKeyEventCompat(KeyEventComponent listener, View view,
                                                 Window.Callback topLevel, KeyEvent ev) {
        if (listener == null) {
            return false;
        }
        // API 28 and later report unhandled keys themselves, so no replay is needed.
        if (Build.VERSION.SDK_INT >= 28) {
            return listener.superDispatchKeyEvent(ev);
        }
        // The order is: user interaction, menu key to the action bar, the window, unhandled-key
        // listeners on the decor view, and finally the activity's own key callbacks.
        if (topLevel instanceof Activity) {
            Activity activity = (Activity) topLevel;
            activity.onUserInteraction();

            Window window = activity.getWindow();
            if (window.hasFeature(Window.FEATURE_ACTION_BAR)) {
                ActionBar actionBar = activity.getActionBar();
                if (ev.getKeyCode() == KeyEvent.KEYCODE_MENU && actionBar != null) {
                    // The reflective lookup runs at most once per process; its result, found or
                    // not, is kept in the static fields.
                    if (!StreamUtils.hasCheckedMenuKeyMethod) {
                        try {
                            StreamUtils.onMenuKeyEventMethod = actionBar.getClass().getMethod(
                                    "onMenuKeyEvent", KeyEvent.class);
                        } catch (NoSuchMethodException ignored) {
                        }
                        StreamUtils.hasCheckedMenuKeyMethod = true;
                    }
                    if (StreamUtils.onMenuKeyEventMethod != null) {
                        boolean handled = false;
                        try {
                            Object retObj = StreamUtils.onMenuKeyEventMethod.invoke(actionBar, ev);
                            if (retObj != null) {
                                // A null return or a reflection failure leaves handled false, so
                                // the event continues to the window.
                                handled = (boolean) retObj;
                            }
                        } catch (IllegalAccessException ignored) {
                        } catch (InvocationTargetException ignored) {
                        }
                        if (handled) {
                            return true;
                        }
                    }
                }
            }
            // Each stage returns as soon as it consumes the event; later stages see only events
            // that earlier ones left.
            if (window.superDispatchKeyEvent(ev)) {
                return true;
            }
            View decor = window.getDecorView();
            if (WeakMapHolder.dispatchUnhandled(decor, ev)) {
                return true;
            }
            // The decor view's dispatcher state is passed when there is a decor view, so
            // long-press and tracking work across events.
            return ev.dispatch(activity, decor != null ? decor.getKeyDispatcherState() : null,
                    activity);
        } else if (topLevel instanceof Dialog) {
            // A dialog's own key listener is read through reflection and given the first chance at
            // the event, before the window.
            Dialog dialog = (Dialog) topLevel;
            // The private field is looked up and made accessible once; a missing field is
            // remembered as null.
            if (!StreamUtils.hasCheckedDialogListener) {
                try {
                    (StreamUtils.dialogKeyListenerField = Dialog.class.getDeclaredField("mOnKeyListener"))
                            .setAccessible(true);
                } catch (NoSuchFieldException ignored) {
                }
                StreamUtils.hasCheckedDialogListener = true;
            }
            DialogInterface.OnKeyListener listener2 = null;
            if (StreamUtils.dialogKeyListenerField != null) {
                try {
                    listener2 = (DialogInterface.OnKeyListener) StreamUtils.dialogKeyListenerField.get(dialog);
                } catch (IllegalAccessException ignored) {
                }
            }
            if (listener2 != null
                    && listener2.onKey(dialog, ev.getKeyCode(), ev)) {
                return true;
            }
            Window window2 = dialog.getWindow();
            if (window2.superDispatchKeyEvent(ev)) {
                return true;
            }
            View decor2 = window2.getDecorView();
            if (WeakMapHolder.dispatchUnhandled(decor2, ev)) {
                return true;
            }
            return ev.dispatch(dialog, decor2 != null ? decor2.getKeyDispatcherState() : null, dialog);
        } else if (view != null && WeakMapHolder.dispatchUnhandled(view, ev)) {
            return true;
        }
        // Reached for a null or non-consuming view, or a callback that is neither Activity nor
        // Dialog.
        return listener.superDispatchKeyEvent(ev);
    }

    /**
     * Walks from the view up through its View parents and returns the first NavController stored
     * in the fixed tag; it throws when none is found up to the root.
     */
    public static NavController findNavController(View view) {
        View currentView = view;
        while (currentView != null) {
            Object tag = currentView.getTag(2131296653);
            NavController controller = null;
            // The tag may hold the controller directly or in a WeakReference; a cleared reference
            // counts as absent and the walk continues.
            if (tag instanceof WeakReference) {
                controller = ((WeakReference<NavController>) tag).get();
            } else if (tag instanceof NavController) {
                controller = (NavController) tag;
            }

            if (controller != null) {
                return controller;
            }
            ViewParent parent = currentView.getParent();
            // A parent that is not a View, such as the view root, ends the walk.
            currentView = parent instanceof View ? (View) parent : null;
        }
        throw new IllegalStateException("View " + view
                + " does not have a NavController set");
    }


    /**
     * Finds a persisted tree grant from the downloads or external-storage providers whose document
     * contains uri. It returns that grant in document-URI form, or null when none does.
     */
    public static Uri findTreeUri(Context context, Uri uri) {
        ContentResolver contentResolver = context.getContentResolver();
        List<UriPermission> persistedUriPermissionList = contentResolver.getPersistedUriPermissions();
        Uri targetUri = null;

        for (UriPermission persistedUriPermission : persistedUriPermissionList) {
            Uri currentIterateUri = persistedUriPermission.getUri();

            if (DocumentFileUtils.isTreeUri(currentIterateUri)) {
                if ("com.android.providers.downloads.documents".equals(currentIterateUri.getAuthority())
                        || "com.android.externalstorage.documents".equals(currentIterateUri.getAuthority())) {
                    // Only external-storage targets are checked; any other target authority
                    // returns null, whatever grants exist.
                    if ("com.android.externalstorage.documents".equals(uri.getAuthority())) {
                        try {
                            targetUri = DocumentFileUtils.toDocumentUri(context, currentIterateUri);
                            // Errors while converting or comparing one grant are swallowed, and
                            // the next grant is tried.
                            if (DocumentFileUtils.isDescendant(contentResolver, targetUri, DocumentFileUtils.toDocumentUri(context, uri))) {
                                return targetUri;
                            }
                        } catch (Throwable ignored) {}
                    }
                }
            }
        }
        return null;
    }



    /**
     * Finds a persisted non-tree grant for the same file as uri: either the same URI string, or a
     * URI that resolves to the same file path. It returns that grant's URI, or null.
     */
    public static Uri findAuthorizedUri(Context context, Uri uri) {
        ContentResolver contentResolver = context.getContentResolver();
        List<UriPermission> persistedUriPermissionList = contentResolver.getPersistedUriPermissions();

        String path = StorageDocs.getPathFromUri(context, uri);

        // When no path can be worked out for uri, no grant is checked and null is returned.
        if (!TextUtils.isEmpty(path)) {
            for (UriPermission persistedUriPermission : persistedUriPermissionList) {
                // Tree grants are skipped; findTreeUri handles them.
                if (DocumentFileUtils.isTreeUri(persistedUriPermission.getUri())) {
                    continue;
                }

                if (Objects.equals(uri.toString(), persistedUriPermission.getUri().toString())) {
                    return persistedUriPermission.getUri();
                }

                if (Objects.equals(StorageDocs.getPathFromUri(context, persistedUriPermission.getUri()), path)) {
                    return persistedUriPermission.getUri();
                }
            }
        }

        return null;
    }

    /**
     * Returns the hardware address of the wlan0 interface if present. It falls back to the
     * contents of a sysfs file and then to a fixed string.
     */
    public static String getMacAddress() {


        try {
            List<NetworkInterface> interfaces = Collections.list(NetworkInterface.getNetworkInterfaces());
            for (NetworkInterface nif : interfaces) {
                if (nif.getName().equalsIgnoreCase("wlan0")) {
                    byte[] macBytes = nif.getHardwareAddress();
                    // An interface that exists but reports no hardware address gives "", and the
                    // fallbacks are not tried.
                    if (macBytes == null) {
                        return "";
                    }

                    StringBuilder res1 = new StringBuilder();
                    for (byte b : macBytes) {
                        // Bytes are written in lowercase hex without zero padding and joined with
                        // ':'. For example, bytes 0A 1B give "a:1b" after the trailing colon is
                        // removed.
                        res1.append(Integer.toHexString(b & 0xFF) + ":");
                    }

                    for(int i=0;i<macBytes.length;i++){
                        String.format("%02X%s",macBytes[i],i < macBytes.length - 1 ? "-" : "");
                    }
                    if (res1.length() > 0) {
                        res1.deleteCharAt(res1.length() - 1);
                    }
                    return res1.toString();
                }
            }
        } catch (Exception ignored) {
        }

        // Reached when no wlan0 interface exists or its lookup threw, since that exception is
        // ignored.
        try {
            final String filePath = "/sys/class/net/eth0/address";

            final StringBuffer fileData = new StringBuffer(1000);
            final BufferedReader reader = new BufferedReader(new FileReader(filePath));

            final char[] buf = new char[1024];
            int numRead = 0;

            while ((numRead = reader.read(buf)) != -1) {
                String readData = String.valueOf(buf, 0, numRead);
                fileData.append(readData);
            }

            reader.close();

            // The file's text is uppercased and cut to 17 characters, the length of six
            // colon-separated hex pairs.
            final String macAddress= fileData.toString().toUpperCase().substring(0,17);
            return macAddress;
        } catch (IOException e) {
            e.printStackTrace();
        }
        // Returned when reading the file fails with an IOException.
        return "02:00:00:00:00:00";


    }

    /**
     * Returns the last value of the progression that starts at {@code from}, moves towards
     * {@code to} by {@code step} and does not pass {@code to}.
     *
     * @param step must not be zero.
     */
    public static final int alignToStep(int from, int to, int step){
        // For a positive step with from < to, to is lowered by the difference of the two residues
        // mod step, normalised into 0..step-1. For example, from 0, to 10, step 3: residues 1 and
        // 0, so 10 - 1 = 9.
        if(step>0){
            if (from < to) {
                int toMod = to % step;
                to -=
                        ((toMod < 0 ? toMod += step : toMod)
                                - ((from % step < 0) ? step + from % step : from % step) ) % step
                        < 0 ? step+((toMod < 0 ? toMod += step : toMod)
                        - ((from % step < 0) ? step + from % step : from % step) ) % step :
                        ((toMod < 0 ? toMod += step : toMod)
                                - ((from % step < 0) ? step + from % step : from % step) ) % step ;
            }

            return to;
        }else if(step < 0){
            // For a negative step with from > to, to is raised the same way using -step. For
            // example, from 10, to 0, step -3: residues 1 and 0, so 0 + 1 = 1, the last value of
            // 10, 7, 4, 1.
            if (from > to) {
                int fromMod = from % -step;
                to +=
                        (((fromMod < 0 ? fromMod += -step : fromMod)
                                - ((to % -step < 0) ? -step + to % -step : to % -step) ) % -step
                                < 0 ? -step+((fromMod < 0 ? fromMod += -step : fromMod)
                                - ((to % -step < 0) ? -step + to % -step : to % -step) ) % -step
                                : (((fromMod < 0 ? fromMod += -step : fromMod)
                                - ((to % -step < 0) ? -step + to % -step : to % -step) ) % -step));
            }
            return to;
        }else throw new IllegalArgumentException("Step is zero.");
    }


    /**
     * Builds text-measuring parameters that match how the TextView will lay out its text. API 28
     * and later take them from the platform; older levels rebuild them from a copy of the paint,
     * break strategy, hyphenation and a direction heuristic.
     */
    public static TextMetricsParams createPrecomputedTextParams(TextView textView) {
        if (Build.VERSION.SDK_INT >= 28) {
            return new TextMetricsParams(TextViewApi28.getTextMetricsParams(textView));
        }

        // The paint is copied so later changes to the view's paint do not alter the captured
        // parameters.
        final TextPaint paint = new TextPaint(textView.getPaint());
        final int breakStrategy = TextViewApi23.getBreakStrategy(textView);
        final int hyphenationFrequency = TextViewApi23.getHyphenationFrequency(textView);

        final TextDirectionHeuristic textDir;
        // Password fields are always measured left to right.
        if (textView.getTransformationMethod() instanceof PasswordTransformationMethod) {
            textDir = TextDirectionHeuristics.LTR;
        } else if (Build.VERSION.SDK_INT >= 28
                && (textView.getInputType() & EditorInfo.TYPE_MASK_CLASS)
                == EditorInfo.TYPE_CLASS_PHONE) {
            // Phone numbers follow the direction of the locale's first digit.
            String localeDigits = TextViewApi28.getDigitStrings(
                    TextViewApi24.getDecimalFormatSymbols(textView.getTextLocale()))[0];
            int firstCodePoint = Character.codePointAt(localeDigits, 0);
            int localeDir = Character.getDirectionality(firstCodePoint);
            switch (localeDir) {
                case Character.DIRECTIONALITY_RIGHT_TO_LEFT: // Falls through
                case Character.DIRECTIONALITY_RIGHT_TO_LEFT_ARABIC:
                    textDir = TextDirectionHeuristics.RTL;
                    break;
                default:
                    textDir = TextDirectionHeuristics.LTR;
                    break;
            }
        } else {
            // The view's layout direction decides the fallback for first-strong detection, both
            // for TEXT_DIRECTION_FIRST_STRONG and for unknown values.
            final boolean defaultIsRtl = textView.getLayoutDirection() == View.LAYOUT_DIRECTION_RTL;

            switch (textView.getTextDirection()) {
                default:
                case android.view.View.TEXT_DIRECTION_FIRST_STRONG:
                    textDir = defaultIsRtl ? TextDirectionHeuristics.FIRSTSTRONG_RTL
                            : TextDirectionHeuristics.FIRSTSTRONG_LTR;
                    break;
                case android.view.View.TEXT_DIRECTION_ANY_RTL:
                    textDir = TextDirectionHeuristics.ANYRTL_LTR;
                    break;
                case android.view.View.TEXT_DIRECTION_LTR:
                    textDir = TextDirectionHeuristics.LTR;
                    break;
                case android.view.View.TEXT_DIRECTION_RTL:
                    textDir = TextDirectionHeuristics.RTL;
                    break;
                case android.view.View.TEXT_DIRECTION_LOCALE:
                    textDir = TextDirectionHeuristics.LOCALE;
                    break;
                case android.view.View.TEXT_DIRECTION_FIRST_STRONG_LTR:
                    textDir = TextDirectionHeuristics.FIRSTSTRONG_LTR;
                    break;
                case android.view.View.TEXT_DIRECTION_FIRST_STRONG_RTL:
                    textDir = TextDirectionHeuristics.FIRSTSTRONG_RTL;
                    break;
            }
        }

        return new TextMetricsParams(paint, textDir, breakStrategy, hyphenationFrequency);
    }


    /**
     * Checks whether the manifest requests MANAGE_EXTERNAL_STORAGE, not whether the user granted
     * it. An unknown package name is logged and gives false.
     */
    public static boolean hasManageStoragePermission(Context context) {
        final String WRITE_EXTERNAL_PERMISSION =Manifest.permission.MANAGE_EXTERNAL_STORAGE;

        try {
            PackageManager packageManager=context.getPackageManager();
            PackageInfo packageInfo=packageManager.getPackageInfo
                    (context.getPackageName(), PackageManager.GET_PERMISSIONS);

            String[] permissions=packageInfo.requestedPermissions;


            for(String permission:permissions){
                if(java.util.Objects.equals(permission,WRITE_EXTERNAL_PERMISSION)){
                    return  true;
                }
            }
        } catch (PackageManager.NameNotFoundException e) {
            e.printStackTrace();
        }

        return false;
    }

    /**
     * True when a persisted grant matches uri exactly. For external-storage URIs it is also true
     * when a grant's document contains uri; errors on a single grant are ignored.
     */
    public static boolean hasUriPermission(Context context, Uri uri) {
        ContentResolver contentResolver=context.getContentResolver();
        List<UriPermission> persistedUriPermissionList=contentResolver.getPersistedUriPermissions();
        for(UriPermission persistedUriPermission:persistedUriPermissionList){
            if(java.util.Objects.equals(uri.toString(),persistedUriPermission.getUri().toString())) return true ;
            else if("com.android.externalstorage.documents".equals(uri.getAuthority())) {
                try {
                    if(DocumentFileUtils.isDescendant(contentResolver,DocumentFileUtils.toDocumentUri(context,persistedUriPermission.getUri()),DocumentFileUtils.toDocumentUri(context,
                            uri)))return true;
                }catch (Throwable ignored){}
            }
        }

        return false;
    }


    /**
     * Checks whether the app may write to shared storage right now.
     */
    public static boolean hasStoragePermission(Context context) {
        final String WRITE_EXTERNAL_PERMISSION =Manifest.permission.WRITE_EXTERNAL_STORAGE;
        final String READ_EXTERNAL_PERMISSION =Manifest.permission.READ_EXTERNAL_STORAGE;
        boolean ret = false;
        boolean write = false;
        // On API 30 and later without legacy storage, access needs MANAGE_EXTERNAL_STORAGE in the
        // manifest and the user's grant as external storage manager.
        if(Build.VERSION.SDK_INT >= 30 && !Environment.isExternalStorageLegacy()){
            if (hasManageStoragePermission(context)){
                write= Environment.isExternalStorageManager();
            }
        }else{
            // Otherwise both the read and the write runtime permissions must be granted; either
            // one alone gives false.
            int readPermissionCheck=CustomTabsLauncher.checkSelfPermission(context, READ_EXTERNAL_PERMISSION);
            int writePermissionCheck=CustomTabsLauncher.checkSelfPermission(context,WRITE_EXTERNAL_PERMISSION);
            if(readPermissionCheck == PackageManager.PERMISSION_GRANTED && writePermissionCheck==PackageManager.PERMISSION_GRANTED){
                write = true;
            }
        }

        ret =  write;


        return ret;
    }



    /**
     * Decides once whether file-path storage access applies to this app, based on the manifest and
     * API level. Later calls return the cached answer without checking again.
     */
    public static boolean isStoragePermissionApplicable(Context context){
        if(hasWriteStorageAccess==null) {
            final String WRITE_EXTERNAL_PERMISSION = Manifest.permission.WRITE_EXTERNAL_STORAGE;
            boolean write = false;
            try {
                PackageManager packageManager = context.getPackageManager();
                PackageInfo packageInfo = packageManager.getPackageInfo
                        (context.getPackageName(), PackageManager.GET_PERMISSIONS);

                String[] permissions = packageInfo.requestedPermissions;


                // The first step is whether the manifest requests WRITE_EXTERNAL_STORAGE; a lookup
                // failure leaves it false.
                for (String permission : permissions) {
                    if (java.util.Objects.equals(WRITE_EXTERNAL_PERMISSION, permission)) {
                        write = true;
                        break;
                    }
                }
            } catch (PackageManager.NameNotFoundException e) {
                e.printStackTrace();
            }

            int targetVersion = context.getApplicationInfo().targetSdkVersion;

            // On API 30 and later, for apps targeting above API 29, the declared write permission
            // counts only under legacy storage. Declaring MANAGE_EXTERNAL_STORAGE also qualifies.
            if (Build.VERSION.SDK_INT >= 30 && targetVersion > Build.VERSION_CODES.Q) {

                if(write) write = Environment.isExternalStorageLegacy();

                write = write || hasManageStoragePermission(context);

            } else if (Build.VERSION.SDK_INT >= 29) {

                // On API 29 the declared write permission counts only under legacy storage; below
                // API 29 the declaration alone decides.
                if(write) write = Environment.isExternalStorageLegacy();

            }
            // The assignment stores the result in the static cache and returns it in one step.
            return hasWriteStorageAccess = write;
        }
        return hasWriteStorageAccess;
    }


    /**
     * Only an exact string match against a persisted grant counts; parent tree grants do not, and
     * a null URI gives false.
     */
    public static boolean hasDocumentUriPermission(Context context, Uri pathUri) {
        if(pathUri==null) return false;

        List<UriPermission> uriPermissions=context.getContentResolver().getPersistedUriPermissions();
        for(UriPermission persistedUriPermission:uriPermissions){
            if(java.util.Objects.equals(persistedUriPermission.getUri().toString(),pathUri.toString())) return true;
        }
        return false;
    }

    // Rethrows a checked exception without declaring it.
    private static <T extends Throwable> RuntimeException sneakyThrow(Throwable thrown) throws T {
        // The return type lets callers write "throw sneakyThrow(th)" so the compiler sees the
        // branch end. T is inferred as an unchecked type at those call sites, and the method
        // always throws and never returns.
        throw (T) thrown;
    }

}
