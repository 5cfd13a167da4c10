/*
 * Checks at runtime whether the app's package name and signing certificate match accepted values,
 * and whether the platform package-manager objects have the expected implementation class.
 * initialize(Context) replaces the static singleton and starts a checkup. checkUp runs a
 * CheckupProcess on a ProcessManager under a fixed id, reusing one already running, and returns a
 * promise for it. When the process ends, applyCheckUpResult stores the CheckResult and sets the
 * final state, which isInitialized and isAppIntact read. Until then, isAppIntact returns false
 * because no result is stored.
 */
package com.quasatro.qcm.tools.converter.pdf.managers;

import com.telnolin.freedev.processor.ProcessManager;

import promise.Promise;

import android.content.Context;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.util.Base64;

import com.android.quasatro.core.engines.AppEngineHost;
import com.telnolin.freedev.processor.ProcessorContext;
import com.telnolin.freedev.processor.Process;
import com.telnolin.freedev.processor.ProcessAlreadyRunningException;
import com.telnolin.freedev.processor.tools.Task2;
import com.quasatro.qcm.tools.converter.pdf.engines.QcmToPdf;
import com.quasatro.qcm.tools.converter.pdf.utils.SecurityTools;

import app.async.DeferredResult;
import app.async.ProcessPromise;

import java.lang.reflect.Field;
import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;

public class IntegrityManager {

    public static final String TAG = "engine_ok_mng";
    public static final String PRECESS_ID_CHECKUP = TAG+":checkup";

    /**
     * The state moves from IDLE to INITIALIZING when initialize runs, then to SUCCESSFULLY or
     * FAILED in applyCheckUpResult.
     */
    public static int
            STATE_IDLE=0,
        STATE_INITIALIZING=1,
        STATE_INITIALIZED_SUCCESSFULLY=2,
        STATE_INITIALIZATION_FAILED=3
                ;

    /**
     * Null until the static initialize runs, so getInstance can return null and isInitialized
     * checks for it first.
     */
    static IntegrityManager instance;

    Context context;
    CheckResult lastCheckResult;
    ProcessManager processUnit;
    int state = STATE_IDLE;

    public static IntegrityManager getInstance() {
        return instance;
    }
    public static boolean isInitialized() {
        return instance != null && instance.state == STATE_INITIALIZED_SUCCESSFULLY;
    }
    public static boolean isInstantiated() {
        return instance != null;
    }

    /**
     * Each call builds a new manager and replaces the singleton, even if one already exists.
     */
    public synchronized static IntegrityManager initialize(Context context) {
        if (context == null)
            throw new IllegalArgumentException("given context can't be null");
        instance = new IntegrityManager(context);
        instance.initialize();
        return instance;
    }

    /**
     * The state is set before checkUp, so isInitialized stays false while the checkup is running.
     */
    public void initialize() {
        state = STATE_INITIALIZING;
        checkUp();
    }

    public IntegrityManager(Context context) {
        // Keeps the application context so the long-lived manager holds no reference to a
        // shorter-lived context passed in.
        this.context = context.getApplicationContext();
        processUnit = new ProcessManager(TAG);
    }

    /**
     * All four flags are final and isAppIntact needs every one of them true.
     */
    public static class CheckResult {
        public final boolean
                isSha1Intact,
                isPackageNameIntact,
                isSelfRecognized,
                isGenuinePackageManagerRegistered;

        public boolean isAppIntact() {
            return isSha1Intact && isPackageNameIntact && isSelfRecognized && isGenuinePackageManagerRegistered;
        }

        public CheckResult(boolean isSha1Intact, boolean isPackageNameIntact, boolean isSelfRecognized, boolean isGenuinePackageManagerRegistered) {
            this.isSha1Intact = isSha1Intact;
            this.isPackageNameIntact = isPackageNameIntact;
            this.isSelfRecognized = isSelfRecognized;
            this.isGenuinePackageManagerRegistered = isGenuinePackageManagerRegistered;
        }
    }

    public class CheckupProcess extends Task2<CheckResult> {

        public Promise get() {
            return new ProcessPromise<>(this);
        }

