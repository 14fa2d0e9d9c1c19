/*
 * Checks the start-up path and the main screen. The splash and foreground tests read the messages
 * MyApplication logs for its app open ad. That ad loads by posting to the main thread and is
 * dismissed as soon as it is shown, so what has happened depends on how far the main looper's
 * clock is advanced. The other tests start MainApp or AppGrid directly and inspect the tab, the
 * banner and the grid's sixteen buttons.
 */
package com.solretec.sounds.redjunglefowl;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.graphics.drawable.StateListDrawable;
import android.os.Looper;
import android.view.View;
import android.widget.Button;
import android.widget.GridView;

import org.junit.Test;
import org.robolectric.shadows.ShadowLog;

import java.time.Duration;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

/** Jobs 1 to 4: the start, the foreground hook, the main screen and its grid. */
public class MainScreenTest extends Device
{
    private static List<String> adLog()
    {
        // Only entries under MyApplication's log tag, in the order they were logged.
        List<String> messages = new ArrayList<>();
        for (ShadowLog.LogItem item : ShadowLog.getLogsForTag("MyApplication"))
        {
            messages.add(item.msg);
        }
        return messages;
    }

    private static void wait(int seconds)
    {
        // Moves the main looper's clock on and runs every task that falls due, such as the
        // splash's timed start.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(seconds));
    }

    @Test
    public void splashStartsMainAppAfterFiveSecondsAndTheAppOpenAd() throws Exception
    {
        launch();
        wait(4);
        // At four seconds the splash has started nothing; one more second brings both the ad and
        // MainApp.
        assertNull(shadowOf(app).peekNextStartedActivity());
        wait(1);
        // The ad is loaded after launch and dismissed as soon as it is shown, which gives exactly
        // these two entries.
        assertEquals(Arrays.asList("App open ad loaded.", "App open ad dismissed."), adLog());
        assertEquals(MainApp.class.getName(), shadowOf(app).getNextStartedActivity().getComponent().getClassName());
    }

    @Test
    public void withNoAdLoadedTheListenerIsCalledAtOnce() throws Exception
    {
        Splash splash = launch();
        wait(5);
        // A one-element array, because the anonymous listener cannot assign a local variable.
        final boolean[] complete = {false};
        ((MyApplication) app).showAdIfAvailable(splash, new MyApplication.OnShowAdCompleteListener() {
            @Override
            public void onShowAdComplete() {
                complete[0] = true;
            }
        });
        // The ad was cleared on dismissal, so with none loaded the listener runs before the call
        // returns.
        assertTrue(complete[0]);
        // No new entries: this call neither loaded nor showed an ad.
        assertEquals(Arrays.asList("App open ad loaded.", "App open ad dismissed."), adLog());
    }

    @Test
    public void processStartReachesOnMoveToForeground() throws Exception
    {
        // Nothing is logged before launch, so the entry checked below comes from this launch.
        assertTrue(adLog().isEmpty());
        launch();
        // The load result is posted to the main thread, so the looper must run before it arrives.
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(Arrays.asList("App open ad loaded."), adLog());
    }

    @Test
    public void mainAppHostsTheGridInOneHiddenTabAndLoadsTheBanner() throws Exception
    {
        MainApp main = start(new Intent(app, MainApp.class));
        AppGrid grid = (AppGrid) main.getCurrentActivity();
        assertEquals(0, grid.getIntent().getIntExtra("tabindex", -1));
        assertEquals(1, main.getTabWidget().getChildCount());
        // The tab's indicator exists but is hidden, so only the grid shows.
        assertEquals(View.INVISIBLE, main.getTabWidget().getChildAt(0).getVisibility());
        View banner = main.findViewById(R.id.adView);
        assertSame(main.findViewById(R.id.adViewLayout), banner.getParent());
        // The banner gains a background when loadAd runs, so this checks that MainApp loaded it.
        assertNotNull(banner.getBackground());
    }

    @Test
    public void gridShowsTheSixteenClipsInOrder() throws Exception
    {
        MainApp main = start(new Intent(app, MainApp.class));
        GridView grid = main.getCurrentActivity().findViewById(R.id.grid);
        assertEquals(16, grid.getCount());
        for (int i = 0; i < 16; i++)
        {
            // A null convertView makes the adapter build each button afresh, so all sixteen are
            // checked, not only those on screen.
            Button button = (Button) grid.getAdapter().getView(i, null, grid);
            // Labels are the position plus one in two digits: position 0 gives 01 and position 15
            // gives 16.
            assertEquals(String.format("%02d", i + 1), button.getText().toString());
            assertTrue(button.getBackground() instanceof StateListDrawable);
        }
        Button first = (Button) grid.getAdapter().getView(0, null, grid);
        // The first button's clip is sound05; the tag carries the clip.
        assertEquals(R.raw.sound05, ((AppClip) first.getTag()).getResourceId());
    }

    @Test
    public void anotherCategoryGivesAnEmptyGrid() throws Exception
    {
        AppGrid grid = start(new Intent(app, AppGrid.class).putExtra("tabindex", 1));
        // Category 1 has no clips.
        assertEquals(0, ((GridView) grid.findViewById(R.id.grid)).getCount());
    }
}
