/*
 * Carries PasscodeSetTask's background result to onPostExecute; error stays null when the query
 * succeeds.
 */
package jp.co.fendalix.didauth.client.common.lock;

import jp.co.fendalix.didauth.client.common.b.WrappedException;

/**
 * 非同期処理で問い合わせを行い、その結果を示します。
 */
final class CheckResult {

	boolean shouldSetPasscode = false;
	WrappedException error;
}
