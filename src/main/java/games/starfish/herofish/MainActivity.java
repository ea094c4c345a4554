/*
 * On creation, after the framework's own setup, runs a GdprHelper initialise pass with this
 * activity as its context.
 */
package games.starfish.herofish;

import android.app.Activity;
import android.os.Bundle;

import com.zalnodex.utils.GdprHelper;

public class MainActivity extends Activity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        new GdprHelper(this).initialise();
    }
}
