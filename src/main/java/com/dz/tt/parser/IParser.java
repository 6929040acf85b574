package com.dz.tt.parser;

import java.io.InputStream;

/**
 * Turns a reply body into the object a screen receives as TaskResult.retObj.
 */
public interface IParser {

	/**
	 * in is the raw reply body; the result's type depends on the parser.
	 */
	public Object parse(InputStream in);
}
