/*
 * Drives MainScreen under Robolectric through its launch, slider, SOS button, menu, rate dialog
 * and lifecycle, and checks the camera, sounds, backgrounds, toasts, started intents and a launch
 * counter in shared preferences. Every test builds the activity through start or launch, which
 * first set the camera features the activity finds at creation. Helpers reach the private camera
 * by reflection and the rest through shadows. Preferences persist from launch to launch within a
 * test, so counter values build up as a test launches again.
 */
package welledor.torch;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.PackageManager;
import android.graphics.drawable.ColorDrawable;
import android.graphics.drawable.Drawable;
import android.hardware.Camera;
import android.view.Menu;
import android.widget.PopupMenu;
import android.widget.SeekBar;

import java.lang.reflect.Field;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowCamera;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.shadows.util.DataSource;

@RunWith(RobolectricTestRunner.class)
public class MainScreenTest {

    /**
     * Both the options menu item and the rate dialog's rate choice must open exactly this URI, as
     * assertStoreOpened compares the data string with it.
     */
    private static final String STORE = "market://details?id=welledor.torch";

    @Before
    public void registerSounds() {
        // The host's part: Robolectric's MediaPlayer plays only sources it was told about.
        for (int sound : new int[] {R.raw.soundon, R.raw.soundoff}) {
            ShadowMediaPlayer.addMediaInfo(DataSource.toDataSource("android.resource://welledor.torch/" + sound),
                    new ShadowMediaPlayer.MediaInfo());
        }
    }

    /**
     * Returns only the activity; tests that must drive later lifecycle steps use start and keep
     * the controller.
     */
    private static MainScreen launch(boolean flash) {
        return start(flash).get();
    }

    /** Starts MainScreen on a device with a camera, with or without a flash. */
    private static ActivityController<MainScreen> start(boolean flash) {
        // Features are set before building because setup runs onCreate at once; a false flash
        // sends the activity down the no-flash path checked in the last test.
        shadowOf(RuntimeEnvironment.getApplication().getPackageManager())
                .setSystemFeature(PackageManager.FEATURE_CAMERA, true);
        shadowOf(RuntimeEnvironment.getApplication().getPackageManager())
                .setSystemFeature(PackageManager.FEATURE_CAMERA_FLASH, flash);
        // setup takes the activity through create, start and resume, so it is already running when
        // returned.
        return Robolectric.buildActivity(MainScreen.class).setup();
    }

    /** From here on, starting an activity that nothing on the device handles throws, as on a device. */
    private static void withoutAStoreApp() {
        // Nothing in a test turns this back off, so every later launch or click in the same test
        // also runs without a store app; the tests that use it call it last.
        shadowOf(RuntimeEnvironment.getApplication()).checkActivities(true);
    }

    private static SharedPreferences prefs() {
        return RuntimeEnvironment.getApplication().getSharedPreferences(MainScreen.MyPREFERENCES, Context.MODE_PRIVATE);
    }

    private static Camera camera(MainScreen activity) throws Exception {
        // getDeclaredField throws NoSuchFieldException if MainScreen's field is renamed; the value
        // is read fresh each call, so after a restart it yields the reopened camera.
        Field field = MainScreen.class.getDeclaredField("camera");
        field.setAccessible(true);
        return (Camera) field.get(activity);
    }

    /** Moves the slider to the given place and lets go of it, as a finger would. */
    private static SeekBar release(MainScreen activity, int progress) {
        SeekBar seekBar = activity.findViewById(R.id.seekBar1);
        // setProgress alone does not fire onStopTrackingTouch, so the listener is called by hand;
        // any snapping MainScreen does there shows in the returned bar's progress.
        seekBar.setProgress(progress);
        shadowOf(seekBar).getOnSeekBarChangeListener().onStopTrackingTouch(seekBar);
        return seekBar;
    }

