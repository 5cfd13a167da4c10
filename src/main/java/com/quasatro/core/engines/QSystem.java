/*
 * Creates, opens, saves, moves, renames and deletes questionnaire packages through an IOHandler
 * built around the supplied IOInterface, and reports each operation's progress to registered
 * listeners. Most public operations announce STATE_STARTING, delegate to the IOHandler, then
 * announce STATE_SUCCESS or STATE_FAILURE with the package, and on failure the exception, wrapped
 * in a PayLoad. Package builders and files created here share the same ioHandler, and the decode
 * methods use the stream reader held here. Transactional edits run beginTransactionalChanges, then
 * commitChanges or rollbackChanges, then endTransactionalChanges, all on the writer the IOHandler
 * returns for the same package.
 */
package com.quasatro.core.engines;

import com.quasatro.core.entities.Author;
import com.quasatro.core.entities.QSummary;
import com.quasatro.core.entities.Questionnaire;
import com.quasatro.core.interfaces.StreamReader;
import com.quasatro.core.io.IOInterface;
import com.quasatro.core.io.QFile;
import com.quasatro.core.io.QPackage;
import com.quasatro.core.io.QPackageImpl;
import com.quasatro.core.io.QProject;
import com.quasatro.core.io.QcmFile;
import com.quasatro.core.utils.Bundle;
import com.quasatro.core.utils.PayLoad;
import com.quasatro.core.utils.QFileUtils;
import com.quasatro.core.utils.ToolKits;

import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.io.UnsupportedEncodingException;
import java.util.ArrayList;
import java.util.List;
import java.util.Objects;
import java.util.concurrent.Callable;
import java.util.concurrent.ConcurrentLinkedQueue;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

public final class QSystem {
    /**
     * Used by the decode methods unless replaced through useStreamReader; the setters return this
     * so they can be chained after the constructor.
     */
    StreamReader streamReader = StreamReader.DEFAULT;
    /**
     * Only exposed through getEncoding here; decodeQuestionnaire with an explicit encoding
     * argument takes its encoding from that argument instead.
     */
    String encoding = "UTF-8";
    /**
     * Queue order is notification order. A concurrent queue lets notifyEventHappened iterate while
     * other threads register or remove listeners without a ConcurrentModificationException.
     */
    final ConcurrentLinkedQueue<EventListener> listeners = new ConcurrentLinkedQueue<>();
    IOInterface ioInterface;
    /**
     * Built in the constructor with a back reference to this system; cancel sets it to null.
     */
    IOHandler ioHandler;

    public QSystem(IOInterface ioInterface){
        this.ioInterface = ioInterface;
        this.ioHandler = new IOHandler(this);
    }

    public QSystem useStreamReader(StreamReader streamReader){
        this.streamReader = streamReader;
        return this;
    }

    public QSystem useEncoding(String encoding){
        this.encoding = encoding;
        return this;
    }

    /**
     * Rejects null and any listener already present according to equals, returning false;
     * otherwise appends it so it is notified after all earlier listeners.
     */
    public boolean registerEventListener(EventListener l){
        if(l != null && /*does not exists*/!listeners.contains(l)){
            listeners.add(l);
            return true;
        }

        return false;
    }
    /**
     * Rebuilds the order in a list copy. With [A,B,C], a new D at index 1 gives [A,D,B,C]; a new D
     * at index 3 or more is appended; an existing C at index 0 gives [C,A,B]; an existing listener
     * with an index past the end stays where it is. A negative index for a new listener makes
     * ArrayList.add throw IndexOutOfBoundsException. Returns true for any non-null listener, even
     * when the order did not change.
     */
    public boolean registerEventListener(EventListener l, int index){
        if(l != null){
            final List<EventListener> tmp = new ArrayList<>(listeners);
            final boolean notContains = !listeners.contains(l);
             if(notContains && /*insert at position*/index<tmp.size()){
                tmp.add(index, l);
            }else if(!notContains){
                 if(/*move*/index<tmp.size() && tmp.indexOf(l) != index){
                     tmp.remove(l);
                     tmp.add(index, l);
                 }
            }else{
                 tmp.add(l);
             }
            listeners.clear();
            listeners.addAll(tmp);
            return true;
        }
        return false;
    }

