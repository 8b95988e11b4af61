package jp.co.fendalix.didauth.client.setting;

import jp.co.fendalix.didauth.client.common.b.WrappedException;

/**
 * {@link PasscodeStatusTask}で確認したパスコードの状態を表す。
 */
final class CheckResult
{
    /**
     * パスコードが有効かどうか。
     */
    boolean enabled;

    /**
     * エラー情報があれば。
     */
    WrappedException error;
}
