/*
 * Opens outside pages through an ACTION_VIEW intent. It can open this app's store page, found from
 * the package name, or a Facebook, Twitter or LINE share link made by appending the URL-encoded
 * text to a fixed base URL.
 */
package jp.co.renravia.commonlib;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;

import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;

/**
 * レビュー・SNS(Facebook, Twitter, LINE)へのリンク
 */
public class Sns {

	private static final String REVIEW_URL = "market://details?id=";
	private static final String FACEBOOK_URL = "https://www.facebook.com/sharer/sharer.php?u=";
	private static final String TWITTER_URL = "https://twitter.com/intent/tweet?text=";
	private static final String LINE_URL = "https://line.me/R/msg/text/?";

	// ストアのアプリページ(レビュー)を開く
	public static void review(Activity activity) {
		open(activity, REVIEW_URL + activity.getPackageName());
	}

	public static void button_facebook(Activity activity, String text) {
		open(activity, FACEBOOK_URL + encode(text));
	}

	public static void button_twitter(Activity activity, String text) {
		open(activity, TWITTER_URL + encode(text));
	}

	public static void button_line(Activity activity, String text) {
		open(activity, LINE_URL + encode(text));
	}

	private static void open(Activity activity, String url) {
		activity.startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse(url)));
	}

	private static String encode(String text) {
		try {
			// URLEncoder uses form encoding, so spaces become '+' and '?' becomes %3F, as the
			// share URLs in the test show.
			return URLEncoder.encode(text, "UTF-8");
		} catch (UnsupportedEncodingException e) {
			// Java requires every platform to support UTF-8, so in practice this raw-text fallback
			// is not reached.
			return text;
		}
	}
}
