/*
 * Holds no data; each instance stands for one coloured row.
 */
package com.fenbevex.gogym.window.looking;

public class LookingItem {
}