    /** The colour of a plain background, or the resource that a drawable one was made from. */
    private static int backgroundOf(MainScreen activity, int id) {
        Drawable background = activity.findViewById(id).getBackground();
        // A plain colour comes back as ARGB such as 0xff2cee00, any other drawable as the resource
        // id it was inflated from, so callers compare with a colour or an R.drawable constant
        // depending on the view.
        return background instanceof ColorDrawable
                ? ((ColorDrawable) background).getColor()
                : shadowOf(background).getCreatedFromResId();
    }

    private static void assertStoreOpened(MainScreen activity) {
        // getNextStartedActivity removes the intent it returns, so each call checks one start; if
        // nothing was started it is null and getAction throws.
        Intent intent = shadowOf(activity).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, intent.getAction());
        assertEquals(STORE, intent.getDataString());
    }

    @Test
    public void launchShowsSliderAndSosAndCountsTheLaunch() {
        MainScreen activity = launch(true);
        assertNotNull(activity.findViewById(R.id.seekBar1));
        assertEquals(R.drawable.sosoff, backgroundOf(activity, R.id.button1));
        // The counter is stored as a string; after one launch it reads "2", after four launches
        // "5", as the rate dialog test shows.
        assertEquals("2", prefs().getString(MainScreen.RATEAPPDIALOG, null));
    }

    @Test
    public void sliderSnapsOnFromHalfWayAndOffBelowIt() throws Exception {
        MainScreen activity = launch(true);
        Camera camera = camera(activity);

        // 45 snaps up to 100 while 44 snaps down to 0, which pins the turning point between them.
        assertEquals(100, release(activity, 45).getProgress());
        assertEquals(0xff2cee00, backgroundOf(activity, R.id.linearLayout1));
        assertEquals(ShadowMediaPlayer.State.STARTED, shadowOf(activity.soundOn).getState());
        assertEquals(Camera.Parameters.FLASH_MODE_TORCH, camera.getParameters().getFlashMode());
        assertTrue(shadowOf(camera).isPreviewing());

        assertEquals(0, release(activity, 44).getProgress());
        assertEquals(0xff3b3c3b, backgroundOf(activity, R.id.linearLayout1));
        assertEquals(ShadowMediaPlayer.State.STARTED, shadowOf(activity.soundOff).getState());
        assertEquals(Camera.Parameters.FLASH_MODE_OFF, camera.getParameters().getFlashMode());
        assertFalse(shadowOf(camera).isPreviewing());
    }

    @Test
    public void sosBlinksRefusesTheSliderAndStopsWithTheFlashOff() throws Exception {
        MainScreen activity = launch(true);
        ShadowCamera camera = shadowOf(camera(activity));

        activity.findViewById(R.id.button1).performClick();
        assertTrue(activity.blinkThread.isAlive());
        assertEquals(R.drawable.soson, backgroundOf(activity, R.id.button1));

        // While SOS runs, the slider is pushed back to 0 and a toast appears instead of the torch
        // lighting.
        assertEquals(0, release(activity, 80).getProgress());
        assertEquals("Turn off sos", ShadowToast.getTextOfLatestToast());

        activity.findViewById(R.id.button1).performClick();
        assertFalse(activity.blinkThread.isAlive());
        assertEquals(R.drawable.sosoff, backgroundOf(activity, R.id.button1));
        assertFalse(activity.isFlashOn);
        // Whatever phase the blinking was in when stopped, the flash must end off and the preview
        // stopped.
        assertFalse(camera.isPreviewing());
    }

    @Test
    public void stopTurnsTorchAndSosOffAndFreesTheCameraUntilResumed() throws Exception {
        ActivityController<MainScreen> controller = start(true);
        MainScreen activity = controller.get();
        Camera camera = camera(activity);
        // Torch and SOS are both on before stopping, so stop has to undo both.
        release(activity, 100);
        activity.findViewById(R.id.button1).performClick();

        // The controller needs pause before stop; the old Camera object stays in hand, so its
        // release can still be checked after the activity drops it.
        controller.pause().stop();
        assertFalse(activity.blinkThread.isAlive());
        assertFalse(activity.isFlashOn);
        assertEquals(Camera.Parameters.FLASH_MODE_OFF, camera.getParameters().getFlashMode());
        assertFalse(shadowOf(camera).isPreviewing());
        assertTrue(shadowOf(camera).isReleased());

        // Resuming opens a new Camera and starts blinking again, so the SOS state outlives stop.
        controller.restart().resume();
        Camera reopened = camera(activity);
        assertFalse(shadowOf(reopened).isReleased());
        assertTrue(activity.blinkThread.isAlive());

        // destroy must release the reopened camera as well.
        controller.pause().stop().destroy();
        assertTrue(shadowOf(reopened).isReleased());
    }

    @Test
    public void menuItemOpensTheStorePage() {
        MainScreen activity = launch(true);
        // The popup only supplies an empty Menu to pass to onCreateOptionsMenu.
        Menu menu = new PopupMenu(activity, activity.findViewById(R.id.button1)).getMenu();
        assertTrue(activity.onCreateOptionsMenu(menu));
        activity.onOptionsItemSelected(menu.findItem(R.id.action_settings));
        assertStoreOpened(activity);

        withoutAStoreApp();
        activity.onOptionsItemSelected(menu.findItem(R.id.action_settings));
        // Without a store app the second selection must neither throw nor leave a started intent.
        assertEquals(null, shadowOf(activity).getNextStartedActivity());
    }

    @Test
    public void rateDialogShowsOnTheFourthLaunch() {
        launch(true);
        launch(true);
        // The third launch finds "4" nowhere yet; the fourth launch starts from "4", shows the
        // dialog and leaves "5".
        assertFalse(launch(true).rateDialog.isShowing());
        assertTrue(launch(true).rateDialog.isShowing());
        assertEquals("5", prefs().getString(MainScreen.RATEAPPDIALOG, null));
    }

    private static MainScreen clickInRateDialog(int choice) {
        // commit writes at once, so the launch below reads "4" and shows the dialog.
        prefs().edit().putString(MainScreen.RATEAPPDIALOG, "4").commit();
        MainScreen activity = launch(true);
        activity.rateDialog.findViewById(choice).performClick();
        assertFalse(activity.rateDialog.isShowing());
        return activity;
    }

    @Test
    public void rateDialogChoicesStoreTheirValue() {
        assertStoreOpened(clickInRateDialog(R.id.rate));
        assertEquals("10", prefs().getString(MainScreen.RATEAPPDIALOG, null));

        clickInRateDialog(R.id.later);
        assertEquals("1", prefs().getString(MainScreen.RATEAPPDIALOG, null));

        clickInRateDialog(R.id.never);
        assertEquals("10", prefs().getString(MainScreen.RATEAPPDIALOG, null));

        withoutAStoreApp();
        clickInRateDialog(R.id.rate);
        // The failed rate still stored "10", and the next launch counts on from it to "11".
        launch(true);
        assertEquals("11", prefs().getString(MainScreen.RATEAPPDIALOG, null));
    }

    @Test
    public void withoutAFlashNoFlashLightsTheScreen() {
        MainScreen activity = launch(false);
        assertEquals("No Flash Available", ShadowToast.getTextOfLatestToast());
        Intent intent = shadowOf(activity).getNextStartedActivity();
        assertEquals(NoFlash.class.getName(), intent.getComponent().getClassName());

        // Building NoFlash from the captured intent starts it as MainScreen asked.
        NoFlash noFlash = Robolectric.buildActivity(NoFlash.class, intent).setup().get();
        // 1.0f is full screen brightness; a delta of 0 demands it exactly.
        assertEquals(1.0f, noFlash.getWindow().getAttributes().screenBrightness, 0f);
        assertEquals("No Flashlight Found. Use phone's Screen Brightness", ShadowToast.getTextOfLatestToast());
    }
}
