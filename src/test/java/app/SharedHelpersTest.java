package app;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.graphics.Bitmap;
import android.widget.Toast;

import com.android.quasatro.core.engines.AppEngineHost;
import com.quasatro.qcm.tools.converter.pdf.FreshProcess;
import com.quasatro.qcm.tools.converter.pdf.R;
import com.quasatro.qcm.tools.converter.pdf.engines.QcmToPdf;
import com.quasatro.qcm.tools.converter.pdf.ui.activities.HomeActivity;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.experimental.LazyApplication;
import org.robolectric.shadows.ShadowLooper;

import java.io.ByteArrayInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.util.ArrayList;
import java.util.List;

import app.async.CallbackDeferred;
import app.async.DecodingPromise;
import app.async.ProcessPromise;
import app.core.TypedHandler;
import app.query.SelectQuery;
import app.query.Table;
import app.toast.ToastHiddenCallback;
import app.toast.ToastUtils;
import app.ui.Downloader;
import app.ui.EventListener;
import app.ui.ImageLoader;
import cache.PeriodBooleanCache;
import promise.Completion;
import promise.Promise;

/** The shipped helpers as the app joins them: the event bus, the promises, the unique listener lists, the image loader's SVG icons, the select query and the shown toasts. */
@RunWith(RobolectricTestRunner.class)
@LazyApplication(LazyApplication.LazyLoad.ON)
public class SharedHelpersTest {

    @Before
    @After
    public void freshProcess() throws Exception {
        FreshProcess.reset();
    }

    @Test
    public void eventBusDeliversByNameUntilRemoved() {
        TypedHandler bus = TypedHandler.getInstance();
        List<String> heard = new ArrayList<>();
        EventListener opener = (name, data) -> heard.add("opener " + name + " " + data.getVariable(0)) && false;
        EventListener consumer = (name, data) -> heard.add("consumer " + name);
        EventListener late = (name, data) -> heard.add("late " + name) && false;
        bus.addListener(opener, "t.open");
        bus.addListener(consumer, "t.close");
        bus.addListener(late, "t.close");

        assertTrue(bus.dispatchEvent("t.open", 7));
        // The consumer returns true: dispatch reports it and the listener after it is not called.
        assertFalse(bus.dispatchEvent("t.close"));
        bus.removeListener(opener);
        assertTrue(bus.dispatchEvent("t.open", 8));
        assertEquals(List.of("opener t.open 7", "consumer t.close"), heard);
    }

    @Test
    public void promisesSettleTheRightCallbacks() throws Exception {
        List<Object> got = new ArrayList<>();
        // As PdfManager writes a PDF: the kind-21 handler settles the deferred once, the decoding
        // promise over it hands on the decoded value or the write's failure.
        CallbackDeferred written = new CallbackDeferred();
        new DecodingPromise(written, pages -> "info").onSuccess(got::add).catchError(e -> got.add("error")).onCancel(v -> got.add("cancel"));
        new TypedHandler(written, 21).onComplete(null);
        new TypedHandler(written, 21).onFailure(new IOException("late"));
        IOException cause = new IOException("write failed");
        CallbackDeferred failed = new CallbackDeferred();
        new DecodingPromise(failed, pages -> "info").then(got::add).onError(got::add).onFinish(c -> got.add(((Completion) c).error));
        new TypedHandler(failed, 21).onFailure(cause);
        failed.succeed("late");
        CallbackDeferred dropped = new CallbackDeferred();
        dropped.then(got::add).onFailure(got::add).onAbort(v -> got.add("cancel"));
        assertTrue(dropped.cancel());
        dropped.resolve("late");
        assertEquals(List.of("info", cause, cause, "cancel"), got);

        // Background work (PdfManager.fetchContents): the value or the thrown error reaches the
        // matching callback on the main thread, and callbacks added after the end run at once.
        got.clear();
        Promise loaded = ProcessPromise.submit(() -> "list").then(got::add).onError(got::add);
        Promise broken = ProcessPromise.submit(() -> { throw cause; }).onSuccess(got::add).onFailure(got::add);
        for (int i = 0; i < 200 && got.size() < 2; i++) {
            Thread.sleep(10);
            ShadowLooper.idleMainLooper();
        }
        assertTrue(loaded.isCompleted() && got.containsAll(List.of("list", cause)));
        broken.onFinish(c -> got.add(((Completion) c).error));
        assertEquals(3, got.size());
        assertEquals(cause, got.get(2));
    }

    /** Without a laid-out view or a size limit, an SVG icon is drawn at the document's own size. */
    @Test
    public void svgIconWithoutAViewTakesTheDocumentSize() throws Exception {
        ImageLoader loader = new ImageLoader(RuntimeEnvironment.getApplication(), 0, 0);
        AppEngineHost.enableImageLoaderSvgSupport(loader);
        Downloader svg = new Downloader() {
            public InputStream openStream(String name) { return new ByteArrayInputStream("<svg width='24' height='16'/>".getBytes()); }
            public void closeStream(InputStream stream, String name) {}
        };
        Bitmap icon = ImageLoader.decodeBitmap(loader, new PeriodBooleanCache(1, "icon.svg", null), svg);
        assertEquals("24x16", icon.getWidth() + "x" + icon.getHeight());
    }

    @Table(name = "notes")
    static class Note {
        String title, body;
    }

    @Test
    public void selectQueryReadsTheModelsTableAndColumns() {
        SelectQuery query = new SelectQuery(Note.class);
        String all = query.toString();
        query.projection = new String[]{"title"};
        assertEquals("SELECT * FROM notes | SELECT title FROM notes", all + " | " + query);
    }

    /** A custom toast shown and then hidden leaves no entry behind in the shown toasts. */
    @Test
    public void hiddenToastLeavesTheShownToasts() {
        HomeActivity activity = Robolectric.buildActivity(HomeActivity.class).setup().get();
        Toast toast = ToastUtils.makeText(activity, R.string.message_canceled, Toast.LENGTH_SHORT);
        ToastHiddenCallback system = new ToastHiddenCallback(toast);
        toast.show();
        system.onToastShown();
        system.onToastHidden();
        assertFalse(ToastUtils.activeToasts.contains(toast));
    }

    @Test
    public void listenerRegisteredTwiceIsNotifiedOnce() {
        List<Boolean> states = new ArrayList<>();
        QcmToPdf.ForegroundStateChangeListener listener = states::add;
        QcmToPdf app = (QcmToPdf) RuntimeEnvironment.getApplication();
        assertTrue(app.registerForegroundStateChangeListener(listener));
        assertFalse(app.registerForegroundStateChangeListener(listener));
        Robolectric.buildActivity(HomeActivity.class).setup();
        ShadowLooper.idleMainLooper();
        assertEquals(List.of(true), states);
    }
}
