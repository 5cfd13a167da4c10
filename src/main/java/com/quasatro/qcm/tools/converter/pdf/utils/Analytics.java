/*
 * Wraps Firebase Analytics in a process-wide singleton that is gated by a static enable flag, and
 * turns app actions into named events with parameter bundles. Most log methods return early when
 * the flag is off. They then build a Bundle through the fillBundle and fillQSummaryBundle
 * overloads (package, then summary, then item fields) and pass it with an event name to
 * mFirebaseAnalytics.a. Alongside, the class keeps local counters, timestamps and sync data in
 * PreferenceStore namespaces obtained from AppEngineHost; the getters read these back,
 * synchronizeUserAnalyticProperties pushes them as totals, and the sync methods export and import
 * them. Two delayed tasks on the main thread debounce page disposition and page focus reports.
 * getInstance must run before isEnable is called while the flag is on.
 */
package com.quasatro.qcm.tools.converter.pdf.utils;

import app.util.StreamUtils;

import storage.PreferenceStore;

import android.app.Activity;
import android.content.Context;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;

import androidx.fragment.app.Fragment;
import androidx.lifecycle.t_2;

import com.android.quasatro.core.engines.AppEngineHost;
import com.android.quasatro.core.engines.BaseEngine;
import com.android.quasatro.core.entities.User;
import com.google.firebase.analytics.FirebaseAnalytics;
import com.quasatro.core.engines.TestManager;
import com.quasatro.core.entities.KnowledgeLevel;
import com.quasatro.core.entities.QSummary;
import com.quasatro.core.entities.Questionnaire;
import com.quasatro.core.entities.Subject;
import com.quasatro.core.entities.Test;
import com.quasatro.core.interfaces.IDHolder;
import com.quasatro.core.interfaces.IconItem;
import com.quasatro.core.io.QPackage;
import com.quasatro.core.io.QcmFile;
import com.quasatro.qcm.tools.converter.pdf.entities.PdfInfo;

import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.concurrent.TimeUnit;

import numbers.IntUtils;

import onboarding.FinishState;

import pages.PageDescriptor;

import filters.Listener;

/**
 * Not constructible from outside; callers obtain the shared object through getInstance, and
 * per-call logging is skipped whenever the static enable flag is false.
 */
public class Analytics {
    /**
     * Event names passed as the second argument to mFirebaseAnalytics.a; several serve as prefixes
     * that callers' values extend, e.g. EVENT_SHOW_CAUTION_OPEN_QP_PROTECTED plus "_" and a flag.
     */
    static final String EVENT_PREMIUM_EVENT = "premium_event";

    static final String EVENT_EMAIL_US_FOR_IMPROVE = "email_us_for_improve";
    static final String EVENT_EMAIL_US_PROPOSITION = "email_us_proposition";
    static final String EVENT_USER_STATE_CHANGED = "user_state_changed";
    static final String EVENT_DELETE_FILE_ERROR = "delete_file_error";
    static final String EVENT_DELETE_FILE_FAILED = "delete_file_failed";
    static final String EVENT_SETTINGS_OPENED = "open_settings";
    static final String EVENT_SHORTCUT_OPENED = "shortcut_opened";
    static final String EVENT_COMMUNICATION = "communication";
    static final String EVENT_COMMUNITY = "community";
    static final String EVENT_SHARE_AP_LINK = "share_app_link";
    static final String EVENT_SHARE_APK = "share_apk";
    static final String EVENT_USER_REGISTERED = "user_registered";
    static final String EVENT_QPM_INSTALLED = "qpm_install";
    static final String EVENT_QPM_UPDATED = "qpm_update";
    static final String EVENT_UNKNOWN_LANGUAGE = "ukwn_lang";
    static final String EVENT_OPINION_UPDATE = "opinion_update";
    static final String EVENT_QP_DESKTOP_SHORTCUT_ADDED = "qp_desk_shcut_add";
    static final String EVENT_INTERPRETER_UNSAFE = "interpreter_unsafe";
    static final String EVENT_INTERPRETER_OBSOLETE = "interpreter_obsolete";
    static final String EVENT_INTERPRETER_REQUEST_GP_APP_UPDATE = "interpreter_app_update";
    static final String EVENT_OS_OBSOLETE = "os_obsolete";
    static final String EVENT_APPLY_PROP_SHORTCUT = "apply_prop_shortcut";
    static final String EVENT_EDIT_PROP_SHORTCUT = "edit_prop_shortcut";
    static final String EVENT_MANAGE_PROP_SHORTCUT = "manage_prop_shortcut";
    static final String EVENT_SHOW_AUTHOR_INFO = "show_author_info";
    static final String EVENT_SHOW_CONTRIBUTION_INFO = "show_contrib_info";
    static final String EVENT_START_QUESTION_IMPORT = "show_qa_import";
    static final String EVENT_NO_EXTERNAL_STORAGE_DETECTED = "no_sdcard_for_demo";
    static final String EVENT_TEST_FINISHED = "test_finished";
    static final String EVENT_SHOW_CAUTION_EDIT_QP_PROTECTED = "show_edit_qp_encrypted";
    static final String EVENT_SHOW_CAUTION_EDIT_QP_LOCKED = "show_edit_qp_locked";
    static final String EVENT_SHOW_CAUTION_EDIT_QP_LOCK = "show_edit_lock_qp";
    static final String EVENT_SHOW_CAUTION_OPEN_QP_PROTECTED = "show_open_qp_encrypted";
    static final String EVENT_SHOW_CAUTION_PLAY_QP_PROTECTED = "show_play_qp_encrypted";
    static final String EVENT_QCM_FILE_DETECTED = "qcm_file_detected";
    static final String EVENT_QCM_FILE_BUILT = "qcm_file_built";
    static final String EVENT_QPACKAGE_SHARE_FAILED = "failed_qpackage_share";

    static final String EVENT_QPACKAGE_SHARE = "qpackage_share";
    static final String EVENT_QPACKAGE_SAVE_COPY = "qpackage_save_copy";
    static final String EVENT_TEST_PARTIAL_RETAKE = "test_partial_retake";
    static final String EVENT_BILLING_EVENT = "billing_event";
    static final String EVENT_TEST_RESET = "test_reset";
    static final String EVENT_QPROJECT_CREATED = "qproject_created";
    static final String EVENT_PAGE_CONTENT_FILTERED = "page_content_filtered";
    static final String EVENT_QP_CONF_DETAILS = "qp_conf_details";
    static final String EVENT_EDIT_QP_SUPPORTS = "edit_qp_supports";
    static final String EVENT_EXERCISE_SPEAKING = "exercise_speaking";
    static final String EVENT_TEST_STARTED = "test_started";
    static final String EVENT_TEST_PLAY = "test_play";
    static final String EVENT_CHANGE_PLAY_MODE = "set_play_mod";
    static final String EVENT_EDITOR_QPACKAGE_IMPORT = "editor_qp_import";
    static final String EVENT_Q_A_IMPORT_STATE = "import_q_a";
    static final String EVENT_FEATURE_NOT_FOUND = "feature_nfd";
    static final String CONTENT_TYPE_PROJECT = "qp_project";
    static final String CONTENT_TYPE_QCM_FILE = "qcm_file";
    static final String EVENT_EDITOR_LEFT = "leave_editor";
    static final String EVENT_EDITOR_QCM_ADDED = "editor_q_and_a_added";
    static final String EVENT_EXERCISE_LEFT = "leave_exerciser";
    static final String EVENT_OPEN_QUESTION_EDITOR = "qproject_question_edition";
    static final String EVENT_OPEN_PROJECT_EDITOR = "open_project_editor";
    static final String EVENT_OPEN_QUIZ_PREVIEW = "open_quiz_preview";
    static final String EVENT_SYSTEM_WARNING = "system_warning";
    static final String EVENT_SYSTEM_ERROR = "system_error";
    static final String EVENT_SYSTEM_EVENT = "system_event";
    static final String EVENT_KNOWLEDGE_LEVEL_EDITED = "knowledge_level_edited";
    static final String EVENT_KNOWLEDGE_LEVEL_SELECTED = "knowledge_level_selected";
    static final String EVENT_PREMIUM_POINT_EARNED_CHANGED = "premium_point_earned_changed";
    static final String EVENT_SHOW_CHALLENGE_EXPLANATION = "show_challenge_explanation";
    static final String EVENT_CHALLENGE_MODE_READ_MORE = "challenge_mode_read_more";
    static final String EVENT_WORKSPACE_MODE_CHANGED = "workspace_mode_changed";
    static final String EVENT_SUBJECT_SELECTED = "subject_selected";
    static final String EVENT_SUBJECT_EDITED = "subject_edited";
    static final String EVENT_SUBJECT_ICON_EDIT_MENU = "subject_icon_edit_menu";
    static final String EVENT_Q_A_CLEARED = "q_a_cleared";
    static final String EVENT_MIGRATION_STARTED = "migration_started";
    static final String EVENT_MIGRATION_AUTO = "migration_auto";
    static final String EVENT_MIGRATION_ERROR = "migration_error";
    static final String EVENT_MIGRATION_ERROR_NO_CHOICE = "migration_error_no_choice";
    static final String EVENT_MIGRATION_ERROR_RETRY = "migration_err_retry";
    static final String EVENT_MIGRATION_ERROR_ABANDONED = "migration_err_abandoned";
    static final String EVENT_MIGRATION_COMPLETED = "migration_completed";
    static final String EVENT_MIGRATION_PAUSED = "migration_paused";
    static final String EVENT_MIGRATION_RESUMED = "migration_resumed";
    static final String EVENT_MIGRATION_CANCELED = "migration_canceled";
    static final String EVENT_MIGRATION_FAILED = "migration_failed";
    static final String EVENT_MIGRATION_FAILED_NO_CHOICE = "migration_failed_no_choice";
    static final String EVENT_MIGRATION_FAILED_RETRY = "migration_failed_retry";
    static final String EVENT_MIGRATION_FAILED_ABANDONED = "migration_failed_abandoned";
    static final String EVENT_Q_A_SHOW_QXT_DOC = "q_a_qxt_doc";
    static final String EVENT_Q_A_QXT_EXPLANATION = "q_a_qxt_explain";
    static final String EVENT_REQUEST_TEST_REVIEW = "review_test_choice";
    static final String EVENT_REQUEST_TEST_CORRECTION = "test_correction";
    static final String EVENT_REQUEST_PROPOSITION_TRUE_FALSE_SHORTCUT = "proposition_YN_shortcut";
    static final String EVENT_REQUEST_DOWNLOAD_WEB_PREVIEW = "download_web_preview";
    static final String EVENT_REQUEST_WEB_LINK_CROP = "request_web_link_crop";
    static final String EVENT_REQUEST_DISK_SCAN_GLOBAL = "disk_scan_global";
    static final String EVENT_REQUEST_PREVIEW_FROM_WEB_LINK = "request_web_link_view";
    static final String EVENT_REQUEST_PREVIEW_FROM_CONTENT_PROVIDER = "request_content_provider_view";

