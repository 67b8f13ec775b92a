/*
 * Wraps the store's billing service behind calls that each answer a JSON string through answer(),
 * which posts to the main thread, so listeners run after the call has returned. init must come
 * first: it sets the activity, the Base64 RSA key and the service that every other method uses.
 * Prices come from the ids gathered by pushProducts. A purchase is split in two: purchase starts
 * the store screen and keeps the listener, and handleActivityResult, fed from the activity's
 * result callback, checks the signature with verify and answers that kept listener.
 */
package com.fenvilia.billing.util;

import android.app.Activity;
import android.content.Intent;
import android.os.Handler;
import android.os.Looper;
import android.util.Base64;
import android.util.Log;

import com.fenvilia.constants.ConstantsBilling;
import com.google.gson.JsonArray;
import com.google.gson.JsonObject;

import java.security.KeyFactory;
import java.security.PublicKey;
import java.security.Signature;
import java.security.spec.X509EncodedKeySpec;
import java.util.Map;
import java.util.Vector;

import appstore.billing.StoreBillingService;

/**
 * Talks to the store's billing service. Every answer is a JSON string given to a listener on the
 * main thread after the call returns.
 */
public class BillingKit {

	/**
	 * Gets each answer as a JSON string: single results carry result, signature and purchaseData,
	 * and list answers carry a products or purchases array.
	 */
	public interface BillingKitListener {
		public void onFinished(String response);
	}

	static private BillingKit mInstance = null;

	/**
	 * Created on the first call, and every later call returns the same object, so the state set by
	 * init is shared by all callers.
	 */
	static public BillingKit GetInstance() {
		if (mInstance == null) {
			mInstance = new BillingKit();
		}
		return mInstance;
	}

	/**
	 * Request code for the store screen; handleActivityResult answers only results that carry it.
	 */
	static private final int REQUEST_PURCHASE = 10001;

	/**
	 * Used by answer: even a call made on the main thread gets its answer only after the looper
	 * next runs, which is why tests idle the looper before asserting.
	 */
	private final Handler mHandler = new Handler(Looper.getMainLooper());
	/**
	 * Ids to price, kept across getProducts calls until cleanProducts. A duplicate push stays in
	 * the vector, but the store's price map holds one entry per id, so pushing gem_100 twice
	 * yields one product.
	 */
	private final Vector<String> mProductIds = new Vector<String>();
	private Activity mActivity;
	private String mPublicKey;
	private StoreBillingService mStore;
	/**
	 * Listener of the purchase that is awaiting a result; a second purchase before the first
	 * returns replaces it, so only the latest caller hears the outcome.
	 */
	private BillingKitListener mPurchaseListener;

	/**
	 * The activity and key are kept even if the service cannot be built; in that case mStore keeps
	 * its earlier value (null on a first init) and the listener gets the failure code.
	 */
	public void init(Activity activity, String publicKey, BillingKitListener listener) {
		mActivity = activity;
		mPublicKey = publicKey;
		try {
			mStore = new StoreBillingService();
			answer(listener, result(ConstantsBilling.BILLING.PURCHACE_SUCCES, "", ""));
		} catch (Exception e) {
			Log.e(ConstantsBilling.BILLING.TAG, "billing service unavailable", e);
			answer(listener, result(ConstantsBilling.BILLING.PURCHACE_FAILD, "", ""));
		}
	}

	public void pushProducts(String productId) {
		mProductIds.addElement(productId);
	}

	public void cleanProducts() {
		mProductIds.clear();
	}

	/**
	 * Answers {"products":[{"productId","price"},...]} in pushed order; ids the store has no price
	 * for are left out, and no priced ids give an empty array.
	 */
	public void getProducts(String type, BillingKitListener listener) {
		JsonArray products = new JsonArray();
		for (Map.Entry<String, String> price : mStore.getPrices(mProductIds).entrySet()) {
			JsonObject product = new JsonObject();
			product.addProperty("productId", price.getKey());
			product.addProperty("price", price.getValue());
			products.add(product);
		}
		JsonObject response = new JsonObject();
		response.add("products", products);
		answer(listener, response.toString());
	}

	/**
	 * The order id travels to the store as the purchase payload; the answer comes later through
	 * handleActivityResult.
	 */
	public void purchase(String productId, String orderId, BillingKitListener listener) {
		Log.d(ConstantsBilling.BILLING.TAG, "purchase " + productId + " order " + orderId);
		mPurchaseListener = listener;
		mActivity.startActivityForResult(mStore.getPurchaseIntent(productId, orderId), REQUEST_PURCHASE);
	}

