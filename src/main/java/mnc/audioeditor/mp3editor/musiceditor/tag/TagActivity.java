/*
 * Activity hosting the tag editor. initUI builds the layout, shows a timed loading dialog and ads,
 * and wires each clickable view to one shared listener. initData hands the launch intent to
 * TagPresenter and subscribes to the event bus. Clicks reach the presenter by view id only after
 * the interstitial ad callback. The presenter fills the fields through onInitFinish and reads them
 * back through the getters, which return Integer.MIN_VALUE for unparseable numbers. Activity
 * results and destruction are passed on to the presenter.
 */
package mnc.audioeditor.mp3editor.musiceditor.tag;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.os.Handler;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ImageView;

import com.bumptech.glide.Glide;
import com.pesonal.adsdk.AppManager;

import mnc.audioeditor.mp3editor.musiceditor.MusicEditorApplication;
import mnc.audioeditor.mp3editor.musiceditor.R;
import mnc.audioeditor.mp3editor.musiceditor.base.BaseActivity;
import mnc.audioeditor.mp3editor.musiceditor.base.event.Bus;
import mnc.audioeditor.mp3editor.musiceditor.common.CommonException;
import mnc.audioeditor.mp3editor.musiceditor.glide.AudioCover;
import mnc.audioeditor.mp3editor.musiceditor.select.bean.Audio;
import mnc.audioeditor.mp3editor.musiceditor.tag.bean.Tag;
import mnc.audioeditor.mp3editor.musiceditor.tag.event.TagSelectAudioEvent;
import mnc.audioeditor.mp3editor.musiceditor.tag.presenter.TagPresenter;

import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

public class TagActivity extends BaseActivity implements ITagView {
    private ImageView backView;
    private ImageView saveView;
    private EditText titleView;
    private EditText artistView;
    private EditText albumView;
    private EditText composerView;
    private EditText yearView;
    private EditText diskNoView;
    private EditText trackNoView;

    private ImageView previewView;
    private ImageView galleryView;
    private ImageView removeView;
    private ImageView myCreationsView;
    private ImageView selectAudioView;

    /**
     * Created in initData; the bus, click, result and destroy handlers all forward to it.
     */
    private TagPresenter tagPresenter;

    @Override
    public void initUI() {
        setContentView(R.layout.activity_tag);
       // Shows a spinner that closes on a timer, not when any loading ends; see loading().
       loading();
        // The interstitial is loaded here so the click listener can show it; the small native ad
        // goes into the ad_small container.
        AppManager.getInstance(this).loadAdmobInterstitialAd(this, AppManager.inter);
        AppManager.getInstance(getActivity()).showAdmobNativeSmall((ViewGroup) findViewById(R.id.ad_small), AppManager.native1);
        // Only clickable views get the shared listener; the text fields are read on demand through
        // the getters.
        backView = findViewById(R.id.back_view);
        backView.setOnClickListener(onClickListener);
        saveView = findViewById(R.id.save_view);
        saveView.setOnClickListener(onClickListener);
        titleView = findViewById(R.id.title_view);
        artistView = findViewById(R.id.artist_view);
        albumView = findViewById(R.id.album_view);
        composerView = findViewById(R.id.composer_view);
        yearView = findViewById(R.id.year_view);
        diskNoView = findViewById(R.id.disk_no_view);
        trackNoView = findViewById(R.id.track_no_view);
        previewView = findViewById(R.id.preview_view);
        previewView.setOnClickListener(onClickListener);
        galleryView = findViewById(R.id.gallery_view);
        galleryView.setOnClickListener(onClickListener);
        removeView = findViewById(R.id.remove_view);
        removeView.setOnClickListener(onClickListener);
        myCreationsView = findViewById(R.id.my_creations_view);
        myCreationsView.setOnClickListener(onClickListener);
        selectAudioView = findViewById(R.id.select_audio_view);
        selectAudioView.setOnClickListener(onClickListener);
    }

    @Override
    public void initData() {
        // The presenter is created and initialized before bus registration, so a delivered event
        // always finds it.
        tagPresenter = new TagPresenter(this);
        tagPresenter.initData(getIntent());
        Bus.registerEventFor(this);
    }

