/*
 * The next screen a device task opens; copyValues returns a copy of the constants in declaration
 * order.
 */
package jp.co.fendalix.didauth.client.restrict;

enum RestrictAction {
    START_CUSTOM_BROWSER_ACTIVITY,
    START_PASSCODE_SET_ACTIVITY,
    START_PASSCODE_VERIFY_ACTIVITY;

    public static RestrictAction[] copyValues() {
        return (RestrictAction[]) values().clone();
    }
}
