/*
 * Reads and writes questionnaire packages through the IOInterface of its QSystem, to which most
 * storage calls are forwarded unchanged. A package is stored as a summary entry with extension
 * qcmsum, a questionnaire entry with extension qcmbin (encrypted when the questionnaire asks for
 * it) and resource entries addressed by the package URI plus a '#' fragment. save takes a QWriter
 * cached per package URI and writes inside a transaction: beginTransaction, the writes,
 * endTransaction, then commitChanges, which releases the writer so the next lookup builds a new
 * one. Each write opens a stream from the concrete writer and reports it to listeners, then closes
 * it or, inside a transaction, keeps it until commit or rollback.
 */
package com.quasatro.core.engines;

import app.util.StreamUtils;

import com.quasatro.core.entities.QSummary;
import com.quasatro.core.entities.Questionnaire;
import com.quasatro.core.interfaces.StreamReader;
import com.quasatro.core.io.IOInterface;
import com.quasatro.core.io.QException;
import com.quasatro.core.io.QFile;
import com.quasatro.core.io.QPackage;
import com.quasatro.core.io.QPackageImpl;
import com.quasatro.core.io.QProject;
import com.quasatro.core.security.SecurityManager;
import com.quasatro.core.utils.QFileUtils;

import java.io.FileNotFoundException;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.io.UnsupportedEncodingException;
import java.net.URI;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

import lombok.SneakyThrows;

public class IOHandler implements IOInterface
{
    /**
     * Writers keyed by package URI string. getWriter reuses an entry only while it is not
     * released, so a writer released by commitChanges or release is replaced on the next lookup.
     */
    final HashMap<String, QWriter> uriQWriterCacheMap = new HashMap<>();
    /**
     * Receives the forwarded storage calls and supplies the encoding and the decoders; set only by
     * the constructor.
     */
    QSystem system;

    /**
     * Decodes through QFileUtils with the given reader; the instance overload
     * decodeQuestionnaire(InputStream) goes through the QSystem instead.
     */
    public static Questionnaire decodeQuestionnaire(InputStream inputStream, StreamReader streamReader)
    {
        return QFileUtils.readQuestionnaireStream(inputStream,streamReader);
    }

    /**
     * Forwards to the system's IOInterface and returns its result unchanged, as the other
     * overridden storage calls below do.
     */
    @Override
    public boolean delete(String uri) {
        return getSystem().ioInterface.delete(uri);
    }

    @Override
    public boolean exists(String uri) {
        return getSystem().ioInterface.exists(uri);
    }

    /**
     * Decryption with the given algorithm and password is done inside QFileUtils before the
     * questionnaire is parsed.
     */
    public static Questionnaire decodeQuestionnaire(String encryptionAlgorithm, String userPassword, InputStream inputStream, StreamReader streamReader) throws UnsupportedEncodingException
    {
        return QFileUtils.readQuestionnaireStream(encryptionAlgorithm, userPassword, inputStream, streamReader);
    }

    /**
     * QFile overloads reduce the file to its URI string and reuse the String forms.
     */
    public boolean delete(QFile file)
    {
        return delete(file.getUriString());
    }

    public boolean exists(QFile file)
    {
        return exists(file.getUriString());
    }

    /**
     * Abstract writer bound to one target package; subclasses supply openOutputStream and may
     * override the on* hooks. For every event the registered listeners run first, then this
     * writer's own hook.
     */
    public abstract static class QWriter
    {
        /**
         * Listeners are called in list order, which registerEventListener can control with a
         * position.
         */
        final List<EventListener> eventListeners;
        /**
         * Streams kept open while a transaction runs, keyed by URI string; one stream may sit
         * under several keys, which closeUnClosedStreams handles by closing each stream once.
         */
        ConcurrentHashMap<String, OutputStream> uriOpenedStreamMap =  new ConcurrentHashMap<>();
        private final QPackage targetQPackage;
        private boolean transacting;
        /**
         * Set by release; afterwards every write throws IOException and a second release throws as
         * well.
         */
        boolean released;

        public QWriter(QPackage targetQPackage)
        {
            this.targetQPackage = targetQPackage;
            this.transacting = false;
            this.released = false;
            this.eventListeners = new ArrayList<>();
        }

