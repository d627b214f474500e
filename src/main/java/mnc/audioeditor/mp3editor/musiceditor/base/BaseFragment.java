/*
 * Abstract fragment that runs initUI and then initData once its host activity has been created,
 * and requires each subclass to supply a title.
 */
package mnc.audioeditor.mp3editor.musiceditor.base;

import android.os.Bundle;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentActivity;

public abstract class BaseFragment extends Fragment {

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        init();
    }

    private void init() {
        // initUI runs before initData, so initData runs after the views have been set up.
        initUI();
        initData();
    }

    public abstract void initUI();

    public abstract void initData();

    public abstract String getTitle();

    /**
     * The host activity, or null while the fragment is detached.
     */
    public FragmentActivity getLifecycleActivity() {
        return getActivity();
    }
}
