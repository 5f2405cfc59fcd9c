/*
 * Stand-in for the FX Pro photo editor, which no registry here serves: a small working replacement
 * that turns the image at getData() grey, writes it to a file of its own and returns that file's
 * Uri as RESULT_OK data. An image it cannot read ends the edit as cancelled.
 */
package org.appsroid.fxpro;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.net.Uri;
import android.os.Bundle;

import java.io.File;
import java.io.FileOutputStream;
import java.io.InputStream;

public class PhotoActivity extends Activity {

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		try {
			InputStream in = getContentResolver().openInputStream(getIntent().getData());
			Bitmap source = BitmapFactory.decodeStream(in);
			in.close();
			int width = source.getWidth();
			int height = source.getHeight();
			int[] pixels = new int[width * height];
			source.getPixels(pixels, 0, width, 0, 0, width, height);
			for (int i = 0; i < pixels.length; i++) {
				int c = pixels[i];
				int grey = (Color.red(c) * 30 + Color.green(c) * 59 + Color.blue(c) * 11) / 100;
				pixels[i] = Color.argb(Color.alpha(c), grey, grey, grey);
			}
			File out = new File(getCacheDir(), "edited.png");
			FileOutputStream fo = new FileOutputStream(out);
			Bitmap.createBitmap(pixels, width, height, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.PNG, 100, fo);
			fo.close();
			setResult(RESULT_OK, new Intent().setData(Uri.fromFile(out)));
		} catch (Exception e) {
			e.printStackTrace();
		}
		finish();
	}
}