        /**
         * Iterates over a copy of the list, so a listener that registers or unregisters from
         * inside its callback does not trigger a ConcurrentModificationException; the writer's own
         * hook runs last.
         */
        private void dispatchEntryWritten(QEntry qEntry, boolean waitingCommit, OutputStream outputStream) throws IOException
        {
            for(EventListener listener:new ArrayList<>(eventListeners)){
                listener.onEntryWritten(qEntry, waitingCommit, outputStream);
            }
            onEntryWritten(qEntry, waitingCommit, outputStream);
        }

        /**
         * Listeners receive the wrapper, so a listener that closes it sets the closed flag the
         * writes check afterwards; there is no own hook for this event.
         */
        private void dispatchOutputStreamOpened(URI uri, boolean waitingCommit, OutputStreamWrapper outputStreamWrapper)throws IOException
        {
            for(EventListener listener:new ArrayList<>(eventListeners)){
                listener.onOutputStreamOpened(uri, waitingCommit, outputStreamWrapper);
            }
        }

        public QPackage getTargetQPackage() {
            return targetQPackage;
        }

        public boolean isReleased() {
            return released;
        }

        public boolean isTransacting() {
            return transacting;
        }

        /**
         * Returns null when no target package is set instead of failing.
         */
        public String getTargetQpackageUriString(){
            QFile qFile = targetQPackage;
            return qFile!=null?qFile.getUriString():null;
        }

        /**
         * Default rollback closes the kept-open streams and reports success; rollbackChanges
         * returns whatever this returns.
         */
        public boolean onRollbackChanges()throws IOException
        {
            closeUnClosedStreams();
            return true;
        }

        /**
         * Empty hooks for subclasses; each one runs after the listeners of the same event.
         */
        public void onBeginTransaction(QPackage qPackage, URI uri) throws FileNotFoundException
        {

        }

        public void onTransactionEnded(QPackage qPackage, URI uri, boolean commit)
        {

        }

        public void onReleased()
        {

        }

        /**
         * transacting is set before listeners are notified, so writes made during
         * onBeginTransaction already count as waiting for commit. The URI reported comes from the
         * target package, not from the URI passed to writeQPackage.
         */
        public void beginTransaction()throws FileNotFoundException
        {
            transacting = true;
            URI uri = QFileUtils.createQpackageURI(targetQPackage);
            for(EventListener listener:new ArrayList<>(eventListeners)){
                listener.onBeginTransaction(targetQPackage, uri);
            }
            onBeginTransaction(targetQPackage, uri);
        }

        /**
         * Called once per written entry (summary, questionnaire, each resource) with that entry's
         * URI.
         */
        public abstract OutputStream openOutputStream(URI uri) throws IOException;

        /**
         * Ends without committing; writeQPackage uses this form and save then commits only when
         * its commit flag is true.
         */
        public void endTransaction() throws IOException {
            endTransaction(false);
        }

        /**
         * Clears transacting before notifying, so later writes close their streams at once; with
         * commit true it continues into commitChanges, which also releases the writer.
         */
        public void endTransaction(boolean commit) throws IOException
        {
            transacting = false;
            URI uri = QFileUtils.createQpackageURI(targetQPackage);
            for(EventListener listener:new ArrayList<>(eventListeners)){
                listener.onTransactionEnded(targetQPackage, uri, commit);
            }
            onTransactionEnded(targetQPackage, uri, commit);
            if(commit)commitChanges();
        }

        /**
         * Order: listeners, own hook (closes kept-open streams by default), map cleared, then
         * release. Since release throws on a released writer, committing twice fails only after
         * listeners were already notified.
         */
        public void commitChanges() throws IOException {
            for(EventListener listener:new ArrayList<>(eventListeners)){
                listener.onCommitChanges();
            }
            onCommitChanges();
            uriOpenedStreamMap.clear();
            release();
        }

