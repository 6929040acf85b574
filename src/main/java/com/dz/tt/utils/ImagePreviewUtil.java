package com.dz.tt.utils;

/**
 * Empty class with no members, state or behavior.
 */
public class ImagePreviewUtil {}