    /**
     * Namespace of the store returned by getGlobalLogPreferences; most LOG_ keys below name
     * entries inside it, but LOG_QP_PLAY_COUNT, LOG_QP_EDIT_COUNT and LOG_QP_BUILD_QA_COUNT are
     * also used as namespaces of separate stores.
     */
    private static final String PREFERENCE_NAMESPACE_LOG = "log";
    private static final String LOG_EDITOR_LAST_EDITED_QP_Q_AND_A = "editor_last_edited_qp_q_and_a";
    private static final String LOG_EDITOR_LAST_ADDED_Q_AND_A = "editor_last_added_q_and_a";
    private static final String LOG_LAST_TEST_FINALIZATION_CAUSE = "last_test_finalization_cause";
    private static final String LOG_QP_PLAY_COUNT = "log_quiz_play_count";
    private static final String LOG_QP_EDIT_COUNT = "log_qproject_question_edition_count";
    private static final String LOG_QP_BUILD_QA_COUNT = "log_build_qa_count";
    private static final String LOG_QP_MAX_QUESTION_EDITION_COUNT = "log_max_qproject_question_edition_count";
    private static final String LOG_QP_ID_WITH_MAX_QUESTION_EDITION_COUNT = "log_qp_id_with_maxqproject_question_edition_count";

    /**
     * Namespace of getUserPropertyPreferences, where setUserId and setUserProperty mirror the
     * values they send.
     */
    private static final String PREFERENCE_NAMESPACE_USER_PROPERTIES = "user_properties";

    /**
     * User property names sent through mFirebaseAnalytics.b by logUserStateChange and
     * synchronizeUserAnalyticProperties; the last-play score and left-time names are also read as
     * keys from the log store.
     */
    public static final String USER_PROPERTY_GENDER = "gender";
    public static final String USER_PROPERTY_EMAIL = "email";
    public static final String USER_PROPERTY_HAS_BIBLIOGRAPHY = "hasBibliography";
    public static final String USER_PROPERTY_HAS_PHOTO = "hasPhoto";
    public static final String USER_PROPERTY_LAST_PLAYED_QID = "last_played_qid";
    public static final String USER_PROPERTY_HAS_WEBSITE = "webSite";
    public static final String USER_PROPERTY_HAS_FIRST_NAME = "hasFirstName";
    public static final String USER_PROPERTY_QPM_DISPOSITION = "qpm_disposition";
    public static final String USER_PROPERTY_EXPOSED = "exposed";
    public static final String USER_PROPERTY_TOTAL_CREATED_COUNT = "qp_created_count";
    public static final String USER_PROPERTY_TOTAL_Q_AND_A_ADDED_COUNT = "qna_added_count";
    /**
     * Prefix joined to a category by logFeedBackAction and logUserChoice, e.g. category "rate"
     * gives "on_rate".
     */
    public static final String USER_PROPERTY_CHOICE_PREFIX = "on_";
    public static final String USER_PROPERTY_PREMIUM_PTS_COUNT = "premium_pts_count";
    public static final String USER_PROPERTY_TOTAL_PLAYED_COUNT = "qp_played_count";
    public static final String USER_PROPERTY_TOTAL_PLAY_SESSION_COUNT = "qp_play_session_count";
    public static final String USER_PROPERTY_TOTAL_QUESTION_IN_EDITION_COUNT = "qp_qna_edit_count";
    public static final String USER_PROPERTY_MAX_QUESTION_PER_CREATION_COUNT = "qp_max_qna_count";
    public static final String USER_PROPERTY_TOTAL_BUILT_COUNT = "qp_play_build_count";
    public static final String USER_PROPERTY_LAST_PLAY_REACHED_SCORE = "last_play_reached_score";
    public static final String USER_PROPERTY_LAST_PLAYER_LEFT_TIME = "last_player_left_time";
    public static final String USER_PROPERTY_DISPLAY_NAME = "display_name";

    /**
     * Bundle keys for event parameters; PARAM_ORIGIN carries the caller-supplied origin or a
     * context's class name in most methods.
     */
    static final String PARAM_MARKS_POLICY = "marks_policy";
    static final String PARAM_ORIGIN = "origin";
    static final String PARAM_NAME = "name";
    static final String PARAM_CHANGE = "change";
    static final String PARAM_VERSION = "version";
    static final String PARAM_HOST = "host";
    static final String PARAM_HOST_NAME = "host_name";
    static final String PARAM_COST = "cost";
    static final String PARAM_QUESTION_COUNT = "question_count";
    static final String PARAM_DURATION = "duration";
    static final String PARAM_CONNECTED = "connected";
    static final String PARAM_STATE = "state";
    static final String PARAM_CAUSE = "cause";
    static final String PARAM_CONTENT_LENGTH = "content_length";
    static final String PARAM_PROVIDER_URI = "provider_uri";
    static final String PARAM_PAGE_TITLE = "page_title";
    static final String PARAM_TARGET = "target";
    static final String PARAM_DESTINATION = "destination";
    static final String PARAM_CHARACTERISTICS = "characteristics";
    static final String PARAM_SUBJECT = "subject";
    static final String PARAM_KNOWLEDGE_LEVEL = "knowledgeLevel";
    static final String PARAM_CONFIG_RANDOMISE = "config_randomise";
    static final String PARAM_CONFIG_SMART_CHOICE = "config_smart_choice";
    static final String PARAM_CONFIG_LANGUAGE = "config_language";
    static final String PARAM_CONTRIBUTOR_COUNT = "contributor_count";
    static final String PARAM_READER_NAME = "reader_name";
    static final String PARAM_SUPPORTS = "supports";
    static final String PARAM_DISPOSITION = "disposition";
    static final String PARAM_HAS_DESCRIPTION = "has_description";
    static final String PARAM_WAS_RENAMED = "was_renamed";
    static final String PARAM_HAS_PICTURE = "has_picture";
    static final String PARAM_SCHEME = "scheme";
    static final String PARAM_AUTHORITY = "authority";
    static final String PARAM_STEP = "step";
    /**
     * Key in the default AppEngineHost store that initialize reads with default true and then sets
     * to "false", so registration is reported only at the first enabled initialization.
     */
    static final String PREFERENCE_VAR_FIRST_INIT = "first_init";
    public static final String COMMUNICATION_EMAIL = "mailto";
    public static final String COMMUNICATION_FACEBOOK = "facebook";
    public static final String COMMUNICATION_GOOGLE_PLAY = "googleplay";

    /**
     * Keys inside the log store: the last sync time is written by the synchronization methods and
     * read back in milliseconds, total usage time is read by getTotalUsageTimeMillisec, and
     * install usage time is kept out of the syncable export.
     */
    static final String PREF_KEY_LAST_SYNCHRONIZATION_TIME = "last_synchronization_time";
    static final String PREF_KEY_FIRST_PLAY_TIME = "first_play_time";
    static final String PREF_KEY_TOTAL_KNOW_USAGE_TIME = "total_usage_time";
    static final String PREF_KEY_INSTALL_USAGE_TIME = "install_usage_time";
    static final String PREF_KEY_PREFIX_LAST_TIME_PLAYED_MODE = "last_time_played_mode_mode";
    static final String USER_PROPERTY_FIRST_TIME_OPT_IN_ADS_BASED_PLAN = "first_time_opt_in_ads_based_plan";
    static final String PREF_KEY_FIRST_TIME_EXPIRED_TRIAL_DETECTED = "first_time_expired_trial_detected";
    static final String USER_PROPERTY_TOTAL_EARNED_PREMIUM_PTS = "total_earned_premium_pts";
    static final String USER_PROPERTY_TOTAL_CONSUMED_PREMIUM_PTS = "total_consumed_premium_pts";
    static final String EVENT_PREMIUM_SESSION_COMMITTED_SUFFIX = "_p_session_commit";

    /**
     * Analytics client bound to the application context; every event and property call goes
     * through it.
     */
    private final FirebaseAnalytics mFirebaseAnalytics;
    /**
     * Shared instance created lazily by getInstance; it stays null until the first call, and
     * isEnable dereferences it when the flag is true.
     */
    static Analytics instance;
    /**
     * Process-wide switch read by most log methods; setEnable updates it and forwards it to the
     * client once the instance exists.
     */
    static boolean enable;
    /**
     * Context given on the first getInstance call, kept as passed rather than reduced to the
     * application context.
     */
    Context context;

    /**
     * Bound to the main looper, so the debounced runnables below run on the UI thread whatever
     * thread the caller is on.
     */
    Handler handler = new Handler(Looper.getMainLooper());
    /**
     * Hold the pending delayed task so that the next call can cancel it before posting a
     * replacement; each kind keeps at most one task queued.
     */
    Runnable dispositionRunnable, requestFocusRunnable;

