/*
 * Builds and uploads a text report for one incident, given by the "id" extra, with up to four
 * images. Images live as child views of imageContainer next to children tagged "add". countImages
 * and updateAddButton keep the add button and the "n/4" counter in step whenever an image is added
 * or deleted. The picker dialog starts the gallery (request 8) or the camera (request 2); on
 * Android M and later the camera first needs both runtime permissions. onActivityResult decodes
 * the returned bitmap and passes it to addImage. submit gathers the text and bitmaps on the UI
 * thread, uploads them in a background task, and on success sets RESULT_OK and finishes.
 */
package com.evlalia.smarthighway.activities;

import android.Manifest;
import android.app.Dialog;
import android.content.ContentResolver;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.drawable.BitmapDrawable;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Build;
import android.os.Bundle;
import android.os.Environment;
import android.provider.MediaStore;
import android.support.v7.widget.Toolbar;
import android.text.TextUtils;
import android.util.Base64;
import android.view.Gravity;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.evlalia.smarthighway.R;
import com.evlalia.smarthighway.bean.User;
import com.evlalia.smarthighway.component.App;
import com.evlalia.smarthighway.component.LoginActivity2;
import com.evlalia.smarthighway.util.ApiUrls;
import com.evlalia.smarthighway.util.AppUtils;

import java.io.FileNotFoundException;
import java.io.IOException;
import java.io.InputStream;
import java.io.UnsupportedEncodingException;
import java.lang.reflect.Type;
import java.util.HashMap;
import java.util.Map;

public class IncidentDealReportActivity extends LoginActivity2 {

	/**
	 * Taken from imageContainer's first child; updateAddButton removes it at four images and puts
	 * it back later, so it is kept here while detached.
	 */
	private View addButton;
	private TextView countText;
	private LinearLayout imageContainer;
	private String evnId;
	/**
	 * Holds the upload in flight so a repeated submit cancels it; onPostExecute sets it back to
	 * null.
	 */
	private AsyncTask<String, String, Boolean> submitTask;

