/*
 * Data type for one eco list row, with no fields.
 */
package com.fenbevex.gogym.window.eco;

public class EcoItem {

}
