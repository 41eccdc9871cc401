/*
 * Draws a circular countdown with a progress arc and an mm:ss label, and drives it with a
 * one-second tick posted to a Handler. start() or startRest() set the total and mark the view
 * running, and the next onDraw posts the first tick. Each tick decrements the remaining seconds,
 * redraws and reschedules itself until zero, when it calls the listener. Drawing at zero plays a
 * sound and sends a local ACTION_COMPLETED broadcast. pause() and resume() carry the remaining
 * count through a separate field, stop() records elapsed seconds in completeTime, and a partial
 * wake lock is held while the count runs.
 */
package com.lordavia.focusontime.countdown;

import android.content.Context;
import android.content.Intent;
import android.content.res.TypedArray;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Rect;
import android.graphics.RectF;
import android.media.MediaPlayer;
import android.os.Handler;
import android.os.PowerManager;
import android.util.AttributeSet;
import android.view.View;

import com.lordavia.common.ActionBroadcaster;
import com.lordavia.focusinflow.cn.R;

import java.util.Locale;

public class CountdownView extends View {
	private boolean restted = false;
	private CountdownType type = CountdownType.WORK;
	private OnTimeOverListener onTimeOverListener;
	private PowerManager.WakeLock wakeLock;
	private Paint paint;
	private Rect textBounds;
	private int arcColor;
	private int progressColor;
	/**
	 * Session length in minutes; start() multiplies it by 60, so 25 gives 1500 seconds.
	 */
	private int num = 25;
	/**
	 * Rest length in minutes, read only by startRest().
	 */
	private int rest = 0;
	private int totalSeconds;
	private int remainingSeconds;
	private int completeTime;
	/**
	 * Lets onDraw post the first tick once per session; onDraw clears it and only stop() sets it
	 * again, so a second start() with no stop() between posts no tick.
	 */
	private boolean needsStart = true;
	private boolean running = false;
	private Handler handler = new Handler();
	private boolean completed = false;
	private boolean alerted = false;
	public enum CountdownType {
		WORK, RELAX
	}

	public interface OnTimeOverListener {

		/**
		 * Called when the countdown reaches zero
		 */
		public void onTimeOver();
	}
	public CountdownView(Context context, AttributeSet attrs) {
		super(context, attrs);
		totalSeconds = num * 60;
		remainingSeconds = totalSeconds;
		// Zero here, since the count starts full; stop() later stores the elapsed seconds.
		completeTime = totalSeconds - remainingSeconds;
		initPaint();
		readAttributes(attrs);
	}
	private void acquireWakeLock() {
		// A new lock is created only when none is held, so repeated start or resume calls do not
		// stack acquisitions.
		if (wakeLock == null || !wakeLock.isHeld()) {
			PowerManager powerManager = (PowerManager) getContext()
					.getSystemService(Context.POWER_SERVICE);
			// A partial lock keeps the CPU running with the screen off so the Handler ticks keep
			// arriving; the tag is the class's simple name.
			wakeLock = powerManager.newWakeLock(
					PowerManager.PARTIAL_WAKE_LOCK,
					getClass().getSimpleName());
			wakeLock.acquire();
		}
	}
	private void releaseWakeLock() {
		if (wakeLock == null)
			return;

		if (wakeLock.isHeld()) {
			wakeLock.release();
		}

		// Cleared so the next acquireWakeLock() builds a fresh lock.
		wakeLock = null;
	}

	private void initPaint() {
		paint = new Paint(Paint.ANTI_ALIAS_FLAG);
		textBounds = new Rect();
	}




