// Stand-in for Firebase Auth's reCAPTCHA call wrapper.
package recaptcha;

import com.google.android.gms.tasks.Task;

public interface RecaptchaCaller {
    Task callWithToken(String token);
}