        /**
         * Non-project packages must carry both a summary and a questionnaire; a QProject may lack
         * a questionnaire, and one is then built from its summary.
         */
        public void writeQPackage(IOHandler ioHandler, QPackage targetPackage, URI targetPackageUri) throws IOException
        {
            if(!(targetPackage instanceof QProject)){
                if (targetPackage.getSummary() == null) {
                    throw new QPackage.NoSummaryDefFoundException("Invalid qpackage, no summary found");
                } else if (targetPackage.getQuestionnaire() == null) {
                    throw new QPackage.NoQuestionnaireDefFoundException("Invalid qpackage, no questionnaire found");
                }
            }

            Questionnaire questionnaire = targetPackage.getQuestionnaire();
            if(questionnaire==null){
                questionnaire = new Questionnaire(targetPackage.getSummary());
            }
            // Runs before beginTransaction, so anything it throws happens before any stream is
            // opened.
            questionnaire.validate();

            beginTransaction();
            // The questionnaire itself is passed as the summary, so the qcmsum entry is produced
            // from the questionnaire object.
            writeSummary(ioHandler, questionnaire,targetPackageUri);
            writeQuestionnaire(ioHandler, questionnaire,targetPackageUri);
            QPackage.Resource resource = targetPackage.getResource();
            // Resources are copied only when they live behind another IOInterface or another
            // container URI. Example: a package read from file:/p/a.qcm and saved to file:/p/b.qcm
            // gets its resources copied; saving back to file:/p/a.qcm on the same interface skips
            // the copy.
            if(resource!=null && !resource.isEmpty()){
                String originalQPackageUri = resource.getContainerUriString();
                String currentQPackageUri = targetPackageUri.toString();
                if(resource.getIoInterface()!=ioHandler.getIoInterface() || !originalQPackageUri.equals(currentQPackageUri))
                    copyResources(ioHandler, resource, targetPackageUri);
            }
            // Ends without commit; committing is left to the caller such as save.
            endTransaction();
        }

        /**
         * Serializes with the handler's encoding; when encryption is on, the algorithm and
         * password come from the questionnaire's config, and the two security failures are
         * rethrown as SecurityException naming the URI.
         */
        public void writeQuestionnaire(IOHandler handler, Questionnaire questionnaire, URI uri) throws IOException {
            byte[] data = questionnaire.toString().getBytes(handler.getEncoding());
            if(questionnaire.isEncryptionProtected()){
                try {
                    String userPwd = questionnaire.getConfig().getUserPassword();
                    data = SecurityManager.encrypt(questionnaire.getConfig().getEncryptionAlgorithm(), userPwd, data);
                }
                catch (SecurityManager.NoSuchAlgorithmException ex){
                    throw new SecurityManager.SecurityException("Failed to find suitable algorithm when writing questionnaire for qcm file uri="+uri, ex);
                }
                catch (SecurityManager.EncryptionException ex){
                    throw new SecurityManager.SecurityException("Failed to encryptStream when writing questionnaire for qcm file uri="+uri, ex);
                }
            }
            writeBytes(handler, data, uri, "qcmbin");
        }

        /**
         * notifyUpdated runs on the passed object before serialization; the bytes written come
         * from a new QSummary built from it, not from the passed object's own toString.
         */
        public void writeSummary(IOHandler handler, QSummary summary, URI uri) throws IOException {
            summary.notifyUpdated();
            byte[] data = new QSummary(summary).toString().getBytes(handler.getEncoding());
            writeBytes(handler, data, uri, "qcmsum");
        }


        /**
         * Entries are copied one by one and never abort the loop: a null URI is only logged;
         * entries with no URI string, already under the target URI on the same interface, or with
         * a scheme containing "http" (http, https) are skipped; other failures go to onWriteError.
         */
        public void copyResources(IOHandler handler, QPackage.Resource resource, URI uri) {
            InputStream inputStream = null;
            List<QPackage.Section.Entry> entryList = resource.getAllEntries();
            for(QPackage.Section.Entry entry:entryList){
                URI entryUri = entry.getURI();
                if (entryUri == null) {
                    System.out.println("IOHandler.copyResources===> RES uri NULL");
                }
                else if (entry.getUriString() == null ||
                        (entry.getUriString().contains(uri.toString()) &&
                                handler.getIoInterface() == entry.getSystem().getIoInterface()) ||
                        (entryUri.getScheme() != null && entryUri.getScheme().contains("http"))) {
                    System.out.println("IOHandler.copyResources===> uri not copyable");
                } else {
                    try {
                        inputStream = null;
                        inputStream = entry.openInputStream();
                        // Target is the package URI, '#', then the entry's absolute path. Example:
                        // file:/p/b.qcm and /img/a.png give file:/p/b.qcm#/img/a.png, which
                        // QEntry.getHostUri and getName split back apart.
                        URI entryTargetLocation = QFileUtils.createURI(uri + "#" + entry.getAbsolutePath());
                        // The two-argument writeStream closes the entry's input stream after
                        // copying.
                        writeStream(handler, inputStream, entryTargetLocation);
                        if (inputStream == null)
                            throw new IOException("Stream unreachable for resource entry: " + entry.getUriString() + ", from package: " + uri);
                    } catch (Exception ex) {
                        // Write-error listeners and this writer's hook are notified of any
                        // exception raised by the copy of an entry.
                        QEntry qEntry = new QEntry(entry.getURI(), handler);
                        // The error entry carries the source entry's URI, not the target location.
                        for(EventListener listener:new ArrayList<>(eventListeners)){
                            listener.onWriteError(qEntry, ex);
                        }
                        onWriteError(qEntry, ex);
                    }
                }
            }
        }

