/*
 * Runs the main dice screen: it owns the dice sprites shown on a DiceSurface, builds them from a
 * saved serialization or from picker dice strings, sizes and launches them, and keeps a
 * three-bitmap background carousel that can include a user photo. Settings live in static fields
 * that loadPreferences fills on each resume and savePreferences writes back, with the serialized
 * dice, on each pause. onStart finds the surface, onResume registers it for accelerometer events
 * and loads backgrounds once layout gives it a size, and onDestroy recycles bitmaps and detaches
 * it. It also handles the remove-ads purchase, consent-gated ads, a promo button, speech and
 * menus.
 */
package com.fenvidex;

import android.app.AlertDialog;
import android.app.Dialog;
import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.ActivityInfo;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.content.res.Configuration;
import android.content.res.Resources;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Matrix;
import android.graphics.PorterDuff;
import android.graphics.PorterDuffColorFilter;
import android.hardware.Sensor;
import android.hardware.SensorManager;
import android.media.AudioManager;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.os.SystemClock;
import android.os.Vibrator;
import android.preference.PreferenceManager;
import android.provider.MediaStore;
import android.speech.tts.TextToSpeech;
import android.util.DisplayMetrics;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.Surface;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewTreeObserver;
import android.view.WindowManager;
import android.view.inputmethod.InputMethodManager;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.RelativeLayout;
import android.widget.Spinner;
import android.widget.Toast;

import b1.b_2;

import com.android.billingclient.api.BillingClient;
import com.android.billingclient.api.BillingFlowParams;
import com.android.billingclient.api.BillingResult;
import com.android.billingclient.api.ProductDetails;
import com.android.billingclient.api.Purchase;
import com.android.billingclient.api.QueryProductDetailsParams;
import com.bumptech.glide.Glide;
import com.google.android.gms.ads.AdView;
import com.google.android.gms.ads.MobileAds;
import com.google.firebase.analytics.FirebaseAnalytics;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.util.ArrayList;
import java.util.HashSet;
import java.util.List;
import java.util.Random;
import java.util.Set;
import java.util.concurrent.atomic.AtomicBoolean;

