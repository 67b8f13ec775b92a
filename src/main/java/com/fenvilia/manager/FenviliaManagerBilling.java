/*
 * Wraps the BillingKit singleton for the app. init stores the kit, and most request methods check
 * it first, logging and skipping the request if init has not run. GetProducts parses the JSON
 * product list and strips a leading currency marker from each price. It then reports each price,
 * id and symbol code to native code through OnPurchasePrice, and calls OnSetRePrice once at the
 * end. Consume runs one consumption at a time through a busy flag and a queue. The lifecycle hooks
 * are empty, and onActivityResult hands results to BillingKit.
 */
package com.fenvilia.manager;

import android.app.Activity;
import android.content.Intent;
import android.util.Log;

import com.google.gson.Gson;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.fenvilia.billing.util.BillingKit;

import java.util.Vector;

public class FenviliaManagerBilling{

	public interface FenviliaManagerBillingListener {
        public void onFinished(String sResponse);
	}

	static private FenviliaManagerBilling mInstance = null;
	
	static public FenviliaManagerBilling GetInstance(){
		if( mInstance == null )
		{
			mInstance = new FenviliaManagerBilling();
		}
		return mInstance;
	}
	
	/**
	 * Static and null until init. PushProducts and CleanProducts use it without a null check, so
	 * init must run before them.
	 */
	private static BillingKit m_billingKit;
	public void init(Activity activity, String publicKey){
		Log.i("ArcaneStoreKitSample", "Init");
		m_billingKit = BillingKit.GetInstance();
		m_billingKit.init(activity, publicKey, new BillingKit.BillingKitListener() {
	 		public void onFinished(String response) {
	 			Log.i("ArcaneStoreKitSample", response);
	 		}
	 	});
    }

    /**
     * Purchase overwrites both ids on each call; mProductId is the one sent to BillingKit.
     */
    private String mProductId = "";
    private String mServerId = "";

	// currency symbol code of the last parsed price, passed to native code
	private static int m_iSymbol = 0;
	public void GetProducts(){
		Log.i("ArcaneStoreKitSample", "GetProducts");
		if (m_billingKit == null) {
			Log.i("ArcaneStoreKitSample", "Init을 실행해야합니다.");	 			
		}
		else {
			m_billingKit.getProducts("", new BillingKit.BillingKitListener() {
				@Override
				public void onFinished(String response) {
					Log.i("kkkk ArcaneStoreKitSample", response);

					Gson gson = new Gson();
					// If the response has no "products" key, the loop is skipped but OnSetRePrice
					// still runs.
					JsonObject jsonObject = gson.fromJson(response, JsonObject.class);

					JsonElement products = jsonObject.get("products");

					if (products != null) {
						for (JsonElement product : products.getAsJsonArray()) {
							if (product != null) {
								JsonObject detail = product.getAsJsonObject();
								JsonElement price = detail.get("price");
								JsonElement productId = detail.get("productId");

								// The price string must have at least three characters, because
								// substring(0, 3) is taken before any check.
								String strPriceTemp = price.getAsString();
								char cTemp = strPriceTemp.charAt(0);
								String strTemp = strPriceTemp.substring(0, 2);
								String strTempKt = strPriceTemp.substring(0, 3);

								// strip the currency symbol and remember which one it was
								if (cTemp == '₩') {
									m_iSymbol = 1;
									strPriceTemp = strPriceTemp.substring(1);
								}

								else if (cTemp == '$') {
									m_iSymbol = 2;
									strPriceTemp = strPriceTemp.substring(1);
								}

								else if (cTemp == 'R') {
									m_iSymbol = 3;
									strPriceTemp = strPriceTemp.substring(1);
								}

								else if(strTemp.matches("kr")){
									m_iSymbol = 4;
									strPriceTemp = strPriceTemp.substring(2);
								}

								else if (strTemp.matches("Fr")) {
									m_iSymbol = 5;
									strPriceTemp = strPriceTemp.substring(2);
								}

								else if (strTempKt.matches("CHF")) {
									m_iSymbol = 6;
									strPriceTemp = strPriceTemp.substring(3);
								}

								else if (cTemp == '￡') {
									m_iSymbol = 7;
									strPriceTemp = strPriceTemp.substring(1);
								}

								else if (cTemp == '€') {
									m_iSymbol = 8;
									strPriceTemp = strPriceTemp.substring(1);
								}

								else if (strTemp.matches("TL")) {
									m_iSymbol = 9;
									strPriceTemp = strPriceTemp.substring(2);
								}

								String strProductIdTemp = productId.getAsString();

								Log.d("kkkkkk strPrice","kkkkkk strPrice : "+strPriceTemp);
								Log.d("kkkkkk strProductId","kkkkkk strProductId : "+strProductIdTemp);

								// This native call runs once for each non-null product, so the
								// receiving code builds the list one item at a time.
								OnPurchasePrice(strPriceTemp, strProductIdTemp, m_iSymbol);
							}
						}
					}
					OnSetRePrice();
				}
			});
		}
	}