        /**
         * Waiting for commit is decided once per write from isTransacting, so a transaction ended
         * by a listener mid-write does not change how this stream is treated.
         */
        public void writeBytes(IOHandler handler, byte[] bytes, URI uri) throws IOException
        {
            if (isReleased())
                throw new IOException("The writer is already released");
            boolean waitingCommit = isTransacting();
            String opByteKey = (uri.getScheme() != null ? uri.getScheme() + "://" : "")
                    + uri.getPath();
            OutputStream outputStream = openOutputStream(uri);
            OutputStreamWrapper outputStreamWrapper = new OutputStreamWrapper(outputStream);
            dispatchOutputStreamOpened(uri, waitingCommit, outputStreamWrapper);
            outputStreamWrapper.write(bytes);
            QEntry qEntry = new QEntry(uri, handler);
            qEntry.setLength(bytes.length);
            dispatchEntryWritten(qEntry,waitingCommit, outputStreamWrapper);
            // With the default onEntryWritten the wrapper is already closed here; otherwise it is
            // closed now outside a transaction, or inside one the underlying stream is kept for
            // commit or rollback.
            if(!outputStreamWrapper.isClosed()){
                if(!waitingCommit) outputStreamWrapper.close();
                else uriOpenedStreamMap.put(opByteKey, outputStreamWrapper.content);
            }
        }

        /**
         * A kept-open stream is stored under sUri, the URI with the extension.
         * Summary and questionnaire writes for one package therefore use separate map keys.
         */
        public void writeBytes(IOHandler handler, byte[] bytes, URI uri, String extension) throws IOException
        {
            if (isReleased())
                throw new IOException("The writer is already released");
            boolean waitingCommit = isTransacting();
            // The extension form of the URI is used for opening, for listener events, for the
            // QEntry and as the map key.
            URI sUri = QFileUtils.createURI(uri.toString(), extension);
            OutputStream outputStream = openOutputStream(sUri);
            OutputStreamWrapper outputStreamWrapper = new OutputStreamWrapper(outputStream);
            dispatchOutputStreamOpened(sUri, waitingCommit, outputStreamWrapper);
            outputStreamWrapper.write(bytes);
            QEntry qEntry = new QEntry(sUri, handler);
            qEntry.setLength(bytes.length);
            dispatchEntryWritten(qEntry,waitingCommit, outputStreamWrapper);
            if(!outputStreamWrapper.isClosed()){
                if(!waitingCommit) outputStreamWrapper.close();
                else uriOpenedStreamMap.put(sUri.toString(), outputStreamWrapper.content);
            }
        }

        /**
         * Convenience form that closes the input stream when done.
         */
        public QEntry writeStream(IOHandler handler, InputStream inputStream, URI uri) throws IOException
        {
            return writeStream(handler, inputStream, uri, true);
        }

        /**
         * The entry length is the byte count reported by StreamUtils.copy. The input is closed
         * only when close is true and only if nothing threw earlier; the returned entry lets
         * callers read the copied data back.
         */
        public QEntry writeStream(IOHandler handler, InputStream inputStream, URI uri, boolean close) throws IOException
        {
            if (isReleased())
                throw new IOException("The writer is already released");
            boolean waitingCommit = isTransacting();
            OutputStream outputStream = openOutputStream(uri);
            OutputStreamWrapper outputStreamWrapper = new OutputStreamWrapper(outputStream);
            dispatchOutputStreamOpened(uri, waitingCommit, outputStreamWrapper);
            long count = StreamUtils.copy(inputStream, outputStreamWrapper);
            QEntry qEntry = new QEntry(uri, handler);
            qEntry.setLength(count);
            dispatchEntryWritten(qEntry,waitingCommit, outputStreamWrapper);
            if(!outputStreamWrapper.isClosed()){
                if(!waitingCommit) outputStreamWrapper.close();
                else uriOpenedStreamMap.put(uri.toString(), outputStreamWrapper.content);
            }
            if(close) inputStream.close();
            return qEntry;
        }