// DiceActivity is the main activity where the dice are displayed and the dice roll is executed.
public class DiceActivity extends BaseActivity implements View.OnClickListener, TextToSpeech.OnInitListener,
		DialogInterface.OnClickListener, s4.a_2.a_3 {
		
	private static final String LOG_TAG = "DiceActivity";
	
    /**
     * Created and loaded in onStart only while null, so one player serves every later start of the
     * same instance.
     */
    protected SoundPlayer soundPlayer;
    public static FirebaseAnalytics firebaseAnalytics;
    /**
     * Static, so it is looked up once in onStart and then shared by every instance of this
     * activity in the process.
     */
    protected static Vibrator vibrator;
    /**
     * The user photo fitted to the surface; when set, it replaces the background at
     * customBackgroundIndex in the carousel. Built by loadCustomBackground and
     * saveCustomBackground, and recycled and set to null in onDestroy.
     */
    protected static Bitmap customBackground = null;
    /**
     * Mirrors the per-version flag read in onConsentInfoUpdated; it is set false just before that
     * flag is written.
     */
    public static boolean showFirstPopup = true;

    /**
     * Decoded from resources in every onCreate; being static, a later instance overwrites the
     * bitmaps decoded by an earlier one.
     */
    public static Bitmap lockBitmap;
    public static Bitmap deleteBitmap;

    // preference variables
    public static boolean audioEnabled;
    public static boolean ttsEnabled;
    /**
     * The string form is what gets saved; diceElasticityValue is its parsed value, refreshed only
     * by loadPreferences.
     */
    public static String diceElasticity;
	public static float diceElasticityValue;
    public static boolean showScore;
    public static boolean d10Scoring;
	public static boolean d100Scoring;
    /**
     * Kept as text such as the default "50f" and parsed with Float.valueOf in
     * randomiseDiceVelocity; Java float parsing accepts the trailing f, so "50f" reads as 50.0.
     */
    public static String diceSpeed;
    /**
     * Parsed in computeDiceSize as a multiplier on the computed die size; the default "1.0f"
     * leaves sizes unchanged.
     */
    public static String diceSize;
    public static String scoreSize;
    public static String scoreColour;
    public static String vibrateMode;
    public static String rollMode;
	public static boolean enableHistory;
	public static boolean screenAlwaysOn = false;
    public static int backgroundId;
	public static boolean bgImageSwipe = false;
	public static boolean excludeLockDice = false;
	/**
	 * loadPreferences always sets this true and onStart reads it; since onStart runs before
	 * onResume, the first onStart in a process still sees the default false and requests the user
	 * orientation.
	 */
	public static boolean orientationLocked;

	/**
	 * Serialized dice from the "diceStorage2" preference: a "width,height" header and one line per
	 * die, as written by serializeDice. Null makes initDice create the default pair of dice.
	 */
	private static String diceStorage = "";
    private TextToSpeech tts;
    private SensorManager sensorManager;
    private Sensor accelerometer;
    public static boolean pendingRoll = false;

    /**
     * Index into diceBackgrounds whose image is swapped for customBackground whenever a photo is
     * loaded; with the array shown that is the second drawable.
     */
    public static int customBackgroundIndex = 1;
	
	/**
	 * Static handle to the dialog built last by onCreateDialog; onClick(View) dismisses it when
	 * the start dialog's close button is tapped.
	 */
	protected static Dialog currentDialog;
	/**
	 * Per-type tint colours passed to new dice and used as MULTIPLY colour filters. They default
	 * to -1, which as an ARGB int is opaque white, so multiplying by it leaves the artwork
	 * unchanged.
	 */
	private int dice4Colour;
	private int dice6Colour;
	private int dice8Colour;
	private int dice09Colour;
	private int dice090Colour;
	private int dice12Colour;
	private int dice20Colour;

    /**
     * Set true by randomiseDiceVelocity; nothing in this class sets it back to false.
     */
    public static boolean diceRolled = false;

    private SharedPreferences prefs;
	/**
	 * Created in onCreate only when the purchase flag is unset, so it stays null after a purchase;
	 * handlePrivacyResult checks for that.
	 */
	private x4.c_2 consentInfo;
	
	Button saveAsSetButton; 
	Button clearAllButton;
    ImageButton dice6RedButton;
    ImageButton dice6WhiteButton;
    ImageButton dice2Button;
    ImageButton dice4Button;
    ImageButton dice6Button;
    ImageButton dice8Button;
    ImageButton dice09Button;
    ImageButton dice090Button;
    ImageButton dice12Button;
    ImageButton dice20Button;
	/**
	 * The dialog created for id 1 in onCreateDialog; addDiceFromString dismisses it after the
	 * tally step.
	 */
	protected Dialog dialog;

	private AdView adView;
	private View moreAppsView;

    PromoDialog promoDialog = null;
    /**
     * A private preferences file, separate from the default preferences used elsewhere, handed to
     * PromoDialog for its stored responses.
     */
    private SharedPreferences sharedPrefs = null;
	/**
	 * Lets setupAds run its body once, because getAndSet(true) returns false only for the first
	 * caller; handlePrivacyResult clears it to allow another setup after the privacy form.
	 */
	private final AtomicBoolean adsInitialized = new AtomicBoolean(false);

	private final String activityTag = "DiceActivity";

    /**
     * Returns a decode divisor from the bounds already read into options; it stays 1 unless the
     * image exceeds the request in either dimension. Example: a 4000x3000 image for a 1080x1920
     * request gives heightRatio round(3000/1920) = 2 and widthRatio round(4000/1080) = 4, so 2 is
     * returned. A zero requested side makes its ratio Infinity, which Math.round turns into
     * Integer.MAX_VALUE, so the other ratio is chosen when only one side is zero.
     */
    public static int calculateInSampleSize(BitmapFactory.Options options, int reqWidth, int reqHeight) {
		
		// Raw height and width of image
		final int height = options.outHeight;
		final int width = options.outWidth;
		int inSampleSize = 1;

		if (height > reqHeight || width > reqWidth) {

			// Calculate ratios of height and width to requested height and width
			final int heightRatio = Math.round((float) height / (float) reqHeight);
			final int widthRatio = Math.round((float) width / (float) reqWidth);

			// Choose the smallest ratio as inSampleSize value, this will guarantee
			// final image with both dimensions larger than or equal to the
			// requested height and width.
			inSampleSize = heightRatio < widthRatio ? heightRatio : widthRatio;
		}

		return inSampleSize;
	}
	
	public DiceActivity() {
		super();
	}
	
	/**
	 * Null until startBilling runs, which happens only when the purchase flag was unset at
	 * onCreate or for request code 76; launchRemoveAdsPurchase checks for null.
	 */
	private BillingClient billingClient = null;
	private Handler handler = new Handler();

	/**
	 * Product ids collected by handlePurchase; static, so the set outlives a single activity
	 * instance.
	 */
	protected static Set<String> purchasedSkus = new HashSet<>();
	
	b_2 acknowledgeListener =  new b_2() {

		// Only logs the result; handlePurchase passes its own callback instead of this field.
		@Override
		public void a(BillingResult billingResult) {
			Log.d(LOG_TAG, "XXX onAcknowledgePurchaseResponse: billingResult " + billingResult);
		}
	};
	private b1.g_2 purchaseListener = new b1.g_2() {

		// Given to the billing client builder in startBilling. Each purchase in the list goes to
		// handlePurchase whatever the result code, and a null list is ignored.
		@Override
		public void a(BillingResult billingResult, List<Purchase> purchases) {

			if (purchases != null) {

				for (Purchase purchase : purchases) {
					handlePurchase(purchase);
				}
			}
		}
	};
	private b1.g_2 queryListener = new b1.g_2() {
		@Override
		public void a(BillingResult billingResult, List<Purchase> list) {
			if (billingResult.b() == 0 && list != null) {

				for (Purchase purchase : list) {
					handlePurchase(purchase);
				}
			}
		}
	};

	/**
	 * Requests purchases of type "inapp"; when the callback's result code b() is 0, each returned
	 * purchase goes to handlePurchase. Called from the setup callback in startBilling, so
	 * billingClient is already built.
	 */
	private void queryPurchases() {
		billingClient.f(b1.h_2.a()
				.b("inapp")
				.a(),
				new b1.f_2() {
					@Override
					public void a(BillingResult billingResult, List<Purchase> list) {

						if (billingResult.b() == 0) {
							Log.w(LOG_TAG, "XXX onQueryPurchasesResponse: " + list);

							for (Purchase purchase : list) {
								handlePurchase(purchase);
							}
						}
					}
				});
	}

	/**
	 * Passes the surface's current width and height into the f2.a_2 builder chain; an
	 * ActivityNotFoundException thrown there becomes a long toast. surface is assigned in onStart,
	 * so this must run after the activity has started.
	 */
	private void pickPhoto() {

	try{
		Log.d("XXX", "this.surface.getWidth(), this.surface.getHeight() " + surface.getWidth() + " vs " + surface.getHeight());

		f2.a_2.a(this)
				.f(surface.getWidth(), surface.getHeight())
				.i();

	} catch (ActivityNotFoundException e){
		Toast.makeText(this, R.string.no_photo_picker_toast, Toast.LENGTH_LONG).show();

	}
	}
	
	/**
	 * Builds the text saved as diceStorage2: a "width,height" header, then each die's serialize()
	 * on its own line, with the final newline cut off. Example: two dice on 1080x1920 give
	 * "1080,1920\n<die1>\n<die2>"; with no dice the result is just "1080,1920", which initDice
	 * reads back as an empty list. The header's newline means lastIndexOf never returns -1.
	 */
	private String serializeDice(int screenWidth, int screenHeight) {
		
		StringBuffer serializedDice = new StringBuffer();
		
		serializedDice.append(screenWidth);
		serializedDice.append(",");
		serializedDice.append(screenHeight);
		serializedDice.append("\n");
		
		// serialize dice
		for (final DiceSprite d : dice) {			
			serializedDice.append(d.serialize());
			serializedDice.append("\n");
		}
		
		return serializedDice.substring(0,serializedDice.lastIndexOf("\n"));
	}

    /**
     * A single product, "remove_ads" of type "inapp"; launchRemoveAdsPurchase later looks up the
     * same id through DiceApplication.
     */
    private List<QueryProductDetailsParams.Product> buildPurchaseProducts() {

        List<QueryProductDetailsParams.Product> products = new ArrayList<>();
        products.add(QueryProductDetailsParams.Product.a().b("remove_ads").c("inapp").a());
        return products;
    }

    /**
     * Returns the factor set by computeScale in initDice, or 1.0 before any initDice call.
     */
    private float getScale() {
		return scale;
	}

    /**
     * Reads the "PURCHASED" flag from the default preferences, false until handlePurchase writes
     * true. It is read again on each call, so later checks see a purchase made during this
     * session.
     */
    private boolean isPurchased() {
		SharedPreferences prefs = PreferenceManager.getDefaultSharedPreferences(this);
		return prefs.getBoolean("PURCHASED", false);
	}

	/**
	 * Applied again on every onResume.
	 */
	private void setFullscreenFlags() {

		// Full screen flags.
		getWindow().addFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN);
		getWindow().clearFlags(WindowManager.LayoutParams.FLAG_FORCE_NOT_FULLSCREEN);
	}

	/**
	 * Runs after the consent step that onCreate starts only without a purchase. A non-null error
	 * is logged and processing continues; ads are set up only when consentInfo.b() is true. It
	 * then shows the start dialog, id 0, at most once per app version.
	 */
	private void onConsentInfoUpdated(x4.e_2 formError) {

		if (formError != null) {
			// Consent gathering failed.
			Log.w(LOG_TAG, String.format("XXX 111: %s: %s", formError.a(), formError.b()));
		}

		// Consent has been gathered.
		if (consentInfo.b()) {

			setupAds();
		}

		// The flag key is "showFirstPopup" followed by the version name, so a new version name
		// reads the default true, shows the dialog and stores false. If the package lookup fails
		// the key is plain "showFirstPopup".
		String versionName = "";
		try {
			PackageInfo packageInfo = getPackageManager().getPackageInfo(getPackageName(), 0);
			versionName = packageInfo.versionName;
		} catch (PackageManager.NameNotFoundException e) {
			e.printStackTrace();
		}

		SharedPreferences prefs = PreferenceManager
				.getDefaultSharedPreferences(DiceActivity.this);
		showFirstPopup = prefs.getBoolean("showFirstPopup" + versionName,
				true);
		if (showFirstPopup) {
			showFirstPopup = false;

			SharedPreferences.Editor editor = prefs.edit();
			editor.putBoolean("showFirstPopup" + versionName, showFirstPopup);
			editor.apply();

			showDialog(0);
		}
	}

	/**
	 * Hands the error given to the x4.f_2.b callback, which may be null, to onConsentInfoUpdated,
	 * which treats null as no error.
	 */
	private void loadConsentForm() {

        x4.f_2.b(this, formError -> {
            onConsentInfoUpdated(formError);
        });
    }

	// Called when the Consent Information fails to update.
	private void logConsentError(x4.e_2 consentError) {

		Log.w(LOG_TAG, String.format("XXX 222: %s: %s", consentError.a(), consentError.b()));
	}

	/**
	 * Sets the layout, then splits on the purchase flag: without a purchase it starts the consent
	 * step, whose success leads to onConsentInfoUpdated and the ads, and later starts billing;
	 * with a purchase it hides the ad and promo views. It also gets the accelerometer, decodes the
	 * lock and delete bitmaps and prepares the promo button. The surface is not looked up here;
	 * onStart does that.
	 */
	@Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.capbutton);

		sharedPrefs = getSharedPreferences(
				"myCustomSharedPrefs", Context.MODE_PRIVATE);

		if (!isPurchased()) {

			x4.d_2 params = new x4.d_2.a_2()
					.b(false)
					.a();
			consentInfo = x4.f_2.a(this);
			// The two lambdas route success to loadConsentForm and an error to logConsentError.
			consentInfo.a(
					this,
					params,
					() -> {
                        loadConsentForm();
                    },
					formError -> {
                        logConsentError(formError);
                    });
		} else {
			findViewById(R.id.adView).setVisibility(View.GONE);
			findViewById(R.id.moreApps).setVisibility(View.GONE);
		}

        sensorManager = (SensorManager) getSystemService(Context.SENSOR_SERVICE);
        accelerometer = sensorManager.getDefaultSensor(Sensor.TYPE_ACCELEROMETER);
        lockBitmap = BitmapFactory.decodeResource(getResources(),
                R.drawable.lock);
        deleteBitmap = BitmapFactory.decodeResource(getResources(), R.drawable.delete);

		if (!isPurchased()) {
			startBilling();
		}
        setVolumeControlStream(AudioManager.STREAM_MUSIC);

		// PromoDialog works on the private sharedPrefs file; the response read back may be null,
		// and then no banner image is loaded and a tap on the button opens promoDialog.showPromo.
		promoDialog = new PromoDialog(this);
		promoDialog.getResponse(sharedPrefs);

		PromoResponse promoResponse = promoDialog.readResponse(sharedPrefs);

		Promo bannerPromo = null;
		if (promoResponse != null) {

			bannerPromo = promoResponse.getBanner();
			Log.d(LOG_TAG, "XXX bannerPromo: " + bannerPromo);
			if (bannerPromo != null) {

				loadPromoImage("https://updates.example/updatesList/" + bannerPromo.banner);
			}
		}
		promoDialog.checkLatest(sharedPrefs);

		// this is the activity. Strange but true.
		s4.a_2.b(this, this);

        // Copied into an effectively final local so the anonymous click listener can capture it. A
        // tap opens the banner's target in a browser when one is set, otherwise it shows the promo
        // dialog.
        Promo finalBannerPromo = bannerPromo;
		((ImageButton)findViewById(R.id.moreApps)).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(final View v) {
				if (finalBannerPromo != null && (finalBannerPromo.bannertarget != null)) {
					Intent browserIntent = new Intent(Intent.ACTION_VIEW, Uri.parse(finalBannerPromo.bannertarget));
					v.getContext().startActivity(browserIntent);
				} else {
					promoDialog.showPromo();
				}
			}
		});
	}

	/**
	 * Copies every stored preference into the static and instance fields, with defaults for unset
	 * keys. Called from each onResume, so changes made in DicePrefActivity take effect when this
	 * activity comes back to the front.
	 */
	private void loadPreferences() {

        SharedPreferences prefs = PreferenceManager
                .getDefaultSharedPreferences(this);

        rollMode = prefs.getString("pref_roll_mode2", "tap_and_shake");
        diceSpeed = prefs.getString("pref_dice_speed2", "50f");
        diceSize = prefs.getString("pref_dice_size", "1.0f");
        diceElasticity = prefs.getString("pref_dice_elasticity", "0.95f");
		// Parsed at once, so a stored value that is not a number throws NumberFormatException
		// here, during onResume.
		diceElasticityValue = Float.parseFloat(diceElasticity);
        vibrateMode = prefs.getString("pref_vibrate2", "soft");
        audioEnabled = prefs.getBoolean("pref_audio2", true);
        screenAlwaysOn = prefs.getBoolean("pref_screen_always_on2", false);
        showScore = prefs.getBoolean("pref_show_score2", true);
        scoreSize = prefs.getString("pref_score_size", "1.0f");
        scoreColour = prefs.getString("pref_score_colour", "");
        d10Scoring = prefs.getBoolean("pref_d10_scoring", true);
		d100Scoring = prefs.getBoolean("pref_d100_scoring", true);
		enableHistory = prefs.getBoolean("pref_enable_history", false);
		excludeLockDice = prefs.getBoolean("pref_exclude_lockdice_from_score", false);
		// Forced true whatever is stored; no preference key backs it.
		orientationLocked = true;
        ttsEnabled = prefs.getBoolean("pref_tts", false);
        backgroundId = prefs.getInt("pref_bgId2", 2);
		backgroundOrientation = prefs.getInt("pref_bgOrientation", 0);
		bgImageSwipe = prefs.getBoolean("pref_bg_imageswipe", false);
        // Null when never saved, which initDice treats as having no saved dice.
        diceStorage = prefs.getString("diceStorage2", null);
        dice4Colour = prefs.getInt("pref_dice_4_colour2", -1);
        dice6Colour = prefs.getInt("pref_dice_6_colour2", -1);
        dice8Colour = prefs.getInt("pref_dice_8_colour2", -1);
        dice09Colour = prefs.getInt("pref_dice_09_colour2", -1);
        dice090Colour = prefs.getInt("pref_dice_090_colour2", -1);
        dice12Colour = prefs.getInt("pref_dice_12_colour2", -1);
		dice20Colour = prefs.getInt("pref_dice_20_colour2", -1);
    }

	/**
	 * Adds the dice described by dieSetStr at random positions in a screenWidth x screenHeight
	 * area. "1r" and "1w" add one red or white six-sided die and return at once. Other strings go
	 * to DiceTally; when it finds dice the list is cleared unless addToDice is set, each counted
	 * type is created, and with saveCombo the string joins the saved combos. Null or empty input
	 * does nothing.
	 */
	private void addDiceFromString(int screenWidth, int screenHeight, String dieSetStr, boolean addToDice, boolean saveCombo) {

		if (dieSetStr == null || dieSetStr.equals(""))
			return;

		if (dieSetStr.equals("1r")
			|| dieSetStr.equals("1w")) {

			// Sized as if one more die joined the current list, since this die is added without
			// clearing.
			float diceSize = computeDiceSize(screenWidth, screenHeight,
					dice.size() + 1);
			int colour = -1;
			DiceSprite b = null;
			if (dieSetStr.equals("1r")) {
				b = new RedSixSidedDie(
						SystemClock.elapsedRealtime(),
						(float) Math.random() * screenWidth,
						(float) Math.random() * screenHeight, 0, diceSize,
						colour, this);
			} else {
				b = new WhiteSixSidedDie(
						SystemClock.elapsedRealtime(),
						(float) Math.random() * screenWidth,
						(float) Math.random() * screenHeight, 0, diceSize,
						colour, this);
			}
			dice.add(b);
			return;
		}
		
		// Adds a two-sided coin die labelled from string resources. There is no return, so "1d2"
		// still goes through DiceTally below.
		if (dieSetStr.equals("1d2")) {

			float diceSize = computeDiceSize(screenWidth, screenHeight,
					dice.size() + 1);
			int colour = -1;
			TwoSidedDie b = new TwoSidedDie(
					SystemClock.elapsedRealtime(),
					(float) Math.random() * screenWidth,
					(float) Math.random() * screenHeight, 0, diceSize,
					colour, this,
					getString(R.string.dice_coinsStr),
					getString(R.string.dice_lowerHeadsStr),
					getString(R.string.dice_lowerTailsStr));
			dice.add(b);

		}
		
		DiceTally tally = new DiceTally();
		tally.parse(dieSetStr);
		
		if (tally.hasDice()) {

			Random rand = new Random();
			
			// Clearing before sizing matters: numDice then counts only the new dice.
			if (!addToDice) {
				clearDice();
			}

			tally.dump();
				
		int numDice = tally.total();

		// All new dice get one size from the final count. Example: adding 3 dice to 4 existing
		// ones with addToDice sizes them for 7, while replacing sizes them for 3. Dice already in
		// the list keep their own sizes.
		float diceSize = computeDiceSize(screenWidth, screenHeight,
				addToDice ? (numDice + dice.size()) : numDice);
		// Types are created in the order d4, d6, d8, d10, d100, d12, d20, each with its own tint;
		// positions use rand.nextFloat, so every die starts inside the area.
		if (tally.count4 != 0) {
			for (int i = 0; i < tally.count4; i++) {
				FourSidedDie b = new FourSidedDie(
						SystemClock.elapsedRealtime(), screenWidth
								* rand.nextFloat(), screenHeight
								* rand.nextFloat(), 0, diceSize, dice4Colour, this);
				dice.add(b);
			}
		}

		if (tally.count6 != 0) {
			for (int i = 0; i < tally.count6; i++) {
				SixSidedDie b = new SixSidedDie(
					SystemClock.elapsedRealtime(), screenWidth
							* rand.nextFloat(), screenHeight
							* rand.nextFloat(), 0, diceSize, dice6Colour, this);
				dice.add(b);
			}
		}

		if (tally.count8 != 0) {
			for (int i = 0; i < tally.count8; i++) {
				EightSidedDie b = new EightSidedDie(
						SystemClock.elapsedRealtime(),
						screenWidth * rand.nextFloat(),
						screenHeight * rand.nextFloat(), 0, diceSize, dice8Colour, this);
				dice.add(b);
			}
		}

		if (tally.count10 != 0) {
			for (int i = 0; i < tally.count10; i++) {
				TenSidedDie b = new TenSidedDie(
						SystemClock.elapsedRealtime(),
                        screenWidth * rand.nextFloat(),
						screenHeight * rand.nextFloat(), 0, diceSize, dice09Colour, this);
				dice.add(b);
			}
		}

		if (tally.count100 != 0) {
			for (int i = 0; i < tally.count100; i++) {
				PercentileDie b = new PercentileDie(
						SystemClock.elapsedRealtime(),
						screenWidth * rand.nextFloat(),
						screenHeight * rand.nextFloat(), 0, diceSize, dice090Colour, this);
				dice.add(b);
			}
		}

		if (tally.count12 != 0) {
			for (int i = 0; i < tally.count12; i++) {
				TwelveSidedDie b = new TwelveSidedDie(
						SystemClock.elapsedRealtime(),
						screenWidth * rand.nextFloat(),
						screenHeight * rand.nextFloat(), 0, diceSize, dice12Colour, this);
				dice.add(b);
			}
		}

		if (tally.count20 != 0) {
			for (int i = 0; i < tally.count20; i++) {
				TwentySidedDie b = new TwentySidedDie(
						SystemClock.elapsedRealtime(),
						screenWidth * rand.nextFloat(),
						screenHeight * rand.nextFloat(), 0, diceSize, dice20Colour, this);
				dice.add(b);
			}
		}

		if (saveCombo) {
			
			SharedPreferences prefs = PreferenceManager
					.getDefaultSharedPreferences(this);
			// Combos are stored newest first, each followed by a colon, as in "2d6:1d20:". split
			// drops the trailing empty piece, and an empty store splits into one empty string,
			// which never equals the non-empty dieSetStr.
			String combosStr = prefs.getString("combos", "");
			String [] combos = combosStr.split(":");
			boolean present = false;
			for (String c : combos) {
				if (c.equals(dieSetStr)) present = true;
			}
			// Worked trim, applied below once ten entries were read: "j:i:h:g:f:e:d:c:b:a:" plus
			// "k" becomes "k:j:...:b:a:". Cutting just after the second-to-last colon leaves
			// "k:j:i:h:g:f:e:d:c:b:", ten entries with the oldest dropped.
			if (!present) {
				combosStr = dieSetStr + ":" + combosStr;
			}
			// keep at most ten saved combos
			if (combos.length >= 10)
				combosStr = combosStr.substring(0, combosStr.lastIndexOf(":", combosStr.lastIndexOf(":") - 1) + 1);

			// Only a new string is written, with commit, so choosing a saved combo again leaves
			// the stored order unchanged and the trimmed copy above is discarded.
			if (!present) {

				SharedPreferences.Editor edit = prefs.edit();
				edit.putString("combos", combosStr);
				edit.commit();
			}
		}
    }

	// Reached after the DiceTally step whether or not it found dice; the empty-input and
	// single-die returns above skip it. dialog is the one created for id 1 in onCreateDialog.
	if (dialog != null) {
		dialog.dismiss();
	}
	}
	
    /**
     * Writes the settings fields back under the keys loadPreferences reads, plus the dice; commit
     * finishes the write before returning. Called from onPause and before a picked photo is saved.
     */
    private void savePreferences() {
    	
    	SharedPreferences prefs = PreferenceManager
    			.getDefaultSharedPreferences(this);
    	SharedPreferences.Editor editor = prefs.edit();

		editor.putString("pref_roll_mode2", rollMode);
		editor.putString("pref_dice_speed2", diceSpeed);
		editor.putString("pref_dice_size", diceSize);
		editor.putString("pref_dice_elasticity", diceElasticity);
		editor.putString("pref_vibrate2", vibrateMode);
    	editor.putBoolean("pref_audio2", audioEnabled);
    	editor.putBoolean("pref_screen_always_on2", screenAlwaysOn);
    	editor.putBoolean("pref_show_score2", showScore);
		editor.putString("pref_score_size", scoreSize);
		editor.putString("pref_score_colour", scoreColour);
    	editor.putBoolean("pref_d10_scoring", d10Scoring);
		editor.putBoolean("pref_d100_scoring", d100Scoring);
		editor.putBoolean("pref_exclude_lockdice_from_score", excludeLockDice);
		editor.putBoolean("pref_enable_history", enableHistory);
		editor.putBoolean("pref_tts", ttsEnabled);
		editor.putInt("pref_bgId2", backgroundId);
		editor.putInt("pref_bgOrientation", backgroundOrientation);
		editor.putBoolean("pref_bg_imageswipe", bgImageSwipe);

		// The dice are saved only once the surface has a size, so a pause before the first layout
		// keeps the previously stored dice rather than a "0,0" header.
		if (surface.width != 0 || surface.height != 0) {
			editor.putString("diceStorage2",
					serializeDice(surface.width, surface.height));
		}
		
		editor.putInt("pref_dice_4_colour2", dice4Colour);
		editor.putInt("pref_dice_6_colour2", dice6Colour);
		editor.putInt("pref_dice_8_colour2", dice8Colour);
		editor.putInt("pref_dice_09_colour2", dice09Colour);
		editor.putInt("pref_dice_090_colour2", dice090Colour);
		editor.putInt("pref_dice_12_colour2", dice12Colour);
		editor.putInt("pref_dice_20_colour2", dice20Colour);

		editor.commit();
	}
    
	/**
	 * Sets the promo button height from the screen height in dp: below 400dp it is 32dp, up to
	 * 720dp 50dp, otherwise 90dp, converted to pixels with rounding. Example: 2400 px at density
	 * 2.75 is 872dp, so 90dp, and 90 * 2.75 + 0.5 gives 248 px. The new full-width RelativeLayout
	 * params replace the view's existing ones.
	 */
	private void adjustMoreAppsHeight() {
		float density = getResources().getDisplayMetrics().density;
		DisplayMetrics metrics = new DisplayMetrics();
		getWindowManager().getDefaultDisplay().getMetrics(metrics);
		int heightPx = metrics.heightPixels;
		int heightDp = (int)(heightPx/density);

		int height = 90;
		if (heightDp < 400) {
			height = 32;
		} else if (heightDp <= 720) {
			height = 50;
		}
		height = (int)((height * density)+0.5f);
		
		findViewById(R.id.moreApps).setLayoutParams(new RelativeLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, height));
	}

	/**
	 * Picks a scale from the shorter screen side: up to 240 gives 1.0, up to 480 gives 1.5, up to
	 * 1080 gives 2.0 and anything larger 3.0. Example: 1080x2340 has shorter side 1080, so 2.0.
	 * randomiseDiceVelocity multiplies the dice speed by it.
	 */
	private void computeScale(int screenWidth, int screenHeight) {

		int size = screenWidth < screenHeight ? screenWidth : screenHeight;
		if (size <= 240) {
			this.scale = 1.0f;
		}

		if (size > 240 && size <= 480) {
			this.scale = 1.5f;
		}

		if (size > 480 && size <= 720) {
			this.scale = 2.0f;
		}

		if (size > 720 && size <= 1080) {
			this.scale = 2.0f;
		}

		if (size > 1080) {
			this.scale = 3.0f;
		}
	}

	/**
	 * Called from onConsentInfoUpdated and handlePrivacyResult; the atomic flag stops repeat runs
	 * until handlePrivacyResult resets it. The listener switches between banner and promo button:
	 * k() shows the promo button and hides the banner, p() does the reverse, and the other
	 * overrides only log.
	 */
	private void setupAds() {

		Log.d(LOG_TAG, "XXX setupAdverts");
		if (adsInitialized.getAndSet(true)) {
			return;
		}

		adView = (AdView) findViewById(R.id.adView);
		moreAppsView = findViewById(R.id.moreApps);
		adView.setAdListener(new y2.c_2() {
			@Override
			public void e() {
				Log.d(LOG_TAG, "XXX onAdClosed");
			}

			@Override
			public void k(y2.k_2 adError) {
				Log.d(LOG_TAG, "XXX onAdFailedToLoad: adError: " + adError);
				moreAppsView.setVisibility(View.VISIBLE);
				adView.setVisibility(View.GONE);
			}

			@Override
			public void m() {
				Log.d(LOG_TAG, "XXX onAdImpression");
			}

			@Override
			public void r() {
				Log.d(LOG_TAG, "XXX onAdOpened");
			}

			@Override
			public void S() {
				Log.d(LOG_TAG, "XXX onAdClicked");
			}

			@Override
			public void p() {
				Log.d(LOG_TAG, "XXX onAdLoaded");
				adView.setVisibility(View.VISIBLE);
				moreAppsView.setVisibility(View.GONE);
			}
		});

		// With the purchase flag set both views are hidden and nothing is requested. Otherwise
		// MobileAds.a gets a callback that only logs, a new y2.f_2 request goes to adView.b, and
		// loadInterstitial prepares the ad that onActivityResult may show.
		if (isPurchased()) {
			adView.setVisibility(View.GONE);
			findViewById(R.id.moreApps).setVisibility(View.GONE);
		} else {
			MobileAds.a(getApplicationContext(), new e3.c_2() {
				@Override
				public void a(e3.b_2 initializationStatus) {
					Log.d("XXX", "MobileAds.onInitializationComplete: initializationStatus = " + initializationStatus);
				}
			});
			y2.f_2 adRequest = new y2.f_2.a_2().c();
			adView.b(adRequest);
			loadInterstitial();
		}
	}

	/**
	 * Builds a billing client with purchaseListener and starts it with a callback. When setup
	 * reports result code 0 it queries existing purchases, then requests details for the
	 * remove_ads product and adds them to DiceApplication.inventory, which launchRemoveAdsPurchase
	 * reads. The b() override is empty. Called from onCreate without a purchase and again for
	 * request code 76.
	 */
	private void startBilling() {

		billingClient = BillingClient.d(this)
		.c(purchaseListener)
		.b()
		.a();

		billingClient.g(new b1.d_2() {

			@Override
			public void a(BillingResult setupResult) {
				if (setupResult.b() == 0) {

					queryPurchases();

					List<QueryProductDetailsParams.Product> productDetailsList = buildPurchaseProducts();

					QueryProductDetailsParams productDetailsParams =
							QueryProductDetailsParams.a()
									.b(productDetailsList)
									.a();

					billingClient.e(productDetailsParams, new b1.e_2() {
                        @Override
                        public void a(BillingResult billingResult, List<ProductDetails> list) {
                            if (billingResult.b() == 0) {
                                // Process the result.
                                DiceApplication.inventory.addAll(list);

                            }
                        }
                    });
				}
			}

			@Override
			public void b() {
			}
		});
	}

	static String getLogTag() {
		return LOG_TAG;
	}

	/**
	 * Decodes in two passes: bounds only, then pixels with the divisor from calculateInSampleSize.
	 * The image is reduced only by a whole divisor, so it seldom matches the request exactly;
	 * callers that need an exact size pass it to scaleBitmap.
	 */
	public Bitmap decodeScaledFile(File file, int reqWidth, int reqHeight) {

		// Decode dimensions
		// First decode with inJustDecodeBounds=true to check dimensions
		final BitmapFactory.Options options = new BitmapFactory.Options();
		options.inJustDecodeBounds = true;
		BitmapFactory.decodeFile(file.getAbsolutePath(), options);

		// Calculate inSampleSize
		options.inSampleSize = calculateInSampleSize(options, reqWidth, reqHeight);

		// Decode bitmap with inSampleSize set
		options.inJustDecodeBounds = false;
		return BitmapFactory.decodeFile(file.getAbsolutePath(), options);
	}

	/**
	 * The same two-pass decode as decodeScaledFile, for a drawable resource id.
	 */
	public Bitmap decodeScaledResource(Resources resources, int id, int reqWidth, int reqHeight) {

		// Decode dimensions
		// First decode with inJustDecodeBounds=true to check dimensions
		final BitmapFactory.Options options = new BitmapFactory.Options();
		options.inJustDecodeBounds = true;
		BitmapFactory.decodeResource(resources, id, options);

		// Calculate inSampleSize
		options.inSampleSize = calculateInSampleSize(options, reqWidth, reqHeight);

		// Decode bitmap with inSampleSize set
		options.inJustDecodeBounds = false;
		return BitmapFactory.decodeResource(resources, id, options);
	}

	public void clearDiceSet() {

	}

	/**
	 * Returns the live list, not a copy; removeDice works through it, and initDice and restoreDice
	 * replace the list it returns.
	 */
	public List<DiceSprite> getDice() {
		return dice;
	}

	/**
	 * Returns the same instance when the size already matches, otherwise a new bitmap stretched on
	 * each axis separately, so the aspect ratio is not kept. Example: 540x960 to 1080x1920 uses
	 * factors 2.0 and 2.0, while 800x600 to 1080x1920 uses 1.35 and 3.2. The source bitmap is not
	 * recycled here.
	 */
	public Bitmap scaleBitmap(Bitmap bitmap, int width, int height) {
		
		int actualWidth = bitmap.getWidth();
		int actualHeight = bitmap.getHeight();

		if (actualWidth == width && actualHeight == height) {
			
			// the bitmap is already scaled, just leave it alone
			return bitmap;
		} else {
			
			// Scale the bitmap
			float scaleWidth = ((float) width) / actualWidth;
			float scaleHeight = ((float) height) / actualHeight;

			// Scale the bitmap using Matrix
			Matrix matrix = new Matrix();
			matrix.postScale(scaleWidth, scaleHeight);

			// Returned scaled bitmap
			return Bitmap.createBitmap(bitmap, 0, 0, actualWidth, actualHeight, matrix, false);
		}
	}

	/**
	 * Returns a size multiplier for dice given how many will share the screen. -1 asks for a base
	 * size only; otherwise the size shrinks as dice are added, is capped by the shorter screen
	 * side, then multiplied by the diceSize preference.
	 */
	public float computeDiceSize(int screenWidth, int screenHeight,
			int numberOfDice) {

		float diceSizeFloat = Float.valueOf(diceSize);

		// Base size only: 0.75 when the shorter side is under 480, else 1.0; the preference factor
		// is not applied here.
		if (numberOfDice == -1) {
			float diceSize = 1.0f;
			int size = screenWidth < screenHeight ? screenWidth : screenHeight;

			if (size > 480) {
				diceSize = 1.0f;
			} else if (size < 480) {
				diceSize = 0.75f;
			} else {
				diceSize = 1.0f;
			}

			return diceSize;
	}

	float newSize;
	// Up to six dice: sqrt(area * 0.1) / 100, times the preference. Example 1080x1920: area
	// 2,073,600, times 0.1 is 207,360, root 455.4, so 4.55, which the cap below lowers to 1.25. In
	// this branch the preference factor is applied both before and after the cap.
	if (numberOfDice <= 6) {
		newSize = (float) Math.sqrt((float) (screenWidth * screenHeight) * 0.1 / (float) 1) / 100;
		newSize *= diceSizeFloat;
	} else {
			// More than six: the area is shared among the dice beyond six and rooted twice.
			// Example 1080x1920 with 10 dice: 207,360 / 4 = 51,840, root 227.7, / 100 = 2.277,
			// root 1.509, capped to 1.25. With 106 dice: 2,073.6, root 45.5, 0.455, root 0.675,
			// under the cap.
			newSize = (float) Math.sqrt(((float) Math.sqrt((float) (screenWidth * screenHeight) * 0.1 / (numberOfDice - 6)) / 100));
	}

		// Caps by shorter side: up to 240 gives 0.75, up to 480 gives 1.0, up to 720 gives 1.125,
		// up to 1080 gives 1.25, above that 1.5. Only larger values are lowered.
		int size = screenWidth < screenHeight ? screenWidth : screenHeight;
		if (size <= 240) {
			if (newSize > 0.75f) {
				newSize = 0.75f;
			}
		}

		if (size > 240 && size <= 480) {
			if (newSize > 1.0f) {
				newSize = 1.0f;
			}
		}

		if (size > 480 && size <= 720) {
			if (newSize > 1.125f) {
				newSize = 1.125f;
			}

		}

		if (size > 720 && size <= 1080) {
			if (newSize > 1.25f) {
				newSize = 1.25f;
			}
		}

		if (size > 1080) {
			if (newSize > 1.5f) {
				newSize = 1.5f;
			}
		}

		newSize *= diceSizeFloat;

		return newSize;
	}
	
	/**
	 * Records a purchase and publishes the product id set. When purchase.g() is true it is
	 * recorded in PurchaseStore at once, the "PURCHASED" flag is set and the ad views are hidden.
	 * Otherwise a b1.a_2 request built from purchase.e() goes to billingClient.a, and the purchase
	 * is recorded only when that result code is 0; that path leaves the flag unset. Both paths
	 * record the first id of purchase.c() with 0 in the third argument.
	 */
	void handlePurchase(final Purchase purchase) {
		final PurchaseStore store = new PurchaseStore(this);
		if (purchase.g()) {
			// mark the purchase in the local store.
			try {
				Log.d("XXX", "**** onPurchasesUpdated *** " + purchase.a()
						+ " -- " + purchase.c().get(0) + " -- "
						+ purchase.d() + " -- " + purchase.e());

				store.recordPurchase(purchase.a(), purchase.c().get(0), 0,
						purchase.d(), purchase.e());
                final String sku = purchase.c().get(0);
                purchasedSkus.add(sku);
				Log.d("XXX", "**** update isAcknowledged *** ");

                prefs = PreferenceManager
                        .getDefaultSharedPreferences(this);
				if (prefs == null) {
                } else {
                    SharedPreferences.Editor editor = prefs.edit();
                    editor.putBoolean("PURCHASED", true);
                    editor.apply();

					if (findViewById(R.id.adView) != null) {
						findViewById(R.id.adView).setVisibility(View.GONE);
						findViewById(R.id.moreApps).setVisibility(View.GONE);
					}
				}

				runOnUiThread(new Runnable() {

					@Override
					public void run() {
						setPurchasedSkus(purchasedSkus);
					}
				});
			} finally {
				store.close();
			}
		} else {
			final BillingClient billingClient = this.billingClient;
			b1.a_2 acknowledgeParams =
					b1.a_2.b()
							.b(purchase.e())
							.a();
			billingClient.a(acknowledgeParams,
					new b_2() {

						@Override
						public void a(BillingResult billingResult) {

							if (billingResult.b() == 0) {
								// mark the purchase in the local store.

								try {
									Log.d("XXX", "**** onPurchasesUpdated *** " + purchase.a()
											+ " -- " + purchase.c().get(0) + " -- "
											+ purchase.d() + " -- " + purchase.e());

									store.recordPurchase(purchase.a(), purchase.c().get(0), 0,
											purchase.d(), purchase.e());
									final String sku = purchase.c().get(0);
									purchasedSkus.add(sku);
									Log.d("XXX", "**** update not acknowledged *** ");

									DiceActivity.this.runOnUiThread(new Runnable() {

										@Override
										public void run() {
											DiceActivity.this.setPurchasedSkus(purchasedSkus);
										}
									});
								} finally {
									store.close();
								}
							}
						}
					});
		}
	}

	/**
	 * Fills the carousel for the current backgroundId: previous is the entry before it and next
	 * the entry after it, with wrap-around, each decoded near width x height and then stretched to
	 * it exactly. A slot equal to customBackgroundIndex uses customBackground instead when it is
	 * loaded. Example with the 38 backgrounds: id 0 gives previous 37, current 0 and next 1, the
	 * custom slot. backgroundId must be from 0 to 37, since the current slot indexes the array
	 * directly.
	 */
	public void loadBackgroundBitmaps(int width, int height) {
		
		Resources resources = getResources();

		int backgroundId = DiceActivity.backgroundId;
		final int index = (backgroundId + diceBackgrounds.length - 1)%diceBackgrounds.length;
		if (index == customBackgroundIndex && customBackground != null) {
			previousBitmap = customBackground;
		} else {

			previousBitmap = decodeScaledResource(resources, diceBackgrounds[index], width, height);
			previousBitmap = scaleBitmap(previousBitmap,
					width, height);
		}

		backgroundId = DiceActivity.backgroundId;
		if (backgroundId == customBackgroundIndex && customBackground != null) {
			currentBitmap = customBackground;
		} else {

			currentBitmap = decodeScaledResource(resources, diceBackgrounds[backgroundId],
					width, height);
			currentBitmap = scaleBitmap(
					currentBitmap, width, height);
		}

		backgroundId = DiceActivity.backgroundId;
		final int index1 = (backgroundId + 1) % diceBackgrounds.length;
		if (index1 == customBackgroundIndex && customBackground != null) {
			nextBitmap = customBackground;
		} else {

			nextBitmap = decodeScaledResource(resources, diceBackgrounds[((backgroundId + 1) % diceBackgrounds.length)], width, height);
			nextBitmap = scaleBitmap(nextBitmap, width, height);
		}
	}

	/**
	 * Loads custom.jpg from the cache directory, downsampled for width x height, and turns it to
	 * match the current display rotation against the rotation stored when it was picked. Nothing
	 * happens when the file does not exist. backgroundOrientation 0 means it was picked at
	 * ROTATION_0; every other value uses the second table, which treats the pick as made at
	 * ROTATION_90.
	 */
	public void loadCustomBackground(int width, int height) {

		File appCacheDir = getCacheDir();
		File backgroundFile = new File(appCacheDir, "custom.jpg");

		if (backgroundFile.exists()) {

			try {

				Matrix m = new Matrix();

				customBackground = decodeScaledFile(backgroundFile, width, height);

                int rotation = ((WindowManager) getSystemService(Context.WINDOW_SERVICE))
                        .getDefaultDisplay().getRotation();

                // rotate the image to match the current display rotation
                if (backgroundOrientation == 0) {
                    // For a quarter turn the photo is first stretched to height x width, so
                    // turning it gives width x height; a half turn keeps width x height. Example:
                    // on a 1920x1080 surface at ROTATION_90 it is scaled to 1080x1920, then turned
                    // by -90 degrees to 1920x1080.
                    switch (rotation) {
                        case Surface.ROTATION_0:
                            customBackground = scaleBitmap(customBackground, width, height);
                            break;
                        case Surface.ROTATION_90:
                            m.postRotate(-90);
                            Bitmap rBM = scaleBitmap(customBackground, height, width);
                            customBackground = Bitmap.createBitmap(rBM, 0, 0,
                                    rBM.getWidth(), rBM.getHeight(), m, true);
                            break;
                        case Surface.ROTATION_180:
                            m.postRotate(-180);
                            rBM = scaleBitmap(customBackground, width, height);
                            customBackground = Bitmap.createBitmap(rBM, 0, 0,
                                    rBM.getWidth(), rBM.getHeight(), m, true);
                            break;
                        case Surface.ROTATION_270:
                            m.postRotate(-270);
                            rBM = scaleBitmap(customBackground, height, width);
                            customBackground = Bitmap.createBitmap(rBM, 0, 0,
                                    rBM.getWidth(), rBM.getHeight(), m, true);
                            break;
                    }
                } else {
                    // The same scheme shifted one quarter turn: at ROTATION_90 the photo is only
                    // scaled, and at ROTATION_0 it is turned by +90 degrees.
                    switch (rotation) {
                        case Surface.ROTATION_0:
                            m.postRotate(90);
                            Bitmap rBM = scaleBitmap(customBackground, height, width);
                            customBackground = Bitmap.createBitmap(rBM, 0, 0,
                                    rBM.getWidth(), rBM.getHeight(), m, true);
                            break;
                        case Surface.ROTATION_90:
                            customBackground = scaleBitmap(customBackground, width, height);
                            break;
                        case Surface.ROTATION_180:
                            m.postRotate(-90);
                            rBM = scaleBitmap(customBackground, height, width);
                            customBackground = Bitmap.createBitmap(rBM, 0, 0,
                                    rBM.getWidth(), rBM.getHeight(), m, true);
                            break;
                        case Surface.ROTATION_270:
                            m.postRotate(-180);
                            rBM = scaleBitmap(customBackground, width, height);
                            customBackground = Bitmap.createBitmap(rBM, 0, 0,
                                    rBM.getWidth(), rBM.getHeight(), m, true);
                            break;
                    }
                }
            } catch (Exception e) {
                e.printStackTrace();
                // After any failure, a full decode with no scaling or rotation is tried; if that
                // fails too, customBackground keeps its last assigned value.
                try {
                    customBackground = BitmapFactory.decodeFile(backgroundFile.getAbsolutePath());
                } catch (Exception ignore) {

                }
            }
        }
    }

	/**
	 * Uses the object the platform retained across a configuration change as the dice list when
	 * there is one; the cast is unchecked, so it must be an ArrayList of DiceSprite. Otherwise
	 * initDice builds the list with scenario 2, the count used to size the default pair.
	 */
	void restoreDice(int screenWidth, int screenHeight) {
		Object retained = getLastNonConfigurationInstance();
		if (retained == null) {
			initDice(screenWidth, screenHeight, 2);
		} else {
			dice = (ArrayList<DiceSprite>) retained;
		}
	}

	/**
	 * Starts the purchase flow for "remove_ads" only when the client exists, billingClient.b()
	 * returns true and DiceApplication holds its product details, which startBilling fetches
	 * asynchronously. Otherwise it shows a "No prices available" toast, for example when tapped
	 * before those details have arrived.
	 */
	public void launchRemoveAdsPurchase() {
		ProductDetails skuDetails = DiceApplication.getProductDetails("remove_ads");

		Log.d(LOG_TAG, "XXX billingClient " + billingClient);
		Log.d(LOG_TAG, "XXX skuDetails " + skuDetails);

		if (billingClient != null) {
			Log.d(LOG_TAG, "XXX billingClient.isReady() " + billingClient.b());
		}
		if (billingClient != null && billingClient.b() && skuDetails != null) {
			List<BillingFlowParams.ProductDetailsParams> list = new ArrayList<>();
			list.add(BillingFlowParams.ProductDetailsParams.a()
					.b(skuDetails)
					.a());
			BillingFlowParams flowParams = BillingFlowParams.a()
					.b(list)
					.a();
			billingClient.c(this, flowParams);
		} else {
			Toast.makeText(this, "No prices available", Toast.LENGTH_LONG).show();
		}
	}

	/**
	 * Empties the live list in place, so holders of getDice see the change.
	 */
	public void clearDice() {
		this.dice.clear();
	}

	public void removeDice(DiceSprite sprite) {
		getDice().remove(sprite);
	}

	/**
	 * Gives every unpinned die a speed of speedFactor * (0.5 + r) on each axis, r in [0, 1), with
	 * a random sign. Example: scale 2.0 and diceSpeed "50f" make speedFactor 100 and offset 50, so
	 * each component has a magnitude from 50 up to 150. Pinned dice keep their velocity, and
	 * diceRolled becomes true even for an empty list.
	 */
	public void randomiseDiceVelocity() {

		float diceSpeed = Float.valueOf(DiceActivity.diceSpeed);
		float speedFactor = getScale() * diceSpeed;
		float speedOffset = speedFactor / 2;
		
		for (int i = 0; i < dice.size(); i++) {

			DiceSprite b = dice.get(i);
			if (!b.isPinned()) {
				b.vx = (float) (speedOffset + speedFactor * Math.random());
				b.vy = (float) (speedOffset + speedFactor * Math.random());

				if (Math.random() > 0.5) {
					b.vx *= -1;
				}
				if (Math.random() > 0.5) {
					b.vy *= -1;
				}
			}
		}

		diceRolled = true;
	}

	/**
	 * Saves only the background index, with commit; saveCustomBackground calls it right after
	 * selecting the custom slot.
	 */
	public void saveBackgroundId() {
		SharedPreferences prefs = PreferenceManager
				.getDefaultSharedPreferences(this);
		SharedPreferences.Editor editor = prefs.edit();
		editor.putInt("pref_bgId2", backgroundId);
		editor.commit();
	}

	/**
	 * Stretches the chosen photo to the surface size, replaces custom.jpg in the cache directory
	 * with a JPEG at quality 95, makes the custom slot current and saves that index, then reloads
	 * the file through loadCustomBackground so the rotation handling applies, and rebuilds the
	 * carousel. Inner failures print a stack trace and outer ones are dropped.
	 */
	public void saveCustomBackground(Bitmap bm) {

		try {
		WindowManager windowManager = (WindowManager) getSystemService(Context.WINDOW_SERVICE);
		windowManager.getDefaultDisplay();

		int width = surface.getWidth();
		int height = surface.getHeight();

		Bitmap bgBitmap = bm;
		customBackground = scaleBitmap(bgBitmap, width, height);

		File appCacheDir = getCacheDir();
		File backgroundFile = new File(appCacheDir, "custom.jpg");

		// Save to disk.
		if (backgroundFile.exists()) {
			backgroundFile.delete();
		}

		try {
			FileOutputStream bgJpegFile = new FileOutputStream(backgroundFile);

			customBackground.compress(Bitmap.CompressFormat.JPEG,95, bgJpegFile);
			bgJpegFile.flush();
			bgJpegFile.close();
			
			// The custom slot becomes current before the reload, so loadBackgroundBitmaps picks
			// customBackground for it.
			DiceActivity.backgroundId = customBackgroundIndex;
			saveBackgroundId();

			loadCustomBackground(width, height);
			
			loadBackgroundBitmaps(width, height);
		} catch (Exception e) {
			e.printStackTrace();
		}
				
		
	} catch(Exception e) {
	}
}

		/**
		 * Passes a load request to z2.c_2.f; callback b stores the loaded ad in interstitialAd and
		 * callback a sets it to null. onActivityResult shows a stored ad and clears the field once
		 * it has shown or failed to show.
		 */
		public void loadInterstitial() {

			// Request a new ad if one isn't already loaded.
			z2.c_2.f(
					this,
					"ca-app-pub-0000000000000000/0000000000",
					new z2.a_2.a_3().c(),
					new z2.d_2() {
						@Override
						public void a(y2.k_2 adError) {
                            interstitialAd = null;
                            Log.d("XXX", "onAdFailedToLoad");
                        }

						@Override
						public void b(z2.c_2 loadedAd) {
							// The interstitialAd reference will be null until
							// an ad is loaded.
							interstitialAd = loadedAd;

							Log.d("XXX", "onAdLoaded");
						}
					});
		}

    /**
     * Builds the main menu from a list whose order defines the click positions: 0 privacy options,
     * 1 preferences, 2 history, 3 help and feedback, 4 share, 5 background photo, and 6 buy,
     * present only without a purchase. Position 1 has no branch of its own and reaches the
     * preferences screen through the final else, so the list and the branches must change
     * together.
     */
    public void showMenu() {

        AlertDialog.Builder menuDialogBuilder = new AlertDialog.Builder(this);

		Resources resources = getResources();

        menuDialogBuilder.setTitle(resources.getString(R.string.menu_title));

		List<String> menuList = new ArrayList<String>();
		menuList.add(resources.getString(R.string.privacy_options_label));
		menuList.add(resources.getString(R.string.preferences_label));
		menuList.add(resources.getString(R.string.history));
		menuList.add(resources.getString(R.string.helpAndFeedback));
		menuList.add(resources.getString(R.string.share));
		menuList.add(resources.getString(R.string.user_bg));
		if (!isPurchased()) {
			menuList.add(resources.getString(R.string.buy));
		}
        final DiceActivity host = this;

        final ArrayAdapter<String> adapter;

	    adapter = new ArrayAdapter<String>(
                this,
                android.R.layout.simple_dropdown_item_1line, menuList);

        menuDialogBuilder.setAdapter(adapter, new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int position) {
				if (position == 0) {
					x4.f_2.c(DiceActivity.this,
							consentError -> handlePrivacyResult(consentError));
				} else if (position == 2) {
                    Intent intent = new Intent();
                    intent.setClass(DiceActivity.this, HistoryActivity.class);
                    startActivity(intent);
                } else if (position == 3) {
                    CharSequence[] items = new CharSequence[] { getString(R.string.menu_help),
                            getString(R.string.menu_feedback),
                            getString(R.string.menu_rateus) };
                    AlertDialog.Builder helpAndFeedbackDialogBuilder =
                            new AlertDialog.Builder(host);

                    // The activity is the item listener, so these three choices arrive in
                    // onClick(DialogInterface, int) as 0, 1 and 2.
                    helpAndFeedbackDialogBuilder.setItems(items, host);
                    helpAndFeedbackDialogBuilder.create().show();
                } else if (position == 4) {

                    share(getApplication().getString(R.string.share_title),
                            getApplication().getString(R.string.share_subject),
                            getApplication().getString(R.string.share_text));
                } else if (position == 5) {
					pickPhoto();
                }  else if (position == 6) {
					launchRemoveAdsPurchase();
                } else {
                    Intent intent = new Intent();
                    intent.setClass(DiceActivity.this, DicePrefActivity.class);
                    startActivity(intent);
                }
            }

			// Logs a form error; otherwise, when consent info exists and consentInfo.b() is true,
			// it clears the atomic flag so setupAds runs its body again.
			private void handlePrivacyResult(x4.e_2 consentError) {

				if (consentError != null) {
					Log.w(
							LOG_TAG,
							String.format(
									"XXX 333: %s: %s", consentError.a(), consentError.b()
							));
				} else if (consentInfo != null) {
					// consentInfo is null when the start found the purchase flag set.
					Log.d(LOG_TAG, "XXX privacy form closed: canRequestAds: "
							+ consentInfo.b());

					if (consentInfo.b()) {
						adsInitialized.getAndSet(false);
						setupAds();
					}
				}
			}
        });

        menuDialogBuilder.create().show();
    
	}

	/**
	 * QUEUE_FLUSH drops anything still being spoken, so only the latest text is heard. Nothing
	 * happens while tts is null, as when speech has not been enabled since launch.
	 */
	public void speak(String str) {
		if (tts != null) {
			tts.speak(str, TextToSpeech.QUEUE_FLUSH,
					null);
		}
	}

	/**
	 * Moves the carousel one step with wrap-around, shifting two bitmaps and decoding only the
	 * newly exposed neighbour. Example with 38 entries: forward from 37 makes 0 current and loads
	 * index 1, the custom slot, so customBackground is used when loaded; backward from 0 makes 37
	 * current and loads 36. The new index is stored by the next savePreferences or
	 * saveBackgroundId.
	 */
	public void changeBackground(boolean next, int width, int height) {

		Resources resources = getResources();

		if (next) {
			backgroundId = (backgroundId + 1) % diceBackgrounds.length;
			previousBitmap = currentBitmap;
			currentBitmap = nextBitmap;

			final int index = (backgroundId + 1) % diceBackgrounds.length;
			if (index == customBackgroundIndex && customBackground != null) {
				nextBitmap = customBackground;
			} else {

				nextBitmap = decodeScaledResource(resources, diceBackgrounds[index], width, height);
				nextBitmap = scaleBitmap(nextBitmap, width, height);
			}
		} else {
			backgroundId = (backgroundId + diceBackgrounds.length - 1) % diceBackgrounds.length;
			nextBitmap = currentBitmap;
			currentBitmap = previousBitmap;

			final int index = (backgroundId + diceBackgrounds.length - 1) % diceBackgrounds.length;
			if (index == customBackgroundIndex && customBackground != null) {
				previousBitmap = customBackground;
			} else {

				previousBitmap = decodeScaledResource(resources, diceBackgrounds[index], width, height);
				previousBitmap = scaleBitmap(previousBitmap, width, height);
			}
		}
	}

    /**
     * Null until loadInterstitial's callback stores an ad, and reset to null once it shows or
     * fails to show, so each loaded ad is shown at most once.
     */
    private z2.c_2 interstitialAd;

    /**
     * Thirty-eight drawables in carousel order; the entry at customBackgroundIndex, here the
     * second, gives way to customBackground when a photo is loaded. A saved pref_bgId2 is a
     * position in this array, so inserting an entry changes which image a stored id selects.
     */
    protected int[] diceBackgrounds = {
            R.drawable.wood,
    		R.drawable.bg4,
            R.drawable.green256,
            R.drawable.bg42,
            R.drawable.marble256,
            R.drawable.stone256,
    		R.drawable.bg2,
			R.drawable.bg3,
			R.drawable.bg44,
			R.drawable.bg6,
			R.drawable.bg8,
			R.drawable.bg45,
            R.drawable.bg9,
			R.drawable.bg10,
			R.drawable.bg11,
			R.drawable.bg12,
			R.drawable.bg46,
			R.drawable.bg14,
			R.drawable.bg16,
			R.drawable.bg17,
			R.drawable.bg47,
			R.drawable.bg18,
			R.drawable.bg19,
			R.drawable.bg20,
			R.drawable.bg22,
			R.drawable.bg48,
			R.drawable.bg27,
			R.drawable.bg28,
			R.drawable.bg29,
			R.drawable.bg30,
			R.drawable.bg31,
			R.drawable.bg49,
			R.drawable.bg32,
			R.drawable.bg33,
			R.drawable.bg37,
			R.drawable.bg39,
			R.drawable.bg40,
			R.drawable.bg41
    };

    /**
     * The carousel: currentBitmap belongs to backgroundId and the other two are its neighbours,
     * ready for changeBackground. onResume loads them while currentBitmap is null, and onDestroy
     * recycles and clears them. Any of them can be the same object as customBackground.
     */
    protected Bitmap currentBitmap;
    protected Bitmap previousBitmap;
    protected Bitmap nextBitmap;

    private float scale = 1.0f;
    /**
     * The live dice list, replaced by initDice and restoreDice and set to null in onDestroy.
     */
    public ArrayList<DiceSprite> dice = new ArrayList<DiceSprite>();
		
	/**
	 * Display rotation, 0 to 3, when the custom photo was picked; loadPreferences overwrites it
	 * from pref_bgOrientation, default 0.
	 */
	public int backgroundOrientation = -1;
	
	// start dialog variables
	Button closeButton = null;
	CheckBox checkBox = null;
	/**
	 * Found in onStart, registered for accelerometer events in onResume and detached in onDestroy;
	 * code that uses it must run between onStart and onDestroy.
	 */
	DiceSurface surface = null;

	boolean pendingRestore = false;

	/**
	 * Replaces the static set reference; handlePurchase calls it on the UI thread.
	 */
	public void setPurchasedSkus(Set<String> purchasedSkus) {
		DiceActivity.purchasedSkus = purchasedSkus;
	}

	/**
	 * Glide loads the image at the given address into the promo button asynchronously; onCreate
	 * calls it for a banner promo.
	 */
	public void loadPromoImage(final String promoImage) {
		ImageButton moreApps = (ImageButton) findViewById(R.id.moreApps);
		Glide.with(this)
				.load(promoImage)
				.into(moreApps);
	}

	/**
	 * Handles results by request code: 2404 is a picked photo, 76 restarts billing, and 1 comes
	 * from the dice picker or the help screen, both started with 1. For every code except 76 it
	 * may then show an interstitial.
	 */
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent result) {
		super.onActivityResult(requestCode, resultCode, result);
		String diceConfig = null;
		
		Log.d("XXX", "requestCode: " + requestCode);

		if (requestCode == 2404 && resultCode == RESULT_OK) {
			Uri selectedImage = result.getData();
			Bitmap bitmap = null;
			try {
				// A failure to read the picked image shows a short toast and leaves bitmap null.
				bitmap = MediaStore.Images.Media.getBitmap(this.getContentResolver(), selectedImage);
				savePreferences();
				saveCustomBackground(bitmap);
			} catch (IOException e) {
				Toast.makeText(this, "Couldn't save user background", Toast.LENGTH_SHORT).show();
			}
			if (bitmap != null) {
				// The rotation at pick time is stored and saved with the preferences, and
				// loadCustomBackground later compares it with the rotation at load time.
				backgroundOrientation = ((WindowManager) getSystemService(Context.WINDOW_SERVICE)).getDefaultDisplay().getRotation();

				savePreferences();
				saveCustomBackground(bitmap);
			}
		}

		// startBilling builds a new client in place of any earlier one.
		if (requestCode == 76) {
			startBilling();
		}

		// A finished activity that sets no result Intent skips this block. The extras carry the
		// picker's surface size, the dice command and the seven tints.
		if (requestCode == 1 && result != null) {
					
			Bundle bundle = result.getExtras();
			
			int screenWidth = bundle.getInt("width");
			int screenHeight = bundle.getInt("height");
			diceConfig = bundle.getString("diceConfig");
			// Bundle.getInt gives 0 for a missing key, so an absent tint becomes 0.
			dice4Colour = bundle.getInt("dice4Colour");
			dice6Colour = bundle.getInt("dice6Colour");
			dice8Colour = bundle.getInt("dice8Colour");
			dice09Colour = bundle.getInt("dice09Colour");
			dice090Colour = bundle.getInt("dice090Colour");
			dice12Colour = bundle.getInt("dice12Colour");
			dice20Colour = bundle.getInt("dice20Colour");
			
			Toast toast;
			
			// CLEAR empties the list, DELETE_SET calls clearDiceSet, SAVE_AS_SET stores the
			// current dice as a combo, and any other text is a dice string added or replacing
			// according to the "add" and "addToCombo" extras.
			if (diceConfig != null) {
				if (diceConfig.equals("CLEAR")) {
					clearDice();
					
					toast = Toast.makeText(this,
							R.string.all_dice_removed_toast,
							Toast.LENGTH_SHORT);
					toast.show();
				}				
				else if (diceConfig.equals("DELETE_SET")) {
					clearDiceSet();
					toast = Toast.makeText(this,
							R.string.set_removed_toast,
							Toast.LENGTH_SHORT);
					toast.show();
				} else if (diceConfig.equals("SAVE_AS_SET")) {
					DiceTally tally = new DiceTally();
					// addToDice false rebuilds the list from the description, so the dice get new
					// positions and sizes while the string is saved as a combo.
					diceConfig = tally.describe(dice);
					
					addDiceFromString(screenWidth, screenHeight, diceConfig, false, true);
					
					toast = Toast.makeText(this,
							String.format(getResources().getString(R.string.set_saved_toast), diceConfig),
							Toast.LENGTH_SHORT);
					toast.show();
					
				} else {
					boolean addToDice = bundle.getBoolean("add");
					boolean addToCombo = bundle.getBoolean("addToCombo");
					addDiceFromString(screenWidth, screenHeight, diceConfig, addToDice, addToCombo);
				}
			}

            SharedPreferences prefs = PreferenceManager
                    .getDefaultSharedPreferences(this);
			SharedPreferences.Editor editor = prefs.edit();

			// Serialized against the size the picker reported and committed at once, also
			// refreshing the diceStorage field.
			diceStorage = serializeDice(screenWidth, screenHeight);
			editor.putString("diceStorage2", diceStorage);
			editor.commit();			
		}

		// Interstitials are skipped for request code 76 and after a purchase. An ad shows at most
		// once a minute: SHOW_INT_NEXT holds the earliest time in milliseconds, and showing one
		// moves it to now + 60000. Example: after a show at time T, any result before T + 60000
		// only logs that the ad isn't ready.
		if (requestCode != 76) {
			if (!isPurchased()) {

				if (interstitialAd != null) {
					SharedPreferences sharedPref = PreferenceManager
							.getDefaultSharedPreferences(this);
					long nextSeconds = sharedPref.getLong("SHOW_INT_NEXT", 0);
					if (System.currentTimeMillis() > nextSeconds) {

						SharedPreferences.Editor editor = sharedPref.edit();
						editor.putLong("SHOW_INT_NEXT",
								System.currentTimeMillis() + 60000);
						editor.commit();
						interstitialAd.c(
								new y2.j_2() {
									@Override
									public void b() {
										Log.d("XXX", "The interstitial ad was dismissed.");
									}

									@Override
									public void c(y2.a_2 adError) {
										// Called when fullscreen content failed to show.
										interstitialAd = null;
										Log.d("XXX", " onAdFailedToShowFullScreenContent");
									}

									@Override
									public void e() {
										// Called when fullscreen content is shown.
										Log.d("XXX", "onAdShowedFullScreenContent");
										interstitialAd = null;
									}
								});

						Log.d("XXX", "Show the advert.");
						interstitialAd.e(this);
					} else {
						Log.d("XXX", "The interstitial ad isn't ready yet.");
					}
				}
			}
		}
	}

	/**
	 * Handles the help-and-feedback choices from showMenu: 0 opens HelpActivity for request code
	 * 1, 1 shows the feedback dialog, 2 opens the app's store listing, and other values do
	 * nothing.
	 */
	@Override
	public void onClick(DialogInterface dialog, int which) {
		switch(which) {
			case 0:
				Intent data = new Intent();
				data.setClass(this, HelpActivity.class);
				
				startActivityForResult(data, 1);
				break;
			case 1:
				showFeedbackDialog();
				break;
            case 2:
                Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse("market://details?id=com.fenvidex"));
                intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_WHEN_TASK_RESET);
                startActivity(intent);

                break;
        default:
				break;
		}
	}


	/**
	 * Only the start dialog's close button is handled; currentDialog is the dialog built for id 0.
	 */
	@Override
	public void onClick(View view) {
		if (view.getId() == R.id.closeDialogButtonId) {
			currentDialog.dismiss();
		}
	}

	/**
	 * id 1 opens DicePickerActivity for request code 1 and returns no dialog, so the answer
	 * arrives in onActivityResult. id 0 builds the start dialog, whose close button routes to
	 * onClick(View). Any other id clears currentDialog and returns null.
	 */
	@Override
	protected Dialog onCreateDialog(int id) {

		final Dialog localDialog;

		if (id == 1) {
			Intent i = new Intent();
			i.setClass(DiceActivity.this, DicePickerActivity.class);
			i.putExtra("diceResult", true);

			startActivityForResult(i, 1);
			return null;
		}
		final LayoutInflater inflater = LayoutInflater.from(this);
		final AlertDialog.Builder dialogBuilder = new AlertDialog.Builder(this);

		View layout;
		switch(id) 
		{
		case 0:
			layout = inflater.inflate(R.layout.start_dialog,
					(ViewGroup) findViewById(R.id.layout_root));
			
		    dialogBuilder.setView(layout);
		    currentDialog = dialogBuilder.create();
			
			// set up dialog controls
			closeButton = (Button) layout.findViewById(R.id.closeDialogButtonId);
			closeButton.setOnClickListener(this);
			
			return currentDialog;
		case 1:
			layout = inflater.inflate(R.layout.custom_dialog, (ViewGroup) findViewById(R.id.layout_root));
		    dialogBuilder.setView(layout);

			localDialog = dialogBuilder.create();

			dialog = localDialog;
        	
			computeDiceSize(surface.width, surface.height, -1);

				dice6RedButton = (ImageButton) layout.findViewById(R.id.dice6RedButton);
					Bitmap mBitmap = BitmapCache.getInstance().loadBitmap(getResources(), R.drawable.red_dice_1);
				dice6RedButton.setImageBitmap(mBitmap);
			   	dice6RedButton.setOnClickListener(this);
			   		   			  			   	
				dice6WhiteButton = (ImageButton) layout.findViewById(R.id.dice6WhiteButton);

				mBitmap = BitmapCache.getInstance().loadBitmap(getResources(), R.drawable.white_dice_1);
				dice6WhiteButton.setImageBitmap(mBitmap);
			   	dice6WhiteButton.setOnClickListener(this);
			   		   			  			   	
				dice2Button = (ImageButton) layout.findViewById(R.id.dice2Button);

				mBitmap = BitmapCache.getInstance().loadBitmap(getResources(), R.drawable.dice_2_1);
				dice2Button.setImageBitmap(mBitmap);
			   	dice2Button.setOnClickListener(this);
			   		   			  			   	
				dice4Button = (ImageButton) layout.findViewById(R.id.dice4Button);
				mBitmap = BitmapCache.getInstance().loadBitmap(getResources(), R.drawable.dice_4_1);
		   		dice4Button.setColorFilter(new PorterDuffColorFilter(dice4Colour, PorterDuff.Mode.MULTIPLY));
				dice4Button.setImageBitmap(mBitmap);
			   	dice4Button.setOnClickListener(this);
			   		   			  			   	
				dice6Button = (ImageButton) layout.findViewById(R.id.dice6Button);
				mBitmap = BitmapCache.getInstance().loadBitmap(getResources(), R.drawable.dice_6_1);
		   		dice6Button.setColorFilter(new PorterDuffColorFilter(dice6Colour, PorterDuff.Mode.MULTIPLY));
				dice6Button.setImageBitmap(mBitmap);
			   	dice6Button.setOnClickListener(this);
			   		   			  			   	
				dice8Button = (ImageButton) layout.findViewById(R.id.dice8Button);
				mBitmap = BitmapCache.getInstance().loadBitmap(getResources(), R.drawable.dice_8_1);
		   		dice8Button.setColorFilter(new PorterDuffColorFilter(dice8Colour, PorterDuff.Mode.MULTIPLY));
				dice8Button.setImageBitmap(mBitmap);
			   	dice8Button.setOnClickListener(this);
			   				   			  			   	
				dice09Button = (ImageButton) layout.findViewById(R.id.dice09Button);
				mBitmap = BitmapCache.getInstance().loadBitmap(getResources(), R.drawable.dice_10_0);
		   		dice09Button.setColorFilter(new PorterDuffColorFilter(dice09Colour, PorterDuff.Mode.MULTIPLY));
				dice09Button.setImageBitmap(mBitmap);
			   	dice09Button.setOnClickListener(this);

			   	dice090Button = (ImageButton) layout.findViewById(R.id.dice090Button);
				mBitmap = BitmapCache.getInstance().loadBitmap(getResources(), R.drawable.dice_10_2_00);
		   		dice090Button.setColorFilter(new PorterDuffColorFilter(dice090Colour, PorterDuff.Mode.MULTIPLY));
				dice090Button.setImageBitmap(mBitmap);
			   	dice090Button.setOnClickListener(this);

			   	dice12Button = (ImageButton) layout.findViewById(R.id.dice12Button);
				mBitmap = BitmapCache.getInstance().loadBitmap(getResources(), R.drawable.dice_12_1);
		   		dice12Button.setColorFilter(new PorterDuffColorFilter(dice12Colour, PorterDuff.Mode.MULTIPLY));
				dice12Button.setImageBitmap(mBitmap);
			   	dice12Button.setOnClickListener(this);

			   	dice20Button = (ImageButton) layout.findViewById(R.id.dice20Button);
				mBitmap = BitmapCache.getInstance().loadBitmap(getResources(), R.drawable.dice_20_1);
		   		dice20Button.setColorFilter(new PorterDuffColorFilter(dice20Colour, PorterDuff.Mode.MULTIPLY));
				dice20Button.setImageBitmap(mBitmap);
			   	dice20Button.setOnClickListener(this);

			   	clearAllButton = (Button)layout.findViewById(R.id.clearAllButton);
			   	clearAllButton.setOnClickListener(this);
			   	
			   	saveAsSetButton = (Button)layout.findViewById(R.id.saveAsSetButton);
			   	saveAsSetButton.setOnClickListener(this);
			   	
			   	// Set onClick
                layout.findViewById(R.id.changeColourDice4).setOnClickListener(this);
				layout.findViewById(R.id.changeColourDice6).setOnClickListener(this);
				layout.findViewById(R.id.changeColourDice8).setOnClickListener(this);
				layout.findViewById(R.id.changeColourDice09).setOnClickListener(this);
				layout.findViewById(R.id.changeColourDice090).setOnClickListener(this);
                layout.findViewById(R.id.changeColourDice12).setOnClickListener(this);
                layout.findViewById(R.id.changeColourDice20).setOnClickListener(this);
			   	
				View viewButton = layout.findViewById(R.id.diceInputButton);
				viewButton.setOnClickListener(this);
				viewButton = layout.findViewById(R.id.diceInputComboButton);
				viewButton.setOnClickListener(this);
				
				final EditText editText = (EditText) layout.findViewById(R.id.diceInput);
				editText.setSelected(false);
				
				editText.postDelayed(new Runnable() {

					@Override
					public void run() {
						((InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE))
						.hideSoftInputFromWindow(editText.getWindowToken(), 0);
					}
				}, 100);
				
			   	localDialog.setOnShowListener(new DialogInterface.OnShowListener() {
				    @Override
					public void onShow(DialogInterface dialog) {
				     
					      ((InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE))
					      .toggleSoftInput(0, 0);
				    }
				});

			currentDialog = localDialog;

			List<String> combosList = new ArrayList();
			SharedPreferences prefs = PreferenceManager
					.getDefaultSharedPreferences(this);
			String combosStr = prefs.getString("combos", "");
			String [] combosArr = combosStr.split(":");
			for (String comboStr : combosArr) {
				comboStr = comboStr.substring(0, comboStr.length());
				combosList.add(comboStr);
			}
			
			String [] combos = new String[combosList.size()];
			combosList.toArray(combos);

			Spinner comboSpinner = (Spinner) layout.findViewById(R.id.combo);
			ArrayAdapter comboAdapter = new ArrayAdapter<String> (this, android.R.layout.simple_spinner_item, combos);
			comboAdapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
			comboSpinner.setAdapter(comboAdapter);
			return currentDialog;
		default:
			currentDialog = null;
			break;
		}
		return null;
	}

	/**
	 * Releases what this instance holds: the dice list, the ad view through adView.a(), the bitmap
	 * cache and the carousel bitmaps. customBackground is static, so recycling and clearing it
	 * affects every instance; clearing currentBitmap makes the next onResume reload the
	 * backgrounds. The surface stops receiving sensor events and loses its activity reference
	 * before super.onDestroy.
	 */
	@Override
	protected void onDestroy() {

        dice = null;

		if (adView != null) {
			adView.a();
		}

		BitmapCache.getInstance().clearCache();
		
		if (currentBitmap != null) {
			currentBitmap.recycle();
		}
		
		if (nextBitmap != null) {
			nextBitmap.recycle();
		}
		if (previousBitmap != null) {
			previousBitmap.recycle();
		}

		if (customBackground != null) {
			customBackground.recycle();
		}

		customBackground = null;

		currentBitmap = null;
		nextBitmap = null;
		previousBitmap = null;

		if (surface != null) {
			sensorManager.unregisterListener(surface);
			surface.activity = null;
        		surface = null;
		}

		super.onDestroy();
	}

	/**
	 * Speaks a one-time announcement on the first engine start with speech enabled; the TTS_PLAYED
	 * flag, committed before speaking, keeps it from playing in later sessions.
	 */
	@Override
	public void onInit(final int status) {
		SharedPreferences prefs = PreferenceManager.getDefaultSharedPreferences(this);
        if (ttsEnabled && tts != null) {
			if (!prefs.getBoolean("TTS_PLAYED",false)) {
		    	SharedPreferences.Editor editor = prefs.edit();
				editor.putBoolean("TTS_PLAYED", true);
				editor.commit();
		        tts.speak(getString(R.string.speech_is_enabled), TextToSpeech.QUEUE_FLUSH,
	            	     null);
			}
		}
	}

	/**
	 * Saves settings and dice first, then stops sensor events to the surface and shuts down the
	 * speech engine; onResume creates a new engine while speech is enabled.
	 */
	@Override
	protected void onPause() {
		super.onPause();
		this.savePreferences();

		sensorManager.unregisterListener(surface);
		if (tts != null) {
			tts.shutdown();
		}
	}

	/**
	 * Restores full screen, registers the surface for accelerometer events, applies the
	 * keep-screen-on flag, reloads preferences and prepares backgrounds after layout. surface was
	 * set in onStart, which always runs before onResume.
	 */
	@Override
	protected void onResume() {
		super.onResume();

		setFullscreenFlags();

		sensorManager.registerListener(surface, accelerometer, SensorManager.SENSOR_DELAY_NORMAL);

		if (screenAlwaysOn) {
			getWindow().addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
		} else {
			getWindow().clearFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
		}
		
		loadPreferences();

		// Load the background bitmaps once the surface has been laid out and its size is known.
		ViewTreeObserver viewTreeObserver = surface.getViewTreeObserver();
        if (viewTreeObserver.isAlive()) {
			viewTreeObserver.addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener() {

                @Override
                public void onGlobalLayout() {
                    // Removed first, so this work runs once per resume rather than on every later
                    // layout pass.
                    surface
                            .getViewTreeObserver().removeOnGlobalLayoutListener(this);

                    // Backgrounds are loaded only while none are held, as on the first resume or
                    // after onDestroy; otherwise the existing carousel is kept.
                    if (currentBitmap == null) {

                        int width = surface.getWidth();
                        int height = surface.getHeight();

                        // The photo is needed if the custom slot is current or a neighbour: with
                        // customBackgroundIndex 1 that means backgroundId 0, 1 or 2.
                        if (backgroundId == customBackgroundIndex
                                || backgroundId - 1 == customBackgroundIndex
                                || backgroundId + 1 == customBackgroundIndex) {
                            loadCustomBackground(width, height);
                        }

                        loadBackgroundBitmaps(width, height);
                    }
					// Runs after each resume's layout, since it depends on the current screen
					// height.
					adjustMoreAppsHeight();
				}
			});
		}
		// A new TextToSpeech engine is created on each resume while speech is enabled, and shut
		// down in onPause. onInit is its callback.
		if (ttsEnabled) {
	        tts = new TextToSpeech(this, this);
		}
		surface.scoreTextSize = 0;
		Log.d(LOG_TAG, "DeviceActivity.onResume");
	}
	
	/**
	 * Creates the sound player and vibrator only once, finds the surface on every start and sets
	 * the requested orientation.
	 */
	@Override
	protected void onStart() {
		super.onStart();

		if (this.soundPlayer == null) {
			this.soundPlayer = new SoundPlayer(this);
			this.soundPlayer.load();
		}
		
		if (DiceActivity.vibrator == null) {
			DiceActivity.vibrator = (Vibrator) getSystemService(Context.VIBRATOR_SERVICE);
		}
		
		surface = (DiceSurface) this.findViewById(R.id.diceSurface);

		// scaling prefs
		if (orientationLocked) {
			// Locks to whichever orientation the device is in at this start, portrait or
			// landscape.
			if (getResources().getConfiguration().orientation == Configuration.ORIENTATION_PORTRAIT) {
				this.setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
			} else {
				this.setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE);
			}
		} else {
			this.setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_USER);
		}
        
    }
	
	/**
	 * On screens larger than SCREENLAYOUT_SIZE_LARGE the configuration reports large while the
	 * menu opens, then the whole screenLayout value is put back. Example: an xlarge screen has
	 * size 4, above large's 3, so it takes the first branch.
	 */
	@Override
	public void openOptionsMenu() {
		Configuration config = getResources().getConfiguration();
		int size = config.screenLayout & Configuration.SCREENLAYOUT_SIZE_MASK;
		if (size > Configuration.SCREENLAYOUT_SIZE_LARGE) {
			int originalScreenLayout = config.screenLayout;
			config.screenLayout = Configuration.SCREENLAYOUT_SIZE_LARGE;
			super.openOptionsMenu();
			config.screenLayout = originalScreenLayout;
		} else {
			super.openOptionsMenu();
		}
	}

	@Override
	public void v() {

	}

	@Override
	public void x(int code, Intent data) {

	}

	/**
	 * Rebuilds the dice list and sets the scale for the screen. Without saved dice it makes a red
	 * and a white six-sided die sized for scenario dice; with saved dice it recreates one die per
	 * saved line.
	 */
	void initDice(int screenWidth, int screenHeight, int scenario) {
		DiceSprite b = null;
		dice = new ArrayList<DiceSprite>();

		computeScale(screenWidth, screenHeight);

			if (diceStorage == null) {

				float diceSize = computeDiceSize(screenWidth, screenHeight,
						scenario);

				b = new RedSixSidedDie(
					SystemClock.elapsedRealtime(),
						(float) Math.random() * screenWidth, (float) Math.random()
								* screenHeight, 0, diceSize, -1, this);
				dice.add(b);

				b = new WhiteSixSidedDie(
						SystemClock.elapsedRealtime(),
						(float) Math.random() * screenWidth,
						(float) Math.random() * screenHeight, 0, diceSize, -1, this);
				dice.add(b);

				// Launching the new dice uses the scale that computeScale has just set.
				randomiseDiceVelocity();
        } else {
            // The first entry is the "width,height" header saved with the dice; each later entry
            // is one die's comma-separated fields.
            String [] diceSetStr = diceStorage.split("\n");
            String [] header = diceSetStr[0].split(",");

					// The count includes the header, so a header and three dice size the dice as
					// four.
					float diceSize = computeDiceSize(screenWidth, screenHeight, diceSetStr.length);

            for (int i = 1; i < diceSetStr.length; i++) {
                String dieStr = diceSetStr[i];
                if (dieStr == null) continue;
                dieStr = dieStr.trim();
                if (dieStr.equals("")) continue;

				// DiceSprite.create receives both the current size and the saved one;
				// randomiseDiceVelocity is not called on this path, so restored dice keep whatever
				// velocity create gives them.
				dice.add(DiceSprite.create(
						screenWidth,
						screenHeight,
						Integer.parseInt(header[0]),
						Integer.parseInt(header[1]),
						dieStr.split(","),
						getApplicationContext(), diceSize));
						}
        }
    }
}