    /**
     * Copies the other system's listeners in its queue order, skipping ones already here. If the
     * other has [A,B] and this has [B], only A is added and 1 is returned.
     */
    public int registerAllRegisteredEventListeners(QSystem sys){
        int result = 0;
        for (EventListener l : sys.listeners){
            if(registerEventListener(l)){
                ++result;
            }
        }
        return result;
    }

    public boolean unRegisterEventListener(EventListener l){
        return listeners.remove(l);
    }

    /**
     * The outcome event is chosen only by the boolean from ioHandler.delete; the payload carries
     * no arguments.
     */
    public boolean delete(String uriString) {
        notifyEventHappened(EventListener.EVENT_REMOVE, uriString, EventListener.STATE_STARTING);
        boolean result = ioHandler.delete(uriString);
        if(result)
            notifyEventHappened(EventListener.EVENT_REMOVE, uriString, EventListener.STATE_SUCCESS);
        else {
            notifyEventHappened(EventListener.EVENT_REMOVE, uriString, EventListener.STATE_FAILURE);
        }
        return result;
    }

    /**
     * Same sequence as the uri variant, but the QFile itself travels in each payload so listeners
     * can tell which instance was removed.
     */
    public boolean delete(QFile qfile) {
        notifyEventHappened(EventListener.EVENT_REMOVE, qfile.getUriString(), EventListener.STATE_STARTING, qfile);
        boolean result = ioHandler.delete(qfile);
        if(result)
            notifyEventHappened(EventListener.EVENT_REMOVE, qfile.getUriString(), EventListener.STATE_SUCCESS, qfile);
        else {
            notifyEventHappened(EventListener.EVENT_REMOVE, qfile.getUriString(), EventListener.STATE_FAILURE, qfile);
        }
        return result;
    }

    /**
     * Returns -1 when building the URI or reading the timestamp throws IOException, so callers
     * must treat negative values as unknown.
     */
    public long getLastModifiedAt(String uriString) {
        try {
            return ioHandler.getLastModifiedAt(QFileUtils.createURI(uriString));
        } catch (IOException e) {
            return -1;
        }
    }

    /**
     * Returns -1 on IOException. newFile relies on this: only a length above zero makes it delete
     * existing content.
     */
    public long getContentLength(String url) {
        try {
            return ioHandler.getContentLength(QFileUtils.createURI(url));
        } catch (IOException e) {
            return -1;
        }
    }

    public int getSupportedOperationFlags(String uriString){
        return ioHandler.getSupportedOperationFlags(uriString);
    }

    public boolean exists(String uriString) {
        return ioHandler.exists(uriString);
    }

    public boolean exists(QPackage qPackage) {
        return exists(qPackage.getUriString());
    }

    /**
     * Runs synchronously on the caller's thread. Each listener gets its own PayLoad over the same
     * params array. An exception thrown by a listener skips the later listeners and propagates to
     * the operation that notified.
     */
    public void notifyEventHappened(int event, String url, int state, Object...params){
        for (EventListener l : listeners){
            l.onEvent(this, event, url, state, new PayLoad(params));
        }
    }

    /**
     * The builder gets this system's ioHandler, so packages it creates read and write through the
     * same IO path.
     */
    public QPackage.Builder packageBuilder(){
        return new QPackage.Builder(ioHandler);
    }
    public IOInterface getIoInterface() {
        return ioInterface;
    }
    public StreamReader getStreamReader() {
        return streamReader;
    }
    public String getEncoding() {
        return encoding;
    }


    //work on regular file

    public QcmFile newFile(String uriString) throws IOException {
        return newFile(uriString, (Author) null);
    }

    public QcmFile newFile(String uriString, Author author) throws IOException {
        return newFile(uriString, author, (QSummary.Config) null);
    }
    /**
     * Passes no preferences and an id generated from the author, which may be null.
     */
    public QcmFile newFile(String uriString, Author author, String name, QSummary.Config config) throws IOException {
        return newFile(uriString, author, name, config, null, ToolKits.generateID(author));
    }

