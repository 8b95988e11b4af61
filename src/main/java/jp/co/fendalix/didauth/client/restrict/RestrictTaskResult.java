/*
 * The outcome a device task hands to its onPostExecute; a non-null error overrides action, which
 * defaults to opening the browser.
 */
package jp.co.fendalix.didauth.client.restrict;

import jp.co.fendalix.didauth.client.common.b.ApiResult;

final class RestrictTaskResult {
    RestrictAction action;
    Exception error;
    ApiResult info;
    RegistrationParams params;

    RestrictTaskResult() {
        this.action = RestrictAction.START_CUSTOM_BROWSER_ACTIVITY;
    }
}
