/*
 * Runs a prepaid scratch-card payment: pay shows a card-entry screen, the user picks a carrier
 * tile and types a card code and serial, and VietnamCashCard_Enging checks the input, swaps to a
 * progress screen and sends the card to the server on a background thread. The command key of the
 * first Cmd picks both the screen layout (getUiKey) and the server endpoint. The views, the chosen
 * vendor code and mTrade live in instance fields. onPostCreate fills them, the tile clicks and
 * text watchers update them, and the OK handler reads them. The server reply sets the trade price
 * and reports completion to UpayCore, then a toast tells the user the result.
 */
package com.galriria.billing.engine.vietcard;

import android.app.Activity;
import android.content.Context;
import android.content.res.Resources;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.graphics.NinePatch;
import android.graphics.Rect;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.graphics.drawable.NinePatchDrawable;
import android.os.Handler;
import android.os.Message;
import android.text.Editable;
import android.text.InputType;
import android.text.TextWatcher;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.galriria.billing.UpayActivity;
import com.galriria.billing.UpayActivityExt;
import com.galriria.billing.UpayConstant;
import com.galriria.billing.UpayCore;
import com.galriria.billing.bean.Cmd;
import com.galriria.billing.bean.Op;
import com.galriria.billing.bean.Plan;
import com.galriria.billing.bean.Trade;
import com.galriria.billing.engine.CommonEngine;
import com.galriria.billing.engine.UpayCoreImpl;
import com.galriria.billing.engine.UpayLanResources;
import com.galriria.billing.engine.UpayMResource;
import com.galriria.billing.utils.HttpRunner;
import com.galriria.billing.utils.Json;
import com.galriria.billing.utils.Util;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.util.List;
import java.util.Timer;
import java.util.TimerTask;

public class Main extends CommonEngine {
	/**
	 * Log tag for this engine. Nothing in this class reads it.
	 */
	private static final String TAG                 = "vtccard-Main";

	/**
	 * Endpoint used for every command key other than vietCard. The card fields go on as a GET
	 * query string.
	 */
	static final String TTPAY_CARD_URL = UpayConstant.API_BASE_URL + "complementary/ttpaycashcard";
	/**
	 * Endpoint used when the first command key equals vietCard, compared ignoring case.
	 */
	static final String VTC_CARD_URL = UpayConstant.API_BASE_URL + "complementary/vtc";
	
	/**
	 * Resolves drawable ids such as edit_ok and edit_error. It is built in onPostCreate, so the
	 * text watchers and the submit check need the screen to have been created first.
	 */
	UpayMResource mResource;
	Button btn_ok,btn_cancel;
	/**
	 * Carrier tiles of the card screen. The vietCard layout fills five of these fields, and the
	 * other layout fills only the three it shares with them.
	 */
	RelativeLayout layout_vinaphone,layout_sfone,layout_mobifone,layout_vietnamobile,layout_viettelmobile;
	RelativeLayout layout_vtc,layout_fpt;
	/**
	 * Pressed and unpressed tile backgrounds, loaded through the screen's getDrawable in
	 * onPostCreate. A tile click sets its own tile to the down image and every other tile to the
	 * up image.
	 */
	Drawable img_vinaphone_up,img_vinaphone_down,img_sfone_up,img_sfone_down,img_mobifone_up,img_mobifone_down,img_vietnamobile_up,img_vietnamobile_down,img_viettelmobile_up,img_viettelmobile_down;
	Drawable img_vtc_up,img_vtc_down,img_fpt_up,img_fpt_down;
	LinearLayout layout_edit,layout_edit_cardid;
	/**
	 * Text captured in beforeTextChanged for the code field (temp) and the serial field (temp_id).
	 * The matching onTextChanged reads it to pick the ok or error icon.
	 */
	CharSequence temp,temp_id;
	EditText edit_card_number,edit_card_id;
	ImageView img_error,img_error_id;
	/**
	 * Vendor code sent as the vendor query parameter. It stays empty until a carrier tile is
	 * clicked, and each click overwrites it.
	 */
	String select_card_vendor = "";
	/**
	 * The trade being paid. pay sets it first, so the no-network branch and the button handlers
	 * all report against the same trade.
	 */
	Trade mTrade;
	private Plan    plan;
	private final String success_message = "Payment Successful!";
	private final String failure_message = "Payment Failed";
	

	/**
	 * Posts a toast to the UI thread of the given context, so the HTTP callbacks can call it from
	 * a worker thread. The context must be an Activity, or the cast throws and the exception is
	 * only printed.
	 */
	final void ShowToast(final Context activity_context, final String message) {
		try {
		((Activity) activity_context).runOnUiThread(new Runnable() {
			public void run() {
				Toast.makeText(activity_context, message, message.length())
						.show();
			}
		});
		} catch (Exception ex) {
			ex.printStackTrace();
		}
	}
	