    public QcmFile newFile(String uriString, Author author, QSummary.Config config) throws IOException {
        return newFile(uriString, author, null, config);
    }
    public QcmFile newFile(String uriString, Author author, String name, QSummary.Config config, Bundle preferences) throws IOException {
        return newFile(uriString, author, name, config, preferences, ToolKits.generateID(author));
    }
    /**
     * Existing content with a length above zero is deleted first, so its remove events precede the
     * create events. An exception anywhere, including from that delete, sends EVENT_CREATE with
     * STATE_FAILURE and is rethrown.
     */
    public QcmFile newFile(String uriString, Author author, String name, QSummary.Config config, Bundle preferences, String id) throws IOException {
        try{
            final QcmFile file = new QcmFile(uriString, ioHandler);

            final long len = getContentLength(uriString);
            if(len > 0)
                delete(uriString);

            notifyEventHappened(EventListener.EVENT_CREATE, uriString, EventListener.STATE_STARTING);

            // The summary name is either the given name or the file name with a trailing ".qcm"
            // removed, depending on the call on name. The dot in the pattern matches any
            // character, so "quiz.qcm" becomes "quiz".
            final QSummary summary = new QSummary(android.support.v4.media.session.a_2.p(name) ? file.getName().replaceFirst(".qcm$", "") : name, config);
            // A null or empty id falls back to a fresh id generated from the author.
            summary.setId(id != null && id.length() > 0 ? id : ToolKits.generateID(author));
            summary.setAuthor(author, false);
            // The author id is copied into the extras only when both the author and its id are
            // non-null.
            if(author != null && author.id != null)
                summary.putExtra("quasatro_base_author_id", author.getId());
            if(preferences != null && !preferences.isEmpty())
                summary.putExtras(preferences);

            file.setSummary(summary);
            // Permission is requested before saving, and its boolean result is not checked.
            file.requestPermission(63, null);
            file.save();

            notifyEventHappened(EventListener.EVENT_CREATE, uriString, EventListener.STATE_SUCCESS);

            return file;
        }catch (Exception ex){
            notifyEventHappened(EventListener.EVENT_CREATE, uriString, EventListener.STATE_FAILURE);
            throw ex;
        }
    }




    //work for qcm/qmk project spec

    /**@deprecated use {@link #newFile(String)} */
    @Deprecated()
    public QProject newProject(String uriString) throws IOException {
        return newProject(uriString, (Author) null);
    }
    /**@deprecated use {@link #newFile(String, Author, String, QSummary.Config)} */
    @Deprecated()
    public QProject newProject(String uriString, String name, Author author, QSummary.Config config) throws IOException {
        return newProject(uriString, name, author, config, null, ToolKits.generateID(author));
    }
    /**@deprecated use {@link #newFile(String, Author)} */
    @Deprecated()
    public QProject newProject(String uriString, Author author) throws IOException {
        return newProject(uriString, author, (QSummary.Config) null);
    }
    /**@deprecated use {@link #newFile(String, Author, QSummary.Config)} */
    @Deprecated()
    public QProject newProject(String uriString, Author author, QSummary.Config config) throws IOException {
        return newProject(uriString, null, author, config);
    }
    /**@deprecated use {@link #newFile(String, Author, String, QSummary.Config, Bundle)} */
    @Deprecated()
    public QProject newProject(String uriString, String name, Author author, QSummary.Config config, Bundle preferences) throws IOException {
        return newProject(uriString, name, author, config, preferences, ToolKits.generateID(author));
    }
    /**@deprecated use {@link #newFile(String, Author, String, QSummary.Config, Bundle, String)} */
    @Deprecated
    public QProject newProject(String uriString, String name, Author author, QSummary.Config config, Bundle preferences, String id) throws IOException {
        // Only wraps the result of newFile in a QProject, so creation, events and failures are
        // exactly those of newFile.
        return new QProject(newFile(uriString, author, name, config, preferences, id));
    }

    /**
     * Unlike edit, it neither assigns an author nor requests permissions.
     */
    public QcmFile read(String uriString) throws QPackage.SummaryNoFoundException {
        return new QcmFile(uriString, ioHandler, true);
    }

