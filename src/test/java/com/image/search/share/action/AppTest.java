/*
 * Robolectric tests that drive ImageDetailActivity through its menu items, its floating button and
 * its crop and edit results. They check the image on screen, the files written under the Image
 * Search folder on external storage, and the toasts. Most tests open the screen with a 40x20 PNG
 * from a temporary folder, wait until the progress bar is gone and then act; the web test serves
 * the same bytes from a local HttpServer. Two shadows replace MediaStore bitmap decoding and
 * WallpaperManager, so the real image size reaches the screen and the wallpaper can be read back.
 */
package com.image.search.share.action;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.*;
import android.content.*;
import android.graphics.*;
import android.net.Uri;
import android.os.*;
import android.provider.MediaStore;
import android.view.*;
import android.widget.ImageView;

import com.google.android.gms.ads.AdView;
import com.imagehub.helper.*;
import com.soundcloud.android.crop.*;
import com.sun.net.httpserver.HttpServer;

import java.awt.image.BufferedImage;
import java.io.*;
import java.net.InetSocketAddress;
import java.time.Duration;

import javax.imageio.ImageIO;

import org.appsroid.fxpro.PhotoActivity;
import org.junit.*;
import org.junit.rules.TemporaryFolder;
import org.junit.runner.RunWith;
import org.robolectric.*;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.*;
import org.robolectric.shadows.*;

@RunWith(RobolectricTestRunner.class)
@Config(shadows = { AppTest.ShadowMedia.class, AppTest.ShadowWallpaper.class })
public class AppTest {

	/** Decodes the real image, as Android does; Robolectric's is a fixed 100x100 one. */
	@Implements(MediaStore.Images.Media.class)
	public static class ShadowMedia {
		@Implementation
		protected static Bitmap getBitmap(ContentResolver resolver, Uri uri) throws IOException {
			// try-with-resources closes the stream; decodeStream returns null for data it cannot
			// decode.
			try (InputStream in = resolver.openInputStream(uri)) {
				return BitmapFactory.decodeStream(in);
			}
		}
	}

	/** Robolectric's own shadow needs a class that SDK 35 lacks. */
	@Implements(WallpaperManager.class)
	public static class ShadowWallpaper {
		/**
		 * Holds the last bitmap set as wallpaper. It is static, so a test can read it without the
		 * manager instance.
		 */
		static Bitmap wallpaper;

		@Implementation
		protected void setBitmap(Bitmap bitmap) {
			wallpaper = bitmap;
		}
	}

	@Rule
	public TemporaryFolder folder = new TemporaryFolder();

