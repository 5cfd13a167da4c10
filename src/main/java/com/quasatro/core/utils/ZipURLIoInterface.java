/*
 * Extends the local zip support so that archives can also be read from URLs. Delete, exists and
 * moveTo pass file and scheme-less locations to the parent and return false for anything else.
 * getContentLength and openInputStream open a URL connection, check the HTTP status, and read a
 * ZipInputStream entry by entry until they reach the entry named by the fragment. The writer still
 * writes to a local file resolved from the URI.
 */
package com.quasatro.core.utils;

import app.util.StreamUtils;

import com.quasatro.core.engines.IOHandler;
import com.quasatro.core.io.QPackage;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URI;
import java.net.URL;
import java.net.URLConnection;
import java.util.zip.ZipEntry;
import java.util.zip.ZipInputStream;
import java.util.zip.ZipOutputStream;

import javax.net.ssl.HttpsURLConnection;
import javax.net.ssl.SSLSession;

public class ZipURLIoInterface extends ZipFileIoInterface {
	
	private static boolean checkHostname(String hostname, SSLSession session) {
		// Delegates to the JDK's default HTTPS hostname verifier.
		return HttpsURLConnection.getDefaultHostnameVerifier().verify(hostname, session);
	}
	
	public static boolean verifyHostname(String hostname, SSLSession session)
	{
		return checkHostname(hostname, session);
	}
	
	public static boolean isSuccessCode(int code)
	{
		// Accepts the whole 2xx range; for example, 204 passes and 304 does not.
		return (code >= 200) && (code <= 299);
	}

	@Override
	public boolean delete(String location) {
		// A plain text prefix test, checked before parsing, so "file:" URIs go to the parent
		// without needing a scheme lookup.
		if (location.startsWith("file"))
			return super.delete(location);

		String scheme = QFileUtils.createURI(location).getScheme();
		if (scheme == null)
			return super.delete(location);

		return false;
	}

	@Override
	public boolean exists(String location) {
		if (location.startsWith("file"))
			return super.exists(location);

		String scheme = QFileUtils.createURI(location).getScheme();
		if (scheme == null)
			return super.exists(location);

		return false;
	}

	/**
	 * Unlike openInputStream, this method follows no redirects, so a 301 or 302 fails the status
	 * check and throws an IOException carrying the error body.
	 */
	@Override
	public long getContentLength(URI uri) throws IOException {
		String entryName = uri.getFragment();
		URL url = uri.toURL();
		URLConnection urlConnection = url.openConnection();

		if (urlConnection instanceof HttpURLConnection){
			HttpURLConnection urlConnection1 = (HttpURLConnection) urlConnection;
			int code = urlConnection1.getResponseCode();

			if (!isSuccessCode(code)){
				throw new IOException(StreamUtils.readAsString(urlConnection1.getErrorStream()));
			}
		}

		String[] parts = uri.toString().split("#");
		// Without a fragment, the method returns the connection's length, which URLConnection
		// reports as -1 when it is unknown.
		if (parts.length <= 1)
			return urlConnection.getContentLength();

		ZipInputStream zipInputStream = new ZipInputStream(urlConnection.getInputStream());
		ZipEntry entry;
		do {
			entry = zipInputStream.getNextEntry();
		} while (entry != null && !entry.getName().equals(entryName));
		return entry.getSize();
	}

	@Override
	public IOHandler.QWriter getWriter(final QPackage qp) {
		// The writer repeats the parent's zip writer logic; onBeginTransaction must again come
		// before openOutputStream.
		return new IOHandler.QWriter(qp) {
			ZipOutputStream zipOutputStream;

			@Override
			public void onBeginTransaction(QPackage qp, URI uri) throws FileNotFoundException {
				File to = DirectoryFileIoInterface.resolveFile(uri);
				File parent = to.getParentFile();
				if (parent != null && !parent.exists())
					parent.mkdirs();

				FileOutputStream fos = new FileOutputStream(to);
				zipOutputStream = new ZipOutputStream(fos);
			}

			@Override
			public OutputStream openOutputStream(URI uri) throws IOException {
				String entryName = uri.getFragment();
				ZipEntry entry = new ZipEntry(entryName);
				zipOutputStream.putNextEntry(entry);

				return zipOutputStream;
			}

			@Override
			public void onEntryWritten(IOHandler.QEntry entry, boolean closed, OutputStream out) throws IOException {
				ZipURLIoInterface.this.onEntryWritten(entry, closed, out);
			}

            @Override
            public void onTransactionEnded(QPackage qPackage, URI uri, boolean success) {
                ZipURLIoInterface.this.onWriteCompleted(qPackage, uri, success);
            }
        };
	}

	@Override
	public boolean moveTo(String location, String target) {
		if (location.startsWith("file"))
			return super.moveTo(location, target);

		String scheme = QFileUtils.createURI(location).getScheme();
		if (scheme == null)
			return super.moveTo(location, target);

		return false;
	}

	@Override
	public InputStream openInputStream(URI uri) {
		try {
			String entryName = uri.getFragment();

			// Removes "#fragment" from the URI text, because the entry is chosen locally after
			// download.
			String path = uri.toString().replace("#" + uri.getFragment(), "");

			URL url = new URL(path);
			URLConnection urlConnection = url.openConnection();
			urlConnection.setUseCaches(true);

			if (urlConnection instanceof HttpURLConnection){
				HttpURLConnection urlConnection1 = (HttpURLConnection) urlConnection;

				// HTTPS connections get ZipHostnameVerifier, which applies the default verifier.
				if (urlConnection instanceof HttpsURLConnection){
					((HttpsURLConnection) urlConnection).setHostnameVerifier(new ZipHostnameVerifier());
				}

				int code = urlConnection1.getResponseCode();
				if (code == HttpURLConnection.HTTP_MOVED_PERM || code == HttpURLConnection.HTTP_MOVED_TEMP){
					String location = urlConnection1.getHeaderField("Location");
					return openInputStream(QFileUtils.createURI(uri.getFragment() != null ? (location + "#" + uri.getFragment()) : location));
				}

				if (!isSuccessCode(code)){
					throw new IOException(StreamUtils.readAsString(urlConnection1.getErrorStream()));
				}
			}

			String[] parts = uri.toString().split("#");

			ZipInputStream zipInputStream = new ZipInputStream(urlConnection.getInputStream());

			// With no fragment, the caller gets the stream positioned before the first entry.
			if (parts.length <= 1)
				return zipInputStream;

			ZipEntry entry;
			do {
				entry = zipInputStream.getNextEntry();
			} while (entry != null && !entry.getName().equals(entryName));

			// With a fragment, reads return only the matching entry's data. When no entry matches,
			// the loop ends with the stream exhausted, and reads yield no data.
			return zipInputStream;
		} catch (Exception e){
			// Checked exceptions, including the IOException from the status check, reach the
			// caller unchecked.
			throw sneakyThrow(e);
		}
	}

	// Rethrows a checked exception without declaring it.
	@SuppressWarnings("unchecked")
	private static <T extends Throwable> RuntimeException sneakyThrow(Throwable thrown) throws T {
		throw (T) thrown;
	}

}