        /**
         * Closes each distinct stream once even if it is stored under several keys. The map is not
         * cleared here; commitChanges, rollbackChanges and release clear it. If one close throws,
         * the streams after it stay open.
         */
        public void closeUnClosedStreams() throws IOException{
            List<OutputStream> outputStreams = new ArrayList<>();
            for(Map.Entry<String, OutputStream> entry:uriOpenedStreamMap.entrySet()){
                OutputStream outputStream = entry.getValue();
                if(!outputStreams.contains(outputStream)) {
                    outputStream.close();
                    outputStreams.add(outputStream);
                }
            }
        }

        public void onCommitChanges() throws IOException
        {
            closeUnClosedStreams();
        }

        /**
         * Empty hook, run after the listeners when copyResources fails on an entry.
         */
        public void onWriteError(QEntry qEntry, Throwable ex) {

        }

        /**
         * Default closes every stream right after its entry is written, after listeners have seen
         * it open, so in this base form nothing is kept for commit and uriOpenedStreamMap stays
         * empty; subclasses override this to keep streams open.
         */
        public void onEntryWritten(QEntry qEntry, boolean transacting, OutputStream outputStream) throws IOException {
            outputStream.close();
        }

        /**
         * Order: mark released, close and clear kept streams, clear transacting, then listeners
         * and own hook. The flag is set first, so any write attempted from a release callback
         * throws.
         */
        public void release() throws IOException {
            if (released)
                throw new IOException("The writer is already released");
            released = true;
            if(!uriOpenedStreamMap.isEmpty()){
                closeUnClosedStreams();
            }
            uriOpenedStreamMap.clear();
            transacting = false;
            for(EventListener listener:eventListeners){
                listener.onReleased();
            }
            onReleased();
        }

        /**
         * An index from 0 to size-1 inserts there, anything else appends. Example with two
         * listeners: pos 0 puts the new one first, pos 1 between them, pos 2 or -1 at the end. A
         * listener already present is not added again and false is returned.
         */
        public boolean registerEventListener(EventListener listener, int pos){
            synchronized (eventListeners){
                if(!eventListeners.contains(listener)){
                    if(pos >=0 && pos<=eventListeners.size()-1) eventListeners.add(pos, listener);
                    else eventListeners.add(listener);
                    return true;
                }
                return false;
            }
        }

        public boolean registerEventListener(EventListener listener){
            return registerEventListener(listener, -1);
        }

        /**
         * Returns false when the listener was not registered.
         */
        public boolean unregisterEventListener(EventListener listener){
            return eventListeners.remove(listener);
        }

        /**
         * Returns the result of onRollbackChanges; the kept-stream map is cleared either way, and
         * with release true the writer is released and cannot be used again.
         */
        public boolean rollbackChanges(boolean release) throws IOException
        {
            for(EventListener listener:new ArrayList<>(eventListeners)){
                listener.onCommitChanges();
            }

            boolean rollback = onRollbackChanges();
            uriOpenedStreamMap.clear();
            if(release){
                release();
            }
            return rollback;
        }

        /**
         * Rolls back and releases the writer.
         */
        public boolean rollbackChanges() throws IOException {
            return rollbackChanges(true);
        }

        /**
         * Every callback defaults to doing nothing, so a listener implements only what it needs;
         * only onCommitChanges and onOutputStreamOpened may throw IOException.
         */
        public interface EventListener {
            default void onBeginTransaction(QPackage qPackage, URI uri){

            }

            default void onCommitChanges() throws IOException {

            }

            default void onTransactionEnded(QPackage qPackage, URI uri, boolean commit){

            }

            default void onReleased(){

            }

            default void onEntryWritten(QEntry qEntry, boolean waitingCommit, OutputStream outputStream) {

            }

            default void onOutputStreamOpened(URI uri, boolean waitingCommit, OutputStream outputStream) throws IOException {

            }

            default void onWriteError(QEntry qEntry, Throwable ex) {

            }
        }
    }

