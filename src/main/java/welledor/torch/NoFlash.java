/*
 * Fallback screen for devices without a camera flash: it shows a white layout and a toast
 * suggesting the screen as a light, and raises this window's brightness to the maximum while it is
 * shown.
 */
package welledor.torch;

import android.app.Activity;
import android.os.Bundle;
import android.view.WindowManager;
import android.widget.Toast;

public class NoFlash extends Activity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.white_screen_dialog);

        Toast.makeText(this, "No Flashlight Found. Use phone's Screen Brightness", 2).show();

        WindowManager.LayoutParams lp = getWindow().getAttributes();

//Set the brightness of this window
        lp.screenBrightness = 1.0f;

//Apply attribute changes to this window
        getWindow().setAttributes(lp);

    }


}
