// Stand-in for i-jetty's org.mortbay.ijetty.log.AndroidLog (i-jetty-server is not served by any registry):
// a Jetty 7 Logger that forwards Jetty's log to android.util.Log.
package org.mortbay.ijetty.log;

import org.eclipse.jetty.util.log.Logger;

public class AndroidLog implements Logger {
	private final String name;
	private boolean debug;

	public AndroidLog() {
		this("Jetty");
	}

	public AndroidLog(String name) {
		this.name = name;
	}

	public String getName() {
		return name;
	}

	/** Jetty's "{}" placeholders filled in order. */
	private static String format(String msg, Object... args) {
		StringBuilder b = new StringBuilder(String.valueOf(msg));
		for (Object arg : args) {
			int at = b.indexOf("{}");
			if (at < 0)
				b.append(' ').append(arg);
			else
				b.replace(at, at + 2, String.valueOf(arg));
		}
		return b.toString();
	}

	public void warn(String msg, Object... args) {
		android.util.Log.w(name, format(msg, args));
	}

	public void warn(Throwable thrown) {
		android.util.Log.w(name, thrown);
	}

	public void warn(String msg, Throwable thrown) {
		android.util.Log.w(name, msg, thrown);
	}

	public void info(String msg, Object... args) {
		android.util.Log.i(name, format(msg, args));
	}

	public void info(Throwable thrown) {
		android.util.Log.i(name, "", thrown);
	}

	public void info(String msg, Throwable thrown) {
		android.util.Log.i(name, msg, thrown);
	}

	public boolean isDebugEnabled() {
		return debug;
	}

	public void setDebugEnabled(boolean enabled) {
		debug = enabled;
	}

	public void debug(String msg, Object... args) {
		if (debug)
			android.util.Log.d(name, format(msg, args));
	}

	public void debug(Throwable thrown) {
		if (debug)
			android.util.Log.d(name, "", thrown);
	}

	public void debug(String msg, Throwable thrown) {
		if (debug)
			android.util.Log.d(name, msg, thrown);
	}

	public Logger getLogger(String name) {
		AndroidLog log = new AndroidLog(name);
		log.debug = debug;
		return log;
	}

	public void ignore(Throwable ignored) {
		debug(ignored);
	}
}
