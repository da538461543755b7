/*
 * Tests that VideoPlayer swaps Main's GL view for a VideoView while a video plays, and puts the GL
 * view back when playback completes or fails. The engine is told through OnStarted and OnEnded
 * lines. setUp keeps the GL view so that each test can check the same object returns. play()
 * starts the video and checks the VideoView's path and state before returning its shadow.
 */
package com.seldavex.Core.Video;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertSame;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.VideoView;

import com.seldavex.Luna.Host;
import com.seldavex.Luna.Main;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowVideoView;

@RunWith(RobolectricTestRunner.class)
public class VideoPlayerTest {
    Main main;
    View glView;
    VideoPlayer player;

    @Before
    public void setUp() {
        Host.prepare();
        main = Robolectric.buildActivity(Main.class).setup().get();
        glView = ((ViewGroup) main.findViewById(android.R.id.content)).getChildAt(0);
        // The player is given the activity and the GL view, which it restores once the video ends.
        player = new VideoPlayer(main, glView);
    }

    private ShadowVideoView play() {
        player.setVideoPath("/sdcard/intro.mp4");
        player.start();
        // The view swap runs on the main looper, so the VideoView is only in place after idling.
        shadowOf(Looper.getMainLooper()).idle();
        // After start the first child of the content view is the VideoView.
        VideoView video = (VideoView) ((ViewGroup) main.findViewById(android.R.id.content)).getChildAt(0);
        assertEquals("/sdcard/intro.mp4", shadowOf(video).getVideoPath());
        assertEquals(ShadowVideoView.START, shadowOf(video).getCurrentVideoState());
        return shadowOf(video);
    }

    private View content() {
        return ((ViewGroup) main.findViewById(android.R.id.content)).getChildAt(0);
    }

    @Test
    public void videoReplacesTheGlViewUntilItEnds() {
        ShadowVideoView video = play();
        assertEquals("VideoPlayer.OnStarted", Host.engine().get(Host.engine().size() - 1));
        // The listener is called directly, with null in place of a media player.
        video.getOnCompletionListener().onCompletion(null);
        assertSame(glView, content());
        assertEquals("VideoPlayer.OnEnded 0", Host.engine().get(Host.engine().size() - 1));
    }

    @Test
    public void anErrorEndsItWithTheExtraCode() {
        // The arguments are what = 1 and extra = -1004, and OnEnded carries the extra rather than
        // what.
        play().getOnErrorListener().onError(null, 1, -1004);
        assertSame(glView, content());
        assertEquals("VideoPlayer.OnEnded -1004", Host.engine().get(Host.engine().size() - 1));
    }

    @Test
    public void theSystemCanCreateThePlayVideoActivity() {
        // This passes as long as the activity goes through create, start and resume without
        // throwing.
        Robolectric.buildActivity(PlayVideoActivity.class).setup();
    }
}
