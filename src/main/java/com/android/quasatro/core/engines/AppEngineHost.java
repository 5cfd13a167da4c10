/*
 * Acts as the application object and a static service locator: onCreate stores the instance in the
 * static app field, and most static methods reach it through getInstance. Engines that wrap a
 * QSystem over one kind of I/O interface (zip files, directories, content URIs, raw resources,
 * assets, builds) are created on first access and kept in instance fields, so later calls return
 * the same engine. UriQSystemProvider, registered at startup, maps a package URI to one of these
 * systems. getContentHandler and the image-loader factories then pick an engine by comparing a
 * package's system with each engine's system. It also derives install and open times from file
 * timestamps and stores the current user as JSON in preferences.
 */
package com.android.quasatro.core.engines;

import app.callback.CallbackRouter;

import app.util.StreamUtils;

import android.content.ContentResolver;
import android.net.Uri;
import android.os.Environment;
import android.os.Handler;
import android.os.LocaleList;
import android.os.Looper;
import android.provider.Settings;
import android.util.Log;

import androidx.core.content.FileProvider;

import app.ui.ImageLoader;
import app.async.ConfigurableView;
import app.async.Registry;
import app.core.TypedHandler;
import io.AssetsIoInterface;
import io.RawResourcesIoInterface;
import app.zip.ZipContentResolverIoInterface;

import app.files.StorageDocs;
import dispatch.HandlerDispatcher;
import com.google.gson.Gson;
import svg.SvgDecoderFilter;
import app.disk.CacheDirectory;
import storage.PreferenceStore;
import qpunit.QpUnitStore;

import com.android.qmaker.core.R;
import com.android.quasatro.core.entities.User;
import com.quasatro.core.engines.QSystem;
import com.quasatro.core.engines.Quasatro;
import com.quasatro.core.entities.Author;
import com.quasatro.core.io.QcmFile;
import com.quasatro.core.utils.DirectoryFileIoInterface;

import java.io.File;
import java.io.IOException;
import java.util.ArrayList;
import java.util.List;
import java.util.Locale;
import java.util.Objects;
import java.util.UUID;
import java.util.concurrent.TimeUnit;

public abstract class AppEngineHost extends istat.android.data.access.sqlite.utils.SQLiteApplication {


    /**
     * Preference key of the generated instance id
     */
    static final String PREF_FIELD_INSTANCE_ID = "instanceId";


    /**
     * Assigned at the start of onCreate; accessors that check it return null until then.
     */
    protected static AppEngineHost app;

    /**
     * used to stock last execution date time
     */
    long lastOpenTime = System.currentTimeMillis();

    /**
     * The engines below are filled by the static accessor of the same role and then reused for the
     * life of the process.
     */
    PlainEngine QContentResolver;

    QPackageEngine reader;

    BuildsContentHandler builder;
    ForwardingEngine editor;

    QpUnitStore qpUnit;
    PassiveEngine qRawResources;
    AssetsContentHandler qAssets;

    ImageCacheEngine qpm;


    /**
     * The class argument only fixes the return type and is never checked, so a wrong class fails
     * with ClassCastException at the caller's assignment.
     */
    public static <T extends AppEngineHost> T getInstance(Class<T> tClass) {
        return (T) getInstance();
    }

    public static <T extends AppEngineHost> T getInstance() {
        return (T) app;
    }


    /**
     * Retourn la date et l'heure à laquelle l'application à été ouverte.
     *
     * @return @see {@link System#currentTimeMillis()}
     */

    public static long getLastOpenTime() {
        AppEngineHost self = getInstance();
        // Returns -1 when onCreate has not run yet.
        return self != null ? self.lastOpenTime : -1;
    }
    /**
     * Retourne la date et l'heure à la laquelle l'application à été installée
     */