    @Deprecated
    public QProject readProject(String uriString, Author author) throws QPackage.SummaryNoFoundException {
        // Stores the author id only when the project has no author; setAsAuthor is then called
        // even when author is null.
        QProject project = new QProject(uriString, ioHandler, true);
        if(project.getAuthor() == null){
            if(author != null && author.id != null)
                project.putExtra("quasatro_base_author_id", author.getId());
        }
        project.setAsAuthor(author);
        return project;
    }

    public QPackage acquires(QPackage qp){
        return packageBuilder().useModel(qp).create();
    }
    /**
     * Defaults to a deep copy when no binding strategy is given.
     */
    public QPackage acquires(QPackage qp, String uri){
        return acquires(qp, uri, QPackage.BindingStrategy.deepCopy);
    }
    public QPackage acquires(QPackage qp, String uri, QPackage.BindingStrategy bindingStrategy){
        return packageBuilder().useModel(qp, bindingStrategy).setUri(uri).create();
    }
    public QPackage acquires(QPackage qp, String type, String uri){
        return packageBuilder().useModel(qp).setType(type).setUri(uri).create();
    }


    /**
     * Change uri or name of the model.
     * @param qp  qpackage
     * @param newUri new uri of renammed qpackage
     */
    public void moveTo(QPackage qp, String newUri){
        // The boolean outcome of the move is discarded; callers learn it only through the
        // listeners.
        moveTo(qp, newUri, (Callable<QPackage>) null);
    }

    /**
     * Change uri or name of the model.
     * @param model  model of the qpackage
     * @param newUri new uri of renammed qpackage
     * @param newModelIfPossible supplies the new model of the target qpackage; its uri must be equal to newUri.
     */
    public boolean moveTo(QPackage model, String newUri, Callable<QPackage> newModelIfPossible){
        return moveTo(model, newUri, newModelIfPossible, null);
    }
    /**
     * ioHandler.moveTo runs before the supplier is checked. If the supplier returns a package at a
     * different uri, the IllegalArgumentException is caught below, which sends STATE_FAILURE and
     * rethrows even though the move already happened. Exceptions thrown by the supplier are
     * printed and treated as a null result.
     */
    public boolean moveTo(QPackage model, String newUri, Callable<QPackage> newModelIfPossible, Runnable onBeforeNotifySuccess){
        notifyEventHappened(EventListener.EVENT_MODIFY, newUri, EventListener.STATE_STARTING, model);
        try {
            String oldUri = model.getUriString();
            boolean result = ioHandler.moveTo(oldUri, newUri);
            if(newModelIfPossible != null){
                QPackage dest;
                try{
                    dest = newModelIfPossible.call();
                }catch(Exception e){
                    e.printStackTrace();
                    dest = null;
                }
                if(dest != null && !Objects.equals(dest.getUriString(), newUri))
                    throw new IllegalArgumentException("Failure to update the QSystem state, The new Qpackage uri is invalid because not equal to the renamed new Uri");
            }else{
                //the renamed model is a new instance, pass it to the registered event listeners
                if(model instanceof QcmFile)
                    model = new QcmFile((QcmFile) model, newUri);
                else
                    model = packageBuilder().useModel(model).setUri(newUri).create();
            }
            // onBeforeNotifySuccess runs only when the move succeeded, and before the listeners
            // hear of it. The success payload holds the model and then the old uri.
            if(result){
                if(onBeforeNotifySuccess != null)
                    onBeforeNotifySuccess.run();
                notifyEventHappened(EventListener.EVENT_MODIFY, newUri, EventListener.STATE_SUCCESS, model, oldUri);
            }else{
                notifyEventHappened(EventListener.EVENT_MODIFY, newUri, EventListener.STATE_FAILURE, model);
            }
            return result;
        }catch (Exception ex){
            notifyEventHappened(EventListener.EVENT_MODIFY, newUri, EventListener.STATE_FAILURE, model);
            throw ex;
        }
    }

    public void renameTo(QPackage model, String newName){
        String newUri = model.getUriString();
        // The current name is matched literally, anchored at the end of the uri. Only
        // the last occurrence is replaced, and if nothing matches, newUri stays the old uri.
        newUri = newUri.replaceFirst(Pattern.quote(model.getName())+"$", Matcher.quoteReplacement(newName));
        // For example, if the uri ends with the name "quiz.qcm" and newName is "exam.qcm", only
        // that suffix changes before the move.
        moveTo(model, newUri, (Callable<QPackage>) null);
    }

