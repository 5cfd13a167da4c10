// Stand-in for Firebase's service exception (a failed backend call).
package errors;

public class ServiceException extends Exception {
}
