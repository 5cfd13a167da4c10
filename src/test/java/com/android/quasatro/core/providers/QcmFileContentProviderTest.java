/*
 * Exercises the app's content provider for packages through a ContentResolver, with
 * ShadowBlockingPipe making pipe reads wait for the writer. The first test builds a package with
 * the engine and copies it with an added sound entry. It then checks the MIME type and streamed
 * bytes of the whole package, its summary and its sound, where a uri fragment selects an entry.
 * The second test checks that a missing package gives a fallback type and a stream that ends at
 * once.
 */
package com.android.quasatro.core.providers;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Application;
import android.content.ContentResolver;
import android.net.Uri;

import androidx.core.content.FileProvider;

import com.quasatro.core.engines.Quasatro;
import com.quasatro.core.io.QcmFile;

import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

import java.io.BufferedInputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.FileWriter;
import java.io.InputStream;
import java.nio.file.Files;
import java.util.Collections;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.concurrent.TimeUnit;
import java.util.zip.ZipEntry;
import java.util.zip.ZipFile;
import java.util.zip.ZipOutputStream;

@RunWith(RobolectricTestRunner.class)
@Config(shadows = ShadowBlockingPipe.class)
public class QcmFileContentProviderTest {
    @Rule
    public TemporaryFolder tmp = new TemporaryFolder();

    /** The manifest's provider types a package and its entries, and streams the package and its entries, sounds from a seekable copy. */
    @Test
    public void providerTypesPackageEntriesAndServesTheirBytes() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        ContentResolver resolver = app.getContentResolver();
        String authority = app.getPackageName() + ".provider.qcmfile.content";
        File written = new File(tmp.getRoot(), "written.qcm");
        QcmFile made = Quasatro.newQcmFile(Uri.fromFile(written).toString(), null, "Pictures");
        Quasatro.save(made);
        // The package as the engine wrote it, with a sound entry added.
        File file = new File(tmp.getRoot(), "pictures.qcm");
        byte[] sound = {'O', 'g', 'g', 'S', 0, 2, 4, 8};
        // Each entry is copied by name into a fresh ZipEntry, so sizes and compression are worked
        // out again rather than carried over.
        try (ZipFile in = new ZipFile(written); ZipOutputStream out = new ZipOutputStream(new FileOutputStream(file))) {
            for (ZipEntry entry : Collections.list(in.entries())) {
                out.putNextEntry(new ZipEntry(entry.getName()));
                // Each entry's bytes are read whole, and putNextEntry closes the previous entry
                // before starting the next.
                out.write(new BufferedInputStream(in.getInputStream(entry)).readAllBytes());
            }
            out.putNextEntry(new ZipEntry("res/sounds/beep.ogg"));
            out.write(sound);
        }

        // The content uri points at the file; an entry is chosen by putting its path in the uri
        // fragment, and qcmsum selects the summary.
        Uri uri = FileProvider.getUriForFile(app, authority, file);
        assertEquals("application/qcm", resolver.getType(uri));
        assertEquals("application/json", resolver.getType(uri.buildUpon().fragment("qcmsum").build()));
        assertEquals("image/*", resolver.getType(uri.buildUpon().fragment("res/images/cover.png").build()));
        Uri soundUri = uri.buildUpon().fragment("res/sounds/beep.ogg").build();
        assertEquals("audio/*", resolver.getType(soundUri));
        File text = tmp.newFile("notes.txt");
        new FileWriter(text).append("not a package").close();
        // A plain text file under the same authority is not a package and gets text/plain.
        assertEquals("text/plain", resolver.getType(FileProvider.getUriForFile(app, authority, text)));

        try (InputStream in = resolver.openInputStream(uri)) {
            assertArrayEquals(Files.readAllBytes(file.toPath()), new BufferedInputStream(in).readAllBytes());
        }
        try (InputStream in = resolver.openInputStream(uri.buildUpon().fragment("qcmsum").build())) {
            assertTrue(new String(new BufferedInputStream(in).readAllBytes(), "UTF-8").contains("\"Pictures\""));
        }
        // The eight bytes read back must equal those written, so nothing is added or lost on the
        // way.
        try (InputStream in = resolver.openInputStream(soundUri)) {
            assertArrayEquals(sound, new BufferedInputStream(in).readAllBytes());
        }
    }

    /** A package that is not there: the pipe ends empty and the type falls back to the file provider's, nothing waits. */
    @Test
    public void missingPackageEndsThePipe() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        ContentResolver resolver = app.getContentResolver();
        Uri uri = FileProvider.getUriForFile(app, app.getPackageName() + ".provider.qcmfile.content", new File(tmp.getRoot(), "gone.qcm"));
        // Calls run on another thread with a 30-second limit, so a read that blocks forever fails
        // the test instead of hanging it.
        ExecutorService reader = Executors.newSingleThreadExecutor();
        assertEquals("application/octet-stream", reader.submit(() -> resolver.getType(uri)).get(30, TimeUnit.SECONDS));
        assertEquals(-1, (int) reader.submit(() -> {
            try (InputStream in = resolver.openInputStream(uri)) {
                // read returns -1 on an empty stream, meaning the writer closed the pipe without
                // sending data.
                return in.read();
            }
        }).get(30, TimeUnit.SECONDS));
        reader.shutdown();
    }
}
