package com.dz.tt.model;

/**
 * An image picked in the image selector (Folder.cover, Folder.images).
 */
public class ChosedImages {
}
