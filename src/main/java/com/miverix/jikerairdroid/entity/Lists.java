/*
 * Declares an empty class with no fields or methods.
 */
package com.miverix.jikerairdroid.entity;

public class Lists {
	
}
