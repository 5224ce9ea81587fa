/*
 * Stand-in for Webkey's native root daemon installer (com.webkey.BinIO): a plain stand-in. There are
 * no native binaries and no root here, so nothing is unpacked and every step reports false.
 */
package com.webkey;

import java.io.File;

import android.content.Context;

public class BinIO {

	public BinIO(Context context) {
	}

	public boolean unpackSingleFile(String dir, String name, String path) {
		return false;
	}

	public boolean openAssets(String dir, String name, String path) {
		return false;
	}

	public boolean chmod775(String name) {
		return false;
	}

	public boolean rootCheck() {
		return false;
	}

	public void delDir(File dir) {
	}

	public void versionWrite(int version) {
	}
}
