/*
 * Holds a bookmark's title and url as read by getTopBookmarks.
 */
package jp.co.fendalix.didauth.client.bookmark;

public final class BookmarkItem {
    public String title;
    public String url;
}
