/*
 * Shows one image in a zoomable view and offers sharing, saving, favoriting, rotating, cropping,
 * editing and setting it as wallpaper. Picasso loads the image from a file path for gallery and
 * favorite sources, or from a URL string otherwise. Each loaded or changed bitmap is written to a
 * single temp file on external storage, and bmpUri points at it. The share intent, rotation, crop,
 * editor, wallpaper and save actions all read that URI, so they only work once onBitmapLoaded has
 * set it. Before a changed bitmap is rewritten, deleteImage removes the old file, and onDestroy
 * removes it last.
 */
package com.image.search.share.action;

import android.app.Activity;
import android.app.WallpaperManager;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Matrix;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.os.Bundle;
import android.os.Environment;
import android.provider.MediaStore;
import android.support.design.widget.FloatingActionButton;
import android.support.v4.view.MenuItemCompat;
import android.support.v7.widget.ShareActionProvider;
import android.util.Log;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.widget.Toast;

import com.imagehub.helper.AppUtil;
import com.imagehub.helper.ImageFilePath;
import com.imagehub.helper.ImageSource;
import com.imagehub.helper.InterstitialAdUtil;
import com.soundcloud.android.crop.Crop;
import com.squareup.picasso.Picasso;
import com.squareup.picasso.Target;

import it.sephiroth.android.library.imagezoom.ImageViewTouch;

import java.io.File;
import java.io.FileOutputStream;
import java.lang.reflect.Method;

import org.appsroid.fxpro.PhotoActivity;

public class ImageDetailActivity extends BaseActivity {

