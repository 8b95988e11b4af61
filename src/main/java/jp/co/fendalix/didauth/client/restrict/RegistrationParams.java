/*
 * Carries the typed account id and password from the registration dialog to the device tasks.
 */
package jp.co.fendalix.didauth.client.restrict;

final class RegistrationParams {
    String password;
    String userId;

    RegistrationParams() {
    }
}
