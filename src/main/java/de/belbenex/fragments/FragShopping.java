/*
 * A fragment that offers one in-app product and lists the signed-in user's purchased charts,
 * switching between a shop panel, a login panel and a purchases panel. onCreateView wires the
 * click handlers, starts the login view (whose callback is updateView) and asks
 * ProductPurchaseHandler for the product details and any existing purchases, which it collects in
 * googlePurchases. setPurchases reads the user's product documents from Firestore. It re-checks
 * any document not stored as purchased against googlePurchases through queryUpdatePurchase, and
 * shows the purchased items newest first. CURRENT_VIEW is static, so the chosen panel is shared by
 * every instance, and onResume repeats the login only while the purchases panel is chosen.
 */
package de.belbenex.fragments;

import static de.belbenex.constants.Constants.AW_INAPP_NATALCHART;

import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;
import android.widget.Toast;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.fragment.app.Fragment;
import androidx.preference.PreferenceManager;
import androidx.recyclerview.widget.RecyclerView;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import com.android.billingclient.api.BillingClient;
import com.android.billingclient.api.ConsumeParams;
import com.android.billingclient.api.ProductDetails;
import com.android.billingclient.api.Purchase;
import com.google.firebase.firestore.FirebaseFirestore;
import com.google.firebase.firestore.QueryDocumentSnapshot;

import de.belbenex.adapter.AWListItemPurchase;
import de.belbenex.adapter.AdapterPuchases;
import de.belbenex.astro.R;
import de.belbenex.billing.ActivityBuyProduct;
import de.belbenex.constants.Constants.KEYS;
import de.belbenex.synchronize.UtilViewLogin;
import de.belbenex.utils.Functions;
import de.belbenex.utils.License;
import de.belbenex.utils.ProductPurchaseHandler;
import de.belbenex.utils.SampleRecycler;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Objects;

public class FragShopping extends Fragment implements View.OnClickListener {

	private static final String TAG = "FragShopping";
	private UtilViewLogin loginView;
	private static final int SHOP_VIEW = 0;
	private static final int PURCHASED_VIEW = 1;
	/**
	 * Static, so every instance shares it; it starts at 0, which is SHOP_VIEW.
	 */
	private static int CURRENT_VIEW;
	/**
	 * Read once in onCreate and handed to the purchases adapter, so a changed setting shows only
	 * after the fragment is created again.
	 */
	private boolean firstNameFirst;
	private SwipeRefreshLayout swipeLayout;
	private RecyclerView purchasedProducts;
	private View noPurchases;
	private View shopView;
	private View purchasedView;
	/**
	 * Set only by updateView from the login callback; the swipe refresh reloads purchases only
	 * while it is true.
	 */
	private boolean loggedIn = false;
	/**
	 * Filled by the productFound callback and searched by token in queryUpdatePurchase; stored
	 * states stay unchanged for any token not yet added here.
	 */
	private List<Purchase> googlePurchases = new ArrayList<>();

	public FragShopping(){}

	//////////////////////////////////////////////////////////////////////////////////////////////
	// onCreate
	//////////////////////////////////////////////////////////////////////////////////////////////
	@Override
	public void onCreate(@Nullable Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		requireActivity().setTitle(R.string.buy_products);

		/** Settings auslesen */
		Context mContext = getContext();
		SharedPreferences preferences = PreferenceManager.getDefaultSharedPreferences(mContext);
		// The default value comes from the KEYS entry itself, so an unset preference falls back to
		// the same default used elsewhere for that key.
		firstNameFirst = preferences.getBoolean(KEYS.ShowFirstnameFirst.getKey(),
				(boolean) KEYS.ShowFirstnameFirst.getDefaultValue());
	}

	//////////////////////////////////////////////////////////////////////////////////////////////
	// onSaveInstanceState
	//////////////////////////////////////////////////////////////////////////////////////////////
	@Override
	public void onSaveInstanceState(@NonNull Bundle outState) {
		// Stores TAG under "FNAMETAG" before the superclass saves its own state.
		outState.putString("FNAMETAG", TAG);
		super.onSaveInstanceState(outState);
	}

