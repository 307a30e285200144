/*
 * Turns a full-screen landscape screen into a drum pad: touching any of thirteen instrument images
 * plays a short sample from a SoundPool that is filled once at startup. It also records the
 * microphone into a per-millisecond file under a kendangrekam folder on external storage and then
 * offers to play that file back through a MediaPlayer. Backing songs come from two sources: a
 * fixed playlist of app assets shown in a RecyclerView, and device music found through the media
 * store and shown in a ListView. Both sources play through the same JcPlayerView. Almost all
 * wiring happens in onCreate, and the device list fills only once storage read access is granted.
 * Pressing back shows an interstitial ad and shuts the players down.
 */
package com.calnedex.drumkendangkoplo;

import android.Manifest;
import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.ContentResolver;
import android.content.Context;
import android.content.DialogInterface;
import android.content.pm.ActivityInfo;
import android.content.pm.PackageManager;
import android.database.Cursor;
import android.media.AudioManager;
import android.media.MediaPlayer;
import android.media.MediaRecorder;
import android.media.SoundPool;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Environment;
import android.provider.MediaStore;
import android.util.Log;
import android.view.MotionEvent;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.Toast;

import androidx.appcompat.app.AlertDialog;
import androidx.core.app.ActivityCompat;
import androidx.core.content.ContextCompat;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import androidx.recyclerview.widget.SimpleItemAnimator;

import com.example.jean.jcplayer.general.JcStatus;
import com.example.jean.jcplayer.general.errors.OnInvalidPathListener;
import com.example.jean.jcplayer.model.JcAudio;
import com.example.jean.jcplayer.service.JcPlayerManagerListener;
import com.example.jean.jcplayer.view.JcPlayerView;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdView;
import com.google.android.gms.ads.InterstitialAd;
import com.google.android.gms.ads.MobileAds;

import java.io.File;
import java.io.IOException;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;

import org.jetbrains.annotations.NotNull;

/**
 * Acts as the touch listener for every pad and as the JcPlayer listener; the player callbacks
 * further down are empty, so player events change nothing here.
 */
public class Kendang extends Activity implements View.OnTouchListener, OnInvalidPathListener, JcPlayerManagerListener {
    /**
     * Sent with each storage permission request and matched again in onRequestPermissionsResult.
     */
    public static final int RUNTIME_PERMISSION_CODE = 7;
    private static final String TAG = Kendang.class.getSimpleName();
    /**
     * Created in onCreate and released and set to null in onDestroy, so pads must not be touched
     * after destruction.
     */
    private SoundPool soundPool;
    /**
     * Sample IDs returned by SoundPool.load; onTouch passes them to play, one per pad.
     */
    private int dut_kendang, dut_high, dut_low, dut_med, kemprang_1, kemprang_2,kulanter_1,kulanter_2,tung,simbal,tabla1,pong_1,pang_1;
    /**
     * Non-null only from a successful start until the stop button, or onDestroy, releases it.
     */
    private MediaRecorder myAudioRecorder;
    /**
     * The record and stop buttons swap visibility, so only one of them is shown at a time.
     */
    ImageView btnrecord, btnrecordstop, imgpause, imgplay;
    private ImageView musik;

    KendangApp maulana;
    Button button;
    ImageView dang_high,dang_med,dang_low,dang,kemprang_a,kemprang_b,kulanter_a,
            kulanter_b,crash,tabla_1,pang ,pong,kentrung;
    private RecyclerView recyclerView;
    private AudioAdapter audioAdapter;
    ListView listView;
    /**
     * Plays back the latest recording; mainkansekarang replaces it on each play.
     */
    MediaPlayer mp;
    /**
     * Empty seed array, so the song list starts with no entries.
     */
    String[] ListElements = new String[0];
    /**
     * Backs the ListView adapter; GetAllMediaMp3Files appends titles to it.
     */
    List<String> ListElementsArrayList;
    Cursor cursor;
    Uri uri;
    ContentResolver contentResolver;
    ArrayAdapter<String> adapter;
    /**
     * Maps each shown title to its file path. If two songs share a title, the later path
     * overwrites the earlier one, so both list rows play that later path.
     */
    HashMap<String, String> SongD;
    Context context;
    /**
     * Passed with the song path to every maulana call in the list item handler.
     */
    float temperaturebms;
    private UpdateBuilder updateBuilder;

