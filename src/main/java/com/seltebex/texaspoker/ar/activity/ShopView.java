/*
 * Shop screen with three tabs: a chip grid and a gold grid filled from Google Play Billing, and a
 * VIP card list taken from the home model. onCreate builds the adapters, wires the tab buttons and
 * connects the billing client, which on success queries the product ids of each grid. Product
 * replies and purchase results both reach shopHandler on the main thread: what 0 or 1 refills that
 * grid, PURCHASE reports a purchase. Tapping an offer starts the billing flow for its
 * ProductDetails.
 */
package com.seltebex.texaspoker.ar.activity;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.GridView;
import android.widget.ListView;

import com.android.billingclient.api.BillingClient;
import com.android.billingclient.api.BillingClientStateListener;
import com.android.billingclient.api.BillingFlowParams;
import com.android.billingclient.api.BillingResult;
import com.android.billingclient.api.ProductDetails;
import com.android.billingclient.api.ProductDetailsResponseListener;
import com.android.billingclient.api.Purchase;
import com.android.billingclient.api.PurchasesUpdatedListener;
import com.android.billingclient.api.QueryProductDetailsParams;
import com.seltebex.texaspoker.ar.R;
import com.seltebex.texaspoker.ar.util.CommonTools;
import com.seltebex.texaspoker.ar.util.Game;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

/**
 * Shop screen: chip and gold offers from the billing client, and the VIP cards of the catalogue,
 * one tab at a time.
 */