	public void PushProducts(String data){
		m_billingKit.pushProducts(data);
	}

	public void CleanProducts(){
		m_billingKit.cleanProducts();
	}

	// only one consume runs at a time; further requests are queued
	public void Consume(String productId) {
		Log.d("true", "Consume : "+productId);
		// Example: if A, B and C are requested quickly, A starts and B and C are queued. When A
		// finishes, the flag is cleared and Consume(B) starts B before B is removed from the
		// queue. If the kit is null, the request is dropped rather than queued.
		if (mIsCosumeBegin == false) {
			if (m_billingKit == null) {
				Log.i("ArcaneStoreKitSample", "Init을 실행해야합니다.");
			} else {
				mIsCosumeBegin = true;
				Log.d("true", "Consume addElement begin: ");

				m_billingKit.consume(productId, new BillingKit.BillingKitListener() {
					@Override
					public void onFinished(String response) {
						Log.d("Consume", "Consume :" + response);

						Log.i("ArcaneStoreKitSample", response);
						mIsCosumeBegin = false;

						Log.d("true", "Consume onFinished : ");
						if (cousmeVector.size() > 0) {
							Log.d("true", "Consume onFinished 2: ");
							Consume(cousmeVector.firstElement());
							cousmeVector.remove(0);
							Log.d("true", "Consume onFinished 3: ");
						}
					}
				});
			}
		}
		else {

			Log.d("true", "Consume addElement : ");
			cousmeVector.addElement(productId);
		}
	}

	public void GetPurchase(String productId) {
		Log.i("ArcaneStoreKitSample", "GetPurchase");
		if (m_billingKit == null) {
			Log.i("ArcaneStoreKitSample", "Init을 실행해야합니다.");
		} else {
			m_billingKit.getPurchase(productId, new BillingKit.BillingKitListener() {
				public void onFinished(String response) {
					Log.i("ArcaneStoreKitSample", response);
				}
			});
		}
	}

	public void GetAllPurchase(BillingKit.BillingKitListener billingApiListener) {
		Log.d("true", "GetAllPurchase : true1");
		if (m_billingKit == null) {
			Log.i("ArcaneStoreKitSample", "Init을 실행해야합니다.");
		} else {
			m_billingKit.getAllPurchases(billingApiListener);
		}
	}
	/**
	 * The queue is static but the busy flag belongs to the instance; both work as one pair because
	 * GetInstance gives out a single object.
	 */
	private static Vector<String> cousmeVector = new Vector<String>();
	private boolean mIsCosumeBegin = false;

	/**
	 * serverId is only stored and logged; orderId goes straight to BillingKit.purchase along with
	 * the stored product id.
	 */
	public void Purchase(final String productId,final String serverId,final String orderId, BillingKit.BillingKitListener billingApiListener){

		mProductId = productId;
		mServerId = serverId;
		Log.i("Purchase p", "Purchase p" + mProductId);
		Log.i("Purchase s", "Purchase s" + mServerId);
		Log.i("ArcaneStoreKitSample", "Purchase");
		if (m_billingKit == null) {
			Log.i("ArcaneStoreKitSample", "Init을 실행해야합니다.");
		} else {
			m_billingKit.purchase(mProductId ,orderId, billingApiListener);
		}
	}

	public void onActivityResult( int requestCode, int resultCode, Intent data )
	{
		Log.d("onActivityResult","onIabPurchaseFinished : onActivityResult");
		// The method returns whether or not BillingKit handled the result, so nothing else happens
		// here.
		if (BillingKit.GetInstance().handleActivityResult(requestCode, resultCode, data)) {
			return;
		}
	}

	/**
	 * The lifecycle hooks are empty so that FenviliaManager can forward to them all the same way.
	 */
	public void onDestroy(){

	}

	public void onResume()
	{

	}

	public void onPause()
	{

	}

	public void onStart()
	{

	}

	public void onStop()
	{

	}

	public void onRestart()
	{

	}

	/**
	 * Returns the symbol code of the last product parsed by GetProducts, or 0 if no product has
	 * been parsed.
	 */
	public int getSymbol() {
		return m_iSymbol;
	}

	/**
	 * A matching JNI implementation must be bound before the GetProducts callback runs; otherwise
	 * Java throws UnsatisfiedLinkError.
	 */
	public native void OnPurchasePrice(String price, String productId, int symbol);

	public native void OnSetRePrice();

}
