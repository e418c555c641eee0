/*
 * Lets the user crop an image or a video frame and hands the saved file back to the caller.
 * onCreate reads the aspect-ratio extras and binds the crop view, onPostCreate loads the source
 * named by the intent's data and its EXT and FROM extras, and the crop menu item runs the crop on
 * a worker thread. saveBitmap writes the bitmap into an image_crop folder and starts a media scan;
 * the scan callback puts the scanned content Uri on the starting intent, sets RESULT_OK and
 * finishes.
 */
package com.dalsano.activities;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.media.MediaScannerConnection;
import android.media.ThumbnailUtils;
import android.net.Uri;
import android.os.Bundle;
import android.os.Environment;
import android.provider.MediaStore;
import android.view.Menu;
import android.view.MenuItem;

import com.appbeat.aletrevino.R;
import com.dalsano.base.ToolbarActivity;
import com.dalsano.logging.AppLogger;
import com.dalsano.util.AppUtils;
import com.dalsano.views.ImageCropView;

import java.io.File;
import java.io.FileOutputStream;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Locale;

public class CropActivity extends ToolbarActivity{
	public static final String TAG="CropActivity";
	private ImageCropView cropView;
	private Uri uri;
	/**
	 * extension becomes the saved file's suffix; fromSource switches on video-thumbnail mode when
	 * it equals VIDEO_THUMB in any letter case.
	 */
	private String extension,fromSource;
	/**
	 * Width and height terms of the crop frame's ratio; both stay 1, a square, when the intent
	 * lacks the extras.
	 */
	private int ratioX = 1;
	private int ratioY = 1;
	/**
	 * Runs on the crop worker thread, so every UI step is posted with runOnUiThread. Returns the
	 * target file, or null when an exception occurs before the file object is built; write errors
	 * are only printed.
	 */
	public File saveBitmap(Bitmap bm) {
	        File imageFile = null;
			FileOutputStream fo = null;

		try {
			// The name is IMG_ plus a fourteen-digit year-to-second timestamp plus the extension,
			// so extension "jpg" gives IMG_, those digits and .jpg. Two saves in the same second
			// get the same name, and the second stream replaces the first file.
			String file_name = "IMG_" + new SimpleDateFormat("yyyyMMddHHmmss",Locale.getDefault()).format(Calendar.getInstance().getTime()) + "." + extension;
			File root=null;
			try {
				// External storage is used only while mounted, otherwise the private files
				// directory; root stays null only if this choice throws, which sends it to the
				// data directory below.
				if(Environment.getExternalStorageState().equals(Environment.MEDIA_MOUNTED)) {
                    root=new File(Environment.getExternalStorageDirectory() + "/image_crop");
                }else {
					root = new File(getFilesDir()+"/image_crop");
				}

			} catch (Exception e) {
				e.printStackTrace();
			}
			if(root == null) {
				root = new File(Environment.getDataDirectory() + "/image_crop");
			}
			if (!root.exists()) {
				root.mkdirs();
			}

			 imageFile = new File(root, file_name);
			fo = new FileOutputStream(imageFile);

			// Use the compress method on the BitMap object to write image to the OutputStream
			bm.compress(Bitmap.CompressFormat.PNG, 100, fo);
			// The scan runs asynchronously, so the result reaches the caller from its completion
			// callback rather than from this method's return value.
			MediaScannerConnection.scanFile(CropActivity.this, new String[]{imageFile.getAbsolutePath()}, null,
					new MediaScannerConnection.MediaScannerConnectionClient() {

						@Override
						public void onMediaScannerConnected() {
						}

						@Override
						public void onScanCompleted(String path, final Uri uri) {
							runOnUiThread(new Runnable() {
								@Override
								public void run() {
									hideLoadingDialog();
									Intent intent = getIntent();
									intent.setData(uri);
									setResult(Activity.RESULT_OK, intent);
									finish();
								}
							});
						}
					});
		} catch (Exception e) {
            e.printStackTrace();
        }finally {
			if(fo != null) {
				try {
					fo.flush();
					fo.close();
				}catch (Exception e){}
			}
			// Posted on success and failure alike, so the spinner shown by the crop menu item is
			// dismissed even when the scan callback never runs.
			runOnUiThread(new Runnable() {
				@Override
				public void run() {
					hideLoadingDialog();
				}
			});
		}
		return imageFile;
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_crop);
		setToolbarTitle(getResources().getString(R.string.crop_image));
		cropView=(ImageCropView)findViewById(R.id.image);
		ratioX = getIntent().getIntExtra("ratioX", 1);
		ratioY = getIntent().getIntExtra("ratioY", 1);
	}

	@Override
	public boolean onCreateOptionsMenu(Menu menu) {
		getMenuInflater().inflate(R.menu.menu_crop, menu);
		return true;
	}

	@Override
	public boolean onOptionsItemSelected(MenuItem menuItem) {
		switch (menuItem.getItemId()) {
			case R.id.crop:
				showLoadingDialog();
				// Cropping and writing to disk happen off the UI thread. If the view reports it is
				// busy, nothing is saved and the dialog is hidden again.
				new Thread(new Runnable() {
					@Override
					public void run() {
						try {
							if (!cropView.isBusy()) {
								Bitmap bitmap = cropView.getCroppedImage();
								saveBitmap(bitmap);
							} else {
								runOnUiThread(new Runnable() {
									@Override
									public void run() {
										hideLoadingDialog();
									}
								});
							}
						} catch (Exception e) {
							e.printStackTrace();
							runOnUiThread(new Runnable() {
								@Override
								public void run() {
									hideLoadingDialog();
								}
							});
						}
					}
				}).start();
			return true;
		}

		return super.onOptionsItemSelected(menuItem);
	}

	@Override
	protected void onPostCreate(Bundle savedInstanceState) {
		super.onPostCreate(savedInstanceState);
		Intent in=getIntent();
		if( in != null) {
			uri = in.getData();
			extension = in.getStringExtra("EXT");
			fromSource = in.getStringExtra("FROM");
			AppLogger.log("", "uri: "+uri);
			AppLogger.log("", "mFrom: "+fromSource);
		}

		// Video mode builds a full-screen-kind thumbnail from the uri's string and forces the png
		// extension; any other source is loaded by its path string.
		if(!AppUtils.isNullOrEmpty(fromSource) && fromSource.equalsIgnoreCase("VIDEO_THUMB")) {
			Bitmap bitmap = ThumbnailUtils.createVideoThumbnail(uri.toString(),
					MediaStore.Video.Thumbnails.FULL_SCREEN_KIND);
			extension = "png";
			cropView.setImageBitmap(bitmap);
		}else if(!AppUtils.isNullOrEmpty(uri.toString())) {
			cropView.setImageFilePath(uri.toString());
		}
		// Uses the ratio read in onCreate, which runs before onPostCreate.
		cropView.setAspectRatio(ratioX, ratioY);

	}
}
