/*
 * Pairs a list of LeftSMSBean with a mRecipientIdSQL string; the list starts null, unlike the
 * lists in this package that are created up front.
 */
package com.miverix.jikerairdroid.entity;

import java.util.List;

public class LeftSMSBeans {

	List<LeftSMSBean>	list;	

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
