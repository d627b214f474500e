package mnc.audioeditor.mp3editor.musiceditor.merge;

import static android.os.Looper.getMainLooper;
import static mnc.audioeditor.mp3editor.musiceditor.MediaTestSupport.duration;
import static mnc.audioeditor.mp3editor.musiceditor.MediaTestSupport.followStarted;
import static mnc.audioeditor.mp3editor.musiceditor.MediaTestSupport.idleUntil;
import static mnc.audioeditor.mp3editor.musiceditor.MediaTestSupport.tone;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.view.View;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;
import androidx.viewpager.widget.ViewPager;

import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.shadows.util.DataSource;

import java.io.File;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.List;

import mnc.audioeditor.mp3editor.musiceditor.MediaTestSupport;
import mnc.audioeditor.mp3editor.musiceditor.R;
import mnc.audioeditor.mp3editor.musiceditor.common.AudioPath;
import mnc.audioeditor.mp3editor.musiceditor.creation.CreationActivity;
import mnc.audioeditor.mp3editor.musiceditor.select.SelectActivity;
import mnc.audioeditor.mp3editor.musiceditor.select.bean.Audio;
import mnc.audioeditor.mp3editor.musiceditor.select.source.SelectAudioSource;

@RunWith(RobolectricTestRunner.class)
public class MergeTest {

    @Rule
    public TemporaryFolder folder = new TemporaryFolder();

    private File a;
    private File b;
    private File c;

    @Before
    public void setUp() throws Exception {
        a = tone(folder.getRoot(), "a.mp3", 440, 2);
        b = tone(folder.getRoot(), "b.wav", 660, 1);
        c = tone(folder.getRoot(), "c.m4a", 880, 1.5);
        MediaTestSupport.library(Arrays.asList(a, b, c), Collections.emptyList());
        for (File file : new File[]{a, b, c}) {
            ShadowMediaPlayer.addMediaInfo(DataSource.toDataSource(file.getAbsolutePath()),
                    new ShadowMediaPlayer.MediaInfo((int) (duration(file) * 1000), 0));
        }
    }

    /** The picker's source lists the library; the merge screen starts with the named files in this order. */
    private MergeActivity start(File... files) throws Exception {
        List<Audio> library = new SelectAudioSource().onBackground();
        ArrayList<Audio> picked = new ArrayList<>();
        for (File file : files) {
            for (Audio audio : library) {
                if (audio.getPath().equals(file.getAbsolutePath())) {
                    picked.add(audio);
                }
            }
        }
        MergeActivity.start(RuntimeEnvironment.getApplication(), picked);
        return followStarted();
    }

    private static List<String> titles(Activity activity) {
        shadowOf(getMainLooper()).idle();
        RecyclerView list = activity.findViewById(R.id.merge_list_view);
        List<String> titles = new ArrayList<>();
        for (int i = 0; i < list.getChildCount(); i++) {
            titles.add(((TextView) list.getChildAt(i).findViewById(R.id.title_view)).getText().toString());
        }
        return titles;
    }

    private static View row(Activity activity, int position) {
        shadowOf(getMainLooper()).idle();
        RecyclerView list = activity.findViewById(R.id.merge_list_view);
        return list.findViewHolderForAdapterPosition(position).itemView;
    }

    private static void click(View view) {
        view.performClick();
        shadowOf(getMainLooper()).idle();
    }

    private static boolean playing(Activity activity, int position) {
        View row = row(activity, position);
        return row.findViewById(R.id.playing_view).getVisibility() == View.VISIBLE
                && row.findViewById(R.id.play_view).getVisibility() == View.GONE;
    }

    @Test
    public void mergeJoinsTheRowsInOrderIntoAnMp3AndOpensCreationsOnTheMergeTab() throws Exception {
        MergeActivity merge = start(b, a);
        assertEquals(Arrays.asList("b", "a"), titles(merge));

        click(row(merge, 0).findViewById(R.id.play_view));
        assertTrue(playing(merge, 0));
        click(row(merge, 1).findViewById(R.id.play_view));
        assertTrue(playing(merge, 1));
        assertTrue(!playing(merge, 0));

        // "select audio" opens the picker, which adds c at the end.
        click(merge.findViewById(R.id.select_audio_view));
        SelectActivity select = followStarted();
        ListView audios = select.findViewById(R.id.audio_list_view);
        idleUntil(() -> audios.getAdapter().getCount() == 3, 5000);
        audios.performItemClick(null, 2, 2);
        click(select.findViewById(R.id.next_view));
        assertEquals(Arrays.asList("b", "a", "c"), titles(merge));
        click(row(merge, 2).findViewById(R.id.play_view));
        assertTrue(playing(merge, 2));
        assertTrue(!playing(merge, 1));
        click(row(merge, 2).findViewById(R.id.playing_view));
        assertTrue(!playing(merge, 2));

        click(merge.findViewById(R.id.save_view));
        Dialog name = ShadowDialog.getLatestDialog();
        ((EditText) name.findViewById(R.id.name_view)).setText("joined");
        click(name.findViewById(R.id.ok_view));
        File dir = new File(AudioPath.getSaveDirBy(10003));
        assertEquals("Merge", dir.getName());
        idleUntil(() -> shadowOf(RuntimeEnvironment.getApplication()).peekNextStartedActivity() != null, 20000);
        File[] out = dir.listFiles();
        assertEquals(1, out.length);
        assertTrue(out[0].getName().startsWith("joined_") && out[0].getName().endsWith(".mp3"));
        assertEquals("mp3", MediaTestSupport.probe(out[0], "format_name"));
        assertEquals(duration(b) + duration(a) + duration(c), duration(out[0]), 0.15);

        CreationActivity creations = followStarted();
        assertEquals(1, ((ViewPager) creations.findViewById(R.id.creation_view_pager)).getCurrentItem());
    }
}
