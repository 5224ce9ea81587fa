package com.miverix.jikerairdroid.util;

import com.miverix.jikerairdroid.entity.LeftSMSBean;

import java.util.Comparator;

public  class SMSComparator implements Comparator<LeftSMSBean>{

	@Override
	public int compare(LeftSMSBean object1, LeftSMSBean object2) {
		
		String dateNew1 = String.valueOf(object1.getDate());
		String dateNew2 = String.valueOf(object2.getDate());
		
		// Swapped operands give descending order. Dates are compared as text, character by
		// character.
		return dateNew2.compareToIgnoreCase(dateNew1);
	}


}