    /**
     * Saves to the package's own URI and commits, which releases the writer.
     */
    public QWriter save(QPackage qPackage) throws IOException
    {
        return save(qPackage, qPackage.getUriString(), true);
    }

    public QWriter save(QPackage qPackage, boolean commit) throws IOException
    {
        return save(qPackage, qPackage.getUriString(), commit);
    }

    public QSystem getSystem() {
        return system;
    }

    /**
     * The summary is marked updated, the cached or a new writer writes the package, and with
     * commit true the writer is committed and released. With commit false the writer comes back
     * still open, and the caller must commit or roll back; until then getWriter returns this same
     * writer for the package URI.
     */
    public QWriter save(QPackage qPackage, String packageUri, boolean commit) throws IOException
    {
        URI targetPackageUri = QFileUtils.createURI(packageUri);
        if (qPackage.getSummary() != null)
            qPackage.getSummary().notifyUpdated();
        QWriter qWriter = getWriter(qPackage);
        qWriter.writeQPackage(this, qPackage, targetPackageUri);
        if(commit)qWriter.commitChanges();
        return qWriter;
    }

    @Override
    public QWriter getWriter(QPackage qPackage)throws IOException{
        QWriter writer = uriQWriterCacheMap.get(qPackage.getUriString());
        if(writer!=null && !writer.isReleased()){
            return writer;
        }
        writer = getSystem().ioInterface.getWriter(qPackage);
        if(writer==null){
            throw new QException("No suitable Writer found to handle given qpackage, the Qsystem.IOInterface used seem to not provide a non NULL writer:");
        }
        uriQWriterCacheMap.put(qPackage.getUriString(), writer);
        return writer;
    }

    /**
     * Static summary decoding through QFileUtils with the given reader.
     */
    public static QSummary decodeQSummary(InputStream inputStream, StreamReader streamReader)
    {
        return QFileUtils.readSummaryStream(inputStream,streamReader);
    }

    /**
     * Instance decoders defer to the QSystem, which chooses the reader.
     */
    public Questionnaire decodeQuestionnaire(InputStream inputStream)
    {
        return getSystem().decodeQuestionnaire(inputStream);
    }

    public QSummary decodeSummary(InputStream inputStream)
    {
        return getSystem().decodeQSummary(inputStream);
    }

    public Questionnaire decodeQuestionnaire(String encAlgorithm, String userPassword, InputStream inputStream) throws UnsupportedEncodingException
    {
        return getSystem().decodeQuestionnaire(encAlgorithm, userPassword, inputStream);
    }

    public IOHandler(QSystem system) {
        this.system = system;
    }

    public IOInterface getIoInterface() {
        return getSystem().getIoInterface();
    }

    public String getEncoding() {
        return getSystem().getEncoding();
    }

    @SneakyThrows
    public Questionnaire readQuestionnaire(QPackageImpl qPackageImpl)
    {
        // Reads the qcmbin entry of the package.
        URI targetUri = QFileUtils.createURI(qPackageImpl.getUriString(), "qcmbin");
        try {
            InputStream inputStream = openInputStream(targetUri);
            if (inputStream == null) {
                throw new QException("No Questionnaire as QPackage.bin found for uri:" + targetUri);
            } else {
                Questionnaire questionnaire = null;
                QSummary summary = qPackageImpl.getSummary();
                // Decrypted only when a summary is present and the package marks the stream as
                // encrypted; without a summary the stream is decoded as plain data.
                if (summary != null && qPackageImpl.isQuestionnaireStreamEncrypted()) {
                    questionnaire = decodeProtectedQuestionnaire(qPackageImpl, summary, inputStream);
                } else {
                    questionnaire = decodeQuestionnaire(inputStream);
                }
                if (questionnaire == null) {
                    throw new QException("Invalid Questionnaire into qcmBin found for uri:" + targetUri);
                } else {
                    // The stream is closed only on success; on any exception it is left to the
                    // caller's backend.
                    inputStream.close();
                    return questionnaire;
                }
            }
        } catch (SecurityException ex) {
            throw ex;
        } catch (IOException ex) {
            throw new QException("Unable to read binary questionnaire from uri:" + targetUri);
        }
    }