    public void save(QPackage qPackage) throws IOException {
        //delegate the responsibility to the save as method
        saveAs(qPackage, qPackage.getUriString());
    }

    public void save(QPackage qPackage, boolean notify) throws IOException {
        //delegate the responsibility to the save as method
        saveAs(qPackage, qPackage.getUriString(), notify);
    }
    /**
     * Save instance of qpackage at the given uri.
     * @param qPackage instance of qpackage
     * @param uri represent new uri of qpackage
     * @param notify whether success and failure are notified to the event listeners
     * @throws IOException
     */
    public void saveAs(QPackage qPackage, String uri, boolean notify) throws IOException {
        // A different target uri saves a deep copy bound to that uri, leaving the caller's
        // instance at its old uri.
        if(uri != null && !Objects.equals(qPackage.getUriString(), uri))
            qPackage = acquires(qPackage, uri, QPackage.BindingStrategy.deepCopy);

        // CREATE or MODIFY is decided by whether the package exists before saving. STATE_STARTING
        // is sent even when notify is false; only the outcome events depend on notify.
        int event = exists(qPackage) ? EventListener.EVENT_MODIFY : EventListener.EVENT_CREATE;
        notifyEventHappened(event, uri, EventListener.STATE_STARTING, qPackage);

        try{
            ioHandler.save(qPackage, uri, notify);
            if(notify)
                notifyEventHappened(event, uri, EventListener.STATE_SUCCESS, qPackage);
        }catch (Exception ex){
            if(notify)
                notifyEventHappened(event, uri, EventListener.STATE_FAILURE, qPackage, ex);
            throw ex;
        }
    }
    /**
     * Save instance of qpackage at the given uri.
     * @param qPackage instance of qpackage
     * @throws IOException
     */
    public void saveAs(QPackage qPackage, String uri) throws IOException {
        saveAs(qPackage, uri, true);
    }

    /**
     * Save instance of qpackage into the given file.
     * @param qPackage
     * @param ext
     * @throws IOException
     */
    public void saveAs(QPackage qPackage, File ext) throws IOException {
        saveAs(qPackage, "file://"+ext.getAbsolutePath(), true);
    }
    /**
     * Save instance of qpackage into the given file.
     * @param qPackage
     * @param ext
     * @throws IOException
     */
    public void saveAs(QPackage qPackage, File ext, boolean notify) throws IOException {
        saveAs(qPackage, "file://"+ext.getAbsolutePath(), notify);
    }

    /**
     * Must precede commitChanges, rollbackChanges and endTransactionalChanges on the same package.
     */
    public void beginTransactionalChanges(QPackage qPackage) throws IOException {
        //get writer
        ioHandler.getWriter(qPackage).beginTransaction();
    }

    /**
     * No STATE_STARTING is sent here. The event type is decided before the commit, so a package
     * the commit creates is reported as EVENT_CREATE.
     */
    public void commitChanges(QPackage qPackage) throws IOException {
        String uriString = qPackage.getUriString();
        int event = exists(qPackage) ? EventListener.EVENT_MODIFY : EventListener.EVENT_CREATE;

        try{
            ioHandler.getWriter(qPackage).commitChanges();
            notifyEventHappened(event, uriString, EventListener.STATE_SUCCESS, qPackage);
        }catch (Exception ex){
            notifyEventHappened(event, uriString, EventListener.STATE_FAILURE, qPackage, ex);
            throw ex;
        }
    }

    public boolean rollbackChanges(QPackage qp) throws IOException {
        String uriString = qp.getUriString();
        int event = exists(qp) ? EventListener.EVENT_MODIFY : EventListener.EVENT_CREATE;

        try{
            boolean result = ioHandler.getWriter(qp).rollbackChanges();
            // The success payload holds the package and then the boolean returned by the writer's
            // rollback.
            notifyEventHappened(event, uriString, EventListener.STATE_SUCCESS, qp, result);
            return result;
        }catch (Exception ex){
            notifyEventHappened(event, uriString, EventListener.STATE_FAILURE, qp, ex);
            throw ex;
        }
    }

