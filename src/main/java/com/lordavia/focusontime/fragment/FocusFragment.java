/*
 * Shows one tab page whose title, background and dot image are picked by a position index from
 * lists passed in the arguments, and runs a work or rest countdown on it. The owner calls
 * startFocus, pauseFocus, resumeFocus, stopFocus and startRest, and each looks up the
 * CountdownView in rootView, so onCreateView must have run first. Starting hides the focus_tab
 * layout and stopping shows it again, while the optional wave animation follows start, pause and
 * resume. Tapping the countdown toggles soundOn and broadcasts it locally, and startRest copies
 * the work seconds recorded by the countdown into completeTime.
 */
package com.lordavia.focusontime.fragment;

import android.content.Intent;
import android.graphics.Color;
import android.graphics.Paint;
import android.os.Bundle;
import android.support.design.widget.Snackbar;
import android.support.v4.app.Fragment;
import android.support.v4.view.animation.LinearOutSlowInInterpolator;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.lordavia.common.ActionBroadcaster;
import com.lordavia.focusinflow.cn.R;
import com.lordavia.focusontime.adapter.WaveView;
import com.lordavia.focusontime.countdown.CountdownView;

import java.util.ArrayList;
import java.util.List;

public class FocusFragment extends Fragment {

    /**
     * Index into contents, colorList and bgList; each list needs an element at this index for
     * onCreateView to fill the page.
     */
    private int position;
    private View rootView;
    private List<String> contents = new ArrayList<>();
    private List<Integer> colorList = new ArrayList<>();  //背景颜色
    private List<Integer> bgList = new ArrayList<>(); //背景图片
    private TextView titleView,readView;
    private ImageView dotView;
    private WaveView waveView;
    private boolean soundOn = true;
    private String readText;
    /**
     * Elapsed work seconds captured by startRest() from the countdown; stays 0 until then.
     */
    private int completeTime = 0;

    public static FocusFragment newInstance(List<String> contents, List<Integer> colorList, int option,List<Integer> bgList) {
        Bundle args = new Bundle();
        // The casts need the caller to pass ArrayList instances; the values live in the arguments
        // Bundle so onCreate can read them back.
        args.putStringArrayList("content", (ArrayList<String>) contents);
        args.putInt("flag", option);
        args.putIntegerArrayList("colorList", (ArrayList<Integer>) colorList);
        args.putIntegerArrayList("bgList", (ArrayList<Integer>) bgList);
        FocusFragment fragment = new FocusFragment();
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) { //Fragment初始化时接收数据
        super.onCreate(savedInstanceState);
        Bundle bundle = getArguments();
        // Without arguments the field initializers remain: empty lists and position 0.
        if (bundle != null) {
            contents = bundle.getStringArrayList("content");
            position = bundle.getInt("flag");
            colorList = bundle.getIntegerArrayList("colorList");
            bgList = bundle.getIntegerArrayList("bgList");

        }
    }

