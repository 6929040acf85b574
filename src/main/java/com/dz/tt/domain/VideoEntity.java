/*
 * Plain holder of five public fields, read and written directly, without accessors.
 */
package com.dz.tt.domain;

public class VideoEntity {
	
	public int ID;
	public String title;
	public String filePath;
	public int duration;
	public int size;

}