    /**
     * Shared player: both the asset RecyclerView and the device ListView start songs through it.
     */
    private JcPlayerView player;
    Button btnkembali;

    //----------------------------------Play-------------------------------------
    ArrayList<JcAudio> jcAudios;
    ArrayList<JcAudio> jcAudios2;
    /**
     * Set when a recording starts, and read by the stop dialog to show and play the file.
     */
    private String outputFile;



    //----------------------------------Play-------------------------------------

    RelativeLayout relativeLayout2;

    private AdView adView;
    private InterstitialAd mInterstitialAd;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.main);


        updateBuilder = new UpdateBuilder(this);

        btnrecord = findViewById(R.id.imgrekammulai);
        btnrecordstop = findViewById(R.id.imgrekamstop);
        musik = findViewById(R.id.musik);
        imgpause = findViewById(R.id.imgpause);
        imgplay = findViewById(R.id.imgplay);

        // Ads are initialized with the app ID before the banner request is loaded.
        MobileAds.initialize(this, getString(R.string.app_id));
        adView = findViewById(R.id.main_kendang);
        AdRequest adRequest = new AdRequest.Builder().build();
        adView.loadAd(adRequest);
        // The interstitial is loaded at startup so it may be ready by back press; showInterstitial
        // checks isLoaded before showing it.
        mInterstitialAd = new InterstitialAd(this);
        mInterstitialAd.setAdUnitId(getString(R.string.inter_ad_unit_id));
        mInterstitialAd.loadAd(new AdRequest.Builder().build());


        // Immersive sticky full screen: the status and navigation bars stay hidden, and a swipe
        // shows them only briefly.
        int flags = View.SYSTEM_UI_FLAG_LAYOUT_STABLE
                | View.SYSTEM_UI_FLAG_LAYOUT_HIDE_NAVIGATION
                | View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN
                | View.SYSTEM_UI_FLAG_HIDE_NAVIGATION
                | View.SYSTEM_UI_FLAG_FULLSCREEN
                | View.SYSTEM_UI_FLAG_IMMERSIVE_STICKY;

        getWindow().getDecorView().setSystemUiVisibility(flags);
        setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_SENSOR_LANDSCAPE);

//=========================================Button,ImageView=======================================================

        dang = findViewById(R.id.dang);
        // Every pad sends its touches to onTouch, which picks the sample by view ID.
        dang.setOnTouchListener(this);
        dang_high = findViewById(R.id.dang_high);
        dang_high.setOnTouchListener(this);
        dang_med = findViewById(R.id.dang_med);
        dang_med.setOnTouchListener(this);
        dang_low = findViewById(R.id.dang_low);
        dang_low.setOnTouchListener(this);

        kemprang_a = findViewById(R.id.kemprang_a);
        kemprang_a.setOnTouchListener(this);
        kemprang_b = findViewById(R.id.kemprang_b);
        kemprang_b.setOnTouchListener(this);

        kentrung = findViewById(R.id.kentrung);
        kentrung.setOnTouchListener(this);

        kulanter_a = findViewById(R.id.kulanter_a);
        kulanter_a.setOnTouchListener(this);
        kulanter_b = findViewById(R.id.kulanter_b);
        kulanter_b.setOnTouchListener(this);

        crash = findViewById(R.id.crash);
        crash.setOnTouchListener(this);

        tabla_1 = findViewById(R.id.ketipung);
        tabla_1.setOnTouchListener(this);

        pong = findViewById(R.id.pong);
        pong.setOnTouchListener(this);

        pang = findViewById(R.id.pang);
        pang.setOnTouchListener(this);


 //=============================================================================================================
