/*
 * Robolectric tests of Arcane as host of the SDK bridge: the start-up wiring, the web view over
 * the game and its lifecycle, the storage permission round trip, callbacks passed straight to the
 * engine, and the block popup that opens a help page and exits. Each test clears the engine's call
 * record and then builds a new activity through setup.
 */
package norbelor.fenvilia;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.os.Looper;
import android.view.ViewGroup;
import android.webkit.WebView;

import com.fenvilia.manager.FenviliaManager;

import java.security.Permission;
import java.util.Arrays;

import norbelor.sdk.NativeEngine;
import norbelor.sdk.SDKProcessManager;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowWebView;

@RunWith(RobolectricTestRunner.class)
public class ArcaneTest {
	private ActivityController<Arcane> controller;
	private Arcane arcane;
	private final SDKProcessManager sdk = SDKProcessManager.GetInstance();

	@Before
	public void start() {
		NativeEngine.calls.clear();
		controller = Robolectric.buildActivity(Arcane.class).setup();
		arcane = controller.get();
	}

	/**
	 * OpenWebView does its work through runOnUiThread, which runs at once on the main thread a
	 * test uses, so the web view is already the last child of the content view.
	 */
	private ShadowWebView openWebView(String link) {
		sdk.OpenWebView(link);
		ViewGroup content = arcane.findViewById(android.R.id.content);
		return shadowOf((WebView) content.getChildAt(content.getChildCount() - 1));
	}

	@Test
	public void startHandsArcaneToBillingWebViewAndSdk() {
		assertSame(arcane, Arcane.GetInstance());
		sdk.CleanProduct();
		sdk.PushProduct("gem_100");
		sdk.GetProduct();
		shadowOf(Looper.getMainLooper()).idle();
		// One pushed id gives one price call and the closing OnSetRePrice.
		assertEquals(Arrays.asList("OnPurchasePrice(1,200, gem_100, 1)", "OnSetRePrice()"), NativeEngine.calls);

		assertEquals("https://example.com/", openWebView("https://example.com/").getLastLoadedUrl());

		// alert shows a dialog titled Game with the given message.
		SDKProcessManager.alert(arcane, "hello");
		AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
		assertEquals("Game", shadowOf(dialog).getTitle());
		assertEquals("hello", shadowOf(dialog).getMessage());
	}

	@Test
	public void lifecycleReachesWebViewWhileItsFlagIsOn() {
		ShadowWebView webView = openWebView("https://example.com/page");
		// While the web view flag is on, pause and resume reach the web view.
		controller.pause();
		assertTrue(webView.wasOnPauseCalled());
		controller.resume();
		assertTrue(webView.wasOnResumeCalled());
		// With the flag off, destroy no longer reaches it; the flag is restored in finally because
		// FenviliaManager is a single shared object that later tests use.
		FenviliaManager.GetInstance().setEnableWebView(false);
		try {
			controller.pause().stop().destroy();
		} finally {
			FenviliaManager.GetInstance().setEnableWebView(true);
		}
		assertFalse(webView.wasDestroyCalled());
	}

	@Test
	public void checkPermissionHeldGrantedOrDenied() {
		// Not yet granted, so the first check asks for external storage under request code 1.
		sdk.CheckPermission();
		String[] asked = shadowOf(arcane).getLastRequestedPermission().requestedPermissions;
		assertArrayEquals(new String[] { Manifest.permission.WRITE_EXTERNAL_STORAGE }, asked);
		arcane.onRequestPermissionsResult(1, asked, new int[] { PackageManager.PERMISSION_DENIED });
		// A denial reports nothing to the engine.
		assertTrue(NativeEngine.calls.isEmpty());
		arcane.onRequestPermissionsResult(1, asked, new int[] { PackageManager.PERMISSION_GRANTED });
		assertEquals(Arrays.asList("OnCheckPermission()"), NativeEngine.calls);

		shadowOf(arcane.getApplication()).grantPermissions(asked);
		sdk.CheckPermission();
		// Once granted, a check reports success without asking, which adds a second
		// OnCheckPermission.
		assertEquals(2, NativeEngine.calls.size());
	}

	@Test
	public void passThroughsReachTheirCallbacks() {
		// The trailing flag does not show in the engine call; only the code and the second value
		// are passed.
		sdk.OnResultIpConutryCode("KR", "2", true);
		sdk.OnPingResult("ok");
		sdk.OnPingResultPushClear();
		sdk.OnPingResultPushValue("host", 1.5f, 1f, 2f, 0f, 1);
		sdk.OnPingResultPushComplete();
		assertEquals(Arrays.asList("OnIpConutryCode(KR, 2)", "OnPingTestResult(ok)", "OnPingTestResultPushClear()",
				"OnPingTestResultPushValue(host, 1.5, 1.0, 2.0, 0.0, 1)", "OnPingTestResultPushComplete()"), NativeEngine.calls);
	}

	/**
	 * The removal warning is suppressed because the test installs a SecurityManager.
	 */
	@Test
	@SuppressWarnings("removal")
	public void blockPopupLeadsToHelpPageAndExit() {
		// An allowed IP shows no popup; a blocked one shows the Notice dialog.
		sdk.OnCheckAllowIp(true);
		assertNull(ShadowAlertDialog.getLatestAlertDialog());
		sdk.OnCheckAllowIp(false);
		AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
		assertEquals("Notice", shadowOf(dialog).getTitle());
		// Turns the exit that the button causes into a SecurityException carrying the status, so
		// the test process survives; every other permission check is let through.
		System.setSecurityManager(new SecurityManager() {
			public void checkPermission(Permission perm) {
			}

			public void checkExit(int status) {
				throw new SecurityException("exit " + status);
			}
		});
		try {
			dialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
			shadowOf(Looper.getMainLooper()).idle();
			fail("the process should end");
		} catch (SecurityException e) {
			assertEquals("exit 0", e.getMessage());
		} finally {
			// Removes the manager even if the click did not exit.
			System.setSecurityManager(null);
		}
		// Before exiting, the click started a browser view of the help page.
		Intent browser = shadowOf(arcane).getNextStartedActivity();
		assertEquals(Intent.ACTION_VIEW, browser.getAction());
		assertTrue(browser.getDataString().startsWith("https://helpdesk.example/"));
	}
}