        @Override
        public CheckResult run(ProcessorContext processorCtx) throws PackageManager.NameNotFoundException, IllegalAccessException,
                NoSuchMethodException, InvocationTargetException, NoSuchAlgorithmException {
            // The signature lookups below use this accepted name, not the running package's name.
            // If that package is not installed, getPackageInfo throws NameNotFoundException out of
            // run.
            String pkgname = SecurityTools.staticDecode(ACCEPTED_PACKAGE_NAME_ENCODED);
            boolean isPackageNameIntact = pkgname.equals(context.getPackageName());
            String sha1 = getSignatureSha1(context, pkgname);
            String sha1UsingPkgMangerRefl = getSignatureSha1UsingPackageManagerReflection(context, pkgname);
            String sha1Int = SecurityTools.staticDecode(ACCEPTED_PACKAGE_SIGNATURE_SHA1_ENCODED);
            // The SHA-1 counts as intact only when both readings, the direct call and the
            // reflective call, equal the accepted value, compared without regard to case.
            return new CheckResult(
                    sha1Int.equalsIgnoreCase(sha1) && sha1Int.equalsIgnoreCase(sha1UsingPkgMangerRefl),
                    isPackageNameIntact,
                    isAppSelfRecognized(),
                    isGenuinePackageManagerRegistered()
            );
        }

        private boolean isAppSelfRecognized() {
            // Passes only if the engine singleton's runtime class has the expected canonical name
            // and AppEngineHost as its direct superclass.
            Class<?> engineType = QcmToPdf.getInstance().getClass();
            boolean namesMatch = engineType.getCanonicalName().equals(new String(Base64.decode("Y29tLmRldnVwLnFjbS5lbmdpbmVzLlFjbU1ha2Vy", Base64.NO_WRAP)));
            boolean superClassOk = engineType.getSuperclass() == AppEngineHost.class;
            return namesMatch && superClassOk;
        }

        /**
         * Reads a package-manager field reflectively from an object returned by a static platform
         * method. It requires that field's class name to start with the decoded prefix, then
         * checks a field of the context's PackageManager the same way. Any reflective failure, or
         * a null field value, lands in the catch and yields false.
         */
        private boolean isGenuinePackageManagerRegistered() {
            boolean registered = true;
            try {
                String impl = SecurityTools.staticDecode("GYW5kcm9FpZC5jb122502ZW1550LnBt");
                Class<?> atCls = Class.forName(SecurityTools.staticDecode("BYW95kcm9pZC5GhcHAuQW4N0aX7ZpdHlUaBHJ2lYGWQ="));
                Object at = atCls.getDeclaredMethod(SecurityTools.staticDecode("IY3VycmVud5EFjdG9l2aXR5VGhGyZWFk")).invoke(null);
                Field f = atCls.getDeclaredField(SecurityTools.staticDecode("1cF1BhY2tIhZ2VNYW5hEZ2Vy"));
                f.setAccessible(true);
                Object pmOnAt = f.get(at);
                if(!pmOnAt.getClass().getCanonicalName().startsWith(impl)) {
                    return false;
                } else {
                    PackageManager pm = context.getPackageManager();
                    f = pm.getClass().getDeclaredField(SecurityTools.staticDecode("FbVBN"));
                    f.setAccessible(true);

                    registered = f.get(pm).getClass().getCanonicalName().startsWith(impl);

                }
            } catch (Exception e) {
                // a failed lookup means the package manager can't be confirmed
                registered = false;
            }
            return registered;
        }

    }

    public static final String ACCEPTED_PACKAGE_NAME_ENCODED = "2Y279tLnFtY2Wt2lc8i5xY20ub5WFrZX8I=";
    public static final String ACCEPTED_PACKAGE_SIGNATURE_SHA1_ENCODED = "GMjg6Y2Q46YmQ66ODA6NGDg6ODg66OWQ6MGEU6NmU16GNTc6MDkC6ODIU6ZWE6MTg56Yzk62NDFQ6NjE6CMmY36MT9A6ODk=";

    /**
     * Calls the PackageInfo lookup through a reflectively found PackageManager method, giving a
     * second reading to compare with getSignatureSha1. Only the first signature is hashed.
     */
    public static String getSignatureSha1UsingPackageManagerReflection(Context context, String pkgname) throws IllegalAccessException, NoSuchMethodException, InvocationTargetException, NoSuchAlgorithmException {
        MessageDigest md = MessageDigest.getInstance("SHA-1");
        PackageManager pkgManger = context.getPackageManager();
        Method packageManagerGetPackageInfoMethod = PackageManager.class.getDeclaredMethod(SecurityTools.staticDecode("3Z2V50UGFj2a27FnZUluZ3m8="), String.class, int.class);
        PackageInfo packageInfo = (PackageInfo) packageManagerGetPackageInfoMethod.invoke(pkgManger, pkgname, PackageManager.GET_SIGNATURES);
        byte[] digest =  md.digest(packageInfo.signatures[0].toByteArray());
        return toHexStringWithColons(digest);
    }