	//////////////////////////////////////////////////////////////////////////////////////////////
	// onCreateView
	//////////////////////////////////////////////////////////////////////////////////////////////
	@Override
	public View onCreateView(
			LayoutInflater inflater,
			@Nullable ViewGroup container,
			@Nullable Bundle savedInstanceState) {
		// attachToRoot is false because the fragment manager attaches the returned view to the
		// container.
		View view = inflater.inflate(R.layout.frag_shopping, container, false);

		view.findViewById(R.id.openTermsOfUse).setOnClickListener(this);
		view.findViewById(R.id.openPrivacy).setOnClickListener(this);
		view.findViewById(R.id.openWebsite).setOnClickListener(this);
		view.findViewById(R.id.btn_natal_chart).setOnClickListener(this);
		view.findViewById(R.id.button_purchased_products).setOnClickListener(this);
		view.findViewById(R.id.button_shop).setOnClickListener(this);
		view.findViewById(R.id.button_logout).setOnClickListener(this);
		noPurchases = view.findViewById(R.id.no_purchases);

		purchasedView = view.findViewById(R.id.purchasedView);
		purchasedProducts = view.findViewById(R.id.purchasedProducts);
		purchasedProducts.setAdapter(new SampleRecycler());
		swipeLayout = view.findViewById(R.id.swipeRefreshPurchased);
		// When not logged in, a pull does nothing here, because no user id is available for the
		// Firestore path.
		swipeLayout.setOnRefreshListener(() -> {
			if(loggedIn) {
				setPurchases();
				// Runs right after the asynchronous query starts; the query's completion handler
				// also clears the spinner.
				swipeLayout.setRefreshing(false);
			}
		});

		shopView = view.findViewById(R.id.shopView);

		loginView = view.findViewById(R.id.loginView);
		// The callback is registered before initLogin so the login result reaches updateView.
		loginView.setCallback(this::updateView);
		loginView.initLogin();

		// The shop panel shows first; the login callback can then switch panels through
		// updateView.
		setViewVisible(shopView);

		/** Produkt laden und die View-Informationen setzen */
		ProductPurchaseHandler.getInstance().fetchSkuDetails(
				getContext(),
				List.of(AW_INAPP_NATALCHART),
				BillingClient.ProductType.INAPP,
				new ProductPurchaseHandler.Callback() {
					@Override
					public void productFound(Purchase purchase) {
						// Null purchases are skipped, so googlePurchases only ever holds real
						// purchases.
						if(purchase != null) {
							Log.d(TAG, "productFound: " + purchase.getOriginalJson());
							googlePurchases.add(purchase);
						}
					}

					@Override
					public void skuDetails(ProductDetails product) {
						// A non-null product fills the shop panel; a null one only shows a short
						// toast.
						if (product != null) {
							updateProductView(product);
						} else
							Toast.makeText(getContext(), "Keine Produkte gefunden", Toast.LENGTH_SHORT).show();
					}

					@Override
					public void versionDetected(License license) {
					}
				});

		return view;
	}

	/**
	 * Posts the work to the UI thread, so it can be called from whatever thread delivers the
	 * billing callback. It throws NullPointerException if the product has no one-time purchase
	 * offer.
	 */
	private void updateProductView(ProductDetails details){
		requireActivity().runOnUiThread(() -> {
			View rootView = getView();
			((TextView) rootView.findViewById(R.id.product_title)).setText(details.getName());
			((TextView) rootView.findViewById(R.id.product_info)).setText(
					Objects.requireNonNull(details.getOneTimePurchaseOfferDetails()).getFormattedPrice());
			((TextView) rootView.findViewById(R.id.product_description)).setText(details.getDescription());
		});
	}

	/**
	 * Scans googlePurchases for the first purchase with this token, writes its current Google
	 * state to users/{uid}/product/{token} and returns that state. With no match, currentState
	 * comes back unchanged. Example: stored PENDING (2) plus a matching Google purchase in
	 * PURCHASED (1) writes 1 and returns 1, so the caller lists the item.
	 */
	private int queryUpdatePurchase(String purchaseToken, int currentState){
		if(googlePurchases != null && googlePurchases.size() > 0) {
			for (Purchase purchase : googlePurchases) {
				if (purchase.getPurchaseToken().equals(purchaseToken)) {
					Map<String, Object> stateUpdate = new HashMap<>();
					stateUpdate.put("purchase_state", purchase.getPurchaseState());
					FirebaseFirestore.getInstance()
							.collection("users")
							.document(loginView.getUser().getUid())
							.collection("product")
							.document(purchaseToken)
							.update(stateUpdate);
					// Returns right away without waiting for the Firestore update, so the stored
					// state may still be old when the list is built.
					return purchase.getPurchaseState();
				}
			}
		}
		return currentState;
	}

