// Stand-in for Firebase installation registration info (renamed).
package registration;

public class RegistrationInfo {
}