    /**
     * Only the application context of writer reaches FirebaseAnalytics.getInstance, while the
     * field keeps writer itself.
     */
    private Analytics(Context writer) {
        mFirebaseAnalytics = FirebaseAnalytics.getInstance(writer.getApplicationContext());
        this.context = writer;
    }

    public void logRequestPreviewFromContentProvider(Uri uri) {
        if (!enable)
            return;

        if (uri == null)
            return;

        Bundle bundle = new Bundle();
        bundle.putString(PARAM_PROVIDER_URI, uri.getHost() != null ? uri.getHost() : uri.toString());

        mFirebaseAnalytics.a(bundle, EVENT_REQUEST_PREVIEW_FROM_CONTENT_PROVIDER);
    }

    public void logRequestPreviewFromWebLink(Uri uri) {
        if (!enable)
            return;

        if (uri == null)
            return;

        Bundle bundle = new Bundle();
        bundle.putString(PARAM_PROVIDER_URI, uri.getHost() != null ? uri.getHost() : uri.toString());

        if (!android.support.v4.media.session.a_2.p(uri.getHost()))
            bundle.putString(PARAM_HOST, uri.getHost());

        if (!android.support.v4.media.session.a_2.p(uri.getScheme()))
            bundle.putString(PARAM_SCHEME, uri.getScheme());

        if (!android.support.v4.media.session.a_2.p(uri.getAuthority()))
            bundle.putString(PARAM_AUTHORITY, uri.getAuthority());

        mFirebaseAnalytics.a(bundle, EVENT_REQUEST_PREVIEW_FROM_WEB_LINK);
    }

    /**
     * Sends the package's item and summary fields, the origin, and a category from getContentType
     * (qp_project, qcm_file or unknown); a null package sends nothing.
     */
    public void logRequestShare(String origin, QPackage qPackage) {
        if (!enable)
            return;

        if (qPackage == null)
            return;

        Bundle bundle = new Bundle();
        fillBundle(bundle, qPackage);
        bundle.putString("item_category", getContentType(qPackage));
        bundle.putString(PARAM_ORIGIN, origin);

        mFirebaseAnalytics.a(bundle, EVENT_QPACKAGE_SHARE);
    }

    public void logRequestShareFailed(String origin) {
        if (!enable)
            return;

        Bundle bundle = new Bundle();
        bundle.putString(PARAM_ORIGIN, origin);

        mFirebaseAnalytics.a(bundle, EVENT_QPACKAGE_SHARE_FAILED);
    }

    /**
     * The origin is added only when cropper is non-null, so a null cropper sends the event with an
     * empty bundle.
     */
    @Deprecated
    public void logRequestWebLinkCropping(String cropper) {
        if (!enable)
            return;

        Bundle bundle = new Bundle();
        if (cropper != null)
            bundle.putString(PARAM_ORIGIN, cropper);

        mFirebaseAnalytics.a(bundle, EVENT_REQUEST_WEB_LINK_CROP);
    }

    /**
     * Reports under the locked-edit caution event; a null package sends nothing.
     */
    public void logShowEditUnlock(QPackage qPackage) {
        if (!enable)
            return;

        if (qPackage == null)
            return;

        Bundle bundle = new Bundle();
        fillBundle(bundle, qPackage);
        mFirebaseAnalytics.a(bundle, EVENT_SHOW_CAUTION_EDIT_QP_LOCKED);

    }

    /**
     * Any exception from building the bundle or sending it is printed and swallowed, so callers
     * see no failure from this report.
     */
    public void logQcmFileWebDownload(QPackage qPackage) {
        if (!enable)
            return;

        if (qPackage == null)
            return;

        try {
            Bundle bundle = new Bundle();
            fillBundle(bundle, qPackage);
            mFirebaseAnalytics.a(bundle, EVENT_REQUEST_DOWNLOAD_WEB_PREVIEW);
        } catch (Exception e) {

            e.printStackTrace();
        }
    }

    public void logShowContributionInfo(QPackage qPackage) {
        if (!enable)
            return;

        if (qPackage == null)
            return;

        Bundle bundle = new Bundle();
        fillBundle(bundle, qPackage);
        mFirebaseAnalytics.a(bundle, EVENT_SHOW_CONTRIBUTION_INFO);
    }

    /**
     * The origin parameter is added only when a_2.p returns false for from; the item fields come
     * from the package summary.
     */
    public void logShowAuthorInfo(String from, QPackage qPackage) {
        if (!enable)
            return;

        if (qPackage == null)
            return;

        Bundle bundle = new Bundle();
        fillBundle(bundle, qPackage);

        if (!android.support.v4.media.session.a_2.p(from))
            bundle.putString(PARAM_ORIGIN, from);

        mFirebaseAnalytics.a(bundle, EVENT_SHOW_AUTHOR_INFO);
    }

    /**
     * A non-zero flag is appended as its absolute value, e.g. flag -3 gives
     * "show_open_qp_encrypted_3", while 0 keeps the base name. Math.abs keeps a minus sign out of
     * the event name.
     */
    public void logShowOpenProtectedQpAction(QPackage qPackage, int flag) {
        if (!enable)
            return;

        if (qPackage == null)
            return;

        Bundle bundle = new Bundle();
        fillBundle(bundle, qPackage);

        StringBuilder eventNameSB = new StringBuilder(EVENT_SHOW_CAUTION_OPEN_QP_PROTECTED);
        if (flag != 0)
            eventNameSB.append("_").append(Math.abs(flag));

        mFirebaseAnalytics.a(bundle, eventNameSB.toString());
    }

    /**
     * Applies the same naming rule as logShowOpenProtectedQpAction to the play caution event, e.g.
     * flag 2 gives "show_play_qp_encrypted_2".
     */
    public void logPlayShowQpProtectedAction(QPackage qPackage, int flag) {
        if (!enable)
            return;

        if (qPackage == null)
            return;

        Bundle bundle = new Bundle();
        fillBundle(bundle, qPackage);

        StringBuilder eventNameSB = new StringBuilder(EVENT_SHOW_CAUTION_PLAY_QP_PROTECTED);
        if (flag != 0)
            eventNameSB.append("_").append(Math.abs(flag));

        mFirebaseAnalytics.a(bundle, eventNameSB.toString());
    }

    /**
     * The mode is concatenated into the event name and no bundle is sent; a null mode yields the
     * suffix "null".
     */
    public void logStartQuestionImport(String mode) {
        if (!enable)
            return;

        mFirebaseAnalytics.a(null, EVENT_START_QUESTION_IMPORT + "_" + mode);
    }

    /**
     * Sends the level's item fields and the origin; logKnowledgeSelected also calls this for
     * levels updated in the last second.
     */
    public void logKnowledgeEdited(String origin, KnowledgeLevel knowledgeLevel) {
        if (!enable)
            return;

        if (knowledgeLevel == null)
            return;

        Bundle bundle = new Bundle();
        fillBundle(bundle, knowledgeLevel);
        bundle.putString(PARAM_ORIGIN, origin);
        mFirebaseAnalytics.a(bundle, EVENT_KNOWLEDGE_LEVEL_EDITED);
    }

    /**
     * After the enable and null checks, the selection event goes out first; the recent-update
     * check below can add a second, edited event for the same level.
     */
    public void logKnowledgeSelected(String origin, KnowledgeLevel knowledgeLevel) {
        if (!enable)
            return;

        if (knowledgeLevel == null)
            return;

        Bundle bundle = new Bundle();
        fillBundle(bundle, knowledgeLevel);
        bundle.putString(PARAM_ORIGIN, origin);
        mFirebaseAnalytics.a(bundle, EVENT_KNOWLEDGE_LEVEL_SELECTED);

        // a level updated within the last second counts as edited too
        if (System.currentTimeMillis() - knowledgeLevel.getUpdatedAtTimeStamp() <= (long) 1e3)
            logKnowledgeEdited(origin, knowledgeLevel);

    }

    public void logSubjectEdited(String origin, Subject subject) {
        if (!enable)
            return;

        if (subject == null)
            return;

        Bundle bundle = new Bundle();
        fillBundle(bundle, subject);
        bundle.putString(PARAM_ORIGIN, origin);

        mFirebaseAnalytics.a(bundle, EVENT_SUBJECT_EDITED);
    }

    public void logSubjectSelected(String origin, Subject subject) {
        if (!enable)
            return;

        if (subject == null)
            return;

        Bundle bundle = new Bundle();
        fillBundle(bundle, subject);
        bundle.putString(PARAM_ORIGIN, origin);

        mFirebaseAnalytics.a(bundle, EVENT_SUBJECT_SELECTED);

        // Example: a subject updated 400 ms before selection gives 400 <= 1000, so both the
        // selected and the edited events are sent; at 1500 ms only the selected one is sent.
        if (System.currentTimeMillis() - subject.getUpdatedAtTimeStamp() <= (long) 1e3)
            logSubjectEdited(origin, subject);
    }

    /**
     * Reads the max-edition counter from the "log" namespace directly, the same store
     * getGlobalLogPreferences returns.
     */
    public int getMaxQuestionPerCreationCount() {
        return AppEngineHost.preferences(PREFERENCE_NAMESPACE_LOG).getInt(LOG_QP_MAX_QUESTION_EDITION_COUNT);
    }

    public int getLastEditionQAndATotalCount() {
        return getGlobalLogPreferences().getInt(LOG_EDITOR_LAST_EDITED_QP_Q_AND_A);
    }

    public int getLastEditionQAndAAddedCount() {
        return getGlobalLogPreferences().getInt(LOG_EDITOR_LAST_ADDED_Q_AND_A);
    }