    /**
     * Algorithm and password come from the summary's config, and each decoding failure is rethrown
     * with the package URI in its message.
     */
    private Questionnaire decodeProtectedQuestionnaire(QPackage qPackage, QSummary summary, InputStream inputStream) throws QException {
        Questionnaire questionnaire = null;
        String userPwd = summary.getConfig().getUserPassword();
        String encAlgorithm = summary.getConfig().getEncryptionAlgorithm();
        try {
            questionnaire = decodeQuestionnaire(encAlgorithm, userPwd, inputStream);
        } catch (SecurityManager.NoSuchAlgorithmException e) {
            throw new SecurityManager.SecurityException("Unknown algorithm [" + encAlgorithm + "] to decryptStream encrypted binary questionnaire from protected qcm archive located at uri:" + qPackage.getUriString() + ". no suitable password provider found", e);
        } catch (SecurityManager.EncryptionException e) {
            throw new SecurityManager.SecurityException("Error with submitted password when reading binary questionnaire from protected qcm archive located at uri:" + qPackage.getUriString() + ". no suitable password provider found", e);
        } catch (UnsupportedEncodingException e) {
            throw new QException("Unable decode encrypted binary questionnaire from protected qcm archive located at uri:" + qPackage.getUriString() + ". no suitable password provider found", e);
        }
        return questionnaire;
    }

    @Override
    public long getContentLength(URI uri) throws IOException {
        return getSystem().ioInterface.getContentLength(uri);
    }

    @Override
    public long getLastModifiedAt(URI uri)throws IOException{
        return getSystem().ioInterface.getLastModifiedAt(uri);
    }

    @Override
    public int getSupportedOperationFlags(String uriString){
        return getSystem().getIoInterface().getSupportedOperationFlags(uriString);
    }

    @Override
    @Deprecated
    public boolean isEditable(String uri) {
        return getSystem().ioInterface.isEditable(uri);
    }

    @Override
    public boolean isOperationSupported(String uri, Operation operation) {
        return getSystem().ioInterface.isOperationSupported(uri, operation);
    }

    @Override
    public boolean moveTo(String origin, String dest) {
        return getSystem().ioInterface.moveTo(origin, dest);
    }

    @Override
    public InputStream openInputStream(URI uri) {
        return getSystem().ioInterface.openInputStream(uri);
    }

    /**
     * Reads the qcmsum entry; a missing stream or a summary that decodes to null both raise
     * QException, and the stream is closed only on success.
     */
    public QSummary readSummary(QPackage qPackage) throws IOException
    {
        URI tUri = QFileUtils.createURI(qPackage.getUriString(), "qcmsum");
        InputStream inputStream = openInputStream(tUri);
        if (inputStream == null) {
            throw new QException("No QPackage.sum found for uri:" + tUri);
        } else {
            QSummary summary = decodeSummary(inputStream);
            if (summary == null)
                throw new QException("NotValid Summary into qcmSum content found for uri:" + tUri);
            inputStream.close();
            return summary;
        }
    }

    /**
     * URI of a written or readable entry, the handler that can read it back, and the byte length
     * set by the writer after writing.
     */
    public static class QEntry {
        IOHandler ioHandler;
        URI uri;
        long length;

        public QEntry(URI uri, IOHandler ioHandler) {
            this.uri = uri;
            this.ioHandler = ioHandler;
        }

        /**
         * Keeps the part before the first '#'. Example: file:/p/b.qcm#/img/a.png gives
         * file:/p/b.qcm.
         */
        public URI getHostUri() {
            return QFileUtils.createURI(uri.toString().split("#")[0]);
        }

        public long getLength() {
            return length;
        }

        public void setLength(long length) {
            this.length = length;
        }

        /**
         * The decoded fragment, /img/a.png for the example above; null when the URI has no
         * fragment.
         */
        public String getName() {
            return uri.getFragment();
        }

        public String getPath() {
            return uri.getPath();
        }

        public URI getUri() {
            return uri;
        }

        public InputStream openInputStream() {
            return ioHandler.openInputStream(uri);
        }
    }

    /**
     * Forwards every write, transaction and state call to the wrapped writer, so released and
     * transacting state and kept streams live there, not in the wrapper.
     */
    public static class QWriterWrapper extends QWriter implements QWriter.EventListener
    {
        QWriter wrappedWriter;
        public QWriterWrapper(QWriter writer){
            super(writer.getTargetQPackage());
            this.wrappedWriter = writer;
            // Registers itself on the wrapped writer; its listener callbacks are empty overrides,
            // so events of the wrapped writer reach no listeners registered on the wrapper.
            this.wrappedWriter.registerEventListener(this);
        }

