/*
 * Holds one row of the result-message table: the row id, and whether that message has been shown
 * (1) or not yet (0).
 */
package app_config.blue_sky.co.jp;

/**
 * 機能：リザルトメッセージの表示済み状態
 */

public class ClearMessage {

	private int id;
	/** 1:表示済み 0:未表示 */
	private int message_check;

	public int getId() {
		return id;
	}

	public void setId(int id) {
		this.id = id;
	}

	public int getMessage_check() {
		return message_check;
	}

	public void setMessage_check(int message_check) {
		this.message_check = message_check;
	}
}
