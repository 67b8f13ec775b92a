/*
 * Connects the game's native code with the Android-side login, billing, coupon, web view, ad
 * placement and dialog services, through one lazily created instance. Public Java methods pass
 * requests on to manager singletons, and the native methods carry the results back into native
 * code: login state, billing results and pending purchases, ping values and permission checks. The
 * activity, support info, chosen login provider and continent id are static fields shared by every
 * instance. SetActivity must come before any dialog, toast or browser launch. A successful login
 * leads to LoginProcess, which reports the user and then scans stored purchases through
 * CheckPurchase.
 */
package norbelor.sdk;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.Uri;
import android.util.Log;
import android.view.ContextThemeWrapper;
import android.widget.Toast;

import norbelor.fenvilia.Arcane;
import norbelor.fenvilia.manager.MobbloManager;
import norbelor.fenvilia.tapjoy.TapJoyPlacement;

import com.google.gson.Gson;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.mobblo.sdk.arcane.mobblokit.Mobblo;
import com.mobblo.sdk.arcane.mobblokit.User;
import com.mobblo.sdk.arcane.mobblokit.facebook.FacebookMobblo;
import com.mobblo.sdk.arcane.mobblokit.google.GoogleMobblo;
import com.mobblo.sdk.arcane.mobblokit.service.UseCouponCommand;
import com.fenvilia.billing.util.BillingKit;
import com.fenvilia.manager.FenviliaManagerBilling;
import com.fenvilia.manager.FenviliaManagerWebView;
import com.fenvilia_sdk.R;

public class SDKProcessManager
{
	/**
	 * Calls written as Log.d still reach android.util.Log, because a method name can never qualify
	 * a member access; this helper only fixes the tag to TAG.
	 */
	private void Log(String msg)
	{
		Log.d(TAG, msg);
	}

	private static final String TAG = "SDKProcess";
	/**
	 * Created on the first GetInstance call and reused after that.
	 */
	private static SDKProcessManager m_Instance;
	/**
	 * Static, so SetActivity on any instance sets it for all of them. Dialogs, toasts and the
	 * browser launch depend on it, and RegisterCoupon falls back to Arcane.GetInstance() when it
	 * is null.
	 */
	private static Activity m_mainActivity = null;
	/**
	 * Empty until HelpshiftInfo stores a value; GetHelpshiftInfo returns it unchanged.
	 */
	private static String m_HelpshiftInfo = "";
	/**
	 * Set by Login to "google", "facebook" or "guest" as soon as the provider login starts, before
	 * its outcome is known; empty before any recognised token.
	 */
	private static String m_Certification = "";
	/**
	 * Sent with each coupon command by RegisterCoupon.
	 */
	private static int    m_continentId = 0;

	/**
	 * Implemented in native code. Charge calls OnBillingResult with a result of "1" and the
	 * purchase's signature and data; CheckPurchase calls OnBillingCheck once for each stored
	 * purchase.
	 */
	public native void OnBillingResult(String result, String signature, String purchaseData);
	public native void OnBillingCheck(String signature, String purchaseData);
	public static native void OnExitGame();
	public native void OnLogin(String channel_id);
	public native void OnLogout(boolean isbtn);
	public native void OnAutoLogin(boolean bSuccess, String strChannel_id);
	public native void OnFailLogin();

	public native void OnServerInfo(String strURL, String strName, String strIP, int nPort, String strRegion, String strStatus, int nRecommanded);
	public native void OnServerInfoFail();
	public native void OnServerInfoClear();
	public native void OnServerInfoComplete();

	public native void OnHelpshiftInfo();

	public native void OnPingTestResult(String strResult);

	/**
	 * Three-step ping report in this order: clear, one push per server, then complete. The
	 * OnPingResultPush wrappers near the end forward each step.
	 */
	public native void OnPingTestResultPushClear();
	public native void OnPingTestResultPushValue(String url, float average, float min, float max, float packetLost, int isRecommanded);
	public native void OnPingTestResultPushComplete();
	public native void OnCheckPermission();

	public native void OnIpConutryCode(String strContryCode, String strContinentId);
	public native void OnIpConutryCodeAccount(String strContryCode, String strContinentId);

	public native void OnUnRegister(boolean result);
	public native void OnHealthCheckServerComplete();
	public native void OnHealthCheckServerFail(String strServerName);

	public native void OnApkUpdate();

	public void SetActivity(Activity activity) { m_mainActivity = activity; }
	public static SDKProcessManager GetInstance()
	{
		if(m_Instance == null){
			m_Instance = new SDKProcessManager();
		}
		return m_Instance;
	}

	public void SetPlayerInfo(String id, String accId, String serverId,
							  String characterId,
							  String characterClass,
							  String characterLevel,
							  String power,
							  String guild) {
	}

