/*
 * Checks, under Robolectric with the blocking-pipe shadow, that the application the manifest
 * starts is the AppEngineHost singleton and that it wires up the engine. It creates its database,
 * queues Quasatro.post work on the main looper instead of running it inline, and puts a uri
 * provider first. A package saved through a file uri is read back by that file uri and by a
 * FileProvider content uri, and the content read goes through the zip content-resolver io
 * interface. Finally, an editor event with a null payload item reaches a registered listener once
 * the looper is idled.
 */
package com.android.quasatro.core.engines;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

import android.net.Uri;

import androidx.core.content.FileProvider;

import com.android.quasatro.core.providers.ShadowBlockingPipe;
import com.quasatro.core.engines.Quasatro;
import com.quasatro.core.io.QcmFile;
import com.quasatro.core.utils.PayLoad;

import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowLooper;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

import app.ui.EventData;
import app.ui.EventListener;
import app.zip.ZipContentResolverIoInterface;

@RunWith(RobolectricTestRunner.class)
@Config(shadows = ShadowBlockingPipe.class)
public class AppEngineHostTest {
    @Rule
    public TemporaryFolder tmp = new TemporaryFolder();

    /** The manifest's Application opens its database, posts engine work on the main looper and reads packages by file and content uri. */
    @Test
    public void hostReadsPackagesByFileAndContentUri() throws Exception {
        AppEngineHost app = (AppEngineHost) RuntimeEnvironment.getApplication();
        assertSame(app, AppEngineHost.getInstance());
        assertTrue(app.getDatabasePath("quasatro.qb").exists());
        List<String> ran = new ArrayList<>();
        Quasatro.post(() -> ran.add("posted"));
        // Posting does not run the task at once, so the list is still empty until the main looper
        // is idled.
        assertTrue(ran.isEmpty());
        ShadowLooper.idleMainLooper();
        assertEquals(List.of("posted"), ran);
        assertTrue(Quasatro.getQSystemProviders().get(0) instanceof UriQSystemProvider);

        File file = new File(tmp.getRoot(), "demo.qcm");
        QcmFile made = Quasatro.newQcmFile(Uri.fromFile(file).toString(), null, "Demo quiz");
        Quasatro.save(made);

        QcmFile byFile = Quasatro.read(Uri.fromFile(file).toString());
        assertEquals("Demo quiz", byFile.getTitle());

        // The authority is the package name plus this suffix and must match a provider declared
        // for the app, or getUriForFile throws.
        Uri content = FileProvider.getUriForFile(app, app.getPackageName() + ".provider.qcmfile.content", file);
        QcmFile byContent = Quasatro.read(content.toString());
        assertEquals("Demo quiz", byContent.getTitle());
        assertTrue(byContent.getSystem().getIoInterface() instanceof ZipContentResolverIoInterface);

        // The editor forwards a modify event whose payload holds no package, with no uri.
        class Heard implements QpackageEventListener, EventListener {
            final List<Object> got = new ArrayList<>();
            /**
             * Records the uri and the payload length, and returns the result of add, which is true
             * for an ArrayList.
             */
            public boolean onEvent(String uri, EventData data) { return got.add(uri + " " + data.length()); }
        }
        Heard heard = new Heard();
        AppEngineHost.editor().registerListener(heard);
        // The expected "null 1" comes from the null uri argument and a payload that wraps one null
        // item, so its length is 1.
        AppEngineHost.editor().onEvent(null, 3, null, 10, PayLoad.using((Object) null));
        ShadowLooper.idleMainLooper();
        assertEquals(List.of("null 1"), heard.got);
    }
}
