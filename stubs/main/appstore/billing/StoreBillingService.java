package appstore.billing;

import android.content.Intent;

import java.io.IOException;
import java.io.InputStreamReader;
import java.nio.charset.StandardCharsets;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Properties;

/**
 * Stand-in for the app store's billing service, which is not part of this project and is not
 * rebuilt: it answers unpaid. Its product list is products.properties beside it, it holds no
 * purchases, and its purchase screen can only be left unpaid.
 */
public class StoreBillingService {
	public static final String ACTION_PURCHASE = "appstore.billing.PURCHASE";
	public static final String EXTRA_PRODUCT_ID = "productId";
	public static final String EXTRA_PAYLOAD = "payload";
	public static final String EXTRA_PURCHASE_DATA = "purchaseData";
	public static final String EXTRA_SIGNATURE = "signature";

	private final Properties mPrices = new Properties();
	/** productId -> {purchaseData, signature}; only a paid purchase would add one. */
	private final Map<String, String[]> mPurchases = new LinkedHashMap<String, String[]>();

	public StoreBillingService() throws IOException {
		mPrices.load(new InputStreamReader(StoreBillingService.class.getResourceAsStream("products.properties"), StandardCharsets.UTF_8));
	}

	/** The price text of each listed id the store sells, in the order asked. */
	public Map<String, String> getPrices(List<String> productIds) {
		Map<String, String> prices = new LinkedHashMap<String, String>();
		for (String id : productIds) {
			if (mPrices.containsKey(id)) {
				prices.put(id, mPrices.getProperty(id));
			}
		}
		return prices;
	}

	/** The store's purchase screen; leaving it gives RESULT_CANCELED. */
	public Intent getPurchaseIntent(String productId, String payload) {
		return new Intent(ACTION_PURCHASE).putExtra(EXTRA_PRODUCT_ID, productId).putExtra(EXTRA_PAYLOAD, payload);
	}

	public Map<String, String[]> getPurchases() {
		return mPurchases;
	}

	public boolean consume(String productId) {
		return mPurchases.remove(productId) != null;
	}
}
