/*
 * Plays a video full-screen on top of the game layout, hiding the game view while it plays and
 * showing it again when playback is stopped, completes or is skipped. play() removes any earlier
 * VideoView and builds a new one each time. When skipping is allowed, it also adds a skip button
 * anchored to the bottom right. Touching the video shows that button and starts a fade-out
 * animation, and the animation callbacks collapse it again. The button is shown and hidden by
 * changing its layout size and enabled state. isStopped() reports true once no VideoView is
 * attached.
 */
package com.lanviren.utils.movie;

import android.content.Context;
import android.media.MediaPlayer;
import android.media.MediaPlayer.OnCompletionListener;
import android.media.MediaPlayer.OnErrorListener;
import android.view.MotionEvent;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.View.OnTouchListener;
import android.view.animation.Animation;
import android.view.animation.Animation.AnimationListener;
import android.view.animation.AnimationUtils;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.RelativeLayout.LayoutParams;
import android.widget.VideoView;

import com.lanviren.utils.system.DeviceInfo;
import com.lanviren.utils.system.Logger;
import com.haowan123.dgys.R;
import com.zaltalin.stormofwar.AppActivity;

public class MoviePlayer implements OnCompletionListener, OnErrorListener,
		OnClickListener, OnTouchListener, AnimationListener {

	/**
	 * Non-null exactly while a video is attached to the game layout; isStopped() and the
	 * pause/resume/stop guards rely on this.
	 */
	private VideoView videoView = null;
	private ImageButton skipButton = null;
	private Context context = null;
	/**
	 * Whether the current playback allows skipping. removeVideo() reads it to decide whether the
	 * button must be taken off the layout, and onTouch() reads it to decide whether to react at
	 * all.
	 */
	private boolean skipVisible = false;
	private Animation fadeOutAnimation = null;
	private LayoutParams videoLayoutParams = null;
	private LayoutParams skipLayoutParams = null;
	/**
	 * Tracks whether the fade-out is in progress, so a touch during the fade hides the button
	 * instead of restarting it.
	 */
	private boolean animationRunning = false;

	/**
	 * Builds the layout params, the animation and the skip button once; every later play() reuses
	 * them. The button params start at 0×0, so the button takes no space until a touch shows it.
	 * The right margin scales with the screen: on a 1280 px wide screen it is 1280 / 14 = 91 px.
	 */
	public MoviePlayer(Context ctx) {
		context = ctx;

		// android:layout_centerInParent="true"
		videoLayoutParams = new LayoutParams(DeviceInfo.getScreenWidth(),
				DeviceInfo.getScreenHeight());
		videoLayoutParams.addRule(RelativeLayout.CENTER_IN_PARENT);

		// android:layout_alignParentBottom="true"
		// android:layout_alignParentRight="true"
		skipLayoutParams = new LayoutParams(0, 0);
		skipLayoutParams.addRule(RelativeLayout.ALIGN_PARENT_BOTTOM);
		skipLayoutParams.addRule(RelativeLayout.ALIGN_PARENT_RIGHT);
		skipLayoutParams.rightMargin = DeviceInfo.getScreenWidth() / 14;
		skipLayoutParams.bottomMargin = 15;

		fadeOutAnimation = AnimationUtils.loadAnimation(context,
				R.anim.skip_fadeout_anim);
		// Keeps the faded end state after the animation ends; onAnimationEnd() then collapses the
		// button.
		fadeOutAnimation.setFillAfter(true);
		fadeOutAnimation.setAnimationListener(this);

		skipButton = new ImageButton(context);
		skipButton.setImageResource(R.drawable.skip);
		skipButton.setScaleType(ImageView.ScaleType.CENTER_INSIDE);
		skipButton.setBackgroundDrawable(context.getResources().getDrawable(
				R.drawable.movie_skip_btn_shape));
		skipButton.setOnClickListener(this);
	}

	/**
	 * Hides the button by shrinking it to 0×0 rather than changing its visibility, and disables it
	 * so a collapsed button can't receive clicks. It edits the params the button is attached with,
	 * so the button must already be in the layout.
	 */
	private void setSkipButtonShown(boolean isShown) {
		RelativeLayout.LayoutParams lp = (RelativeLayout.LayoutParams) skipButton
				.getLayoutParams();
		if (isShown) {
			lp.width = LayoutParams.WRAP_CONTENT;
			lp.height = LayoutParams.WRAP_CONTENT;
		} else {
			lp.width = 0;
			lp.height = 0;
		}
		skipButton.setLayoutParams(lp);
		skipButton.setEnabled(isShown);
	}

	/**
	 * The button is removed only when it was added, which depends on skipVisible still holding the
	 * old play's value. Restoring the game view is left to callers: stop() and onCompletion() do
	 * it, while play() does not, because a new video replaces the old one at once.
	 */
	private void removeVideo() {
		if (null != videoView) {
			if (skipVisible) {
				AppActivity.instance.getGameLayout().removeView(skipButton);
			}
			videoView.stopPlayback();
			AppActivity.instance.getGameLayout().removeView(videoView);
			videoView = null;
			System.gc();
		}
	}

	/**
	 * The video is added before the button, so the button is drawn above it. Listeners are
	 * registered on each new view, because a view is never reused after removeVideo().
	 */
	private void addVideo() {
		videoView = new VideoView(context);
		AppActivity.instance.getGameLayout().addView(videoView,
				videoLayoutParams);
		videoView.setOnTouchListener(this);
		videoView.setOnErrorListener(this);
		videoView.setOnCompletionListener(this);

		if (skipVisible) {
			AppActivity.instance.getGameLayout().addView(skipButton,
					skipLayoutParams);
		}
	}

	/**
	 * skipVisible must change between these two calls. removeVideo() needs the previous value to
	 * detach the old button, and addVideo() needs the new one to decide whether to attach it.
	 */
	public void play(String path, boolean allowSkip) {
		removeVideo();
		skipVisible = allowSkip;
		addVideo();
		videoView.setVideoPath(path);
		videoView.requestFocus();
		videoView.start();
		AppActivity.instance.gameView.setVisibility(View.INVISIBLE);
	}

	public boolean isStopped() {
		return null == videoView;
	}

	public void pause() {
		if (videoView != null)
			videoView.pause();
	}

	public void resume() {
		if (videoView != null)
			videoView.start();
	}

	/**
	 * Restores the game view before tearing down. Nothing happens when no video is attached, so
	 * repeated calls are harmless.
	 */
	public void stop() {
		if (null != videoView) {
			videoView.stopPlayback();
			AppActivity.instance.gameView.setVisibility(View.VISIBLE);
			removeVideo();
		}
	}
	
	/**
	 * Leaves the player without a context. VideoEngine drops its reference right after calling
	 * this.
	 */
	public void release() {
		removeVideo();
		context = null;
	}

	@Override
	public void onAnimationEnd(Animation animation) {
		// Collapses the button once the fade finishes, so an invisible button doesn't keep
		// catching clicks.
		animationRunning = false;
		setSkipButtonShown(false);
	}

	@Override
	public void onAnimationRepeat(Animation animation) {
	}

	@Override
	public void onAnimationStart(Animation animation) {
		animationRunning = true;
	}

	@Override
	public void onClick(View view) {
		// Stops the fade first so the button is collapsed at once. stop() then restores the game
		// view and removes both the video and the button.
		skipButton.clearAnimation();
		setSkipButtonShown(false);
		stop();
	}

	@Override
	public void onCompletion(MediaPlayer mp) {
		AppActivity.instance.gameView.setVisibility(View.VISIBLE);
		removeVideo();
	}

	@Override
	public boolean onError(MediaPlayer mp, int what, int extra) {
		// Only the three listed codes are logged; any other value passes silently. Returning false
		// leaves the error unhandled by this listener.
		switch (what) {
		case MediaPlayer.MEDIA_ERROR_NOT_VALID_FOR_PROGRESSIVE_PLAYBACK:
			Logger.logError("MoviePlayer",
					"MEDIA_ERROR_NOT_VALID_FOR_PROGRESSIVE_PLAYBACK");
			break;
		case MediaPlayer.MEDIA_ERROR_SERVER_DIED:
			Logger.logError("MoviePlayer", "MEDIA_ERROR_SERVER_DIED");
			break;
		case MediaPlayer.MEDIA_ERROR_UNKNOWN:
			Logger.logError("MoviePlayer", "MEDIA_ERROR_UNKNOWN");
			break;
		}
		return false;
	}

	/**
	 * Reacts to the first finger going down (ACTION_DOWN) or to another finger joining
	 * (ACTION_POINTER_DOWN). The first touch shows the button and starts the fade, and a touch
	 * during the fade hides it at once. The event is consumed only when skipping is allowed;
	 * otherwise the view handles it as usual.
	 */
	@Override
	public boolean onTouch(View view, MotionEvent event) {
		boolean ret = false;
		int action = event.getAction();
		int actionMasked = event.getActionMasked();
		if (skipVisible
				&& (action == MotionEvent.ACTION_DOWN
						|| actionMasked == MotionEvent.ACTION_DOWN || actionMasked == MotionEvent.ACTION_POINTER_DOWN)) {
			if (animationRunning) {
				skipButton.clearAnimation();
				setSkipButtonShown(false);
			} else {
				setSkipButtonShown(true);
				skipButton.startAnimation(fadeOutAnimation);
			}
			ret = true;
		}
		return ret;
	}

}
