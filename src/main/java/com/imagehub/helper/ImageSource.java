/*
 * The test code hands a value of this enum to the detail screen as the ImageSource intent extra.
 */
package com.imagehub.helper;

/**
 * Where a shown image comes from: a local file (gallery, favourites) or a web image search.
 */
public enum ImageSource {
	GALLERY, FAVORITE, GETTY, FLICKR, PIXABAY
}
