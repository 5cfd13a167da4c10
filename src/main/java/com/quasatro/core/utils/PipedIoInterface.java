/*
 * Pairs two IOInterfaces: queries and reads go to the read side, while writes go to the write side
 * and are saved back to the read side on commit. The first output stream opened by a writer saves
 * a copy of the package through a QSystem over the write interface. onCommitChanges then saves a
 * package modelled on that copy through a QSystem over the read interface, deleting the copy
 * afterwards if the flag is set. delete and moveTo act on both sides and stop early when the read
 * side fails.
 */
package com.quasatro.core.utils;

import com.quasatro.core.engines.IOHandler;
import com.quasatro.core.engines.QSystem;
import com.quasatro.core.io.IOInterface;
import com.quasatro.core.io.QPackage;
import com.quasatro.core.io.QPackageImpl;
import com.quasatro.core.io.QcmFile;

import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.URI;

public class PipedIoInterface implements IOInterface {
    IOInterface readIoInterface;
    IOInterface writeIoInterface;
    /**
     * When true, the intermediate copy on the write side is deleted after a commit has saved it to
     * the read side.
     */
    boolean deletePiperFileOnChangeCommited;
    public PipedIoInterface(IOInterface read, IOInterface write) {
        this(read, write, true);
    }
    public PipedIoInterface(IOInterface read, IOInterface write, boolean deletePiperFileOnChangeCommited) {
        this.readIoInterface = read;
        this.writeIoInterface = write;
        this.deletePiperFileOnChangeCommited = deletePiperFileOnChangeCommited;
    }

    @Override
    public boolean delete(String uri) {
        // Short-circuits, so a failed read-side delete leaves the write side untouched and returns
        // false.
        return readIoInterface.delete(uri) && writeIoInterface.delete(uri);
    }

    @Override
    public boolean exists(String uri) {
        return this.readIoInterface.exists(uri);
    }

    @Override
    public long getContentLength(URI uri) throws IOException {
        return this.readIoInterface.getContentLength(uri);
    }

    @Override
    public long getLastModifiedAt(URI uri) throws IOException {
        return this.readIoInterface.getLastModifiedAt(uri);
    }

    @Override
    public int getSupportedOperationFlags(String uri) {
        return this.readIoInterface.getSupportedOperationFlags(uri);
    }

    @Override
    public IOHandler.QWriter getWriter(QPackage qPackage) throws IOException {
        return new IOHandler.QWriterWrapper(this.writeIoInterface.getWriter(qPackage)) {
            // The copy made on the write side. It stays null until the first output stream opens,
            // which tells rollback whether there is anything to delete.
            QPackage readQcmFile;
            final QSystem writQSystem = new QSystem(writeIoInterface);
            final QSystem readQSystem = new QSystem(readIoInterface);

            @Override
            public void onCommitChanges() throws IOException {
                // Needs a prior onOutputStreamOpened, because readQcmFile is the model for the
                // package saved to the read side.
                readQSystem.save(readQSystem.packageBuilder().useModel(readQcmFile).create());
                if(deletePiperFileOnChangeCommited)
                    readQcmFile.delete();
            }

            @Override
            public void onOutputStreamOpened(URI uri, boolean readable, OutputStream outputStream) throws IOException {
                // Only the first opened stream makes the copy, and later streams reuse it.
                // qPackage must be a QcmFile, or the cast throws ClassCastException.
                if(readQcmFile == null) {
                    writQSystem.save(readQcmFile = writQSystem.packageBuilder().useModel(((QcmFile) qPackage).copy()).create());
                    if(readQcmFile.getResource().getContainer() instanceof QPackageImpl)
                        writQSystem.swapInside((QPackageImpl) readQcmFile.getResource().getContainer());
                }
            }

            @Override
            public boolean onRollbackChanges() throws IOException {
                super.onRollbackChanges();
                // True when no copy was made, otherwise the result of deleting the copy.
                return readQcmFile == null || readQcmFile.delete();
            }
        };
    }

    @Override
    @Deprecated
    public boolean isEditable(String uri) {
        return this.readIoInterface.isEditable(uri);
    }

    @Override
    @Deprecated
    public boolean isOperationSupported(String uri, Operation operation) {
        return this.readIoInterface.isOperationSupported(uri, operation);
    }

    @Override
    public boolean moveTo(String from, String to) {
        return readIoInterface.moveTo(from, to) && writeIoInterface.moveTo(from, to);
    }

    @Override
    public InputStream openInputStream(URI uri) {
        return readIoInterface.openInputStream(uri);
    }


}
