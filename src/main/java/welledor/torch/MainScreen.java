/*
 * Runs a flashlight screen: a slider switches the camera flash on or off with a sound and a colour
 * change, and a button starts or stops an SOS blink on a background thread. The camera is opened
 * in onCreate, released in onStop and reopened in onResume, so the flash methods check
 * flashavailable or whether the camera is open. Two flags track the flash separately: flashOn for
 * the slider path through ledOn and ledoff, and isFlashOn for the blink path through turnOnFlash
 * and turnOffFlash. Each launch also bumps a counter in shared preferences that decides when a
 * rate dialog appears, and an interstitial ad is shown once it loads. Devices without a camera
 * flash are sent to NoFlash.
 */
package welledor.torch;

import android.app.Activity;
import android.app.Dialog;
import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.PackageManager;
import android.graphics.Color;
import android.hardware.Camera;
import android.media.MediaPlayer;
import android.net.Uri;
import android.os.Bundle;
import android.text.format.Time;
import android.util.DisplayMetrics;
import android.util.Log;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup.LayoutParams;
import android.view.Window;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.SeekBar;
import android.widget.SeekBar.OnSeekBarChangeListener;
import android.widget.TextView;
import android.widget.Toast;

import com.facebook.ads.Ad;
import com.facebook.ads.AdError;
import com.facebook.ads.InterstitialAd;
import com.facebook.ads.InterstitialAdListener;

import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;
import java.util.Locale;

public class MainScreen extends Activity implements InterstitialAdListener {

