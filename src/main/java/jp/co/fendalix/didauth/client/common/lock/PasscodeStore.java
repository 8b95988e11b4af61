/*
 * Holds the passcode, its mismatch count, an unlock rejection time and the protocol version. They
 * are loaded from the default shared preferences on construction, and every setter writes all of
 * them back. connectToCloudGate asks the server whether the device is locked, choosing the request
 * by the server version it reports, and remembers the answer in memory for PasscodeSetTask's
 * fallback. verifyPasscode compares a candidate with the stored value.
 */
package jp.co.fendalix.didauth.client.common.lock;

import android.content.Context;
import android.content.SharedPreferences;
import android.content.res.Resources;
import android.preference.PreferenceManager;
import android.support.v4.b.a_2;

import java.net.URL;

import jp.co.fendalix.didauth.client.R;
import jp.co.fendalix.didauth.client.common.Version;
import jp.co.fendalix.didauth.client.common.b.ApiResult;
import jp.co.fendalix.didauth.client.common.b.RestClient;
import jp.co.fendalix.didauth.client.common.b.SsoClient;
import jp.co.fendalix.didauth.client.common.b.UnknownException;
import jp.co.fendalix.didauth.client.common.b.WrappedException;

/**
 * パスコードの内容を保持します。
 * 
 */
public final class PasscodeStore {
	
	// 対応しているプロトコルバージョン
	public static final Version PROTOCOL_VERSION;
	static {
		// Minimum protocol version for the server query; a stored version below it makes
		// connectToCloudGate return false without connecting.
		PROTOCOL_VERSION = new Version("2.0.0");
	}
	
	/**
	 * Held only in memory and updated only by a successful connectToCloudGate; it is false until
	 * then.
	 */
	private boolean cloudGateConnected = false;
	private String passcode = null;
	private int mismatchCount = 0;
	private int rejectionTime = 0;
	private Version protocolVersion;
	private Context context;

	public PasscodeStore(Context context) {
		this.context = context;
		SharedPreferences pref = PreferenceManager
				.getDefaultSharedPreferences(this.context);
		Resources res = this.context.getResources();
		String version = pref.getString(
				res.getString(R.string.PREFERENCE_KEY_PROTOCOL_VERSION), null);
		// With no stored version, protocolVersion stays null; a stored string that fails Version's
		// format check throws IllegalArgumentException here.
		if (null != version) {
			this.protocolVersion = new Version(version);
		}
		// A null passcode means none is set, and isPasscodeSet and verifyPasscode rely on that.
		this.passcode = pref.getString(
				res.getString(R.string.PREFERENCE_KEY_PASSCODE), null);
		this.mismatchCount = pref.getInt(
				res.getString(R.string.PREFERENCE_KEY_PASSCODE_MISMATCH_COUNT),
				0);
		this.rejectionTime = pref.getInt(
				res.getString(R.string.PREFERENCE_KEY_UNLOCK_REJECTION_TIME),
				0);
	}

	/**
	 * Writes every field at once with a synchronous commit, so each setter persists the whole
	 * state; protocolVersion must be non-null, since toString is called on it.
	 */
	private void save() {
		SharedPreferences.Editor editor = PreferenceManager.getDefaultSharedPreferences(context)
				.edit();
		Resources res = context.getResources();
		editor.putString(
				res.getString(R.string.PREFERENCE_KEY_PROTOCOL_VERSION),
				this.protocolVersion.toString());
		// Storing a null passcode removes the key, so the next load reads null again.
		editor.putString(
				res.getString(R.string.PREFERENCE_KEY_PASSCODE),
				this.passcode);
		editor.putInt(
				res.getString(R.string.PREFERENCE_KEY_PASSCODE_MISMATCH_COUNT),
				this.mismatchCount);
		editor.putInt(
				res.getString(R.string.PREFERENCE_KEY_UNLOCK_REJECTION_TIME),
				this.rejectionTime);
		editor.commit();
	}
	
	public final Version getProtocolVersion() {
		return protocolVersion;
	}
	
