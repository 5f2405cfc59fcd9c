/*
 * Turns an image Uri into a path on the file system. A file Uri gives its path directly, while a
 * content Uri is queried through the ContentResolver for the MediaStore data column.
 */
package com.imagehub.helper;

import android.content.Context;
import android.database.Cursor;
import android.net.Uri;
import android.provider.MediaStore;

public class ImageFilePath {

	/**
	 * The file path behind a file Uri, or MediaStore's data column for a content Uri; else null.
	 */
	public static String getPath(Context context, Uri uri) {
		if ("file".equalsIgnoreCase(uri.getScheme())) {
			return uri.getPath();
		}
		if ("content".equalsIgnoreCase(uri.getScheme())) {
			// Only the first row is read; a null cursor, an empty result or any other scheme ends
			// in null.
			Cursor cursor = context.getContentResolver().query(uri, new String[] { MediaStore.Images.Media.DATA }, null, null, null);
			if (cursor != null) {
				try {
					if (cursor.moveToFirst()) {
						return cursor.getString(0);
					}
				} finally {
					// The finally block closes the cursor on the early return as well.
					cursor.close();
				}
			}
		}
		return null;
	}
}
