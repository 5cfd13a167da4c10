/*
 * Turns an image source string into a Bitmap and shows it in an ImageView. displayImage records
 * which URL each view currently wants and shows a placeholder. It then either delivers a
 * memory-cache hit at once or hands the work to a PreloadTask. deliverBitmap sets the result or
 * the error image and reports to the optional dialog callback. decodeBitmap does the loading:
 * while filters are registered it renders SVG sources onto a canvas, it decodes numeric strings as
 * app resources, and for anything else it reads the disk cache file or downloads through the
 * Downloader, subsamples to maxSize and stores the result in the memory cache. isViewReused
 * compares a view's latest recorded URL with a task's URL so stale results can be recognised.
 */
package app.ui;

import app.util.StreamUtils;

import svg.AspectRatio;
import svg.RendererState;
import svg.SvgBox;
import svg.SvgLength;
import svg.SvgParseException;
import svg.SvgParser;
import svg.SvgRenderer;
import svg.SvgRoot;
import svg.SvgStyle;

import app.cache.DiskCache;
import cache.MemoryCache;
import callbacks.LoaderCallbacks;
import dialog.AlertDialogBuilder;
import app.graphics.BitmapUtils;
import cache.PeriodBooleanCache;
import downloads.StreamDownloader;
import documents.SvgDocument;
import imagefilters.ImageFilter;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.BitmapFactory.Options;
import android.graphics.Canvas;
import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;
import android.util.Log;
import android.widget.ImageView;

import java.io.BufferedInputStream;
import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.util.Collections;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.Stack;
import java.util.WeakHashMap;
import java.util.concurrent.ConcurrentLinkedQueue;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.zip.GZIPInputStream;

/**
 * Loads images into ImageViews, with a memory cache and an optional disk cache.
 */
public class ImageLoader {

    /**
     * One StreamDownloader instance is shared by every ImageLoader; each loader starts with it,
     * and decodeBitmap reads from whichever Downloader it is passed.
     */
    public static final StreamDownloader DEFAULT_DOWNLOADER = new StreamDownloader(2);

    /**
     * Placeholder set by displayImage while a load is pending; skipped when null or when the
     * dialog handles placeholders.
     */
    public Bitmap loadingBitmap;
    /**
     * Shown by deliverBitmap when the decoded bitmap is null, unless the dialog handles errors;
     * when this is null the view is left unchanged.
     */
    public Bitmap errorBitmap;

    /**
     * Looked up by raw URL in displayImage and filled by decodeBitmap after a download; its key
     * generator also picks the group purged on OutOfMemoryError.
     */
    public final MemoryCache memoryCache;
    public final Handler mainHandler;

    /**
     * With this queue empty, decodeBitmap skips SVG rendering and .svg sources go through the
     * resource and download paths instead.
     */
    public final ConcurrentLinkedQueue filters = new ConcurrentLinkedQueue();

    /**
     * Optional; when null, or when the key for a source is empty, a download is buffered and
     * decoded in memory instead of through a file.
     */
    public DiskCache diskCache;
    public Downloader downloader = DEFAULT_DOWNLOADER;

    /**
     * Both flags are fixed at true, so in decodeBitmap a cache is skipped only when its object is
     * null.
     */
    public final boolean useDiskCache = true;
    public final boolean useMemoryCache = true;

    public final ExecutorService executor;
    /**
     * Latest URL requested for each ImageView, wrapped in a synchronized WeakHashMap in the
     * constructor so views no longer referenced elsewhere can be collected.
     */
    public final Map viewUrls;

    /**
     * Size limit for decoding: -1 decodes at full size, values from 0 up select power-of-two
     * subsampling, and -2 derives the size from the view in decodeBitmap.
     */
    public final int maxSize = -1;
    public final Context context;

    public Thread loadingThread;
    public Thread errorThread;

    /**
     * i and j are drawable resource ids for the loading and error bitmaps; both are decoded at
     * once on the calling thread.
     */
    public ImageLoader(Context context, int i, int j) {
        Bitmap bitmap = BitmapFactory.decodeResource(context.getResources(), i);
        Bitmap bitmap1 = BitmapFactory.decodeResource(context.getResources(), j);
        viewUrls = Collections.synchronizedMap(new WeakHashMap());

        mainHandler = new Handler(Looper.getMainLooper());
        memoryCache = new MemoryCache();
        memoryCache.keyGenerator = MemoryCache.defaultKeyGenerator;

        this.context = context;

        loadingBitmap = bitmap;
        errorBitmap = bitmap1;

        executor = Executors.newFixedThreadPool(5);

        // Replaces the default key generator assigned above, so the memory cache builds its keys
        // through LoaderCallbacks for this loader.
        memoryCache.keyGenerator = new LoaderCallbacks(this, 3);
    }


