package com.miverix.jikerairdroid.Zxing.decoding;

/**
 * The source of the intent that initiated barcode scanning.
 */
public enum IntentSource {
	NATIVE_APP_INTENT, PRODUCT_SEARCH_LINK, ZXING_LINK, NONE
}