	/**
	 * Submit path of the OK button. It checks the two fields on the calling (UI) thread. If they
	 * pass, it closes the card screen, opens the progress screen and starts one background thread
	 * that runs the HTTP request. confirm_UI is not used here, and the views come from the fields
	 * that onPostCreate set.
	 */
	final void VietnamCashCard_Enging(final Trade trade, final List<Cmd> list,
			final Activity confirm_UI, final String uiKey) {
		// Both fields must be non-empty and longer than 10 characters after trimming. For example,
		// a 10-digit code is rejected and an 11-digit code passes. If either field fails, both
		// error icons are shown and no request is sent.
		if ((edit_card_id.getText() == null)
				|| (edit_card_id.getText().toString().trim().isEmpty())
			|| (edit_card_id.getText().toString().trim().length() <= 10)
				|| (edit_card_number.getText() == null)
				|| (edit_card_number.getText().toString().trim().isEmpty())
													|| (edit_card_number.getText().toString().trim().length() <= 10)) 													{

			// Both icons get the error image whichever field failed, because the check is one
			// combined condition.
			img_error.setVisibility(View.VISIBLE);
			img_error.setImageResource(mResource.drawable("edit_error"));
			img_error_id.setVisibility(View.VISIBLE);
			img_error_id.setImageResource(mResource.drawable("edit_error"));
		} else {
			// The card screen is closed before the progress screen starts. Only the progress
			// screen's key is finished in the later callbacks.
			UpayActivity.finish(core.getContext(), uiKey);

			// This local plan shadows the field. It is looked up again by appKey so that
			// showCarrierProgressUi can find a cached layout for upay_progress_ui, and it falls
			// back to the asset JSON when none exists.
			Plan plan = UpayCore.getInstance(activity_context).getPlan(trade.appKey);
			// "wait" makes setTextViewText replace only views whose original text is the
			// $progress_text placeholder.
			showCarrierProgressUi(plan, trade, "upay_progress_ui", "wait");

			// request after
			new Thread() {
				// Runs on the worker thread. The card fields and the vendor are read here, after
				// the click, so a vendor picked before OK is the one sent.
				@Override
				public void run() {
					// The input is trimmed the same way as in the submit check, so the values sent
					// match the lengths that passed it.
					final String card_number = edit_card_number.getText()
							.toString().trim();
					final String card_id = edit_card_id.getText().toString()
							.trim();
					// The serial number is the trade id with 01 appended, so trade id 12345 gives
					// sn 1234501. The log entries below build the same value again.
					final String sn = trade.id + "01";
					final String app_key = trade.appKey;
					final String vendor = select_card_vendor;
					final String orderId = trade.id;
					final long uid = trade.uid;
						
					// The values are joined into the query as they are. The endpoint switch uses
					// the same first-command-key test as pay and getUiKey.
					final String url = (list.get(0).key.equalsIgnoreCase("vietCard") ? VTC_CARD_URL : TTPAY_CARD_URL) + "?card_num="
							+ card_number + "&card_id=" + card_id + "&sn="
							+ sn + "&app_key=" + app_key + "&vendor=" + vendor
							+ "&orderId=" + orderId + "&uid=" + uid;
				
					// HttpRunner is configured by the chain at the end (GET plus a JSON
					// Content-Type header). Its run() is called directly, so the request runs on
					// this worker thread, and onFailed and onSuccess are expected back on it.
					new HttpRunner(url) {

						// Transport or HTTP failure. The progress screen is closed and the trade
						// is reported with status 210. The log entry stores the HTTP code and the
						// body in its response field.
						@Override
						protected void onFailed(int http_code, String http_response) {

							// finish uses activity_context here, while the non-200 branch of
							// onSuccess uses core.getContext(). Both close the same
							// "upay_progress_ui" key.
							UpayActivity.finish(activity_context,
									"upay_progress_ui");
							// paymentCompleted comes before tradeUpdated on every path. The third
							// argument of tradeUpdated is 2 on both success and failure.
							UpayCore.getInstance(activity_context)
									.paymentCompleted(trade, 210);
							UpayCore.getInstance(activity_context).tradeUpdated(
									trade, list.get(0).key, 2, 210);
							
							// The log entry carries the full request URL, card fields included,
							// together with the trade, goods and command keys.
							UpayCore.getInstance(activity_context)
							.logEvent(
									trade.appKey,
									"exec_pay",
									Json.createObject("trade_id", trade.id,
											"goods_key", trade.goodsKey,
											"cmd_key", list.get(0).key,
											"bt_key", "vietCard", "target", "",
											"sn", trade.id + "01", "request",
											url, "response",
											"viet-request-fail:" + "code="
													+ http_code + ", error="
													+ http_response, "result",
											210).asObject().toString());
							// Called through Main.this because this code is inside the anonymous
							// HttpRunner. ShowToast moves the toast to the UI thread.
							Main.this.ShowToast(activity_context,
									failure_message);
						}

						// The body is decoded to text and parsed as JSON. Only a result field
						// equal to 200 counts as success. Any other value, including a missing
						// one, takes the 210 path.
						@Override
						protected void onSuccess(byte[] contents) {

							String json_str = Util.bytesToString(contents);
							final Json json = Json.parse(json_str);

							// getInt is read without checking for the field first. Whatever
							// Json.getInt returns for a missing key decides the branch.
							if (json.getInt("result") == 200) {
								
								// Price reported by the server for the redeemed card. It is scaled
								// by 100 before it is stored.
								int price = json.getInt("price");
								
								// The stored price is the server price times 100, so a reply price
								// of 10000 sets trade.price to 1000000. This happens before
								// paymentCompleted so that listeners see the new amount.
								trade.price = price * 100;
								// Every sub-trade gets the same scaled price, overwriting whatever
								// each one held before.
								for (Json sub : trade.subTrades) {
									sub.put("price", price * 100);
								}

								// The progress screen is closed only after the price update, and
								// the status 200 report follows it.
								UpayActivity.finish(activity_context,
										"upay_progress_ui");
								UpayCore.getInstance(activity_context)
										.paymentCompleted(trade, 200);
								UpayCore.getInstance(activity_context)
										.tradeUpdated(trade, list.get(0).key, 2,
												200);

								UpayCore.getInstance(activity_context)
								.logEvent(
										trade.appKey,
										"exec_pay",
										Json.createObject("trade_id", trade.id,
												"goods_key", trade.goodsKey,
												"cmd_key", list.get(0).key,
												"bt_key", "vietCard", "target",
												"", "sn", trade.id + "01",
												"request", url, "response",
												json.asObject().toString(),
												"result", 200).asObject()
												.toString());
								Main.this.ShowToast(activity_context,
										success_message);
							} else {
								// Server answered but result was not 200. The full JSON reply is
								// logged, and the trade is reported with status 210 just like a
								// transport failure.
								UpayActivity.finish(core.getContext(),
										"upay_progress_ui");
								UpayCore.getInstance(activity_context)
										.paymentCompleted(trade, 210);
								UpayCore.getInstance(activity_context)
										.tradeUpdated(trade, list.get(0).key, 2,
												210);

								UpayCore.getInstance(activity_context)
								.logEvent(
										trade.appKey,
										"exec_pay",
										Json.createObject("trade_id", trade.id,
												"goods_key", trade.goodsKey,
												"cmd_key", list.get(0).key,
												"bt_key", "vietCard", "target",
												"", "sn", trade.id + "01",
												"request", url, "response",
												json.asObject().toString(),
												"result", 210).asObject()
												.toString());
								Main.this.ShowToast(activity_context,
										failure_message);
							}

						}
					}.setDoGet().addHeader("Content-Type", "application/json")
							.run();
				}
			}.start();
		}
	}

