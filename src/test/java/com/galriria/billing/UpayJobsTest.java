/*
 * Runs the payment flow end to end under Robolectric against a local HTTP stub of the card server:
 * the card screen, entering a card, the progress screen, and the broadcast the app receives. Each
 * test pays through the real core, opens every started screen itself with nextScreen, and drives
 * the main looper by hand. The semaphore holds back the stub's answer until the progress screen is
 * open. endCore drops the core after each test, so the next test builds a fresh one.
 */
package com.galriria.billing;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotSame;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertThrows;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.graphics.Color;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.net.ConnectivityManager;
import android.os.Looper;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import com.galriria.billing.bean.Op;
import com.galriria.billing.bean.Trade;
import com.galriria.billing.engine.PackageData;
import com.galriria.billing.engine.vietcard.Main;
import com.galriria.billing.utils.Util;
import com.hg.th.bw.R;
import com.sun.net.httpserver.HttpServer;

import org.junit.After;
import org.junit.AfterClass;
import org.junit.Before;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ServiceController;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.net.InetSocketAddress;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Paths;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;
import java.util.concurrent.Executors;
import java.util.concurrent.Semaphore;
import java.util.function.BooleanSupplier;

@RunWith(RobolectricTestRunner.class)
public class UpayJobsTest {
	/**
	 * A local port for the stub; the static block below points the server base at it before
	 * UpayConstant loads.
	 */
	static final int PORT = 18480;
	static {
		// This must run before any test touches UpayConstant, since the base is read only once, at
		// class load.
		System.setProperty("upay.api.base", "http://127.0.0.1:" + PORT + "/");
	}
	static HttpServer server;
	/**
	 * Request URIs in arrival order; a copy-on-write list because server threads add while the
	 * test thread reads.
	 */
	static final List<String> requests = new CopyOnWriteArrayList<String>();
	/** Shut while a payment's progress screen is not open yet; the card server answers only once it opens. */
	static final Semaphore progressOpen = new Semaphore(0);

	/**
	 * The card server of these tests. The card number tells the answer, {"result": its first three
	 * digits, "price": the next three}; a serial 5… turns it into an HTTP error, 6… into no answer.
	 */
	@BeforeClass
	public static void startServer() throws Exception {
		server = HttpServer.create(new InetSocketAddress("127.0.0.1", PORT), 0);
		server.createContext("/", exchange -> {
			requests.add(exchange.getRequestURI().toString());
			// Acquiring and then releasing passes the gate without using up the permit. Once the
			// gate opens, every later request also gets through, until payAndOpen drains the
			// permit.
			progressOpen.acquireUninterruptibly();
			progressOpen.release();
			// Keeps only the digits after card_num=, and the card must have at least six of them
			// or substring throws. For example, card 20012312345 gets the answer
			// {"result":200,"price":123}.
			String card = exchange.getRequestURI().getQuery().replaceAll(".*card_num=(\\d*).*", "$1");
			String serial = exchange.getRequestURI().getQuery().replaceAll(".*card_id=(\\d*).*", "$1");
			// Closing without sending headers gives the client no HTTP answer at all.
			if (serial.startsWith("6")) {
				exchange.close();
				return;
			}
			byte[] body = ("{\"result\":" + card.substring(0, 3) + ",\"price\":" + card.substring(3, 6) + "}").getBytes();
			// The same body goes out with status 500 when the serial starts with 5.
			exchange.sendResponseHeaders(serial.startsWith("5") ? 500 : 200, body.length);
			exchange.getResponseBody().write(body);
			exchange.close();
		});
		// A thread pool, so that several blocked requests do not hold each other up.
		server.setExecutor(Executors.newCachedThreadPool());
		server.start();
	}

	@AfterClass
	public static void stopServer() {
		// Opens the gate so any handler still waiting can finish before the server stops.
		progressOpen.release();
		server.stop(0);
	}

	Activity app;
	Trade trade;
	/**
	 * The result broadcasts the app received, in order; they are delivered only when the main
	 * looper runs.
	 */
	final List<Intent> results = new ArrayList<Intent>();

	@Before
	public void openApp() {
		requests.clear();
		app = Robolectric.buildActivity(Activity.class).setup().get();
		app.registerReceiver(new BroadcastReceiver() {
			@Override
			public void onReceive(Context context, Intent intent) {
				results.add(intent);
			}
		}, new IntentFilter(UpayConstant.ACTION_PAYMENT_RESULT));
	}