    public static long getFirstInstallAt() {
        // Takes the earlier of the first-open time and the cache directory's timestamp: a cache
        // dir stamped 1000 and a first-open of 2000 give 1000. A failed lookup leaves createAt at
        // -1, which then wins as the smaller value.
        long dbTime = getFirstOpenAt(), createAt = -1;
        try {
            String cacheDirname = CacheDirectory.getCacheDirName(app);
            File cacheDir;

            // The cache lives under external storage when it is mounted and under the app cache
            // dir otherwise, the same rule getFileForProvidedUri and BuildsContentHandler apply.
            if (Environment.getExternalStorageState().equals(android.os.Environment.MEDIA_MOUNTED))
                cacheDir = new File(android.os.Environment.getExternalStorageDirectory(), cacheDirname);
            else
                cacheDir = new File(app.getCacheDir(), cacheDirname);

            Log.d("FileCache", "CacheDir::" + cacheDir.getAbsolutePath());


            // Creating a missing directory stamps it with the current time, so on a first call the
            // result is usually the first-open time.
            if (!cacheDir.exists())
                cacheDir.mkdirs();
            if (cacheDir.exists())
                createAt = cacheDir.lastModified();
        } catch (Exception e) {
            e.printStackTrace();
        }

        return createAt <= dbTime ? createAt : dbTime;
    }

    /**
     * Retourne la date et l'heure à la laquelle l'application est utilisée pour la premiere fois
     */

    public static long getFirstOpenAt() {
        try {
            File file = app.getFilesDir();
            // Earlier of the files-dir timestamp and getDbCreatedAt(). A missing files dir gives
            // -1, which is returned as the smaller value, and any exception, including a null app,
            // also yields -1.
            long fileCreatedAt = file.exists() ? file.lastModified() : -1;
            long dbCreatedAt = app.getDbCreatedAt();

            return fileCreatedAt > dbCreatedAt ? dbCreatedAt : fileCreatedAt;
        } catch (Exception e) {
            return -1;
        }
    }

    /**
     * Retourn la date et l'heure à la laquelle la dernière mise à jour de l'application à etee executee
     */
    public static long getLastPackageUpdateAt() {
        long lastPckageUpdate = -1;
        try {
            File f = StorageDocs.getPackageFile(app, app.getPackageName());
            lastPckageUpdate = f.exists() ? f.lastModified() : -1;
        } catch (Exception e) {

        }

        // The package file's timestamp is used only when it is positive. Otherwise the parent of
        // the files dir, the app's data directory, supplies the time, and only an exception there
        // falls back to getFirstOpenAt.
        if (lastPckageUpdate > 0)
            return lastPckageUpdate;
        try {
            File file = app.getFilesDir().getParentFile();
            return file.exists() ? file.lastModified() : -1;
        } catch (Exception e) {
            return getFirstOpenAt();
        }
    }

    /**
     * Retourne le temps ecoule depuis la premiere installation de l'application
     *
     * @param timeUnit {@link java.util.concurrent.TimeUnit}
     */

    public static long getTimeSinceFirstInstall(TimeUnit timeUnit) {
        // TimeUnit.convert truncates: 90,000 ms elapsed gives 1 for MINUTES.
        return timeUnit.convert(System.currentTimeMillis() - getFirstInstallAt(), TimeUnit.MILLISECONDS);
    }
    /**
     * Retourne le temps ecoule depuis la premiere ouverture de l'application
     *
     * @param timeUnit {@link TimeUnit}
     */

    public static long getTimeSinceFirstOpen(TimeUnit timeUnit) {
        return timeUnit.convert(System.currentTimeMillis() - getFirstOpenAt(), TimeUnit.MILLISECONDS);
    }

    public static boolean isNetworkConnected() {
        return StreamUtils.isNetworkConnected(app);
    }

    @Deprecated
    public static BuildsContentHandler builder() {
        AppEngineHost self = getInstance();
        if (self == null) return null;

        // Created on first call without locking, unlike reader().
        if (self.builder == null)
            self.builder = new BuildsContentHandler(self);

        return self.builder;
    }

    public Locale getLocale() {
        LocaleList localeList = this.getResources().getConfiguration().getLocales();
        if (localeList != null && !localeList.isEmpty())
            localeList.get(0);
        // The result comes from the configuration's locale field, with Locale.getDefault() used
        // when that field is null.
        Locale locale = this.getResources().getConfiguration().locale;
        if (locale == null)
            locale = Locale.getDefault();
        return locale;
    }

