/*
 * Static helpers that turn package and document URIs into readable storage paths and file names,
 * launch viewers, file explorers, apps and email through Android intents, and parse period strings
 * such as "P1Y2M" into year, month and day triplets. The overloads that take a QPackage or a
 * string all reduce to the Uri form of _getHumanFilePath. _getHumanFileLocation then replaces
 * storage roots in that path with display prefixes, and the parent and HTML-link helpers build on
 * the result. Explorer launches try a document-directory view first on Android 10 and later, then
 * a folder-resource view, then a bare directory view. Several helpers compare lists of packages by
 * the signature strings in their summaries. The event helpers register one-shot listeners on the
 * shared TypedHandler instance and remove them once an event fires.
 */
package com.quasatro.qcm.tools.converter.pdf.utils;

import app.files.StorageDocs;

import app.callback.DelayedEventTask;

import app.ui.EventData;
import app.ui.EventListener;
import app.ui.PlaceholderResolver;
import app.ui.UriHandler;
import app.ui.ValueHolder;

import app.util.StreamUtils;

import numbers.IntUtils;

import android.app.Activity;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.content.pm.ResolveInfo;
import android.content.res.Resources;
import android.net.Uri;
import android.os.Build;
import android.os.Handler;
import android.provider.DocumentsContract;
import android.support.v4.media.session.a_2;
import android.telephony.TelephonyManager;
import android.text.TextUtils;
import android.util.Base64;
import android.widget.Toast;

import androidx.recyclerview.widget.c_2;

import app.core.TypedHandler;

import docfile.DocumentFileInfo;

import com.android.quasatro.core.engines.AppEngineHost;
import com.quasatro.core.io.QPackage;
import com.quasatro.qcm.tools.converter.pdf.R;
import com.quasatro.qcm.tools.converter.pdf.engines.QcmToPdf;
import com.quasatro.qcm.tools.converter.pdf.managers.WorkspaceManager;

import app.toast.ToastUtils;

import app.async.Triplet;

import playservices.PlayServicesConstants;
import playservices.PlayServicesHelper;

import app.docs.DocumentFileUtils;

import java.io.File;
import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.Locale;
import java.util.Objects;
import java.util.Random;
import java.util.Set;
import java.util.concurrent.TimeUnit;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

/**
 * Every member is static, and the compiled period pattern is the only field, so no helper depends
 * on state left by another call.
 */
public class ToolKit {

    /**
     * A null package yields null; otherwise its URI string goes through the string overload, so
     * every overload ends in the Uri version.
     */
    public static String _getHumanFilePath(Context context, QPackage qPackage) {
        if (qPackage == null)
            return null;

        return _getHumanFilePath(context, qPackage.getUriString());
    }

    /**
     * Null paths return null before reaching Uri.parse.
     */
    public static String _getHumanFilePath(Context context, String filePath) {
        if (filePath == null)
            return null;

        return _getHumanFilePath(context, Uri.parse(filePath));
    }

    /**
     * Tree URIs are first turned into document URIs, and document URIs are mapped to a filesystem
     * path through StorageDocs. When no path is found, the result is built from the owning
     * provider's application label, "/../", the document name and a trailing slash for
     * directories. For example, label "Files" and a directory "exams" give "Files/../exams/".
     * Anything still unresolved falls back to the URI's raw path component.
     */
    public static String _getHumanFilePath(Context context, Uri u) {
        String path = null;
        // The conversion lets the document-URI check below accept a URI that was handed in as a
        // tree URI.
        if (DocumentFileUtils.isTreeUri(u))
            u = DocumentFileUtils.toDocumentUri(u);
        if (DocumentsContract.isDocumentUri(context, u)) {
            path = StorageDocs.getPathFromUri(context, u);

            if (path == null) {
                PackageInfo packageInfo = retrieveContentProviderPackageInfoFromUri(context, u);
                if (packageInfo != null)
                    path = context.getPackageManager().getApplicationLabel(packageInfo.applicationInfo).toString();

                DocumentFileInfo dfi = null;

                if (DocumentFileUtils.isTreeUri(u)) {
                    dfi = DocumentFileInfo.fromTreeUri(context, u);
                } else
                    dfi = DocumentFileInfo.fromSingleUri(context, u);

                path += "/../" + dfi.getName() + (dfi.isDirectory() ? "/" : "");
            }
        }
        if (path == null)
            path = u.getPath();

        return path;
    }


    /**
     * Delegates with the routed fallback enabled.
     */
    public static boolean startUriContentViewer(final Context context, Uri uri) {
        return startUriContentViewer(context, uri, true);
    }

