/*
 * Serves as an abstract base for several roles that share two untyped fields, host and receiver.
 * Each method casts those fields to the type it needs, so a subclass must fill them through the
 * constructor matching the methods it uses. The register methods attach a CallbackReceiver through
 * host's w, and wrapMenuItem caches s_2 wrappers in a k_2 map stored in host. j builds an e_2 from
 * the Context and Class. The stream methods send absolute names to ConfigurableView.FACTORY and
 * resolve relative ones against a String base through a QSystem.
 */
package app.request;

import app.callback.CallbackReceiver;
import app.ui.Downloader;

import android.content.Context;
import android.content.IntentFilter;
import android.net.Uri;
import android.view.MenuItem;

import com.quasatro.core.engines.QSystem;
import com.quasatro.core.utils.QFileUtils;

import app.async.ConfigurableView;

import h.A_2;

import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.net.URI;

import l.s_2;

import p1.p_2;
import p1.q_2;
import p1.v_2;

import q1.e_2;

import s.k_2;

public abstract class ReceiverBase implements Downloader, q_2 {
    /**
     * Held as an A_2, a k_2 cache, a Class or a String base, depending on the constructor and
     * methods used.
     */
    public Object host;
    /**
     * Held as a Context, a QSystem or the registered CallbackReceiver.
     */
    public Object receiver;

    public ReceiverBase(A_2 host) {
        this.host = host;
    }

    public ReceiverBase(Context context) {
        this.receiver = context;
    }

    public ReceiverBase(Context context, Class ext) {
        this.receiver = context;
        this.host = ext;
    }

    public ReceiverBase() {
    }

    public  abstract void reset();

    public  abstract IntentFilter createFilter();

    public  abstract int getRequestCode();

    public void unregisterReceiver() {
        CallbackReceiver receiver = (CallbackReceiver) this.receiver;
        if (receiver != null) {
            try {
                ((A_2) host).w.unregisterReceiver(receiver);
            } catch (IllegalArgumentException ignored) {

            }
            this.receiver = null;
        }
    }

    public void registerReceiver() {
        // Unregistering first prevents duplicate registrations, and it leaves receiver null, so a
        // fresh CallbackReceiver is created on every call.
        unregisterReceiver();
        IntentFilter filter = this.createFilter();
        // An empty filter has nothing to match, so nothing is registered.
        if (filter.countActions() == 0)
            return;
        if (receiver == null) {
            receiver = new CallbackReceiver(this, 3) ;
        }


        ((A_2) this.host).w.registerReceiver((CallbackReceiver) receiver, filter);
    }

    public MenuItem wrapMenuItem(MenuItem item) {
        // Only J.a_2 items are wrapped. The cache is created lazily, so the same item yields the
        // same s_2 on every call.
        if (item instanceof J.a_2) {
            J.a_2 srcElt = (J.a_2) item;
            if (host == null)
                host = new k_2();

            MenuItem result = (MenuItem) ((k_2) host).getOrDefault(srcElt, null);

            if (result == null) {
                result = new s_2((Context) this.receiver, srcElt);
                ((k_2) this.host).put(srcElt, result);
            }
            return result;

        } else
            return item;
    }

    @Override
    public p_2 j(v_2 param) {
        // host serves as the Class for both b lookups and is passed on to e_2.
        return new e_2(((Context) this.receiver), param.b(File.class, (Class) this.host), param.b(Uri.class, (Class) this.host), ((Class) this.host));
    }

    @Override
    public void closeStream(InputStream stream, String name) throws IOException {
        URI uri = QFileUtils.createURI(name);
        // A name with a scheme or a leading "/" counts as absolute and goes to FACTORY; any other
        // stream is closed directly.
        if (uri.getScheme() != null || uri.getPath().startsWith("/")) {
            ConfigurableView.FACTORY.closeStream(stream, name);
        } else
            stream.close();
    }

    @Override
    public InputStream openStream(String name) {
        String base = (String) this.host;
        if (name == null)
            return null;

        URI uri = QFileUtils.createURI(name);
        if (uri.getScheme() != null || uri.getPath().startsWith("/"))
            return ConfigurableView.FACTORY.openStream(name);


        try {
            // Relative names are joined to the base with "#", so base "res" and name "icon.png"
            // give "res#icon.png".
            String file = base + "#" + name;
            InputStream in = ((QSystem) receiver).getIoInterface().openInputStream(QFileUtils.createURI(file));
            return in;

        } catch (Exception ex) {
            ex.printStackTrace();
            // openStream declares no checked exception, so the wrapped IOException, which keeps
            // the original cause, is thrown unchecked.
            throw sneakyThrow(new IOException("File resource: " + base + " can not be decoded from qcmFile: " + ((base == null) ? "with bad uri location" : base) + " using" + " the submitted resource uri=" + name, ex));

        }


    }

    // Throws a checked exception without declaring it.
    @SuppressWarnings("unchecked")
    private static <T extends Throwable> RuntimeException sneakyThrow(Throwable thrown) throws T {
        // The cast is erased, so the original throwable propagates unchanged; the return type only
        // lets callers write throw.
        throw (T) thrown;
    }
}