	@After
	public void endCore() {
		// Dropping the core means the next test builds a new one, so the engine map and the
		// service start afresh.
		UpayCore.getInstance(app).onDestory();
	}

	static void idle() {
		shadowOf(Looper.getMainLooper()).idle();
	}

	static void waitFor(BooleanSupplier done) throws InterruptedException {
		// Tries at most 400 times, 25 ms apart, which is about ten seconds. Each try runs
		// main-looper work so that broadcasts and posted UI updates land; the assert fails if the
		// condition never held.
		for (int i = 0; i < 400 && !done.getAsBoolean(); i++) {
			Thread.sleep(25);
			idle();
		}
		assertTrue(done.getAsBoolean());
	}

	/** The screen that the last start asked for, opened as Android opens it. */
	static UpayActivity nextScreen() {
		// Robolectric only records started activities. This takes the next recorded intent in
		// start order and runs it through create, start and resume, so each start needs its own
		// call here.
		Intent intent = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
		return Robolectric.buildActivity(UpayActivity.class, intent).setup().get();
	}

	static int resId(Drawable drawable) {
		// The drawable resource id the shadow recorded, for comparing with R.drawable values.
		return shadowOf(drawable).getCreatedFromResId();
	}

	/** Types as a keyboard does, into the field's own text. */
	static void type(View field, String text) {
		((EditText) field).getText().append(text);
	}

	UpayActivity payAndOpen(String appKey, String cmdKey) {
		// Shuts the gate that an earlier payment left open, so the stub again waits for the new
		// progress screen.
		progressOpen.drainPermits();
		// "vietCard" is the engine key, and cmdKey picks the card screen; for example, "ttpayCard"
		// opens upay_ttpaycard_ui.
		trade = UpayCore.getInstance(app).pay(app, appKey, "gems", 42, "vietCard", cmdKey);
		return nextScreen();
	}

	void enterCard(UpayActivity screen, String tile, String number, String serial) {
		screen.findView(tile).performClick();
		type(screen.findView("editText_cashcard"), number);
		type(screen.findView("editText_cashcard_id"), serial);
		screen.findView("okButton").performClick();
		// Runs what the clicks posted, such as starting the progress screen.
		idle();
	}

	/** Opens the progress screen, lets the card server answer, and waits until it closes, the app is told and the toast shows. */
	UpayActivity awaitOutcome() throws InterruptedException {
		// The progress screen is opened before the gate is released, so the request is answered
		// only once that screen exists.
		UpayActivity progress = nextScreen();
		progressOpen.release();
		// All three conditions are needed, because the screen closing, the result broadcast and
		// the toast come from different steps and may land in any order.
		waitFor(() -> progress.isFinishing() && !results.isEmpty() && ShadowToast.getTextOfLatestToast() != null);
		return progress;
	}

	int result() {
		// Reads the first broadcast, so tests that pay more than once clear the list between
		// payments.
		return results.get(0).getIntExtra("result", 0);
	}

	@Test
	public void vtcCardPays() throws Exception {
		UpayActivity screen = payAndOpen("app1", "vietCard");
		// The command key vietCard opens the UI key upay_vtccard_ui.
		assertEquals("upay_vtccard_ui", screen.extKey);
		// OK stays hidden until a vendor tile is chosen.
		assertEquals(View.GONE, screen.findView("okButton").getVisibility());
		screen.findView("layout_viettelmobile").performClick();
		// The chosen tile shows its down image, and the other tiles show their up image.
		assertEquals(R.drawable.vietnam_viettelmobile_down, resId(screen.findView("layout_viettelmobile").getBackground()));
		assertEquals(R.drawable.vietnam_vinaphone_up, resId(screen.findView("layout_vinaphone").getBackground()));
		assertEquals(View.VISIBLE, screen.findView("layout_edit_cardid").getVisibility());
		enterCard(screen, "layout_viettelmobile", "20012312345", "12345678901");
		// The card screen closes as soon as OK is accepted, before the server answers.
		assertTrue(screen.isFinishing());
		assertEquals("upay_progress_ui", awaitOutcome().extKey);
		assertEquals("Payment Successful!", ShadowToast.getTextOfLatestToast());
		// The serial is sent as card_id and the orderId is the trade id; sn is that same id
		// followed by 01.
		assertEquals("/complementary/vtc?card_num=20012312345&card_id=12345678901&sn=" + trade.id
				+ "01&app_key=app1&vendor=VTEL&orderId=" + trade.id + "&uid=42", requests.get(0));
		assertEquals(200, result());
		assertEquals(trade.id, results.get(0).getStringExtra("trade_id"));
		// The stub sent a price of 123, and both the app's broadcast and the trade show 12300.
		assertEquals(12300, results.get(0).getIntExtra("price", 0));
		assertEquals(12300, trade.subTrades.get(0).getInt("price"));
	}

