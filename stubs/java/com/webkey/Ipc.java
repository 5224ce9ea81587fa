/*
 * Stand-in for Webkey's IPC with its native root daemon (com.webkey.Ipc): a plain stand-in. No daemon
 * runs here, so the test finds none and the commands do nothing.
 */
package com.webkey;

import android.content.Context;

public class Ipc {

	public Ipc(Context context) {
	}

	public boolean runTest() {
		return false;
	}

	public void comBin_old(String command) {
	}

	public void comBinAuth(String command) {
	}

	public void startService() {
	}
}
