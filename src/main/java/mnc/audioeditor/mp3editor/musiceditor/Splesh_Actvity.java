package mnc.audioeditor.mp3editor.musiceditor;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;

import mnc.audioeditor.mp3editor.musiceditor.main.MainActivity;

/**
 * Second start step, opened by StartActvity: it opens the home screen and closes itself, so back
 * from the home screen leaves the app.
 */
public class Splesh_Actvity extends Activity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        startActivity(new Intent(this, MainActivity.class));
        finish();
    }
}