    /**
     * Name of the private preferences file that holds the launch counter.
     */
    public static final String MyPREFERENCES = "MyPrefs";
    private Camera camera;
    Camera.Parameters cameraParameters;
    /**
     * Written only by turnOnFlash and turnOffFlash; the blink loop reads it to pick the next
     * toggle.
     */
    boolean isFlashOn = false;
    /**
     * True while SOS is meant to run; the slider refuses to act while it is set, and onResume
     * restarts blinking when it is still set.
     */
    boolean sosOn = false;
    int screenWidth, screenHeight;
    /**
     * Replaced by a new thread on each blink call; the SOS button and onStop interrupt and join
     * whichever thread is current.
     */
    Thread blinkThread;
    /**
     * Written only by ledOn and ledoff; the blink path leaves it untouched.
     */
    public boolean flashOn = true;
    SeekBar seekbarOne;
    /**
     * Last value reported by onProgressChanged, read when the user lets go of the thumb.
     */
    int progressSeekbar;
    RelativeLayout layout, mainLayout;
    ImageView sosButton;
    MediaPlayer soundOn, soundOff;
    /**
     * Static, so all instances share one preferences object and editor; onCreate assigns them
     * before rateDialog uses them.
     */
    public static SharedPreferences sharedPreferences;
    public static SharedPreferences.Editor editor;
    boolean flashavailable = true;
    DisplayMetrics displayMetrics;
    Dialog rateDialog;
    /**
     * Preference key whose value is the launch counter, kept as a decimal string.
     */
    public static String RATEAPPDIALOG = "rateapp";
    InterstitialAd interstitialAd;


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.light);
        // Must run before rateDialog below, which reads and writes through these static fields.
        sharedPreferences = getSharedPreferences(MyPREFERENCES, Context.MODE_PRIVATE);
        editor = sharedPreferences.edit();
        PackageManager pm = this.getPackageManager();
        soundOn = MediaPlayer.create(this, R.raw.soundon);
        soundOff = MediaPlayer.create(this, R.raw.soundoff);
        seekbarOne = findViewById(R.id.seekBar1);
        layout = findViewById(R.id.linearLayout1);
        // Starts loading at once; onAdLoaded shows the ad as soon as it arrives.
        loadInterstitialAd();
        mainLayout = findViewById(R.id.mainlayout);
        rateDialog();
        sosButton = findViewById(R.id.button1);
        // Without a camera flash the camera is never opened, so camera and cameraParameters stay
        // null and flashavailable gates their later use.
        if (!pm.hasSystemFeature(PackageManager.FEATURE_CAMERA_FLASH)) {
            //no camera or led
            Log.e("err", "Device has no camera!");
            Toast.makeText(getApplicationContext(), "No Flash Available", Toast.LENGTH_LONG).show();
            flashavailable = false;
            startActivity(new Intent(this, NoFlash.class));
        } else {
            // Held from here until onStop releases it.
            camera = Camera.open();
            cameraParameters = camera.getParameters();
            displayMetrics = getResources().getDisplayMetrics();
            screenWidth = displayMetrics.widthPixels;
            screenHeight = displayMetrics.heightPixels;
            seekbarOne.setOnSeekBarChangeListener(new OnSeekBarChangeListener() {

                @Override
                public void onStopTrackingTouch(SeekBar seekBar) {
                    if (!sosOn) {

                        // Snaps the slider to an end by where the thumb was let go: 45 or more
                        // becomes 100 and turns the torch on, anything lower becomes 0 and turns
                        // it off, so a release at 44 goes to 0.
                        if (progressSeekbar >= 45) {
                            seekBar.setProgress(100);
                            layout.setBackgroundColor(Color.parseColor("#2cee00"));
                            playSoundOn();
                            ledOn();
                        } else {

                            seekBar.setProgress(0);
                            layout.setBackgroundColor(Color.parseColor("#3b3c3b"));
                            playSoundOff();
                            ledoff();
                        }
                    } else {
                        // While SOS is on the slider cannot switch the torch; it is pushed back to
                        // 0 and a hint is shown.
                        Toast.makeText(MainScreen.this, "Turn off sos", Toast.LENGTH_LONG).show();
                        seekBar.setProgress(0);
                    }
                }

                @Override
                public void onStartTrackingTouch(SeekBar seekBar) {

                }

                @Override
                public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
                    // Only stores the value; the torch switches on release, in
                    // onStopTrackingTouch.
                    progressSeekbar = progress;
                }
            });
            sosButton.setOnClickListener(new OnClickListener() {

                @Override
                public void onClick(View view) {
                    if (!sosOn) {
                        // With delay 100 ms and 100 cycles this is 200 toggles, about 20 seconds
                        // of blinking.
                        blink(100, 100);
                        sosOn = true;
                        sosButton.setBackgroundResource(R.drawable.soson);
                    } else if (sosOn) {
                        // Interrupting makes sleep throw, which ends the loop. Once the thread has
                        // ended, the flash is switched off explicitly, because it may have left it on.
                        blinkThread.interrupt();
                        try {
                            blinkThread.join();
                        } catch (InterruptedException e) {
                        }
                        sosButton.setBackgroundResource(R.drawable.sosoff);
                        sosOn = false;

                        turnOffFlash();

                    }
                }
            });
            RelativeLayout.LayoutParams forOnOff = new RelativeLayout.LayoutParams((int) (screenWidth / 1.3), (int) (screenWidth / 1.3));
            forOnOff.addRule(RelativeLayout.ALIGN_PARENT_BOTTOM);
            forOnOff.addRule(RelativeLayout.CENTER_HORIZONTAL);
            forOnOff.setMargins(10, 10, 10, screenHeight / 10);
            RelativeLayout.LayoutParams forLL = new RelativeLayout.LayoutParams(screenWidth / 2, screenHeight / 4);
            forLL.setMargins(10, screenHeight / 10, 10, screenHeight / 10);
            forLL.addRule(RelativeLayout.CENTER_HORIZONTAL);
        }


    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        // Inflate the menu; this adds items to the action bar if it is present.
        getMenuInflater().inflate(R.menu.main_screen, menu);
        return true;
    }

    /**
     * The flashavailable guard matters because camera and cameraParameters stay null when no
     * camera flash was found.
     */
    private void ledoff() {
        if (flashavailable) {
            Log.i("info", "torch is turn off!");
            // Uses the parameters cached in onCreate or onResume instead of reading them again.
            cameraParameters.setFlashMode(Camera.Parameters.FLASH_MODE_OFF);
            camera.setParameters(cameraParameters);
            camera.stopPreview();
            flashOn = false;
        }
    }

    /**
     * Replays the on sound each time; both players are released in onDestroy.
     */
    void playSoundOn() {
        soundOn.start();
    }

    void playSoundOff() {
        soundOff.start();
    }

    private void ledOn() {
        if (flashavailable) {
            Log.i("info", "torch is turn on!");
            cameraParameters.setFlashMode(Camera.Parameters.FLASH_MODE_TORCH);
            camera.setParameters(cameraParameters);
            // Torch mode is set before the preview starts.
            camera.startPreview();
            flashOn = true;


        }
    }

    @Override
    protected void onResume() {

        super.onResume();
        // onStop released the camera: take it back and blink again if SOS was left on.
        if (flashavailable && camera == null) {
            camera = Camera.open();
            cameraParameters = camera.getParameters();
            // blink starts a fresh thread with the full number of toggles, not from where the
            // stopped thread left off.
            if (sosOn) {
                blink(100, 100);
            }
        }
    }

    @Override
    protected void onStop() {
        super.onStop();
        // Turns the torch and SOS off and frees the camera for other apps when the activity is
        // no longer visible.
        if (flashavailable) {
            // sosOn is left true here so that onResume can restart blinking after the camera is
            // reopened.
            if (sosOn) {
                blinkThread.interrupt();
                try {
                    blinkThread.join();
                } catch (InterruptedException e) {
                }
                // turnOffFlash acts only while isFlashOn is true and the camera is still open,
                // which holds until the release below.
                turnOffFlash();
            }
            // Also switches off the slider path; it runs even when the torch was already off.
            ledoff();
            camera.release();
            // Nulling the field makes onResume reopen the camera and lets onDestroy skip a second
            // release.
            camera = null;
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // camera is null when the device reported no camera flash or onStop released it, so
        // release is skipped.
        if (camera != null) {
            camera.release();
        }
        soundOn.release();
        soundOff.release();
    }

    private void getDateAndTime() {
        @SuppressWarnings("deprecation")
        Time time = new Time(Time.getCurrentTimezone());
        time.setToNow();

        Calendar c = Calendar.getInstance();
        int month = c.get(Calendar.MONTH);
        SimpleDateFormat simpledateformat = new SimpleDateFormat("EEEEEE");
        Date date = new Date();
        String dayOfWeek = simpledateformat.format(date);
        String monthName = String.format(Locale.US, "%tb", c);
        int day = c.get(Calendar.DAY_OF_MONTH);

    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {

        switch (item.getItemId()) {
            case R.id.action_settings:
                // Without an app for the link, nothing opens.
                try {
                    startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse("market://details?id=welledor.torch")));
                } catch (ActivityNotFoundException e) {
                }
                break;

            default:
                break;
        }
        // Returns the superclass result even for the item handled above.
        return super.onOptionsItemSelected(item);
    }

    private void loadInterstitialAd() {
        interstitialAd = new InterstitialAd(this, "YOUR_PLACEMENT_ID");
        // The activity is its own listener, so load and display events arrive in the callbacks
        // below.
        interstitialAd.setAdListener(this);
        interstitialAd.loadAd();
    }

    @Override
    public void onAdClicked(Ad ad) {

    }

    @Override
    public void onAdLoaded(Ad ad) {
        // Runs on each launch, since loadInterstitialAd is called from onCreate.
        interstitialAd.show();

    }

    @Override
    public void onError(Ad ad, AdError error) {

    }

    @Override
    public void onInterstitialDismissed(Ad ad) {

    }

    @Override
    public void onInterstitialDisplayed(Ad ad) {

    }

    /**
     * Starts a thread that toggles the flash times*2 times, sleeping delay ms after each toggle;
     * starting from off, even steps turn it on and odd steps off, so a run that completes ends
     * with the flash off.
     */
    private void blink(final int delay, final int times) {
        blinkThread = new Thread() {
            public void run() {
                try {
                    // For times 100, i runs from 0 to 199, and the last toggle at 199 is an off.
                    for (int i = 0; i < times * 2; i++) {
                        if (isFlashOn) {
                            turnOffFlash();
                        } else {
                            turnOnFlash();
                        }
                        sleep(delay);
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        };
        blinkThread.start();
    }

    private void turnOnFlash() {
        if (!isFlashOn) {
            // Returns without acting once onStop has released the camera.
            if (camera == null || cameraParameters == null) {
                return;
            }
            // Re-reads the parameters from the camera on each call and replaces the
            // cameraParameters field that ledOn and ledoff also use.
            cameraParameters = camera.getParameters();
            cameraParameters.setFlashMode(Camera.Parameters.FLASH_MODE_TORCH);
            camera.setParameters(cameraParameters);
            camera.startPreview();
            isFlashOn = true;
        }
    }

    /**
     * Mirror of turnOnFlash; does nothing when isFlashOn is already false, so repeated calls from
     * the button and onStop do no harm.
     */
    private void turnOffFlash() {
        if (isFlashOn) {
            if (camera == null || cameraParameters == null) {
                return;
            }
            cameraParameters = camera.getParameters();
            cameraParameters.setFlashMode(Camera.Parameters.FLASH_MODE_OFF);
            camera.setParameters(cameraParameters);
            camera.stopPreview();
            isFlashOn = false;
        }
    }

    /**
     * Counts launches and shows the dialog when the counter reaches 5. A first run stores 1 and
     * then increments it to 2, so the values run 2, 3, 4, 5 and the dialog appears on the fourth
     * launch. Later resets the counter to 1, so the dialog returns four launches afterwards; rate
     * and never store 10, which only grows from then on and so never equals 5 again.
     */
    void rateDialog() {

        if (sharedPreferences.getString(RATEAPPDIALOG, "").equals("")) {
            editor.putString(RATEAPPDIALOG, "1");
            editor.commit();
        }
        // Parsing works because only decimal numbers are ever written under this key.
        int numberVal = Integer.parseInt(sharedPreferences.getString(RATEAPPDIALOG, ""));
        editor.putString(RATEAPPDIALOG, String.valueOf(numberVal + 1));
        editor.commit();
        rateDialog = new Dialog(this, android.R.style.Theme_Black_NoTitleBar);
        rateDialog.getWindow().setLayout(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT);

        rateDialog.getWindow().getAttributes().windowAnimations = R.style.DialogAnimation;
        rateDialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        rateDialog.setContentView(R.layout.rate_dialog);

        TextView rate = rateDialog.findViewById(R.id.rate);
        TextView later = rateDialog.findViewById(R.id.later);
        TextView never = rateDialog.findViewById(R.id.never);

        // Back and outside touches do not close it; only the three buttons do.
        rateDialog.setCancelable(false);
        // Compared after the increment above, so it is the new value that must be "5".
        if (sharedPreferences.getString(RATEAPPDIALOG, "").equals("5")) {
            rateDialog.show();
        }
        // The dialog is built on every launch, and its listeners are attached even when it is not
        // shown.
        rate.setOnClickListener(new OnClickListener() {

            @Override
            public void onClick(View view) {
                try {
                    // The counter is set to 10 before the store link is opened, so it stays at 10
                    // even if opening the link throws and the exception is swallowed.
                    editor.putString(RATEAPPDIALOG, "10");
                    editor.commit();
                    rateDialog.dismiss();
                    startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse("market://details?id=welledor.torch")));
                    editor.putString(RATEAPPDIALOG, "10");
                    editor.commit();
                } catch (Exception e) {

                }
            }
        });
        later.setOnClickListener(new OnClickListener() {

            @Override
            public void onClick(View view) {
                rateDialog.dismiss();
                // Restarts the count so that the dialog shows again after four more launches.
                editor.putString(RATEAPPDIALOG, "1");
                editor.commit();
            }
        });
        never.setOnClickListener(new OnClickListener() {

            @Override
            public void onClick(View view) {
                // Same value as rate, so the dialog does not come back.
                editor.putString(RATEAPPDIALOG, "10");
                editor.commit();
                rateDialog.dismiss();
            }
        });

    }
}