    /**
     * imageviewtask carries the source string in first and the optional ImageView in second.
     * Returns null when nothing could be decoded; IOException from the download propagates, while
     * OutOfMemoryError is caught and answered by purging a memory-cache group.
     */
    public static Bitmap decodeBitmap(ImageLoader imageloader, PeriodBooleanCache imageviewtask, Downloader downloader) throws SvgParseException, IOException {
        Bitmap bitmap = null;

        String s = (String) imageviewtask.first;

        int i = imageloader.maxSize;
        // Example: a 60x40 view gives 60, raised to the floor of 85; a 0x0 view that is not laid
        // out gives -1, which means full-size decoding.
        if (i == -2 && imageviewtask.second != null) {
            int j = Math.max(((ImageView) imageviewtask.second).getHeight(), ((ImageView) imageviewtask.second).getWidth());
            if (j != 0) {
                if (j <= 85) {
                    j = 85;
                }
            } else {
                j = -1;
            }
            i = j;
        }

        // While filters are registered, SVG sources are rendered here; such a bitmap is returned directly.
        Iterator iterator = imageloader.filters.iterator();
        do {
            if (!iterator.hasNext())
                break;
            ImageFilter iconfilter = (ImageFilter) iterator.next();
            // k is the target height and l the target width, taken from the view when there is
            // one, otherwise from the size limit i.
            int k = i;
            if (imageviewtask.second != null)
                k = ((ImageView) imageviewtask.second).getHeight();

            int l = i;
            if (imageviewtask.second != null)
                l = ((ImageView) imageviewtask.second).getWidth();

            // Only sources ending in .svg take this branch; for others bitmap stays null, so the
            // loop passes over every filter and falls through to the paths below.
            if (s.endsWith(".svg")) {
                InputStream svgStream = downloader.openStream(s);
                SvgParser parser = new SvgParser();
                parser.document = null;
                parser.currentElement = null;
                parser.ignoring = false;
                parser.inMetadata = false;
                parser.metadataTag = null;
                parser.metadataText = null;
                parser.inStyle = false;
                parser.styleText = null;
                // mark and reset need a stream that supports marking, so a plain stream is wrapped
                // in a buffer first.
                if (!svgStream.markSupported()) {
                    svgStream = new BufferedInputStream(svgStream);
                }
                try {
                    svgStream.mark(3);
                    // The first two bytes are combined little-endian, so gzip's leading bytes
                    // 0x1F, 0x8B give 0x8B1F; an empty stream gives -1 + (-1 << 8) = -257 and is
                    // left unwrapped. reset hands both bytes back to the parser.
                    int magic = svgStream.read() + (svgStream.read() << 8);
                    svgStream.reset();
                    // 0x8B1F: gzip-compressed content
                    if (magic == 35615) {
                        svgStream = new BufferedInputStream(new GZIPInputStream(svgStream));
                    }
                } catch (IOException ignored) {
                }
                try {
                    svgStream.mark(4096);
                    parser.parse(svgStream);
                } finally {
                    // Closed in finally so the stream is released even when parsing throws; a
                    // failure to close is only logged.
                    try {
                        svgStream.close();
                    } catch (IOException ignored) {
                        Log.e("SVGParser", "Exception thrown closing input stream");
                    }
                }
                SvgDocument document = parser.document;
                // A missing dimension copies the other one: a view 120 wide but 0 high renders
                // 120x120; with no view size at all both fall back to i.
                if (l == 0) {
                    if (k > 0) {
                        l = k;
                    } else {
                        l = i;
                    }
                }
                if (k == 0) {
                    if (l > 0) {
                        k = l;
                    } else {
                        k = i;
                    }
                }
                // With no laid-out view and no size limit, the document's own size is taken.
                SvgRoot sized = (SvgRoot) document.root;
                // An explicit width attribute takes precedence over the viewBox width, and the
                // value is truncated to int; height below follows the same rule.
                if (sized != null && l <= 0)
                    l = (int) (sized.width != null ? sized.width.value : sized.viewBox != null ? sized.viewBox.width : l);
                if (sized != null && k <= 0)
                    k = (int) (sized.height != null ? sized.height.value : sized.viewBox != null ? sized.viewBox.height : k);
                // Bitmap.createBitmap rejects a zero or negative width or height with
                // IllegalArgumentException, which propagates out of decodeBitmap.
                bitmap = Bitmap.createBitmap(l, k, Bitmap.Config.ARGB_8888);
                Canvas canvas = new Canvas(bitmap);
                SvgRoot root = (SvgRoot) document.root;
                if (root == null) {
                    throw new IllegalArgumentException("SVG document is empty");
                }
                // The root's width and height are overwritten with the bitmap's pixel size, so the
                // root is laid out at exactly the size of the bitmap.
                root.width = new SvgLength((float) l);
                root.height = new SvgLength((float) k);
                SvgBox viewport = new SvgBox(0.0F, 0.0F, (float) canvas.getWidth(), (float) canvas.getHeight());
                SvgRenderer renderer = new SvgRenderer();
                renderer.canvas = canvas;
                renderer.dpi = 96.0F;
                renderer.document = document;
                SvgRoot renderRoot = (SvgRoot) document.root;
                if (renderRoot == null) {
                    Log.w("SVGAndroidRenderer", "Nothing to render. Document is empty.");
                } else {
                    SvgBox viewBox = renderRoot.viewBox;
                    AspectRatio aspectRatio = renderRoot.aspectRatio;
                    // Fresh state and stacks are built for each render: the default style is
                    // applied, and a copy of that base state is pushed onto the state stack.
                    renderer.state = new RendererState();
                    renderer.stateStack = new Stack<>();
                    renderer.updateStyle(renderer.state, SvgStyle.defaultStyle());
                    RendererState state = renderer.state;
                    state.viewport = null;
                    state.preserveSpace = false;
                    renderer.stateStack.push(new RendererState(state));
                    renderer.matrixStack = new Stack<>();
                    renderer.parentStack = new Stack<>();
                    Boolean preserveSpace = renderRoot.preserveSpace;
                    if (preserveSpace != null) {
                        renderer.state.preserveSpace = preserveSpace;
                    }
                    // This pushState is paired with the popState after render, keeping the state
                    // stack balanced.
                    renderer.pushState();
                    SvgBox box = new SvgBox(viewport);
                    SvgLength width = renderRoot.width;
                    if (width != null) {
                        box.width = width.resolve(renderer, box.width);
                    }
                    SvgLength height = renderRoot.height;
                    if (height != null) {
                        box.height = height.resolve(renderer, box.height);
                    }
                    renderer.render(renderRoot, box, viewBox, aspectRatio);
                    renderer.popState();
                }
            }
        } while (bitmap == null);

        // An SVG result returns here without entering either cache.
        if (bitmap != null)
            return bitmap;

        // A purely numeric source is treated as a drawable resource id; a failed decode is printed
        // and leaves null, and this path uses neither cache.
        if (BitmapUtils.isNumeric(s)) {
            int i1 = Integer.valueOf(s);

            try {
                bitmap = BitmapFactory.decodeResource(imageloader.context.getResources(), i1);

            } catch (Exception exception) {
                exception.printStackTrace();
            }
        } else {
            InputStream inputstream;
            Object obj1;
            DiskCache diskcache;
            MemoryCache memoryCache1;
            File file;
            if (imageloader.useDiskCache)
                diskcache = imageloader.diskCache;
            else
                diskcache = null;



            if (imageloader.useMemoryCache)
                memoryCache1 = imageloader.memoryCache;
            else
                memoryCache1 = null;


            file = null;
            if (diskcache != null) {
                String key = s;

                // The key provider maps the URL to a file name; an empty key disables the disk
                // cache for this source.
                if (diskcache.keyProvider != null) {
                    key = diskcache.keyProvider.keyOf(s);
                }

                if (!TextUtils.isEmpty(key)) {
                    diskcache.ensureDirectory();
                    file = new File(diskcache.directory, key);
                }
            }

    /*
     >> now, if we have a diskcache, and it is available (we already downloaded the file), load the bitmap from here, and quit.
     */

            if (file != null && file.exists()) {
                // A disk hit is decoded subsampled when a size limit applies, otherwise in full,
                // and is returned without being added to the memory cache. A hit that fails to
                // decode falls through and is downloaded again, overwriting the file.
                if (i > -1)
                    obj1 = decodeSampledFile(file, i);
                else
                    try {
                        obj1 = BitmapFactory.decodeFile(file.getAbsolutePath());
                    } catch (Exception ex) {
                        obj1 = null;
                    }
                if (obj1 != null) {
                    return ((Bitmap) (obj1));
                }
            }

/*
     >> if we could not load the bitmap from the disk cache (because it was not yet in the cache, or because it does not exist or for whatever reason), try to download it.
 */

            try {
                inputstream = downloader.openStream(s);
                // A null stream is only logged; bitmap stays null and null is returned.
                if (inputstream == null) {
                    Log.e("ImageLoader", (new StringBuilder()).append("Null inputStream found for url=").append(s).toString());
                } else {
                    // Without a cache file the whole body is buffered in memory and decoded from
                    // the byte array.
                    if (file == null) {

        /*
     >> if we have not a disk cache, download the file directly to the bytearrayoutputstream, and decode from here.
         */

                        Object obj3 = new ByteArrayOutputStream();
                        StreamUtils.copy(inputstream, ((java.io.OutputStream) (obj3)));
                        byte abyte0[] = ((ByteArrayOutputStream) (obj3)).toByteArray();
                        downloader.closeStream(inputstream, s);

                        if (i > -1)
                            bitmap = decodeSampledBytes(abyte0, i);
                        else
                            bitmap = BitmapFactory.decodeByteArray(abyte0, 0, abyte0.length);

                        ((ByteArrayOutputStream) (obj3)).close();

                    } else {

        /*
    >> Otherwise, write the stream to the disk cache file, and decode the bitmap from that file.
         */

                        java.io.OutputStream outputstream = new FileOutputStream(file);
                        // The body is written to the cache file first, so the file exists before
                        // decoding and a later request for the same source is served from disk.
                        StreamUtils.copy(inputstream, outputstream);
                        ((FileOutputStream) (outputstream)).close();
                        downloader.closeStream(inputstream, s);

                        if (i > -1) {
                            obj1 = decodeSampledFile(file, i);
                            bitmap = ((Bitmap) (obj1));
                        } else {
                            try {
                                obj1 = BitmapFactory.decodeFile(file.getAbsolutePath());
                            } catch (Exception ex) {
                                obj1 = null;
                            }
                            bitmap = ((Bitmap) (obj1));
                        }

                    }

                    // Stored under the raw source string, not the disk key, which matches the
                    // lookup in displayImage.
                    if (memoryCache1 != null) {
                        memoryCache1.put(s, bitmap);
                    }
                }

            } catch (OutOfMemoryError outofmemoryerror) {
                Log.e("ImageLoader", (new StringBuilder()).append("error getting bitmap at: ").append(s).toString());
                outofmemoryerror.printStackTrace();

                // On OutOfMemoryError the group keyed by keyOf("memory-map-entry") is purged: each
                // listed key is removed from the shared bitmap map, its size is subtracted from
                // the running total, and the list is cleared. bitmap stays null.
                if (memoryCache1 != null)
                    try {
                        Map obj = MemoryCache.groups;
                        // The lock on the static groups map is held for the whole purge, so code
                        // synchronizing on it sees the removals and size updates as one step.
                        synchronized (obj) {

                            if (!obj.isEmpty()) {

                                List arraylist = (List) obj.get(memoryCache1.keyGenerator.keyOf("memory-map-entry"));
                                if (arraylist != null && !arraylist.isEmpty()) {
                                    for (Iterator iterator1 = arraylist.iterator(); iterator1.hasNext(); ) {
                                        String s2 = (String) iterator1.next();
                                        Bitmap bitmap1 = (Bitmap) MemoryCache.bitmaps.remove(s2);
                                        MemoryCache.size -= MemoryCache.sizeOf(bitmap1);
                                    }

                                    arraylist.clear();
                                }
                            }
                        }

                    } catch (NullPointerException nullpointerexception) {
                        nullpointerexception.printStackTrace();
                    }
            }

        }
        // Null here means no path produced a decodable image or memory ran out.
        return bitmap;
    }

