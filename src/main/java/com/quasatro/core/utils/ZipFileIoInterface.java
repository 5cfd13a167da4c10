/*
 * Gives IOInterface access to local zip archives, where a URI's path names the archive file and
 * its fragment, when present, names an entry inside it. Read operations open a ZipFile for each
 * call and close it again, except openInputStream, which leaves closing to the returned stream.
 * Writing goes through a writer whose transaction start creates one ZipOutputStream that every
 * entry shares. Most public methods wrap a private helper and turn exceptions into false or 0,
 * while openInputStream rethrows them unchecked.
 */
package com.quasatro.core.utils;

import com.quasatro.core.engines.IOHandler;
import com.quasatro.core.io.IOInterface;
import com.quasatro.core.io.QPackage;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.URI;
import java.util.zip.ZipEntry;
import java.util.zip.ZipFile;
import java.util.zip.ZipOutputStream;

public class ZipFileIoInterface implements IOInterface {
	
	/**
	 * onBeginTransaction must run before openOutputStream, because zipOutputStream stays null
	 * until then.
	 */
	public static class ZipFileWriter extends IOHandler.QWriter
	{
		ZipOutputStream zipOutputStream;

		public ZipFileWriter(QPackage qp) {
			super(qp);
		}

		@Override
		public void onBeginTransaction(QPackage qp, URI uri) throws FileNotFoundException {
			File to = DirectoryFileIoInterface.resolveFile(uri);
			File parent = to.getParentFile();
			// The result of mkdirs is ignored. If the folders cannot be made, the FileOutputStream
			// below throws FileNotFoundException.
			if (parent != null && !parent.exists())
				parent.mkdirs();

			FileOutputStream fos = new FileOutputStream(to);
			zipOutputStream = new ZipOutputStream(fos);
		}

		@Override
		public OutputStream openOutputStream(URI uri) throws IOException {
			// The fragment, already decoded by URI, is used as the entry name, as on the read paths.
			String entryName = uri.getFragment();
			ZipEntry entry = new ZipEntry(entryName);
			// putNextEntry closes any entry still open, so entries are written one after another
			// into the same archive.
			zipOutputStream.putNextEntry(entry);
			
			// The caller receives the archive stream itself, not a separate stream for each entry.
			return zipOutputStream;
		}

	}

	/**
	 * Acts only on the archive file named by the path; a fragment is ignored. Returns false when
	 * the file does not exist.
	 */
	private boolean _delete(String location)
	{
		String path = QFileUtils.createURI(location).getPath();
		File file = new File(path);
		if (file.exists()) 
			return file.delete();
		else
			return false;
	}
	
	private boolean _exists(String location)
	{
		URI uri = QFileUtils.createURI(location);
		String path = uri.getPath();
		String childPath = uri.getFragment();
		
		if (android.support.v4.media.session.a_2.p(childPath)){
			File file = new File(path);
			return file.exists();
		}

		// An entry is reported as present only when the archive contains one named exactly like
		// the fragment. The finally block closes the archive on both return paths.
		ZipFile zipFile = null;
		
		try {
			zipFile = new ZipFile(path);
			ZipEntry entry = zipFile.getEntry(childPath);
			return entry != null;
		} catch (IOException e){
			e.printStackTrace();
			return false;
		} finally {
			if (zipFile != null)
				try {
					zipFile.close();
                } catch (IOException e){
                    e.printStackTrace();
                }
		}
	}
	
	private int _getSupportedOperationFlags(String location)
	{
		String path = QFileUtils.createURI(location).getPath();
		File file = new File(path);
		// Yields one of two fixed flag sets, chosen only by whether the archive file is writable;
		// isEditable tests mask 2 of this value.
		return file.canWrite() ? 1502 : 16;
	}
	
	/**
	 * The operation argument is not consulted; the answer depends only on the archive file being
	 * writable.
	 */
	private boolean _isOperationSupported(String location, Operation operation)
	{
		String path = QFileUtils.createURI(location).getPath();
		File file = new File(path);
		return file.canWrite();
	}
	
	private boolean _moveTo(String location, String target)
	{
		URI uri = QFileUtils.createURI(location);
		String entryName = uri.getFragment();
		// Moving a single entry is refused; only whole archives are renamed.
		if (entryName != null)
			return false;

		String path = uri.getPath();
		File from = new File(path);
		
		URI uriTo = QFileUtils.createURI(target);
		if (uriTo.getScheme() != null && !uriTo.getScheme().equals("file"))
			return false;

		File to;
		// A scheme-less, relative target is taken as a sibling of the source. For example, moving
		// /d/a.zip to "b.zip" renames it to /d/b.zip, while "/e/b.zip" or a file: URI is used as
		// given.
		if (uriTo.getScheme() == null && !target.startsWith("/")){
			to = new File(from.getParentFile(), target);
		} else {
			to = new File(uriTo.getPath());
		}
		
		return from.renameTo(to);
	}
	
	@Override
	public boolean delete(String location) {
		try {
			return _delete(location);
		} catch (Exception ignored) {}
		
		return false;
	}

