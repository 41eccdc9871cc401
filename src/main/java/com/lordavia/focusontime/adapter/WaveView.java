/*
 * Draws expanding, fading concentric circles from the view's centre. start triggers waveRunnable,
 * which adds a Wave and reposts itself every waveInterval ms while running. onDraw paints each
 * live wave at its current radius and alpha, drops expired ones, and schedules another frame every
 * 10 ms as long as any remain. stop halts the posting and clears all waves at once. Each Wave
 * records only its start time and reads duration, interpolator and the radii at draw time, so
 * changing these affects waves already on screen.
 */
package com.lordavia.focusontime.adapter;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.view.View;
import android.view.animation.Interpolator;
import android.view.animation.LinearInterpolator;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

/**
 * Description : 在View上实现波纹动画的自定义控件。
 */
public class WaveView extends View {
    /**
     * Progress is elapsed ms over duration, running from 0 to 1 while the wave lives. With the
     * default 4000 ms and linear interpolation, after 1000 ms the factor is 0.25. Alpha is then
     * 255 * 0.75 = 191, and the radius is a quarter of the way from initialRadius to maxRadius.
     */
    private class Wave{
        private long startTime;
        Wave(){
            startTime = System.currentTimeMillis();
        }
        int getAlpha(){
            float factor = (System.currentTimeMillis()-startTime)*1f/duration;
            return (int)(255*(1-interpolator.getInterpolation(factor)));
        }
        float getRadius(){
            float factor = (System.currentTimeMillis()-startTime)*1f/duration;
            return initialRadius
                    + interpolator.getInterpolation(factor)*(maxRadius - initialRadius);
        }
    }

    /**
     * 脉冲持续时间
     */
    private long duration = 4000;

    /**
     * 水波纹间隔时间
     */
    private int waveInterval = 500;

    /**
     * 水波纹最大半径占View半径比例
     */
    private float maxRadiusRate = 0.85f;

    /**
     * Radius in pixels at which each wave begins; it is 0 unless set.
     */
    private float initialRadius;
    private float maxRadius;

    /**
     * 外界是否设置了最大半径
     */
    private boolean maxRadiusFixed;
    private List<Wave> waves = new ArrayList<>();
    private Paint paint;
    private long lastWaveTime;
    private boolean running;

    public WaveView(Context context, AttributeSet attrs){
        super(context, attrs);
        paint = new Paint(Paint.ANTI_ALIAS_FLAG);
    }

    private Runnable waveRunnable = new Runnable() {
        @Override
        public void run() {
            // The repost chain ends once running turns false, and stop also removes any pending
            // post.
            if(running) {
                addWave();
                postDelayed(waveRunnable, waveInterval);
            }
        }
    };

    public void setStyle(Paint.Style style){
        // The 5 px stroke width matters only for stroke styles.
        paint.setStrokeWidth(5);
        paint.setStyle(style);
    }

    @Override
    protected void onSizeChanged(int w, int h, int oldw, int oldh) {
        //如果没有设置手动最大半径，才自动计算
        if(!maxRadiusFixed) {
            // A 400 x 300 view at rate 0.85 gives 300 * 0.85 / 2 = 127.5 px. setMaxRadiusRate
            // therefore takes effect only at the next size change.
            maxRadius = Math.min(w, h) * maxRadiusRate / 2;
        }
    }

    public void setMaxRadiusRate(float rate){
        this.maxRadiusRate = rate;
    }

    public void setColor(int color){
        paint.setColor(color);
    }

    public void start(){
        // Calling start while running does not begin a second chain.
        if(!running) {
            running = true;
            waveRunnable.run();
        }
    }

    public void stop(){
        running = false;
        removeCallbacks(waveRunnable);
        waves.clear();
        invalidate();
    }

    @Override
    protected void onDraw(Canvas canvas) {
        Iterator<Wave> iterator = waves.iterator();
        while(iterator.hasNext()){
            Wave wave = iterator.next();
            float radius = wave.getRadius();
            // A wave is drawn only within duration of its start and is removed after that.
            if(System.currentTimeMillis()-wave.startTime < duration){
                paint.setAlpha(wave.getAlpha());
                canvas.drawCircle(getWidth() / 2, getHeight() / 2, radius, paint);
            }else{
                iterator.remove();
            }
        }
        if(waves.size()>0){
            postInvalidateDelayed(10);
        }
    }

    public void setInitialRadius(float r){
        this.initialRadius = r;
    }

    public void setDuration(long duration){
        this.duration = duration;
    }

    public void setMaxRadius(float radius){
        this.maxRadius = radius;
        this.maxRadiusFixed = true;
    }

    public void setSpeed(int interval){
        this.waveInterval = interval;
    }

    private void addWave(){
        long now = System.currentTimeMillis();
        // Limits new waves to at most one per waveInterval ms.
        if(now - lastWaveTime < waveInterval){
            return;
        }
        Wave wave = new Wave();
        waves.add(wave);
        invalidate();
        lastWaveTime = now;
    }

    private Interpolator interpolator = new LinearInterpolator();

    /**
     * A null interpolator falls back to linear interpolation, so Wave never reads a null
     * interpolator.
     */
    public void setInterpolator(Interpolator interpolator){
        this.interpolator = interpolator;
        if(this.interpolator==null){
            this.interpolator = new LinearInterpolator();
        }
    }

}