//=========================================Load Suara=======================================================
        soundPool = new SoundPool(15, AudioManager.STREAM_MUSIC, 0);
        // Each load returns the ID that onTouch later plays; the priority of 1 is unused by
        // SoundPool today.
        dut_kendang = soundPool.load(this, R.raw.dut_kendang, 1);
        dut_high = soundPool.load(this, R.raw.dut_high, 1);
        dut_low = soundPool.load(this, R.raw.dut_low, 1);
        dut_med = soundPool.load(this, R.raw.dut_med, 1);
        kemprang_1 = soundPool.load(this, R.raw.kemprang_1, 1);
        kemprang_2 = soundPool.load(this, R.raw.kemprang_2, 1);
        kulanter_1 = soundPool.load(this, R.raw.kulanter_1, 1);
        kulanter_2 = soundPool.load(this, R.raw.kulanter_2, 1);
        tung = soundPool.load(this, R.raw.tung, 1);
        simbal = soundPool.load(this, R.raw.simbal, 1);
        tabla1 = soundPool.load(this, R.raw.tabla1, 1);
        pong_1 = soundPool.load(this, R.raw.pong_1, 1);
        pang_1 = soundPool.load(this, R.raw.pang_1, 1);
//=========================================End=======================================================

//=========================================Play=======================================================
        recyclerView = findViewById(R.id.recyclerView);
        player = findViewById(R.id.jcplayer);

        jcAudios2 = new ArrayList<>();
        jcAudios = new ArrayList<>();

        // Each entry is a display title plus a file path inside the APK's assets folder.
        jcAudios.add(JcAudio.createFromAssets("JajalKoweDadiAku","JajalKoweDadiAku.mp3"));
        jcAudios.add(JcAudio.createFromAssets("BerbezaKasta","BerbezaKasta.mp3"));
        jcAudios.add(JcAudio.createFromAssets("KuPujaPuja","KuPujaPuja.mp3"));
        jcAudios.add(JcAudio.createFromAssets("BanyuMoto","BanyuMoto.mp3"));
        jcAudios.add(JcAudio.createFromAssets("NinggalTatu","NinggalTatu.mp3"));
        jcAudios.add(JcAudio.createFromAssets("LosDol","LosDol.mp3"));
        jcAudios.add(JcAudio.createFromAssets("BalunganKere","BalunganKere.mp3"));
        jcAudios.add(JcAudio.createFromAssets("BohosoMoto","BohosoMoto.mp3"));
        jcAudios.add(JcAudio.createFromAssets("Cidro","Cidro.mp3"));
        jcAudios.add(JcAudio.createFromAssets("EgoisLesti","EgoisLesti.mp3"));
        jcAudios.add(JcAudio.createFromAssets("Haning","Haning.mp3"));
        jcAudios.add(JcAudio.createFromAssets("JuraganEmpang","JuraganEmpang.mp3"));
        jcAudios.add(JcAudio.createFromAssets("JAMBU-ALAS-KOPLO","JAMBU-ALAS-KOPLO.mp3"));
        jcAudios.add(JcAudio.createFromAssets("Memandangmu","Memandangmu.mp3"));
        jcAudios.add(JcAudio.createFromAssets("MEMORI-BERKASIH","MEMORI-BERKASIH.mp3"));
        jcAudios.add(JcAudio.createFromAssets("Jangan-nget-ngetan","Jangan-nget-ngetan.mp3"));
        jcAudios.add(JcAudio.createFromAssets("kartonyono-medot-janji","kartonyono-medot-janji.mp3"));
        jcAudios.add(JcAudio.createFromAssets("Pamer-bojo","Pamer-bojo.mp3"));





        // The list is handed over together with this activity as listener; adapterSetup reads the
        // playlist back from the player, so it must run after this call.
        player.initPlaylist(jcAudios, this);


        adapterSetup();

        //---------------------------------------------Rekam Suara-----------------------------

        // untuk tombol mulai Recording
        btnrecord.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View view) {
                // The folder is created first so the recorder can open a file inside it.
                buatfolderatasnama();
                // Gives a path of the form external-storage/kendangrekam/millis.mp3, so each start
                // gets a new name unless two starts land in the same millisecond.
                outputFile = Environment.getExternalStorageDirectory()+ File.separator+"kendangrekam/"+System.currentTimeMillis()+".mp3";
                Log.d("filename",outputFile);
                // MediaRecorder needs this order: audio source, then output format, then file and
                // encoder, all before prepare().
                myAudioRecorder = new MediaRecorder();
                myAudioRecorder.setAudioSource(MediaRecorder.AudioSource.MIC);
                myAudioRecorder.setOutputFormat(MediaRecorder.OutputFormat.THREE_GPP);
                myAudioRecorder.setOutputFile(outputFile);
                myAudioRecorder.setAudioEncoder(MediaRecorder.AudioEncoder.AAC);




                // If prepare() throws, start() is skipped: the recorder is released, the user is
                // told, and the buttons stay in the start state.
                try {
                    myAudioRecorder.prepare();
                    myAudioRecorder.start();
                } catch (IOException e) {
                    e.printStackTrace();
                    myAudioRecorder.release();
                    myAudioRecorder = null;
                    Toast.makeText(getApplicationContext(), "Rekam Suara Gagal", Toast.LENGTH_LONG).show();
                    return;
                }


                // Only the stop button is shown while recording.
                btnrecordstop.setVisibility(View.VISIBLE);
                btnrecord.setVisibility(View.INVISIBLE);

                Toast.makeText(getApplicationContext(), "Rekam Suara Di Mulai", Toast.LENGTH_LONG).show();
            }
        });

        // untuk tombol Stop Recording
        btnrecordstop.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View view) {

                 // stop() throws a RuntimeException when nothing was captured, for example when
                 // stop follows start at once. The broad catch absorbs that, and the recorder is
                 // still released and set to null afterwards.
                 try{
                    myAudioRecorder.stop();


                } catch (Exception e) {
                    e.printStackTrace();
                }
                // The recorder is released whether or not stop() succeeded, and set to null so
                // onDestroy skips it.
                myAudioRecorder.release();

                myAudioRecorder = null;
                btnrecord.setVisibility(View.VISIBLE);
                btnrecordstop.setVisibility(View.INVISIBLE);
                // The dialog shows the saved path; Play hands that same path to mainkansekarang.
                AlertDialog.Builder builder = new AlertDialog.Builder(Kendang.this);
                builder.setTitle("Play Rekaman");
                builder.setMessage("Tempat Penyimpanan :" +outputFile);
                builder.setPositiveButton("Play", new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialogInterface, int i) {


                        mainkansekarang(outputFile);

                    }
                });
                builder.setNegativeButton("Cancel", new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialogInterface, int i) {
                        dialogInterface.cancel();
                    }
                });
                builder.show();


            }
        });


        //----------------------------------------Rekam Suara--------------------------------

        SongD = new HashMap<String, String>();
        listView = findViewById(R.id.listView);
        // The application context is used later to get the content resolver for the media store
        // query.
        context = getApplicationContext();
        // Sorting happens while the list is still empty; titles added later keep the order the
        // query returns them in.
        ListElementsArrayList = new ArrayList<String>(Arrays.asList(
                ListElements));
        Collections.sort(ListElementsArrayList);
        adapter = new ArrayAdapter<String>(this,
                android.R.layout.simple_list_item_1, ListElementsArrayList);
        // The permission request is asynchronous. The media store is queried now only if storage
        // access is already granted; otherwise onRequestPermissionsResult fills the list.
        AndroidRuntimePermission();
        if (ContextCompat.checkSelfPermission(this, Manifest.permission.READ_EXTERNAL_STORAGE) == PackageManager.PERMISSION_GRANTED) {
            GetAllMediaMp3Files();
        }
        listView.setAdapter(adapter);
        // Used only by the list item handler below.
        maulana =  new KendangApp(this);
        listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {

            // Each row's title is looked up in SongD to get its path. cEntry is called once, then
            // a second time to compare its result with the path: if they are equal, EntryUpdate
            // runs, otherwise SongEntry runs with the title. After that the path is played.
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                maulana.cEntry(SongD.get(parent.getAdapter().getItem(position).toString()), temperaturebms);
                // equals is called on the path from SongD, so each shown title must have a
                // non-null path there.
                if (SongD.get(parent.getAdapter().getItem(position).toString()).equals(maulana.cEntry(SongD.get(parent.getAdapter().getItem(position).toString()), temperaturebms))) {
                    maulana.EntryUpdate(SongD.get(parent.getAdapter().getItem(position).toString()), temperaturebms);
                } else {
                    maulana.SongEntry(SongD.get(parent.getAdapter().getItem(position).toString()), parent.getAdapter().getItem(position).toString(), temperaturebms);
                }
                String getsongfor = SongD.get(parent.getAdapter().getItem(position).toString());
                // Plays straight from the media store's DATA file path.
                player.playAudio(JcAudio.createFromFilePath(getsongfor));
                // The list is hidden once a song is chosen; the SD-Card option shows it again.
                listView.setVisibility(View.GONE);
            }
        });



 //=============================================================================================================