    public List<Locale> getLocales() {
        // Built once from the supportedLocales array and cached, so later calls return the same
        // list. Each entry goes to new Locale(String) and is therefore read as a language.
        if (translatedLocales != null) return translatedLocales;
        translatedLocales = new ArrayList<>();

        for (String locale : this.getResources().getStringArray(R.array.supportedLocales)) {
            translatedLocales.add(new Locale(locale));
        }
        return translatedLocales;
    }


    public static QPackageEngine reader() {
        AppEngineHost self = getInstance();

        if (self == null)
            return null;
        // Only this accessor creates its engine under the host's monitor, so concurrent first
        // calls build a single QPackageEngine.
        synchronized (self) {
            if (self.reader == null)
                self.reader = new QPackageEngine(self);
        }
        return self.reader;
    }


    @Deprecated
    public static ForwardingEngine editor() {
        AppEngineHost self = getInstance();
        if (self == null) return null;

        if (self.editor == null) {
            ForwardingEngine engine = new ForwardingEngine(self);
            // Any system the new engine already holds is unhooked first, so the engine listens
            // only to the directory-backed system created below.
            QSystem previousSystem = engine.system;
            if (previousSystem != null)
                previousSystem.unRegisterEventListener(engine);
            // files/projects must exist before the directory system is used.
            CacheDirectory.ensureDirectory(new File(self.getFilesDir(), "projects"));
            engine.system = new QSystem(new DirectoryFileIoInterface());
            engine.system.registerEventListener(engine);
            self.editor = engine;
        }

        return self.editor;
    }

    public static boolean hasRegisteredUser() {

        return getCurrentUser() != null;
    }

    public static Author getCurrentAuthor() {
        User user = getCurrentUser();
        return user != null ? user.asAuthor() : null;
    }

    public static User getCurrentUser() {
        try {
            // Reads the JSON that saveAsCurrentUser stored under "User". No user is returned when
            // a_2.p reports true for that JSON, and any failure, including preferences() returning
            // null before the host exists, also yields null.
            PreferenceStore preferenceStore = preferences();
            String userJson = PreferenceStore.readString(preferenceStore.sharedPreferences, preferenceStore.name, "User", null);
            return android.support.v4.media.session.a_2.p(userJson) ? null : new Gson().fromJson(userJson, User.class);
        } catch (Exception e) {
            return null;
        }
    }

    public static boolean isProvidedUri(Uri uri) {
        // uri must not be null. Returns true only for content URIs whose authority is one of three
        // names built from the package name, and returns false while app is null.
        return Objects.equals(uri.getScheme(), ContentResolver.SCHEME_CONTENT) && app != null && (Objects.equals(uri.getAuthority(), getFileProviderAuthority()) || Objects.equals(uri.getAuthority(), app.getPackageName() + ".provider") || Objects.equals(uri.getAuthority(), app.getPackageName() + ".provider.qcmfile.content"));
    }

    public static File getFileForProvidedUri(Uri uri) {
        String fileCachePath = uri.getPath();
        //Uri is a filePath
        if (uri.getScheme() == null || ContentResolver.SCHEME_FILE.equals(uri.getScheme())) {
            return new File(fileCachePath);
        }
        String authority = uri.getAuthority();
        // Only the two file-provider authorities are mapped back to files. The qcmfile content
        // authority that isProvidedUri accepts falls through to null.
        if (authority != null && (authority.equals(AppEngineHost.getFileProviderAuthority()) || authority.equals(AppEngineHost.app.getPackageName() + ".provider"))) {

            final String cacheDirname = CacheDirectory.getCacheDirName(AppEngineHost.app);
            final File cacheDirectory;
            if (android.os.Environment.getExternalStorageState().equals(android.os.Environment.MEDIA_MOUNTED))
                cacheDirectory = new File(android.os.Environment.getExternalStorageDirectory(), cacheDirname);
            else
                cacheDirectory = new File(AppEngineHost.app.getCacheDir(), cacheDirname);
            Log.d("FileCache", "CacheDir::" + cacheDirectory.getAbsolutePath());
            if (!cacheDirectory.exists())
                cacheDirectory.mkdirs();


            // Everything up to the last /external_files segment is replaced by the cache
            // directory's parent. With parent /storage/x, the path /root/external_files/docs/a.qcm
            // becomes /storage/x/docs/a.qcm, and a path without that segment stays unchanged.
            String customDir = cacheDirectory.getParentFile().getAbsolutePath();
            String newPathString = fileCachePath.replaceFirst(".*/external_files", customDir);
            return new File(newPathString);
        }


        return null;
    }

