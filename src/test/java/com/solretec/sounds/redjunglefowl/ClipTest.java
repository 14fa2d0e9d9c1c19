/*
 * Drives the sound grid inside MainApp's tab as a user would and checks what follows. Taps are
 * checked through the MediaPlayers recorded as Robolectric creates them. Long-press choices are
 * checked through the copied file, its row in the media database that Device sets up, the system
 * setting that names the default, and toasts and dialogs. Helpers set the write-settings app op
 * before a choice and answer the storage request after it, since the request only exists once a
 * choice has asked for it.
 */
package com.solretec.sounds.redjunglefowl;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.AppOpsManager;
import android.content.ContentUris;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.database.Cursor;
import android.media.MediaPlayer;
import android.net.Uri;
import android.os.Environment;
import android.os.Looper;
import android.os.Process;
import android.provider.MediaStore;
import android.provider.Settings;
import android.view.KeyEvent;
import android.view.MenuItem;
import android.widget.Button;
import android.widget.GridView;
import android.widget.ListView;

import org.junit.Before;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.fakes.FakeMediaProvider;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.io.IOException;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.List;

/** Jobs 5 to 11, through the grid that MainApp's tab hosts. */
public class ClipTest extends Device
{
    /**
     * Positions in the long-press menu; the menu test checks the titles at 0 and 2.
     */
    private static final int RINGTONE = 0, NOTIFICATION = 1, ALARM = 2;

    /**
     * Every player made since setup, oldest first, so the last one belongs to the latest tap.
     */
    private final List<MediaPlayer> players = new ArrayList<>();
    private MainApp main;
    private AppGrid grid;

    @Before
    public void openMainScreen() throws Exception
    {
        // Set before MainApp starts, so each player created from here on is recorded.
        ShadowMediaPlayer.setCreateListener((player, shadow) -> players.add(player));
        main = start(new Intent(app, MainApp.class));
        // MainApp hosts the grid as the activity of its current tab, so grid views are found
        // through that activity, not through MainApp.
        grid = (AppGrid) main.getCurrentActivity();
    }

    private Button button(int index)
    {
        // getChildAt counts only the grid's laid-out children; with no scrolling, child 0 is the
        // first clip, labelled 01.
        return (Button) ((GridView) grid.findViewById(R.id.grid)).getChildAt(index);
    }

    private MediaPlayer lastPlayer()
    {
        return players.get(players.size() - 1);
    }

    /** Long-presses a button and picks an item of its menu. */
    private void choose(int button, int item)
    {
        button(button).performLongClick();
        shadowOf(((AlertDialog) ShadowDialog.getLatestDialog()).getListView()).performItemClick(item);
        // Runs what the choice posted to the main thread, so its copy, dialog or request is there
        // when the test looks.
        shadowOf(Looper.getMainLooper()).idle();
    }

    private void allowWriteSettings(int mode)
    {
        // Sets this app's WRITE_SETTINGS app op. With MODE_ALLOWED a choice sets the default at
        // once; with MODE_ERRORED the app shows its dialog asking for that permission instead.
        shadowOf(app.getSystemService(AppOpsManager.class))
                .setMode(AppOpsManager.OPSTR_WRITE_SETTINGS, Process.myUid(), app.getPackageName(), mode);
    }

    /** Answers TedPermission's request for storage as the user does. */
    private void answerStorage(boolean grant) throws Exception
    {
        // The request screen that the choice asked for; starting it is what makes it request the
        // permission.
        Activity request = next();
        ShadowActivity.PermissionsRequest asked = shadowOf(request).getLastRequestedPermission();
        // Empties the queue so later checks see only what the app starts after this answer.
        shadowOf(app).clearNextStartedActivities();
        if (grant)
        {
            // Granting on the shadow too makes later permission checks agree with the answer given
            // below.
            shadowOf(app).grantPermissions(asked.requestedPermissions);
        }
        // One result is passed, matching the single storage permission that the denied toast
        // names.
        request.onRequestPermissionsResult(asked.requestCode, asked.requestedPermissions,
                new int[]{grant ? PackageManager.PERMISSION_GRANTED : PackageManager.PERMISSION_DENIED});
        shadowOf(Looper.getMainLooper()).idle();
    }