	/**
	 * Returns false for other request codes so the caller can route them elsewhere; true means the
	 * result was taken here and answered.
	 */
	public boolean handleActivityResult(int requestCode, int resultCode, Intent data) {
		if (requestCode != REQUEST_PURCHASE) {
			return false;
		}
		// A cancelled screen and a result with no data both count as a cancel, with empty
		// signature and data.
		if (resultCode != Activity.RESULT_OK || data == null) {
			answer(mPurchaseListener, result(ConstantsBilling.BILLING.PURCHACE_CANCLE, "", ""));
			return true;
		}
		String purchaseData = data.getStringExtra(StoreBillingService.EXTRA_PURCHASE_DATA);
		String signature = data.getStringExtra(StoreBillingService.EXTRA_SIGNATURE);
		// A missing purchaseData extra makes verify throw inside its try, so it reports failure.
		int code = verify(purchaseData, signature) ? ConstantsBilling.BILLING.PURCHACE_SUCCES : ConstantsBilling.BILLING.PURCHACE_FAILD;
		// Signature and data are passed back even when verification fails.
		answer(mPurchaseListener, result(code, signature, purchaseData));
		return true;
	}

	public void getAllPurchases(BillingKitListener listener) {
		JsonArray purchases = new JsonArray();
		// Each held entry is {purchaseData, signature}, so index 0 is the data and index 1 the
		// signature; with nothing held the answer is {"purchases":[]}.
		for (String[] held : mStore.getPurchases().values()) {
			JsonObject purchase = new JsonObject();
			purchase.addProperty("signature", held[1]);
			purchase.addProperty("purchaseData", held[0]);
			purchases.add(purchase);
		}
		JsonObject response = new JsonObject();
		response.add("purchases", purchases);
		answer(listener, response.toString());
	}

	public void getPurchase(String productId, BillingKitListener listener) {
		// An id with no held purchase answers the failure code with empty fields.
		String[] held = mStore.getPurchases().get(productId);
		answer(listener, held == null ? result(ConstantsBilling.BILLING.PURCHACE_FAILD, "", "")
				: result(ConstantsBilling.BILLING.PURCHACE_SUCCES, held[1], held[0]));
	}

	public void consume(String productId, BillingKitListener listener) {
		Log.d(ConstantsBilling.BILLING.TAG, "consume " + productId);
		// Success only when the store actually removed a held purchase for the id.
		int code = mStore.consume(productId) ? ConstantsBilling.BILLING.PURCHACE_SUCCES : ConstantsBilling.BILLING.PURCHACE_FAILD;
		answer(listener, result(code, "", ""));
	}

	/** RSA check of the purchase data against the Base64 public key given to init. */
	private boolean verify(String purchaseData, String signature) {
		// The key is decoded from Base64 and rebuilt as an X.509 RSA key on every call, then
		// checked with SHA1withRSA over the data's UTF-8 bytes. Any exception, such as a bad key,
		// bad Base64 or null data, is logged and counted as not verified, so a wrong key given to
		// init makes every purchase fail.
		try {
			PublicKey key = KeyFactory.getInstance("RSA").generatePublic(new X509EncodedKeySpec(Base64.decode(mPublicKey, Base64.DEFAULT)));
			Signature check = Signature.getInstance("SHA1withRSA");
			check.initVerify(key);
			check.update(purchaseData.getBytes("UTF-8"));
			return check.verify(Base64.decode(signature, Base64.DEFAULT));
		} catch (Exception e) {
			Log.e(ConstantsBilling.BILLING.TAG, "purchase not verified", e);
			return false;
		}
	}

	/**
	 * Builds {"result":code,"signature":...,"purchaseData":...}; Gson's JsonObject keeps insertion
	 * order, which tests that compare whole strings depend on.
	 */
	private static String result(int code, String signature, String purchaseData) {
		JsonObject response = new JsonObject();
		response.addProperty("result", code);
		response.addProperty("signature", signature);
		response.addProperty("purchaseData", purchaseData);
		return response.toString();
	}

	/**
	 * Every answer goes through here, so listeners always run on the main thread, in the order
	 * their answers were posted.
	 */
	private void answer(final BillingKitListener listener, final String response) {
		mHandler.post(new Runnable() {
			public void run() {
				listener.onFinished(response);
			}
		});
	}
}
