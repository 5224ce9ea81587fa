/*
 * Declares an empty class with no fields or methods.
 */
package com.miverix.jikercloud.entity;

public class Org {
}
