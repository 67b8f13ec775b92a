/*
 * Robolectric tests of SDKProcessManager's login, auto-login, coupon and offer-wall calls. Each
 * test starts with Arcane set up, the user logged out and the looper idled, then clears engine
 * calls and logs so that only the test's own effects are checked.
 */
package norbelor.sdk;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import norbelor.fenvilia.Arcane;
import norbelor.fenvilia.manager.MobbloManager;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowLog;

@RunWith(RobolectricTestRunner.class)
public class SDKProcessManagerTest {
	private final SDKProcessManager sdk = SDKProcessManager.GetInstance();

	@Before
	public void start() {
		Robolectric.buildActivity(Arcane.class).setup();
		sdk.LogOut();
		idle();
		NativeEngine.calls.clear();
		ShadowLog.clear();
	}

	private static void idle() {
		shadowOf(Looper.getMainLooper()).idle();
	}

	/**
	 * Id of the user the sign-in SDK now holds; throws if no user is held.
	 */
	private static String userId() {
		return MobbloManager.GetInstance().GetUser().getUserId();
	}

	@Test
	public void eachTokenLogsInAndNamesItsProvider() {
		// Each token is paired with the certification name it should yield.
		String[][] tokens = { { "GOOGLE_ARCANEMOBILETK", "google" }, { "FACEBOOK_ARCANEMOBILETK", "facebook" }, { "ILOVEGAME_ARCANEMOBILETK", "guest" } };
		for (String[] token : tokens) {
			NativeEngine.calls.clear();
			ShadowLog.clear();
			sdk.Login(token[0]);
			// Login success is posted to the main looper, so the engine hears OnLogin only after
			// idling.
			idle();
			assertEquals(token[1], sdk.GetCertification());
			assertEquals(Arrays.asList("OnLogin(" + userId() + ")"), NativeEngine.calls);
			// The second log line under that tag shows the held purchases listed after login,
			// which are empty here.
			assertEquals("GetAllPurchase : {\"purchases\":[]}", ShadowLog.getLogsForTag("onActivityResult").get(1).msg);
		}
		// A lowercase token is not recognised: the certification stays guest from the last loop
		// pass, and since calls were not cleared, the one OnLogin from that pass is all the record
		// holds.
		sdk.Login("google_arcanemobiletk");
		idle();
		assertEquals("guest", sdk.GetCertification());
		assertEquals(1, NativeEngine.calls.size());
	}

	@Test
	public void autoLoginOnlyWhileAUserIsHeld() {
		// With no user held, AutoLogin reports nothing.
		sdk.AutoLogin();
		assertTrue(NativeEngine.calls.isEmpty());
		sdk.Login("ILOVEGAME_ARCANEMOBILETK");
		idle();
		String id = userId();
		sdk.AutoLogin();
		sdk.LogOut();
		sdk.AutoLogin();
		// After a login, AutoLogin reports true with the id, LogOut reports OnLogout(true), and a
		// later AutoLogin adds nothing.
		assertEquals(Arrays.asList("OnLogin(" + id + ")", "OnAutoLogin(true, " + id + ")", "OnLogout(true)"), NativeEngine.calls);
	}

	@Test
	public void failureAndCancelReachOnFailLogin() {
		// Failure and cancel both reach the engine as OnFailLogin.
		MobbloManager.GetInstance().onLoginFail("network");
		MobbloManager.GetInstance().onLoginCancel();
		assertEquals(Arrays.asList("OnFailLogin()", "OnFailLogin()"), NativeEngine.calls);
	}

	@Test
	public void couponGoesWithTheServerId() {
		NativeEngine.values.put("ServerId", "7");
		sdk.RegisterCoupon("GIFT");
		// The ServerId value is parsed as an int, and the continent stays 0.
		assertEquals("coupon GIFT server 7 continent 0", ShadowLog.getLogsForTag("CouponServer").get(0).msg);
		NativeEngine.values.put("ServerId", "seven");
		// A non-numeric server id throws before the coupon is sent, so the log still has one
		// entry.
		try {
			sdk.RegisterCoupon("GIFT2");
			fail("a server id that is not a number");
		} catch (NumberFormatException e) {
			assertEquals(1, ShadowLog.getLogsForTag("CouponServer").size());
		}
	}

	@Test
	public void eachCallShowsOnlyItsOwnPlacements() {
		sdk.OpenEventPage();
		sdk.OpenEvent();
		sdk.OpenGameWorldPlacement();
		List<String> shown = new ArrayList<String>();
		for (ShadowLog.LogItem item : ShadowLog.getLogsForTag("OfferWall")) {
			shown.add(item.msg);
		}
		// Each call shows only its own three placements, in order, so no earlier call's names are
		// shown again.
		assertEquals(Arrays.asList("shown: Game Main1", "shown: Game Main2", "shown: Game Main3", "shown: Event Banner1", "shown: Event Banner2",
				"shown: Event Banner3", "shown: Game World", "shown: Game World2", "shown: Game World3"), shown);
	}
}