    /**
     * Stores the flag statically so that it also applies to an instance created later; when the
     * instance already exists, the flag is also passed to zzK on its client's a field.
     */
    public static void setEnable(boolean enable) {
        Analytics.enable = enable;

        if (instance != null)
            instance.mFirebaseAnalytics.a.zzK(enable);
    }

    /**
     * Creates the single instance lazily; the context argument matters only on the first call, and
     * later calls return the existing object unchanged. At creation the current static flag is
     * passed to zzK, which covers setEnable having run first.
     */
    public static Analytics getInstance(Context context) {
        if (instance != null)
            return instance;

        instance = new Analytics(context);
        instance.mFirebaseAnalytics.a.zzK(enable);

        return instance;
    }

    /**
     * With the flag off this returns false without touching instance; with it on, instance must
     * already exist, so getInstance has to run first.
     */
    public static boolean isEnable() {
        return enable && instance.mFirebaseAnalytics != null;
    }

    public Context getContext() {
        return context;
    }

    /**
     * Shorthand for adding 1.
     */
    public void incrementIntLogPreferenceValue(String key) {
        incrementIntLogPreferenceValue(key, 1);
    }

    /**
     * Reads the current value as an int and writes the sum back as a string, e.g. a stored 3 plus
     * 1 becomes "4".
     */
    public void incrementIntLogPreferenceValue(String key, int incrValue) {
        PreferenceStore editor = getGlobalLogPreferences();
        editor.putString(key, String.valueOf(editor.getInt(key) + incrValue));
    }

    public long incrementLongLogPreferenceValue(String key) {
        return incrementLongLogPreferenceValue(key, 1);
    }

    /**
     * A missing key starts at 0; the new total is both stored and returned, e.g. increments of 5
     * then 2 on a fresh key return 5 and then 7.
     */
    public long incrementLongLogPreferenceValue(String key, long incrValue) {
        PreferenceStore editor = getGlobalLogPreferences();
        long value = editor.getLong(key, 0) + incrValue;
        editor.putLong(key, value);

        return value;
    }

    public void logAutoMigration() {
        if (!enable)
            return;

        mFirebaseAnalytics.a(null, EVENT_MIGRATION_AUTO);
    }

    public void logMigrationStarted() {
        if (!enable)
            return;

        mFirebaseAnalytics.a(null, EVENT_MIGRATION_STARTED);
    }

    /**
     * The event is sent even without a package; the cause is the throwable's message concatenated
     * with "", so a throwable without a message sends "null".
     */
    public void logConversionFailed(Throwable thr, QPackage qPackage) {
        if (!enable)
            return;

        Bundle bundle = new Bundle();
        if (qPackage != null)
            fillQSummaryBundle(bundle, qPackage.getSummary());

        if (thr != null)
            bundle.putString(PARAM_CAUSE, thr.getMessage() + "");

        mFirebaseAnalytics.a(bundle, "pdf_conversion_failed");
    }

    /**
     * A null package still sends the event, only without summary fields.
     */
    public void logConversionCanceled(QPackage qPackage) {
        if (!enable)
            return;

        Bundle bundle = new Bundle();

        if (qPackage != null)
            fillQSummaryBundle(bundle, qPackage.getSummary());

        mFirebaseAnalytics.a(bundle, "pdf_conversion_canceled");
    }

    public void logPdfShare(PdfInfo info) {
        if (!enable)
            return;

        if (info == null)
            return;

        Bundle bundle = new Bundle();
        fillQSummaryBundle(bundle, info.getQSummary());

        mFirebaseAnalytics.a(bundle, "pdf_share");
    }

    public void logPdfView(PdfInfo info) {
        if (!enable)
            return;

        if (info == null)
            return;

        Bundle bundle = new Bundle();
        fillQSummaryBundle(bundle, info.getQSummary());

        mFirebaseAnalytics.a(bundle, "pdf_view");
    }

    /**
     * result is turned into text, so true, false and null give "true", "false" and "null" under
     * the state key.
     */
    public void logPdfDeletion(PdfInfo info, Boolean result) {
        if (!enable)
            return;

        if (info == null)
            return;

        Bundle bundle = new Bundle();
        bundle.putString("state", result + "");
        fillQSummaryBundle(bundle, info.getQSummary());

        mFirebaseAnalytics.a(bundle, "pdf_deletion");
    }

    public void logConversionCompleted(PdfInfo info) {
        if (!enable)
            return;

        if (info == null)
            return;

        Bundle bundle = new Bundle();
        fillQSummaryBundle(bundle, info.getQSummary());

        mFirebaseAnalytics.a(bundle, "pdf_conversion_completed");
    }

    /**
     * Returns null when no synchronization was ever recorded, which keeps that case apart from a
     * stored zero. A null unit defaults to milliseconds, e.g. 120000 stored milliseconds asked in
     * SECONDS give 120.
     */
    public Long getLastInstanceDataSynchronizationTime(TimeUnit unit) {
        if (unit == null)
            unit = TimeUnit.MILLISECONDS;

        PreferenceStore preferences = getGlobalLogPreferences();
        if (!preferences.contains(PREF_KEY_LAST_SYNCHRONIZATION_TIME))
            return null;

        return unit.convert(preferences.getLong(PREF_KEY_LAST_SYNCHRONIZATION_TIME, 0L), TimeUnit.MILLISECONDS);
    }

    public Long getLastInstanceDataSynchronizationTimeMillisec() {
        return getLastInstanceDataSynchronizationTime(TimeUnit.MILLISECONDS);
    }

    public boolean isInstanceDataSynchronized() {
        return getGlobalLogPreferences().contains(PREF_KEY_LAST_SYNCHRONIZATION_TIME);
    }

    /**
     * Records the current wall-clock time as the last synchronization; isInstanceDataSynchronized
     * returns true from then on.
     */
    public void notifyInstanceDataExternalSynchronizationCompleted() {
        getGlobalLogPreferences().putLong(PREF_KEY_LAST_SYNCHRONIZATION_TIME, System.currentTimeMillis());
    }

    /**
     * Exports every log entry except install usage time and the last sync timestamp, so those two
     * are not carried to another instance by synchronizeWithExternalInstanceData.
     */
    public Map<String, ?> getSyncableLogPreferenceData() {
        Map<String, ?> data = getGlobalLogPreferences().getAll();
        data.remove(PREF_KEY_INSTALL_USAGE_TIME);
        data.remove(PREF_KEY_LAST_SYNCHRONIZATION_TIME);

        return data;
    }

    /**
     * The sync time is written before the imported entries, so an incoming map holding
     * last_synchronization_time replaces it. Each value is stored under its key through
     * PreferenceStore.put(value, key), and dataMap must not be null.
     */
    public void synchronizeWithExternalInstanceData(Map<String, ?> dataMap) {
        PreferenceStore preferences = getGlobalLogPreferences();
        preferences.putLong(PREF_KEY_LAST_SYNCHRONIZATION_TIME, System.currentTimeMillis());

        for (Map.Entry<String, ?> entry : dataMap.entrySet()) {
            String key = entry.getKey();
            preferences.put(entry.getValue(), key);
        }
    }

    /**
     * Converts the stored millisecond total, e.g. 7200000 ms asked in HOURS gives 2.
     */
    public long getTotalUsageTime(TimeUnit unit) {
        return unit.convert(getTotalUsageTimeMillisec(), TimeUnit.MILLISECONDS);
    }

    public long getTotalUsageTimeMillisec() {
        return getGlobalLogPreferences().getLong(PREF_KEY_TOTAL_KNOW_USAGE_TIME, 0L);
    }

    /**
     * feedback is unboxed by Math.abs, so it must not be null; -3 gives the event
     * "email_us_proposition_3".
     */
    public void logEmailUsWhyNotCool(String from, Integer feedback) {
        if (!enable)
            return;

        Bundle bundle = new Bundle();
        bundle.putString(PARAM_ORIGIN, from);
        mFirebaseAnalytics.a(bundle, "email_us_proposition_" + Math.abs(feedback));
    }

    /**
     * Same unboxing rule; feedback 4 sends "opinion_update_4" with no bundle.
     */
    public void logOpinionAboutLastUpdate(Integer feedback) {
        if (!enable)
            return;

        mFirebaseAnalytics.a(null, EVENT_OPINION_UPDATE + "_" + Math.abs(feedback));
    }

    public void logMigrationResumed() {
        if (!enable)
            return;

        mFirebaseAnalytics.a(null, EVENT_MIGRATION_RESUMED);
    }

    public void logMigrationErrorRetry() {
        if (!enable)
            return;

        mFirebaseAnalytics.a(null, EVENT_MIGRATION_ERROR_RETRY);
    }

    public void logMigrationErrorAbandon() {
        if (!enable)
            return;

        mFirebaseAnalytics.a(null, EVENT_MIGRATION_ERROR_ABANDONED);
    }

    public void logMigrationErrorNoChoice() {
        if (!enable)
            return;

        mFirebaseAnalytics.a(null, EVENT_MIGRATION_ERROR_NO_CHOICE);
    }

    public void logMigrationCompleted() {
        if (!enable)
            return;

        mFirebaseAnalytics.a(null, EVENT_MIGRATION_COMPLETED);
    }

    public void logMigrationCanceled() {
        if (!enable)
            return;

        mFirebaseAnalytics.a(null, EVENT_MIGRATION_CANCELED);
    }

    public void logMigrationFailedNoChoice() {
        if (!enable)
            return;

        mFirebaseAnalytics.a(null, EVENT_MIGRATION_FAILED_NO_CHOICE);
    }

    public void logMigrationFailedRetry() {
        if (!enable)
            return;

        mFirebaseAnalytics.a(null, EVENT_MIGRATION_FAILED_RETRY);
    }

    public void logMigrationFailedAbandon() {
        if (!enable)
            return;

        mFirebaseAnalytics.a(null, EVENT_MIGRATION_FAILED_ABANDONED);
    }

