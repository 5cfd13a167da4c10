/*
 * Builds merged questionnaire packages and collects questionnaire files from disk.
 * makeLiveQPackageMerging builds a package from each input, first stores each qcm's signatures as
 * extras and then rewrites its "res/" uris to absolute entry uris. It merges the questionnaires
 * into an in-memory package whose cache holds the serialized result. mergeQPackages instead builds
 * the merged package through the system resolved from a destination uri, then saves it, copies the
 * inputs' "res/" entries into it and commits. scanDirectory walks a file tree recursively, reading
 * each file the predicate accepts.
 */
package com.quasatro.core.utils;

import com.quasatro.core.engines.QSystem;
import com.quasatro.core.engines.Quasatro;
import com.quasatro.core.entities.QSummary;
import com.quasatro.core.entities.Qcm;
import com.quasatro.core.entities.Questionnaire;
import com.quasatro.core.io.QException;
import com.quasatro.core.io.QPackage;
import com.quasatro.core.io.QcmFile;

import java.io.ByteArrayInputStream;
import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import filters.FilePredicate;

import zip.ZipFileWriter;

public class QcmFileUtils {
    /**
     * Extra keys under which each qcm keeps the signatures it had before its resource uris were
     * rewritten.
     */
    private final static String QCM_EXTRA_ORIGINAL_SIGNATURE = "quasatro_original_signature";
    private final static String QCM_EXTRA_ORIGINAL_PROPOSALS_SIGNATURE = "quasatro_original_proposals_signature";

    public static QPackage makeLiveQPackageMerging(QSummary summary, QPackage... packages) {
        return makeLiveQPackageMerging(summary, packages, null);
    }

    public static QPackage makeLiveQPackageMerging(QSummary summary, QPackage[] packages, String targetQPackageUri) {
        if (summary == null)
            throw new IllegalArgumentException("The submitted summary can\'t be Null");
        Questionnaire[] qnrs = new Questionnaire[packages.length];
        int i = 0;
        String uriReference = "";

        for (QPackage qpk : packages) {
            // Uri rewriting below is applied to the package built with qpk as model, not to qpk
            // itself.
            QPackage qpkCopy = qpk.getSystem().packageBuilder()
                    .useModel(qpk).create();
            makeQuestionnaireResourceUriAsAbsolute(qpkCopy);
            qnrs[i] = qpkCopy.getQuestionnaire();
            uriReference += qnrs[i].getLastComputedSignature();
            // A dash goes only between signatures, so there is no trailing dash after the last
            // package.
            if (i < packages.length - 1)
                uriReference += "-";
            i++;
        }

        String uri = targetQPackageUri != null ? targetQPackageUri : "virtual://" + uriReference;
        Questionnaire qnr = QuestionnaireUtils.mergeQuestionnaires(qnrs);
        CachedStreamIoInterface mio = new CachedStreamIoInterface(new MemoryIoInterface(), false);
        QPackage qpk = new QSystem(mio).packageBuilder()
                .setQSummary(summary)
                .setQcms(qnr.getQcms())
                .setUri(uri)
                .create();
        // The same serialized questionnaire is cached under both the "#qcmsum" and "#qcmbin" keys
        // of the uri, each through its own stream with its own read position.
        byte[] bits = qpk.getQuestionnaire().toString().getBytes();
        mio.putInCache(uri + "#qcmsum", new ByteArrayInputStream(bits));
        mio.putInCache(uri + "#qcmbin", new ByteArrayInputStream(bits));
        return qpk;
    }

    public static List<QcmFile> scanDirectory(File dir, FilePredicate predicate) throws QException {
        return scanDirectory(dir, predicate, false);
    }

    public static List<QcmFile> scanDirectory(File dir, FilePredicate predicate, boolean ignoreError) throws QException {
        List<QcmFile> files = new ArrayList<>();
        // A missing path gives an empty list rather than an error.
        if (!dir.exists())
            return files;
        if (dir.isFile()) {
            // A null predicate accepts every file.
            if (predicate == null || predicate.apply(dir)) {
                try {
                    files.add(Quasatro.read(dir));
                } catch (QException e) {
                    // With ignoreError an unreadable file is skipped and the scan goes on;
                    // otherwise the first QException ends the whole scan.
                    if (!ignoreError) {
                        throw e;
                    }
                }
            }
        } else {
            File[] entries = dir.listFiles();
            // listFiles returns null on an I/O error, which is treated as an empty directory.
            if (entries == null)
                return files;
            for (File entry : entries) {
                // Recursion depth follows directory depth, and results come in listFiles order,
                // which the platform does not specify.
                files.addAll(scanDirectory(entry, predicate, ignoreError));
            }
        }
        return files;
    }

