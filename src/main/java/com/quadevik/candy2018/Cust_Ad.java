/*
 * Shows one house ad picked at random from the static SplashScreenActivity.adItemList, which must
 * be filled before this screen starts. onCreate picks the item, sends a tap on the picture to
 * openStore and a tap on the close button to finish, then starts ImageFetchTask. That task
 * downloads the picture off the main thread and sets it on adImage when it is done. openStore
 * tries a market: link first and falls back to the web store page.
 */
package com.quadevik.candy2018;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;

import java.io.IOException;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.Random;

// The house interstitial: one ad of SplashScreenActivity.adItemList; closing it returns to the splash screen.
public class Cust_Ad extends Activity {
    AdItem adItem;
    ImageView adImage;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // An empty list has to end the screen here because nextInt(0) would throw
        // IllegalArgumentException.
        if (SplashScreenActivity.adItemList.isEmpty()) {
            finish();
            return;
        }
        setContentView(R.layout.activity_cust_ad);
        // nextInt(size) gives 0 to size-1; with two ads, index 0 or 1 is equally likely.
        adItem = SplashScreenActivity.adItemList.get(new Random().nextInt(SplashScreenActivity.adItemList.size()));
        adImage = findViewById(R.id.adImage);
        adImage.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                openStore();
            }
        });
        findViewById(R.id.closeButton).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
        // The picture arrives later, so until then adImage keeps whatever the layout gives it.
        new ImageFetchTask().execute(adItem.getImg());
    }

    public void openStore() {
        Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse("market://details?id=" + adItem.getPackageName()));
        // resolveActivity gives null when no installed activity handles the market: URI, and then
        // the same intent is pointed at the https page instead.
        if (intent.resolveActivity(getPackageManager()) == null) {
            intent.setData(Uri.parse("https://play.google.com/store/apps/details?id=" + adItem.getPackageName()));
        }
        startActivity(intent);
    }

    private class ImageFetchTask extends AsyncTask<String, Void, Bitmap> {

        @Override
        protected Bitmap doInBackground(String... params) {
            HttpURLConnection urlConnection = null;
            try {
                URL url = new URL(params[0]);
                urlConnection = (HttpURLConnection) url.openConnection();
                // decodeStream yields null when the body is not a decodable image, and
                // onPostExecute then leaves the view unchanged.
                return BitmapFactory.decodeStream(urlConnection.getInputStream());
            } catch (IOException e) {
                e.printStackTrace();
            } finally {
                // This runs on success too, after decodeStream has already read the whole stream.
                if (urlConnection != null) {
                    urlConnection.disconnect();
                }
            }
            return null;
        }

        @Override
        protected void onPostExecute(Bitmap bitmap) {
            super.onPostExecute(bitmap);
            if (bitmap != null) {
                // onPostExecute runs on the main thread, so the view may be touched here.
                adImage.setImageBitmap(bitmap);
            }
        }
    }
}