    public void logMigrationFailed(Throwable thr) {
        if (!enable)
            return;

        mFirebaseAnalytics.a(null, EVENT_MIGRATION_FAILED);
    }

    public void logMigrationPaused() {
        if (!enable)
            return;

        mFirebaseAnalytics.a(null, EVENT_MIGRATION_PAUSED);
    }

    public void logTsunUp() {
        logSimpleWarning("tsun_up");
    }

    public void logTsunAwaitedCauseRakatikibumIsPreparing() {
        logSimpleWarning("ts." + "r" + "k_" + "state_" + 31);
    }

    /**
     * Only the number of affected packages is sent, 0 when the list is null.
     */
    public void logMigrationError(List<QPackage> qPackages) {
        if (!enable)
            return;

        Bundle bundle = new Bundle();
        bundle.putInt("quantity", qPackages != null ? qPackages.size() : 0);
        mFirebaseAnalytics.a(bundle, EVENT_MIGRATION_ERROR);
    }

    /**
     * Each call cancels the still-pending task and schedules a new one 8 s later. Calls at 0 s and
     * 5 s therefore produce one event at about 13 s carrying the second disposition. The event
     * name is pageTitle plus "_dispo".
     */
    public void logPageDispositionChanged(String pageTitle, int disposition) {
        if (!enable)
            return;

        if (dispositionRunnable != null)
            handler.removeCallbacks(dispositionRunnable);

        // only the last disposition reported within the delay is sent
        handler.postDelayed(dispositionRunnable = () -> {
            Bundle bundle = new Bundle();
            bundle.putString(PARAM_DISPOSITION, "" + disposition);
            mFirebaseAnalytics.a(bundle, pageTitle + "_dispo");
        }, 8 * 1000);
    }

    /**
     * Delegates with no topic, which gives names such as "email_us_for_improve_2".
     */
    public void logEmailUsForImprove(String from, Integer userDisposition) {
        logEmailUsForImprove(from, null, userDisposition);
    }

    /**
     * The topic is joined to the absolute disposition with no separator, e.g. topic "ui" and -2
     * give "email_us_for_improve_ui2". userDisposition must not be null because Math.abs unboxes
     * it.
     */
    public void logEmailUsForImprove(String from, String improvementTopic, Integer userDisposition) {
        if (!enable)
            return;

        Bundle bundle = new Bundle();
        bundle.putString(PARAM_ORIGIN, from);

        mFirebaseAnalytics.a(
                bundle,
                EVENT_EMAIL_US_FOR_IMPROVE + "_"
                        + (android.support.v4.media.session.a_2.p(improvementTopic) ? "" : improvementTopic)
                        + Math.abs(userDisposition)
        );
    }

    /**
     * A null sharer sends the event with an empty bundle.
     */
    public void logAppShare(String sharer) {
        if (!enable)
            return;

        Bundle bundle = new Bundle();
        if (sharer != null)
            bundle.putString(PARAM_ORIGIN, sharer);

        mFirebaseAnalytics.a(bundle, EVENT_SHARE_AP_LINK);
    }

    public void logApkShare(String sharer) {
        if (!enable)
            return;

        Bundle bundle = new Bundle();
        if (sharer != null)
            bundle.putString(PARAM_ORIGIN, sharer);

        mFirebaseAnalytics.a(bundle, EVENT_SHARE_APK);
    }

    /**
     * The category forms the event name, e.g. "rating" gives "shown_rating".
     */
    public void logFeedBackDisplayed(String origin, String category) {
        if (!enable)
            return;

        Bundle bundle = new Bundle();
        bundle.putString(PARAM_ORIGIN, origin);

        mFirebaseAnalytics.a(bundle, "shown_" + category);
    }

    /**
     * Negative actions are flipped so that the event name carries no minus sign. Category "rate"
     * with action -2 sends event "rate_2" and passes "on_rate" and "2" to mFirebaseAnalytics.b.
     * The connected value is "unknown" when AppEngineHost has no instance; otherwise it is the
     * network check's result as text.
     */
    public void logFeedBackAction(String origin, String category, int action) {
        if (!enable)
            return;

        action = Math.abs(action);

        Bundle bundle = new Bundle();
        bundle.putString(PARAM_ORIGIN, origin);
        bundle.putString(PARAM_CONNECTED, AppEngineHost.getInstance() != null ? StreamUtils.isNetworkConnected(AppEngineHost.getInstance()) + "" : "unknown");

        mFirebaseAnalytics.a(bundle, category + "_" + action);
        mFirebaseAnalytics.b(USER_PROPERTY_CHOICE_PREFIX + category, action + "");
    }

    /**
     * Builds exactly the same event and name-value pair as logFeedBackAction.
     */
    public void logUserChoice(String origin, String category, int action) {
        if (!enable)
            return;

        action = Math.abs(action);

        Bundle bundle = new Bundle();
        bundle.putString(PARAM_ORIGIN, origin);
        bundle.putString(PARAM_CONNECTED, AppEngineHost.getInstance() != null ? StreamUtils.isNetworkConnected(AppEngineHost.getInstance()) + "" : "unknown");

        mFirebaseAnalytics.a(bundle, category + "_" + action);
        mFirebaseAnalytics.b(USER_PROPERTY_CHOICE_PREFIX + category, action + "");
    }

    /**
     * Counts the keys of the play-count store, not plays; getTotalPlaySessionCount sums the values
     * of the same store instead.
     */
    public int getTotalQPlayedCount() {
        return getQuizPlayLogPreferences().getAll().size();
    }

    /**
     * Number of keys in the edit-count store.
     */
    public int getTotalQPCreatedCount() {
        return AppEngineHost.preferences(LOG_QP_EDIT_COUNT).getAll().size();
    }

    /**
     * Returns 0 when the package or its summary is null; otherwise looks up the count by the
     * summary id.
     */
    public int getQPlayedCount(QPackage qPackage) {
        if (qPackage != null && qPackage.getSummary() != null)
            return getQPlayedCount(qPackage.getSummary().getId());

        return 0;
    }

    /**
     * An id for which a_2.p returns true gives 0 without reading the store.
     */
    public int getQPlayedCount(String id) {
        if (android.support.v4.media.session.a_2.p(id))
            return 0;

        return AppEngineHost.preferences(LOG_QP_PLAY_COUNT).getInt(id);
    }

    public String getLastPlayFinalizationCause() {
        return getGlobalLogPreferences().getString(LOG_LAST_TEST_FINALIZATION_CAUSE);
    }

    public double getLastPlayReachedScore() {
        return getGlobalLogPreferences().getDouble(USER_PROPERTY_LAST_PLAY_REACHED_SCORE);
    }

    public double getLastPlayerLeftTime() {
        return getGlobalLogPreferences().getDouble(USER_PROPERTY_LAST_PLAYER_LEFT_TIME);
    }

    public String getQPWithMaxQuestionEditedCount() {
        return AppEngineHost.preferences(LOG_QP_EDIT_COUNT).getString(LOG_QP_ID_WITH_MAX_QUESTION_EDITION_COUNT);
    }

    /**
     * Sums every value of the edit-count store through IntUtils.toInt; any exception while reading
     * or converting makes the result 0 rather than a partial sum.
     */
    public int getTotalQuestionInEditionCount() {
        try {
            Map<String, ?> data = AppEngineHost.preferences(LOG_QP_EDIT_COUNT).getAll();
            int count = 0;

            for (Map.Entry<String, ?> e : data.entrySet())
                count += IntUtils.toInt(e.getValue());

            return count;
        } catch (Exception e) {
            return 0;
        }
    }

    /**
     * Same summing as getTotalQuestionInEditionCount, over the build-count store.
     */
    public int getTotalQPBuildCount() {
        try {
            Map<String, ?> data = AppEngineHost.preferences(LOG_QP_BUILD_QA_COUNT).getAll();
            int count = 0;

            for (Map.Entry<String, ?> e : data.entrySet())
                count += IntUtils.toInt(e.getValue());

            return count;
        } catch (Exception e) {
            return 0;
        }
    }

    /**
     * Sums the play-count values, e.g. stored values 3 and 2 give 5 sessions, while
     * getTotalQPlayedCount gives 2 for the same store.
     */
    public int getTotalPlaySessionCount() {
        try {
            Map<String, ?> data = getQuizPlayLogPreferences().getAll();
            int count = 0;

            for (Map.Entry<String, ?> e : data.entrySet())
                count += IntUtils.toInt(e.getValue());

            return count;
        } catch (Exception e) {
            return 0;
        }
    }

    /**
     * Reports registration only while the first-init flag is still true and a registered user
     * exists, then clears the flag so later starts skip it. With analytics disabled the method
     * returns before the flag is touched, so a later enabled start can still report the
     * registration.
     */
    public void initialize() {
        if (!enable)
            return;

        if (AppEngineHost.preferences().getBoolean(PREFERENCE_VAR_FIRST_INIT, true) && AppEngineHost.hasRegisteredUser())
            logUserRegistered(AppEngineHost.getCurrentUser());

        PreferenceStore preferences = AppEngineHost.preferences();
        preferences.putString(PREFERENCE_VAR_FIRST_INIT, String.valueOf(false));
    }

    /**
     * Uses the manager's current test; the manager must be non-null.
     */
    private void fillBundle(Bundle bundle, TestManager testManager) {
        fillBundle(bundle, testManager.getCurrentTest());
    }