    /**
     * ThreadMode.MAIN delivers the event on the main thread, where the presenter may update views.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onTagSelectAudioEvent(TagSelectAudioEvent tagSelectAudioEvent) {
        tagPresenter.onTagSelectAudioEvent(tagSelectAudioEvent);
    }

    @Override
    public void doFinish() {
        finish();
    }

    @Override
    public void onInitFinish(Tag tag) {
        titleView.setText(tag.getTitle());
        // Places the cursor at the end of the title text.
        titleView.setSelection(titleView.getText().length());
        artistView.setText(tag.getArtist());
        albumView.setText(tag.getAlbum());
        composerView.setText(tag.getComposer());
        // If converting the stored value throws, the field is cleared and the error goes to
        // CommonException.
        try {
            yearView.setText(String.valueOf(Integer.valueOf(tag.getYear())));
        } catch (Exception e) {
            yearView.setText("");
            CommonException.crash(e);
        }
        try {
            diskNoView.setText(String.valueOf(Integer.valueOf(tag.getDisc())));
        } catch (Exception e) {
            diskNoView.setText("");
            CommonException.crash(e);
        }
        try {
            trackNoView.setText(String.valueOf(Integer.valueOf(tag.getTrack())));
        } catch (Exception e) {
            trackNoView.setText("");
            CommonException.crash(e);
        }
        // The cover comes from the audio file at the tag's path, through the AudioCover model.
        Glide.with(MusicEditorApplication.applicationContext()).load(new AudioCover(tag.getPath())).into(previewView);
    }

    /**
     * Loads a given cover string into the preview, replacing what is shown.
     */
    @Override
    public void setCover(String cover) {
        Glide.with(MusicEditorApplication.applicationContext()).load(cover).into(previewView);
    }

    @Override
    public void removeCover() {
        previewView.setImageDrawable(null);
    }

    /**
     * The name is read from the title field, trimmed; an empty field gives an empty string.
     */
    @Override
    public String getName() {
        return titleView.getText().toString().trim();
    }

    @Override
    public String getArtist() {
        return artistView.getText().toString().trim();
    }

    @Override
    public String getAlbum() {
        return albumView.getText().toString().trim();
    }

    @Override
    public String getComposer() {
        return composerView.getText().toString().trim();
    }

    /**
     * Returns Integer.MIN_VALUE when the text is not an int, e.g. "" or "19a9", and also reports
     * the error. " 2019 " parses to 2019 after trimming, while "99999999999" overflows and also
     * gives MIN_VALUE.
     */
    @Override
    public int getYear() {
        try {
            return Integer.valueOf(yearView.getText().toString().trim());
        } catch (Exception e) {
            CommonException.crash(e);
        }
        return Integer.MIN_VALUE;
    }

    /**
     * Same parsing and Integer.MIN_VALUE result as getYear, for the disc field.
     */
    @Override
    public int getDisc() {
        try {
            return Integer.valueOf(diskNoView.getText().toString().trim());
        } catch (Exception e) {
            CommonException.crash(e);
        }
        return Integer.MIN_VALUE;
    }

    /**
     * Same parsing and Integer.MIN_VALUE result as getYear, for the track field.
     */
    @Override
    public int getTrack() {
        try {
            return Integer.valueOf(trackNoView.getText().toString().trim());
        } catch (Exception e) {
            CommonException.crash(e);
        }
        return Integer.MIN_VALUE;
    }

    /**
     * Each click first asks AppManager to show the interstitial; the view id goes to the presenter
     * only when callbackCall runs. v is final so the callback can read it.
     */
    private View.OnClickListener onClickListener=new View.OnClickListener() {
        @Override
        public void onClick(final View v) {
            AppManager.getInstance(TagActivity.this).showAdmobInterstitialAd(TagActivity.this, new AppManager.InterstitialCallback() {
                @Override
                public void callbackCall() {
                    tagPresenter.onViewClicked(v.getId());

                }
            });


        }
    };


    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Only the request code and data are passed on; resultCode is not forwarded.
        tagPresenter.onActivityResult(requestCode, data);
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // The loading dialog goes with the screen; its delayed dismiss then finds it closed.
        progressDialog.dismiss();
        // Unregistering stops bus events from reaching a destroyed screen; the presenter is told
        // last.
        Bus.unregisterEventFor(this);
        tagPresenter.onDestroy();
    }

    /**
     * FLAG_ACTIVITY_NEW_TASK lets callers start this screen from a non-Activity context such as
     * the application context. The audio travels under the key "AUDIO".
     */
    public static void start(Context context, Audio audio) {
        Intent intent = new Intent(context, TagActivity.class);
        intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        intent.putExtra("AUDIO", audio);
        context.startActivity(intent);
    }

    @Override
    public Activity getActivity() {
        return this;
    }

    // Kept so that the screen can close it when it is destroyed.
    private ProgressDialog progressDialog;

    /**
     * Shows a non-cancelable indeterminate spinner. After 2500 ms its message changes, and it is
     * dismissed 800 ms later, about 3300 ms after it appears.
     */
    public void loading() {
        progressDialog = new ProgressDialog(getActivity());
        progressDialog.setMessage("Fetching Data...");
        progressDialog.setProgressStyle(ProgressDialog.STYLE_SPINNER);
        progressDialog.setIndeterminate(true);
        progressDialog.setProgress(0);
        progressDialog.setCancelable(false);
        progressDialog.show();
        new Handler().postDelayed(new Runnable() {
            @Override
            public void run() {
                progressDialog.setMessage("Complated");
                new Handler().postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        progressDialog.dismiss();
                    }
                }, 800);
            }
        }, 2500);

    }
}
