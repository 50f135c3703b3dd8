/*
 * An AlertDialog whose only addition is letting the caller pick the theme resource.
 */
package message_app.co.jp;

import android.app.Activity;
import android.app.AlertDialog;

/**
 * お知らせ表示用ダイアログ(テーマ指定)
 */
public class OriginalDialog extends AlertDialog {

	public OriginalDialog(Activity activity, int theme) {
		super(activity, theme);
	}
}