	@Override
	public boolean exists(String location) {
		try {
			return _exists(location);
		} catch (Exception ignored) {
			return false;
		}
	}

	/**
	 * A non-file scheme gives -1. With a fragment, the entry's size is read from the archive, and
	 * ZipEntry.getSize itself returns -1 when the size is unknown.
	 */
	@Override
	public long getContentLength(URI uri) throws IOException {
		if (uri.getScheme() != null && !uri.getScheme().equals("file"))
			return -1;

		String path = uri.getPath();
		String entryName = uri.getFragment();
		if (entryName != null)
		{
			ZipFile zipFile = new ZipFile(path);
			ZipEntry entry = zipFile.getEntry(entryName);
			long len = entry.getSize();
			zipFile.close();
			return len;
		} else {
			File file = new File(path);
			return file.length();	
		}	
	}

	@Override
	public long getLastModifiedAt(URI uri) throws IOException {
		// A non-file scheme gives 0 here, where the content length gives -1.
		if (uri.getScheme() != null && !uri.getScheme().equals("file"))
			return 0;

		String path = uri.getPath();
		String entryName = uri.getFragment();
		if (entryName != null)
		{
			ZipFile zipFile = new ZipFile(path);
			ZipEntry entry = zipFile.getEntry(entryName);
			long len = entry.getTime();
			zipFile.close();
			return len;
		} else {
			File file = new File(path);
			return file.lastModified();
		}	
	}

	@Override
	public int getSupportedOperationFlags(String location) {
		try {
			return _getSupportedOperationFlags(location);
		} catch (Exception e){
			return 0;
		}
	}

	/**
	 * Returns null when the entry is missing, after closing the archive. Any exception, such as a
	 * missing archive, is rethrown unchecked.
	 */
	@Override
	public InputStream openInputStream(final URI uri) {
		try {
			String path = uri.getPath();

			String entryName = uri.getFragment();

			final ZipFile zipFile = new ZipFile(path);
			ZipEntry entry = zipFile.getEntry(entryName);

			final InputStream inputStream;
			if (entry != null)
				inputStream = zipFile.getInputStream(entry);
			else
				inputStream = null;

			if (inputStream != null)
				return new InputStream() {

					@Override
					public int read(byte[] buffer, int byteOffset, int byteCount)
							throws IOException {
						return inputStream.read(buffer, byteOffset, byteCount);
					}

					@Override
					public int read(byte[] buffer) throws IOException {
						return inputStream.read(buffer);
					}

					@Override
					public int read() throws IOException {
						return inputStream.read();
					}

					@Override
					public void close() throws IOException {
						inputStream.close();
						zipFile.close();
					}

					@Override
					public synchronized void reset() throws IOException {
						inputStream.reset();
					}

				};
			else
				zipFile.close();

		} catch (Exception e){
			throw sneakyThrow(e);
		}

		return null;
	}

	/**
	 * Does nothing by default; getWriter routes the writer's transaction-end callback here, so
	 * subclasses can override it.
	 */
	public void onWriteCompleted(QPackage qp, URI uri, boolean created) {}
	public void onEntryWritten(IOHandler.QEntry entry, boolean closed, OutputStream out) throws IOException {
		// Closes the entry's stream unless the writer reports that it is already closed.
		if (!closed)
			out.close();
	}

	@Override
	public IOHandler.QWriter getWriter(final QPackage qp) {
		// The anonymous writer forwards its callbacks to this object's hooks, so overriding those
		// hooks on a subclass changes how the writer finishes.
		return new ZipFileWriter(qp) {
			@Override
			public void onEntryWritten(IOHandler.QEntry entry, boolean closed, OutputStream out) throws IOException {
				ZipFileIoInterface.this.onEntryWritten(entry, closed, out);
			}

            @Override
            public void onTransactionEnded(QPackage qPackage, URI uri, boolean success) {
                ZipFileIoInterface.this.onWriteCompleted(qPackage, uri, success);
            }
        };
	}

	@Override
	@Deprecated
	public boolean isEditable(String location) {
		// Calls the helper directly, so unlike getSupportedOperationFlags, an exception here
		// reaches the caller.
		int flags = _getSupportedOperationFlags(location);
		return (flags & 2) == 2;
	}

	@Override
	public boolean isOperationSupported(String location, Operation operation) {
		try {
			return _isOperationSupported(location, operation);
		} catch (Exception e){
			return false;
		}
	}

	@Override
	public boolean moveTo(String location, String target) {
		try {
			return _moveTo(location, target);
		} catch (Exception ignored) {}
		
		return false;
	}

	// Rethrows a checked exception without declaring it.
	@SuppressWarnings("unchecked")
	private static <T extends Throwable> RuntimeException sneakyThrow(Throwable thrown) throws T {
		// The cast to T is erased, so the original exception is thrown unchanged. The
		// RuntimeException return type only lets callers write throw sneakyThrow(e).
		throw (T) thrown;
	}
	
}
