/*
 * Sets and handles the options-menu entries for a host activity: menu_dialog2 opens the tutorial
 * dialog, menu_dialog4 toggles BGM and menu_dialog5 toggles vibration in MyPreference. Each toggle
 * title names the action the next tap performs, so the title is rewritten right after the
 * preference flips.
 */
package app_config.blue_sky.co.jp;

import android.app.Activity;
import android.view.Menu;
import android.view.MenuItem;

import velroro.blue_sky.co.jp.R;

/**
 * 機能：MyMenuクラス
 */

public class MyMenu extends Activity {
	/**
	 * Every method needs this; the no-argument constructor leaves it and myPreference null.
	 */
	public Activity activity;

	private MyPreference myPreference;

	/*
	 * デフォルトコンストラクタ
	 */
	public MyMenu() {
	}

	/*
	 * コンストラクタ
	 */
	public MyMenu(Activity activity) {
		this.activity = activity;
		this.myPreference = new MyPreference(activity.getApplicationContext());
	}

	/**
	 * 機能:各メニューのタイトルセット
	 * 引数:menu メニューアイテム
	 * 戻り値:なし
	 */
	public void setTitle(Menu menu) {
		// Called after inflation so the toggle titles match the stored settings when the menu
		// first appears.
		for (int i = 0; i < menu.size(); i++) {
			MenuItem m = menu.getItem(i);
            switch (m.getItemId()) {
            case R.id.menu_dialog4:
            	setBgmTitle(m);
            	break;
            case R.id.menu_dialog5:
            	setVibrationTitle(m);
            	break;
            default:
            	break;
            }
		}
	}

    /**
     * 機能:メニューボタン押下時の処理
     * 引数:MenuItem item 選択されたアイテム
     * 戻り値:true 作用有り false 作用無し
     */
    public boolean push_menu(MenuItem item) {
        // Never changed, so every item reports true, whether it was handled or not.
        boolean ret_val = true;

        switch (item.getItemId()) {
            case R.id.menu_dialog2:
                TutorialDialog tutorialDialog = new TutorialDialog(activity);
                tutorialDialog.tutorialDialogShow();
                break;
            case R.id.menu_dialog4:
                // The preference is flipped first, then the title is rebuilt from the new value.
                myPreference.putBgm();
                setBgmTitle(item);
                break;
            case R.id.menu_dialog5:
            	myPreference.putVibrate();
            	setVibrationTitle(item);
            	break;
            default:
                break;
        }
        return ret_val;
    }

    /*
     * BGMタイトルセット
     */
    private void setBgmTitle(MenuItem m) {
    	String title;
        // When BGM is on, the item shows the "off" label, which is the action a tap will perform.
        if (myPreference.getBgm()) {
        	title = activity.getString(R.string.menu_bgm_off);
        } else {
        	title = activity.getString(R.string.menu_bgm_on);
        }
        m.setTitle(title);
    }

    /*
     * Vibrationタイトルセット
     */
    private void setVibrationTitle(MenuItem m) {
    	String title;
    	if (myPreference.isVibrate()) {
    		title = activity.getString(R.string.menu_vibration_off);
    	} else {
    		title = activity.getString(R.string.menu_vibration_on);
    	}
    	m.setTitle(title);
    }
}