//=========================SETUP BATAL=======================
        btnkembali = findViewById(R.id.btnkembali);
        relativeLayout2 = findViewById(R.id.mainrel);

        // Opens a two-way choice. SD-Card shows the device song list over the pads. Asset APK
        // swaps the pad layout for the asset playlist and shows the back button.
        musik.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                imgplay.setVisibility(View.VISIBLE);
                imgpause.setVisibility(View.VISIBLE);
                AlertDialog.Builder builder = new AlertDialog.Builder(Kendang.this);
                builder.setMessage("Pilih Opsi")
                        .setPositiveButton("SD-Card", new DialogInterface.OnClickListener() {
                            public void onClick(DialogInterface dialog, int id) {
                                listView.setVisibility(View.VISIBLE);
                                imgplay.setVisibility(View.VISIBLE);
                                imgpause.setVisibility(View.VISIBLE);
                            }
                        })
                        .setNegativeButton("Asset APK", new DialogInterface.OnClickListener() {
                            public void onClick(DialogInterface dialog, int id) {
                                relativeLayout2.setVisibility(View.GONE);
                                recyclerView.setVisibility(View.VISIBLE);
                                btnkembali.setVisibility(View.VISIBLE);
                                imgplay.setVisibility(View.VISIBLE);
                                imgpause.setVisibility(View.VISIBLE);
                            }
                        });

                builder.show();
            }
        });

        // Undoes the Asset APK choice: the pads come back, and the playlist and back button are
        // hidden.
        btnkembali.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                relativeLayout2.setVisibility(View.VISIBLE);
                recyclerView.setVisibility(View.GONE);
                btnkembali.setVisibility(View.GONE);
            }
        });

        imgplay.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Play and pause control the JcPlayer song, not the recording playback in mp.
                player.continueAudio();
            }
        });
        imgpause.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                player.pause();
            }
        });


    }