	/**
	 * Does nothing once four images exist. The new view goes in at index count[0], right after the
	 * existing images: with two images it lands at index 2.
	 */
	private void addImage(final Bitmap bitmap) {
		int[] count = countImages();
		if (count[0] >= 4) {
			return;
		}

		final View item = getLayoutInflater().inflate(R.layout.activity_report_img, imageContainer, false);
		((ImageView) item.findViewById(R.id.iv)).setImageBitmap(bitmap);
		item.findViewById(R.id.del).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View view) {
				imageContainer.removeView(item);
				updateAddButton();
			}
		});
		imageContainer.addView(item, count[0]);
		updateAddButton();
	}

	/**
	 * Set each time the picker opens: a tmpavatar file URI on mounted external storage, otherwise
	 * null, which blocks the camera with a toast.
	 */
	private Uri photoUri;

	private View.OnClickListener pickerClickListener = new View.OnClickListener() {
		@Override
		public void onClick(View v) {
			photoUri = Environment.MEDIA_MOUNTED.equals(Environment.getExternalStorageState()) ? Uri.parse("file://" + Environment.getExternalStorageDirectory() + "/tmpavatar") : null;

			final Dialog dialog = new Dialog(IncidentDealReportActivity.this, R.style.dialog_editnickname);
			dialog.setContentView(R.layout.activity_usercenter_editavatar);
			dialog.setCanceledOnTouchOutside(true);
			Window window = dialog.getWindow();
			window.setGravity(Gravity.BOTTOM);
			WindowManager.LayoutParams lp = window.getAttributes();
			lp.width = AppUtils.getScreenWidth(getWindowManager().getDefaultDisplay());
			// The dialog spans the screen width, is 220dp tall and sits at the bottom.
			lp.height = (int) AppUtils.dipToPx(IncidentDealReportActivity.this, 220);
			window.setAttributes(lp);

			dialog.findViewById(R.id.btnLogout).setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View view) {
					dialog.dismiss();
				}
			});
			((LinearLayout) dialog.findViewById(R.id.ll_content)).setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View view) {
					try {
						Intent i = new Intent(Intent.ACTION_PICK);
						i.setType("image/*");
						i.setAction(Intent.ACTION_GET_CONTENT);
						i.putExtra("return-data", true);
						startActivityForResult(i, 8);

					} catch (Exception e) {
						Toast.makeText(IncidentDealReportActivity.this, "未找到相册组件！", Toast.LENGTH_SHORT).show();
						e.printStackTrace();
					}
					dialog.dismiss();
				}
			});
			((LinearLayout) dialog.findViewById(R.id.ll_capture)).setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View view) {
					// Without both permissions the dialog closes and they are requested with code
					// 1; onRequestPermissionsResult then resumes the camera launch.
					if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
						if (!hasPermissions()) {
							dialog.dismiss();
							requestPermissions(permissions, 1);
							return;
						}
					}
					if (null == photoUri) {
						Toast.makeText(IncidentDealReportActivity.this, "SD卡未正确设置或没有读写权限！", Toast.LENGTH_LONG).show();
					} else {
						Intent cameraintent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
						// Request 2 is handled in onActivityResult, which reads the image from the
						// "data" extra.
						startActivityForResult(cameraintent, 2);
					}
					dialog.dismiss();
				}
			});

			dialog.show();
		}
	};

	private void cropImage(Uri uri) {
		// Asks a crop activity for a 1200 by 1200 JPEG written to photoUri, with the result
		// delivered as request 2.
		Intent intent = new Intent("com.android.camera.action.CROP");
		intent.setDataAndType(uri, "image/*");
		intent.putExtra("output", photoUri);
		// crop为true是设置在开启的intent中设置显示的view可以剪裁
		intent.putExtra("crop", "true");
		// aspectX aspectY 是宽高的比例
		intent.putExtra("aspectX", 1200);
		intent.putExtra("aspectY", 1200);
		// outputX,outputY 是剪裁图片的宽高
		intent.putExtra("outputX", 1200);
		intent.putExtra("outputY", 1200);
		intent.putExtra("scale", true);
		intent.putExtra("return-data", false);
		intent.putExtra("outputFormat", Bitmap.CompressFormat.JPEG.toString());
		intent.putExtra("noFaceDetection", true); // no face detection
		startActivityForResult(intent, 2);
	}


	/**
	 * hasPermissions requires every entry to be granted; one denial returns false.
	 */
	private static final String[] permissions = {Manifest.permission.WRITE_EXTERNAL_STORAGE, Manifest.permission.CAMERA};

	private boolean hasPermissions() {
		PackageManager pm = getPackageManager();
		for (String permission : permissions) {
			if (pm.checkPermission(permission, getPackageName()) != PackageManager.PERMISSION_GRANTED) {
				return false;
			}
		}
		return true;
	}


	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent intent) {
		// resultCode 0 is RESULT_CANCELED, so cancelled pickers add nothing; super is called in
		// every case.
		if (resultCode != 0) {
			Bitmap bitmap = null;
			switch (requestCode) {
				case 2:
					if (RESULT_OK == resultCode && null != intent) {
						try {
							// The camera returns a bitmap under "data"; if reading it throws, the
							// image is decoded from the stream at the intent's data URI instead.
							// If both fail, bitmap stays null and nothing is added.
							bitmap = (Bitmap) intent.getExtras().get("data");
						} catch (Exception e) {
							e.printStackTrace();
							try {
								InputStream in = getContentResolver().openInputStream(intent.getData());
								try {
									bitmap = BitmapFactory.decodeStream(in);
								} finally {
									if (null != in) in.close();
								}
							} catch (IOException e2) {
								e2.printStackTrace();
							}
						}
						if (null != bitmap) {
							addImage(bitmap);
						}
					}
					break;

				case 3:
					if (RESULT_OK == resultCode) {
						cropImage(photoUri);
					}
					break;

				case 8:
					if (RESULT_OK == resultCode && null != intent) {
						ContentResolver cr = this.getContentResolver();
						try {
							// The gallery returns a content URI, so the bitmap is decoded from its
							// stream, which is closed in finally even when decoding fails.
							InputStream in = cr.openInputStream(intent.getData());
							try {
								addImage(BitmapFactory.decodeStream(in));
							} finally {
								if (null != in) in.close();
							}
						} catch (IOException e) {
							e.printStackTrace();
						}
					}
					break;
				case 4:
					if (RESULT_OK == resultCode && null != intent) {
						Uri uri = intent.getData();
						cropImage(uri);
					}
					break;
			}
		}
		super.onActivityResult(requestCode, resultCode, intent);
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_incident_deal_report);

		Toolbar toolbar = (Toolbar) findViewById(R.id.toolbar);
		setSupportActionBar(toolbar);
		getSupportActionBar().setDisplayHomeAsUpEnabled(true);
		getSupportActionBar().setTitle("");
		toolbar.setNavigationOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				onBackPressed();
			}
		});
		loginForm = findViewById(R.id.login_form);
		loginProgress = findViewById(R.id.login_progress);

		evnId = getIntent().getStringExtra("id");
		if (TextUtils.isEmpty(evnId)) {
			Toast.makeText(IncidentDealReportActivity.this, "事件信息不正确！", Toast.LENGTH_SHORT).show();
			finish();
			return;
		}

		findViewById(R.id.button).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View view) {
				submit();
			}
		});

		imageContainer = (LinearLayout) findViewById(R.id.ll);
		// The layout must keep the add button as child 0 and the counter's holder as child 1,
		// since both are found by index.
		addButton = imageContainer.getChildAt(0);
		addButton.setOnClickListener(pickerClickListener);
		countText = (TextView) imageContainer.getChildAt(1).findViewById(R.id.tv);
	}


	@Override
	public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
		super.onRequestPermissionsResult(requestCode, permissions, grantResults);
		if (requestCode == 1) {
			// Any denied permission ends here with a toast; only when all are granted does the
			// same photoUri check and camera launch as the dialog run.
			for (int gr : grantResults) {
				// Check if request is granted or not
				if (gr != PackageManager.PERMISSION_GRANTED) {
					Toast.makeText(this, "缺少基本的权限!", Toast.LENGTH_SHORT).show();
					return;
				}
			}
			if (null == photoUri) {
				Toast.makeText(this, "SD卡未正确设置或没有读写权限！", Toast.LENGTH_LONG).show();
			} else {
				Intent cameraintent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
				startActivityForResult(cameraintent, 2);
			}
		}
	}

	/**
	 * count[0] counts children not tagged "add", count[1] those tagged "add"; for example, three
	 * images and two "add" children give {3, 2}.
	 */
	private int[] countImages() {
		int[] count = new int[2]; //0实图，1展位
		for (int i = 0; i < imageContainer.getChildCount(); i++) {
			if (!"add".equals(imageContainer.getChildAt(i).getTag())) {
				count[0]++;
			} else {
				count[1]++;
			}
		}
		return count;
	}


	/**
	 * At four images the add button is removed. Fewer than two "add" children is taken to mean the
	 * button is missing, so it is reinserted before the last child. Example: deleting one of four
	 * images with one "add" child left gives {3, 1}, the button comes back, and the text reads
	 * 3/4.
	 */
	private void updateAddButton() {
		int[] count = countImages();
		if (count[0] >= 4) {
			imageContainer.removeView(addButton);
		} else if (count[1] < 2) {
			int idx = imageContainer.getChildCount() - 1;
			imageContainer.addView(addButton, idx);
		}
		countText.setText(count[0] + "/4");
	}

	private void submit() {
		if (null != submitTask) {
			submitTask.cancel(true);
		}

		showProgress2(true);

		// Text and bitmaps are read here on the UI thread because views must not be touched from
		// doInBackground.
		final String text = ((EditText) findViewById(R.id.editText)).getText().toString();
		View v;
		int childCount = imageContainer.getChildCount();
		final Map<String, Bitmap> images = new HashMap<String, Bitmap>();
		for (int i = 0; i < childCount; i++) {
			v = imageContainer.getChildAt(i);
			if ("img".equals(v.getTag())) {
				// Only children tagged "img" are sent; each bitmap is keyed by the hash of its
				// view's toString.
				images.put("" + v.toString().hashCode(), ((BitmapDrawable) ((ImageView) v.findViewById(R.id.iv)).getDrawable()).getBitmap());
			}
		}

		submitTask = new AsyncTask<String, String, Boolean>() {

			public User user;

			@Override
			protected Boolean doInBackground(String... args) {
				boolean result = false;
				Map<String, String> fs = new HashMap<>();
				fs.put("evnId", "" + evnId);
				fs.put("repUid", "" + App.getSession().getData().getBaseUserForm().getUsername());
				try {
					// The text is Base64 encoded with DEFAULT flags, which insert line breaks,
					// from the platform charset bytes; the encoded ASCII is then turned into a
					// String as UTF-8.
					fs.put("repContent", "" + new String(Base64.encode(text.getBytes(), Base64.DEFAULT), "utf-8"));
				}catch (UnsupportedEncodingException e) {
					e.printStackTrace();
				}
				String po = AppUtils.uploadForm(ApiUrls.submitReportUrl, fs, images);
				// A null or empty reply counts as failure without setting an error message.
				if (!TextUtils.isEmpty(po)) {
					Gson gson = new Gson();
					Type type = new TypeToken<User>() {
					}.getType();
					try {
						user = gson.fromJson(po, type);
						if (null != user) {
							// Only code 1000 counts as success; any other code stores the server
							// message for the toast.
							if (1000 == user.getCode()) {
								result = true;
							} else {
								App.setLastError(user.getMessage());
							}
						}
					} catch (Exception e) {
						e.printStackTrace();
					}
				}
				return result;
			}

			@Override
			protected void onPostExecute(Boolean result) {
				super.onPostExecute(result);
				if (result && null != user) {
					Toast.makeText(IncidentDealReportActivity.this, "操作完成！", Toast.LENGTH_SHORT).show();
					// RESULT_OK is what IncidentDealActivity waits for under request code 1 to
					// reload its history.
					setResult(RESULT_OK);
					finish();
				} else {
					Toast.makeText(IncidentDealReportActivity.this, TextUtils.isEmpty(App.getLastError()) ? "操作失败！" : App.getLastError(), Toast.LENGTH_SHORT).show();
				}
				// Cleared after every attempt so an old message can't appear in a later toast.
				App.setLastError("");


				submitTask = null;
				showProgress2(false);
			}
		};
		submitTask.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);
	}

}
