// Stand-in for the outside text library's TextCodec, which no registry serves: XML escaping of
// the values put into the sign-in server's XML requests, and its reverse.
package common.lib.text.util;

public final class TextCodec {

    private TextCodec() {
    }

    public static String encode(String text) {
        return text.replace("&", "&amp;").replace("<", "&lt;").replace(">", "&gt;")
                .replace("\"", "&quot;").replace("'", "&apos;");
    }

    public static String decode(String text) {
        return text.replace("&lt;", "<").replace("&gt;", ">").replace("&quot;", "\"")
                .replace("&apos;", "'").replace("&amp;", "&");
    }
}