	// Puts the source and the path or URL in as extras and returns the controller, so callers can
	// later drive the lifecycle.
	private ActivityController<ImageDetailActivity> open(ImageSource source, String url) throws Exception {
		Intent intent = new Intent().putExtra("ImageSource", source).putExtra("IMG_URL", url);
		var controller = Robolectric.buildActivity(ImageDetailActivity.class, intent).setup();
		// Polls at most 100 times. Each pass sleeps 20 ms of real time for background work and
		// moves the main looper on by 250 ms, stopping once the progress bar is GONE. That comes
		// to roughly 2 s at most, after which it returns anyway.
		for (int i = 0; i < 100 && progress(controller.get()) != View.GONE; i++) {
			Thread.sleep(20);
			shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(250));
		}
		return controller;
	}

	private String file() throws IOException {
		// 40x20 is the size the asserts expect, and the red top-left pixel is what the edit test
		// turns grey.
		BufferedImage image = new BufferedImage(40, 20, BufferedImage.TYPE_INT_RGB);
		image.setRGB(0, 0, 0xff0000);
		File f = folder.newFile();
		ImageIO.write(image, "png", f);
		return f.getPath();
	}

	// Opens with a fresh 40x20 file and keeps only the activity.
	private ImageDetailActivity open(ImageSource source) throws Exception {
		return open(source, file()).get();
	}

	private int progress(Activity activity) {
		return activity.findViewById(R.id.performance_progress_bar).getVisibility();
	}

	// Gives the shown drawable's size as WIDTHxHEIGHT, for example 40x20, or null when nothing is
	// shown.
	private String shown(Activity activity) {
		var image = ((ImageView) activity.findViewById(R.id.imageViewTouch)).getDrawable();
		return image == null ? null : image.getIntrinsicWidth() + "x" + image.getIntrinsicHeight();
	}

	// Everything the screen writes lives under Image Search on external storage; app("") is that
	// folder itself.
	private File app(String sub) {
		return new File(Environment.getExternalStorageDirectory(), "Image Search/" + sub);
	}

	// Decodes the TempFile.jpg copy the screen keeps; the result is null if that file is missing
	// or cannot be decoded.
	private Bitmap temp() {
		return BitmapFactory.decodeFile(app("TempFile.jpg").getPath());
	}

	@Test
	public void aboutShowsTitle() {
		assertEquals("About Us", Robolectric.setupActivity(AboutUsActivity.class).getSupportActionBar().getTitle());
	}

	@Test
	public void webImageShownAndCopied() throws Exception {
		byte[] body = java.nio.file.Files.readAllBytes(new File(file()).toPath());
		// Port 0 lets the system pick a free port, and the handler sends the same PNG bytes for
		// any path.
		HttpServer server = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
		server.createContext("/", exchange -> {
			exchange.sendResponseHeaders(200, body.length);
			exchange.getResponseBody().write(body);
			exchange.close();
		});
		server.start();
		var activity = open(ImageSource.PIXABAY, "http://127.0.0.1:" + server.getAddress().getPort() + "/a.png").get();
		// The server stops once open has returned, so the download has already finished by then.
		server.stop(0);
		assertEquals("40x20", shown(activity));
		assertEquals(View.GONE, progress(activity));
		// The downloaded image is also written to the temp copy.
		assertEquals(40, temp().getWidth());
	}

	@Test
	public void shareHoldsTempCopy() throws Exception {
		var activity = open(ImageSource.GALLERY);
		// The share chooser model's get method is not public, so reflection is used to read the
		// share intent it holds under share_history.xml.
		var model = Class.forName("android.support.v7.widget.ActivityChooserModel");
		var get = model.getDeclaredMethod("get", Context.class, String.class);
		get.setAccessible(true);
		var share = (Intent) model.getMethod("getIntent").invoke(get.invoke(null, activity, "share_history.xml"));
		assertEquals(Intent.ACTION_SEND, share.getAction());
		assertEquals("image/*", share.getType());
		assertEquals(Uri.fromFile(app("TempFile.jpg")), share.getParcelableExtra(Intent.EXTRA_STREAM));
	}

	@Test
	public void downloadAndFavouriteSave() throws Exception {
		var activity = open(ImageSource.GALLERY);
		shadowOf(activity).clickMenuItem(R.id.action_download);
		// The first file in Downloads is the saved copy; a width of 40 shows the whole image was
		// written.
		File saved = app("Downloads").listFiles()[0];
		assertEquals(40, BitmapFactory.decodeFile(saved.getPath()).getWidth());
		assertEquals("Saved into " + saved.getAbsolutePath(), ShadowToast.getTextOfLatestToast());
		// From a gallery source the favourite item reads Favorite, and clicking it adds one file
		// to the Favroite folder.
		assertEquals("Favorite", shadowOf(activity).getOptionsMenu().findItem(R.id.action_fav).getTitle());
		shadowOf(activity).clickMenuItem(R.id.action_fav);
		assertEquals(1, app("Favroite").list().length);
	}

	@Test
	public void declineRemovesFavourite() throws Exception {
		File f = folder.newFile();
		var activity = open(ImageSource.FAVORITE, f.getPath()).get();
		// From a favourite source the same item reads Decline. Clicking it deletes the file, sets
		// RESULT_OK and finishes the screen.
		assertEquals("Decline", shadowOf(activity).getOptionsMenu().findItem(R.id.action_fav).getTitle());
		shadowOf(activity).clickMenuItem(R.id.action_fav);
		assertFalse(f.exists());
		assertEquals(Activity.RESULT_OK, shadowOf(activity).getResultCode());
		assertTrue(activity.isFinishing());
	}

	@Test
	public void rotateTurnsImageAndTempCopy() throws Exception {
		var activity = open(ImageSource.GALLERY);
		// Rotating swaps width and height both on screen and in the temp copy, and antirotate
		// turns 20x40 back into 40x20.
		shadowOf(activity).clickMenuItem(R.id.action_rotate);
		assertEquals("20x40", shown(activity));
		assertEquals(20, temp().getWidth());
		shadowOf(activity).clickMenuItem(R.id.action_antirotate);
		assertEquals("40x20", shown(activity));
	}

	@Test
	public void wallpaperGetsImage() throws Exception {
		shadowOf(open(ImageSource.GALLERY)).clickMenuItem(R.id.action_as_wall);
		// ShadowWallpaper kept the bitmap passed to setBitmap, so its width shows the full image
		// was used.
		assertEquals(40, ShadowWallpaper.wallpaper.getWidth());
	}

	@Test
	public void missingFileFailsActionsChangeNothing() throws Exception {
		// The path does not exist. Loading still ends with the progress bar GONE and nothing
		// shown, the three actions then write nothing, and the Image Search folder is never
		// created.
		var activity = open(ImageSource.FAVORITE, "/no/such.png").get();
		assertEquals(View.GONE, progress(activity));
		assertNull(shown(activity));
		for (int id : new int[] { R.id.action_download, R.id.action_rotate, R.id.action_as_wall }) {
			shadowOf(activity).clickMenuItem(id);
		}
		assertFalse(app("").exists());
	}

	@Test
	public void cropReplacesImageOrToastsError() throws Exception {
		var activity = open(ImageSource.GALLERY);
		shadowOf(activity).clickMenuItem(R.id.action_crop);
		Intent intent = shadowOf(activity).getNextStartedActivityForResult().intent;
		var crop = Robolectric.buildActivity(CropImageActivity.class, intent).setup().get();
		for (int i = 0; i < 100 && !crop.isFinishing(); i++) { // done works once the crop box is set
			crop.findViewById(R.id.btn_done).performClick();
			Thread.sleep(20);
			shadowOf(Looper.getMainLooper()).idle();
		}
		// The crop screen's own result is fed back, and its 16x16 image replaces the 40x20 one on
		// screen and in the temp copy.
		shadowOf(activity).receiveResult(intent, shadowOf(crop).getResultCode(), shadowOf(crop).getResultIntent());
		assertEquals("16x16", shown(activity));
		assertEquals(16, temp().getWidth());
		// An error result carries an exception under the error extra, and its message becomes the
		// toast.
		shadowOf(activity).receiveResult(intent, Crop.RESULT_ERROR, new Intent().putExtra("error", new IOException("bad")));
		assertEquals("bad", ShadowToast.getTextOfLatestToast());
	}

	@Test
	public void editShowsGreyImageCancelKeepsIt() throws Exception {
		var activity = open(ImageSource.GALLERY);
		// The floating button starts the editor for a result, with the temp copy as data and the
		// colour 0xff303f9f as an extra.
		activity.findViewById(R.id.fab).performClick();
		Intent edit = shadowOf(activity).getNextStartedActivityForResult().intent;
		assertEquals(Uri.fromFile(app("TempFile.jpg")), edit.getData());
		assertEquals(0xff303f9f, edit.getIntExtra("Color", 0));
		var editor = Robolectric.buildActivity(PhotoActivity.class, edit).setup().get();
		// The stub editor greys the image. The red top-left pixel gives (255*30 + 0*59 + 0*11) /
		// 100 = 76 = 0x4c, so it becomes 0xff4c4c4c in the temp copy.
		shadowOf(activity).receiveResult(edit, shadowOf(editor).getResultCode(), shadowOf(editor).getResultIntent());
		assertEquals(0xff4c4c4c, temp().getPixel(0, 0));
		// A cancelled result with no data leaves the temp copy unchanged.
		shadowOf(activity).receiveResult(edit, Activity.RESULT_CANCELED, null);
		assertEquals(0xff4c4c4c, temp().getPixel(0, 0));
	}

	@Test
	public void adsShowBannerAndInterstitial() throws Exception {
		var activity = open(ImageSource.GALLERY);
		// The banner is the first child that BaseActivity.adBannerView added to adContainer.
		var banner = (AdView) ((ViewGroup) activity.findViewById(R.id.adContainer)).getChildAt(0);
		assertEquals(activity.getString(R.string.bannerid_image_viewer), banner.getAdUnitId());
		String unit = activity.getString(R.string.insid_home);
		// With showWhenLoaded true the stub loads and shows at once, so the first log line is
		// "show" plus the unit id. onDestroy afterwards only clears the ad.
		new InterstitialAdUtil(activity.getBaseContext(), unit, true).onDestroy();
		assertEquals("show " + unit, ShadowLog.getLogsForTag("InterstitialAd").get(0).msg);
	}

	@Test
	public void upFinishesDestroyDeletesTempCopy() throws Exception {
		var controller = open(ImageSource.GALLERY, file());
		// 4 is the display-home-as-up bit that BaseActivity.setContentView turns on.
		assertEquals(4, controller.get().getSupportActionBar().getDisplayOptions() & 4); // up arrow
		shadowOf(controller.get()).clickMenuItem(android.R.id.home);
		assertTrue(controller.get().isFinishing());
		// Taking the screen through destroy removes TempFile.jpg.
		controller.pause().stop().destroy();
		assertFalse(app("TempFile.jpg").exists());
	}
}
