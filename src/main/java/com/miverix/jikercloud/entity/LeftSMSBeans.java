/*
 * Pairs a list of LeftSMSBean items with the string mRecipientIdSQL; both fields are
 * package-private and start out null.
 */
package com.miverix.jikercloud.entity;

import java.util.List;

public class LeftSMSBeans {
	List<LeftSMSBean> list;
	String mRecipientIdSQL;

	public List<LeftSMSBean> getList() {
		return list;
	}

	public void setList(List<LeftSMSBean> list) {
		this.list = list;
	}

	public String getmRecipientIdSQL() {
		return mRecipientIdSQL;
	}

	public void setmRecipientIdSQL(String mRecipientIdSQL) {
		this.mRecipientIdSQL = mRecipientIdSQL;
	}
}