	private final static String TAG = ImageDetailActivity.class.getSimpleName();
	private ShareActionProvider miShareAction;
	private ImageViewTouch mImageViewTouch;
	/**
	 * Request code for the editor; onActivityResult tells its result apart from Crop.REQUEST_CROP.
	 */
	private int REQUEST_EDIT = 4321;
	/**
	 * Null until the first bitmap is written; getLocalBitmapUri also assigns it directly.
	 */
	private Uri bmpUri = null;
	/**
	 * Kept in a field because Picasso holds a Target only weakly, and an unreferenced target could
	 * be collected before its callback runs.
	 */
	private Target mTarget;
	/**
	 * Set to +90 or -90 just before rotate(), which turns the current bitmap by that amount, so
	 * each press adds a quarter turn.
	 */
	private float angle = 0;
	private ImageSource imageSource;
	/**
	 * Created only on some launches, so it may be null.
	 */
	private InterstitialAdUtil adUtil;
	@Override
	protected void initXmlView() {
		mImageViewTouch = (ImageViewTouch) findViewById(R.id.imageViewTouch);
		((FloatingActionButton) findViewById(R.id.fab)).setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				pushEditPhotoActivity();
			}
		});
	}

	private void pushEditPhotoActivity() {
		// The current temp file is passed as the intent data, together with the theme colour; the
		// edited result comes back under REQUEST_EDIT.
		Intent i = new Intent(getApplicationContext(), PhotoActivity.class);
		i.setData(bmpUri);
		i.putExtra("Color", getResources().getColor(R.color.theme_primary_dark));
		startActivityForResult(i, REQUEST_EDIT);
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_image_detail);
		adBannerView( getString(R.string.bannerid_image_viewer));
		
		// The interstitial helper is built only when the drawn number is even; otherwise adUtil
		// stays null.
		if (AppUtil.getRandomNumberInRange(1, 10)%2 == 0) {
			adUtil = new InterstitialAdUtil(ImageDetailActivity.this.getBaseContext(), getString(R.string.insid_home), true);
		}
		
		// Drives both the loading branch below and the favorite menu title; a null extra would
		// make the enum switch throw.
		imageSource = (ImageSource) getIntent().getSerializableExtra("ImageSource");
		mTarget = new Target() {
			@Override
			public void onPrepareLoad(Drawable placeHolderDrawable) {
			}
 
			@Override
			public void onBitmapLoaded(Bitmap bitmap, Picasso.LoadedFrom loadedFrom) {
				// Skips all view updates when the activity flag shows it is not visible.
				if (!isActivityVisible) {
					return;
				}
				mImageViewTouch.setImageBitmap(bitmap);
				findViewById(R.id.performance_progress_bar).setVisibility(View.GONE);
				// Writes the bitmap to the temp file so that later actions read from that URI.
				bmpUri = getLocalBitmapUri(bitmap);
				setupShareAction();
			}

			@Override
			public void onBitmapFailed(Drawable errorDrawable) {
				try {
					findViewById(R.id.performance_progress_bar).setVisibility(View.GONE);
				} catch (Exception e) {
					e.printStackTrace();
				}
			}
		};

		// GALLERY and FAVORITE treat IMG_URL as a local path; every other source treats it as a
		// URL string.
		switch (imageSource) {
			case GALLERY:
			case FAVORITE:
				Picasso.with(this).load(new File(getIntent().getStringExtra("IMG_URL"))).into(mTarget);
				break;
			default:
				Picasso.with(this).load(getIntent().getStringExtra("IMG_URL")).into(mTarget);
				break;
		}

	}

	@Override
	public boolean onCreateOptionsMenu(Menu menu) {
		getMenuInflater().inflate(R.menu.image_display, menu); 

		MenuItem item = menu.findItem(R.id.miShare);
		miShareAction = new ShareActionProvider(ImageDetailActivity.this);
		MenuItemCompat.setActionProvider(item, miShareAction);
		
		MenuItem favItem = menu.findItem(R.id.action_fav);
		// For a favorite the item removes the file, so it is titled "Decline" instead of the
		// favorite label.
		switch (imageSource) {
			case FAVORITE:
				favItem.setTitle("Decline");
				break;
			default:
				favItem.setTitle(getString(R.string.favorite));
				break;
		}
		
		return super.onCreateOptionsMenu(menu);
	}

	@Override
	public boolean onOptionsItemSelected(MenuItem item) {
		switch (item.getItemId()) {
			case android.R.id.home:
				finish();
				return true;
			case R.id.action_download:
				saveImageToSDCard(false);
				return true;
			case R.id.action_fav:
				switch (imageSource) {
					case FAVORITE:
						(new File(getIntent().getStringExtra("IMG_URL"))).delete();
						// Reports RESULT_OK to the launching activity after deleting the favorite
						// file.
						setResult(Activity.RESULT_OK);
						finish();
						break;
					default:
						saveImageToSDCard(true);
						break;
				} 
				return true; 
			case R.id.action_rotate:
				angle = 90;
				rotate();
				return true;
			case R.id.action_antirotate:
				angle = -90;
				rotate();
				return true;
			case R.id.action_crop:
				// The crop output goes to one fixed cache file, overwritten on each crop; the
				// result arrives with Crop.REQUEST_CROP.
				Uri destination = Uri.fromFile(new File(getCacheDir(), "cropped"));
				Crop.of(bmpUri, destination).asSquare().start(ImageDetailActivity.this);
				return true;
			case R.id.action_as_wall:
				try {
					Bitmap bitmap = MediaStore.Images.Media.getBitmap(getContentResolver(), bmpUri);
					if (bitmap != null) {
						WallpaperManager.getInstance(getApplicationContext()).setBitmap(bitmap);
					}
				} catch (Exception e) {
					e.printStackTrace();
				}
				return true;
		}
		return super.onOptionsItemSelected(item);
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		if (requestCode == Crop.REQUEST_CROP) {
			if (resultCode == Activity.RESULT_OK) {
				try {
					// The old temp file is removed before the cropped bitmap is written as the new
					// one.
					deleteImage();
					Bitmap bitmap = MediaStore.Images.Media.getBitmap(getContentResolver(), Crop.getOutput(data));
					mImageViewTouch.setImageBitmap(bitmap);
					bmpUri = getLocalBitmapUri(bitmap);
					setupShareAction();
				} catch (Exception e) {
					e.printStackTrace();
				}
			} else if (resultCode == Crop.RESULT_ERROR) {
				Toast.makeText(ImageDetailActivity.this, Crop.getError(data).getMessage(), Toast.LENGTH_SHORT).show();
			}
		} else if (requestCode == REQUEST_EDIT) {
			if (resultCode == Activity.RESULT_OK) {
				try {
					deleteImage();
					// A null result intent throws here, and the catch below absorbs it.
					Uri resultUri = data.getData();
					Bitmap bitmap = MediaStore.Images.Media.getBitmap(getContentResolver(), resultUri);
					mImageViewTouch.setImageBitmap(bitmap);
					bmpUri = getLocalBitmapUri(bitmap);
					setupShareAction();
				} catch (Exception e) {
					e.printStackTrace();
				}
			}
		}
	}
	
	public void setupShareAction() {
		// miShareAction stays null until onCreateOptionsMenu runs, so one is created here in that
		// case.
		if (miShareAction == null) {
			miShareAction = new ShareActionProvider(ImageDetailActivity.this);
		}
		if (bmpUri != null && miShareAction != null) {
			Intent shareIntent = new Intent(Intent.ACTION_SEND);
			shareIntent.putExtra(Intent.EXTRA_STREAM, bmpUri);
			shareIntent.setType("image/*"); // sharing images
			miShareAction.setShareIntent(shareIntent);
		}
	}

	/**
	 * Writes to the fixed path <external storage>/<app_name>/TempFile.jpg, overwriting it each
	 * time. It assigns bmpUri itself, and for a null image or a failed write it returns the
	 * previous value unchanged.
	 */
	public Uri getLocalBitmapUri(Bitmap image) {
		File f = null;
		if (image != null) {
			try {
				File file = new File(Environment.getExternalStorageDirectory(), getString(R.string.app_name));
				if (!file.exists()) {
					file.mkdirs();
				}

				f = new File(file, "TempFile.jpg");
				FileOutputStream fo = new FileOutputStream(f);
				image.compress(Bitmap.CompressFormat.PNG, 90, fo);
				fo.close();
				bmpUri = Uri.fromFile(f);
			} catch (Exception e) {
				e.printStackTrace();
			}
		}
		return bmpUri;
	}

	/**
	 * Decodes the current temp file and rotates it with filtering; for example, an 800x600 bitmap
	 * at 90 degrees becomes 600x800. It then replaces the temp file and refreshes the share
	 * intent.
	 */
	private void rotate() {
		try {
			Bitmap bitmap = MediaStore.Images.Media.getBitmap(getContentResolver(), bmpUri);

			Matrix matrix = new Matrix();
			matrix.postRotate(angle);

			Bitmap rotatedBitmap = Bitmap.createBitmap(bitmap, 0, 0, bitmap.getWidth(), bitmap.getHeight(), matrix, true);
			
			mImageViewTouch.setImageBitmap(rotatedBitmap);
			
			deleteImage();

			bmpUri = getLocalBitmapUri(rotatedBitmap);
			setupShareAction();
		} catch (Exception e) {
			e.printStackTrace();
		}
	}
	@Override
	protected void onDestroy() {
		deleteImage();
		try{
			// adUtil may be null; the resulting exception is caught, so super.onDestroy still
			// runs.
			adUtil.onDestroy();
		}catch (Exception e) {
			e.printStackTrace();
		}
		super.onDestroy();
	}

	/**
	 * Resolves bmpUri to a file path through ImageFilePath and deletes that file if it exists; any
	 * error is logged and ignored.
	 */
	private void deleteImage() {
		try {
			String path = ImageFilePath.getPath(getParent(), bmpUri);
			if (path != null) {
				File f = new File(path);
				if (f.exists()) {
					f.delete();
				}
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	/**
	 * Decodes the current temp file and writes it as a JPEG at quality 90. It goes into the
	 * "Favroite" folder when isFavorite is set, and into "Downloads" otherwise.
	 */
	public void saveImageToSDCard(boolean isFavorite) {

		try {
			Bitmap bitmapImage = MediaStore.Images.Media.getBitmap(getContentResolver(), bmpUri);

			if (bitmapImage != null) {
				File file = new File(Environment.getExternalStorageDirectory(), getString(R.string.app_name));
				if (!file.exists()) {
					file.mkdirs();
				}

				File favFile = new File(file, "Favroite");
				if (!favFile.exists()) {
					favFile.mkdirs();
				}

				File downFile = new File(file, "Downloads");
				if (!downFile.exists()) {
					downFile.mkdirs();
				}

				// Names take the form Image<millis>.jpg, so two saves collide only within the same
				// millisecond; in that case the existing file is deleted first.
				String imgName = "Image" + System.currentTimeMillis() + ".jpg";

				File outFile = new File(isFavorite ? favFile : downFile, imgName);
				if (outFile.exists()) {
					outFile.delete();
				}

				try {
					FileOutputStream outStream = new FileOutputStream(outFile);
					bitmapImage.compress(Bitmap.CompressFormat.JPEG, 90, outStream);
					outStream.flush();
					outStream.close();

					Log.d(TAG, "Wallpaper saved to: " + outFile.getAbsolutePath());

					showToast("Saved into " + outFile.getAbsolutePath());
				} catch (Exception e) {
					e.printStackTrace();
				}

			} else {
				Toast.makeText(getApplicationContext(), "Failed....", Toast.LENGTH_SHORT).show();
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
	}
	@Override
	protected boolean onPrepareOptionsPanel(View view, Menu menu) {
		if (menu != null) {
			// Calls the hidden setOptionalIconsVisible on the framework MenuBuilder so overflow
			// items show their icons; if reflection fails, the menu simply shows no icons.
			if (menu.getClass().getSimpleName().equals("MenuBuilder")) {
				try {
					Method m = menu.getClass().getDeclaredMethod("setOptionalIconsVisible", boolean.class);
					m.setAccessible(true);
					m.invoke(menu, true);
				} catch (Exception e) {
				}
			}
		}

		return super.onPrepareOptionsPanel(view, menu);
	}
}
