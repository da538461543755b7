/*
 * An activity that builds a VideoView once it has a context. Through sendResult it can hand an int
 * back to whoever started it, under the "Type" extra.
 */
package com.seldavex.Core.Video;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.util.Log;
import android.widget.RelativeLayout;
import android.widget.VideoView;

public class PlayVideoActivity extends Activity
{
    /**
     * These are codes for the int that sendResult writes under the "Type" extra.
     */
    public static int EM_EVENT_TYPE_STARTED = 1000;
    public static int EM_EVENT_TYPE_ENDED = 1001;

    private Activity m_act;
    private Handler m_mainHandler;
    private VideoView videoView;
    private RelativeLayout m_ly;
    private boolean m_bFirst;

    public PlayVideoActivity()
    {
        m_act = this;
        getIntent();
        m_bFirst = true;
        // A Handler built with no Looper binds to the looper of the thread that constructs the
        // activity.
        m_mainHandler = new Handler();
    }

    @Override
    protected void onCreate( Bundle savedInstanceState )
    {
        super.onCreate( savedInstanceState );
        // Built here: the constructor runs before the activity has a context for the view.
        videoView = new VideoView( m_act );
    }

    public void setVideoURL( String str )
    {
        Uri.parse( str );
    }
    public void setVideoPath( String str )
    {
    }
    public void start()
    {
    }

    private void sendResult( int iType )
    {
        Log.w("mylog", "PlayVideoActivity Send Result: " + iType);
        Bundle b = new Bundle();
        b.putInt( "Type", iType  );
        // The intent that started this activity is reused as the result data, with the Type extra
        // added to it. setResult only records it; the caller receives it when the activity
        // finishes.
        Intent data = getIntent();
        data.putExtras( b );
        setResult( Activity.RESULT_OK, data );
    }
}
