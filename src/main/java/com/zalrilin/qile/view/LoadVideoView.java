/*
 * Plays one video in a SurfaceView with a MediaPlayer, from an asset file or a URI. loadVideoView
 * must run first: it creates the player, registers the surface callback and sets the data source.
 * When the surface is created the player is attached and prepared, and onPrepared scales the
 * surface to the video's aspect, seeks to the position saved by pause and starts. A destroyed
 * surface stops and resets the player, so resume sets the stored source again for the next
 * surfaceCreated to prepare. Completion, including errors, notifies the listener and releases the
 * player and asset descriptor.
 */
package com.zalrilin.qile.view;

import android.content.Context;
import android.content.res.AssetFileDescriptor;
import android.media.MediaPlayer;
import android.net.Uri;
import android.view.MotionEvent;
import android.view.SurfaceHolder;
import android.view.SurfaceView;

import com.zalrilin.qile.listener.VideoViewListener;
import com.zalrilin.qile.util.LogUtil;

import java.io.IOException;

public class LoadVideoView extends SurfaceView {
	private static final String TAG="LoadVideoView";
	/**
	 * Type codes for loadVideoView; any other value leaves the player with no data source.
	 */
	public static int SOURCE_ASSETS = 1;
	public static int SOURCE_URL = 2;
	/**
	 * Static, so a listener set through one instance is shared by every LoadVideoView until
	 * another loadVideoView call replaces it.
	 */
	private static VideoViewListener videoViewListener;
	private MediaPlayer mPlayer;
	private SurfaceHolder holder;
	private AssetFileDescriptor afd;
	private Context mContext;
	private Uri uri;
	/**
	 * Playback offset in milliseconds saved by pause and applied with seekTo in onPrepared; zero
	 * until the first pause.
	 */
	private int position;
	/**
	 * Follows the surface callbacks so resume knows whether the player still holds its display or
	 * was reset.
	 */
	private boolean surfaceCreated;
	
	public LoadVideoView(Context context)
    {
		super(context);
		mContext = context;
    }
	
	/**
	 * Order matters: the player must exist before the surface callback can use it and before
	 * setDataSource fills it.
	 */
	public void loadVideoView(int type,String source,VideoViewListener listener)
	{
		videoViewListener = listener;
		loadMediaPlayer();
		setHolder();
		setDataSource(type,source);
	}
	
	//加载播放器设置
	private void loadMediaPlayer()
	{
		mPlayer = new MediaPlayer();
		mPlayer.setScreenOnWhilePlaying(true);
		mPlayer.setOnPreparedListener(onPreparedListener);
		mPlayer.setOnCompletionListener(onCompletionListener);
		mPlayer.setOnErrorListener(onErrorListener);
		mPlayer.setOnInfoListener(onInfoListener);
	}
	
	//设置SurfaceHolder
	private void setHolder()
	{
		holder = getHolder();
		holder.addCallback(holderCallback);
		holder.setType(SurfaceHolder.SURFACE_TYPE_PUSH_BUFFERS);
		// Places this surface above other media surfaces in the window while keeping it behind the
		// window itself.
		setZOrderMediaOverlay(true);
	}
	
	private void setDataSource(int type,String source)
	{
		if (type == SOURCE_ASSETS)
		{
			try {
				// openFd works only on assets stored uncompressed; a failure is just printed,
				// leaving the player without a source.
				setVideoSource(mContext.getAssets().openFd(source));
			} catch (Exception e) {
				e.printStackTrace();
			}
		}
		else if (type == SOURCE_URL)
		{
			setVideoSource(Uri.parse(source));
		}
	}
	
	public void setVideoSource(Uri uri)
	{
		// Kept so resume can set the source again after surfaceDestroyed has reset the player.
		this.uri = uri;
		try 
		{
			mPlayer.setDataSource(mContext, uri);
		} catch (IllegalArgumentException e) 
		{
			e.printStackTrace();
		} catch (SecurityException e) 
		{
			e.printStackTrace();
		} catch (IllegalStateException e) 
		{
			e.printStackTrace();
		} catch (IOException e) 
		{
			e.printStackTrace();
		}
	}
	
	public void setVideoSource(AssetFileDescriptor afd)
	{
		this.afd = afd;
		try 
		{
			// The offset and length pick the video's bytes out of the larger package file the
			// descriptor refers to.
			mPlayer.setDataSource(afd.getFileDescriptor(), this.afd.getStartOffset(), this.afd.getLength());
		} catch (IllegalArgumentException e)
		{
			e.printStackTrace();
		} catch (IllegalStateException e) 
		{
			e.printStackTrace();
		} catch (IOException e) 
		{
			e.printStackTrace();
		}
	}
	
	public void pause()
	{
		LogUtil.i(TAG,"执行了pause");
		// Saved before pausing because a later surfaceDestroyed resets the player and loses its
		// position.
		position = mPlayer.getCurrentPosition();
		mPlayer.pause();
	}
	
	public void resume()
	{
		LogUtil.i(TAG,"执行了resume");
		// With the surface alive the player is still prepared, so starting is enough; otherwise
		// only the source is set here and surfaceCreated prepares it later.
		if (surfaceCreated)
		{
			mPlayer.start();
		}
		else
		{
			if (uri != null)
			{
				setVideoSource(uri);
			}
			else if (afd != null)
			{
				setVideoSource(afd);
			}
		}
	}
	
