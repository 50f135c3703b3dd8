/*
 * Tests for removing ads by purchase, on a ranking page opened as if coming from TopActivity.
 * setUp calls payNextPurchase with null, so a shop click without a prepared order records nothing.
 * removeAds goes through the shop button in the ad frame, and paidFlag drives PurchaseDatabase.buy
 * directly. Both read results back through PurchaseDao for recorded products and AdvStatusDao for
 * the ad-free flag.
 */
package shop.blue_sky.co.jp;

import static org.junit.Assert.*;

import android.content.Intent;
import android.view.View;
import android.widget.LinearLayout;

import app_config.blue_sky.co.jp.RankingActivity;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;

import velroro.blue_sky.co.jp.R;
import velroro.blue_sky.co.jp.TestHost;
import admaker.blue_sky.co.jp.AdvStatusDao;

@RunWith(RobolectricTestRunner.class)
public class PurchaseTest {

	@Before
	public void setUp() {
		BillingService.payNextPurchase(null);
	}

	@Test
	public void removeAds() {
		ActivityController<RankingActivity> c = ranking();
		RankingActivity r = c.get();
		// The ad frame's second child is the shop button.
		LinearLayout frame = (LinearLayout) r.AdMakerConfig.getAdMaker();
		View shop = frame.getChildAt(1);
		AdvStatusDao adv = new AdvStatusDao(r);
		PurchaseDao orders = new PurchaseDao(r);
		shop.performClick();
		TestHost.idle(100);
		// With no order prepared, the click records neither the product nor the ad-free flag.
		assertFalse(adv.isByAdv() || orders.isSelectProductId("adv_1_001"));
		BillingService.payNextPurchase("some-order");
		shop.performClick();
		TestHost.idle(100);
		assertTrue(orders.isSelectProductId("adv_1_001"));
		assertTrue(adv.isByAdv());
		// The frame stays visible right after buying and is hidden only after the restart cycle.
		assertEquals(View.VISIBLE, frame.getVisibility());
		c.pause().stop().restart().start().resume();
		assertEquals(View.INVISIBLE, frame.getVisibility());
		// A second insert of the same order id is refused.
		assertFalse(orders.insert("some-order", "adv_1_001"));
	}

	@Test
	public void paidFlag() {
		RankingActivity r = ranking().get();
		AdvStatusDao adv = new AdvStatusDao(r);
		PurchaseDao orders = new PurchaseDao(r);
		PurchaseDatabase db = new PurchaseDatabase();
		assertFalse(adv.isByAdv());
		db.buy(r, "voice_0_000", Consts.PurchaseState.PURCHASED, "o-1");
		assertTrue(orders.isSelectProductId("voice_0_000"));
		// Buying another product records it but leaves the ad-free flag unset.
		assertFalse(adv.isByAdv());
		// Reusing order o-1 for the ad product records nothing, so the order id, not the product,
		// decides whether a purchase is new.
		db.buy(r, "adv_1_001", Consts.PurchaseState.PURCHASED, "o-1");
		assertFalse(orders.isSelectProductId("adv_1_001") || adv.isByAdv());
		db.buy(r, "adv_1_001", Consts.PurchaseState.PURCHASED, "o-2");
		assertTrue(adv.isByAdv());
		r = ranking().get();
		// With the flag set, a new ranking page has two children instead of three, the ad frame
		// being absent.
		assertEquals(2, ((LinearLayout) r.findViewById(R.id.linearLayout1)).getChildCount());
	}

	private static ActivityController<RankingActivity> ranking() {
		return Robolectric.buildActivity(RankingActivity.class, new Intent().putExtra("prevActivity", "TopActivity"))
				.setup();
	}
}
