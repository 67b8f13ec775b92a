/*
 * Robolectric tests that drive billing through SDKProcessManager and FenviliaManagerBilling and
 * check what reaches the engine, the listener and the log. Each test starts from a freshly set-up
 * Arcane, with the main looper idled and the engine's call record cleared, so answers posted
 * during start-up are not counted.
 */
package com.fenvilia.manager;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;

import com.fenvilia.billing.util.BillingKit;
import com.fenvilia.constants.ConstantsBilling;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import norbelor.fenvilia.Arcane;
import norbelor.sdk.NativeEngine;
import norbelor.sdk.SDKProcessManager;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowLog;

@RunWith(RobolectricTestRunner.class)
public class FenviliaManagerBillingTest {
	private Arcane arcane;
	private final SDKProcessManager sdk = SDKProcessManager.GetInstance();
	/**
	 * Collects each JSON answer given to listener, in arrival order.
	 */
	private final List<String> answers = new ArrayList<String>();
	private final BillingKit.BillingKitListener listener = new BillingKit.BillingKitListener() {
		public void onFinished(String response) {
			answers.add(response);
		}
	};

	@Before
	public void start() {
		arcane = Robolectric.buildActivity(Arcane.class).setup().get();
		shadowOf(Looper.getMainLooper()).idle();
		NativeEngine.calls.clear();
	}

	private static void idle() {
		shadowOf(Looper.getMainLooper()).idle();
	}

	@Test
	public void pricesLoseTheirCurrencyPrefix() {
		sdk.CleanProduct();
		// Eleven ids are pushed; the expected calls hold one OnPurchasePrice per gem id in pushed
		// order, none for "unsold", and a closing OnSetRePrice.
		for (String id : new String[] { "gem_100", "gem_200", "gem_300", "gem_400", "gem_500", "gem_600", "gem_700", "gem_800", "gem_900", "gem_1000", "unsold" }) {
			sdk.PushProduct(id);
		}
		sdk.GetProduct();
		// Prices are answered through the main looper, so nothing arrives until it is idled.
		idle();
		assertEquals(Arrays.asList("OnPurchasePrice(1,200, gem_100, 1)", "OnPurchasePrice(0.99, gem_200, 2)",
				"OnPurchasePrice($4,90, gem_300, 3)", "OnPurchasePrice(12,00, gem_400, 4)", "OnPurchasePrice(1.00, gem_500, 5)",
				"OnPurchasePrice(9.00, gem_600, 6)", "OnPurchasePrice(0.79, gem_700, 7)", "OnPurchasePrice(4,99, gem_800, 8)",
				"OnPurchasePrice(3,49, gem_900, 9)", "OnPurchasePrice(¥1,500, gem_1000, 9)", "OnSetRePrice()"), NativeEngine.calls);
	}

	@Test
	public void purchaseResultsComeBackThroughArcane() {
		NativeEngine.values.put("ProductId", "gem_100");
		sdk.Charge();
		// Charge starts the store screen for the ProductId value, which the intent carries under
		// productId.
		ShadowActivity.IntentForResult screen = shadowOf(arcane).getNextStartedActivityForResult();
		assertEquals("gem_100", screen.intent.getStringExtra("productId"));
		// A cancelled screen must not reach the engine, which the empty call record below
		// confirms.
		shadowOf(arcane).receiveResult(screen.intent, Activity.RESULT_CANCELED, null);

		// the paid store's answer, signed with no key of the store's
		FenviliaManagerBilling.GetInstance().Purchase("gem_100", "1", "order", listener);
		screen = shadowOf(arcane).getNextStartedActivityForResult();
		// A RESULT_OK with both extras reaches verify, which rejects a signature that the init key
		// did not make.
		shadowOf(arcane).receiveResult(screen.intent, Activity.RESULT_OK,
				new Intent().putExtra("purchaseData", "{\"productId\":\"gem_100\"}").putExtra("signature", "c2lnbmF0dXJl"));
		idle();
		assertTrue(NativeEngine.calls.isEmpty());
		assertEquals(1, answers.size());
		// The answer's JSON starts with the failure code.
		assertTrue(answers.get(0).startsWith("{\"result\":" + ConstantsBilling.BILLING.PURCHACE_FAILD + ","));
		// Any request code other than the purchase one is left to other handlers.
		assertFalse(BillingKit.GetInstance().handleActivityResult(1, Activity.RESULT_OK, null));
	}

	@Test
	public void consumesRunOneAtATimeInArrivalOrder() {
		ShadowLog.clear();
		sdk.CosumePuchase("{\"productId\":\"a\"}");
		sdk.CosumePuchase("{\"productId\":\"b\"}");
		sdk.CosumePuchase("{\"productId\":\"c\"}");
		// Only the first consume runs before the looper is idled; the others wait their turn.
		assertEquals(1, ShadowLog.getLogsForTag(ConstantsBilling.BILLING.TAG).size());
		idle();
		List<String> consumed = new ArrayList<String>();
		for (ShadowLog.LogItem item : ShadowLog.getLogsForTag(ConstantsBilling.BILLING.TAG)) {
			consumed.add(item.msg);
		}
		// After idling, all three have run in the order they were asked.
		assertEquals(Arrays.asList("consume a", "consume b", "consume c"), consumed);
	}

	@Test
	public void getPurchaseAsksTheStore() {
		ShadowLog.clear();
		FenviliaManagerBilling.GetInstance().GetPurchase("gem_100");
		idle();
		// The second log line under that tag is the answer to the lookup: the failure result with
		// empty signature and data, since no purchase is held.
		assertEquals("{\"result\":-1,\"signature\":\"\",\"purchaseData\":\"\"}", ShadowLog.getLogsForTag("ArcaneStoreKitSample").get(1).msg);
	}
}