    /**
     * Adds the reader name and updates that reader's usage in the log store, then adds the
     * duration and the questionnaire's summary fields.
     */
    private void fillBundle(Bundle bundle, Test test) {
        String player = test.getStringExtra("quasatro_reader_name");
        if (!android.support.v4.media.session.a_2.p(player)) {
            bundle.putString(PARAM_READER_NAME, player);

            PreferenceStore preferences = getGlobalLogPreferences();
            String key = "player_use_count_" + player;

            // The per-reader usage count lives in the global log store under "player_use_count_"
            // plus the reader name.
            String count = preferences.getString(key);

            // a stored count that is not a number is left untouched
            label:
            {
                try {
                    if (count != null)
                        Double.valueOf(count);

                } catch (Exception e) {
                    break label;
                }

                preferences.putString(key, String.valueOf(IntUtils.toDouble(count, 0.0) + 1.0));
            }

            // The last-use time per reader is recorded even when the count was left unchanged.
            preferences = getGlobalLogPreferences();
            preferences.putLong("player_last_use_" + player, System.currentTimeMillis());
        }

        Questionnaire questionnaire = test.getQuestionnaire();
        if (questionnaire.getConfig() != null) {
            long duration = questionnaire.getConfig().getDuration();
            // Only durations strictly between 0 and 5 hours (5*60*60*1000 = 18,000,000 ms) are
            // sent, converted to seconds, e.g. 90,000 ms gives 90; zero, negative and longer
            // durations add nothing here.
            if (duration > 0 && duration < 5 * 60 * 60 * 1000)
                bundle.putLong(PARAM_DURATION, TimeUnit.SECONDS.convert(duration, TimeUnit.MILLISECONDS));
        }

        // The Questionnaire is passed where a QSummary is expected, so it gets the full summary
        // fields.
        fillQSummaryBundle(bundle, questionnaire);
    }

    /**
     * A null package or summary adds nothing, which lets the public log methods call this without
     * their own summary checks.
     */
    private void fillBundle(Bundle bundle, QPackage qPackage) {
        if (qPackage == null)
            return;

        QSummary qSummary = qPackage.getSummary();
        if (qSummary != null)
            fillQSummaryBundle(bundle, qSummary);
    }

