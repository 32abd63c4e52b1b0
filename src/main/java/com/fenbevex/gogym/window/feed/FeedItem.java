/*
 * Carries no data; each instance only adds one row.
 */
package com.fenbevex.gogym.window.feed;

public class FeedItem {
}