	public final void setProtocolVersion(Version protocolVersion) {
		this.protocolVersion = protocolVersion;
		this.save();
	}

	/**
	 * Setting null clears the passcode, after which verifyPasscode throws PasscodeNotSetException.
	 */
	public final void setPasscode(String passcode) {
		this.passcode = passcode;
		this.save();
	}

	public final int getMismatchCount() {
		return mismatchCount;
	}
	
	public final void setMismatchCount(int mismatchCount) {
		this.mismatchCount = mismatchCount;
		this.save();
	}

	public final int getRejectionTime() {
		return rejectionTime;
	}
	
	public final void setRejectionTime(int rejectionTime) {
		this.rejectionTime = rejectionTime;
		this.save();
	}

	/**
	 * 指定したパスコードが登録されているパスコードと一致するかチェックします。
	 * 
	 * @param passcode
	 *            パスコード
	 * @return パスコードが一致する場合 true、一致しない場合 false
	 */
	public final boolean verifyPasscode(String passcode) throws PasscodeNotSetException {
		if (this.passcode == null) {
			throw new PasscodeNotSetException("Passcode is not set.");
		}
		// Exact, case-sensitive match; a null candidate returns false.
		return this.passcode.equals(passcode);
	}

	public final boolean isCloudGateConnected() {
		return cloudGateConnected;
	}

	public final boolean isPasscodeSet() {
		return passcode != null;
	}

	// ---- パスコード登録要否 ---

	/**
	 * サーバーに問い合わせ、パスコード登録が必要な場合に true を返します。
	 * プロトコルのバージョンが対応していない場合は false を返します。
	 * 
	 * @return パスコード登録が必要な場合に true、不要な場合に false
	 */
	public final boolean connectToCloudGate() throws WrappedException {
		// Requires protocolVersion to be set. For example, a stored 2.1 against 2.0.0 gives 1 and
		// the query runs, while 1.9 gives -1 and false is returned.
		int result = protocolVersion.compareWith(PROTOCOL_VERSION);
		if (result >= 0) {
			/* Cloudgate への接続 */
			int version = 0;
			URL serverUrl = null;
			try {
				// Cloudgateへアクセス.
				String accountId = a_2.getAccountId(context);
				serverUrl = a_2.findServerUrl(a_2.getDomain(accountId));
				// Protocol and authority (host plus any port) are split out for the request
				// clients below.
				String protocol = serverUrl.getProtocol();
				String authority = serverUrl.getAuthority();
				String deviceId = a_2.getDeviceId(context);
				version = a_2.getCloudGateVersion(serverUrl.toString());
				// バージョンを保存
				PreferenceManager.getDefaultSharedPreferences(context).edit()
						.putInt(context.getResources().getString(R.string.PREFERENCE_KEY_CLOUD_GATE_VERSION), version).commit();
				String location = a_2.getLocation(serverUrl.toString(), version);

				// サーバへリクエストを送信する(パスコード状態).
				ApiResult apiResult = null;
				// Version 3 sends a device token built from the device id and an encryption key,
				// and version 4 sends the device id with the language code. Any other version
				// fails with an UnknownException wrapped in WrappedException, which
				// PasscodeSetTask reports.
				switch (version) {
					case 3:
						String deviceToken = a_2.makeDeviceToken(
								deviceId, a_2.getEncryptionKey(context));
						apiResult = SsoClient.lockState(protocol, authority,
								location, accountId, deviceToken);
						break;
					case 4:
						String languageCode = a_2.getLanguageCode(context);
						apiResult = RestClient.authenticate(protocol, authority,
								accountId, deviceId, languageCode);
						break;
					default:
						throw new WrappedException(new UnknownException());
				}
				// Only a successful response updates the remembered answer, and the returned
				// locked value decides whether registration is required.
				cloudGateConnected = apiResult.locked;
				return apiResult.locked;
				
			} catch (WrappedException e) {
				throw e;
			}
		} else {
			// プロトコルのバージョンが対応していない場合は、パスコード登録を不要とします。
			return false;
		}
	}
}
