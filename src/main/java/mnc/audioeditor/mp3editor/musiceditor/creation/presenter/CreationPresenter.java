/*
 * Sets up the creation screen: it reports creation once per presenter, builds thirteen editing
 * fragments in a fixed order, hands them to the ICreationView and picks the starting tab from the
 * "FROM" intent extra. Play events and the back button are forwarded to the view. The tab index
 * chosen depends on the fragment order built in initData, so the two must change together.
 */
package mnc.audioeditor.mp3editor.musiceditor.creation.presenter;

import android.content.Intent;

import java.util.ArrayList;

import mnc.audioeditor.mp3editor.musiceditor.R;
import mnc.audioeditor.mp3editor.musiceditor.base.BaseFragment;
import mnc.audioeditor.mp3editor.musiceditor.creation.CompressFragment;
import mnc.audioeditor.mp3editor.musiceditor.creation.ConvertFragment;
import mnc.audioeditor.mp3editor.musiceditor.creation.ICreationView;
import mnc.audioeditor.mp3editor.musiceditor.creation.MergeFragment;
import mnc.audioeditor.mp3editor.musiceditor.creation.MixFragment;
import mnc.audioeditor.mp3editor.musiceditor.creation.MuteFragment;
import mnc.audioeditor.mp3editor.musiceditor.creation.RemoveFragment;
import mnc.audioeditor.mp3editor.musiceditor.creation.ReverseFragment;
import mnc.audioeditor.mp3editor.musiceditor.creation.SpeedFragment;
import mnc.audioeditor.mp3editor.musiceditor.creation.SplitFragment;
import mnc.audioeditor.mp3editor.musiceditor.creation.TagFragment;
import mnc.audioeditor.mp3editor.musiceditor.creation.TrimFragment;
import mnc.audioeditor.mp3editor.musiceditor.creation.VideoFragment;
import mnc.audioeditor.mp3editor.musiceditor.creation.VolumeFragment;
import mnc.audioeditor.mp3editor.musiceditor.creation.event.PlayEvent;
import mnc.audioeditor.mp3editor.musiceditor.report.CreationReporter;

public class CreationPresenter {

    private ICreationView creationView;
    /**
     * From code read from the launching intent; stays 0 when initData gets a null intent.
     */
    private int from;

    public CreationPresenter(ICreationView creationView) {
        this.creationView = creationView;
        CreationReporter.reportCreationCreated();
    }

    public void initData(Intent intent) {
        // A null intent closes the screen without building any pages.
        if (intent == null) {
            creationView.doFinish();
            return;
        }
        // A missing extra defaults to 10001, which matches none of the codes below and so opens
        // tab 0.
        from = intent.getIntExtra("FROM", 10001);

        // List order is the tab order: index 0 is TrimFragment, 1 MergeFragment, on to 12
        // VolumeFragment; reordering these adds changes which page each from code opens.
        ArrayList<BaseFragment> fragmentList = new ArrayList<>();
        fragmentList.add(TrimFragment.instance());
        fragmentList.add(MergeFragment.instance());
        fragmentList.add(ConvertFragment.instance());
        fragmentList.add(VideoFragment.instance());
        fragmentList.add(MixFragment.instance());
        fragmentList.add(CompressFragment.instance());
        fragmentList.add(TagFragment.instance());
        fragmentList.add(SplitFragment.instance());
        fragmentList.add(ReverseFragment.instance());
        fragmentList.add(SpeedFragment.instance());
        fragmentList.add(RemoveFragment.instance());
        fragmentList.add(MuteFragment.instance());
        fragmentList.add(VolumeFragment.instance());

        creationView.onInitFinish(fragmentList);
        // select the tab matching the screen the user came from
        if (10003 == from) {
            creationView.setCurrentItem(1);
        } else if (10004 == from) {
            creationView.setCurrentItem(2);
        } else if (10005 == from) {
            creationView.setCurrentItem(3);
        } else if (10006 == from) {
            creationView.setCurrentItem(4);
        } else if (10007 == from) {
            creationView.setCurrentItem(5);
        } else if (10008 == from) {
            creationView.setCurrentItem(6);
        } else if (10009 == from) {
            creationView.setCurrentItem(7);
        } else if (10010 == from) {
            creationView.setCurrentItem(8);
        } else if (10011 == from) {
            creationView.setCurrentItem(9);
        } else if (10012 == from) {
            creationView.setCurrentItem(10);
        } else if (10013 == from) {
            creationView.setCurrentItem(11);
        } else if (10014 == from) {
            creationView.setCurrentItem(12);
        } else {
            creationView.setCurrentItem(0);
        }
    }

    public void onPlayEvent(PlayEvent playEvent) {
        // A null event or one without audio is dropped, so startPlay never receives null.
        if (playEvent != null && playEvent.getAudio() != null) {
            creationView.startPlay(playEvent.getAudio());
        }
    }

    public void onViewClicked(int id) {
        // Only the back view is handled; every other id is ignored.
        if (id == R.id.back_view) {
            onBackClicked();
        }
    }

    private void onBackClicked() {
        creationView.doFinish();
    }

}