    /**
     * First tries a plain ACTION_VIEW on the URI. If starting it throws and the flag is set, the
     * method rebuilds an intent from the URI through the resolver from QcmToPdf.newIntentRouter
     * and offers it to each of the resolver's handlers. It returns true on the first start that
     * succeeds; otherwise it shows the failure toast and returns false.
     */
    public static boolean startUriContentViewer(final Context context, Uri uri, final boolean tryThirdPartTheme) {


        try {
            Intent intent = new Intent(Intent.ACTION_VIEW);
            intent.setData(uri);
            // Starting an activity from a non-activity context requires FLAG_ACTIVITY_NEW_TASK,
            // otherwise startActivity throws.
            if (!(context instanceof Activity))
                intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);

            context.startActivity(intent);
            // The wait toast appears only after startActivity has returned without throwing.
            ToastUtils.makeText(context, R.string.message_pls_wait, Toast.LENGTH_LONG).show();

            return true;
        } catch (Exception e) {
            e.printStackTrace();

            if (tryThirdPartTheme) {
                final PlaceholderResolver listener = QcmToPdf.newIntentRouter();

                Intent intent = new Intent();
                if (uri != null) {
                    // Every value read from the URI passes through the resolver's resolve, so the
                    // URI string, its fragment and each query value are substituted before they
                    // are used.
                    uri = Uri.parse(listener.resolve(uri.toString()));

                    // A non-empty fragment becomes the intent's data and may be replaced by
                    // intent_data or intent_data_type below.
                    if (!TextUtils.isEmpty(uri.getFragment()))
                        intent.setData(Uri.parse(listener.resolve(uri.getFragment())));

                    // getQueryParameterNames throws on opaque URIs such as "mailto:x", hence the
                    // guard. Each query parameter is copied as a string extra under its own name,
                    // which is how the intent_* keys read below get their values;
                    // "?intent_action=android.intent.action.VIEW" yields that action.
                    if (!uri.isOpaque()) {
                        Set<String> parameters = uri.getQueryParameterNames();
                        for (String param : parameters) {
                            String v = listener.resolve(uri.getQueryParameter(param));
                            intent.putExtra(param, v);
                        }
                    }

                    String data = listener.resolve(intent.getStringExtra("intent_data"));
                    String flags = listener.resolve(intent.getStringExtra("intent_flags"));
                    String action = listener.resolve(intent.getStringExtra("intent_action"));

                    // An action from intent_action is applied only when the intent has none yet.
                    if (intent.getAction() == null) {
                        if (action == null)
                            action = intent.getAction();

                        if (action != null)
                            intent.setAction(action);
                    }

                    if (a_2.p(data))
                        data = listener.resolve(intent.getStringExtra("intent_uri"));

                    // The four URI-grant bits are masked out of the parsed flags, so a routed URI
                    // cannot request read, write, persistable or prefix grants. For example,
                    // 0x10000001 (new task plus read grant) is reduced to 0x10000000.
                    if (!TextUtils.isEmpty(flags))
                        intent.setFlags((int) IntUtils.parse(flags, 0)
                                & ~(Intent.FLAG_GRANT_READ_URI_PERMISSION
                                | Intent.FLAG_GRANT_WRITE_URI_PERMISSION
                                | Intent.FLAG_GRANT_PERSISTABLE_URI_PERMISSION
                                | Intent.FLAG_GRANT_PREFIX_URI_PERMISSION));

                    String dataType = listener.resolve(intent.getStringExtra("intent_data_type"));


                    // Data and type are set in one call when both exist, because setData and
                    // setType each clear the other.
                    if (!TextUtils.isEmpty(data) && !TextUtils.isEmpty(dataType))
                        intent.setDataAndType(Uri.parse(data), dataType);
                    else if (!TextUtils.isEmpty(data))
                        intent.setData(Uri.parse(data));
                    else if (!TextUtils.isEmpty(dataType))
                        intent.setType(dataType);

                    if (context != null) {

                        if (intent.getExtras() != null) {
                            // intent_commands holds a sequence like "open('a'); close('b');",
                            // which is split into one command per call and parsed below.
                            String commands = intent.getExtras().getString("intent_commands");
                            if (!a_2.p(commands) && !a_2.p(commands)) {
                                commands = commands.trim();
                                ArrayList<String> commandsArray = new ArrayList<>();
                                // The split removes each closing "');" with an optional following
                                // space, so "')" is appended back. With the example above this
                                // gives "open('a')" and "close('b')".
                                String[] c = commands.split("'\\);\\s?");
                                for (int i = 0, n = c.length; i < n; i++)
                                    commandsArray.add(c[i] + "')");

                                ArrayList<ValueHolder> values = new ArrayList<>();
                                for (String command : commandsArray) {
                                    ValueHolder codeCommand = new ValueHolder();
                                    // Group 1 captures the command name, stored in the holder's
                                    // value, and group 2 captures the parenthesised argument list.
                                    Pattern p = Pattern.compile("(\\w+\\d*)(\\(.*\\))");
                                    Matcher m = p.matcher(command);
                                    while (m.find()) {
                                        codeCommand.value = m.group(1);
                                        // Splitting "('x', 'y')" on the quote-comma-quote and the
                                        // opening and closing quote-paren gives ["", "x", "y"];
                                        // the subList drops the leading empty element.
                                        List<String> l = Arrays.asList(m.group(2).split("('\\s?,\\s?')|(\\(')|('\\))"));
                                        List<String> args = l.subList(1, l.size());
                                        String details[] = args.toArray(new String[args.size()]);
                                        System.out.println(args);
                                        System.out.println(m.group(1));
                                        System.out.println(m.group(2));
                                    }
                                    values.add(codeCommand);
                                }
                                for (ValueHolder h : values) {
                                    // Each parsed name is used as a key into the resolver's
                                    // mappings.
                                    c_2.n(listener.mappings.get(h.value));
                                }
                            }
                        }
                        // Handlers are tried in order. The first whose handle returns true gets
                        // the intent started, and a start failure breaks the loop so the method
                        // falls through to the failure toast.
                        for (UriHandler h : listener.handlers) {

                            if (h.handle(context, uri, intent)) {
                                if (!(context instanceof Activity))
                                    intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);

                                try {

                                    // Only an intent with an action, data or component is started;
                                    // a handler that accepts but leaves all three empty still
                                    // returns true.
                                    if (intent.getAction() != null || intent.getData() != null || intent.getComponent() != null)
                                        context.startActivity(intent);

                                    return true;
                                } catch (Exception ex) {
                                    break;
                                }
                            }
                        }

                    }
                }
            }
        }

        ToastUtils.makeText(context, R.string.message_something_gone_wrong, Toast.LENGTH_LONG).show();
        return false;
    }

    /**
     * Keeps only the last segment of the display path, so "Files/../exams/" gives "exams", because
     * File drops the trailing slash.
     */
    public static String getHumanFileName(final Context context, final QPackage qPackage) {
        String path = _getHumanFilePath(context, qPackage);
        if (path == null)
            return null;

        return new File(path).getName();
    }

    public static String getUriFileName(final Uri uri) {
        return getUriFileName(uri, false);
    }

    /**
     * Takes the last segment of the URI path. When asked, a trailing ".qcm" is removed regardless
     * of case, so "/docs/Test.QCM" gives "Test".
     */
    public static String getUriFileName(final Uri uri, boolean removeQcmExtension) {
        String path;

        if (uri == null || uri.getPath() == null)
            return null;

        path = new File(uri.getPath()).getName();

        if (removeQcmExtension)
            path = path.replaceAll("(?i)\\.qcm$", "");

        return path;
    }

    public static String getHumanFileName(final Context context, final Uri uri) {
        String path = _getHumanFilePath(context, uri);
        if (path == null)
            return null;

        return new File(path).getName();
    }

    public static String getHumanFileName(final Context context, final String humanLocation) {
        String path = _getHumanFilePath(context, humanLocation);
        if (path == null)
            return null;

        return new File(path).getName();
    }

    public static String getHumanFileLocation(final Context context, final QPackage qPackage) {
        if (qPackage == null)
            return null;
        return getHumanFileLocation(context, qPackage.getUriString());
    }

    /**
     * Builds the display path first and then replaces storage roots with display prefixes.
     */
    public static String getHumanFileLocation(final Context context, final Uri uri) {
        return _getHumanFileLocation(context, _getHumanFilePath(context, uri));
    }

    /**
     * Empty or null strings return null instead of being parsed.
     */
    public static String getHumanFileLocation(final Context context, final String uri) {
        if (TextUtils.isEmpty(uri))
            return null;

        return getHumanFileLocation(context, Uri.parse(uri));
    }

    public static String getHumanParentFileLocation(final Context context, final Uri uri) {
        if (uri == null)
            return null;


        return getHumanParentFileLocation(context, uri.toString());
    }

    /**
     * Only a status of exactly 0 from the helper, for the version in PlayServicesConstants, counts
     * as available.
     */
    public static boolean isGooglePlayServiceAvailable(Context context) {
        return PlayServicesHelper.instance.isGooglePlayServicesAvailable(context, PlayServicesConstants.VERSION_CODE) == 0;
    }

    /**
     * Returns the parent of the display location. A bare root such as "<phone memory label>:" gets
     * a trailing slash so it still reads as a root, and an unresolvable location yields "/..". For
     * example, "Phone:/a.qcm" becomes "Phone:" and then "Phone:/".
     */
    public static String getHumanParentFileLocation(final Context context, final String uri) {
        String path = getHumanFileLocation(context, uri);
        if (path != null) {
            path = new File(path).getParent();

            if (Objects.equals(context.getString(R.string.txt_phone_memory) + ":", path))
                path = path + "/";
        } else
            path = "/..";

        return path;
    }

    /**
     * Wraps everything before the last path segment in an anchor to linkBase and leaves the file
     * name as plain text. For example, "Phone:/Documents/a.qcm" gives "<a
     * href='x'>Phone:/Documents/</a>a.qcm". String.replace substitutes every occurrence of that
     * segment text, not only the last one.
     */
    public static String getHtmlLinkedHumanFileLocation(final Context context, final QPackage qPackage, final String linkBase) {
        String path = getHumanFileLocation(context, qPackage);
        Uri u = Uri.parse(path);

        path = "<a href='" + linkBase + "'>" + u.toString().replace(u.getLastPathSegment(), "</a>" + u.getLastPathSegment());

        return path;
    }

    public static String getHtmlLinkedHumanFileLocation(final Context context, final Uri uri, final String linkBase) {
        return getHtmlLinkedHumanFileLocation(context, uri.toString(), linkBase);
    }

    /**
     * Same construction as the package overload, starting from a URI string.
     */
    public static String getHtmlLinkedHumanFileLocation(final Context context, final String uri, final String linkBase) {
        String path = getHumanFileLocation(context, uri);
        Uri u = Uri.parse(path);

        path = "<a href='" + linkBase + "'>" + u.toString().replace(u.getLastPathSegment(), "</a>" + u.getLastPathSegment());

        return path;
    }

    /**
     * Each external storage root found in the location is replaced by the phone-memory label plus
     * ":" when its path contains "emulated", and by "SDCard:" otherwise. For example, root
     * "/storage/emulated/0" turns "/storage/emulated/0/Download/a.qcm" into
     * "<label>:/Download/a.qcm". The roots are read through AppEngineHost's context, while the
     * label comes from the context passed in.
     */
    private static String _getHumanFileLocation(final Context context, String location) {
        if (a_2.p(location)) {
            return location;
        }

        ArrayList<File> externalStorage = StorageDocs.getExternalStorageRoots(AppEngineHost.reader().context);
        if (!externalStorage.isEmpty()) {
            for (File storage : externalStorage) {
                if (location.contains(storage.getAbsolutePath())) {
                    location = location.replace(storage.getAbsolutePath(), storage.getAbsolutePath().contains("emulated") ? context.getString(R.string.txt_phone_memory) + ":" : "SDCard:");
                }
            }
        }
        // Paths under "/storage/home/" map to the phone-memory Documents folder, so
        // "/storage/home/x.pdf" becomes "<label>:/Documents/x.pdf".
        if (location.startsWith("/storage/home/")) {
            location = location.replace("/storage/home/", "");
            location = context.getString(R.string.txt_phone_memory) + ":/Documents" + (!location.startsWith("/") ? "/" : "") + location;
        }
        return location;
    }

    /**
     * Broadcasts the badge count with this app's package and launcher class; nothing is sent when
     * no launcher activity of this app is found.
     */
    public static void applyLauncherBadge(Context context, int count) {
        String className = getLauncherClassName(context);
        if (className == null)
            return;

        Intent intent = new Intent("android.intent.action.BADGE_COUNT_UPDATE");
        intent.putExtra("badge_count", count);
        intent.putExtra("badge_count_package_name", context.getPackageName());
        intent.putExtra("badge_count_class_name", className);
        context.sendBroadcast(intent);
    }

    /**
     * Scans every MAIN/LAUNCHER activity on the device and returns the first whose package equals
     * this app's, ignoring case.
     */
    public static String getLauncherClassName(Context context) {
        PackageManager packageManager = context.getPackageManager();

        Intent intent = new Intent("android.intent.action.MAIN");
        intent.addCategory("android.intent.category.LAUNCHER");

        List<ResolveInfo> resolveInfoList = packageManager.queryIntentActivities(intent, 0);
        for (ResolveInfo resolveInfo : resolveInfoList) {
            ActivityInfo info = resolveInfo.activityInfo;

            if (info.applicationInfo.packageName.equalsIgnoreCase(context.getPackageName())) {
                return info.name;
            }
        }
        return null;
    }

    /**
     * Only scheme-less or file URIs are converted; any other scheme throws
     * IllegalArgumentException.
     */
    public static Uri getQpackageIoFileDocumentUri(Context c, QPackage qPackage) {
        Uri u = Uri.parse(qPackage.getUriString());

        if (u.getScheme() == null || "file".equals(u.getScheme()))
            return StorageDocs.getDocumentUri(c, new File(u.getPath()));

        throw new IllegalArgumentException("The given qpackage is not an ioFile");
    }

    public static final Uri getBrowsableQpackageDocumentUri(Context c, QPackage qPackage) {

        return getBrowsableFileDocumentUri(c, qPackage.getUriString());
    }

    public static final Uri getBrowsableFileDocumentUri(Context c, String uri) {

        return getBrowsableFileDocumentUri(c, Uri.parse(uri));
    }


    /**
     * File paths become document URIs. Other non-document URIs fall back to the workspace
     * manager's alternatives, and the method returns null when no document form exists.
     * Downloads-provider URIs are returned unchanged; all others pass through toBrowsableUri.
     */
    public static final Uri getBrowsableFileDocumentUri(Context c, Uri u) {

        if (u.getScheme() == null || "file".equals(u.getScheme())) {
            u = StorageDocs.getDocumentUri(c, new File(u.getPath()));
        }

        if (!DocumentsContract.isDocumentUri(c, u)) {
            WorkspaceManager.UriAlternatives alternatives = QcmToPdf.getWorkspaceManager().resolveUriAlternatives(u);

            if (alternatives.getDocumentUri() == null)
                return null;

            u = alternatives.getDocumentUri();
        }

        if ("com.android.providers.downloads.documents".equals(u.getAuthority()))
            return u;

        u = DocumentFileUtils.toBrowsableUri(u);

        return u;
    }

    /**
     * Performs the same steps as getBrowsableFileDocumentUri on the given Uri.
     */
    public static final Uri resolveBrowsableExternalStorageDocumentUri(Context c, Uri u) {

        if (u.getScheme() == null || "file".equals(u.getScheme())) {
            u = StorageDocs.getDocumentUri(c, new File(u.getPath()));
        }

        if (!DocumentsContract.isDocumentUri(c, u)) {
            WorkspaceManager.UriAlternatives alternatives = QcmToPdf.getWorkspaceManager().resolveUriAlternatives(u);

            if (alternatives.getDocumentUri() == null)
                return null;

            u = alternatives.getDocumentUri();
        }

        if ("com.android.providers.downloads.documents".equals(u.getAuthority()))
            return u;

        u = DocumentFileUtils.toBrowsableUri(u);

        return u;
    }

    public static String getUriFileName(final String uri) {
        return getUriFileName(uri, false);
    }

    /**
     * Parses the string and applies the Uri overload's last-segment and optional ".qcm" stripping.
     */
    public static String getUriFileName(final String uri, boolean removeQcmExtension) {
        String path;

        if (a_2.p(uri))
            return null;

        path = getUriFileName(Uri.parse(uri), removeQcmExtension);

        return path;
    }


    /**
     * Matches by canonical-name prefix; anonymous and local classes have no canonical name and so
     * never match.
     */
    private static boolean _isQuasatroClass(Class clazz) {

        String canonicalName = clazz.getCanonicalName();

        if (canonicalName != null && (canonicalName.startsWith("com.devup.") || canonicalName.startsWith("com.android.quasatro") || canonicalName.startsWith("com.quasatro"))) {
            return true;
        }
        return false;
    }

    /**
     * Null classes are reported as not matching instead of being dereferenced.
     */
    public static boolean isQuasatroClass(Class clazz) {
        if (clazz == null)
            return false;
        return _isQuasatroClass(clazz);
    }


    /**
     * Null objects return false; otherwise the object's runtime class is tested.
     */
    public static boolean isQuasatroObject(Object obj) {
        if (obj == null)
            return false;

        return _isQuasatroClass(obj.getClass());
    }

    public static boolean isNetworkConnected(Context context) {
        return StreamUtils.isNetworkConnected(context);
    }

    /**
     * Non-document URIs are converted first so the string launcher receives a document URI.
     */
    public static final boolean startFileExplorerFromDocumentUri(Context context, Uri uri) {
        if (!DocumentsContract.isDocumentUri(context, uri))
            uri = DocumentFileUtils.toDocumentUri(uri);

        return startFileExplorerFromDocumentUriString(context, uri.toString());
    }

    public static void startApplication(Context context, String packagename) {

        PackageManager manager = context.getPackageManager();

        Intent mLaunchPad = manager.getLaunchIntentForPackage(packagename);

        if (mLaunchPad == null) {
            mLaunchPad = new Intent(Intent.ACTION_VIEW);
            mLaunchPad.setData(Uri.parse("market://details?id=" + packagename));
        }
        mLaunchPad.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);

        context.startActivity(mLaunchPad);
    }

    /**
     * The address, subject and body are URI-encoded. The body is appended only together with a
     * subject, since it is joined with "&". For example, subject "Hi there" gives
     * "?subject=Hi%20there".
     */
    public static void sendEmail(Activity context, String email, String subject, String body) {

        StringBuilder sd = new StringBuilder("mailto:" + android.net.Uri.encode(email));

        if (subject != null) {
            sd.append("?subject=" + android.net.Uri.encode(subject));
            if (body != null) {
                sd.append("&body=" + android.net.Uri.encode(body));
            }

        }

        String url = sd.toString();
        Intent i = new Intent(Intent.ACTION_SENDTO, Uri.parse(url));
        context.startActivity(i);
    }

    /**
     * Requires both the services check and a resolvable launcher activity in com.android.vending.
     */
    public static boolean isPlayBillingEnvironmentReady(Context context) {
        return isGooglePlayServiceAvailable(context) && isGoogleBillingSupported(context);
    }

    /**
     * True only when getPackageInfo finds com.android.vending without throwing
     * NameNotFoundException.
     */
    public static boolean isGooglePlayPackageInstalled(Context context) {
        boolean installed = false;
        PackageManager pm = context.getPackageManager();

        try {
            PackageInfo info = pm.getPackageInfo("com.android.vending", 0);
            installed = true;
        } catch (PackageManager.NameNotFoundException e) {
        }

        return installed;
    }

    /**
     * Builds a document URI for a parent folder. For a tree URI it is the tree's root document.
     * Otherwise it is the parent of the document ID read as a path, so ID "primary:Docs/a.qcm"
     * gives "primary:Docs". Any exception returns dest instead.
     */
    public static Uri getVdnAndroidDocumentUri(Uri u, Uri dest) {
        try {
            if (DocumentFileUtils.isTreeUri(u)) {
                return DocumentsContract.buildDocumentUri(u.getAuthority(),DocumentsContract.getTreeDocumentId(u));
            } else {
                String file = DocumentsContract.getDocumentId(u);
                String parent = new File(file).getParent();

                return DocumentsContract.buildDocumentUri(u.getAuthority(), parent);
            }
        } catch (Exception err) {
            return dest;
        }
    }


    /**
     * The file scheme is dropped so a bare path goes out with a wildcard type. The activity starts
     * only if resolveActivityInfo finds a handler; otherwise the method returns false without
     * starting anything.
     */
    public static final boolean tryToViewContent(Context context, String uri) {
        Intent intent;
        intent = new Intent(Intent.ACTION_VIEW);

        Uri u = Uri.parse(uri);
        if ("file".equals(u.getScheme()))
            u = u.buildUpon().scheme(null).build();
        intent.setDataAndType(u, "*/*");

        if (intent.resolveActivityInfo(context.getPackageManager(), 0) != null) {
            context.startActivity(intent);
            return true;
        }
        return false;
    }

    /**
     * Opens a directory view using the directory MIME type; a null uri sends an intent that
     * carries only that type. Any exception during the build or the start returns false.
     */
    public static final boolean tryToViewDocumentFileDirectory(Context context, String uri) {
        Intent intent;

        try {
            intent = new Intent(Intent.ACTION_VIEW);
            if (uri != null) {
                Uri uriVdn;
                uriVdn = Uri.parse(uri);
                if (uriVdn.getScheme() == null || "file".equals(uriVdn.getScheme()))
                    uriVdn = StorageDocs.getDocumentUri(context, new File(uriVdn.getPath()));
                intent.setDataAndType(uriVdn, DocumentsContract.Document.MIME_TYPE_DIR);

                // Documents outside external storage are remapped through their filesystem path
                // when StorageDocs can produce one.
                if (!StorageDocs.isExternalStorageDocument(uriVdn)) {
                    String path = StorageDocs.getPathFromUri(context, uriVdn);
                    Uri realUri = a_2.p(path) ? null : StorageDocs.getDocumentUri(context, new File(path));

                    if (realUri != null) {
                        uriVdn = realUri;
                        intent.setDataAndType(uriVdn, DocumentsContract.Document.MIME_TYPE_DIR);
                    }
                }

                // For external-storage documents a chooser is shown that excludes matching
                // activities from the listed packages.
                if ("com.android.externalstorage.documents".equals(uriVdn.getAuthority())) {
                    List<ResolveInfo> infos = context.getPackageManager().queryIntentActivities(intent, 0);
                    if (!infos.isEmpty()) {
                        List<ComponentName> componentNames = new ArrayList<>();

                        for (ResolveInfo info : infos) {
                            // The match uses contains, so any package whose name includes either
                            // string is excluded.
                            if (!info.activityInfo.packageName.contains("com.android.externalstorage") && !info.activityInfo.packageName.contains("com.google.android.documentsui")) {
                                componentNames.add(new ComponentName(info.activityInfo.packageName, info.activityInfo.name));
                            }
                        }
                        intent = Intent.createChooser(intent, null);
                        intent.putExtra(Intent.EXTRA_EXCLUDE_COMPONENTS, componentNames.toArray(new ComponentName[componentNames.size()]));
                    }
                }
            } else
                intent.setType(DocumentsContract.Document.MIME_TYPE_DIR);

            context.startActivity(intent);
        } catch (Exception e) {
            e.printStackTrace();
            return false;
        }
        return true;
    }

    /**
     * Uses ACTION_OPEN_DOCUMENT with the directory type and starts it only when some activity
     * resolves.
     */
    public static final boolean tryToOpenDirectoryBrowserDocumentMimeType(Context context, String uri) {
        Intent intent;

        intent = new Intent(Intent.ACTION_OPEN_DOCUMENT);
        intent.addCategory(Intent.CATEGORY_OPENABLE);
        intent.setDataAndType(Uri.parse(uri), DocumentsContract.Document.MIME_TYPE_DIR);

        if (intent.resolveActivityInfo(context.getPackageManager(), 0) != null) {
            context.startActivity(intent);
            return true;
        }
        return false;
    }

    /**
     * Content URIs are first mapped to a filesystem path, returning false when none exists. The
     * path is then offered with the "resource/folder" type, and only if some activity resolves it.
     */
    public static final boolean tryToViewDirectoryFolderResource(Context context, String uri) {
        Intent intent;
        String type = "resource/folder";

        Uri u = Uri.parse(uri);
        if ("content".equals(u.getScheme())) {
            String path = StorageDocs.getPathFromUri(context, u);

            if (path == null)
                return false;

            u = Uri.parse(path);
        }


        intent = new Intent(Intent.ACTION_VIEW);

        if ("file".equals(u.getScheme()))
            u = u.buildUpon().scheme(null).build();
        intent.setDataAndType(u, type);

        if (intent.resolveActivityInfo(context.getPackageManager(), 0) != null) {
            context.startActivity(intent);
            return true;
        }
        return false;
    }

    /**
     * Tries the document-directory view on Android 10 and later, then the folder-resource view,
     * then a bare directory view that opens with no target location. The result is true as soon as
     * any of these launches.
     */
    public static final boolean startFileExplorerFromDocumentUriString(Context context, String uri) {
        boolean gone = false;

        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.Q) {
            if (tryToViewDocumentFileDirectory(context, uri))
                return true;
        }

        if (tryToViewDirectoryFolderResource(context, uri))
            gone = true;
        else if (tryToViewDocumentFileDirectory(context, null)) {
            gone = true;

        }

        return gone;
    }

    public static final boolean startFileExplorerOnQPackageLocation(Context context, QPackage qPackage) {
        String location = qPackage.getUriString();
        Uri uri = Uri.parse(location);

        return startFileExplorerOnUriLocation(context, uri);
    }

    public static final boolean startFileExplorerOnUriStringLocation(Context context, String uri) {
        Uri oUri = Uri.parse(uri);

        return startFileExplorerOnUriLocation(context, oUri);
    }

    /**
     * File and scheme-less URIs are converted to document URIs first. The method returns true only
     * through the document branch, when the browsable URI opens in a file explorer.
     */
    public static final boolean startFileExplorerOnUriLocation(Context context, Uri uri) {

        if (uri.getScheme() == null || "file".equals(uri.getScheme())) {
            uri = StorageDocs.getDocumentUri(context, new File(uri.getPath()));
        }

        // For a non-document URI, the provider's owning package is launched with the URI as data,
        // when that package has a launch intent.
        if (!StorageDocs.isDocumentUri(uri)) {
            PackageInfo packageInfo = ToolKit.retrieveContentProviderPackageInfoFromUri(context, uri);

            if (packageInfo != null) {
                Intent intent = context.getPackageManager().getLaunchIntentForPackage(packageInfo.packageName);
                // the provider's package may have no launcher activity
                if (intent != null) {
                    intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                    intent.setData(uri);
                    context.startActivity(intent);
                }
            }

        } else {
            Uri resolvedUri = DocumentFileUtils.toBrowsableUri(uri);

            if (resolvedUri != null) {
                uri = resolvedUri;
                return startFileExplorerFromDocumentUriString(context, uri.toString());
            }
        }

        return false;
    }

    /**
     * setFlags replaces all flags with the read grant, so the receiving app can read a content URI
     * it does not own. Any start failure returns false.
     */
    public static final boolean startFileOpening(Context context, Uri uri) {
        try {
            Intent intent = new Intent(Intent.ACTION_VIEW, uri);
            intent.setFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
            context.startActivity(intent);
            return true;
        } catch (Exception e) {
            e.printStackTrace();
            return false;
        }
    }


    /**
     * Sums the hash of each package's summary signature with wrapping int arithmetic. The result
     * ignores element order, and an empty list gives 0.
     */
    public static int getContentSignature(List<QPackage> list) {

        int hash = 0;
        for (int i = 0; i < list.size(); i++) {
            hash += list.get(i).getSummary().getLastComputedSignature().hashCode();
        }

        return hash;
    }

    /**
     * A difference is reported when either list is null, when the sizes differ, or when any
     * position's signatures differ. The same list instance never differs. Two distinct empty lists
     * count as different because size 0 takes the else branch.
     */
    public static <T extends QPackage, Y extends QPackage> boolean hasDiff(List<T> oldTests, List<Y> newTests) {
        boolean diff = oldTests == null || newTests == null;

        if (!diff && oldTests != newTests) {
            if (oldTests.size() != 0 && oldTests.size() == newTests.size()) {

                for (int i = 0; i < oldTests.size(); i++) {
                    diff = !Objects.equals(oldTests.get(i).getSummary().getLastComputedSignature(), newTests.get(i).getSummary().getLastComputedSignature());
                    if (diff)
                        break;
                }
            } else
                diff = true;
        }

        return diff;
    }

    /**
     * True when some package is found for a shortened form of the URI authority.
     */
    public static boolean isContentProviderResolvableFromUri(Context c, Uri u) {
        return retrieveContentProviderPackageInfo(c, u.getAuthority()) != null;
    }

    public static PackageInfo retrieveContentProviderPackageInfoFromUri(Context c, Uri u) {
        return retrieveContentProviderPackageInfo(c, u.getAuthority());
    }

    /**
     * Repeatedly strips the last dot-separated label and asks the package manager for a package of
     * that name, returning the first one found. For example, "com.example.app.provider" tries
     * "com.example.app", then "com.example", then "com". The full authority itself is never tried,
     * and an authority without dots returns null immediately.
     */
    public static PackageInfo retrieveContentProviderPackageInfo(Context c, String uriAuthority) {
        String authority = uriAuthority;

        while (authority.contains(".")) {
            authority = authority.replaceFirst("\\.[^\\.]*$", "");
            try {
                PackageInfo packageInfo = c.getPackageManager().getPackageInfo(authority, 0);

                if (packageInfo != null)
                    return packageInfo;
            } catch (Exception err) {
            }
        }

        return null;
    }

    /**
     * Decodes without line wrapping and builds the text in the platform default charset.
     */
    public static String base64Decode(String data) {
        String text = new String(Base64.decode(data, Base64.NO_WRAP));
        return text;
    }

    @Deprecated
    public static String staticDecode(final String string) {
        return SecurityTools.staticDecode(string);
    }

    /**
     * Accepts strings like "P1Y2M3W4D", case-insensitive, and folds weeks into days at 7 each, so
     * "-P1Y2W" gives years -1, months 0 and days -14. A string that does not match, or a bare "P"
     * with no component, throws IllegalArgumentException. Numbers too large for int also throw it,
     * via the caught NumberFormatException or parseNumber.
     */
    public static Triplet parsePeriodToYearsMonthsDaysTriplet(String text) {
        Objects.requireNonNull(text, "text");
        Matcher matcher = PATTERN.matcher(text);
        if (matcher.matches()) {
            // The leading sign negates every component, and each component may carry its own sign,
            // so "-P-1D" yields +1 day.
            int negate = "-".equals(matcher.group(1)) ? -1 : 1;
            String yearMatch = matcher.group(2);
            String monthMatch = matcher.group(3);
            String weekMatch = matcher.group(4);
            String dayMatch = matcher.group(5);
            if (yearMatch != null || monthMatch != null || dayMatch != null || weekMatch != null) {
                try {
                    int years = parseNumber(text, yearMatch, negate);
                    int month = parseNumber(text, monthMatch, negate);
                    int weeks = parseNumber(text, weekMatch, negate);
                    int days = parseNumber(text, dayMatch, negate);
                    days = addExact(days, multiplyExact(weeks, 7));

                    return new Triplet(years, month, days);
                } catch (NumberFormatException ex) {
                    // intentionally empty
                }
            }
        }

        throw new IllegalArgumentException("'" + text + "' cannot be parsed to a Period");
    }

    /**
     * A missing group counts as 0. Integer.parseInt handles a component's own sign; negating
     * "-2147483648" overflows and is reported as an unparsable period.
     */
    private static int parseNumber(CharSequence text, String str, int negate) {
        // parse and avoid long
        if (str == null) {
            return 0;
        }
        int val = Integer.parseInt(str);
        try {
            return multiplyExact(val, negate);
        } catch (ArithmeticException ex) {
            throw new IllegalArgumentException("'" + text + "' cannot be parsed to a Period");
        }
    }

    /**
     * For example, 2147483647 + 1 gives r = -2147483648; both x^r and y^r have the sign bit set,
     * so their AND is negative and the overflow is thrown.
     */
    private static int addExact(int x, int y) {
        int r = x + y;
        // Overflow iff both arguments have the opposite sign of the result
        if (((x ^ r) & (y ^ r)) < 0) {
            throw new ArithmeticException("integer overflow");
        }
        return r;
    }

    /**
     * The product is computed in long and must survive a round trip to int; 50000 * 50000 =
     * 2500000000 does not and throws.
     */
    private static int multiplyExact(int x, int y) {
        long r = (long) x * (long) y;
        if ((int) r != r) {
            throw new ArithmeticException("integer overflow");
        }
        return (int) r;
    }

    /**
     * Group 1 is the overall sign and groups 2 to 5 are years, months, weeks and days. Because
     * matches() is used, the whole string must fit the pattern.
     */
    private static final Pattern PATTERN = Pattern.compile("([-+]?)P(?:([-+]?[0-9]+)Y)?" +
            "(?:([-+]?[0-9]+)M)?(?:([-+]?[0-9]+)W)?" +
            "(?:([-+]?[0-9]+)D)?", Pattern.CASE_INSENSITIVE);

    /**
     * Any exception, including the null rejection from requireNonNull, returns dft.
     */
    public static Triplet tryToParseToPeriodYearsMonthsDaysTriplet(final String period, Triplet dft) {
        try {
            return parsePeriodToYearsMonthsDaysTriplet(period);
        } catch (Exception err) {
        }
        return dft;
    }

    /**
     * Uses average 365.25-day years and 30.4375-day months, then converts to milliseconds and to
     * the requested unit. For example, "P1M" is 30.4375 days, or 2629800000 ms, which
     * TimeUnit.DAYS truncates to 30. Parse errors propagate to the caller.
     */
    public static long computePeriodDuration(String period, TimeUnit timeUnit) {
        Triplet triplet = parsePeriodToYearsMonthsDaysTriplet(period);

        int years = (int) triplet.first;
        double year2days = 365.25 * years;

        int month = (int) triplet.second;
        double month_duration = 30.4375 * month;
        int days = (int) triplet.third;
        long duration = timeUnit.convert((long) ((year2days + month_duration + days) * 24 * 60 * 60 * 1000), TimeUnit.MILLISECONDS);

        return duration;
    }

    /**
     * Returns the elements of the longer list whose signature matches no element of the shorter
     * one; with equal sizes, first is scanned. For example, [A, B] against [A, B, C] gives [C].
     * Elements present only in the shorter list are never reported, and the cost is the product of
     * the two sizes.
     */
    public static <T extends QPackage> List<T> getDiff(List<T> first, List<T> second) {
        ArrayList<T> diff = new ArrayList<>();
        List<T> list1 = first;
        List<T> list2 = second;

        if (list1.size() < list2.size()) {
            list1 = second;
            list2 = first;
        }

        for (int i = 0; i < list1.size(); i++) {
            boolean same = false;

            for (int j = 0; j < list2.size(); j++) {
                same = Objects.equals(list1.get(i).getSummary().getLastComputedSignature(), list2.get(j).getSummary().getLastComputedSignature());
                if (same)
                    break;
            }
            if (!same) {
                diff.add(list1.get(i));
            }
        }

        return diff;
    }

    public static void unregisterAndRun(EventListener l, Runnable r) {
        unregisterAndRunTask(l, r);
    }

    /**
     * The listener is removed before r runs, so r does not run inside a still-registered listener.
     */
    private static void unregisterAndRunTask(EventListener l, Runnable r) {
        TypedHandler.getInstance().removeListener(l);

        if (r != null) {
            r.run();
        }
    }

    /**
     * Same sum as getContentSignature, accumulated in a long, so adding the int hashes does not
     * wrap for any realistic list size.
     */
    public static <T extends QPackage, Y extends QPackage> long getContentDiff(List<T> list) {
        long hash = 0;
        for (int i = 0; i < list.size(); i++) {
            hash += list.get(i).getSummary().getLastComputedSignature().hashCode();
        }

        return hash;
    }

    /**
     * Compares summed signature hashes, so unlike hasDiff it ignores element order. The null,
     * same-instance, empty and size rules match hasDiff.
     */
    public static <T extends QPackage, Y extends QPackage> boolean hasContentDiff(List<T> list1, List<Y> list2) {

        long hash = 0, hash2 = 0;
        boolean diff = list1 == null || list2 == null;

        if (!diff && list1 != list2) {
            if (list1.size() != 0 && list1.size() == list2.size()) {

                hash = 0;
                hash2 = 0;
                for (int i = 0; i < list1.size(); i++) {
                    hash += list1.get(i).getSummary().getLastComputedSignature().hashCode();
                }

                for (int i = 0; i < list2.size(); i++) {
                    hash2 += list2.get(i).getSummary().getLastComputedSignature().hashCode();
                }
                diff = hash != hash2;
            } else
                diff = true;
        }

        return diff;
    }

    /**
     * A null or empty argument returns null, and a single element is returned without drawing a
     * random number.
     */
    public static <T> T randomSelect(T... objects) {
        if (objects == null || objects.length == 0)
            return null;
        else if (objects.length == 1)
            return objects[0];

        int i = new Random().nextInt(objects.length);

        return objects[i];
    }

    /**
     * Same selection as randomSelect, taking an explicit array.
     */
    public static <T> T randomSelectFromArray(T[] objects) {
        if (objects == null || objects.length == 0)
            return null;
        else if (objects.length == 1)
            return objects[0];

        int i = new Random().nextInt(objects.length);

        return objects[i];
    }

    /**
     * Draws from [0, max) until the value is at least min, so the result lies in [min, max - 1];
     * min 3 and max 6 give 3, 4 or 5.
     */
    public static int randomInt(final int min, final int max) {
        int x;
        Random random = new Random();
        while ((x = random.nextInt(max)) < min) ;

        return x;
    }

    /**
     * Registers a listener for the given event names; the first event runs r and unregisters the
     * listener. With a positive timeout, a DelayedEventTask carrying code 16, the listener and r
     * is also posted after that delay. The no-argument Handler binds to the calling thread's
     * Looper, so this method must run on a thread that has one.
     */
    public static void planForWhenEventOccurs(String[] eventNames, final long timeoutDelayed, final Runnable r) {
        EventListener eventListener = new EventListener() {
            @Override
            public boolean onEvent(String eventName, EventData data) {
                if (r != null) {
                    r.run();
                }
                unregisterAndRunTask(this, null);
                return false;
            }
        };

        TypedHandler.getInstance().addListener(eventListener, eventNames);

        if (timeoutDelayed > 0) {
            new Handler().postDelayed(new DelayedEventTask(16, eventListener, r), timeoutDelayed);
        }
    }

    /**
     * Reads a static int field by reflection; for static fields getInt ignores its object
     * argument. A missing or non-int field returns -1.
     */
    public static int getResourceId(String variableName, Class<?> c) {
        try {
            Field idField = c.getDeclaredField(variableName);
            return idField.getInt(idField);
        } catch (Exception e) {
            e.printStackTrace();
            return -1;
        }
    }

    /**
     * Parses "pkg.R.type.name" or "R.type.name". For example, "R.string.app_name" leaves the
     * package empty, so this app's package is used with type "string" and name "app_name", and
     * "com.x.R.drawable.icon" gives package "com.x".
     */
    public static int getResourceId(Context context, String variableName) {
        String[] parts = variableName.split("\\.?R\\.");
        String pkgName = parts[0];
        String[] parts2 = parts[1].split("\\.");
        String type = parts2[0];
        String name = parts2[1];

        if (TextUtils.isEmpty(pkgName))
            pkgName = context.getPackageName();

        return getResourceId(context, pkgName, type, name);
    }

    /**
     * getIdentifier returns 0 when no resource matches; -1 appears only when an exception is
     * caught.
     */
    public static int getResourceId(Context context, final String pkgName, final String type, final String name) {
        try {
            Resources res = context.getResources();
            return res.getIdentifier(name, type, pkgName);
        } catch (Exception e) {
            e.printStackTrace();
            return -1;
        }
    }

    /**
     * The country comes from the SIM's two-letter ISO code, or from the network's when the phone
     * type is not CDMA. Lookup failures, or the absence of either code, give false. The fixed list
     * holds EU members plus GB, CH, NO, IS and LI.
     */
    public static boolean isEUContext(Context context) {
        String countryId;

        try {
            TelephonyManager telephonyManager = (TelephonyManager) context.getSystemService(Context.TELEPHONY_SERVICE);
            String iso = telephonyManager.getSimCountryIso();
            if (iso != null && iso.length() == 2)
                countryId = iso.toLowerCase(Locale.US);
            else if (telephonyManager.getPhoneType() != TelephonyManager.PHONE_TYPE_CDMA) {
                iso = telephonyManager.getNetworkCountryIso();
                if (iso != null && iso.length() == 2)
                    countryId = iso.toLowerCase(Locale.US);
                else
                    countryId = null;
            } else
                countryId = null;
        } catch (Exception e) {
            e.printStackTrace();
            countryId = null;
        }

        if (countryId == null)
            return false;

        countryId = countryId.toUpperCase(Locale.US);
        List countryIds = Arrays.asList("BE", "GR", "LT", "PT", "BG",
                "ES", "LU", "RO", "CZ", "FR", "HU", "SI", "DK", "HR", "MT", "SK",
                "DE", "IT", "NL", "FI", "EE", "CY", "AT", "SE", "IE", "LV",
                "PL", "GB",
                "CH", "NO", "IS", "LI");
        return countryIds.contains(countryId);
    }

    /**
     * Uses the same SIM-then-network lookup, returning the lowercase code or null; this
     * toLowerCase uses the default locale.
     */
    public static String getCountryCodeBasedOnSimCardOrNetwork(Context context) {
        String iso = null;

        try {
            TelephonyManager telephonyManager = (TelephonyManager) context.getSystemService(Context.TELEPHONY_SERVICE);
            iso = telephonyManager.getSimCountryIso();
            if (iso != null && iso.length() == 2)
                return iso.toLowerCase();
            if (telephonyManager.getPhoneType() != TelephonyManager.PHONE_TYPE_CDMA) {
                iso = telephonyManager.getNetworkCountryIso();
                if (iso != null && iso.length() == 2)
                    return iso.toLowerCase();
            }
        } catch (Exception e) {
        }
        return null;
    }

    /**
     * True when com.android.vending has a launcher activity that matches with the default
     * category.
     */
    public static boolean isGoogleBillingSupported(Context context) {
        Intent shoppingIntent = new Intent(Intent.ACTION_MAIN);
        shoppingIntent.setPackage("com.android.vending");
        shoppingIntent.addCategory(Intent.CATEGORY_LAUNCHER);
        ResolveInfo info = context.getPackageManager().resolveActivity(shoppingIntent, PackageManager.MATCH_DEFAULT_ONLY);

        return info != null;
    }
}