    public static String computeUserId() {

        String androidId = StreamUtils.getMacAddress();
        // Two reads of the address must agree, otherwise the address is discarded.
        if (!Objects.equals(androidId, StreamUtils.getMacAddress()))
            androidId = null;
        // When a_2.p reports true or the address equals the literal shown, the secure ANDROID_ID
        // is used instead, provided a host exists.
        if (android.support.v4.media.session.a_2.p(androidId) || "02:00:00:00:00:00".equals(androidId)) {
            if (app != null)
                androidId = Settings.Secure.getString(app.getContentResolver(),
                        Settings.Secure.ANDROID_ID);
        }
        // The last resort is a random UUID, so in that case each call gives a different id.
        if (android.support.v4.media.session.a_2.p(androidId))
            androidId = UUID.randomUUID().toString();

        String userIdCode = androidId + "";
        // The id is the decimal String.hashCode of the chosen value and may be negative; the
        // string "a" gives "97".
        return userIdCode.hashCode() + "";
    }

    public static void saveAsCurrentUser(User user) {
        try {
            // An id is assigned only when a_2.p reports true for the current one. It comes from
            // the stored instance id, which is computed and saved on first need.
            if (android.support.v4.media.session.a_2.p(user.getId())) {
                String android_id = null;

                PreferenceStore preferenceStore = AppEngineHost.getInstance().getPreferences();
                if (android.support.v4.media.session.a_2.p(android_id = preferenceStore.getString(PREF_FIELD_INSTANCE_ID)))
                    preferenceStore.putString(PREF_FIELD_INSTANCE_ID, android_id = computeUserId());

                user.setId(android_id);
            }
            user.notifyUpdated();
            // Saved under "User", the key getCurrentUser reads. Exceptions are only printed, so a
            // failed save goes unreported to the caller.
            preferences().putObject(user, "User");
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Deprecated
    public static PlainEngine qcResolver() {
        return qcontentResolver();
    }

    public static PlainEngine qcontentResolver() {
        AppEngineHost self = getInstance();

        if (self == null)
            return null;
        // Built once over a ZipContentResolverIoInterface after files/cache is ensured.
        // UriQSystemProvider sends content URIs that are not documents here.
        if (self.QContentResolver == null) {
            self.QContentResolver = new PlainEngine(self);
            CacheDirectory.ensureDirectory(new File(self.getFilesDir(), "cache"));

            ZipContentResolverIoInterface ioInterface = new ZipContentResolverIoInterface(self);
            self.QContentResolver.system = new QSystem(ioInterface);
        }
        return self.QContentResolver;
    }

    public boolean isQReaderInitialized() {
        // Reads the field without creating the engine, unlike reader().
        return app.reader != null;
    }

    public static PassiveEngine qRawResources() {
        AppEngineHost self = getInstance();
        if (self == null) return null;

        // Built once; the raw-resource I/O interface receives this host as context before the
        // QSystem wraps it. UriQSystemProvider routes the raw scheme here.
        if (self.qRawResources == null) {
            self.qRawResources = new PassiveEngine(self);

            CacheDirectory.ensureDirectory(new File(self.getFilesDir(), "cache"));

            RawResourcesIoInterface ioInterface = new RawResourcesIoInterface();
            ioInterface.context = self;

            self.qRawResources.system = new QSystem(ioInterface);
        }

        return self.qRawResources;

    }

    public static AssetsContentHandler qAssets() {
        AppEngineHost self = getInstance();
        if (self == null) return null;

        // Same pattern as qRawResources, over assets; UriQSystemProvider routes the assets scheme
        // here.
        if (self.qAssets == null) {
            self.qAssets = new AssetsContentHandler(self);

            CacheDirectory.ensureDirectory(new File(self.getFilesDir(), "cache"));
            AssetsIoInterface ioInterface = new AssetsIoInterface();
            ioInterface.context = self;

            self.qAssets.system = new QSystem(ioInterface);
        }
        return self.qAssets;
    }

    @Deprecated
    public static ImageCacheEngine qpm() {
        AppEngineHost self = getInstance();
        if (self == null) return null;

        if (self.qpm == null) {
            self.qpm = new ImageCacheEngine(self);
            File cacheDir = new File(self.getFilesDir(), "qpm");
            // The engine's cache is files/qpm, and its EngineFileIo wraps the engine itself, so
            // the QSystem reads through that engine.
            self.qpm.cache = CacheDirectory.ensureDirectory(cacheDir);

            EngineFileIo ioInterface = new EngineFileIo(self.qpm);
            self.qpm.system = new QSystem(ioInterface);
        }
        return self.qpm;
    }

    public static void registerQpackageEventListener(QpackageEventListener listener) {
        // Covers the qpm, reader, editor and builder engines, creating any that do not exist yet.
        // The content-resolver, raw and assets engines are not included.
        qpm().registerListener(listener);
        reader().registerListener(listener);
        editor().registerListener(listener);
        builder().registerListener(listener);
    }

    public static void unRegisterQpackageEventListener(QpackageEventListener listener) {
        // Removes the listener, matched by equals, from the same four engines that registration
        // covers.
        qpm().listeners.remove(listener);
        reader().listeners.remove(listener);
        editor().listeners.remove(listener);
        builder().listeners.remove(listener);
    }

    public static boolean dispatchEvent(String type, Object... data) {
        // Forwards to the TypedHandler singleton and returns its result; this is separate from
        // BaseEngine.dispatchEvent.
        return TypedHandler.getInstance().dispatchEvent(type, data);
    }

    public static List<Locale> getSupportedLocales() {
        return getInstance().getLocales();
    }

    public static EngineConstants sharer() {
        AppEngineHost self = getInstance();
        if (self == null) return null;
        // Built once: ensures a temps folder under the app cache dir that holds an empty .nomedia
        // file, which the Android media scanner takes as a sign to skip the folder. A failed file
        // creation is only printed.
        if (self.sharer == null) {
            self.sharer = new EngineConstants();

            File file = self.getCacheDir();

            if (!android.text.TextUtils.isEmpty("temps")) file = new File(file, "temps"); //$NON-NLS-1$

            if (file != null && !file.exists()) file.mkdirs();
            File isAudioNotScannable = new File(file, ".nomedia");
            if (!isAudioNotScannable.exists()) {
                try {
                    if (file != null && !file.exists()) file.mkdirs();
                    isAudioNotScannable = new File(file, ".nomedia");
                    isAudioNotScannable.createNewFile();
                } catch (IOException e) {
                    e.printStackTrace();
                }
            }
        }
        return self.sharer;
    }

    EngineConstants sharer;
    List<Locale> translatedLocales;

    public static String getFileProviderAuthority() {
        // getUriForFile passes this value to FileProvider and isProvidedUri accepts it, so it must
        // name a FileProvider authority declared for the app.
        return getInstance().getPackageName() + ".provider.file";
    }

    @Override
    public void onCreate() {
        // Assigned before super.onCreate() so that the static accessors already resolve during the
        // rest of startup.
        app = this;

        super.onCreate();
        // Quasatro receives a default dispatcher whose handler is bound to the main looper.
        HandlerDispatcher runnableDispatcher = new HandlerDispatcher(2);
        runnableDispatcher.handler = new Handler(Looper.getMainLooper());

        Quasatro.setDefaultRunnableDispatcher(runnableDispatcher);

        // From here on, Quasatro can map URI strings to systems through UriQSystemProvider.
        Quasatro.registerQSystemProvider(new UriQSystemProvider(this));
    }


    public static void enableImageLoaderSvgSupport(ImageLoader imageLoader) {
        SvgDecoderFilter filter = new SvgDecoderFilter();
        // A new filter is added only when contains finds no equal one in the list.
        if (!imageLoader.filters.contains(filter))
            imageLoader.filters.add(filter);
    }


    public static Uri getUriForFile(File file) {
        // FileProvider throws IllegalArgumentException for a file outside the paths configured for
        // that authority.
        return FileProvider.getUriForFile(
                app,
                getFileProviderAuthority(), file
        );
    }

    public static ImageLoader newResImageLoader(QcmFile package_) {
        if (package_ == null) return newImageLoader();
        // The loader is chosen by the package's system, and calling reader() and editor() here
        // creates those engines. Any other package gets a ConfigurableView that reads through
        // PackageStreamOpener mode 0, with disk-cache keys from CallbackRouter.
        if (package_.getSystem() == reader().system) return reader().createImageLoader(package_);
        else if (package_.getSystem() == editor().system) {
            return editor().createImageLoader(package_);
        } else {
            ImageLoader imageLoader = new ConfigurableView(app,
                    R.drawable.qmk_super_default_book_cover,
                    R.drawable.qmk_default_book_cover);
            imageLoader.downloader = new PackageStreamOpener(package_, 0);
            imageLoader.diskCache = CacheDirectory.createDiskCache(app);
            imageLoader.diskCache.keyProvider = new CallbackRouter(package_, 16);
            enableImageLoaderSvgSupport(imageLoader);
            return imageLoader;
        }

    }

    public static ImageLoader newImageLoader() {
        ImageLoader loader = new ImageLoader(app, R.drawable.qmk_super_default_book_cover,
                R.drawable.qmk_default_book_cover);

        loader.downloader = new ContentStreamAccessor();
        enableImageLoaderSvgSupport(loader);


        loader.diskCache = CacheDirectory.createDiskCache(app);
        loader.diskCache.keyProvider = Registry.FACTORY;
        return loader;
    }

    public static BaseEngine getContentHandler(String packageUri) {
        // The resolved system is matched by identity against each engine in turn, creating each
        // engine this reaches. A system that none of these five own, such as the raw, assets or
        // UriQSystemProvider's own fallback systems, yields null.
        QSystem qSystem = Quasatro.resolveQSystem(packageUri);
        if (qSystem == reader().system) return reader();
        if (qSystem == editor().system) return editor();
        if (qSystem == qcResolver().system) return qcontentResolver();
        if (qSystem == builder().system) return builder();
        if (qSystem == qpm().system) return qpm();
        return null;

    }

    public static QpUnitStore getQPUnit() {
        AppEngineHost self = getInstance();
        if (self == null) return null;
        if (self.qpUnit == null)
            self.qpUnit = new QpUnitStore("qpunit");
        return self.qpUnit;
    }

    @Override
    public void onTerminate() {
        super.onTerminate();


    }

    @Override
    public String getDbName() {
        return "quasatro.qb";
    }


    public static PreferenceStore preferences() {
        AppEngineHost self = getInstance();
        // Returns null until the host exists.
        if (self == null) return null;

        return self.getPreferences();
    }

    public static PreferenceStore preferences(String prompt) {
        AppEngineHost self = getInstance();
        if (self == null) return null;

        return self.getPreferences(prompt);
    }

    protected PreferenceStore preferences;

    public PreferenceStore getPreferences(String prompt) {
        // Each call gets a fresh store, and only that store receives the given name.
        PreferenceStore store = getPreferences();
        store.name = prompt;
        return store;
    }

    public PreferenceStore getPreferences() {
        // A new PreferenceStore is built on every call.
        return new PreferenceStore(this);
    }


}
