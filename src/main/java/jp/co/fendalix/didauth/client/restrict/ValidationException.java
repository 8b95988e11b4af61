/*
 * Carries a user-facing message that RegisterClickListener shows as a toast.
 */
package jp.co.fendalix.didauth.client.restrict;

public final class ValidationException extends Exception {
    public ValidationException(String message) {
        super(message);
    }
}
