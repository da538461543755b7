/*
 * Plays a video in place of an activity's current content view. start posts work to the
 * constructing thread's handler, which swaps in a VideoView, begins playback and calls native
 * OnStarted. On completion or error, the passed-in view is restored and native OnEnded receives 0
 * or the error's extra code. Set a source with setVideoURL or setVideoPath before calling start.
 */
package com.seldavex.Core.Video;

import android.app.Activity;
import android.media.MediaPlayer;
import android.net.Uri;
import android.os.Handler;
import android.view.View;
import android.widget.VideoView;

public class VideoPlayer
{
    public PlayVideoActivity m_pvAct;
	private Activity m_act;
	private View preView;
	private Handler m_mainHandler;
	private VideoView videoView;
	public String m_strVideoURL;
	public String m_strVideoPath;
	
	// Implemented in native code; notified when playback starts and ends
	public native void Init();
	public native void OnStarted();
	public native void OnEnded(int iResult);

	public VideoPlayer( Activity act, View v )
	{
		m_act = act;
		m_mainHandler = new Handler();
		videoView = new VideoView( m_act );
        preView = v;
		videoView.setOnCompletionListener (new MediaPlayer.OnCompletionListener() {
				@Override
				public void onCompletion(MediaPlayer mp)
				{
                    m_act.setContentView( preView );
					OnEnded(0);
				}
			});
		videoView.setOnErrorListener( new MediaPlayer.OnErrorListener()
			{
				@Override
				public boolean onError( MediaPlayer mp, int what, int extra )
				{
                    m_act.setContentView( preView );
					OnEnded(extra);
					// Returning true marks the error as handled, so the completion listener is not
					// also called.
					return true;
				}
			});
		// Init runs only after both listeners are attached.
		Init();
	}
	
	public void setVideoURL( String str )
	{
		Uri vidUri = Uri.parse( str );
		videoView.setVideoURI( vidUri );
	}
	public void setVideoPath( String str )
	{
		videoView.setVideoPath( str );
	}
	public void start()
	{
		// Posting to the handler makes setContentView and start run on the constructing thread
		// rather than the caller's thread.
		m_mainHandler.post( new Runnable()
			{
				@Override
				public void run()
				{
                    m_act.setContentView( videoView );
					videoView.start();
					OnStarted();
				}
			});
	}

}