    /**
     * Two-pass decode: the first pass reads only the bounds, and the second decodes with the
     * power-of-two inSampleSize found by halving while both halved sides stay at least i. Example:
     * 1000x800 with i = 200 halves to 500x400 and 250x200, stops at 125, and decodes with
     * inSampleSize 4. Null input or any exception gives null.
     */
    public static Bitmap decodeSampledBytes(byte bytes[], int i) {
        if (bytes == null) {
            return null;
        } else {
            try {
                Options options = new Options();
                options.inJustDecodeBounds = true;
                BitmapFactory.decodeByteArray(bytes, 0, bytes.length, options);
                int j = options.outWidth;
                int k = options.outHeight;
                int i1 = 1;
                do {
                    if ((j / 2 < i) || k / 2 < i)
                        break;

                    j /= 2;
                    k /= 2;
                    i1 *= 2;

                } while (true);
                options = new Options();
                options.inSampleSize = i1;
                return BitmapFactory.decodeByteArray(bytes, 0, bytes.length, options);
            } catch (Exception exception) {
                exception.printStackTrace();
            }

            return null;
        }
    }

    /**
     * Uses the same power-of-two sampling as decodeSampledBytes, reading from a file; any
     * exception gives null.
     */
    public static Bitmap decodeSampledFile(File file, int i) {
        try {

            Options options = new Options();
            options.inJustDecodeBounds = true;
            FileInputStream fileinputstream = new FileInputStream(file);
            BitmapFactory.decodeStream(fileinputstream, null, options);
            fileinputstream.close();
            int j = options.outWidth;
            int k = options.outHeight;

            int l = 1;
            do {
                if ((j / 2 < i) || k / 2 < i)
                    break;

                j /= 2;
                k /= 2;
                l *= 2;

            } while (true);

            options = new Options();
            options.inSampleSize = l;
            // The first stream was consumed by the bounds pass, so the file is opened again for
            // the real decode.
            fileinputstream = new FileInputStream(file);
            Bitmap bitmap = BitmapFactory.decodeStream(fileinputstream, null, options);
            fileinputstream.close();

            return bitmap;
        } catch (Exception e) {
            e.printStackTrace();
        }

        return null;
    }

