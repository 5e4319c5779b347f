/*
 * Wraps one MediaPlayer that plays either a looping background track or a queue of one-shot clips.
 * Each clip is resolved from a bundled raw resource or a downloaded file. A queue is consumed from
 * the front: the head is played, then removed when it completes or cannot be played, and the
 * method calls itself for the rest. playTipsVoices also stops while isPause is set, and it fires
 * the caller's finish listener once when its queue empties. Every start resets the same player, so
 * starting one kind stops whatever was playing. After a failed setup the player is released and
 * nulled, and later calls rebuild it.
 */
package syt.qingplus.tv.training.ui;

import android.content.Context;
import android.content.res.AssetFileDescriptor;
import android.media.MediaPlayer;
import android.net.Uri;

import com.blankj.utilcode.utils.FileUtils;

import java.util.List;

import syt.qingplus.tv.utils.CommonUtil;
import syt.qingplus.tv.utils.DownLoadUtil;

public class MediaPlayerHelper {
	/**
	 * Constants for the playerType passed to the constructor.
	 */
	public static final class MediaPlayerType {
		public static final int TYPE_BGMUSIC_PLAYER = 0;
		public static final int TYPE_COACH_PLAYER = 1;
	}

	private MediaPlayer mMediaPlayer;
	private boolean isPause;
	private List<String> tipsVoicePath;
	private int playerType;
	private MediaPlayer.OnCompletionListener mOnCompletionListener;
	private Context ctx;

	public MediaPlayerHelper(Context ctx, int playerType) {
		this.playerType = playerType;
		this.ctx = ctx;
		initPlayer();
	}

	/**
	 * Resetting returns the existing player to the idle state so it can take a new data source; a
	 * new player is built only when none exists.
	 */
	public void initPlayer() {
		if (mMediaPlayer == null) {
			mMediaPlayer = new MediaPlayer();
		} else {
			mMediaPlayer.reset();
		}
	}