    public static String getSignatureSha1(Context context, String pkgname) throws PackageManager.NameNotFoundException, NoSuchAlgorithmException {
        MessageDigest md;
        md = MessageDigest.getInstance("SHA-1");
        PackageInfo info = context.getPackageManager().getPackageInfo(
                pkgname,
                PackageManager.GET_SIGNATURES);

        // Hashes only signatures[0] and formats it as colon-separated uppercase hex.
        return toHexStringWithColons(md.digest(info.signatures[0].toByteArray()));
    }

    /**
     * Uses the running package's own name, unlike CheckupProcess.run.
     */
    public String getSignatureSha1() throws PackageManager.NameNotFoundException, NoSuchAlgorithmException {
        return getSignatureSha1(context, context.getPackageName());
    }

    public Promise checkUp() {
        // The first lookup finds any process under the id. The second asks for it as a
        // CheckupProcess, and when that gives null a new checkup is started below.
        Process<?> process = this.processUnit.getRunningProcessByTaskOrId(PRECESS_ID_CHECKUP,null);
        if (process != null) {
            CheckupProcess runningCheckup = (CheckupProcess) this.processUnit.getRunningProcessByTaskOrId(PRECESS_ID_CHECKUP, CheckupProcess.class);
            if (runningCheckup != null)
                return new ProcessPromise<>(runningCheckup);
        }
        try {
            // Any exception raised while starting becomes a DeferredResult carrying the error, so
            // callers always receive a Promise.
            return new ProcessPromise<>((CheckupProcess) internalCheckUp());
        } catch (Exception e) {
            e.printStackTrace();
            DeferredResult<?> error = new DeferredResult<>();
            error.setError(e);
            return error;
        }
    }

    private Process<CheckResult> internalCheckUp() {
        Process<CheckResult> process = null;
        try {
            process = new CheckupProcess();
            // If a checkup under this id is already running, the running one is fetched and used
            // instead. If that fetch gives null, the finish call throws and checkUp returns it as
            // an error result.
            processUnit.run(PRECESS_ID_CHECKUP, process);
        } catch (ProcessAlreadyRunningException runningProcessException) {
            process = (Process<CheckResult>) this.processUnit.getRunningProcessByTaskOrId(PRECESS_ID_CHECKUP, CheckupProcess.class);
        }
        // applyCheckUpResult, passed here, is what sets lastCheckResult and the final state.
        process.finish(this::applyCheckUpResult);
        return process;
    }

    /**
     * Static route to the same result handling for a given manager.
     */
    public static void onCheckUpFinished(IntegrityManager nm, Process process) {
        nm.applyCheckUpResult(process);
    }

    private void applyCheckUpResult(Process<CheckResult> process) {
        this.lastCheckResult = process.getResult() != null ? process.getResult() : null;
        // The state follows whether the process succeeded, not whether the checks passed. A
        // checkup that completes with failing checks still gives STATE_INITIALIZED_SUCCESSFULLY,
        // so isAppIntact carries the verdict.
        this.state = process.hasSucceed() ? STATE_INITIALIZED_SUCCESSFULLY : STATE_INITIALIZATION_FAILED;
    }

    public int getState() {
        return state;
    }

    public boolean isAppIntact() {
        return lastCheckResult != null && lastCheckResult.isAppIntact();
    }


    /**
     * Each byte takes two hex digits plus a colon, except the last. For example, {0x0A, 0xFF}
     * gives length 2*3-1=5. 0x0A maps to 10/16=0 ('0') and 10%16=10 ('A'), and 0xFF masks to 255,
     * giving 'F' and 'F', so the result is "0A:FF".
     */
    public static String toHexStringWithColons(byte[] bytes) {
        char[] hexArray = {'0', '1', '2', '3', '4', '5', '6',
                '7', '8', '9', 'A', 'B', 'C', 'D', 'E', 'F'};
        // An empty array gives length -1 here and throws NegativeArraySizeException.
        char[] hexChars = new char[bytes.length * 3 - 1]; // Colon separated hex string
        for (int j = 0; j < bytes.length; j++) {
            // Masking with 0xFF turns a negative byte such as -1 into 255 before indexing.
            int v = bytes[j] & 0xFF;
            hexChars[j * 3] = hexArray[v / 16];
            hexChars[j * 3 + 1] = hexArray[v % 16];
            if (j < bytes.length - 1) {
                hexChars[j * 3 + 2] = ':';
            }
        }
        return new String(hexChars);
    }
}