    /**
     * A memory-cache hit is delivered synchronously. A miss builds a PreloadTask, which is posted
     * on the view after losdtDelay milliseconds, or run at once on the calling thread when the
     * delay is zero or negative.
     */
    public final void displayImage(String url, ImageView imageView, AlertDialogBuilder dialog, int losdtDelay) {
        // The URL is recorded before anything else, so a result for an earlier URL on the same
        // view can be recognised by isViewReused.
        viewUrls.put(imageView, url);
        Bitmap bitmap = this.useMemoryCache ? memoryCache.get(url) : null;
        PeriodBooleanCache event = new PeriodBooleanCache(1, url, imageView);

        // The placeholder is set before the cache result is delivered, so even a hit passes
        // through it first; a dialog that handles placeholders suppresses it.
        if ((dialog == null || !dialog.handlesPlaceholder()) && imageView != null && loadingBitmap != null)
            imageView.setImageBitmap(loadingBitmap);

        if (bitmap != null) {
            deliverBitmap(event, dialog, bitmap);
        } else {
            PreloadTask preloadTask = new PreloadTask(this, url, imageView, dialog, 0);

            if (losdtDelay > 0) {
                imageView.postDelayed(preloadTask, losdtDelay);
            } else {
                preloadTask.run();
            }
        }


    }