	/**
	 * Consumes the caller's list in place, so played and unplayable entries are gone from it
	 * afterwards. Removal is by value, so a duplicated path drops its first match. A null or empty
	 * list does nothing.
	 */
	public void playListMedia(final List<String> paths) {
		try {
			if (!CommonUtil.isListEmpty(paths)) {
				final String path = paths.get(0);
				// A clip that can't be played is skipped, so the ones after it still play.
				if (!playCoachMedia(path)) {
					paths.remove(path);
					playListMedia(paths);
					return;
				}
				// Set only after playback is queued. On completion the finished path is removed
				// and the next head is played, so the chain ends only when the list is empty.
				mMediaPlayer.setOnCompletionListener(mediaPlayer -> {
					if (paths.contains(path)) {
						paths.remove(path);
					}
					playListMedia(paths);
				});
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	public void setCompleteListener(MediaPlayer.OnCompletionListener completionListener) {
		if (mMediaPlayer != null) {
			mMediaPlayer.setOnCompletionListener(completionListener);
		}
	}

	/**
	 * Returns true once preparation is queued, not once sound starts; playback begins later in the
	 * prepared listener. False means no raw resource, no downloaded file, a downloaded file that
	 * failed the audio check (which is then deleted), or an exception.
	 */
	public boolean playCoachMedia(final String serverpath) {
		boolean isSuccess = false;
		try {
			if (mMediaPlayer == null) {
				mMediaPlayer = new MediaPlayer();
			} else {
				mMediaPlayer.reset();
			}
			setPlayerVolume();
			int resId = DownLoadUtil.getMusicIdInRaw(ctx, serverpath);
			// a bundled raw resource is taken to exist only when its id has more than three digits
			boolean resIsExsit = false;
			// For example, an id of 123 gives "123", which is three digits, so the downloaded file
			// is tried instead; 2131 gives four digits and is used.
			if (String.valueOf(resId).length() > 3) {
				resIsExsit = true;
			}
			if (resIsExsit) {
				setRawResId(resId);
			} else {
				if (DownLoadUtil.isMusicExsit(serverpath)) {
					String realPath = DownLoadUtil.getMusicPath(serverpath);
					if (DownLoadUtil.isAudio(realPath)) {
						mMediaPlayer.setDataSource(realPath);
					} else {
						FileUtils.deleteFile(realPath);
						return isSuccess;
					}

				} else {
					return isSuccess;
				}
			}
			mMediaPlayer.setOnPreparedListener(mediaPlayer -> {
				mMediaPlayer.setLooping(false);
				mMediaPlayer.start();
			});
			mMediaPlayer.prepareAsync();
			isSuccess = true;
		} catch (Exception e) {
			e.printStackTrace();
			// After any failure the player is released and dropped, so the next call here builds a
			// fresh one.
			desoroyMedia(mMediaPlayer);
			mMediaPlayer = null;
		}
		return isSuccess;
	}

	/**
	 * Ends without playing when the queue is empty, no finish listener is set, or playback is
	 * paused. It also clears the player's completion listener so that a finished clip does not
	 * continue the chain.
	 */
	public void playTipsVoices() {
		if (CommonUtil.isListEmpty(tipsVoicePath) || mOnCompletionListener == null || isPause) {
			setCompleteListener(null);
			return;
		}
		final String path = tipsVoicePath.get(0);
		try {
			// Clears the previous clip's listener so it cannot fire alongside the new one. A player
			// dropped by a failed clip is built again first.
			if (mMediaPlayer == null) {
				initPlayer();
			}
			mMediaPlayer.setOnCompletionListener(null);
			// When the last clip finishes, the caller's listener runs once and is cleared before
			// the recursive call, so that call stops at the null-listener check.
			mMediaPlayer.setOnCompletionListener(mediaPlayer -> {
				if (!CommonUtil.isListEmpty(tipsVoicePath) && tipsVoicePath.contains(path)) {
					tipsVoicePath.remove(path);
				}
				if (CommonUtil.isListEmpty(tipsVoicePath) && mOnCompletionListener != null) {
					mOnCompletionListener.onCompletion(mediaPlayer);
					mOnCompletionListener = null;
				}
				playTipsVoices();
			});

			// A clip that cannot be played is treated like a finished one, except that the
			// caller's listener then receives null instead of a player.
			boolean isPlayed = playCoachMedia(path);
			if (!isPlayed) {
				if (!CommonUtil.isListEmpty(tipsVoicePath) && tipsVoicePath.contains(path)) {
					tipsVoicePath.remove(path);
				}
				if (CommonUtil.isListEmpty(tipsVoicePath) && mOnCompletionListener != null) {
					mOnCompletionListener.onCompletion(null);
					mOnCompletionListener = null;
				}
				playTipsVoices();
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	/**
	 * Loops the track until the player is reset or released. Only paths starting with "http:" are
	 * opened as a Uri; anything else goes to setDataSource(String).
	 */
	public void playBackgroundMedia(String path) {
		initPlayer();
		setPlayerVolume();
		try {
			if (path.startsWith("http:")) {
				mMediaPlayer.setDataSource(ctx, Uri.parse(path));
			} else {
				mMediaPlayer.setDataSource(path);
			}
			mMediaPlayer.setOnPreparedListener(null);
			mMediaPlayer.setOnPreparedListener(mediaPlayer -> {
				if (mediaPlayer != null) {
					mediaPlayer.setLooping(true);
					mediaPlayer.start();
				}
			});
			mMediaPlayer.prepareAsync();
		} catch (Exception e) {
			e.printStackTrace();
			desoroyMedia(mMediaPlayer);
			mMediaPlayer = null;
		}
	}

	public void playBackgroundMedia(int rawId) {
		initPlayer();
		setPlayerVolume();
		try {
			setRawResId(rawId);
			mMediaPlayer.setOnPreparedListener(null);
			mMediaPlayer.setOnPreparedListener(mediaPlayer -> {
				mMediaPlayer.setLooping(true);
				mMediaPlayer.start();
			});
			mMediaPlayer.prepareAsync();
		} catch (Exception e) {
			e.printStackTrace();
			desoroyMedia(mMediaPlayer);
			mMediaPlayer = null;
		}
	}

	/**
	 * Hands the player an offset and length inside the resource's file descriptor, which is closed
	 * once setDataSource returns. Failures are only printed, so a later prepareAsync may throw
	 * instead.
	 */
	public void setRawResId(int resId) {
		try {
			AssetFileDescriptor file = ctx.getResources().openRawResourceFd(resId);
			mMediaPlayer.setDataSource(file.getFileDescriptor(), file.getStartOffset(), file.getLength());
			file.close();
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	public void playerStart() {
		if (mMediaPlayer != null)
			mMediaPlayer.start();
	}

	public List<String> getTipsVoicePath() {
		return tipsVoicePath;
	}

	public void setTipsVoicePath(List<String> tipsVoicePath) {
		this.tipsVoicePath = tipsVoicePath;
	}

	public boolean isPause() {
		return isPause;
	}

	public void setIsPause(boolean isPause) {
		this.isPause = isPause;
	}

	public void setTipVoiceCompleteListener(MediaPlayer.OnCompletionListener completeListener) {
		this.mOnCompletionListener = completeListener;
	}

	public MediaPlayer.OnCompletionListener getTipVoiceCompleteListener() {
		return this.mOnCompletionListener;
	}

	/**
	 * Setting the flag makes the next playTipsVoices call stop the chain and clear the completion
	 * listener.
	 */
	public void pause() {
		isPause = true;
		pauseMedia(mMediaPlayer);
	}

	public void resume() {
		isPause = false;
		resumeMedia(mMediaPlayer);
	}

	public static void pauseMedia(MediaPlayer mediaPlayers) {
		try {
			if (mediaPlayers != null) {
				mediaPlayers.pause();
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	public static void resumeMedia(MediaPlayer mediaPlayers) {
		try {
			if (mediaPlayers != null) {
				mediaPlayers.start();
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	/**
	 * Accepts any number of players and skips nulls. Because the try wraps the whole loop, one
	 * player throwing stops the loop for the remaining players.
	 */
	public static void desoroyMedia(MediaPlayer... mediaPlayers) {
		try {
			for (MediaPlayer mediaPlayer : mediaPlayers) {
				if (mediaPlayer != null) {
					mediaPlayer.reset();
					mediaPlayer.release();
				}
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	/**
	 * Requires an existing player; each caller creates or resets one first.
	 */
	public void setPlayerVolume() {
		float volume = getPlayerVolumeByType();
		mMediaPlayer.setVolume(volume, volume);
	}

	/**
	 * Gives 0.5 for every player type, on the 0 to 1 per-channel scale that MediaPlayer.setVolume
	 * takes.
	 */
	public float getPlayerVolumeByType() {
		return 0.5f;
	}

	public MediaPlayer getMediaPlayer() {
		return mMediaPlayer;
	}
}
