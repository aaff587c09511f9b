/*
 * Static logging front end over android.util.Log with one pair of methods per level, where each
 * two-argument form delegates with a null detail. Every call returns early when disabled is set,
 * uses tagOverride instead of the tag when it is non-null, turns a null message into an empty one,
 * prepends prefix to the tag, and writes only when the app's ApplicationInfo carries
 * FLAG_DEBUGGABLE.
 */
package cn.com.solrinix.kaihu.log;

import android.content.pm.ApplicationInfo;
import android.util.Log;

import cn.com.solrinix.kaihu.utils.AppContext;

public class Logger {

	public static final int LEVEL_BASIC = 1;
	public static final int LEVEL_VERBOSE = 2;

	private static final String SEPARATOR = "  \t<||>  ";
	private static final String CLASS_TAG = Logger.class.getSimpleName();

	/**
	 * When non-null, replaces the tag of every call.
	 */
	public static String tagOverride = null;
	public static int level = LEVEL_BASIC;
	public static String prefix = "";
	public static boolean disabled = false;

	public static void error(String tag, String msg) {
		error(tag, msg, null);
	}

	public static void error(String tag, String msg, String detail) {
		if (disabled)
			return;
		// Example: with tagOverride "Net" and prefix "kh-", a call with tag "Main" logs under
		// "kh-Net".
		tag = (tagOverride != null) ? tagOverride : tag;
		msg = (msg != null) ? msg : "";
		if (isDebuggable()) {

			Log.e(prefix + tag, msg);
		}
	}

	public static void warn(String tag, String msg) {
		warn(tag, msg, null);
	}

	public static void warn(String tag, String msg, String detail) {
		if (disabled)
			return;
		tag = (tagOverride != null) ? tagOverride : tag;
		msg = (msg != null) ? msg : "";
		if (isDebuggable()) {
			Log.w(prefix + tag, msg);
		}
	}

	public static void info(String tag, String msg) {
		info(tag, msg, null);
	}

	public static void info(String tag, String msg, String detail) {
		if (disabled)
			return;
		tag = (tagOverride != null) ? tagOverride : tag;
		msg = (msg != null) ? msg : "";
		if (isDebuggable()) {
			Log.i(prefix + tag, msg);
		}
	}

	public static void debug(String tag, String msg) {
		debug(tag, msg, null);
	}

	public static void debug(String tag, String msg, String detail) {
		if (disabled)
			return;
		tag = (tagOverride != null) ? tagOverride : tag;
		msg = (msg != null) ? msg : "";
		if (isDebuggable()) {
			Log.d(prefix + tag, msg);
		}
	}

	public static void verbose(String tag, String msg) {
		verbose(tag, msg, null);
	}

	public static void verbose(String tag, String msg, String detail) {
		if (disabled)
			return;
		tag = (tagOverride != null) ? tagOverride : tag;
		msg = (msg != null) ? msg : "";
		if (isDebuggable()) {
			Log.v(prefix + tag, msg);
		}
	}

	/**
	 * Checked on every call rather than cached; any exception from AppContext.get() or the flag
	 * lookup counts as not debuggable, so logging stays silent.
	 */
	private static boolean isDebuggable() {
		boolean debuggable = false;
		try {
			// FLAG_DEBUGGABLE is a single bit in the flags mask, so a non-zero AND means it is
			// set.
			if ((AppContext.get().getApplicationInfo().flags & ApplicationInfo.FLAG_DEBUGGABLE) != 0) {
				debuggable = true;
			}
		} catch (Exception e) {
		}
		return debuggable;
	}
}