    /**
     * First adds the item fields through the generic overload, then subject and level titles with
     * fallback labels, config flags, language, question count and contributor count. Everything
     * sits in one try block, so an exception stops at that point and keeps the parameters already
     * put.
     */
    private void fillQSummaryBundle(Bundle bundle, QSummary summary) {
        if (summary == null)
            return;

        try {
            fillBundle(bundle, summary);
            // The fallback labels keep the subject and level keys present when either is missing.
            bundle.putString(PARAM_SUBJECT, summary.hasSubject() ? summary.getSubject().getTitle() : "subject_undefined");
            bundle.putString(PARAM_KNOWLEDGE_LEVEL, summary.getLevel() != null ? summary.getLevel().getTitle() : "level_undefined");
            bundle.putBoolean(PARAM_CONFIG_RANDOMISE, summary.isRandomEnable());
            bundle.putBoolean(PARAM_CONFIG_SMART_CHOICE, summary.getConfig() != null && summary.getConfig().isSmartChoiceEnable());
            // The language falls back to "unknown" when there is no config or a_2.p returns true
            // for the configured language.
            bundle.putString(PARAM_CONFIG_LANGUAGE, summary.getConfig() != null && !android.support.v4.media.session.a_2.p(summary.getConfig().getLanguage()) ? summary.getConfig().getLanguage() : "unknown");
            bundle.putInt(PARAM_QUESTION_COUNT, summary.getConfig() != null ? summary.getConfig().getTotalQuestionCount() : 0);
            bundle.putInt(PARAM_CONTRIBUTOR_COUNT, summary.getContributors() != null ? summary.getContributors().size() : 0);

            long duration = summary.getConfig().getDuration();
            String duration_details = "";
            // Negative durations and those of 5 hours or more are tagged "limitless", while a
            // duration of 0 adds no characteristic; this range is the complement of the one
            // fillBundle(Test) sends in seconds, apart from 0.
            if (duration < 0 || duration >= 5 * 60 * 60 * 1000)
                duration_details = "limitless";

            if (!TextUtils.isEmpty(duration_details))
                bundle.putString(PARAM_CHARACTERISTICS, duration_details);

        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Requires a type that is both IconItem and IDHolder; calls with a QSummary argument resolve
     * here. Fallback labels use the runtime class's simple name, e.g. a Subject whose title a_2.p
     * rejects gives "unknown_Subject_title". Titles are lowercased, the description is trimmed
     * before the a_2.p test, and has_picture is put as the string "true" or "false" whereas
     * has_description is a boolean.
     */
    private <T extends IconItem & IDHolder> void fillBundle(Bundle bundle, T iconItem) {
        try {
            bundle.putString("item_id", iconItem != null && !android.support.v4.media.session.a_2.p(iconItem.getId()) ? iconItem.getId() : "unknown_" + iconItem.getClass().getSimpleName() + "_id");
            bundle.putString("item_name", iconItem != null && !android.support.v4.media.session.a_2.p(iconItem.getTitle()) ? iconItem.getTitle().toLowerCase() : "unknown_" + iconItem.getClass().getSimpleName() + "_title");

            boolean hasDescription = iconItem != null && !android.support.v4.media.session.a_2.p(iconItem.getDescription() != null ? iconItem.getDescription().trim() : null);
            bundle.putBoolean(PARAM_HAS_DESCRIPTION, hasDescription);

            bundle.putString(PARAM_HAS_PICTURE, iconItem != null && !android.support.v4.media.session.a_2.p(iconItem.getIconUri()) ? "true" : "false");
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * A QcmFile whose system is the same object (==, not equals) as the editor's system counts as
     * a project; any other QcmFile is a plain file, and any other package type is "unknown".
     */
    private String getContentType(QPackage qPackage) {
        if (qPackage instanceof QcmFile) {
            if (qPackage.getSystem() == AppEngineHost.editor().system)
                return CONTENT_TYPE_PROJECT;

            return CONTENT_TYPE_QCM_FILE;
        }

        return "unknown";
    }

    /**
     * Delegates with no origin.
     */
    @Deprecated
    public void logShortcutAdded(QPackage qPackage, boolean fromContentProvider) {
        logShortcutAdded(null, qPackage, fromContentProvider);
    }

    /**
     * The boolean becomes part of the event name, e.g. "qp_desk_shcut_add_true" or
     * "qp_desk_shcut_add_false".
     */
    public void logShortcutAdded(String origin, QPackage qPackage, boolean fromContentProvider) {
        if (!enable)
            return;

        if (qPackage == null)
            return;

        Bundle bundle = new Bundle();
        fillBundle(bundle, qPackage);

        if (!android.support.v4.media.session.a_2.p(origin))
            bundle.putString(PARAM_ORIGIN, origin);

        mFirebaseAnalytics.a(bundle, (EVENT_QP_DESKTOP_SHORTCUT_ADDED + "_" + fromContentProvider));
    }

    /**
     * Error value 2 selects the obsolete event and every other value the unsafe one; both carry
     * the fixed version parameter 9.3.
     */
    public void logInterpreterUnSafe(int error) {
        if (!enable)
            return;

        Bundle bundle = new Bundle();
        bundle.putFloat(PARAM_VERSION, 9.3F);

        String event = error == 2 ? EVENT_INTERPRETER_OBSOLETE : EVENT_INTERPRETER_UNSAFE;
        mFirebaseAnalytics.a(bundle, event);
    }

    public void logQPackageAction(QPackage qPackage, String action) {
        logQPackageAction(qPackage, action, null);
    }

    /**
     * Guarded by isEnable, which needs the instance to exist. name is stored under PARAM_ORIGIN
     * and action under PARAM_NAME, each only when a_2.p returns false for it.
     */
    public void logQPackageAction(QPackage qPackage, String action, String name) {
        if (!isEnable())
            return;

        if (qPackage == null)
            return;

        // The package URI is parsed only when present, as in logDeleteFileError, which checks
        // it for null first.
        Uri uri = qPackage.getUriString() != null ? Uri.parse(qPackage.getUriString()) : null;

        Bundle bundle = new Bundle();
        fillBundle(bundle, qPackage);
        if (!android.support.v4.media.session.a_2.p(name))
            bundle.putString(PARAM_ORIGIN, name);

        if (!android.support.v4.media.session.a_2.p(action))
            bundle.putString(PARAM_NAME, action);

        // Reuses the host-or-full-URI rule of the preview methods.
        if (uri != null)
            bundle.putString(PARAM_PROVIDER_URI, uri.getHost() != null ? uri.getHost() : uri.toString());

        mFirebaseAnalytics.a(bundle, "qpackage_action");
    }

    /**
     * qPackage must be non-null. Because qSummary's static type is QSummary, the call below
     * resolves to the generic item overload, so only the id, name, description and picture fields
     * are sent, without the subject and config fields of fillQSummaryBundle.
     */
    public void logQuestionEdition(String origin, QPackage qPackage) {
        if (!enable)
            return;

        QSummary qSummary = qPackage.getSummary();
        Bundle bundle = new Bundle();
        fillBundle(bundle, qSummary);
        bundle.putString(PARAM_ORIGIN, origin);

        mFirebaseAnalytics.a(bundle, EVENT_OPEN_QUESTION_EDITOR);
    }

    /**
     * Package fields are added through the QPackage overload, which accepts null; appFlag becomes
     * the origin.
     */
    public void logQPackageSaveCopy(String appFlag, QPackage qPackage, String savePath) {
        if (!enable)
            return;

        Bundle bundle = new Bundle();
        fillBundle(bundle, qPackage);
        bundle.putString(PARAM_ORIGIN, appFlag);

        mFirebaseAnalytics.a(bundle, EVENT_QPACKAGE_SAVE_COPY);
    }

    public void logCommunication(String from) {
        logCommunication(from, null);
    }

    public void logCommunication(Context context) {
        logCommunication(context, null);
    }

    /**
     * A Context is reduced to its class's simple name; a null context stays null.
     */
    public void logCommunication(Context context, String contact) {
        logCommunication(context != null ? context.getClass().getSimpleName() : null, contact);
    }

    /**
     * Records two timestamps before sending: one per contact under "communication_time_" plus
     * contact, so a null contact uses "communication_time_null", and one shared by all contacts.
     * Both are written only while analytics is enabled.
     */
    public void logCommunication(String from, String contact) {
        if (!enable)
            return;

        PreferenceStore preferences = getGlobalLogPreferences();
        preferences.putLong("communication_time_" + contact, System.currentTimeMillis());

        preferences = getGlobalLogPreferences();
        preferences.putLong("communication_time", System.currentTimeMillis());

        Bundle bundle = new Bundle();
        if (from != null)
            bundle.putString(PARAM_ORIGIN, from);

        if (contact != null)
            bundle.putString("item_name", contact);

        mFirebaseAnalytics.a(bundle, EVENT_COMMUNICATION);
    }

    /**
     * Returns -1 when nothing was recorded for this contact.
     */
    public long getLastCommunicationTime(String contact) {
        return getGlobalLogPreferences().getLong("communication_time_" + contact, -1);
    }

    public long getLastCommunicationTime() {
        return getGlobalLogPreferences().getLong("communication_time", -1);
    }

    /**
     * Sends the registration event, then the full user state through logUserStateChange.
     */
    public void logUserRegistered(User user) {
        if (!enable)
            return;

        mFirebaseAnalytics.a(null, EVENT_USER_REGISTERED);
        logUserStateChange(user);
    }

    /**
     * Passes the id, or "unknown", to zzM, then sends each profile trait through
     * mFirebaseAnalytics.b. Apart from gender, disposition and exposed, the values are "true" or
     * "false" from a negated a_2.p check, so the email, photo, name, bibliography and website
     * texts themselves are not sent. Ends with the state-changed event and a push of the stored
     * totals.
     */
    public void logUserStateChange(User user) {
        if (!enable)
            return;

        if (user == null)
            return;

        mFirebaseAnalytics.a.zzM(!android.support.v4.media.session.a_2.p(user.getId()) ? user.getId() : "unknown");
        mFirebaseAnalytics.b(USER_PROPERTY_GENDER, !android.support.v4.media.session.a_2.p(user.getGender()) ? user.getGender() : "unknown");
        mFirebaseAnalytics.b(USER_PROPERTY_EMAIL, !android.support.v4.media.session.a_2.p(user.getEmail()) + "");
        mFirebaseAnalytics.b(USER_PROPERTY_HAS_PHOTO, !android.support.v4.media.session.a_2.p(user.getPictureUri()) + "");
        mFirebaseAnalytics.b(USER_PROPERTY_HAS_FIRST_NAME, !android.support.v4.media.session.a_2.p(user.getFirstName()) + "");
        mFirebaseAnalytics.b(USER_PROPERTY_HAS_BIBLIOGRAPHY, !android.support.v4.media.session.a_2.p(user.getBibliography()) + "");
        mFirebaseAnalytics.b(USER_PROPERTY_HAS_WEBSITE, !android.support.v4.media.session.a_2.p(user.getWebSite()) + "");
        // The disposition is read as an int from the default AppEngineHost store under
        // "disposition".
        mFirebaseAnalytics.b(USER_PROPERTY_QPM_DISPOSITION, AppEngineHost.preferences().getInt("disposition") + "");
        mFirebaseAnalytics.b(USER_PROPERTY_EXPOSED, user.isExposed() + "");

        mFirebaseAnalytics.a(null, EVENT_USER_STATE_CHANGED);
        synchronizeUserAnalyticProperties();
    }

    /**
     * Has no enable check: recomputes the six totals from the local stores and passes each as
     * text; it is called at the end of logUserStateChange.
     */
    public void synchronizeUserAnalyticProperties() {
        mFirebaseAnalytics.b(USER_PROPERTY_TOTAL_PLAYED_COUNT, getTotalQPlayedCount() + "");
        mFirebaseAnalytics.b(USER_PROPERTY_TOTAL_PLAY_SESSION_COUNT, getTotalPlaySessionCount() + "");
        mFirebaseAnalytics.b(USER_PROPERTY_TOTAL_BUILT_COUNT, getTotalQPBuildCount() + "");
        mFirebaseAnalytics.b(USER_PROPERTY_TOTAL_CREATED_COUNT, getTotalQPCreatedCount() + "");
        mFirebaseAnalytics.b(USER_PROPERTY_TOTAL_QUESTION_IN_EDITION_COUNT, getTotalQuestionInEditionCount() + "");
        mFirebaseAnalytics.b(USER_PROPERTY_MAX_QUESTION_PER_CREATION_COUNT, getMaxQuestionPerCreationCount() + "");
    }

    /**
     * Ids rejected by a_2.p are dropped; accepted ones go to zzM and are mirrored into the
     * user-properties store under "id".
     */
    public void setUserId(String userId) {
        if (android.support.v4.media.session.a_2.p(userId))
            return;

        mFirebaseAnalytics.a.zzM(userId);
        getUserPropertyPreferences().putString("id", userId);
    }

    public PreferenceStore getUserPropertyPreferences() {
        return AppEngineHost.preferences(PREFERENCE_NAMESPACE_USER_PROPERTIES);
    }

    /**
     * Names rejected by a_2.p are ignored; the value is sent and stored as given.
     */
    public void setUserProperty(String name, String val) {
        if (android.support.v4.media.session.a_2.p(name))
            return;

        mFirebaseAnalytics.b(name, val);
        getUserPropertyPreferences().putString(name, val);
    }

    /**
     * Has no name check. A null value becomes "", the object is stored through
     * PreferenceStore.put(value, name), and its text form is sent, e.g. 42 is sent as "42".
     */
    public void setUserProperty(String name, Object val) {
        if (val == null)
            val = "";

        mFirebaseAnalytics.b(name, val + "");
        getUserPropertyPreferences().put(val, name);
    }

    public void logSimpleError(String tag) {
        logSimpleError(tag, null);
    }

    /**
     * Empty tags are dropped. A Throwable contributes its message and any other object its text; a
     * Throwable without a message sends "null".
     */
    public void logSimpleError(String tag, Object message) {
        if (!enable)
            return;

        if (TextUtils.isEmpty(tag))
            return;

        Bundle bundle = new Bundle();
        bundle.putString(PARAM_NAME, tag);
        if (message != null)
            bundle.putString(PARAM_CAUSE, message instanceof Throwable ? ((Throwable) message).getMessage() + "" : message + "");

        mFirebaseAnalytics.a(bundle, EVENT_SYSTEM_ERROR);
    }

    public void logSimpleWarning(String tag) {
        logSimpleWarning(tag, null);
    }

    /**
     * Same shape as logSimpleError, sent under the warning event.
     */
    public void logSimpleWarning(String tag, Object message) {
        if (!enable)
            return;

        if (TextUtils.isEmpty(tag))
            return;

        Bundle bundle = new Bundle();
        bundle.putString(PARAM_NAME, tag);
        if (message != null)
            bundle.putString(PARAM_CAUSE, message instanceof Throwable ? ((Throwable) message).getMessage() + "" : message + "");

        mFirebaseAnalytics.a(bundle, EVENT_SYSTEM_WARNING);
    }

    /**
     * Only the tag is sent; logQuasatroAppInstallStateChanged routes through here.
     */
    public void logSystemEvent(String tag) {
        if (!enable)
            return;

        if (TextUtils.isEmpty(tag))
            return;

        Bundle bundle = new Bundle();
        bundle.putString(PARAM_NAME, tag);

        mFirebaseAnalytics.a(bundle, EVENT_SYSTEM_EVENT);
    }

    public void logDeleteFileError(QPackage qPackage, Throwable error) {
        logDeleteFileError(qPackage, error, null);
    }

    public void logDeleteFileError(QPackage qPackage, Throwable error, Object ctx) {
        logDeleteFileError(qPackage, error, ctx, null);
    }

    /**
     * The package is required although only its URI host is sent. A ctx that is an instance of t_2
     * is described by its class's simple name and any other object by its text; name, when given,
     * fills PARAM_CAUSE.
     */
    public void logDeleteFileError(QPackage qPackage, Throwable error, Object ctx, String name) {
        if (!enable)
            return;

        if (qPackage == null)
            return;

        Bundle bundle = new Bundle();

        if (ctx != null)
            bundle.putString(PARAM_ORIGIN, ctx instanceof t_2 ? ctx.getClass().getSimpleName() + "" : ctx + "");

        if (name != null)
            bundle.putString(PARAM_CAUSE, name);

        if (qPackage.getUriString() != null) {
            Uri uri = Uri.parse(qPackage.getUriString());
            bundle.putString(PARAM_PROVIDER_URI, uri.getHost() != null ? uri.getHost() : uri.toString());
        }

        mFirebaseAnalytics.a(bundle, EVENT_DELETE_FILE_ERROR);
    }

    /**
     * The event name is the given name plus "_focus", sent with whatever bundle the caller built.
     */
    private void logQPackageContentPage(String name, Bundle bundle) {
        if (android.support.v4.media.session.a_2.p(name))
            return;

        mFirebaseAnalytics.a(bundle, name + "_focus");
    }

    /**
     * Passing null selects the Bundle overload, since an int parameter cannot take null.
     */
    public <T extends PageDescriptor> void logPageRequestFocus(Activity activity, T iconItem, String fromExt) {
        if (!enable)
            return;

        logPageRequestFocus(activity, iconItem, fromExt, null);
    }

    /**
     * A negative disposition sends no bundle; 0 and above are put as an int.
     */
    public <T extends PageDescriptor> void logPageRequestFocus(Activity activity, T iconItem, String fromExt, int disposition) {
        if (!enable)
            return;

        Bundle bundle = null;
        if (disposition >= 0) {
            bundle = new Bundle();
            bundle.putInt(PARAM_DISPOSITION, disposition);
        }

        logPageRequestFocus(activity, iconItem, fromExt, bundle);
    }

    /**
     * Debounced like logPageDispositionChanged but with a 2 s delay and its own runnable field, so
     * the two kinds never cancel each other.
     */
    public <T extends PageDescriptor> void logPageRequestFocus(Activity activity, T iconItem, String fromExt, Bundle tuning) {
        if (!enable)
            return;

        if (requestFocusRunnable != null)
            handler.removeCallbacks(requestFocusRunnable);

        handler.postDelayed(requestFocusRunnable = new Runnable() {
            @Override
            public void run() {
                if (activity != null)
                    activity.isFinishing();
            }
        }, 2 * 1000);
    }

    /**
     * Sends the text as given, with no origin.
     */
    public void logSettingsChanged(String changed) {
        _logSettingsChanged(changed, null);
    }

    public void logSettingsChanged(String name, Object value) {
        logSettingsChanged(name, value, null);
    }

    /**
     * Joins name and value, e.g. "theme" and "dark" give "theme=dark"; a null value gives
     * "theme=null".
     */
    public void logSettingsChanged(String name, Object value, String from) {
        _logSettingsChanged(name + "=" + value, from);
    }

    /**
     * locale must be non-null; a French locale gives "language=fr".
     */
    public void logLocaleChanged(Locale locale) {
        logSettingsChanged("language=" + locale.getLanguage());
    }

    /**
     * The origin and the destination are each added only when a_2.p returns false for them.
     */
    public void logSettingOpened(String drawCategory, String from) {
        if (!enable)
            return;

        Bundle bundle = new Bundle();

        if (!android.support.v4.media.session.a_2.p(from))
            bundle.putString(PARAM_ORIGIN, from);

        if (!android.support.v4.media.session.a_2.p(drawCategory))
            bundle.putString(PARAM_DESTINATION, drawCategory);

        mFirebaseAnalytics.a(bundle, EVENT_SETTINGS_OPENED);
    }

    /**
     * The name is appended, e.g. "search" gives "shortcut_opened_search".
     */
    public void logShortcutOpened(String name) {
        if (!enable)
            return;

        mFirebaseAnalytics.a(null, EVENT_SHORTCUT_OPENED + "_" + name);
    }

    /**
     * A null activity is ignored; otherwise the name and class go straight to
     * FirebaseAnalytics.setCurrentScreen.
     */
    public void setCurrentScreen(Activity activity, String name, String cls) {
        if (!enable)
            return;

        if (activity != null) {
            mFirebaseAnalytics.setCurrentScreen(activity, name, cls);
        }
    }

    /**
     * Contexts that are not activities, including the application context, are ignored without
     * notice.
     */
    public void setCurrentScreen(Context context, String name) {
        if (context instanceof Activity)
            setCurrentScreen((Activity) context, name);
    }

    public void setCurrentScreen(Context context, String name, String cls) {
        if (context instanceof Activity)
            setCurrentScreen((Activity) context, name, cls);
    }

    public void setCurrentScreen(Activity activity, String name) {
        setCurrentScreen(activity, name, null);
    }

    public void logSAFEvent(String name) {
        logSAFEvent(name, null);
    }

    /**
     * Guarded by isEnable. The origin is appended after a colon when a_2.p returns false for it,
     * e.g. "open" and "picker" give "open:picker".
     */
    public void logSAFEvent(String name, String origin) {
        if (!isEnable())
            return;

        if (name == null)
            return;

        Bundle bundle = new Bundle();
        bundle.putString(PARAM_NAME, android.support.v4.media.session.a_2.p(origin) ? name : name + ":" + origin);

        mFirebaseAnalytics.a(bundle, "saf_event");
    }

    /**
     * The combined name, e.g. "qpm_installed", always goes through logSystemEvent, which applies
     * the enable and empty-tag checks; for installs only, it is also sent directly as an event of
     * its own.
     */
    public void logQuasatroAppInstallStateChanged(String pkgSuffix, boolean installed) {
        String event = pkgSuffix + "_" + (installed ? "installed" : "uninstalled");

        logSystemEvent(event);

        if (installed)
            mFirebaseAnalytics.a(null, event);
    }

    /**
     * Shared by the public settings overloads and guarded by isEnable; null text sends nothing.
     */
    private void _logSettingsChanged(String changed, String from) {
        if (!isEnable())
            return;

        if (changed == null)
            return;

        Bundle bundle = new Bundle();

        if (!android.support.v4.media.session.a_2.p(from))
            bundle.putString(PARAM_ORIGIN, from);

        bundle.putString(PARAM_NAME, changed);

        mFirebaseAnalytics.a(bundle, "settings_changed");
    }

    /**
     * The caller's action is the event name itself; choice -4 is sent as target 4, together with
     * the same connected value as logFeedBackAction.
     */
    public void logActionChoice(String origin, String action, int choice) {
        if (!enable)
            return;

        choice = Math.abs(choice);

        Bundle bundle = new Bundle();
        bundle.putInt(PARAM_TARGET, choice);
        bundle.putString(PARAM_ORIGIN, origin);
        bundle.putString(PARAM_CONNECTED, AppEngineHost.getInstance() != null ? StreamUtils.isNetworkConnected(AppEngineHost.getInstance()) + "" : "unknown");

        mFirebaseAnalytics.a(bundle, action);
    }

    public void logQAImportQxtExplanation() {
        if (!enable)
            return;

        mFirebaseAnalytics.a(null, EVENT_Q_A_QXT_EXPLANATION);
    }

    public void logDiskGlobalScan() {
        if (!enable)
            return;

        mFirebaseAnalytics.a(null, EVENT_REQUEST_DISK_SCAN_GLOBAL);
    }

    public void logRequestPropositionTrueFalseShortcut() {
        if (!enable)
            return;

        mFirebaseAnalytics.a(null, EVENT_REQUEST_PROPOSITION_TRUE_FALSE_SHORTCUT);
    }

    @Deprecated
    public void logApplyPropositionShortcut() {
        if (!enable)
            return;

        mFirebaseAnalytics.a(null, EVENT_APPLY_PROP_SHORTCUT);
    }

    public void logEditPropositionShortcut() {
        if (!enable)
            return;

        mFirebaseAnalytics.a(null, EVENT_EDIT_PROP_SHORTCUT);
    }

    public void logManagePropositionShortcut() {
        if (!enable)
            return;

        mFirebaseAnalytics.a(null, EVENT_MANAGE_PROP_SHORTCUT);
    }

    /**
     * A version of -21 or 21 gives "os_obsolete_21".
     */
    public void logEditAudioOldOs(int version) {
        if (!enable)
            return;

        mFirebaseAnalytics.a(null, EVENT_OS_OBSOLETE + "_" + Math.abs(version));
    }

    public void logRequestNewConversion() {
        if (!enable)
            return;

        mFirebaseAnalytics.a(null, "request_new_conversion");
    }

    /**
     * t_2 and Fragment steps are named by their class's simple name and other objects by their
     * text; null leaves out the origin.
     */
    public void logRequestAppUpdate(Object step) {
        _logRequestAppUpdate(step != null ? step instanceof t_2 || step instanceof Fragment ? step.getClass().getSimpleName() : step.toString() : null);
    }

    private void _logRequestAppUpdate(String step) {
        if (!enable)
            return;

        Bundle bundle = new Bundle();

        if (!android.support.v4.media.session.a_2.p(step))
            bundle.putString(PARAM_ORIGIN, step);

        mFirebaseAnalytics.a(bundle, EVENT_INTERPRETER_REQUEST_GP_APP_UPDATE);
    }

    /**
     * The language is appended as given, e.g. "xx" gives "ukwn_lang_xx".
     */
    public void logUnknownLanguage(String language) {
        if (!enable)
            return;

        mFirebaseAnalytics.a(null, EVENT_UNKNOWN_LANGUAGE + "_" + language);
    }

    public void logWarningNoExternalStorageDetected() {
        if (!enable)
            return;

        mFirebaseAnalytics.a(null, EVENT_NO_EXTERNAL_STORAGE_DETECTED);
    }

    public void logSystemEventOnboardingFinishState(final FinishState obg, int state) {
        logOnboardingFinishState(obg, state, 0);
    }

    public void logSystemEventOnboardingFinishState(final FinishState obg, int state, int cause) {
        throw new NullPointerException();
    }

    public void logOnboardingFinishState(final FinishState obg, int state) {
        logOnboardingFinishState(obg, state, 0);
    }

    public void logOnboardingFinishState(final FinishState obg, int state, int cause) {
        throw new NullPointerException();
    }

    /**
     * State and cause are sent as text; the event name joins id and where, e.g. "intro" and "end"
     * give "obdg_intro_end".
     */
    public void logOnboardingFinishState(String id, String where, int state, int cause) {
        if (!enable)
            return;

        Bundle bundle = new Bundle();
        bundle.putString(PARAM_STATE, state + "");
        bundle.putString(PARAM_CAUSE, cause + "");

        mFirebaseAnalytics.a(bundle, "obdg_" + id + "_" + where);
    }

    /**
     * Store of the "log" namespace that holds counters, timestamps, per-reader usage and sync
     * data.
     */
    public PreferenceStore getGlobalLogPreferences() {
        return AppEngineHost.preferences(PREFERENCE_NAMESPACE_LOG);
    }

    /**
     * Store named by LOG_QP_PLAY_COUNT, read per questionnaire id by getQPlayedCount, sized by
     * getTotalQPlayedCount and summed by getTotalPlaySessionCount.
     */
    public PreferenceStore getQuizPlayLogPreferences() {
        return AppEngineHost.preferences(LOG_QP_PLAY_COUNT);
    }

    public void logQPackagePageSubjectFilterSelected(Listener listener, Subject subject, BaseEngine engine) {
    }

    static String TAG = "Analytics";
}