	/**
	 * Maps the first command key to the layout key. Only vietCard (compared ignoring case) gets
	 * upay_vtccard_ui, and every other key gets upay_ttpaycard_ui. pay loads the layout JSON with
	 * this key, and the submit path finishes the screen with it.
	 */
	public static String getUiKey(String now_order) {
		return now_order.equalsIgnoreCase("vietCard") ? "upay_vtccard_ui"
				: "upay_ttpaycard_ui";
	}

	/**
	 * This engine reports no operator, so its availability does not depend on a mobile carrier.
	 */
	@Override
	public Op getOp() {
		return Op.NONE;
	}

	/**
	 * Builds a drawable from an image file on disk. It returns null when the path does not exist
	 * or the file cannot be opened.
	 */
	public Drawable getPathDrawable(Activity activity, String path) {

		File file = new File(path);
		FileInputStream fileInputStream = null;
		Drawable geDrawable = null;

		// A missing file skips decoding and leaves the result null.
		if (file.exists()) {
			try {
				fileInputStream = new FileInputStream(file.getAbsolutePath());
				Bitmap bitmap = BitmapFactory.decodeStream(fileInputStream);
				// A PNG that holds nine-patch data keeps that chunk after decoding. It becomes a
				// stretchable NinePatchDrawable with empty padding, and any other image becomes a
				// plain BitmapDrawable.
				byte[] chunk = bitmap.getNinePatchChunk();
				if (NinePatch.isNinePatchChunk(chunk)) {
					geDrawable = new NinePatchDrawable(
							activity.getResources(), bitmap, chunk,
							new Rect(), null);
				} else {
					geDrawable = new BitmapDrawable(activity.getResources(),
							bitmap);
				}

			} catch (FileNotFoundException e) {}
		}
		return geDrawable;
	}
	/**
	 * The card screen is started here inside pay, so no separate confirm screen is asked for.
	 */
	@Override
	public boolean hasCustomConfirmUi() {
		return false;
	}

	/**
	 * Only connectivity decides availability. The operator, region and other flags are ignored.
	 */
	@Override
	public boolean isAvailable(Op op, boolean japan, boolean conn,
			boolean nomocom, boolean freebet) {
		return conn;
	}