    /**
     * 开始倒计时
     * @param num
     * @param isWave
     */
    public void startFocus(int num, boolean isWave) {

        final CountdownView countdownView = (CountdownView) rootView.findViewById(R.id.countdownView);
        countdownView.setVisibility(View.VISIBLE);
        // Length in minutes, set before start() because start() reads it to build the total.
        countdownView.setNum(num);
        countdownView.start();
        if (isWave) {
            startWave();
        }

        // Marks a work session, so the zero-time broadcast carries startCompeleted as true.
        countdownView.setCompeleted(true);
        RelativeLayout mLayout = (RelativeLayout) rootView.findViewById(R.id.focus_tab);
        mLayout.setVisibility(View.GONE);
        // Each tap flips soundOn, shows a Snackbar naming the new state and broadcasts
        // ACTION_SOUND with the new value under startSound.
        countdownView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent whiteNoise = new Intent();
                whiteNoise.setAction(ActionBroadcaster.ACTION_SOUND);
                if(isSoundOn()){
                    setSoundOn(false);
                    Snackbar.make(countdownView, R.string.whitenoiseoff,Snackbar.LENGTH_SHORT).show();
                }else{
                    setSoundOn(true);
                    Snackbar.make(countdownView, R.string.openwhite,Snackbar.LENGTH_SHORT).show();
                }
                whiteNoise.putExtra("startSound",soundOn);
                ActionBroadcaster.sendLocalBroadcast(whiteNoise);
            }
        });
    }

    /**
     * 停止动画
     */
    public void stopFocus() {
        final CountdownView countdownView = (CountdownView) rootView.findViewById(R.id.countdownView);
        // stop() also records the elapsed seconds and re-arms the countdown so the next start()
        // ticks.
        countdownView.stop();
        countdownView.setVisibility(View.GONE);
        stopWave();
        RelativeLayout mLayout = (RelativeLayout) rootView.findViewById(R.id.focus_tab);
        mLayout.setVisibility(View.VISIBLE);

    }

    public void resumeFocus(boolean isWave) {
        if (isWave) {
            startWave();
        }
        CountdownView countdownView = (CountdownView) rootView.findViewById(R.id.countdownView);
        countdownView.resume();
        // Clicks come back here after pauseFocus turned them off, so the white-noise toggle only
        // works while the count runs.
        countdownView.setClickable(true);
    }

    public void pauseFocus() {
        stopWave();
        CountdownView countdownView = (CountdownView) rootView.findViewById(R.id.countdownView);
        countdownView.pause();
        countdownView.setClickable(false);
    }

    /**
     * 开始休息
     * @param rest
     * @param isWave
     */
    public void startRest(int rest, boolean isWave) {

        final CountdownView countdownView = (CountdownView) rootView.findViewById(R.id.countdownView);
        // stop() records elapsed work seconds into completeTime before the rest begins, which
        // setCompleteTime below reads.
        countdownView.stop();
        // Marks a rest session, so the zero-time broadcast carries startCompeleted as false.
        countdownView.setCompeleted(false);
        // Rest length in minutes, read by the countdown's startRest().
        countdownView.setRest(rest);
        countdownView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent whiteNoise = new Intent();
                whiteNoise.setAction(ActionBroadcaster.ACTION_SOUND);
                if(isSoundOn()){
                    setSoundOn(false);
                    Snackbar.make(countdownView, R.string.whitenoiseoff,Snackbar.LENGTH_SHORT).show();
                }else{
                    setSoundOn(true);
                    Snackbar.make(countdownView, R.string.openwhite,Snackbar.LENGTH_SHORT).show();
                }
                whiteNoise.putExtra("startSound",soundOn);
                ActionBroadcaster.sendLocalBroadcast(whiteNoise);
            }
        });
        if (isWave) {
            startWave();
        }
        setCompleteTime(countdownView.getCompleteTime());
        // The countdown times the rest length but keeps the work length for its next stop().
        countdownView.startRest();

    }

    public int getCompleteTime() {
        return completeTime;
    }

    public void setCompleteTime(int completeTime) {
        this.completeTime = completeTime;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        rootView = inflater.inflate(R.layout.fragment_focus_tab1, container, false);
        titleView = (TextView) rootView.findViewById(R.id.textView);
        titleView.setText(contents.get(position));
        // colorList entries are passed to getDrawable, so they must be drawable resource ids.
        rootView.setBackgroundDrawable(getResources().getDrawable(colorList.get(position)));
        dotView = (ImageView) rootView.findViewById(R.id.bg_dot);
        dotView.setBackgroundDrawable(getResources().getDrawable(bgList.get(position)));
        readView = (TextView) rootView.findViewById(R.id.read);
        // Shows whatever setReadText stored before the view was created; a later setReadText does
        // not reach readView.
        readView.setText(getReadText());
        waveView = (WaveView) rootView.findViewById(R.id.wave_view);
        // Stopped at creation so no wave shows until a session starts it.
        waveView.stop();
        return rootView;
    }

    public boolean isSoundOn() {
        return soundOn;
    }

    public void setSoundOn(boolean soundOn) {
        this.soundOn = soundOn;
    }

    public String getReadText() {
        return readText;
    }

    public void setReadText(String readText) {
        this.readText = readText;
    }

    /**
     * Applies the same parameters on every call before starting: initial radius 360, duration 4000
     * ms, speed 2000 and a translucent white stroke; bringToFront raises the wave above its
     * siblings.
     */
    public void startWave() {
        waveView.bringToFront();
        waveView.setInitialRadius(360);
        waveView.setDuration(4000L);
        waveView.setStyle(Paint.Style.STROKE);
        waveView.setColor(Color.argb(105,255,255,255));
        waveView.setSpeed(2000);
        waveView.setInterpolator(new LinearOutSlowInInterpolator());
        waveView.start();
    }

    public void stopWave() {
        waveView.stop();
    }
}