public class ShopView extends BaseActivity {
	/**
	 * Kept above the grid indices 0 and 1, which shopHandler also receives as what values.
	 */
	private static final int PURCHASE = 2;
	/**
	 * Row i holds the product ids of grid i and of offerAdapters[i].
	 */
	private static final String[][] PRODUCT_IDS = {
			{"chips_1", "chips_2", "chips_3", "chips_4", "chips_5"},
			{"gold_1", "gold_2", "gold_3", "gold_4", "gold_5"}};
	private BillingClient billingClient;
	/**
	 * Index 0 is the chip grid and index 1 the gold grid, matching PRODUCT_IDS rows and tabs.
	 */
	private ArrayAdapter<RechargeAdapterInfo>[] offerAdapters;
	private View[] tabs;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.shop_view);
		GridView chipGv = (GridView) findViewById(R.id.shop_view_chip_gv);
		GridView goldGv = (GridView) findViewById(R.id.shop_view_gold_gv);
		ListView vipLv = (ListView) findViewById(R.id.shop_view_vip_lv);
		// Tab order matches the first three entries of the buttons array below.
		tabs = new View[]{chipGv, goldGv, vipLv};
		offerAdapters = new ArrayAdapter[]{new RechargeChipAdapter(this, R.layout.shop_gv_item),
				new RechargeGoldAdapter(this, R.layout.shop_gv_item)};
		chipGv.setAdapter(offerAdapters[0]);
		goldGv.setAdapter(offerAdapters[1]);
		chipGv.setOnItemClickListener(offerClickListener);
		goldGv.setOnItemClickListener(offerClickListener);
		RechargePropAdapter vipAdapter = new RechargePropAdapter(this, R.layout.shop_lv_item);
		// With no VIP cards in the home model the VIP list stays empty.
		if (Game.getHomeModel().getmListVipCard() != null) {
			vipAdapter.addAll(Game.getHomeModel().getmListVipCard());
		}
		vipLv.setAdapter(vipAdapter);
		// Buttons 0 to 2 switch tabs; button 3, whose index equals tabs.length, closes the shop.
		int[] buttons = {R.id.shop_view_chip_btn, R.id.shop_view_gold_btn, R.id.shop_view_vip_btn, R.id.shop_view_back_btn};
		for (int i = 0; i < buttons.length; i++) {
			// Final copy of the index for the listener.
			final int tab = i;
			findViewById(buttons[i]).setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					// Index 3 is the back button, so the screen closes instead of switching tabs.
					if (tab == tabs.length) {
						finish();
						return;
					}
					for (int j = 0; j < tabs.length; j++) {
						// Only the chosen tab stays visible; the other two are removed from
						// layout.
						tabs[j].setVisibility(j == tab ? View.VISIBLE : View.GONE);
					}
				}
			});
		}
		// Every billing flow launched from this screen reports its result to purchasesListener.
		billingClient = BillingClient.newBuilder(this).setListener(purchasesListener).build();
		// Billing answers queries only once the connection is set up.
		billingClient.startConnection(new BillingClientStateListener() {
			@Override
			public void onBillingSetupFinished(BillingResult billingResult) {
				// Queries start only after a successful setup; any other result leaves both grids
				// without offers.
				if (billingResult.getResponseCode() == BillingClient.BillingResponseCode.OK) {
					for (int i = 0; i < PRODUCT_IDS.length; i++) {
						queryOffers(i);
					}
				}
			}

			@Override
			public void onBillingServiceDisconnected() {
			}
		});
	}

	@Override
	protected void onResume() {
		super.onResume();
		Game.getSocketService().setOnSocketHandler(new NoticeHandler(this));
	}

	/** Asks the billing client for the offers of grid i; the reply goes to shopHandler as what i. */
	private void queryOffers(final int i) {
		// All ids of one grid go into a single query as one-time in-app products.
		List<QueryProductDetailsParams.Product> products = new ArrayList<QueryProductDetailsParams.Product>();
		for (String id : PRODUCT_IDS[i]) {
			products.add(QueryProductDetailsParams.Product.newBuilder().setProductId(id)
					.setProductType(BillingClient.ProductType.INAPP).build());
		}
		billingClient.queryProductDetailsAsync(QueryProductDetailsParams.newBuilder().setProductList(products).build(),
				new ProductDetailsResponseListener() {
					@Override
					public void onProductDetailsResponse(BillingResult billingResult, List<ProductDetails> list) {
						if (billingResult.getResponseCode() == BillingClient.BillingResponseCode.OK) {
							// Only an OK reply is forwarded; shopHandler then updates the adapter
							// of grid i on the main thread.
							shopHandler.obtainMessage(i, list).sendToTarget();
						}
					}
				});
	}

	private AdapterView.OnItemClickListener offerClickListener = new AdapterView.OnItemClickListener() {
		@Override
		public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
			// Cell 0 is the logo.
			RechargeAdapterInfo info = (RechargeAdapterInfo) parent.getItemAtPosition(position);
			// The logo cell holds null and takes no purchase.
			if (info == null) {
				return;
			}
			BillingFlowParams.ProductDetailsParams params = BillingFlowParams.ProductDetailsParams.newBuilder()
					.setProductDetails(info.productDetails).build();
			billingClient.launchBillingFlow(ShopView.this,
					BillingFlowParams.newBuilder().setProductDetailsParamsList(Collections.singletonList(params)).build());
		}
	};

	private PurchasesUpdatedListener purchasesListener = new PurchasesUpdatedListener() {
		@Override
		public void onPurchasesUpdated(BillingResult billingResult, List<Purchase> purchases) {
			// A purchase counts only with an OK code and at least one purchase; a cancel or an
			// error gives 0.
			boolean paid = billingResult.getResponseCode() == BillingClient.BillingResponseCode.OK
					&& purchases != null && !purchases.isEmpty();
			shopHandler.obtainMessage(PURCHASE, paid ? 1 : 0, 0).sendToTarget();
		}
	};

	private Handler shopHandler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			// A paid purchase opens the person screen with buySuccess; otherwise the unpaid hint
			// is shown.
			if (msg.what == PURCHASE) {
				if (msg.arg1 == 1) {
					Intent intent = new Intent(ShopView.this, PersonInfoView.class);
					intent.putExtra("buySuccess", true);
					startActivity(intent);
				} else {
					CommonTools.showHintLong(ShopView.this, R.string.shop_view_unpaid);
				}
				return;
			}
			// what 0 or 1 picks the grid the reply was queried for.
			ArrayAdapter<RechargeAdapterInfo> adapter = offerAdapters[msg.what];
			// Cleared first so a repeated query replaces the offers instead of adding them twice.
			adapter.clear();
			// The adapters draw the logo in cell 0, so the offers start at index 1.
			adapter.add(null);
			for (ProductDetails details : (List<ProductDetails>) msg.obj) {
				adapter.add(new RechargeAdapterInfo(details));
			}
		}
	};
}