    private static File copy(String title)
    {
        // Where the app copies a clip, named by its button label; button 0 gives 01.mp3.
        return new File(Environment.getExternalStorageDirectory(), "media/audio/ringtones/" + title + ".mp3");
    }

    /** The copy's media row, checked to be the one that the setting names as default. */
    private Cursor tone(String title, String setting)
    {
        Cursor row = app.getContentResolver().query(MediaStore.Audio.Media.EXTERNAL_CONTENT_URI, null,
                "_data = ?", new String[]{copy(title).getAbsolutePath()}, null);
        // Exactly one row must match the path, so a second choice on the same clip fails here if
        // it added another row.
        assertEquals(1, row.getCount());
        row.moveToFirst();
        String uri = Settings.System.getString(app.getContentResolver(), setting);
        // parseId reads the URI's last path segment, so a setting ending in /7 matches the row
        // whose _id is 7.
        assertEquals(row.getLong(row.getColumnIndex("_id")), ContentUris.parseId(Uri.parse(uri)));
        return row;
    }

    private static String flag(Cursor row, String column)
    {
        // The flags are integer columns read as text, so a set flag compares as "1" and a cleared
        // one as "0".
        return row.getString(row.getColumnIndex(column));
    }

    private void back()
    {
        // Both halves of the press go to MainApp, which hands them to the grid tab; the tests then
        // find the grid finishing.
        main.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
        main.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_UP, KeyEvent.KEYCODE_BACK));
    }

    private static String message()
    {
        return shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getMessage().toString();
    }

    @Test
    public void tapPlaysItsClipOnLoopAndAnotherTapSwitches()
    {
        button(0).performClick();
        MediaPlayer first = lastPlayer();
        assertTrue(first.isPlaying());
        assertTrue(first.isLooping());
        assertEquals(R.raw.sound05, shadowOf(first).getSourceResId());
        button(1).performClick();
        // Switching releases the old player, which puts it in END rather than merely pausing it.
        assertEquals(ShadowMediaPlayer.State.END, shadowOf(first).getState());
        assertTrue(lastPlayer().isPlaying());
        assertEquals(R.raw.sound03, shadowOf(lastPlayer()).getSourceResId());
    }

    @Test
    public void aClipThatCannotBePreparedLeavesTheGridWorking()
    {
        // Button 0's clip source now fails with an IOException. The taps after it show that the
        // grid still plays other clips and still closes on back.
        ShadowMediaPlayer.addException(clip(R.raw.sound05), new IOException());
        button(0).performClick();
        button(1).performClick();
        assertTrue(lastPlayer().isPlaying());
        button(0).performClick();
        back();
        assertTrue(grid.isFinishing());
    }

    @Test
    public void longPressOpensTheToneMenu()
    {
        button(0).performLongClick();
        ListView items = ((AlertDialog) ShadowDialog.getLatestDialog()).getListView();
        assertEquals(3, items.getCount());
        assertEquals(app.getString(R.string.ringtone), ((MenuItem) items.getItemAtPosition(RINGTONE)).getTitle());
        assertEquals(app.getString(R.string.alarm), ((MenuItem) items.getItemAtPosition(ALARM)).getTitle());
    }

    @Test
    public void ringtoneCopiesTheClipMarksItAndMakesItTheDefault() throws Exception
    {
        allowWriteSettings(AppOpsManager.MODE_ALLOWED);
        choose(0, RINGTONE);
        answerStorage(true);
        // The copy must match, byte for byte, the raw clip behind button 0.
        assertArrayEquals(app.getResources().openRawResource(R.raw.sound05).readAllBytes(),
                Files.readAllBytes(copy("01").toPath()));
        assertEquals("1", flag(tone("01", Settings.System.RINGTONE), "is_ringtone"));
        // The app confirms the new ringtone with a toast carrying the dialogtitle string.
        assertEquals(app.getString(R.string.dialogtitle), ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void deniedStorageShowsPermissionDenied() throws Exception
    {
        choose(0, RINGTONE);
        answerStorage(false);
        ((androidx.appcompat.app.AlertDialog) ShadowDialog.getLatestDialog())
                .getButton(DialogInterface.BUTTON_NEGATIVE).performClick();
        // Runs the work posted when the dialog is dismissed, which raises the toast.
        shadowOf(Looper.getMainLooper()).idle();
        // The toast lists the denied permissions in brackets, here only WRITE_EXTERNAL_STORAGE.
        assertEquals("Permission Denied\n[android.permission.WRITE_EXTERNAL_STORAGE]", ShadowToast.getTextOfLatestToast());
        // Once storage is denied, nothing is copied.
        assertFalse(copy("01").exists());
    }

    @Test
    public void withoutWriteSettingsTheDialogAsksAndAllowOpensTheSetting() throws Exception
    {
        allowWriteSettings(AppOpsManager.MODE_ERRORED);
        choose(0, RINGTONE);
        answerStorage(true);
        // Declining the app's write-settings dialog starts no other screen.
        ShadowAlertDialog.getLatestAlertDialog().getButton(DialogInterface.BUTTON_NEGATIVE).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        assertNull(shadowOf(app).peekNextStartedActivity());
        choose(0, RINGTONE);
        // Storage was granted in the first round, so starting the request screen without answering
        // it is enough to bring the dialog back.
        next();
        ShadowAlertDialog.getLatestAlertDialog().getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        Intent settings = shadowOf(app).getNextStartedActivity();
        // Allowing opens the system's write-settings screen for this package, named by a package:
        // URI.
        assertEquals(Settings.ACTION_MANAGE_WRITE_SETTINGS, settings.getAction());
        assertEquals("package:" + app.getPackageName(), settings.getDataString());
        // Neither round copies the clip, because write settings were never allowed.
        assertFalse(copy("01").exists());
    }

    @Test
    public void notificationNeedsNoStoragePermission()
    {
        allowWriteSettings(AppOpsManager.MODE_ALLOWED);
        // Button 2 is labelled 03, so its copy is 03.mp3.
        choose(2, NOTIFICATION);
        // No request screen was asked for, so the notification choice goes ahead without storage
        // permission.
        assertNull(shadowOf(app).peekNextStartedActivity());
        assertEquals("1", flag(tone("03", Settings.System.NOTIFICATION_SOUND), "is_notification"));
    }

    @Test
    public void alarmKeepsTheFlagsThatTheClipHad()
    {
        allowWriteSettings(AppOpsManager.MODE_ALLOWED);
        choose(0, NOTIFICATION);
        // Both choices act on the same clip, and so on the same copy and the same row.
        choose(0, ALARM);
        // The one-row check shows the alarm choice did not add a second row, and the flags below
        // show the notification flag survived it.
        Cursor row = tone("01", Settings.System.ALARM_ALERT);
        assertEquals("1", flag(row, "is_alarm"));
        assertEquals("1", flag(row, "is_notification"));
        assertEquals("0", flag(row, "is_ringtone"));
    }

    @Test
    public void aCopyThatFailsSaysSo() throws Exception
    {
        allowWriteSettings(AppOpsManager.MODE_ALLOWED);
        File ringtones = copy("01").getParentFile();
        // Creates media/audio so that a plain file can take the folder's place in it.
        ringtones.getParentFile().mkdirs();
        // Ringtones is now an empty regular file, so the copy cannot be written beneath it.
        ringtones.createNewFile();
        choose(0, ALARM);
        assertEquals("Could not write to the memory card!", message());
    }

    @Test
    public void aMediaDatabaseThatRefusesTheRowSaysSo()
    {
        // The media authority now goes to Robolectric's FakeMediaProvider in place of the provider
        // Device set up, and the alarm choice must end in the app's error dialog.
        Robolectric.setupContentProvider(FakeMediaProvider.class, "media");
        allowWriteSettings(AppOpsManager.MODE_ALLOWED);
        choose(0, ALARM);
        assertEquals("Unable to set audio", message());
    }

    @Test
    public void backStopsTheClipAndClosesTheScreen()
    {
        button(0).performClick();
        back();
        // The back press stops the playing clip as well as closing the grid.
        assertFalse(lastPlayer().isPlaying());
        assertTrue(grid.isFinishing());
    }
}