        @Override
        public OutputStream openOutputStream(URI uri) throws IOException {
            return wrappedWriter.openOutputStream(uri);
        }

        @Override
        public void onReleased() {
            unregisterEventListener(this);
        }

        @Override
        public void onBeginTransaction(QPackage qPackage, URI uri) {}

        @Override
        public void onTransactionEnded(QPackage qPackage, URI uri, boolean commit) {}

        @Override
        public void onCommitChanges() throws IOException {}

        @Override
        public void onEntryWritten(QEntry qEntry, boolean waitingCommit, OutputStream outputStream) {}

        @Override
        public void onWriteError(QEntry qEntry, Throwable ex) {}

        public QWriter getWrappedWriter() {
            return wrappedWriter;
        }

        /**
         * State is read from the wrapped writer, so this wrapper's own released and transacting
         * fields are not used by these checks.
         */
        @Override
        public boolean isReleased() {
            return wrappedWriter.isReleased();
        }

        @Override
        public boolean isTransacting() {
            return wrappedWriter.isTransacting();
        }

        @Override
        public void release() throws IOException {
            wrappedWriter.release();
        }

        @Override
        public void beginTransaction() throws FileNotFoundException {
            wrappedWriter.beginTransaction();
        }

        @Override
        public void closeUnClosedStreams() throws IOException {
            wrappedWriter.closeUnClosedStreams();
        }

        @Override
        public void commitChanges() throws IOException {
            wrappedWriter.commitChanges();
        }

        @Override
        public void copyResources(IOHandler handler, QPackage.Resource resource, URI uri) {
            wrappedWriter.copyResources(handler, resource, uri);
        }

        @Override
        public void endTransaction() throws IOException {
            wrappedWriter.endTransaction();
        }

        @Override
        public void endTransaction(boolean commit) throws IOException {
            wrappedWriter.endTransaction(commit);
        }

        @Override
        public void writeBytes(IOHandler handler, byte[] bytes, URI uri) throws IOException {
            wrappedWriter.writeBytes(handler, bytes, uri);
        }

        @Override
        public void writeBytes(IOHandler handler, byte[] bytes, URI uri, String extension) throws IOException {
            wrappedWriter.writeBytes(handler, bytes, uri, extension);
        }

        @Override
        public QEntry writeStream(IOHandler handler, InputStream inputStream, URI uri) throws IOException {
            return wrappedWriter.writeStream(handler, inputStream, uri);
        }

        @Override
        public QEntry writeStream(IOHandler handler, InputStream inputStream, URI uri, boolean close) throws IOException {
            return wrappedWriter.writeStream(handler, inputStream, uri, close);
        }

        @Override
        public void writeQPackage(IOHandler handler, QPackage targetPackage, URI targetPackageUri) throws IOException {
            wrappedWriter.writeQPackage(handler, targetPackage, targetPackageUri);
        }

        @Override
        public void writeQuestionnaire(IOHandler handler, Questionnaire questionnaire, URI uri) throws IOException {
            wrappedWriter.writeQuestionnaire(handler, questionnaire, uri);
        }

        @Override
        public void writeSummary(IOHandler handler, QSummary summary, URI uri) throws IOException {
            wrappedWriter.writeSummary(handler, summary, uri);
        }
    }

    /**
     * Delegates every write to the wrapped stream and records whether it has been closed, so
     * writes can tell if a hook or listener already closed it.
     */
    public static class OutputStreamWrapper extends OutputStream
    {
        OutputStream content;
        boolean closed;

        public OutputStreamWrapper(OutputStream outputStream){
            this.content = outputStream;
        }

        @Override
        public void write(int b) throws IOException {
            content.write(b);
        }

        @Override
        public void write(byte[] b) throws IOException {
            content.write(b);
        }

        @Override
        public void write(byte[] b, int off, int len) throws IOException {
            content.write(b, off, len);
        }

        /**
         * The flag is set only after the delegate's close returns; if that throws, isClosed stays
         * false. Each call closes the delegate again.
         */
        @Override
        public void close() throws IOException {
            content.close();
            this.closed = true;
        }

        @Override
        public void flush() throws IOException {
            content.flush();
        }

        public boolean isClosed() {
            return closed;
        }
    }
}