	/**
	 * The queue is cleared first, so names pushed by an earlier call are not shown again; three
	 * named placements are then queued and shown together.
	 */
	public void OpenEventPage() {
		Log("open event page");

		Log.d("FenviliaManager", "FenviliaManager OpenEventPage1 ");
		TapJoyPlacement.getInstance().clearPlacement();
		TapJoyPlacement.getInstance().pushPlacement("Game Main1");
		TapJoyPlacement.getInstance().pushPlacement("Game Main2");
		TapJoyPlacement.getInstance().pushPlacement("Game Main3");
		TapJoyPlacement.getInstance().showPlacements();
	}

	/**
	 * Same clear, push three, show sequence as OpenEventPage, but with the event banner placement
	 * names.
	 */
	public void OpenEvent() {
		Log("open event ");
		Log.d("FenviliaManager", "FenviliaManager OpenEventPage2 ");
		TapJoyPlacement.getInstance().clearPlacement();
		TapJoyPlacement.getInstance().pushPlacement("Event Banner1");
		TapJoyPlacement.getInstance().pushPlacement("Event Banner2");
		TapJoyPlacement.getInstance().pushPlacement("Event Banner3");
		TapJoyPlacement.getInstance().showPlacements();
	}

	/**
	 * Same sequence again, for the three game world placement names.
	 */
	public void OpenGameWorldPlacement()
	{
		Log.d("FenviliaManager", "FenviliaManager OpenGameWorldPlacement ");
		TapJoyPlacement.getInstance().clearPlacement();
		TapJoyPlacement.getInstance().pushPlacement("Game World");
		TapJoyPlacement.getInstance().pushPlacement("Game World2");
		TapJoyPlacement.getInstance().pushPlacement("Game World3");
		TapJoyPlacement.getInstance().showPlacements();
	}

	/**
	 * Starts an ACTION_VIEW intent for the support page, then ends the whole process with
	 * System.exit(0). m_mainActivity must already be set.
	 */
	public void OpenHelpShiftWeb()
	{
		Log.d("kkkkkkk OpenHelpShiftWeb", "kkkkkkk OpenHelpShiftWeb ");
		Intent i = new Intent(Intent.ACTION_VIEW);
		i.setData(Uri.parse("https://helpdesk.example/a/arcane-online/?s=technical-stuff&f=ip-issue-my-ip-address-is-not-recognized-i-can-t-play"));
		m_mainActivity.startActivity(i);
		System.exit(0);
	}

	public void OpenHomePage() {
		Log("open homnepage");
	}

	public void OpenHelpCenter() {
		Log("open help center");
	}

	/**
	 * Builds a coupon command from the coupon text, the static continent id and the server id from
	 * native code, and runs it.
	 */
	public void RegisterCoupon(String coupon) {

		if (m_mainActivity == null) {
			m_mainActivity = Arcane.GetInstance();
		}

		UseCouponCommand cmd = new UseCouponCommand();
		cmd.setCouponId(coupon);
		cmd.setContinentId(m_continentId);
		// The native server id must be a decimal string: "12" becomes 12, while "" or "eu1" makes
		// parseInt throw NumberFormatException before the command runs.
		cmd.setServerId(Integer.parseInt(GetServerId()));

		cmd.run();
		Log.d("UseCouponCommand", "UseCouponCommand : " + GetUserId() + " server : " + GetServerId() + " coupon : " + coupon + " m_continentId : " + m_continentId);
	}

	public static native String GetProductId();
	public native String GetServerId();
	public native String GetCoupon();
	public static native long GetUserId();
	public static native String GetOrderId();
	public static native int GetBuyCoin();
	/**
	 * Product, server and order ids all come from native getters. The listener parses the JSON
	 * reply and passes only successful results to native code.
	 */
	public void Charge() {
		FenviliaManagerBilling.GetInstance().Purchase(GetProductId(), GetServerId(), GetOrderId(), new BillingKit.BillingKitListener() {
			@Override
			public void onFinished(String sResponse) {
                mPurchaseResult = sResponse;
                Gson gson = new Gson();

				JsonObject result = gson.fromJson(sResponse, JsonObject.class);
                JsonElement elResult = result.get("result");
                JsonElement elSignature = result.get("signature");
                JsonElement elPurchaseData = result.get("purchaseData");

				Log.d(TAG, "_OnBillingResultj r  "+elResult);
				String strResult = elResult.getAsString();
				// matches tests the whole string as a pattern, so "1" passes, while "10" or " 1"
				// do not and produce no callback.
				if (strResult.matches("1"))
				{
					String strSignature = elSignature.getAsString();
					String strPurchaseData = elPurchaseData.getAsString();
					SDKProcessManager.this.OnBillingResult(strResult, strSignature, strPurchaseData);
				}

			}
		});
	}

