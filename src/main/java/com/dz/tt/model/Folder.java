/*
 * Groups chosen images under a folder path; equality and hashing both use the path, ignoring case.
 */
package com.dz.tt.model;

import java.util.List;

public class Folder {
	public String name;

	public String path;

	public ChosedImages cover;

	public List<ChosedImages> images;

	@Override
	public boolean equals(Object o) {

		try {
			Folder other = (Folder) o;
			return this.path.equalsIgnoreCase(other.path);
		} catch (ClassCastException e) {
			e.printStackTrace();
		}
		return super.equals(o);
	}

	@Override
	public int hashCode() {
		if (path == null) {
			return 0;
		}
		int h = 0;
		for (int i = 0; i < path.length(); i++) {
			// Upper- then lower-casing each char makes paths that differ only in case hash alike,
			// matching equalsIgnoreCase.
			h = 31 * h + Character.toLowerCase(Character.toUpperCase(path.charAt(i)));
		}
		return h;
	}
}
