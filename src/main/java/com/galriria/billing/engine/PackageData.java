/*
 * Fixed package metadata: a version tag, a build date string and a JSON list of payment engines,
 * each returned by an instance getter. Nothing is computed except a fallback for the build date.
 */
package com.galriria.billing.engine;

import com.galriria.billing.utils.Util;

import java.util.Date;

public class PackageData {
	private static final String VERSION = "and_sdk";  
	private static final String BUILD_DATE = "20160112";
	/**
	 * JSON array of eight objects, each giving an engine key, a fully qualified class name and an
	 * empty args string; three keys share the upay Main class.
	 */
	private static final String ENGINES = "[ {\"key\":\"thaiAisD\",\"class\":\"com.galriria.billing.engine.upay.Main\",\"args\":\"\"}, {\"key\":\"fortumoSms\",\"class\":\"com.galriria.billing.engine.upay.Main\",\"args\":\"\"}, {\"key\":\"thaiAisSms\",\"class\":\"com.galriria.billing.engine.upay.Main\",\"args\":\"\"}, {\"key\":\"thaiCard\",\"class\":\"com.galriria.billing.engine.cashcard.Main\",\"args\":\"\"}, {\"key\":\"codaDcb\",\"class\":\"com.galriria.billing.engine.codadcb.Main\",\"args\":\"\"}, {\"key\":\"indoCard\",\"class\":\"com.galriria.billing.engine.gameon.Main\",\"args\":\"\"}, {\"key\":\"vietCard\",\"class\":\"com.galriria.billing.engine.vietcard.Main\",\"args\":\"\"}, {\"key\":\"carrier_sandbox\",\"class\":\"com.galriria.billing.engine.sandbox.Main\",\"args\":\"\"} ]";
	
	public PackageData(){}
	public String getVersion() {
		return VERSION;
	}
	public String getBuildDate() {
		// A constant that still begins with @ is replaced by Util.formatDate applied to epoch zero
		// with the pattern yyyyMMdd; otherwise the constant is returned unchanged.
		return BUILD_DATE.startsWith("@")?Util.formatDate("yyyyMMdd", new Date(0l)):BUILD_DATE;
	}
	
	public String getEnginesJson() {
		return ENGINES;
	}

}