	/**
	 * Entry point for a card payment. If the network is up, it loads the card layout JSON and
	 * starts the card screen with an extension that wires its views. Otherwise it reports status
	 * 105 at once. Only list.get(0) is read, so the list must not be empty.
	 */
	@Override
	public void pay(final Trade trade, final List<Cmd> list) {
		// Stored before the network check because the no-network branch and the button handlers
		// read mTrade, not the trade parameter.
		this.mTrade = trade;
		// Check Connect setting
		if (Util.isNetworkAvailable(activity_context)) {
			// Stored in the field. getLocalResourcePath is called on it next, so getPlan must
			// return a plan for this appKey.
			plan = UpayCore.getInstance(activity_context).getPlan(
					trade.appKey);
			// The same key picks the layout here and is later passed to finish() to close this
			// screen.
			final String uiKey = getUiKey(list.get(0).key);
			// A cached layout file under the plan's resource path wins. If the path is null or the
			// file is gone, <uiKey>.json from the assets is used.
			String ui_path = plan.getLocalResourcePath(uiKey);
			String ui_json;
			if (ui_path != null && (new File(ui_path)).exists()) {
				ui_json = Util.loadLocalText(ui_path);
			} else {
				ui_json = Util.loadAssetsText(activity_context, uiKey
						+ ".json");
			}

			// The two branches differ only in which carrier tiles they wire and which vendor codes
			// the tiles set.
			if (list.get(0).key.equalsIgnoreCase("vietCard")) {
				// The timeout argument is 0, unlike the two-minute timeout of the progress screen.
				UpayActivity.start(activity_context, uiKey, ui_json, 0,
						new UpayActivityExt() {

							// Images for this screen are app drawable resources looked up by name,
							// not files from the resource cache.
							@Override
							public Drawable getDrawable(UpayActivity activity,
									String name) {
								Resources res = activity.getResources();
								return res.getDrawable(res.getIdentifier(name,
										"drawable", activity.getPackageName()));
							}

							// Back marks the screen result as canceled. Unlike the cancel button,
							// it calls neither paymentCompleted nor logEvent here.
							@Override
							public boolean onBackPressed(UpayActivity activity) {
								activity.jsonUi.setResultCode(Activity.RESULT_CANCELED);
								return true;
							}

							// Runs once the screen exists. It stores the screen on the core, looks
							// up every view this class uses, and attaches the watchers and click
							// handlers. The views are looked up by name, so each name must exist
							// in the layout JSON or the calls on them throw.
							public void onPostCreate(
									final UpayActivity confirm_UI) {
								super.onPostCreate(confirm_UI);
								// The cast only works when the core is an UpayCoreImpl. Any
								// exception is swallowed so the screen still works without that
								// link.
								try {
									((UpayCoreImpl) UpayCore
											.getInstance(activity_context)).confirm_UI = confirm_UI;
								} catch (Exception e) {
								}
								// Must be set before any text watcher fires, because the watchers
								// resolve their icons through it.
								mResource = new UpayMResource(confirm_UI);
								btn_ok = (Button) confirm_UI
										.findView("okButton");
								btn_cancel = (Button) confirm_UI
										.findView("cancelButton");
								layout_vinaphone = (RelativeLayout) confirm_UI
										.findView("layout_vinaphone");
								layout_sfone = (RelativeLayout) confirm_UI
										.findView("layout_sfone");
								layout_mobifone = (RelativeLayout) confirm_UI
										.findView("layout_mobifone");
								layout_vietnamobile = (RelativeLayout) confirm_UI
										.findView("layout_vietnamobile");
								layout_viettelmobile = (RelativeLayout) confirm_UI
										.findView("layout_viettelmobile");
								layout_edit = (LinearLayout) confirm_UI
										.findView("layout_edit");
								
								layout_edit_cardid = (LinearLayout)confirm_UI.findView("layout_edit_cardid");

								img_error = (ImageView) confirm_UI
										.findView("img_error");
								
								img_error_id = (ImageView)confirm_UI.findView("img_error_id");

								edit_card_number = (EditText) confirm_UI
										.findView("editText_cashcard");
								
								edit_card_id = (EditText)confirm_UI.findView("editText_cashcard_id");
								
								// Both fields accept digits only and get a grey hint.
								edit_card_number.setHint("bạn hãy nhập mã thẻ cào");
								edit_card_number.setHintTextColor(confirm_UI.getResources().getColor(android.R.color.darker_gray));
								edit_card_number.setInputType(InputType.TYPE_CLASS_NUMBER);
								
								edit_card_id.setHint("bạn hãy nhập serial của thẻ cào");
								edit_card_id.setHintTextColor(confirm_UI.getResources().getColor(android.R.color.darker_gray));
								edit_card_id.setInputType(InputType.TYPE_CLASS_NUMBER);
							

							// Colors the code field green with the ok icon when the captured text
							// is at least 10 characters long, and red with the error icon
							// otherwise. The zero-length branch does the same as the general case.
							edit_card_number.addTextChangedListener(new TextWatcher(){
								@Override
								public void beforeTextChanged(CharSequence s,
										int start, int count, int after) {
									// Kept in a field so that onTextChanged, which runs next for
									// the same edit, can read it.
									temp=s;
									
								}

								@Override
								public void onTextChanged(CharSequence s,
										int start, int before, int count) {
									// The threshold here is 10 or more. The submit check in
									// VietnamCashCard_Enging needs more than 10 after trimming.
									if (temp.length()>=10) {
										img_error.setVisibility(View.VISIBLE);
										img_error.setImageResource(mResource.drawable("edit_ok"));
										edit_card_number.setTextColor(Color.parseColor("#00FF00"));
									} else if (temp.length()==0) {
										img_error.setVisibility(View.VISIBLE);
										edit_card_number.setTextColor(Color.parseColor("#FF2400"));
										img_error.setImageResource(mResource.drawable("edit_error"));
									}
									else {
										img_error.setVisibility(View.VISIBLE);
										img_error.setImageResource(mResource.drawable("edit_error"));
										edit_card_number.setTextColor(Color.parseColor("#FF2400"));
									}
								}

								@Override
								public void afterTextChanged(Editable s) {
								}
							});
							
							// Same coloring for the serial field, using temp_id for the length
							// test.
							edit_card_id.addTextChangedListener(new TextWatcher(){
								@Override
								public void beforeTextChanged(CharSequence s,
										int start, int count, int after) {
									temp_id=s;
								}
								@Override
								public void onTextChanged(CharSequence s,
										int start, int before, int count) {
									// The middle branch reads temp (the code field's capture),
									// while the outer test reads temp_id.
									if (temp_id.length()>=10) {
										img_error_id.setVisibility(View.VISIBLE);
										img_error_id.setImageResource(mResource.drawable("edit_ok"));
										edit_card_id.setTextColor(Color.parseColor("#00FF00"));
									} else if (temp.length()==0) {
										img_error_id.setVisibility(View.VISIBLE);
										edit_card_id.setTextColor(Color.parseColor("#FF2400"));
										img_error_id.setImageResource(mResource.drawable("edit_error"));
									}
									else {
										img_error_id.setVisibility(View.VISIBLE);
										img_error_id.setImageResource(mResource.drawable("edit_error"));
										edit_card_id.setTextColor(Color.parseColor("#FF2400"));
									}
								}
								
								@Override
								public void afterTextChanged(Editable s) {
								}
							});
							
							// OK runs the submit path and then logs goods_confirm with result 200
							// on every click, whether or not the input passed the check.
							btn_ok.setOnClickListener(new View.OnClickListener() {
							

								@Override
								public void onClick(View v) {
									// mTrade is passed here, not the captured trade, though pay
									// set both to the same object.
									VietnamCashCard_Enging(mTrade, list, confirm_UI, uiKey);
									
									UpayCore.getInstance(activity_context).logEvent(mTrade.appKey, "goods_confirm", Json.createObject("trade_id", mTrade.id, "goods_key", mTrade.goodsKey, "result", 200).asObject().toString());
								}
							});
							
							// Cancel closes the card screen, reports status 110 and logs
							// goods_confirm with 110. No request is sent.
							btn_cancel.setOnClickListener(new View.OnClickListener() {
								
								@Override
								public void onClick(View v) {
									// finish uses the core's context and the same uiKey that
									// started the screen.
									UpayActivity.finish(core.getContext(), uiKey);
									UpayCore.getInstance(confirm_UI).paymentCompleted(trade, 110);
									UpayCore.getInstance(activity_context).logEvent(mTrade.appKey, "goods_confirm", Json.createObject("trade_id", mTrade.id, "goods_key", mTrade.goodsKey, "result", 110).asObject().toString());
								}
							});

							// Final local copies of the tile fields, so the click listeners can
							// capture them.
							final RelativeLayout vinaphoneLayout, sfoneLayout, mobifoneLayout, vietnamobileLayout, viettelmobileLayout;
							vinaphoneLayout = layout_vinaphone;
							sfoneLayout = layout_sfone;
							mobifoneLayout = layout_mobifone;
							vietnamobileLayout = layout_vietnamobile;
							viettelmobileLayout = layout_viettelmobile;
							
							// Drawables are loaded by the resource names vietnam_<carrier>_down
							// and _up. A name with no matching resource gives identifier 0 in
							// getDrawable.
							img_vinaphone_down = getDrawable(confirm_UI, "vietnam_vinaphone_down");
							img_sfone_down = getDrawable(confirm_UI, "vietnam_sfone_down");
							img_mobifone_down = getDrawable(confirm_UI, "vietnam_mobifone_down");
							img_vietnamobile_down = getDrawable(confirm_UI, "vietnam_vietnamobile_down");
							img_viettelmobile_down = getDrawable(confirm_UI, "vietnam_viettelmobile_down");
							img_vinaphone_up = getDrawable(confirm_UI, "vietnam_vinaphone_up");
							img_sfone_up = getDrawable(confirm_UI, "vietnam_sfone_up");
							img_mobifone_up = getDrawable(confirm_UI, "vietnam_mobifone_up");
							img_vietnamobile_up = getDrawable(confirm_UI, "vietnam_vietnamobile_up");
							img_viettelmobile_up = getDrawable(confirm_UI, "vietnam_viettelmobile_up");
							
								// Every tile handler follows the same pattern. It highlights its
								// own tile, shows the two input rows and the OK button, clears
								// both fields (which fires the text watchers) and then hides the
								// icons, and sets select_card_vendor.
								layout_vinaphone
										.setOnClickListener(new View.OnClickListener() {
											public void onClick(View v) {

												vinaphoneLayout.setBackground(img_vinaphone_down);
												sfoneLayout.setBackground(img_sfone_up);
												mobifoneLayout.setBackground(img_mobifone_up);
												vietnamobileLayout.setBackground(img_vietnamobile_up);
												viettelmobileLayout.setBackground(img_viettelmobile_up);

												// The input rows and OK button appear only after a
												// tile is picked, so the vendor is set before OK can
												// be pressed.
												layout_edit.setVisibility(View.VISIBLE);
												layout_edit_cardid.setVisibility(View.VISIBLE);
												btn_ok.setVisibility(View.VISIBLE);
												// Clearing fires the watchers and makes the error
												// icons visible. The next two lines hide them again,
												// so they must stay after setText.
												edit_card_number.setText("");
												edit_card_id.setText("");
												img_error.setVisibility(View.GONE);
												img_error_id.setVisibility(View.GONE);
												// The vendor code depends on the command key as well
												// as the tile, because the two endpoints expect
												// different code sets.
												if (list.get(0).key.equalsIgnoreCase("vietCard")) {
													select_card_vendor = "GPC";	
												} else {
													select_card_vendor = "vinaphone";
												}
												

											}
										});
								layout_sfone
										.setOnClickListener(new View.OnClickListener() {
											public void onClick(View v) {

												vinaphoneLayout.setBackground(img_vinaphone_up);
												sfoneLayout.setBackground(img_sfone_down);
												mobifoneLayout.setBackground(img_mobifone_up);
												vietnamobileLayout.setBackground(img_vietnamobile_up);
												viettelmobileLayout.setBackground(img_viettelmobile_up);

												layout_edit.setVisibility(View.VISIBLE);
												layout_edit_cardid.setVisibility(View.VISIBLE);
												btn_ok.setVisibility(View.VISIBLE);
												edit_card_number.setText("");
												edit_card_id.setText("");
												img_error.setVisibility(View.GONE);
												img_error_id.setVisibility(View.GONE);
												// This tile always sends the same code. Its handler
												// has no key check.
												select_card_vendor = "SFONE";
												

											}
										});
								layout_mobifone
										.setOnClickListener(new View.OnClickListener() {
											public void onClick(View v) {

												vinaphoneLayout.setBackground(img_vinaphone_up);
												sfoneLayout.setBackground(img_sfone_up);
												mobifoneLayout.setBackground(img_mobifone_down);
												vietnamobileLayout.setBackground(img_vietnamobile_up);
												viettelmobileLayout.setBackground(img_viettelmobile_up);

												layout_edit.setVisibility(View.VISIBLE);
												layout_edit_cardid.setVisibility(View.VISIBLE);
												btn_ok.setVisibility(View.VISIBLE);
												edit_card_number.setText("");
												edit_card_id.setText("");
												img_error.setVisibility(View.GONE);
												img_error_id.setVisibility(View.GONE);
												if (list.get(0).key.equalsIgnoreCase("vietCard")) {
													select_card_vendor = "VMS";
												} else {
													select_card_vendor = "mobifone";
												}
												

											}
										});
								layout_vietnamobile
										.setOnClickListener(new View.OnClickListener() {
											public void onClick(View v) {

												vinaphoneLayout.setBackground(img_vinaphone_up);
												sfoneLayout.setBackground(img_sfone_up);
												mobifoneLayout.setBackground(img_mobifone_up);
												vietnamobileLayout.setBackground(img_vietnamobile_down);
												viettelmobileLayout.setBackground(img_viettelmobile_up);

												layout_edit.setVisibility(View.VISIBLE);
												layout_edit_cardid.setVisibility(View.VISIBLE);
												btn_ok.setVisibility(View.VISIBLE);
												edit_card_number.setText("");
												edit_card_id.setText("");
												img_error.setVisibility(View.GONE);
												img_error_id.setVisibility(View.GONE);
												select_card_vendor = "VNM";
												

											}
										});

								layout_viettelmobile
										.setOnClickListener(new View.OnClickListener() {
											public void onClick(View v) {

												vinaphoneLayout.setBackground(img_vinaphone_up);
												sfoneLayout.setBackground(img_sfone_up);
												mobifoneLayout.setBackground(img_mobifone_up);
												vietnamobileLayout.setBackground(img_vietnamobile_up);
												viettelmobileLayout.setBackground(img_viettelmobile_down);

												layout_edit.setVisibility(View.VISIBLE);
												layout_edit_cardid.setVisibility(View.VISIBLE);
												btn_ok.setVisibility(View.VISIBLE);
												edit_card_number.setText("");
												edit_card_id.setText("");
												img_error.setVisibility(View.GONE);
												img_error_id.setVisibility(View.GONE);
												if (list.get(0).key.equalsIgnoreCase("vietCard")) {
													select_card_vendor = "VTEL";
												} else {
													select_card_vendor = "viettel";
												}

											}
										});
							}
						});
			} else {
				// Layout for the other endpoint: three of the same tiles plus two more. The wiring
				// matches the vietCard branch.
				UpayActivity.start(activity_context, uiKey, ui_json, 0,
						new UpayActivityExt() {

							@Override
							public Drawable getDrawable(UpayActivity activity,
									String name) {
								Resources res = activity.getResources();
								return res.getDrawable(res.getIdentifier(name,
										"drawable", activity.getPackageName()));
							}

							@Override
							public boolean onBackPressed(UpayActivity activity) {
								activity.jsonUi.setResultCode(Activity.RESULT_CANCELED);
								return true;
							}

							// Same setup as the vietCard screen. It looks up the vtc and fpt tiles
							// in place of two of the earlier ones.
							public void onPostCreate(
									final UpayActivity confirm_UI) {
								super.onPostCreate(confirm_UI);
								try {
									((UpayCoreImpl) UpayCore
											.getInstance(activity_context)).confirm_UI = confirm_UI;
								} catch (Exception e) {
								}
								mResource = new UpayMResource(confirm_UI);
								btn_ok = (Button) confirm_UI
										.findView("okButton");
								btn_cancel = (Button) confirm_UI
										.findView("cancelButton");
								layout_vinaphone = (RelativeLayout) confirm_UI
										.findView("layout_vinaphone");
								layout_mobifone = (RelativeLayout) confirm_UI
										.findView("layout_mobifone");
								layout_viettelmobile = (RelativeLayout) confirm_UI
										.findView("layout_viettelmobile");
								// These two tiles exist only in this layout, so their fields stay
								// null when the vietCard screen is shown.
								layout_vtc = (RelativeLayout) confirm_UI
										.findView("layout_vtc");
								layout_fpt = (RelativeLayout) confirm_UI
										.findView("layout_fpt");
								layout_edit = (LinearLayout) confirm_UI
										.findView("layout_edit");
							
								layout_edit_cardid = (LinearLayout)confirm_UI.findView("layout_edit_cardid");

								img_error = (ImageView) confirm_UI
										.findView("img_error");
								
								img_error_id = (ImageView)confirm_UI.findView("img_error_id");

								edit_card_number = (EditText) confirm_UI
										.findView("editText_cashcard");
								
								edit_card_id = (EditText)confirm_UI.findView("editText_cashcard_id");
								
								edit_card_number.setHint("bạn hãy nhập mã thẻ cào");
								edit_card_number.setHintTextColor(confirm_UI.getResources().getColor(android.R.color.darker_gray));
								edit_card_number.setInputType(InputType.TYPE_CLASS_NUMBER);
								
								edit_card_id.setHint("bạn hãy nhập serial của thẻ cào");
								edit_card_id.setHintTextColor(confirm_UI.getResources().getColor(android.R.color.darker_gray));
								edit_card_id.setInputType(InputType.TYPE_CLASS_NUMBER);
								
							// Same watcher logic as the code field of the vietCard screen.
							edit_card_number.addTextChangedListener(new TextWatcher(){
								@Override
								public void beforeTextChanged(CharSequence s,
										int start, int count, int after) {
									temp=s;
									
								}

								@Override
								public void onTextChanged(CharSequence s,
										int start, int before, int count) {
									if (temp.length()>=10) {
										img_error.setVisibility(View.VISIBLE);
										img_error.setImageResource(mResource.drawable("edit_ok"));
										edit_card_number.setTextColor(Color.parseColor("#00FF00"));
									} else if (temp.length()==0) {
										img_error.setVisibility(View.VISIBLE);
										edit_card_number.setTextColor(Color.parseColor("#FF2400"));
										img_error.setImageResource(mResource.drawable("edit_error"));
									}
									else {
										img_error.setVisibility(View.VISIBLE);
										img_error.setImageResource(mResource.drawable("edit_error"));
										edit_card_number.setTextColor(Color.parseColor("#FF2400"));
									}
								}

								@Override
								public void afterTextChanged(Editable s) {
								}
							});
							
							edit_card_id.addTextChangedListener(new TextWatcher(){
								@Override
								public void beforeTextChanged(CharSequence s,
										int start, int count, int after) {
									temp_id=s;
								}
								@Override
								public void onTextChanged(CharSequence s,
										int start, int before, int count) {
									if (temp_id.length()>=10) {
										img_error_id.setVisibility(View.VISIBLE);
										img_error_id.setImageResource(mResource.drawable("edit_ok"));
										edit_card_id.setTextColor(Color.parseColor("#00FF00"));
									} else if (temp.length()==0) {
										img_error_id.setVisibility(View.VISIBLE);
										edit_card_id.setTextColor(Color.parseColor("#FF2400"));
										img_error_id.setImageResource(mResource.drawable("edit_error"));
									}
									else {
										img_error_id.setVisibility(View.VISIBLE);
										img_error_id.setImageResource(mResource.drawable("edit_error"));
										edit_card_id.setTextColor(Color.parseColor("#FF2400"));
									}
								}
								
								@Override
								public void afterTextChanged(Editable s) {
								}
							});
							
							// Same OK and cancel behavior as the vietCard screen.
							btn_ok.setOnClickListener(new View.OnClickListener() {
								

								@Override
								public void onClick(View v) {
									VietnamCashCard_Enging(mTrade, list, confirm_UI, uiKey);
									
									UpayCore.getInstance(activity_context).logEvent(mTrade.appKey, "goods_confirm", Json.createObject("trade_id", mTrade.id, "goods_key", mTrade.goodsKey, "result", 200).asObject().toString());
								}
							});
							
							btn_cancel.setOnClickListener(new View.OnClickListener() {
								
								@Override
								public void onClick(View v) {
									UpayActivity.finish(core.getContext(), uiKey);
									UpayCore.getInstance(confirm_UI).paymentCompleted(trade, 110);
									UpayCore.getInstance(activity_context).logEvent(mTrade.appKey, "goods_confirm", Json.createObject("trade_id", mTrade.id, "goods_key", mTrade.goodsKey, "result", 110).asObject().toString());
								}
							});

							// The five final copies cover this layout's tiles, and each handler
							// resets all five backgrounds.
							final RelativeLayout vinaphoneLayout, mobifoneLayout, viettelmobileLayout, vtcLayout, fptLayout;
							vinaphoneLayout = layout_vinaphone;
							mobifoneLayout = layout_mobifone;
							viettelmobileLayout = layout_viettelmobile;
							vtcLayout = layout_vtc;
							fptLayout = layout_fpt;
							// Backgrounds for this layout. The vtc and fpt images are loaded only
							// here.
							img_vinaphone_down = getDrawable(confirm_UI, "vietnam_vinaphone_down");
							img_mobifone_down = getDrawable(confirm_UI, "vietnam_mobifone_down");
							img_viettelmobile_down = getDrawable(confirm_UI, "vietnam_viettelmobile_down");
							img_vtc_down = getDrawable(confirm_UI, "vietnam_vtc_down");
							img_fpt_down = getDrawable(confirm_UI, "vietnam_fpt_down");
							img_vinaphone_up = getDrawable(confirm_UI, "vietnam_vinaphone_up");
							img_mobifone_up = getDrawable(confirm_UI, "vietnam_mobifone_up");
							img_viettelmobile_up = getDrawable(confirm_UI, "vietnam_viettelmobile_up");
							img_vtc_up = getDrawable(confirm_UI, "vietnam_vtc_up");
							img_fpt_up = getDrawable(confirm_UI, "vietnam_fpt_up");
							
								layout_vinaphone
										.setOnClickListener(new View.OnClickListener() {
											public void onClick(View v) {

												vinaphoneLayout.setBackground(img_vinaphone_down);
												mobifoneLayout.setBackground(img_mobifone_up);
												viettelmobileLayout.setBackground(img_viettelmobile_up);
												vtcLayout.setBackground(img_vtc_up);
												fptLayout.setBackground(img_fpt_up);

												layout_edit.setVisibility(View.VISIBLE);
												layout_edit_cardid.setVisibility(View.VISIBLE);
												btn_ok.setVisibility(View.VISIBLE);
												edit_card_number.setText("");
												edit_card_id.setText("");
												img_error.setVisibility(View.GONE);
												img_error_id.setVisibility(View.GONE);
												if (list.get(0).key.equalsIgnoreCase("vietCard")) {
													select_card_vendor = "GPC";	
												} else {
													select_card_vendor = "vinaphone";
												}
												

											}
										});
								layout_mobifone
										.setOnClickListener(new View.OnClickListener() {
											public void onClick(View v) {

												vinaphoneLayout.setBackground(img_vinaphone_up);
												mobifoneLayout.setBackground(img_mobifone_down);
												viettelmobileLayout.setBackground(img_viettelmobile_up);
												vtcLayout.setBackground(img_vtc_up);
												fptLayout.setBackground(img_fpt_up);

												layout_edit.setVisibility(View.VISIBLE);
												layout_edit_cardid.setVisibility(View.VISIBLE);
												btn_ok.setVisibility(View.VISIBLE);
												edit_card_number.setText("");
												edit_card_id.setText("");
												img_error.setVisibility(View.GONE);
												img_error_id.setVisibility(View.GONE);
												if (list.get(0).key.equalsIgnoreCase("vietCard")) {
													select_card_vendor = "VMS";
												} else {
													select_card_vendor = "mobifone";
												}
												

											}
										});

								layout_viettelmobile
										.setOnClickListener(new View.OnClickListener() {
											public void onClick(View v) {

												vinaphoneLayout.setBackground(img_vinaphone_up);
												mobifoneLayout.setBackground(img_mobifone_up);
												viettelmobileLayout.setBackground(img_viettelmobile_down);
												vtcLayout.setBackground(img_vtc_up);
												fptLayout.setBackground(img_fpt_up);
												
												layout_edit.setVisibility(View.VISIBLE);
												layout_edit_cardid.setVisibility(View.VISIBLE);
												btn_ok.setVisibility(View.VISIBLE);
												edit_card_number.setText("");
												edit_card_id.setText("");
												img_error.setVisibility(View.GONE);
												img_error_id.setVisibility(View.GONE);
												if (list.get(0).key.equalsIgnoreCase("vietCard")) {
													select_card_vendor = "VTEL";
												} else {
													select_card_vendor = "viettel";
												}

											}
										});
								
								// These two tiles set fixed vendor codes with no command-key
								// check.
								layout_vtc
								.setOnClickListener(new View.OnClickListener() {
									public void onClick(View v) {

										vinaphoneLayout.setBackground(img_vinaphone_up);
										mobifoneLayout.setBackground(img_mobifone_up);
										viettelmobileLayout.setBackground(img_viettelmobile_up);
										vtcLayout.setBackground(img_vtc_down);
										fptLayout.setBackground(img_fpt_up);
										
										layout_edit.setVisibility(View.VISIBLE);
										layout_edit_cardid.setVisibility(View.VISIBLE);
										btn_ok.setVisibility(View.VISIBLE);
										edit_card_number.setText("");
										edit_card_id.setText("");
										img_error.setVisibility(View.GONE);
										img_error_id.setVisibility(View.GONE);
										// The code is lowercase, unlike the upper-case codes used
										// with the vietCard endpoint.
										select_card_vendor = "vtc";
										

									}
								});
								
								// Last tile of this layout. Its handler follows the same reset and
								// highlight pattern.
								layout_fpt
								.setOnClickListener(new View.OnClickListener() {
									public void onClick(View v) {

										vinaphoneLayout.setBackground(img_vinaphone_up);
										mobifoneLayout.setBackground(img_mobifone_up);
										viettelmobileLayout.setBackground(img_viettelmobile_up);
										vtcLayout.setBackground(img_vtc_up);
										fptLayout.setBackground(img_fpt_down);
										
										layout_edit.setVisibility(View.VISIBLE);
										layout_edit_cardid.setVisibility(View.VISIBLE);
										btn_ok.setVisibility(View.VISIBLE);
										edit_card_number.setText("");
										edit_card_id.setText("");
										img_error.setVisibility(View.GONE);
										img_error_id.setVisibility(View.GONE);
										select_card_vendor = "fpt";
										

									}
								});
							}
						});
			}
		} else {
			// With no network, the trade is reported with status 105 and no screen is opened.
			core.paymentCompleted(mTrade, 105);
			UpayCore.getInstance(activity_context).logEvent(mTrade.appKey, "goods_confirm", Json.createObject("trade_id", mTrade.id, "goods_key", mTrade.goodsKey, "result", 105).asObject().toString());
		}
	}

