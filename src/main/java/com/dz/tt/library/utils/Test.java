/*
 * Empty class with no fields or methods, so nothing here runs.
 */
package com.dz.tt.library.utils;

public class Test {
}