	private void readAttributes(AttributeSet attrs) {
		TypedArray a = getContext().obtainStyledAttributes(attrs,
				R.styleable.CountdownView);
		// Reads by index into the CountdownView styleable: index 0 is the track colour, defaulting
		// to white at alpha 105, and index 1 the progress colour, defaulting to opaque white.
		arcColor = a.getColor(0,
				Color.argb(105,255,255,255));
		progressColor = a.getColor(
				1, Color.WHITE);
		a.recycle();
	}
	private Runnable tickTask = new Runnable() {
		@Override
		public void run() {
			// Decrements first, then redraws, so the label moves from 25:00 to 24:59 on the first
			// tick.
			remainingSeconds--;
			invalidate();
			// Rescheduling stops at zero, so the listener is called once and no further ticks are
			// posted.
			if (remainingSeconds == 0) {
				if (onTimeOverListener != null) {
					onTimeOverListener.onTimeOver();
				}
			} else {
				handler.postDelayed(this, 1000L);
			}
		}
	};
	@Override
	protected void onDraw(Canvas canvas) {
		super.onDraw(canvas);
		// draw background arc
		paint.setColor(arcColor);
		paint.setStyle(Paint.Style.STROKE);
		paint.setStrokeWidth(9);
		// Insets the arc 4 px on each side so the 9 px stroke stays mostly inside the view bounds.
		final float padding = 4;
		RectF rectf = new RectF(padding, padding, getWidth() - padding,
				getHeight() - padding);
		canvas.drawArc(rectf, 0, 360, false, paint);

		// draw progress arc
		paint.setColor(progressColor);
		// Sweeps clockwise from the top in proportion to elapsed time, in integer arithmetic: 1500
		// total with 1125 left gives 375 * 360 / 1500 = 90 degrees.
		canvas.drawArc(rectf, -90, (totalSeconds - remainingSeconds) * 360
				/ totalSeconds, false, paint);

		// draw text
		paint.setTextSize(90);
		paint.setStyle(Paint.Style.FILL);
		String text = getResources().getString(R.string.finish);
		// The sound and the broadcast go once each time the count reaches zero; a later redraw at
		// zero only draws the text.
		if(remainingSeconds==0){
			if (!alerted) {
				alerted = true;
				// The previous player is released before a new one is made, so only one is held at
				// a time.
				if (mediaPlayer != null) {
					mediaPlayer.release();
				}
				mediaPlayer = MediaPlayer.create(getContext(), R.raw.completenotification);
				mediaPlayer.start();
				// Both branches send ACTION_COMPLETED; the startCompeleted extra carries
				// completed, which FocusFragment sets true for a work session and false for a
				// rest.
				if (completed) {
					//完成提醒
					Intent completeAlone = new Intent();
					completeAlone.setAction(ActionBroadcaster.ACTION_COMPLETED);
					completeAlone.putExtra("startCompeleted",completed);
					ActionBroadcaster.sendLocalBroadcast(completeAlone);
				} else {
					//休息提醒
					Intent restAlone = new Intent();
					restAlone.setAction(ActionBroadcaster.ACTION_COMPLETED);
					restAlone.putExtra("startCompeleted",completed);
					ActionBroadcaster.sendLocalBroadcast(restAlone);
				}
			}


		}else{
			// Cleared whenever time remains, so the next time a session reaches zero the sound and
			// broadcast go again.
			alerted = false;
			int minutes = remainingSeconds / 60;
			int seconds = remainingSeconds % 60;
			// For 125 seconds this gives 02:05.
			text = String.format(Locale.getDefault(), "%02d:%02d", minutes, seconds);
		}
		paint.getTextBounds(text, 0, text.length(), textBounds);
		// Centres the text: x subtracts half its width, and the baseline sits half the text height
		// below the centre.
		canvas.drawText(text, getWidth() / 2 - textBounds.width() / 2,
				getHeight() / 2 + textBounds.height() / 2, paint);

		// The first tick is posted from here rather than from start(), with post() and no delay,
		// so the first decrement follows the first draw at once.
		if (running && needsStart) {
			handler.post(tickTask);
			needsStart = false;
		}

	}
	MediaPlayer mediaPlayer;
	public void setOnTimeOverListener(OnTimeOverListener onTimeOverListener) {
		this.onTimeOverListener = onTimeOverListener;
	}

	public void setType(CountdownType type) {
		this.type = type;
	}

	public int getRest() {
		return rest;
	}

	public void setRest(int rest) {
		this.rest = rest;
	}

	public void setNum(int num) {
		this.num = num;
	}

	public int getCompleteTime() {
		return completeTime;
	}

	public void setCompleteTime(int completeTime) {

		this.completeTime = completeTime;
	}


	/**
	 * Starts the countdown from the full work duration, ticking every second
	 */
	public void start() {
		// The total is rebuilt from num on each call, so setNum() must come before start() to
		// change the length.
		this.totalSeconds = num * 60;
		this.remainingSeconds = totalSeconds;
		running = true;
		acquireWakeLock();
		invalidate();
	}
	public void startRest() {
		int workNum = num;
		// num is swapped for rest only long enough to compute the totals, then restored, so a
		// later stop() resets to the work length: with num 25 and rest 5 the rest runs 300 seconds
		// and stop() goes back to 1500.
		this.num = rest;
		this.totalSeconds = num * 60;
		this.remainingSeconds = totalSeconds;
		running = true;
		acquireWakeLock();
		invalidate();
		num = workNum;
	}

	public void pause() {
		releaseWakeLock();
		handler.removeCallbacks(tickTask);
		// Kept separately because resume() restores remainingSeconds from this field.
		pausedRemaining = remainingSeconds;
		running = false;
	}

	private int pausedRemaining;

	public void resume() {
		running = true;
		remainingSeconds = pausedRemaining;
		acquireWakeLock();
		// Posted here because needsStart is already false after the first draw, and a second on,
		// like every other tick.
		handler.postDelayed(tickTask, 1000L);
	}

	/**
	 * Stops the countdown and records the elapsed time
	 * Every counters variables are getting reset as well
	 */
	public void stop() {
		running = false;
		// Elapsed seconds of the session being stopped: 1500 total with 900 left records 600.
		setCompleteTime(totalSeconds - remainingSeconds);

		releaseWakeLock();
		handler.removeCallbacks(tickTask);
		totalSeconds = num * 60;
		remainingSeconds = totalSeconds;
		// Re-arms onDraw to post the first tick of the next session.
		needsStart = true;
		invalidate();

	}
	public void setCompeleted(boolean flag) {
		completed = flag;
	}
	public void setRestted(boolean flag) {
		restted = flag;
	}
	public int getRemainingSeconds() {
		return remainingSeconds;
	}

	public void setRemainingSeconds(int remainingSeconds) {
		this.remainingSeconds = remainingSeconds;
	}

}
