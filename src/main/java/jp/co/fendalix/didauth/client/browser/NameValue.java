/*
 * Pairs a display name with an arbitrary value object for side-menu entries.
 */
package jp.co.fendalix.didauth.client.browser;

/**
 * グループ(子)項目のテキストと、その名前に対応するタグを保持する、
 * グループおよび子項目の型です。
 */
final class NameValue {

	public NameValue(BrowserActivity activity, String name, Object value) {
		this.name = name;
		this.value = value;
	}

	public String name;
	public Object value;
}