    /**
     * True only when the view has a recorded URL that differs from the event's; no record counts
     * as not reused. Example: a view asked for a.png and then b.png, so an event for a.png returns
     * true.
     */
    public final boolean isViewReused(PeriodBooleanCache event) {
        ImageView view = (ImageView) event.second;
        String expectedUrl = (String) viewUrls.get(view);
        return expectedUrl != null && !expectedUrl.equals(event.first);
    }

    /**
     * On success the bitmap is set on the event's view unless the dialog handles bitmaps, then the
     * dialog is told true. A null bitmap shows errorBitmap unless the dialog handles errors, then
     * the dialog is told false.
     */
    public final void deliverBitmap(PeriodBooleanCache event, AlertDialogBuilder dialog, Bitmap bitmap) {
        if (bitmap != null) {

            if ((dialog == null || !dialog.handlesBitmap()) && event != null && event.second != null)
                ((ImageView) event.second).setImageBitmap(bitmap);

            if (dialog != null)
                dialog.onResult(event, true);

        } else {
            IOException ioException = new IOException((new StringBuilder()).append("Null Bitmap: Unable to load image from: ").append((String) event.first).toString());

            if (dialog == null || !dialog.handlesError())
                if (event.second != null && errorBitmap != null)
                    ((ImageView) event.second).setImageBitmap(errorBitmap);

            if (dialog != null)
                dialog.onResult(event, false);
        }
    }
}