    public static List<QcmFile> scanDirectoryPath(String dir, FilePredicate predicate) throws QException {
        return scanDirectoryPath(dir, predicate, false);
    }

    public static List<QcmFile> scanDirectoryPath(String dir, FilePredicate predicate, boolean ignoreFileError) throws QException {
        return scanDirectory(new File(dir), predicate, ignoreFileError);
    }

    private static void accumulateResources(QPackage.Resource dest, QPackage pack) throws IOException {
        for (QPackage.Section.Entry entry : pack.getResource().getAllEntries()) {
            if (entry != null) {
                try (InputStream stream = entry.openInputStream()) {
                    if (stream != null) {
                        String path = entry.getAbsolutePath();
                        // Only entries under "res/" are copied, each to the same path in dest;
                        // others are ignored.
                        if (path.startsWith("res/"))
                            dest.getEntry(path).writeStream(stream);
                    }
                }
            }
        }
    }


    public static File getIOFile(QPackage qPackage) {
        return QFileUtils.getIOFile(qPackage.getUriString());
    }

    public static boolean isLocatedReadOnlyIOFile(QcmFile qcmFile) {
        File file = getIOFile(qcmFile);
        // This is also true when the file does not exist, since canWrite is false then.
        return file != null && !file.canWrite();
    }

    private static void makeQcmEntityResourceUriAbsolute(Qcm.QcmEntity qcmEntity, QPackage.Resource resource) {

        for (Map.Entry<String, String> entry : qcmEntity.getUriMap().entrySet()) {
            // Only "res/" values are rewritten; when the resource has no such entry the value
            // stays relative.
            if (entry.getValue().startsWith("res/")) {
                QPackage.Section.Entry sectionEntry = resource.getEntry(entry.getValue());
                if (sectionEntry != null)
                    qcmEntity.getUriMap().put(entry.getKey(), sectionEntry.getUriString());
            }
        }
    }

    private static void makeQcmResourceUriAbsolute(Qcm qcm, QPackage.Resource resource) {
        // Keep the signatures computed before the resource uris are rewritten.
        String signature = qcm.getSignature();
        String proposalsSignature = qcm.getPropositionSignature();
        qcm.putExtra(QCM_EXTRA_ORIGINAL_SIGNATURE, signature);
        qcm.putExtra(QCM_EXTRA_ORIGINAL_PROPOSALS_SIGNATURE, proposalsSignature);
        makeQcmEntityResourceUriAbsolute(qcm.getQuestion(), resource);
        // Comments and propositions are rewritten only when the qcm has them.
        if (qcm.hasComment()) {
            for (Qcm.Comment comment : qcm.getComments()) {
                makeQcmEntityResourceUriAbsolute(comment, resource);
            }
        }
        if (qcm.hasProposition()) {
            for (Qcm.Proposition proposition : qcm.getPropositions()) {
                makeQcmEntityResourceUriAbsolute(proposition, resource);
            }
        }
    }

    private static void makeQuestionnaireResourceUriAsAbsolute(QPackage qPackage) {
        for (Qcm qcm : qPackage.getQuestionnaire().getQcms())
            makeQcmResourceUriAbsolute(qcm, qPackage.getResource());
    }

    public static QPackage mergeQPackages(final String uri, QSummary summary, QPackage... packages) throws IOException {
        Questionnaire[] qnrs = new Questionnaire[packages.length];
        int i = 0;
        // Unlike makeLiveQPackageMerging, the inputs' questionnaires are merged as they are, with
        // no uri rewriting; their resources are copied later instead.
        for (QPackage qpk : packages) qnrs[i++] = qpk.getQuestionnaire();
        Questionnaire qnr = QuestionnaireUtils.mergeQuestionnaires(qnrs);

        QSystem original = Quasatro.resolveQSystem(uri);
        // The destination uri must map to a registered system, which decides where the package is
        // saved.
        if (original == null)
            throw new UnsupportedOperationException("No Quasatro system is registered to handle the given destination Uri: " + uri);

        QPackage mergedQpk = original
                .packageBuilder()
                .setQSummary(summary)
                .setQcms(qnr.getQcms())
                .setUri(uri)
                .create();
        // The package is saved before each input's resources are written into its resource
        // section, and changes are committed only after all of them are copied.
        original.save(mergedQpk);
        for (QPackage packageToMerged : packages)
            accumulateResources(mergedQpk.getResource(), packageToMerged);
        original.commitChanges(mergedQpk);
        return mergedQpk;
    }
}