	/**
	 * Holds the raw text of the most recent Charge reply.
	 */
	private String mPurchaseResult = "";

	public void SendTracking(String strData) {
		Log.d(TAG, "OnSDK SendTracking String: " + strData);
	}

	public void OnSDKResume() {
		Log.d(TAG, "OnSDK Resume 1: ");
		if(m_mainActivity != null) {
			Log.d(TAG, "OnSDK Resume 2: ");
		}
	}
	public void OnSDKPause() {
		Log.d(TAG, "OnSDK Pause 1: ");
		if(m_mainActivity != null) {
			Log.d(TAG, "OnSDK Pause 2: ");
		}
	}

	/**
	 * A success leads to a manual LoginProcess. Failure and cancel below both end in the same
	 * native OnFailLogin.
	 */
	public void onSuccessMobbloLogin() {
		LoginProcess(false);
	}

	public void OnFailMobbloLogin() {
		OnFailLogin();
	}

	public void OnCancelMobbloLogin() {
		OnFailLogin();
	}

	/**
	 * Takes the user id from MobbloManager if it has a user, or "" if not. A manual login is
	 * always reported, even with "". An auto login is reported only for a non-empty id, and
	 * otherwise nothing happens, including no purchase check.
	 */
	private void LoginProcess(boolean IsAuto) {
		String strGUID = "";
		if (MobbloManager.GetInstance() != null && MobbloManager.GetInstance().GetUser() != null) {
			User user = MobbloManager.GetInstance().GetUser();
			strGUID = user.getUserId();
		}

		if (!IsAuto) {
			OnLogin(strGUID);
			CheckPurchase();
		} else if (IsAuto && !strGUID.isEmpty()) {
			OnAutoLogin(true, strGUID);
			CheckPurchase();
		}
	}

	/**
	 * Expects a reply like {"purchases":[{"signature":…,"purchaseData":…},…]} and calls
	 * OnBillingCheck once for each entry. An empty array produces no callbacks.
	 */
	private void CheckPurchase() {
		Log.d("onActivityResult", "GetAllPurchase CheckPurchase: ");
		FenviliaManagerBilling.GetInstance().GetAllPurchase(new BillingKit.BillingKitListener() {
			@Override
			public void onFinished(String sResponse) {
				Log.d("onActivityResult", "GetAllPurchase : " + sResponse);
				Gson gson = new Gson();

				JsonObject result = gson.fromJson(sResponse, JsonObject.class);
				JsonElement elResult = result.get("purchases");


				for (JsonElement purchase : elResult.getAsJsonArray()) {
					if (purchase != null) {
						JsonObject detail = purchase.getAsJsonObject();

						JsonElement elSignature = detail.get("signature");
						JsonElement elPurchaseData = detail.get("purchaseData");

						String strSignature = elSignature.getAsString();
						String strPurchaseData = elPurchaseData.getAsString();
						SDKProcessManager.this.OnBillingCheck(strSignature, strPurchaseData);
					}
				}
			}
		});
	}

	/**
	 * Reads "productId" from the JSON text, for example {"productId":"gem_100"} gives gem_100, and
	 * asks billing to consume that product.
	 */
	public void CosumePuchase(String sResponse) {
		Gson gson = new Gson();

		JsonObject result = gson.fromJson(sResponse, JsonObject.class);
		JsonElement elResult = result.get("productId");

		String strProductId = elResult.getAsString();
		Log.d(TAG, "CosumePuchase r  " + strProductId);

		FenviliaManagerBilling.GetInstance().Consume(strProductId);
	}

	public void OpenWebView(String sLink){
		FenviliaManagerWebView.GetInstance().OpenWebView(sLink);
	}

	public void HelpshiftInfo(String strHelpshiftInfo) {
		m_HelpshiftInfo = strHelpshiftInfo;
	}

	public void AdjustEvent(String eventTrans) {
	}

	public void AdjustRevenue(String P) {

	}

	/**
	 * Shows nothing when no activity has been set.
	 */
	private void Toast(String msg) {
		if(m_mainActivity != null) {
			Toast.makeText(m_mainActivity, msg, Toast.LENGTH_SHORT).show();
		}
	}

