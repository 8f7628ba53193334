/*
 * Small helpers for date text, UTF-8 decoding, reading file and asset text, checking network state
 * and draining streams.
 */
package com.galriria.billing.utils;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;

import java.io.ByteArrayOutputStream;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.nio.charset.Charset;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;

public class Util {
	public static String formatDate(String pattern, Date date) {
		// A new formatter is made on each call because SimpleDateFormat is not thread-safe;
		// Locale.US keeps digits and names fixed whatever the device locale.
		return new SimpleDateFormat(pattern, Locale.US).format(date);
	}

	/** The text of a file, or null where it can't be read. */
	public static String loadLocalText(String path) {
		try {
			// readBytes closes the stream. A missing file throws FileNotFoundException, which is
			// an IOException, so the result is null.
			return bytesToString(readBytes(new FileInputStream(path)));
		} catch (IOException e) {
			return null;
		}
	}

	/** The text of an asset, or null where there is none. */
	public static String loadAssetsText(Context context, String name) {
		try {
			return bytesToString(readBytes(context.getAssets().open(name)));
		} catch (IOException e) {
			return null;
		}
	}

	public static String bytesToString(byte[] bytes) {
		// Malformed UTF-8 bytes become replacement characters instead of throwing.
		return new String(bytes, Charset.forName("UTF-8"));
	}

	/** An active, connected network. */
	public static boolean isNetworkAvailable(Context context) {
		NetworkInfo info = ((ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE)).getActiveNetworkInfo();
		// With no active network the info is null, so the result is false.
		return info != null && info.isConnected();
	}

	/** Reads the stream to its end and closes it. */
	static byte[] readBytes(InputStream in) throws IOException {
		ByteArrayOutputStream out = new ByteArrayOutputStream();
		// Reads 4 KB at a time until read returns -1; the finally block closes the stream even
		// when a read throws.
		byte[] buffer = new byte[4096];
		try {
			for (int n; (n = in.read(buffer)) != -1;) {
				out.write(buffer, 0, n);
			}
		} finally {
			in.close();
		}
		return out.toByteArray();
	}
}
