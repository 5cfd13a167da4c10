/*
 * Exercises the engine's package handling without Android. A package is a zip or a folder holding
 * a qcmsum summary JSON and a qcmbin questionnaire JSON, with optional res/ entries. The tests
 * build packages by hand and read them through Quasatro.read, create and save new ones and inspect
 * the zip entries, encrypt one and check that a wrong password is refused while the right one
 * opens it, and check that a permission set with an owner password is lifted only by that
 * password. describe flattens a package into one comparable line of title, author and marked
 * propositions.
 */
package com.quasatro.core;

import static org.junit.Assert.*;

import com.quasatro.core.engines.Quasatro;
import com.quasatro.core.entities.Author;
import com.quasatro.core.entities.Qcm;
import com.quasatro.core.entities.QSummary;
import com.quasatro.core.entities.Questionnaire;
import com.quasatro.core.io.QcmFile;
import com.quasatro.core.security.SecurityManager;

import java.io.ByteArrayInputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.List;
import java.util.zip.ZipEntry;
import java.util.zip.ZipFile;
import java.util.zip.ZipOutputStream;

import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;

/**
 * Package jobs of the engine through Quasatro's entry points: read a package (zip and folder),
 * create and save one, protect one with a password.
 */
public class EnginePackageTest {
    /**
     * Each test gets a fresh folder that JUnit deletes afterwards, so files written by one test
     * never reach another.
     */
    @Rule
    public TemporaryFolder tmp = new TemporaryFolder();

    /**
     * Summary JSON whose id and title match those in BIN, with totalQuestionCount agreeing with
     * BIN's two questions.
     */
    static final String SUM = "{\"id\":\"p1\",\"title\":\"Chemistry\",\"author\":{\"id\":\"a1\",\"name\":\"Curie\",\"firstName\":\"Marie\"},"
            + "\"config\":{\"totalQuestionCount\":2}}";
    /**
     * Questionnaire JSON with two questions, where truth marks each proposition right or wrong;
     * the second question has two right answers.
     */
    static final String BIN = "{\"id\":\"p1\",\"title\":\"Chemistry\",\"qcms\":["
            + "{\"type\":\"auto\",\"question\":{\"label\":\"Symbol of iron?\"},\"propositions\":[{\"label\":\"Fe\",\"truth\":true},{\"label\":\"Ir\",\"truth\":false}]},"
            + "{\"type\":\"auto\",\"question\":{\"label\":\"Noble gases?\"},\"propositions\":[{\"label\":\"Neon\",\"truth\":true},{\"label\":\"Argon\",\"truth\":true},{\"label\":\"Sodium\",\"truth\":false}]}]}";

    static String describe(QcmFile file) {
        // The author prints first name, then name, and a missing author prints "null" through
        // string concatenation instead of throwing.
        StringBuilder b = new StringBuilder(file.getSummary().getTitle() + " by "
                + (file.getAuthor() != null ? file.getAuthor().firstName + " " + file.getAuthor().name : null));
        for (Qcm qcm : file.getQuestionnaire().getQcms()) {
            b.append(" | ").append(qcm.getQuestion().getLabel());
            // Each proposition becomes + or - by its truth, followed by its label, for example "
            // +Fe -Ir".
            for (Qcm.Proposition p : qcm.getPropositions())
                b.append(' ').append(p.getTruth() ? '+' : '-').append(p.getLabel());
        }
        return b.toString();
    }

    static List<String> entries(File zip) throws Exception {
        List<String> names = new ArrayList<>();
        try (ZipFile z = new ZipFile(zip)) {
            // Lists entry names in zip order; try-with-resources closes the zip before the list is
            // returned.
            z.stream().forEach(e -> names.add(e.getName()));
        }
        return names;
    }

    @Test
    public void readsZipAndFolderPackages() throws Exception {
        File zip = tmp.newFile("chemistry.qcm");
        try (ZipOutputStream out = new ZipOutputStream(new FileOutputStream(zip))) {
            // Each pair is an entry name and its content, written as UTF-8. The folder form below
            // gets only the two JSON files and still reads to the same line, so res/ is not needed
            // for reading.
            for (String[] e : new String[][]{{"qcmsum", SUM}, {"qcmbin", BIN}, {"res/images/icon.png", "PNG"}}) {
                out.putNextEntry(new ZipEntry(e[0]));
                out.write(e[1].getBytes(StandardCharsets.UTF_8));
                out.closeEntry();
            }
        }
        File dir = tmp.newFolder("chemistry");
        Files.writeString(new File(dir, "qcmsum").toPath(), SUM);
        Files.writeString(new File(dir, "qcmbin").toPath(), BIN);
        String expected = "Chemistry by Marie Curie | Symbol of iron? +Fe -Ir | Noble gases? +Neon +Argon -Sodium";
        // The same expected line must come out of both forms, showing that zip and folder packages
        // read to the same model.
        for (File f : new File[]{zip, dir}) {
            String read = describe(Quasatro.read(f));
            System.out.println("READ " + f.getName() + (f.isDirectory() ? "/" : "") + ": " + read);
            assertEquals(expected, read);
        }
        // A package whose supports list is cleared declares no component.
        QcmFile plain = Quasatro.read(zip);
        // Clearing the supports extra on the summary leaves the component manager nothing
        // declared, so a lookup by name gives null.
        plain.getSummary().putExtra("supports", null);
        assertTrue(Quasatro.getComponentManager().fetch(plain).getDeclaredComponents().isEmpty());
        assertNull(Quasatro.getComponentManager().fetch(plain).getDeclaredComponent("quiz"));
    }

