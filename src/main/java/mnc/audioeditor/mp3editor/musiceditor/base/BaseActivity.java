package mnc.audioeditor.mp3editor.musiceditor.base;

import android.os.Bundle;

import androidx.fragment.app.FragmentActivity;

public abstract class BaseActivity extends FragmentActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // UI setup runs first, so initData can rely on views and the presenter can be created
        // before onResume.
        initUI();
        initData();
    }

    public abstract void initUI();

    public abstract void initData();
}
