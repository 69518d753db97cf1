/*
 * Launch screen that decides the route to AppActivity. With a network, it starts two fetch tasks:
 * one fills the promo list, and once the ads data arrives the first run also downloads and stores
 * a default config that may schedule a daily reminder. goNext then shows either an interstitial or
 * the Cust_Ad screen before AppActivity. Without a network (after three seconds), or if the ads
 * data fetch fails, it shows a ready interstitial or goes straight to AppActivity. A back press
 * stops later navigation.
 */
package com.quadevik.candy2018;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Handler;
import android.util.Log;

import com.crashlytics.android.Crashlytics;
import com.crashlytics.android.answers.Answers;
import com.google.ads.mediation.admob.AdMobAdapter;
import com.google.android.gms.ads.AdListener;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.InterstitialAd;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.net.HttpURLConnection;
import java.net.MalformedURLException;
import java.net.URL;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.List;
import java.util.Random;
import java.util.TimeZone;

import io.fabric.sdk.android.Fabric;

import org.apache.http.HttpEntity;
import org.apache.http.HttpResponse;
import org.apache.http.NameValuePair;
import org.apache.http.client.HttpClient;
import org.apache.http.client.entity.UrlEncodedFormEntity;
import org.apache.http.client.methods.HttpPost;
import org.apache.http.impl.client.DefaultHttpClient;
import org.apache.http.message.BasicNameValuePair;
import org.apache.http.util.EntityUtils;
import org.cocos2dx.lib.AppActivity;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class SplashScreenActivity extends Activity {
    /**
     * Static, so it outlives this activity; replaced by each successful promo fetch. goNext only
     * shows the interstitial when this list is non-empty and otherwise opens Cust_Ad.
     */
    public static ArrayList<AdItem> adItemList = new ArrayList<>();
    AdsDatabase adsDatabase;
    InterstitialAd interstitialAd;
    DefaultConfigDatabase defaultConfigDatabase;
    /**
     * Set by onBackPressed; goNext and the failed ads-data path check it, so no activity is
     * started after the user backs out.
     */
    boolean isBackPressed;
    public static Context appContext;
    Handler handler;
    Runnable goNextRunnable;
    /**
     * Only checks that an active network info object exists; its connection state is not
     * inspected.
     */
    private boolean isNetworkAvailable() {
        ConnectivityManager connectivityManager = (ConnectivityManager) getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkInfo activeNetworkInfo = connectivityManager.getActiveNetworkInfo();
        return activeNetworkInfo != null;
    }

    /**
     * Parses the server config JSON. Any exception the input causes, such as a missing key or a
     * non-numeric total_in_day, yields defaultConfig() instead, so the result is never null.
     */
    public RolloutConfig parseConfig(String config) {
        ArrayList<String> timeRollout = new ArrayList<>();
        RolloutConfig rolloutConfig;
        try {
            JSONObject jsonObject = new JSONObject(config);
            // matches() needs the whole text to be exactly "true", so a boolean true or the string
            // "true" enables the service while "True" or "1" do not.
            boolean isServiceEnabled = jsonObject.get("is_service_enabled").toString().matches("true");
            int totalInDay = Integer.parseInt(jsonObject.get("total_in_day").toString());
            // The value is turned into text and parsed again, so both a real JSON array and a
            // string holding one are accepted; e.g. [9,13] gives the strings "9" and "13".
            JSONArray jsonArray = new JSONArray(jsonObject.get("time_rollout").toString());
            for (int i = 0; i < jsonArray.length(); i++) {
                timeRollout.add(jsonArray.get(i).toString());
            }
            rolloutConfig = new RolloutConfig(isServiceEnabled, totalInDay, timeRollout);
        } catch (JSONException e) {
            rolloutConfig = defaultConfig();

        } catch (Exception e) {
            rolloutConfig = defaultConfig();
        }

        return rolloutConfig;
    }

    /**
     * Creates a new InterstitialAd on each call, replacing the field, and starts loading it with
     * the is_designed_for_families extra. The display paths call this again from onAdClosed, so a
     * fresh ad replaces the one just shown.
     */
    public void loadInterstitial() {
        interstitialAd = new InterstitialAd(this);
        Bundle extras = new Bundle();
        extras.putBoolean("is_designed_for_families", true);
        interstitialAd.setAdUnitId(getString(R.string.interstitial_ads));
        AdRequest adRequest = new AdRequest.Builder().addNetworkExtrasBundle(AdMobAdapter.class,extras).a(true).a();
        interstitialAd.loadAd(adRequest);
    }

    /**
     * Ends the splash once the ads data is handled, and returns at once after a back press.
     * Otherwise a random number from 20 to 80 picks the route. If it is even (31 of 61 values,
     * about half), adItemList is non-empty and the interstitial returns true from a(), the ad is
     * shown and AppActivity starts when it closes. In every other case Cust_Ad is opened with
     * request code 1000, and onActivityResult continues to AppActivity.
     */
    public void goNext() {
        if (isBackPressed) {
            return;
        }
        int randomNumber = new Random().nextInt(61) + 20;
        Log.w("msg", "goNext "+adItemList.size() );
        if (randomNumber % 2 == 0 && adItemList.size() > 0 && interstitialAd.a()) {
            if (interstitialAd.a()) {
                interstitialAd.setAdListener(new AdListener() {
                    @Override
                    public void onAdClosed() {
                        super.onAdClosed();
                        loadInterstitial();
                        startActivity(new Intent(SplashScreenActivity.this, AppActivity.class));
                        finish();
                    }
                });
                interstitialAd.b();
            } else {
                startActivity(new Intent(SplashScreenActivity.this, AppActivity.class));
                finish();
            }
        } else {
            startActivityForResult(new Intent(SplashScreenActivity.this, Cust_Ad.class), 1000);
        }
    }


    /**
     * Fallback used when parsing fails: enabled, one per day, with rollout times "9", "13" and
     * "20" built by a double-brace anonymous ArrayList subclass.
     */
    public RolloutConfig defaultConfig() {
        ArrayList<String> timeRollout = new ArrayList<String>(){
            {
                add("9");
                add("13");
                add("20");
            }
        };

        return new RolloutConfig(true, 1, timeRollout);
    }



    /**
     * Takes the time one hour from now and keeps its date and hour, but sets the minute to
     * AppConstants.reminderMinute. E.g. at 14:37 the daily reminder starts at 15:00 (plus the
     * current seconds), and at 23:37 the date rolls over to 00:00 the next day. It then enables
     * BootReceiver.
     */
    public void scheduleReminder() {
        Calendar calendar = Calendar.getInstance(TimeZone.getDefault());
        calendar.add(Calendar.HOUR_OF_DAY, 1);
        ReminderAlarms.scheduleDailyReminder(this,calendar.get(Calendar.YEAR),calendar.get(Calendar.MONTH),calendar.get(Calendar.DATE),calendar.get(Calendar.HOUR_OF_DAY),AppConstants.reminderMinute);
        ReminderAlarms.enableBootReceiver(this);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // 1000 is the request code goNext uses for Cust_Ad; whatever result comes back, the splash
        // moves on to AppActivity and closes.
        if (requestCode == 1000) {
            startActivity(new Intent(SplashScreenActivity.this, AppActivity.class));
            finish();
        }
    }

    @Override
    public void onBackPressed() {
        try {
            // handler is only created in the offline branch of onCreate, so it may be null here.
            // The empty catch absorbs that case; otherwise the pending three-second navigation is
            // cancelled.
            handler.removeCallbacks(goNextRunnable);
        } catch (Exception e) {
        }
        isBackPressed = true;
        super.onBackPressed();
    }

    @Override
     protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_splash_screen);
        // Loading starts before the network checks, giving the ad time to become ready for goNext
        // or the offline runnable.
        loadInterstitial();
        Fabric.with(this, new Answers(), new Crashlytics());
        appContext = this;
        adsDatabase = new AdsDatabase(this);
        defaultConfigDatabase = new DefaultConfigDatabase(this);

        // With a network, navigation waits on AdsDataFetchTask. AdItemsFetchTask only fills
        // adItemList and never navigates, so goNext sees whatever list exists when it runs.
        if(isNetworkAvailable()){
            new AdItemsFetchTask().execute("http://promo.example/Cust_Ad/cust_interestial.php");
            new AdsDataFetchTask().execute("http://config.example/www/serverdata/getadsdata.php");
        }else{
            handler = new Handler();
            // Offline path: after 3000 ms, shows the interstitial if a() returns true and goes to
            // AppActivity when it closes, or else goes to AppActivity at once; Cust_Ad is never
            // opened here.
            goNextRunnable = new Runnable() {
                @Override
                public void run() {
                    if (interstitialAd.a()) {
                        interstitialAd.setAdListener(new AdListener() {
                            @Override
                            public void onAdClosed() {
                                super.onAdClosed();
                                loadInterstitial();
                                startActivity(new Intent(SplashScreenActivity.this, AppActivity.class));
                                finish();
                            }
                        });
                        interstitialAd.b();
                    } else {
                        startActivity(new Intent(SplashScreenActivity.this, AppActivity.class));
                        finish();
                    }
                }
            };
            handler.postDelayed(goNextRunnable, 3000);

        }
    }

    private class AdItemsFetchTask extends AsyncTask<String, Void, String> {


        @Override
        protected void onPreExecute() {
            super.onPreExecute();
        }

        /**
         * Downloads the promo list with a GET and returns the body with each line ending in "\n",
         * or null on any IO failure. The finally block disconnects and closes the reader even
         * after the early return.
         */
        @Override
        protected String doInBackground(String... params) {
            // These two variables need to be declared outside the try/catch
            // so that they can be closed in the finally block.
            HttpURLConnection urlConnection = null;
            BufferedReader reader = null;
            // Will contain the raw JSON response as a string.
            String dataJsonStr = null;


            try {
                URL url = new URL(params[0]);
                urlConnection = (HttpURLConnection) url.openConnection();
                urlConnection.connect();

                // Read the input stream into a String
                InputStream inputStream = urlConnection.getInputStream();

                reader = new BufferedReader(new InputStreamReader(inputStream));

                StringBuffer buffer = new StringBuffer();
                String inputLine = "";

                while ((inputLine = reader.readLine()) != null) {

                    buffer.append(inputLine + "\n");
                }
                dataJsonStr = buffer.toString();
                return dataJsonStr;
            } catch (MalformedURLException e) {
                e.printStackTrace();
            } catch (IOException e) {
                // If the code didn't successfully get the data, there's no point in attempting
                // to parse it.
                e.printStackTrace();
            } finally {
                if (urlConnection != null) {
                    urlConnection.disconnect();
                }
                if (reader != null) {
                    try {
                        reader.close();
                    } catch (final IOException e) {
                        e.printStackTrace();
                    }
                }
            }
            return null;
        }

        @Override
        protected void onPostExecute(String response) {
            super.onPostExecute(response);

            if (response != null) {
                try {
                    JSONObject updateObject = new JSONObject(response);
                    JSONArray jsonArray = updateObject.getJSONArray("result");
                    // The list is replaced only after the "result" array parses. If a later
                    // element lacks a key, the JSONException leaves the items read so far, while a
                    // failure before this line keeps the previous list.
                    adItemList = new ArrayList<>();
                    for (int i = 0; i < jsonArray.length(); i++) {
                        JSONObject childObject = jsonArray.getJSONObject(i);
                        AdItem adItem = new AdItem();
                        adItem.setId(childObject.getString("Id"));
                        adItem.setName(childObject.getString("Name"));
                        adItem.setPackageName(childObject.getString("Package"));
                        adItem.setImg(childObject.getString("Img"));
                        adItemList.add(adItem);
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                }

            }
        }
    }

    private class AdsDataFetchTask extends AsyncTask<String, Void, String> {


        @Override
        protected void onPreExecute() {
            super.onPreExecute();
        }


        /**
         * Posts the form field pkg_id set to this app's package name and returns the trimmed body,
         * or null when there is no entity or an IO error occurs.
         */
        @Override
        protected String doInBackground( String... params) {

            // Will contain the raw JSON response as a string.
            String retText = null;
            try {
                HttpClient httpClient = new DefaultHttpClient();
                HttpPost httpPost = new HttpPost(params[0]);

                List<NameValuePair> pairs = new ArrayList<NameValuePair>(2);
                pairs.add(new BasicNameValuePair("pkg_id", "" + getPackageName()));
                httpPost.setEntity(new UrlEncodedFormEntity(pairs));
                HttpResponse response = httpClient.execute(httpPost);
                HttpEntity entity = response.getEntity();
                if(entity!=null){
                    retText = EntityUtils.toString(entity);
                    retText = retText.trim();
                    Log.v("msg", "Response: " + retText);
                }
            } catch (MalformedURLException e) {
                e.printStackTrace();
            } catch (IOException e) {
                e.printStackTrace();
            }
            return retText;
        }


        @Override
        protected void onPostExecute(String response) {
            super.onPostExecute(response);
            if(response!=null){
                adsDatabase.saveAdsData(response);
                Log.w("msg", "" + response);
                // isFrist defaults to 1 when unset, so a fresh install takes the config branch
                // once. It is cleared before the config fetch and set back to 1 by ConfigFetchTask
                // if that fetch fails, so the next launch retries.
                int isFirst = getSharedPreferences(AppConstants.prefsName, MODE_PRIVATE).getInt("isFrist", 1);
                Log.w("msg", "Post Execute");
                if (isFirst == 1) {
                    SharedPreferences.Editor editor = getSharedPreferences(AppConstants.prefsName, MODE_PRIVATE).edit();
                    editor.putInt("isFrist", 0);
                    editor.apply();
                    new ConfigFetchTask().execute("http://config.example/www/serverdata/defaultconfiguration.php");

                } else {
                    // Later launches skip the config fetch and navigate at once.
                    goNext();
                }
            }else if (!isBackPressed) {
                if (interstitialAd.a()) {
                    interstitialAd.setAdListener(new AdListener() {
                        @Override
                        public void onAdClosed() {
                            super.onAdClosed();
                            loadInterstitial();
                            startActivity(new Intent(SplashScreenActivity.this, AppActivity.class));
                            finish();
                        }
                    });
                    interstitialAd.b();
                } else {
                    startActivity(new Intent(SplashScreenActivity.this, AppActivity.class));
                    finish();
                }
            }
        }
    }

    private class ConfigFetchTask extends AsyncTask<String, Void, String> {


        @Override
        protected void onPreExecute() {
            super.onPreExecute();
        }


        /**
         * Same GET-and-read logic as AdItemsFetchTask, also logging each line; returns null on
         * failure.
         */
        @Override
        protected String doInBackground( String... params) {

            HttpURLConnection urlConnection = null;
            BufferedReader reader = null;

            // Will contain the raw JSON response as a string.
            String retText = null;
            try {
                URL url = new URL(params[0]);
                Log.w("msg", "" + url);
                urlConnection = (HttpURLConnection) url.openConnection();
                urlConnection.connect();

                // Read the input stream into a String
                InputStream inputStream = urlConnection.getInputStream();
                reader = new BufferedReader(new InputStreamReader(inputStream));
                StringBuffer buffer = new StringBuffer();
                String inputLine = "";
                while ((inputLine = reader.readLine()) != null) {
                    buffer.append(inputLine + "\n");
                    Log.d("Response: ", "> " + inputLine);
                }
                retText = buffer.toString();

            } catch (MalformedURLException e) {
                e.printStackTrace();
            } catch (IOException e) {
                e.printStackTrace();
            } finally {
                if (urlConnection != null) {
                    urlConnection.disconnect();
                }
                if (reader != null) {
                    try {
                        reader.close();
                    } catch (final IOException e) {
                        e.printStackTrace();
                    }
                }
            }
            return retText;
        }


        @Override
        protected void onPostExecute(String response) {
            super.onPostExecute(response);
            if (response != null) {
                defaultConfigDatabase.saveDefaultConfigData(response);
            } else {
                // Resetting the flag makes the next launch fetch the config again.
                getSharedPreferences(AppConstants.prefsName, MODE_PRIVATE).edit().putInt("isFrist", 1).apply();
            }
            Log.w("msg", ""+response);
            // A null response also reaches parseConfig; input that fails to parse falls back to
            // the enabled default config, so the reminder is scheduled then as well.
            if(parseConfig(response).isEnabled()){
                scheduleReminder();
            }


            // On first launch navigation happens here, after the config is saved or its fetch
            // failed, whether or not a reminder was set.
            goNext();
        }
    }

}