	/**
	 * トレード中の進捗画面を表示.
	 * 
	 * @param progress_text
	 *            switcherのtextの置換
	 */
	public void showCarrierProgressUi(Plan plan, final Trade trade,
			String ui_key, final String progress_text) {		// ファイルを探し、ファイルアセットからjson形式のテキストを取得.
		// A null plan means the asset layout is always used.
		String ui_path = plan != null ? plan.getLocalResourcePath(ui_key)
				: null;
		// A cached file wins when the path is known and the file exists. Otherwise <ui_key>.json
		// from the assets is used.
		String ui_json = ui_path != null && (new File(ui_path)).exists() ? Util
				.loadLocalText(ui_path) : Util.loadAssetsText(activity_context,
				ui_key + ".json");
		// 画面表示.
		UpayActivity.start(activity_context, ui_key, ui_json, 2 * 60 * 1000,
				new UpayActivityExt() {
					// Index of the next progress message. The timer thread advances it, and it
					// doubles as the Message.what value sent to the handler.
					int    i     = 0;
					// Timer for the rotating prompt. It is started in onPostCreate and cancelled
					// either after the last message or in StopChildThreads.
					Timer timer = new Timer();
					// Set in onPostCreate. Until then the handler skips updating the prompt.
					UpayActivity confirm_UI;
					// The timer runs every 4000 ms, starting 4000 ms after onPostCreate. It sends
					// messages 0 to 4 at about 4, 8, 12, 16 and 20 seconds and cancels itself on
					// the sixth run, at about 24 seconds.
					private TimerTask task  = new TimerTask() {
												@Override
												public void run() {
													// The check stops i from going past 4, so
													// messages[msg.what] in the handler stays within the
													// five-entry array.
													if (i > 4) {
														timer.cancel();
													} else {
														mHandler.sendEmptyMessage(i);
													}
													i++;
												}
											};
					// Created with the no-argument constructor, so it posts to the looper of the
					// thread that runs showCarrierProgressUi. The button click that reaches here
					// runs on the UI thread, so TextView updates happen there.
					Handler                   mHandler = new Handler() {
														@Override
														public void handleMessage(Message msg) {
															// Localized keys, shown in order as the timer fires.
															// msg.what is the index.
															final String[] messages = new String[] {
																																			"contact_provider",
																																			"make_payment",
																																			"process_payment",
																																			"await_result",
																																			"confirm_result"};
															// A key with no localized string gives null, and the
															// prompt then keeps its previous text.
															String text = UpayLanResources.getString(activity_context, messages[msg.what]);
															// The prompt is updated only when the screen exists,
															// the layout has a textPrompt view and the lookup
															// returned text.
															if(confirm_UI!=null&&confirm_UI.findView("textPrompt")!=null&&text!=null) {
																((TextView) confirm_UI.findView("textPrompt")).setText(text);
															}
															super.handleMessage(msg);
														}
													};


					// Fills each TextView of the progress layout and always returns true. For
					// initializing_please_wait it sets the localized text outright. For wait it
					// replaces only views whose original text is the placeholder $progress_text.
					// For any other value it substitutes the value into the placeholder.
					@Override
					public boolean setTextViewText(TextView textView,
							String originalText) {
						String text = null;
						// If this key has no localized string, the code falls through to the final
						// else (the key is not wait), and the raw key is substituted into the
						// placeholder.
						if (progress_text.equalsIgnoreCase("initializing_please_wait")) {
							text = UpayLanResources.getString(activity_context, progress_text);
							if (text != null) {
								textView.setText(text);
								return true;
							}
						}
						// With wait, a view whose text is not exactly the placeholder is left as
						// it is, and true is still returned.
						if (progress_text.equalsIgnoreCase("wait")) {
							if (originalText.equalsIgnoreCase("$progress_text")) {
								text = UpayLanResources.getString(activity_context, progress_text);
								if (text != null) {
									textView.setText(text);
								}
							}
						}
						else {
							// For example, progress_text "loading" turns "Status: $progress_text"
							// into "Status: loading".
							textView.setText(originalText.replace("$progress_text",progress_text));
						}
						return true;
					}

					// Returns false here, while the card screens return true after marking the
					// result canceled.
					@Override
					public boolean onBackPressed(UpayActivity activity) {
						return false;
					};

					// Cancels the prompt timer so no more messages reach a closed screen.
					@Override
					public void StopChildThreads() {
						try {
							if (timer != null) {
								timer.cancel();
							}
						} catch (Exception e) {
							e.printStackTrace();
						}
					}

					// The screen reference is stored before the timer starts, and the handler
					// checks it before writing to the prompt.
					@Override
					public void onPostCreate(UpayActivity activity) {
						confirm_UI = activity;
						// Schedules the task at a 4000 ms delay and a 4000 ms period. A Timer
						// accepts only one schedule of a task, so this must run only once.
						timer.schedule(task, 4000, 4000);
					}

					// Images for the progress screen come from the per-app resource cache, not
					// from app resources. A missing file returns null.
					@Override
					public Drawable getDrawable(UpayActivity activity,
							String name) {
						// The path is the cache root, then the trade's appKey, then the image
						// name.
						File img_file = new File(UpayConstant.RESOURCE_CACHE_PATH+ trade.appKey + "/" + name);
						return img_file.exists() ? new BitmapDrawable(
								activity.getResources(), img_file
										.getAbsolutePath()) : null;
					}
				});
	}
}
