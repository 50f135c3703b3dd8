/*
 * Holds the run-mode constants; mode selects RELEASE out of DEBUG and RELEASE.
 */
package app_config.blue_sky.co.jp;

/**
 * 機能：アプリ設定クラス定数
 */

public class Mode {
	//動作モードの定数
	public static final int DEBUG 	 = 0;
	public static final int RELEASE = 1;
	//アプリ動作モード(本番リリース時はRELEASEにすること)
	public  static final int mode = RELEASE;
}
