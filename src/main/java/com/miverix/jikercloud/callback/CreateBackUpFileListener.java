/*
 * Listener with a progress and a success callback for each of calls, contacts and SMS, plus one
 * final callback for all files.
 */
package com.miverix.jikercloud.callback;

public interface CreateBackUpFileListener {
	public void onCallSuccess();
	public void onCallProcess(int progress);
	public void onContactSuccess();
	public void onContactProcess(int progress);
	public void onSmsSuccess();
	public void onSmsProcess(int progress);
	public void onFileAllSuccess();
}