	@Test
	public void ttpayCardPaysWithItsOwnVendors() throws Exception {
		UpayActivity screen = payAndOpen("app1", "ttpayCard");
		assertEquals("upay_ttpaycard_ui", screen.extKey);
		enterCard(screen, "layout_vtc", "20012312345", "12345678901");
		awaitOutcome();
		assertTrue(requests.get(0).startsWith("/complementary/ttpaycashcard?card_num=20012312345&"));
		assertTrue(requests.get(0).contains("&vendor=vtc&"));
		assertEquals(200, result());
	}

	@Test
	public void refusedCardOrFailedServerTells210() throws Exception {
		// a refusal, an HTTP error, no answer
		for (String serial : new String[] {"12345678901", "50000000000", "60000000000"}) {
			// Both are reset for each payment, since result() reads the first broadcast and the
			// toast check needs a fresh start.
			results.clear();
			ShadowToast.reset();
			UpayActivity screen = payAndOpen("app1", "vietCard");
			enterCard(screen, "layout_vinaphone", serial.startsWith("1") ? "40112312345" : "20012312345", serial);
			awaitOutcome();
			assertEquals(210, result());
			assertEquals("Payment Failed", ShadowToast.getTextOfLatestToast());
		}
	}

	@Test
	public void fieldsOfTenCharactersOrFewerAreRefused() {
		UpayActivity screen = payAndOpen("app1", "vietCard");
		screen.findView("layout_mobifone").performClick();
		EditText number = (EditText) screen.findView("editText_cashcard");
		ImageView icon = (ImageView) screen.findView("img_error");
		// Nine digits show the error icon and red text; adding a tenth digit switches both to the
		// ok state.
		type(number, "123456789");
		assertEquals(R.drawable.edit_error, resId(icon.getDrawable()));
		assertEquals(Color.parseColor("#FF2400"), number.getCurrentTextColor());
		type(number, "0");
		assertEquals(R.drawable.edit_ok, resId(icon.getDrawable()));
		assertEquals(Color.parseColor("#00FF00"), number.getCurrentTextColor());
		type(screen.findView("editText_cashcard_id"), "12345678901");
		// OK is still refused: the number's icon returns to error, the serial's error icon shows,
		// the screen stays open, and no screen or request starts.
		screen.findView("okButton").performClick();
		idle();
		assertEquals(R.drawable.edit_error, resId(icon.getDrawable()));
		assertEquals(View.VISIBLE, screen.findView("img_error_id").getVisibility());
		assertFalse(screen.isFinishing());
		assertNull(shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity());
		assertTrue(requests.isEmpty());
	}

	@Test
	public void cancelTells110AndBackClosesWithResultZero() {
		UpayActivity screen = payAndOpen("app1", "vietCard");
		// Cancel closes the screen and tells the app 110.
		screen.findView("cancelButton").performClick();
		idle();
		assertTrue(screen.isFinishing());
		assertEquals(110, result());

		results.clear();
		screen = payAndOpen("app1", "vietCard");
		// Back closes this screen with result code 0, which is RESULT_CANCELED rather than
		// JsonUi's starting RESULT_OK, and sends the app no broadcast.
		screen.onBackPressed();
		assertTrue(screen.isFinishing());
		assertEquals(0, shadowOf(screen).getResultCode());
		idle();
		assertTrue(results.isEmpty());
	}

	@Test
	public void noNetworkTells105AndOpensNothing() {
		// With no active network, the payment must report 105 and open no screen.
		shadowOf((ConnectivityManager) app.getSystemService(Context.CONNECTIVITY_SERVICE)).setActiveNetworkInfo(null);
		UpayCore.getInstance(app).pay(app, "app1", "gems", 42, "vietCard", "vietCard");
		idle();
		assertEquals(105, result());
		assertNull(shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity());
	}

