package com.dz.tt.model;

import java.io.Serializable;

/**
 * One favourite of the mycollection list.
 */
public class Shoucang implements Serializable {
}