	/** Alle gekauften Produkte anzeigen */
	private void setPurchases(){
		// Reads every product document of the signed-in user; loginView.getUser() must hold a
		// user, which callers ensure by checking the login state first.
		FirebaseFirestore db = FirebaseFirestore.getInstance();
		db.collection("users")
				.document(loginView.getUser().getUid())
				.collection("product")
				.get()
				.addOnCompleteListener(task -> {
					if (task.isSuccessful()) {
						ArrayList<AWListItemPurchase> list = new ArrayList<>();
						for (QueryDocumentSnapshot document : task.getResult()) {
							long state = document.getLong("purchase_state");
							String token = document.getId();
							/* Wenn nicht als gekauft gespeichert, den Status bei Google erneut abfragen */
							if(state != Purchase.PurchaseState.PURCHASED)
								state = queryUpdatePurchase(token,(int)state);
							// Items are listed only if their state, after the optional re-check,
							// is PURCHASED; pending or unknown ones stay hidden.
							if(state == Purchase.PurchaseState.PURCHASED)
								list.add(
										new AWListItemPurchase(
												document.getString("firstname"),
												document.getString("lastname"),
												document.getString("chart_gender"),
												document.getLong("birthdate"),
												document.getLong("offset"),
												document.getBoolean("timeunknown"),
												document.getLong("purchase_date"),
												(int)state,
												token,
												document.getString("product_type"),
												document.getString("country"),
												document.getString("region"),
												document.getString("city"),
												document.getDouble("lat"),
												document.getDouble("lng"),
												document.getString("housesystem"),
												document.getLong("planets_radix"),
												document.getLong("planets_aspectarian"),
												document.getLong("aspects_radix"),
												document.getLong("aspects_aspectarian")
										)
								);
						}
						if(list.size() > 0){
							/** Sortiere die Liste, neueste zuerst */
							list.sort((item1,item2) ->{
								return Long.compare(item2.getPurchaseDate(),item1.getPurchaseDate());
							});
							/** Setze die Adapter View */
							purchasedProducts.setAdapter(
									new AdapterPuchases(
											getActivity(),
											list,
											firstNameFirst,
											purchaseToken -> {
												// Purchase consumieren
												ConsumeParams consumeParams =
														ConsumeParams.newBuilder()
																.setPurchaseToken(purchaseToken)
																.build();
												// The adapter calls this with a token to consume it;
												// if the billing client is not ready, nothing
												// happens, and the result is only logged.
												if(ProductPurchaseHandler.getInstance().getBillingClient().isReady())
													ProductPurchaseHandler.getInstance().getBillingClient().consumeAsync(
														consumeParams,
														(billingResult,outToken) -> {
															if (billingResult.getResponseCode() == BillingClient.BillingResponseCode.OK)
																Log.d(TAG,"purchase consumed");
															else
																Log.d(TAG,"purchase NOT consumed: "+ billingResult.getResponseCode());
														});
											}
									)
							);
							// The list and the empty-state view are shown in turn, so exactly one
							// of them is visible after a successful query.
							purchasedProducts.setVisibility(View.VISIBLE);
							noPurchases.setVisibility(View.GONE);
							swipeLayout.setRefreshing(false);
						}
						else{
							// An empty result, including when every document is still unpurchased,
							// shows the no-purchases view.
							purchasedProducts.setVisibility(View.GONE);
							noPurchases.setVisibility(View.VISIBLE);
						}
					} else {
						// A failed query is logged, and the panels keep their previous state.
						Log.d(TAG, "Error getting documents: ", task.getException());
						swipeLayout.setRefreshing(false);
					}
				});
	}

	/**
	 * Stores the login state, then picks a panel. With the purchases panel chosen, a logged-in
	 * user gets a reload plus the purchases panel and anyone else gets the login panel; in every
	 * other case the shop panel shows.
	 */
	private void updateView(boolean isLogged){
		this.loggedIn = isLogged;
		if(CURRENT_VIEW == PURCHASED_VIEW){
			if(isLogged){
				setPurchases();
				setViewVisible(purchasedView);
			}
			else{
				setViewVisible(loginView);
			}
		}
		else {
			setViewVisible(shopView);
		}
	}

	/**
	 * Hides all three panels and then shows the argument, so passing any other view leaves all
	 * three hidden.
	 */
	private void setViewVisible(View view){
		purchasedView.setVisibility(View.GONE);
		loginView.setVisibility(View.GONE);
		shopView.setVisibility(View.GONE);
		view.setVisibility(View.VISIBLE);
	}

	@Override
	public void onClick(View v) {
		if (v.getId() == R.id.btn_natal_chart) {
			Intent intent = new Intent(getContext(), ActivityBuyProduct.class);
			// The product id travels under the "producttype" extra for ActivityBuyProduct to read.
			intent.putExtra("producttype", AW_INAPP_NATALCHART);
			startActivity(intent);
		} else if (v.getId() == R.id.button_purchased_products) {
			// CURRENT_VIEW must be set before updateView, which reads it to choose the panel.
			CURRENT_VIEW = PURCHASED_VIEW;
			updateView(loggedIn);
		} else if (v.getId() == R.id.button_shop) {
			// Switches straight to the shop, skipping updateView, because the shop panel needs no
			// login.
			CURRENT_VIEW = SHOP_VIEW;
			setViewVisible(shopView);
		} else if (v.getId() == R.id.button_logout) {
			loginView.logout();
		} else if (v.getId() == R.id.openWebsite) {
			Functions.openWebsite(getContext());
		} else if (v.getId() == R.id.openPrivacy) {
			Functions.openPrivacy(getContext());
		} else if (v.getId() == R.id.openTermsOfUse) {
			Functions.openTermsOfUse(requireContext());
		}
	}

	@Override
	public void onResume() {
		super.onResume();
		// The view is null before onCreateView runs; the login is re-run only when the purchases
		// panel is the chosen one, so its contents stay current after returning.
		if(loginView != null && CURRENT_VIEW == PURCHASED_VIEW){
			loginView.setCallback(this::updateView);
			loginView.initLogin();
		}
	}
}
