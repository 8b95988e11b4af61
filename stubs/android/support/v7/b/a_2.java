// Stand-in for the support library's styleable table of ActionBar attributes (obfuscated name
// a_2.a); index 0 is the bar's height.
package android.support.v7.b;

public final class a_2 {

    public static final int[] a = {android.R.attr.height};

    private a_2() {
    }
}
