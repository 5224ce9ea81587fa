/*
 * Declares how a resumable upload tracks its blocks by index: done checks and counts, getting,
 * setting and dropping a Block, a per-index context string, and load, save and clean.
 */
package com.qiniu.client.up.slice.resume;

public interface Resumable {
	String getKey();

	boolean isDone();

	boolean isBlockDone(int blkIdx);

	int doneCount();

	int blockCount();

	Block getBlock(int blkIdx);

	void set(Block block);

	void drop(Block block);

	String getCtx(int chkIdx);

	void load() throws Exception;

	void save() throws Exception;

	void clean() throws Exception;
}