//-------------------------------------------Rekam Suara---------------------------
    public void mainkansekarang(String suara){
        // prepare() is synchronous and blocks the UI thread until the file is ready. Any failure,
        // including a missing file, is only logged. The previous recording's player is released.
        if (mp != null) {
            // The earlier player is released before a new one is made, so only one recording plays
            // at a time.
            mp.release();
        }
        mp = new MediaPlayer();
        try {
            mp.setDataSource(suara);
            mp.prepare();
            mp.start();
        }catch(Exception e){
            e.printStackTrace();
        }
    }


//------------------------------------------Rekam Suara-----------------------------




    @Override
    public void onPause() {
        // The banner is paused before super.onPause and resumed after super.onResume.
        if (adView != null) {
            adView.pause();
        }
        super.onPause();
    }

    @Override
    public void onResume() {
        super.onResume();
        if (adView != null) {
            adView.resume();
        }
    }


    /**
     * If the ad is not loaded yet, the activity finishes at once; onBackPressed still continues
     * its own cleanup afterwards.
     */
    public void showInterstitial() {
        if (mInterstitialAd.isLoaded()) {
            mInterstitialAd.show();
        } else {
            finish();
        }
    }

    /**
     * Only ACTION_DOWN plays a sound, so a sample starts the moment a finger lands; move and up
     * events are ignored. The ID of the touched view picks the sample.
     */
    public boolean onTouch(View view, MotionEvent event) {
        switch (event.getAction()) {
            case MotionEvent.ACTION_DOWN:
                switch (view.getId()) {

                    case R.id.dang: {
                        // The arguments are: sample ID, left and right volume at full, priority 0,
                        // loop 0 (play once), and rate 1 (normal speed).
                        soundPool.play(dut_kendang, 1, 1, 0, 0, 1);
                            break;
                    }
                    case R.id.dang_high: {
                        soundPool.play(dut_high, 1, 1, 0, 0, 1);
                        break;
                    }
                    case R.id.dang_med: {
                        soundPool.play(dut_med, 1, 1, 0, 0, 1);
                        break;
                    }
                    case R.id.dang_low: {
                        soundPool.play(dut_low, 1, 1, 0, 0, 1);
                        break;
                    }
                    case R.id.kemprang_a: {
                        soundPool.play(kemprang_1, 1, 1, 0, 0, 1);
                        break;
                    }
                    // The ketipung view plays the tabla1 sample, and further down the kentrung
                    // view plays tung.
                    case R.id.ketipung: {
                        soundPool.play(tabla1, 1, 1, 0, 0, 1);
                        break;
                    }
                    case R.id.pong: {
                        soundPool.play(pong_1, 1, 1, 0, 0, 1);
                        break;
                    }
                    case R.id.pang: {
                        soundPool.play(pang_1, 1, 1, 0, 0, 1);
                        break;
                    }
                    case R.id.kemprang_b: {
                        soundPool.play(kemprang_2, 1, 1, 0, 0, 1);
                        break;
                    }
                    case R.id.kulanter_a: {
                        soundPool.play(kulanter_1, 1, 1, 0, 0, 1);
                        break;
                    }
                    case R.id.kulanter_b: {
                        soundPool.play(kulanter_2, 1, 1, 0, 0, 1);
                        break;
                    }
                    case R.id.kentrung: {
                        soundPool.play(tung, 1, 1, 0, 0, 1);
                        break;
                    }
                    case R.id.crash: {
                        soundPool.play(simbal, 1, 1, 0, 0, 1);
                        break;
                    }
                }
                break;

        }
        // Returning true consumes every touch, so the pad views get no click handling of their
        // own.
        return true;
    }

    /**
     * mkdirs runs only when the folder is absent, and the same File is returned in both branches.
     * The return value therefore does not show whether creation worked; if the folder is missing
     * when recording, prepare() fails and the IOException branch handles it.
     */
    public static  File buatfolderatasnama() {
        File folder = new File(Environment.getExternalStorageDirectory() +
                File.separator + "kendangrekam");
        boolean success = true;
        if (!folder.exists()) {
            success = folder.mkdirs();
        }
        if (success) {

            return folder;
        } else {

            return folder;
        }

    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Frees every loaded sample; nulling the field drops the pool reference.
        soundPool.release();
        soundPool = null;
        // Releases a recorder that was still recording when the activity was destroyed.
        if (myAudioRecorder != null) {
            myAudioRecorder.release();
            myAudioRecorder = null;
        }
        if (mp != null) {
            mp.release();
            mp = null;
        }

    }

    @Override
    public void onBackPressed() {
        // Either shows the ad or finishes. After that, SongPlay.stopAudio runs, any recording
        // playback is stopped, and the JcPlayer is killed before super finishes the activity.
        showInterstitial();

        SongPlay.stopAudio();
        if (mp != null){
            if (mp.isPlaying()) {
                mp.stop();
            }
        }


        // Shuts down the JcPlayer so asset or device songs stop with the screen.
        player.kill();
        super.onBackPressed();

    }

    /**
     * The playlist comes from the player, so the rows match what initPlaylist received. With
     * change animations turned off, an item updated in place is redrawn without a cross-fade; the
     * cast relies on the default item animator being a SimpleItemAnimator.
     */
    @SuppressLint("WrongConstant")
    protected void adapterSetup(){
        audioAdapter = new AudioAdapter(player.getMyPlaylist());
        audioAdapter.setOnItemClickListener(new AudioItemClickListener());
        recyclerView.setLayoutManager(new LinearLayoutManager(this, LinearLayoutManager.VERTICAL, false));
        recyclerView.setAdapter(audioAdapter);
        ((SimpleItemAnimator) recyclerView.getItemAnimator()).setSupportsChangeAnimations(false);
    }

    /**
     * Every JcPlayer callback below is left empty, so player status and errors cause no reaction
     * here.
     */
    @Override
    public void onPreparedAudio(@NotNull JcStatus jcStatus) {

    }

    @Override
    public void onCompletedAudio() {

    }

    @Override
    public void onPaused(@NotNull JcStatus jcStatus) {

    }

    @Override
    public void onContinueAudio(@NotNull JcStatus jcStatus) {

    }

    @Override
    public void onPlaying(@NotNull JcStatus jcStatus) {

    }

    @Override
    public void onTimeChanged(@NotNull JcStatus jcStatus) {

    }

    @Override
    public void onJcpError(@NotNull Throwable throwable) {

    }

    @Override
    public void onPathError(@NotNull JcAudio jcAudio) {

    }


    /**
     * Plays the tapped asset song, then returns to the pad layout and hides the player view and
     * the back button. Deleting an item does nothing.
     */
    class AudioItemClickListener implements AudioAdapter.OnItemClickListener {

        @Override
        public void onItemClick(int position) {
            player.playAudio(player.getMyPlaylist().get(position));
            recyclerView.setVisibility(View.GONE);
            relativeLayout2.setVisibility(View.VISIBLE);
            player.setVisibility(View.GONE);
            btnkembali.setVisibility(View.GONE);
        }

        @Override
        public void onSongItemDeleteClicked(int position) {}


    }


    /**
     * Queries all columns of external audio rows where is_music is not 0. A null cursor and an
     * empty result each show a toast. Otherwise each row's title is appended to the list and
     * mapped to its DATA path. The cursor is closed whenever it is non-null. The caller must
     * notify the adapter if the list is already attached.
     */
    public void GetAllMediaMp3Files(){
        contentResolver = context.getContentResolver();
        uri = MediaStore.Audio.Media.EXTERNAL_CONTENT_URI;
        String[] STAR = {"*"};
        cursor = contentResolver.query(uri, STAR, "is_music != 0", null, null);
        if (cursor == null) {

            Toast.makeText(this,"Something Went Wrong.",Toast.LENGTH_SHORT).show();

        } else if (!cursor.moveToFirst()) {

            Toast.makeText(this,"No Music Found on5 SD Card.",Toast.LENGTH_SHORT).show();

        } else {

            int title = cursor.getColumnIndex(MediaStore.Audio.Media.TITLE);
            int data = cursor.getColumnIndex(MediaStore.Audio.Media.DATA);
            do {
                String thetitle = cursor.getString(title);

                String thedata = cursor.getString(data);

                ListElementsArrayList.add(thetitle);

                // A repeated title overwrites the earlier path, while the list keeps both rows.
                SongD.put(thetitle, thedata);

            } while (cursor.moveToNext());
        }
        if (cursor != null) {
            cursor.close();
        }
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        // Once storage access is granted, the device's songs are loaded into the list.
        if (requestCode == RUNTIME_PERMISSION_CODE && grantResults.length > 0
                && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
            GetAllMediaMp3Files();
            // Titles arrive after the adapter is attached, so the ListView must be told to redraw.
            adapter.notifyDataSetChanged();
        }
    }




    /**
     * Runs only on API 23 and above, where storage read access is granted at runtime. If access is
     * missing and Android advises a rationale (usually after an earlier denial), a dialog explains
     * it and OK sends the request. Otherwise the request is sent directly. Either way, the answer
     * comes back in onRequestPermissionsResult with code 7.
     */
    public void AndroidRuntimePermission(){

        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {

            if (checkSelfPermission(Manifest.permission.READ_EXTERNAL_STORAGE)
                    != PackageManager.PERMISSION_GRANTED) {

                if (shouldShowRequestPermissionRationale(Manifest.permission.READ_EXTERNAL_STORAGE)) {

                    android.app.AlertDialog.Builder alert_builder = new android.app.AlertDialog.Builder(this);
                    alert_builder.setMessage("External Storage Permission is Required.");
                    alert_builder.setTitle("Please Grant Permission.");
                    alert_builder.setPositiveButton(
                            "OK",
                            new DialogInterface.OnClickListener() {
                                public void onClick(DialogInterface dialog, int which) {
                                    ActivityCompat.requestPermissions(
                                            Kendang.this,
                                            new String[]{Manifest.permission.READ_EXTERNAL_STORAGE},
                                            RUNTIME_PERMISSION_CODE
                                    );
                                }
                            }
                    );
                    // Cancel only dismisses the dialog, so no request is made and the device list
                    // stays empty.
                    alert_builder.setNeutralButton("Cancel",null);
                    android.app.AlertDialog dialog = alert_builder.create();
                    dialog.show();
                }
                else {

                    ActivityCompat.requestPermissions(
                            Kendang.this,
                            new String[]{Manifest.permission.READ_EXTERNAL_STORAGE},
                            RUNTIME_PERMISSION_CODE);
                }
            }
        }
    }
}