	// The token selects the login provider: Google, Facebook or guest.
	public void Login(String token) {
		// A token that matches none of the three branches changes nothing: no login starts and
		// m_Certification keeps its old value. A null token throws NullPointerException at equals.
		Log.d("Login", "AllowIpv" + token);
		if(token.equals("GOOGLE_ARCANEMOBILETK"))
		{
			GoogleMobblo.getInstance().login();
			m_Certification = "google";
			AdjustEvent("Registration");
		}
		else if(token.equals("FACEBOOK_ARCANEMOBILETK"))
		{
			FacebookMobblo.getInstance().login();
			m_Certification = "facebook";
			AdjustEvent("Registration");
		}
		else if(token.equals("ILOVEGAME_ARCANEMOBILETK"))
		{
			Mobblo.getInstance().loginWithGuest();
			m_Certification = "guest";
			AdjustEvent("Registration");
		}
	}

	/**
	 * Uses whatever user MobbloManager already holds; see LoginProcess for when anything is
	 * reported.
	 */
	public void AutoLogin() {
		Log.d("Login", "AllowIpwv");
		LoginProcess(true);
	}

	/**
	 * The dialog is built on m_mainActivity, not on c, and is skipped when no activity has been
	 * set.
	 */
	public static void alert(Activity c, String msg) {
		if(m_mainActivity != null) {
			new AlertDialog.Builder(m_mainActivity)
					.setTitle(R.string.app_name)
					.setMessage("" + msg)
					.setPositiveButton(android.R.string.ok, null)
					.create().show();
		}
	}

	/**
	 * Logs out of the account service first, then tells native code with true.
	 */
	public void LogOut() {
		Log.d("LoginProcess", "LoginProcess: LogOut ");
		Mobblo.getInstance().logout();
		Log.d(TAG, "Mobblo LogOut");
		OnLogout(true);
	}


	public void UnRegister()
	{
	}

	public void GetHealthCheckServer(int nID) {
	}

	public void SendGcmID() {
	}

	public void OpenAgreement() {
		Log("open agreement");
	}

	public void OpenRule() {
		Log("open agreement");
	}

	public void OpenPrivacy() {
		Log("open agreement");
	}

	public void NoneAgree() {
		Log("none agree kakao login");
	}

	public void OpenPrivacyAgree() {
		Log("none privacy agree login");
	}

	public String GetHelpshiftInfo() {
		return m_HelpshiftInfo;
	}

	public String GetCertification() {
		return m_Certification;
	}

	/**
	 * Only false opens the block popup; true does nothing.
	 */
	public void OnCheckAllowIp(boolean bAllowIp){
		if (!bAllowIp) {
			OnOpenBlockPopup();
		}
	}

	/**
	 * Passes the country code and continent id to native code; bHasPassword is not passed on.
	 */
	public void OnResultIpConutryCode(String strContryCode, String strContinentId, boolean bHasPassword){
		OnIpConutryCode(strContryCode, strContinentId);
	}

	/**
	 * Uses the device default light theme over m_mainActivity. The one button opens the support
	 * page, which also ends the process.
	 */
	public void OnOpenBlockPopup() {
		AlertDialog.Builder alertDialogBuilder = new AlertDialog.Builder(new ContextThemeWrapper(m_mainActivity, android.R.style.Theme_DeviceDefault_Light));

		alertDialogBuilder.setTitle("Notice");

		alertDialogBuilder
				.setMessage("Oops, we couldn't recognize your IP... Contact us if the app is live in your country.")
				.setPositiveButton("Contact Us",new DialogInterface.OnClickListener() {
					@Override
					public void onClick(DialogInterface dialog,int id) {
						OpenHelpShiftWeb();
					}
				});


		AlertDialog alertDialog = alertDialogBuilder.create();

		alertDialog.show();
	}

	/**
	 * The three product methods below hand their work to the billing manager without change.
	 */
	public void PushProduct(String _strData){
		FenviliaManagerBilling.GetInstance().PushProducts(_strData);
	}


	public void GetProduct(){
		FenviliaManagerBilling.GetInstance().GetProducts();
	}

	public void CleanProduct(){
		FenviliaManagerBilling.GetInstance().CleanProducts();
	}

	/**
	 * Forwarding wrappers to the native ping callbacks. In the push-value wrapper,
	 * _nServerLinkIndex arrives as isRecommanded.
	 */
	public void OnPingResult(String _Result){ OnPingTestResult(_Result);	}
	public void OnPingResultPushClear(){ OnPingTestResultPushClear();	}
	public void OnPingResultPushValue(String url, float average, float min, float max, float packetLost, int _nServerLinkIndex){OnPingTestResultPushValue(url, average, min, max, packetLost, _nServerLinkIndex);	}
	public void OnPingResultPushComplete(){OnPingTestResultPushComplete();	}
	/**
	 * Asks the main activity to check permissions; OnCheckPermissionSuccess passes success on to
	 * the native OnCheckPermission.
	 */
	public void CheckPermission() {Arcane.GetInstance().CheckPermission(); }
	public void OnCheckPermissionSuccess(){ OnCheckPermission(); }
}
