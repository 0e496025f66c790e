/*
 * Shows an image, loaded from the URL passed in the intent's "p" extra, in a full-screen view, and
 * closes when the image is tapped.
 */
package com.evlalia.smarthighway.activities;

import android.os.Bundle;
import android.support.annotation.Nullable;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;
import android.widget.Toast;

import com.evlalia.smarthighway.R;
import com.evlalia.smarthighway.component.LoginActivity2;
import com.nostra13.universalimageloader.core.ImageLoader;

public class PicActivity extends LoginActivity2 {

  @Override
  protected void onCreate(@Nullable Bundle savedInstanceState) {
    super.onCreate(savedInstanceState);
    setContentView(R.layout.activity_pic);
    // The "p" extra holds the image URL; ImageLoader loads it asynchronously into the view.
    String imgUrl = getIntent().getStringExtra("p");
    // A null or empty URL shows a short toast and closes the screen before the layout views are
    // touched.
    if (TextUtils.isEmpty(imgUrl)) {
      Toast.makeText(this, "未找到大图！", Toast.LENGTH_SHORT).show();
      this.finish();
      return;
    }
    ImageView imageView = (ImageView) findViewById(R.id.iv);
    ImageLoader.getInstance().displayImage(imgUrl
            , imageView);
    // Tapping the image is the only in-screen way to close it.
    findViewById(R.id.iv).setOnClickListener(new View.OnClickListener() {
      @Override
      public void onClick(View v) {
        PicActivity.this.finish();
      }
    });
  }
}
