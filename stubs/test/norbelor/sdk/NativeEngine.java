/*
 * Robolectric shadows send the engine callbacks of SDKProcessManager and FenviliaManagerBilling to
 * one recorder, which formats each call as name(arg, ...) into the static calls list, while the
 * getters read from the static values map, which nothing in this class fills.
 */
package norbelor.sdk;

import com.fenvilia.manager.FenviliaManagerBilling;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;

/**
 * Stand-in for the game's native engine (C++, outside this project): Robolectric shadows of the
 * native methods that the Java side calls. Each callback is printed and kept in order; the getters
 * return the values that the engine has been given.
 */
public class NativeEngine {
	public static final List<String> calls = new ArrayList<String>();
	public static final Map<String, String> values = new HashMap<String, String>();

	static void call(String name, Object... args) {
		StringBuilder line = new StringBuilder(name).append('(');
		for (int i = 0; i < args.length; i++) {
			line.append(i == 0 ? "" : ", ").append(args[i]);
		}
		calls.add(line.append(')').toString());
		System.out.println("native " + line);
	}

	@Implements(SDKProcessManager.class)
	public static class Sdk {
		@Implementation protected void OnBillingResult(String result, String signature, String purchaseData) { call("OnBillingResult", result, signature, purchaseData); }
		@Implementation protected void OnBillingCheck(String signature, String purchaseData) { call("OnBillingCheck", signature, purchaseData); }
		@Implementation protected void OnLogin(String channelId) { call("OnLogin", channelId); }
		@Implementation protected void OnLogout(boolean isbtn) { call("OnLogout", isbtn); }
		@Implementation protected void OnAutoLogin(boolean success, String channelId) { call("OnAutoLogin", success, channelId); }
		@Implementation protected void OnFailLogin() { call("OnFailLogin"); }
		@Implementation protected void OnPingTestResult(String result) { call("OnPingTestResult", result); }
		@Implementation protected void OnPingTestResultPushClear() { call("OnPingTestResultPushClear"); }
		@Implementation protected void OnPingTestResultPushValue(String url, float average, float min, float max, float packetLost, int isRecommanded) { call("OnPingTestResultPushValue", url, average, min, max, packetLost, isRecommanded); }
		@Implementation protected void OnPingTestResultPushComplete() { call("OnPingTestResultPushComplete"); }
		@Implementation protected void OnCheckPermission() { call("OnCheckPermission"); }
		@Implementation protected void OnIpConutryCode(String countryCode, String continentId) { call("OnIpConutryCode", countryCode, continentId); }
		@Implementation protected static String GetProductId() { return values.get("ProductId"); }
		@Implementation protected String GetServerId() { return values.get("ServerId"); }
		@Implementation protected static long GetUserId() { return Long.parseLong(values.getOrDefault("UserId", "0")); }
		@Implementation protected static String GetOrderId() { return values.get("OrderId"); }
	}

	@Implements(FenviliaManagerBilling.class)
	public static class Billing {
		@Implementation protected void OnPurchasePrice(String price, String productId, int symbol) { call("OnPurchasePrice", price, productId, symbol); }
		@Implementation protected void OnSetRePrice() { call("OnSetRePrice"); }
	}
}