    public void endTransactionalChanges(QPackage qPackage, boolean recycle) throws IOException {
        // Ends the transaction opened by beginTransactionalChanges; recycle is passed unchanged to
        // the writer.
        ioHandler.getWriter(qPackage).endTransaction(recycle);
    }

    /**
     * Drops the IO handler and all listeners, so it must be the last call on this instance;
     * operations that delegate to ioHandler cannot be used afterwards.
     */
    public void cancel(){
        ioHandler = null;
        listeners.clear();
    }

    public Questionnaire decodeQuestionnaire(InputStream inputStream){
        // Decodes with this system's current stream reader.
        return IOHandler.decodeQuestionnaire(inputStream, streamReader);
    }

    public Questionnaire decodeQuestionnaire(String encoding, String name, InputStream inputStream) throws UnsupportedEncodingException {
        return IOHandler.decodeQuestionnaire(encoding, name, inputStream, streamReader);
    }

    public QSummary decodeQSummary(InputStream inputStream){
        return IOHandler.decodeQSummary(inputStream, streamReader);
    }


    public QcmFile edit(String uriString) throws QPackage.SummaryNoFoundException{
        return edit(uriString, null);
    }

    /**
     * With reload true the file is opened without touching its author or requesting permissions;
     * with false it behaves like edit(uriString).
     */
    public QcmFile edit(String uriString, boolean reload) throws QPackage.SummaryNoFoundException{
        if(reload)
            return editUsingSameAuthoring(uriString);
        return edit(uriString, null);
    }

    public QcmFile edit(String uriString, Author author) throws QPackage.SummaryNoFoundException{
        // Uses the operation flags value 63, the same value newFile requests before saving.
        return edit(uriString, author, null, 63);
    }

    public QcmFile edit(String uriString, Author author, String authentification) throws QPackage.SummaryNoFoundException{
        return edit(uriString, author, authentification, 63);
    }

    /**
     * The author id is stored only when the file has no author yet, but setAsAuthor is always
     * called. A refused permission request throws SecurityException instead of returning the file.
     */
    public QcmFile edit(String uriString, Author author, String authentification, int operationFlags) throws QPackage.SummaryNoFoundException{

        QcmFile discussion = new QcmFile(uriString, ioHandler, true);
        if(discussion.getAuthor() == null){
            if(author != null && author.id != null)
                discussion.putExtra("quasatro_base_author_id", author.getId());
        }

        discussion.setAsAuthor(author);
        if(!discussion.requestPermission(operationFlags, authentification))
            throw new com.quasatro.core.security.SecurityManager.SecurityException("Can't get edit permission, check the submitted password and tray again.");

        return discussion;
    }

    /**
     * Opens the file without changing its authoring.
     */
    private QcmFile editUsingSameAuthoring(String uriString) throws QPackage.SummaryNoFoundException{
        QcmFile discussion = new QcmFile(uriString, ioHandler, true);
        return discussion;
    }

    /**
     * Returns one summary per package in list order; a null list throws NullPointerException.
     */
    public static List<QSummary> summaryList(List<QPackage> list){
        List<QSummary> summaries = new ArrayList<>();
        for (QPackage qpackage : list){
            summaries.add(qpackage.getSummary());
        }

        return summaries;
    }


    public void swapInside(QPackageImpl impl){
        // Gives the package implementation this system's ioHandler, so its later IO goes through
        // this system.
        impl.swapIoHandler(ioHandler);
    }

    /**
     * Callbacks run on the thread performing the operation. url is the target uri, or the new uri
     * for moves. Event and state values are plain ints compared by the listener.
     */
    public interface EventListener{
        int EVENT_MODIFY = 3;
        int EVENT_CREATE = 4;
        int EVENT_REMOVE = 2;

        int STATE_STARTING = 1;
        int STATE_COMPLETED = 2;
        int STATE_SUCCESS = 10;
        int STATE_FAILURE = 6;

        void onEvent(QSystem system, int event, String url, int state, PayLoad params);
    }
}