    @Test
    public void createsAndSavesPackage() throws Exception {
        File zip = new File(tmp.getRoot(), "new.qcm");
        // Author takes an id, a name and a first name, and describe prints them back first name
        // first.
        QcmFile file = Quasatro.newQcmFile("file://" + zip.getAbsolutePath(), new Author("a2", "Pasteur", "Louis"), "Biology");
        file.append(new Qcm(new Qcm.Question("Cells have a nucleus?"), new Qcm.Proposition("Eukaryotes", true),
                new Qcm.Proposition("Prokaryotes", false)));
        // The icon goes in through the resource editor; after saving, the summary's icon uri is
        // res/images/icon.png.
        file.getResEditor().setImage(new ByteArrayInputStream("PNG".getBytes()), "icon.png");
        Quasatro.save(file);
        List<String> names = entries(zip);
        System.out.println("SAVED " + zip.getName() + ": " + names);
        assertTrue(names.toString(), names.contains("qcmsum") && names.contains("qcmbin"));
        assertTrue(names.toString(), names.stream().anyMatch(n -> n.startsWith("res/")));
        QcmFile back = Quasatro.read(zip);
        String read = describe(back);
        // Reads the icon's bytes back through the resource entry, so the check covers the content
        // and not only the name.
        String icon = new String(back.getResource().getIconEntry().openInputStream().readAllBytes());
        System.out.println("READ BACK: " + read + " | icon " + back.getSummary().getIconUri() + " = " + icon);
        assertEquals("res/images/icon.png PNG", back.getSummary().getIconUri() + " " + icon);
        assertEquals("Biology by Louis Pasteur | Cells have a nucleus? +Eukaryotes -Prokaryotes", read);
    }

    @Test
    public void protectsPackageWithPassword() throws Exception {
        File zip = new File(tmp.getRoot(), "secret.qcm");
        QcmFile file = Quasatro.newQcmFile(zip);
        file.append(new Qcm(new Qcm.Question("Hidden question?"), new Qcm.Proposition("yes", true), new Qcm.Proposition("no", false)));
        // Protection is set before saving, so the saved qcmbin is written encrypted.
        file.protect("s3cret");
        Quasatro.save(file);
        try (ZipFile z = new ZipFile(zip)) {
            // ISO-8859-1 maps every byte to one char, so encrypted bytes decode without errors and
            // the plain-text search still works.
            String bin = new String(z.getInputStream(z.getEntry("qcmbin")).readAllBytes(), StandardCharsets.ISO_8859_1);
            assertFalse("qcmbin is encrypted", bin.contains("Hidden question"));
            // the password is kept as a SHA-1 digest, not as a 32-bit hash code
            String sum = new String(z.getInputStream(z.getEntry("qcmsum")).readAllBytes(), StandardCharsets.UTF_8);
            // (?s) lets .* cross line breaks; the hash must be exactly 40 lowercase hex
            // characters.
            assertTrue(sum, sum.matches("(?s).*\"passwordHash\":\"[0-9a-f]{40}\".*"));
        }
        QcmFile wrong = Quasatro.read(zip);
        assertTrue(Quasatro.isEncryptionProtected(wrong));
        // A wrong password returns false instead of throwing; the questionnaire then stays locked,
        // and reading it throws.
        assertFalse(wrong.openEncryptionProtection("guess"));
        Exception refused = null;
        try {
            wrong.getQuestionnaire().getQcms();
        } catch (Exception e) {
            refused = e;
        }
        System.out.println("WRONG PASSWORD: " + refused);
        assertNotNull(refused);
        // The file is read again into a new object, so the right password is tried on one with no
        // failed attempt.
        QcmFile right = Quasatro.read(zip);
        assertTrue(right.openEncryptionProtection("s3cret"));
        String read = describe(right);
        System.out.println("RIGHT PASSWORD: " + read);
        assertTrue(read, read.endsWith("| Hidden question? +yes -no"));
    }

    @Test
    public void permissionKeepsTheGivenOwnerPassword() throws Exception {
        QSummary.Config config = Quasatro.newQcmFile(new File(tmp.getRoot(), "rights.qcm")).getSummary().getConfig();
        // Sets PERMISSION_NONE under an owner password, so lifting it requires that same password.
        config.setUpPermission("s3cret", QSummary.Config.PERMISSION_NONE);
        // A wrong password throws IncorrectPasswordException; the right one returns normally,
        // which the last call checks by not throwing.
        assertThrows(SecurityManager.IncorrectPasswordException.class, () -> config.disablePermission("guess"));
        config.disablePermission("s3cret");
    }
}