	public void stop()
	{
		LogUtil.i(TAG,"执行了stop");
		mPlayer.stop();
	}
	
	private void release() 
	{
		// The null checks let this run a second time, as when onCompletion is followed by
		// onDetachedFromWindow, without touching a released player or closed descriptor.
		if (mPlayer != null) 
		{
			mPlayer.release();
		}
		mPlayer = null;
		uri = null;
		try 
		{
			if (afd != null) 
			{
	            afd.close();
	            afd = null;
	        }
		} 
		catch (IOException e) 
		{
			e.printStackTrace();
		}
    }
	
	private SurfaceHolder.Callback holderCallback = new SurfaceHolder.Callback()
	{
		@Override
		public void surfaceChanged(SurfaceHolder holder, int format, int width, int height) 
		{
			LogUtil.i(TAG,"执行了surfaceChanged");
		}

		@Override
		public void surfaceCreated(SurfaceHolder holder) 
		{
			LogUtil.i(TAG,"执行了surfaceCreated");
			surfaceCreated = true;
			mPlayer.setDisplay(holder);
			try 
			{
				// A URL is prepared off the main thread; onPrepared starts it either way.
				if (uri != null)
				{
					mPlayer.prepareAsync();
				}
				else
				{
					mPlayer.prepare();
				}
			} catch (IllegalStateException e)
			{
				e.printStackTrace();
				// A failed prepare is treated as the end of the video, so the listener still gets
				// onVideoFinish and resources are released.
				onCompletionListener.onCompletion(mPlayer);
			} catch (IOException e) 
			{
				e.printStackTrace();
				onCompletionListener.onCompletion(mPlayer);
			}
		}

		@Override
		public void surfaceDestroyed(SurfaceHolder holder) 
		{
			LogUtil.i(TAG,"执行了surfaceDestroyed");
			surfaceCreated = false;
			// reset returns the player to its idle state and drops the data source, which is why
			// resume calls setVideoSource again.
			if (mPlayer != null) 
			{
				mPlayer.stop();
				mPlayer.reset();
			}
		}
	};

	private MediaPlayer.OnPreparedListener onPreparedListener = new MediaPlayer.OnPreparedListener()
	{
		@Override
		public void onPrepared(MediaPlayer mp) 
		{
			LogUtil.i(TAG,"执行了MediaPlayer : onPrepared");
			// Dividing by the larger ratio fits the whole video inside the view and keeps its
			// aspect: a 1920x1080 video in a 1080x1920 view gives max 1.778, so the surface
			// becomes 1080x608.
			int wWidth = getWidth();
            int wHeight = getHeight();
            
            int vWidth = mPlayer.getVideoWidth();
            int vHeight = mPlayer.getVideoHeight();
            
            LogUtil.i(TAG,"1"+"wWidth = "+wWidth+" ,wHeight = "+wHeight+" ,vWidth = "+vWidth+" ,vHeight = "+vHeight);
            
            // 按视频与视图的比例计算缩放系数
            float max = Math.max((float) vWidth / (float) wWidth, (float) vHeight / (float) wHeight);
          //重新设置视频显示的高和宽
            vWidth= (int) Math.ceil((float) vWidth / max);
            vHeight = (int) Math.ceil((float) vHeight / max);
            
            LogUtil.i(TAG,"2"+"wWidth = "+wWidth+" ,wHeight = "+wHeight+" ,vWidth = "+vWidth+" ,vHeight = "+vHeight);
            // 设置surfaceView的显示尺寸
            getHolder().setFixedSize(vWidth, vHeight);
			// Seeking to the saved position lets playback continue where pause left it once the
			// surface has been rebuilt.
			mPlayer.seekTo(position);
			mPlayer.start();
		}
	};
	
	
	private MediaPlayer.OnCompletionListener onCompletionListener = new MediaPlayer.OnCompletionListener()
	{
		@Override
		public void onCompletion(MediaPlayer mp) 
		{
			LogUtil.i(TAG,"执行了MediaPlayer : onCompletion");
			if (videoViewListener != null)
			{
				videoViewListener.onVideoFinish();
			}
			// Releasing nulls mPlayer, so this view cannot play again without another
			// loadVideoView call.
			release();
		}
	};
	
	private MediaPlayer.OnInfoListener onInfoListener = new MediaPlayer.OnInfoListener()
	{
		@Override
		public boolean onInfo(MediaPlayer mp, int what, int extra) 
		{
			LogUtil.i(TAG,"执行了MediaPlayer : onInfo");
			// Returning true marks each info event as handled; nothing else is done with it.
			return true;
		}
	};
	
	private MediaPlayer.OnErrorListener onErrorListener = new MediaPlayer.OnErrorListener()
	{

		@Override
		public boolean onError(MediaPlayer mp, int what, int extra) 
		{
			LogUtil.i(TAG,"执行了MediaPlayer : onError");
			
			// Returning false lets the player call onCompletion, so an error ends the video and
			// onVideoFinish still runs.
			return false;
		}
	};
	
	@Override
	protected void onDetachedFromWindow()
	{
		// Removed after a skip or at the end: the player and the asset are let go.
		super.onDetachedFromWindow();
		release();
	}

	@Override
	public boolean onTouchEvent(MotionEvent event) 
	{
		// Consuming every touch keeps taps from reaching views under the video.
		return true;
	}
}