	@Test
	public void progressScreenStepsItsPromptAndClosesItself() throws Exception {
		// A cached background image for app7, copied from a project drawable; the progress screen
		// must show it as a BitmapDrawable.
		File image = new File(UpayConstant.RESOURCE_CACHE_PATH + "app7/progress_bg.png");
		image.getParentFile().mkdirs();
		Files.copy(Paths.get("src/main/res/drawable/edit_ok.png"), image.toPath());
		UpayActivity screen = payAndOpen("app7", "vietCard");
		enterCard(screen, "layout_sfone", "20012312345", "12345678901");
		UpayActivity progress = nextScreen();
		TextView prompt = (TextView) progress.findView("textPrompt");
		assertEquals(app.getString(R.string.wait), prompt.getText().toString());
		assertTrue(((View) prompt.getParent()).getBackground() instanceof BitmapDrawable);
		// While the progress screen waits, back is ignored.
		progress.onBackPressed();
		assertFalse(progress.isFinishing());
		// While the server is held back, the prompt moves on by itself from the wait text to the
		// contact-provider text.
		waitFor(() -> prompt.getText().toString().equals(app.getString(R.string.contact_provider)));
		// Runs the timeout task directly instead of waiting for its timer.
		new ActivityFinishTask(progress).run();
		idle();
		assertTrue(progress.isFinishing());
		// Lets the held request finish so that no handler is left waiting, then waits for its
		// broadcast.
		progressOpen.release();
		waitFor(() -> !results.isEmpty());
	}

	@Test
	public void finishClosesOnlyTheScreenOfItsKey() {
		// An array so that the anonymous hook can update the count.
		final int[] stopped = {0};
		UpayActivityExt ext = new UpayActivityExt() {
			@Override
			public void StopChildThreads() {
				stopped[0]++;
			}
		};
		UpayActivity.start(app, "upay_p_ui_n", "{\"type\": \"TextView\"}", 0, ext);
		UpayActivity progress = nextScreen();
		UpayActivity.start(app, "other", "{\"type\": \"TextView\"}", 0, ext);
		UpayActivity other = nextScreen();
		// Both screens registered for this broadcast; only the screen whose key matches closes,
		// and StopChildThreads runs exactly once.
		UpayActivity.finish(app, "upay_p_ui_n");
		idle();
		assertTrue(progress.isFinishing());
		assertEquals(1, stopped[0]);
		assertFalse(other.isFinishing());
	}

	@Test
	public void downloadedUiOverridesTheAsset() throws Exception {
		File ui = new File(UpayConstant.RESOURCE_CACHE_PATH + "app9/upay_vtccard_ui.json");
		ui.getParentFile().mkdirs();
		// Writes a copy of the asset into app9's cache folder with Cancel renamed to Close; the
		// screen must show the cached text.
		Files.write(ui.toPath(), Util.loadAssetsText(app, "upay_vtccard_ui.json").replace("Cancel", "Close").getBytes(StandardCharsets.UTF_8));
		UpayActivity screen = payAndOpen("app9", "vietCard");
		assertEquals("Close", ((TextView) screen.findView("cancelButton")).getText().toString());
	}

	@Test
	public void serviceKeepsTheCoreAndStartsAgainWhenDestroyed() {
		UpayCore core = UpayCore.getInstance(app);
		// Creating the core started the service.
		assertEquals(UpayService.class.getName(), shadowOf(RuntimeEnvironment.getApplication()).getNextStartedService().getComponent().getClassName());
		ServiceController<UpayService> service = Robolectric.buildService(UpayService.class).create();
		// The service holds the same core the app got.
		assertSame(core, service.get().core);
		service.destroy();
		// Destroying the service starts it again and drops the core, so getInstance now gives a
		// different one.
		assertEquals(UpayService.class.getName(), shadowOf(RuntimeEnvironment.getApplication()).getNextStartedService().getComponent().getClassName());
		assertNotSame(core, UpayCore.getInstance(app));
	}

	@Test
	public void packageDataListsTheEngines() {
		assertEquals("20160112", new PackageData().getBuildDate());
		// listed, but this build has no class for it
		assertThrows(IllegalArgumentException.class, () -> UpayCore.getInstance(app).pay(app, "app1", "gems", 42, "thaiCard", "thaiCard"));
	}

	@Test
	public void enginePublicCalls() {
		Main engine = new Main();
		// The engine is available with a connection and not without one; the other flags are off
		// in both calls.
		assertTrue(engine.isAvailable(Op.NONE, false, true, false, false));
		assertFalse(engine.isAvailable(Op.NONE, false, false, false, false));
		// A readable image path gives a BitmapDrawable, and a missing file gives null.
		assertTrue(engine.getPathDrawable(app, "src/main/res/drawable/edit_ok.png") instanceof BitmapDrawable);
		assertNull(engine.getPathDrawable(app, "src/main/res/drawable/none.png"));
	}
}
