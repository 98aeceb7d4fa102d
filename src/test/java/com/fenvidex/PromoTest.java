/*
 * Tests the more-apps promotions, the promo list the table downloads, purchases and ad handling.
 * Before each test, serve starts a local HTTP server that answers the list path with the list text
 * and status held in fields, counting each such request. Any other path gets a 40 by 10 PNG, and
 * the server's address reaches the app through the fenvidex.server property. Promo state lives in
 * its own preferences file, purchase state in the default preferences and purchase.db. await polls
 * with idling where work runs off the main thread.
 */
package com.fenvidex;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.database.sqlite.SQLiteDatabase;
import android.graphics.Bitmap;
import android.net.Uri;
import android.preference.PreferenceManager;
import android.view.View;
import android.widget.ImageButton;
import android.widget.ListView;

import com.android.billingclient.api.Purchase;
import com.google.gson.Gson;
import com.sun.net.httpserver.HttpServer;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLog;
import org.robolectric.shadows.ShadowToast;

import java.io.ByteArrayOutputStream;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.nio.charset.StandardCharsets;
import java.util.List;
import java.util.function.BooleanSupplier;

/** Promotions, purchases and ads; the promo server is played by a server on this machine. */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class PromoTest {

	private static final String LIST_PATH = "/updatesList/com.fenvidex_gm.json";
	/**
	 * Version 3 with a refresh delay of 3600000 ms. Cards is not promoted, Chess is promoted with
	 * its own banner link, and Go is promoted with a banner but no banner link.
	 */
	private static final String BANNER_LIST = "{\"version\": 3, \"refreshDelay\": 3600000, \"promos\": ["
			+ "{\"title\": \"Cards\", \"image\": \"cards.png\", \"target\": \"https://example.com/cards\", \"colour1\": \"0xFF000080\", \"promote\": false},"
			+ "{\"title\": \"Chess\", \"image\": \"chess.png\", \"target\": \"https://example.com/chess\", \"colour1\": \"0xFF800000\","
			+ " \"colour2\": \"0xFF008000\", \"promote\": true, \"banner\": \"banner.png\", \"bannertarget\": \"https://example.com/chess-banner\"},"
			+ "{\"title\": \"Go\", \"image\": \"go.png\", \"target\": \"https://example.com/go\", \"colour1\": \"0xFF808080\", \"promote\": true, \"banner\": \"go.png\"}]}";

	private HttpServer server;
	/**
	 * Tests change the served list and status while the server's handler thread reads them and
	 * counts requests. volatile makes each write visible to the other thread.
	 */
	private volatile String list = BANNER_LIST;
	private volatile int listStatus = 200;
	private volatile int listRequests;
	private Table table;

	@Before
	public void serve() throws Exception {
		Bitmap banner = Bitmap.createBitmap(40, 10, Bitmap.Config.ARGB_8888);
		ByteArrayOutputStream png = new ByteArrayOutputStream();
		banner.compress(Bitmap.CompressFormat.PNG, 100, png);
		// Port 0 lets the system choose a free port, which is read back for the property below.
		server = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
		server.createContext("/", exchange -> {
			// Only the list path is counted, and any other path is answered with the PNG.
			boolean isList = exchange.getRequestURI().getPath().equals(LIST_PATH);
			if (isList) {
				listRequests++;
			}
			byte[] body = isList ? list.getBytes(StandardCharsets.UTF_8) : png.toByteArray();
			exchange.sendResponseHeaders(isList ? listStatus : 200, body.length);
			try (OutputStream out = exchange.getResponseBody()) {
				out.write(body);
			}
		});
		server.start();
		System.setProperty("fenvidex.server", "http://127.0.0.1:" + server.getAddress().getPort());
	}

	@After
	public void stop() {
		if (table != null) {
			table.close();
		}
		server.stop(0);
		// Cleared so no later test points the app at a stopped server.
		System.clearProperty("fenvidex.server");
	}

	/**
	 * The promo code keeps expiry, version and full_response in this separate preferences file.
	 */
	private static SharedPreferences promoPrefs() {
		return RuntimeEnvironment.getApplication().getSharedPreferences("myCustomSharedPrefs", Context.MODE_PRIVATE);
	}

	/**
	 * Polls up to 200 times, 25 ms apart, which is about five seconds. It idles between tries so
	 * work posted back to the main thread runs, and fails if the condition never holds.
	 */
	private static void await(BooleanSupplier condition) throws InterruptedException {
		for (int i = 0; i < 200 && !condition.getAsBoolean(); i++) {
			Thread.sleep(25);
			Table.idle();
		}
		assertTrue(condition.getAsBoolean());
	}

	@Test
	public void moreAppsListsTheBundledPromosWhoseRowsAndAllAppsOpenTheirPages() throws Exception {
		// An expiry in the far future prevents any fetch. With no stored list, the dialog shows
		// only the bundled entry Dice.
		promoPrefs().edit().putLong("expiry", Long.MAX_VALUE).commit();
		table = Table.ready();
		table.activity.findViewById(R.id.moreApps).performClick();
		Table.idle();
		Dialog dialog = ShadowDialog.getLatestDialog();
		assertTrue(dialog.isShowing());
		ListView promos = dialog.findViewById(R.id.promo_list);
		assertEquals(1, promos.getAdapter().getCount());
		assertEquals("Dice", ((Promo) promos.getAdapter().getItem(0)).title);

		// A click on the row and a click on its action view both open the store page for this
		// app's package.
		View row = promos.getAdapter().getView(0, null, promos);
		row.performClick();
		Intent opened = shadowOf(table.activity).getNextStartedActivity();
		assertEquals(Intent.ACTION_VIEW, opened.getAction());
		assertEquals(Uri.parse("https://play.google.com/store/apps/details?id=com.fenvidex"), opened.getData());
		row.findViewById(R.id.action_view).performClick();
		assertEquals(opened.getData(), shadowOf(table.activity).getNextStartedActivity().getData());

		// All apps opens the developer's store page in the store app's package and closes the
		// dialog.
		dialog.findViewById(R.id.all_apps_button).performClick();
		Intent all = shadowOf(table.activity).getNextStartedActivity();
		assertEquals(StoreLinks.devStoreUri, all.getData());
		assertEquals("com.android.vending", all.getPackage());
		assertFalse(dialog.isShowing());
		assertEquals(0, listRequests);
	}

	@Test
	public void aPromotedEntrysBannerIsLoadedIntoTheButtonWhichOpensItsLink() throws Exception {
		// A stored list with an unexpired time supplies the banner without a fetch. The button's
		// drawable is the 40 px wide PNG the server returns for any image path.
		promoPrefs().edit().putLong("expiry", Long.MAX_VALUE).putString("full_response", BANNER_LIST).commit();
		table = Table.ready();
		ImageButton moreApps = table.activity.findViewById(R.id.moreApps);
		await(() -> moreApps.getDrawable() != null);
		assertEquals(40, moreApps.getDrawable().getIntrinsicWidth());

		moreApps.performClick();
		Intent opened = shadowOf(table.activity).getNextStartedActivity();
		// The button opens the bannertarget of Chess, the first promoted entry.
		assertEquals(Uri.parse("https://example.com/chess-banner"), opened.getData());
	}

	@Test
	public void theListIsFetchedOnceExpiredAndANewVersionIsStored() throws Exception {
		// With no expiry stored, the first start fetches and stores the version, the full text and
		// an expiry at least one refresh delay after the start.
		long before = System.currentTimeMillis();
		table = Table.ready();
		await(() -> promoPrefs().getInt("version", 0) == 3);
		assertEquals(1, listRequests);
		assertEquals(BANNER_LIST, promoPrefs().getString("full_response", null));
		assertTrue(promoPrefs().getLong("expiry", 0) >= before + 3600000);
		ImageButton moreApps = table.activity.findViewById(R.id.moreApps);
		await(() -> moreApps.getDrawable() != null);

		PromoDialog promos = table.activity.promoDialog;
		// Before expiry, checkLatest makes no request, and the sleep and idle give any request
		// time to arrive.
		promos.checkLatest(promoPrefs());
		Thread.sleep(300);
		Table.idle();
		assertEquals("not expired yet", 1, listRequests);

		// The same version 3 with a delay of 1000 ms resets expiry to about one second ahead,
		// below the start plus an hour. The stored list is kept because the version did not
		// change.
		list = "{\"version\": 3, \"refreshDelay\": 1000, \"promos\": []}";
		promoPrefs().edit().putLong("expiry", 0).commit();
		promos.checkLatest(promoPrefs());
		await(() -> promoPrefs().getLong("expiry", 0) > 0 && promoPrefs().getLong("expiry", 0) < before + 3600000);
		assertEquals("same version, list kept", BANNER_LIST, promoPrefs().getString("full_response", null));

		// The failed fetch is requested but stores nothing, so expiry stays 0 and the version
		// stays 3.
		listStatus = 500;
		promoPrefs().edit().putLong("expiry", 0).commit();
		promos.checkLatest(promoPrefs());
		await(() -> listRequests >= 3);
		Thread.sleep(300);
		Table.idle();
		assertEquals("a failed fetch changes nothing", 0, promoPrefs().getLong("expiry", -1));
		assertEquals(3, promoPrefs().getInt("version", 0));
	}

	/**
	 * getBanner returns the first entry with promote true: Chess, then Go once Chess is removed,
	 * then null when only the unpromoted Cards is left.
	 */
	@Test
	public void theBannerIsTheFirstPromotedEntry() {
		PromoResponse response = new Gson().fromJson(BANNER_LIST, PromoResponse.class);
		assertEquals("Chess", response.getBanner().title);
		assertEquals("banner.png", response.getBanner().banner);
		response.promos.remove(1);
		assertEquals("Go", response.getBanner().title);
		response.promos.remove(1);
		assertNull(response.getBanner());
	}

	/**
	 * Opens the menu and returns its item labels. For a user who has not bought, index 0 is
	 * privacy options and index 6 is buy.
	 */
	private List<String> menuItems() {
		table.tap(40, 440);
		AlertDialog menu = ShadowAlertDialog.getLatestAlertDialog();
		List<String> items = new java.util.ArrayList<>();
		for (int i = 0; i < menu.getListView().getAdapter().getCount(); i++) {
			items.add((String) menu.getListView().getAdapter().getItem(i));
		}
		return items;
	}

	@Test
	public void buyStartsThePurchaseWhichTheStoreAnswersUnpaid() throws Exception {
		table = Table.ready();
		List<String> items = menuItems();
		assertEquals(table.activity.getString(R.string.buy), items.get(6));
		ShadowToast.reset();
		shadowOf(ShadowAlertDialog.getLatestAlertDialog()).clickOnItem(6);
		// Starting the purchase shows no toast and, with the order unpaid, leaves PURCHASED unset.
		assertNull(ShadowToast.getLatestToast());
		assertFalse(PreferenceManager.getDefaultSharedPreferences(table.activity).getBoolean("PURCHASED", false));

		// With an empty inventory the same item answers with a toast instead.
		DiceApplication.inventory.clear();
		menuItems();
		shadowOf(ShadowAlertDialog.getLatestAlertDialog()).clickOnItem(6);
		assertEquals("No prices available", ShadowToast.getTextOfLatestToast());
	}

	/**
	 * Counts rows of purchase.db's history table whose _id is the order id.
	 */
	private int recorded(String orderId) {
		SQLiteDatabase db = SQLiteDatabase.openDatabase(table.activity.getDatabasePath("purchase.db").getPath(), null, 0);
		try (android.database.Cursor c = db.rawQuery("select count(*) from history where _id = ?", new String[] {orderId})) {
			c.moveToFirst();
			return c.getInt(0);
		} finally {
			db.close();
		}
	}

	@Test
	public void aPurchaseIsRecordedAndHidesTheAdsMoreAppsAndBuy() throws Exception {
		table = Table.ready();
		// With false as the last Purchase argument, the order is recorded but PURCHASED stays
		// false.
		table.activity.handlePurchase(new Purchase("order-2", List.of("remove_ads"), 1000, "token-2", false));
		Table.idle();
		assertEquals(1, recorded("order-2"));
		assertFalse(PreferenceManager.getDefaultSharedPreferences(table.activity).getBoolean("PURCHASED", false));

		// With true, the order is recorded and takes effect: PURCHASED is set, the product joins
		// purchasedSkus, the ads and more-apps views are hidden and buy leaves the menu.
		table.activity.handlePurchase(new Purchase("order-1", List.of("remove_ads"), 2000, "token-1", true));
		Table.idle();
		assertEquals(1, recorded("order-1"));
		assertTrue(PreferenceManager.getDefaultSharedPreferences(table.activity).getBoolean("PURCHASED", false));
		assertTrue(DiceActivity.purchasedSkus.contains("remove_ads"));
		assertEquals(View.GONE, table.activity.findViewById(R.id.adView).getVisibility());
		assertEquals(View.GONE, table.activity.findViewById(R.id.moreApps).getVisibility());
		assertEquals(6, menuItems().size());
		table.close();

		// A fresh table, without waiting for it to be ready, already hides both views from the
		// stored purchase.
		table = new Table();
		assertEquals(View.GONE, table.activity.findViewById(R.id.moreApps).getVisibility());
		assertEquals(View.GONE, table.activity.findViewById(R.id.adView).getVisibility());
	}

	/** Opens the menu and picks Privacy options. */
	private void privacyOptions() {
		menuItems();
		shadowOf(ShadowAlertDialog.getLatestAlertDialog()).clickOnItem(0);
		Table.idle();
	}

	/**
	 * For a purchased user, privacy options log an error under the DiceActivity tag and keep ads
	 * and more apps hidden. For others they make more apps visible again, even after it was hidden
	 * by hand.
	 */
	@Test
	public void privacyOptionsLogAnErrorForAPurchasedUserAndSetTheAdsUpAgainForOthers() throws Exception {
		PreferenceManager.getDefaultSharedPreferences(RuntimeEnvironment.getApplication()).edit()
				.putBoolean("PURCHASED", true).commit();
		table = new Table();
		table.settle();
		privacyOptions();
		assertTrue(ShadowLog.getLogsForTag("DiceActivity").stream().anyMatch(log -> log.msg.startsWith("XXX 333: 3: ")));
		assertEquals(View.GONE, table.activity.findViewById(R.id.adView).getVisibility());
		assertEquals(View.GONE, table.activity.findViewById(R.id.moreApps).getVisibility());
		table.close();

		PreferenceManager.getDefaultSharedPreferences(RuntimeEnvironment.getApplication()).edit()
				.putBoolean("PURCHASED", false).commit();
		table = Table.ready();
		View moreApps = table.activity.findViewById(R.id.moreApps);
		moreApps.setVisibility(View.GONE);
		privacyOptions();
		assertEquals(View.VISIBLE, moreApps.getVisibility());
		table.close();

		// Bought later in this run: the next start has no consent information of its own.
		PreferenceManager.getDefaultSharedPreferences(RuntimeEnvironment.getApplication()).edit()
				.putBoolean("PURCHASED", true).commit();
		table = new Table();
		table.settle();
		privacyOptions();
		assertEquals(View.GONE, table.activity.findViewById(R.id.moreApps).getVisibility());
	}

	@Test
	public void purchaseStoreCountsPurchasedAndRefundedOrdersOfAProduct() {
		PurchaseStore store = new PurchaseStore(RuntimeEnvironment.getApplication());
		// recordPurchase returns how many orders of the product are purchased or refunded after
		// the write. Order a purchased gives 1, b canceled leaves 1, and c refunded makes 2.
		assertEquals(1, store.recordPurchase("a", "remove_ads", PurchaseState.PURCHASED.ordinal(), 1, "p"));
		assertEquals(1, store.recordPurchase("b", "remove_ads", PurchaseState.CANCELED.ordinal(), 2, "p"));
		assertEquals(2, store.recordPurchase("c", "remove_ads", PurchaseState.REFUNDED.ordinal(), 3, "p"));
		// Rewriting order a as canceled drops it from the count, leaving only c.
		assertEquals("an order's later state replaces its earlier one", 1,
				store.recordPurchase("a", "remove_ads", PurchaseState.CANCELED.ordinal(), 4, "p"));
		// A product with no orders counts 0, whatever state number is passed.
		assertEquals(0, store.recordPurchase("d", "other", 7, 5, "p"));
		store.close();
	}

	/**
	 * With no ad served, the ad view stays gone and more apps shows. A result for request 3 does
	 * not store SHOW_INT_NEXT.
	 */
	@Test
	public void theAdStandInServesNoneSoMoreAppsTakesItsPlaceAndNoInterstitialShows() throws Exception {
		table = Table.ready();
		assertEquals(View.VISIBLE, table.activity.findViewById(R.id.moreApps).getVisibility());
		assertEquals(View.GONE, table.activity.findViewById(R.id.adView).getVisibility());
		shadowOf(table.activity).callOnActivityResult(3, android.app.Activity.RESULT_OK, null);
		assertFalse(PreferenceManager.getDefaultSharedPreferences(table.activity).contains("SHOW_INT_NEXT"));
	}
}
