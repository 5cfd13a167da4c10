/*
 * Checks WorkspaceManager in two ways: defining the main workspace from a granted document tree,
 * and the storage-permission request that follows all-files access. Each test starts a new
 * Application with all-files access at its default mode. It builds HomeActivity and idles the
 * looper so the managers exist, then works through QcmToPdf.getWorkspaceManager.
 */
package com.quasatro.qcm.tools.converter.pdf;

import static org.junit.Assert.*;

import android.app.AppOpsManager;
import android.app.Application;
import android.content.Intent;
import android.net.Uri;
import android.provider.DocumentsContract;

import com.quasatro.qcm.tools.converter.pdf.engines.QcmToPdf;
import com.quasatro.qcm.tools.converter.pdf.managers.WorkspaceManager;
import com.quasatro.qcm.tools.converter.pdf.ui.activities.HomeActivity;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.Shadows;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.experimental.LazyApplication;
import org.robolectric.shadows.ShadowLooper;

import java.util.ArrayList;
import java.util.List;

import app.util.StreamUtils;

/** The main workspace directory, from a granted tree, and the storage-permission request, behind the expired notice. */
@RunWith(RobolectricTestRunner.class)
@LazyApplication(LazyApplication.LazyLoad.ON)
public class WorkspaceManagerTest {
    /**
     * Authority of Android's external-storage documents provider, under which the tree and
     * document URIs are built.
     */
    static final String STORAGE = "com.android.externalstorage.documents";

    @After
    public void end() throws Exception {
        FreshProcess.reset();
    }

    @Test
    public void defineResolveAndForget() throws Exception {
        Application app = PdfActionsTest.newProcess();
        allFilesAccess(app, AppOpsManager.MODE_DEFAULT);
        Robolectric.buildActivity(HomeActivity.class).setup();
        ShadowLooper.idleMainLooper();
        WorkspaceManager workspace = QcmToPdf.getWorkspaceManager();
        assertFalse(workspace.isMainWorkspaceDirectoryDefined());

        // The tree the user picked, with the persisted grant the picker leaves.
        Uri tree = DocumentsContract.buildTreeDocumentUri(STORAGE, "primary:Quizzes");
        // The grant is taken before the tree is handed over; the last checks show the workspace
        // counts only while the grant is held.
        app.getContentResolver().takePersistableUriPermission(tree, Intent.FLAG_GRANT_READ_URI_PERMISSION | Intent.FLAG_GRANT_WRITE_URI_PERMISSION);
        assertEquals(tree, workspace.initializeAsMainWorkspaceDirectoryUriTree(tree));
        assertTrue(workspace.isMainWorkspaceDirectoryDefined());
        // The workspace is the root document of the granted tree.
        assertEquals(DocumentsContract.buildDocumentUriUsingTree(tree, "primary:Quizzes"), workspace.getMainWorkspaceDirectoryTreeDocumentUri());
        // The document id is the tree's id, a slash, then the name: "primary:Quizzes" + "/" +
        // "quiz.pdf".
        assertEquals(DocumentsContract.buildDocumentUri(STORAGE, "primary:Quizzes/quiz.pdf"), workspace.getMainWorkspaceDocumentUri("quiz.pdf"));

        // The first forget returns true. Afterwards no definition is remembered, so a second
        // forget returns false.
        assertTrue(workspace.forgetDefinedMainWorkspaceDirectory());
        assertFalse(workspace.wasWorkspaceDefinedOnce());
        assertFalse(workspace.forgetDefinedMainWorkspaceDirectory());
        // Without its grant no workspace is reported.
        assertEquals(1, workspace.releaseAllDocumentUriPermissions());
        assertFalse(workspace.isMainWorkspaceDirectoryDefined());
    }

    @Test
    public void storagePermissionFollowsAllFilesAccess() throws Exception {
        Application app = PdfActionsTest.newProcess();
        allFilesAccess(app, AppOpsManager.MODE_DEFAULT);
        ActivityController<HomeActivity> controller = Robolectric.buildActivity(HomeActivity.class).setup();
        ShadowLooper.idleMainLooper();
        HomeActivity activity = controller.get();
        // safOnlyEnforced is a static flag; clearing it lets the test see the manager set it.
        StreamUtils.safOnlyEnforced = false;
        List<Object> results = new ArrayList<>();
        // The callback receives one Boolean per request, collected in order in results.
        QcmToPdf.getWorkspaceManager().requestStoragePermission(activity, results::add);
        ShadowLooper.idleMainLooper();
        // Android 11 and later: all-files access is asked for in the system settings.
        Intent settings = Shadows.shadowOf(activity).getNextStartedActivity();
        assertEquals("android.settings.MANAGE_APP_ALL_FILES_ACCESS_PERMISSION", settings.getAction());
        // The data names the app's package, so the settings page for this app opens.
        assertEquals("package:" + activity.getPackageName(), settings.getDataString());

        // Back from the settings without the access.
        controller.pause().resume();
        ShadowLooper.idleMainLooper();
        assertEquals(List.of(Boolean.FALSE), results);
        assertTrue(StreamUtils.safOnlyEnforced);
        // The choice is kept across starts: a new manager reads the stored flag back.
        StreamUtils.safOnlyEnforced = false;
        // The new manager is discarded; building it only has to set the static flag back from what
        // was stored.
        new WorkspaceManager(activity.getApplication());
        assertTrue(StreamUtils.safOnlyEnforced);

        // Asked again, the user allows all-files access in the settings.
        QcmToPdf.getWorkspaceManager().requestStoragePermission(activity, results::add);
        ShadowLooper.idleMainLooper();
        assertEquals(settings.getAction(), Shadows.shadowOf(activity).getNextStartedActivity().getAction());
        // Access is allowed before the resume, so the check on return sees it granted.
        allFilesAccess(app, AppOpsManager.MODE_ALLOWED);
        controller.pause().resume();
        ShadowLooper.idleMainLooper();
        assertEquals(List.of(Boolean.FALSE, Boolean.TRUE), results);
        assertFalse(StreamUtils.safOnlyEnforced);
        assertTrue(QcmToPdf.getWorkspaceManager().hasStoragePermission());
        System.out.println("STORAGE PERMISSION refused then allowed: " + results + ", SAF only enforced: " + StreamUtils.safOnlyEnforced);
    }

    /** The all-files access the system settings keep for the app; as on a device, a new install has it at its default, not granted. */
    static void allFilesAccess(Application app, int mode) {
        // Sets the all-files-access mode for this app's uid and package.
        Shadows.shadowOf(app.getSystemService(AppOpsManager.class)).setMode(AppOpsManager.OPSTR_MANAGE_EXTERNAL_STORAGE,
                app.getApplicationInfo().uid, app.getPackageName(), mode);
    }
}
