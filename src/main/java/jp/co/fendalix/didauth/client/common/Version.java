/*
 * Dotted numeric version such as 2.0.0 that cannot be changed after it is built. The string is
 * checked on construction, and versions are compared part by part as integers. Missing parts count
 * as zero, so compareWith, equals and hashCode all treat 3 and 3.0.0 as the same version.
 */
package jp.co.fendalix.didauth.client.common;

/**
 * バージョン番号を表します。
 * 
 */
public final class Version implements Comparable {

	// バージョン（例： 3.0.0 ）
	private String version;
	
	/**
	 * インスタンスを構築します。
	 * 
	 * @param version バージョン文字列
	 */
	public Version(String version) {
		if (null == version) {
			throw new IllegalArgumentException("Version can not be null");
		} else if (!version.matches("[0-9]+(\\.[0-9]+)*")) {
			throw new IllegalArgumentException("Invalid version format");
		}
		
		this.version = version;
	}
	
	public final int compareWith(Version other) {
        // A null other ranks below any version, so the result is 1.
        if (null != other) {
			String[] what = version.split("\\.");
			String[] that = other.version.split("\\.");
			
			// Comparing 2.1 with 2.0.5: max is 3, part 0 ties at 2, and part 1 gives 1 > 0, so 1
			// is returned before part 2 is read.
			int max = Math.max(what.length, that.length);
			int whatPart;
			int thatPart;
			
			for (int i = 0; i < max; i++) {
				if (i < what.length) {
					whatPart = Integer.parseInt(what[i]);
				} else {
					whatPart = 0;
				}
				
				if (i < that.length) {
					thatPart = Integer.parseInt(that[i]);
				} else {
					thatPart = 0;
				}
				
				if (whatPart < thatPart) {
					return -1;
				} else if (whatPart > thatPart) {
                    return 1;
                }
			}
			
			return 0;
		} else {
			return 1;
		}
	}

	@Override
	public final int compareTo(Object another) {
		// A non-Version argument throws ClassCastException; null returns 1 through compareWith.
		return compareWith((Version) another);
	}

	@Override
	public final boolean equals(Object another) {
		// && binds tighter than ||, so the type and value checks apply only when the two
		// references differ.
		return this == another
				|| null != another
				&& getClass() == another.getClass()
				&& compareWith((Version) another) == 0;
	}

	// Trailing zero parts add nothing, so versions that compare equal (3.0 and 3.0.0) hash alike.
	@Override
	public final int hashCode() {
		String[] parts = version.split("\\.");
		int hash = 0;
		for (int i = parts.length - 1; i >= 0; i--) {
			hash = hash * 31 + Integer.parseInt(parts[i]);
		}
		return hash;
	}

	@Override
	public final String toString() {
		return version;
	}
	
}
