/*
 * Shows one grid of sound buttons, plays a tapped clip on loop, and offers a long-press menu that
 * installs the clip as ringtone, notification or alarm. onCreate builds a SoundList from the
 * "tabindex" extra and hands it to AppClipAdapter, whose buttons call play and register for the
 * context menu. onCreateContextMenu stores the pressed button, and onContextItemSelected later
 * reads the clip from that button's tag, so the two must run in that order. setRingtone copies the
 * clip's raw resource to external storage, records it in the MediaStore audio table and makes it
 * the system default for the chosen type.
 */
package com.solretec.sounds.redjunglefowl;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.ContentValues;
import android.content.DialogInterface;
import android.content.Intent;
import android.database.Cursor;
import android.media.MediaPlayer;
import android.media.RingtoneManager;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Environment;
import android.provider.MediaStore;
import android.provider.Settings;
import android.util.Log;
import android.view.ContextMenu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.View;
import android.widget.Button;
import android.widget.GridView;
import android.widget.Toast;

import com.gun0912.tedpermission.PermissionListener;
import com.gun0912.tedpermission.normal.TedPermission;

import java.io.File;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.io.OutputStream;
import java.util.List;

public class AppGrid extends Activity
{

    private GridView m_grid;
    /**
     * Set by onCreateContextMenu and read by every menu branch; holds the button whose long press
     * opened the menu, and its tag is the AppClip to install.
     */
    private Button m_contextMenuCaller;
    /**
     * The one player shared by play and onBackPressed; replaced on each play, and null when
     * MediaPlayer.create could not prepare a clip.
     */
    private MediaPlayer m_player;


  @Override
    public void onCreate(Bundle savedInstanceState)
    {
        super.onCreate(savedInstanceState);


        setContentView(R.layout.grid);

        // A fresh player, so the first call to play finds a non-null object to release.
        m_player = new MediaPlayer();
        Intent i = getIntent();
        Bundle b = i.getExtras();
        // MainApp passes 0 here; getInt also returns 0 when the key is absent, and SoundList only
        // fills category 0.
        int tabIndex = b.getInt("tabindex");
        m_grid = findViewById(R.id.grid);
        SoundList list = new SoundList(tabIndex);
        m_grid.setAdapter(new AppClipAdapter(this, list));
    }
    /**
     * Stops and releases the previous player before creating a new one, so at most one clip sounds
     * at a time; for example, tapping "02" while "01" loops stops "01" first.
     */
    public void play(int resId)
    {
        // The field is null after a clip that could not be prepared.
        if (m_player != null)
        {
            if (m_player.isPlaying())
            {
                m_player.stop();
            }
            m_player.release();
        }
        // MediaPlayer.create prepares the resource before returning and returns null if that
        // fails, which the check below handles.
        m_player = MediaPlayer.create(AppGrid.this, resId);
        if (m_player!=null){

            m_player.start();
            // Looping keeps the clip repeating until another clip is tapped or back is pressed.
            m_player.setLooping(true);
        }
    }

    @Override
    public void onCreateContextMenu(ContextMenu menu, View v,ContextMenu.ContextMenuInfo menuInfo)
    {
        super.onCreateContextMenu(menu, v, menuInfo);

        // The comparison uses the exact class, so plain Button views, such as the adapter's grid
        // buttons, get the popup, while a Button subclass would not.
        if (v.getClass() == Button.class)
        {
            m_contextMenuCaller = (Button) v;
            MenuInflater inflater = getMenuInflater();
            inflater.inflate(R.menu.popup, menu);
        }
    }

    @Override
    public boolean onContextItemSelected(MenuItem item)
    {

        switch (item.getItemId())
        {
            // Only this branch first requests WRITE_EXTERNAL_STORAGE through TedPermission; once
            // it is granted, the listener goes on to the same write-settings check as the other
            // branches.
            case R.id.menu_ringtone:
                PermissionListener permissionlistener = new PermissionListener() {
                    @Override
                    public void onPermissionGranted() {
                        // From API 23 the app must hold the system-settings write right at
                        // runtime; below that, setRingtone runs directly.
                        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
                            if (!Settings.System.canWrite(getApplicationContext())) {
                                AlertDialog.Builder dialog=new AlertDialog.Builder(AppGrid.this);
                                dialog.setTitle(R.string.app_name);
                                dialog.setIcon(R.drawable.logo);
                                dialog.setMessage("Allow modify system setting for set as ringtones");

                                dialog.setPositiveButton("Allow", new DialogInterface.OnClickListener()
                                {
                                    @Override
                                    public void onClick(DialogInterface dialog,int which)
                                    {

                                        // Opens the system page where the user can let this
                                        // package modify system settings, tagged with request code
                                        // 200.
                                        Intent toSettings = new Intent(Settings.ACTION_MANAGE_WRITE_SETTINGS,
                                                Uri.parse("package:" + getPackageName()));
                                        startActivityForResult(toSettings, 200);

                                    }
                                });

                                // Declining closes the dialog and sets nothing.
                                dialog.setNegativeButton("Don't Allow", new DialogInterface.OnClickListener()
                                {
                                    @Override
                                    public void onClick(DialogInterface dialogInterface, int i)
                                    {

                                    }
                                });
                                dialog.show();
                            }else {
                                // The clip comes from the tag AppClipAdapter put on the
                                // long-pressed button.
                                setRingtone((AppClip) m_contextMenuCaller.getTag(), RingtoneManager.TYPE_RINGTONE);
                            }
                        }
                        else {
                            setRingtone((AppClip) m_contextMenuCaller.getTag(), RingtoneManager.TYPE_RINGTONE);
                        }
                    }

                    @Override
                    public void onPermissionDenied(List<String> deniedPermissions) {
                        Toast.makeText(AppGrid.this, "Permission Denied\n" + deniedPermissions.toString(), Toast.LENGTH_SHORT).show();
                    }

                };
                // The menu item is reported handled at once; the ringtone itself is set only
                // inside the listener callbacks.
                TedPermission.create()
                        .setPermissionListener(permissionlistener)
                        .setDeniedMessage("If you reject permission,you can not use this service\n\nPlease turn on permissions at [Setting] > [Permission]")
                        .setPermissions(android.Manifest.permission.WRITE_EXTERNAL_STORAGE)
                        .check();

                return true;
            case R.id.menu_notification:
                // Same write-settings check as the ringtone branch, without the storage permission
                // request, and passing TYPE_NOTIFICATION.
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
                    if (!Settings.System.canWrite(getApplicationContext())) {
                        AlertDialog.Builder dialog = new AlertDialog.Builder(AppGrid.this);
                        dialog.setTitle(R.string.app_name);
                        dialog.setIcon(R.drawable.logo);
                        dialog.setMessage("Allow modify system setting for set as ringtones");

                        dialog.setPositiveButton("Allow", new DialogInterface.OnClickListener() {
                            @Override
                            public void onClick(DialogInterface dialog, int which) {
                                Intent toSettings = new Intent(Settings.ACTION_MANAGE_WRITE_SETTINGS,
                                        Uri.parse("package:" + getPackageName()));
                                startActivityForResult(toSettings, 200);

                            }
                        });

                        dialog.setNegativeButton("Don't Allow", new DialogInterface.OnClickListener() {
                            @Override
                            public void onClick(DialogInterface dialogInterface, int i) {

                            }
                        });
                        dialog.show();
                    } else {
                        setRingtone((AppClip) m_contextMenuCaller.getTag(), RingtoneManager.TYPE_NOTIFICATION);
                    }
                } else {
                    setRingtone((AppClip) m_contextMenuCaller.getTag(), RingtoneManager.TYPE_NOTIFICATION);
                }
                return true;
            case R.id.menu_alarm:
                // Alarm variant of the same flow, passing TYPE_ALARM.
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
                    if (!Settings.System.canWrite(getApplicationContext())) {
                        AlertDialog.Builder dialog = new AlertDialog.Builder(AppGrid.this);
                        dialog.setTitle(R.string.app_name);
                        dialog.setIcon(R.drawable.logo);
                        dialog.setMessage("Allow modify system setting for set as ringtones");

                        dialog.setPositiveButton("Allow", new DialogInterface.OnClickListener() {
                            @Override
                            public void onClick(DialogInterface dialog, int which) {
                                Intent toSettings = new Intent(Settings.ACTION_MANAGE_WRITE_SETTINGS,
                                        Uri.parse("package:" + getPackageName()));
                                startActivityForResult(toSettings, 200);

                            }
                        });

                        dialog.setNegativeButton("Don't Allow", new DialogInterface.OnClickListener() {
                            @Override
                            public void onClick(DialogInterface dialogInterface, int i) {

                            }
                        });
                        dialog.show();
                    } else {
                        setRingtone((AppClip) m_contextMenuCaller.getTag(), RingtoneManager.TYPE_ALARM);
                    }
                } else {
                    setRingtone((AppClip) m_contextMenuCaller.getTag(), RingtoneManager.TYPE_ALARM);
                }
                return true;
        }

        // Any other item goes to the default handling.
        return super.onContextItemSelected(item);
    }

    private void showMessage(String msg)
    {
        new AlertDialog.Builder(this)
                .setMessage(msg)
                .show();
    }

    /**
     * Returns true once the MediaStore row is written and the default URI is set. Returns false
     * after showing a dialog if either the file copy or the database step throws.
     */
    private boolean setRingtone(AppClip ac, int type)
    {
        File file;
        try
        {
            InputStream in = getBaseContext().getResources().openRawResource(ac.getResourceId());
            // The target is <external storage>/media/audio/ringtones/<title>.mp3, so clip "03"
            // becomes .../ringtones/03.mp3, and an existing file with that name is overwritten by
            // FileOutputStream.
            file = new File(Environment.getExternalStorageDirectory().getAbsolutePath() + "/media/audio/ringtones/",
                                 String.format("%s.mp3", ac.getTitle()));
            File dir = file.getParentFile();
            Log.w("dir", dir.getAbsolutePath());

            // If the directory still cannot be created, FileOutputStream throws and the catch
            // below reports it.
            if (!dir.exists())
            {
                dir.mkdirs();
            }

            OutputStream out = new FileOutputStream(file);
            byte[] buf = new byte[1024];
            int len;

            // Copies in 1024-byte chunks until read returns -1; for example, a 2500-byte clip is
            // written as 1024, 1024 and 452 bytes.
            while ((len = in.read(buf)) != -1)
            {
                out.write(buf, 0, len);
            }
            in.close();
            out.close();
        }
        catch (Exception ex)
        {
            Log.w("error", ex.getMessage());

            showMessage("Could not write to the memory card!");
            return false;
        }

        // getContentUriForPath picks the internal or external audio table from the path, and the
        // same uri is used for the query, the delete and the insert.
        Uri uri = MediaStore.Audio.Media.getContentUriForPath(file.getAbsolutePath());
        String[] projection = new String[]{
                MediaStore.MediaColumns.DATA,
                MediaStore.Audio.AudioColumns.IS_RINGTONE,
                MediaStore.Audio.AudioColumns.IS_ALARM,
                MediaStore.Audio.AudioColumns.IS_MUSIC,
                MediaStore.Audio.AudioColumns.IS_NOTIFICATION};
        // Rows are matched by absolute file path, the same key the delete below uses.
        String selection = MediaStore.MediaColumns.DATA + " = ?";
        String[] selectionArgs = new String[]{file.getAbsolutePath()};
        Cursor cursor = getContentResolver().query(uri,projection,selection, selectionArgs, null);

        String ringtone = null;
        String alarm = null;
        String notification = null;
        String music = null;

        // If several rows match, the flags of the last one win; with no match, all four stay null
        // and become false.
        while (cursor != null && cursor.moveToNext())
        {
            ringtone = cursor.getString(cursor.getColumnIndex(MediaStore.Audio.AudioColumns.IS_RINGTONE));
            alarm = cursor.getString(cursor.getColumnIndex(MediaStore.Audio.AudioColumns.IS_ALARM));
            notification = cursor.getString(cursor
                    .getColumnIndex(MediaStore.Audio.AudioColumns.IS_NOTIFICATION));
            music = cursor.getString(cursor.getColumnIndex(MediaStore.Audio.AudioColumns.IS_MUSIC));
        }
        if (cursor != null)
        {
            cursor.close();
        }
        // The flag columns are read as text, so only "1" counts as set. For example, a file
        // already marked as an alarm keeps isalarm true and stays an alarm after being made the
        // ringtone.
        boolean isringtone= ringtone != null && ringtone.equals("1");
        boolean isalarm= alarm != null && alarm.equals("1");
        boolean isnotification= notification != null && notification.equals("1");
        boolean ismusic= music != null && music.equals("1");
        // Only the chosen role is switched on while the others keep what the database had; a type
        // other than these three changes no flag.
        switch(type)
        {
            case RingtoneManager.TYPE_RINGTONE:
                Toast.makeText(getApplicationContext(),R.string.dialogtitle,Toast.LENGTH_SHORT).show();
                isringtone=true;
                break;
            case RingtoneManager.TYPE_NOTIFICATION:
                Toast.makeText(getApplicationContext(), R.string.dialogtitle,Toast.LENGTH_SHORT).show();
                isnotification=true;
                break;
            case RingtoneManager.TYPE_ALARM:
                Toast.makeText(getApplicationContext(), R.string.dialogtitle,Toast.LENGTH_SHORT).show();
                isalarm=true;
                break;
        }
        try
        {
            ContentValues values = new ContentValues();
            values.put(MediaStore.MediaColumns.DATA, file.getAbsolutePath());
            values.put(MediaStore.MediaColumns.TITLE, ac.getTitle());
            values.put(MediaStore.MediaColumns.MIME_TYPE, "audio/mp3");
            values.put(MediaStore.Audio.AudioColumns.ARTIST, "SoundBoard");
            values.put(MediaStore.Audio.AudioColumns.IS_RINGTONE, isringtone);
            values.put(MediaStore.Audio.AudioColumns.IS_NOTIFICATION, isnotification);
            values.put(MediaStore.Audio.AudioColumns.IS_ALARM, isalarm);
            values.put(MediaStore.Audio.AudioColumns.IS_MUSIC,ismusic);
            // Replace any existing entry for this file, then insert it into the database
            getContentResolver().delete(uri, selection, selectionArgs);
            Uri newUri = getContentResolver().insert(uri, values);
            // Points the system default for the given type at the freshly inserted row.
            RingtoneManager.setActualDefaultRingtoneUri(
                    AppGrid.this, type, newUri);
            return true;

        }
        catch (Exception ex)
        {
            Log.w("error", ex.getMessage());

            showMessage("Unable to set audio");
        }
        return false;
    }

    @Override
    public void onBackPressed() {
        super.onBackPressed();

        // Releases the looping player when leaving the grid, so the clip does not keep sounding.
        if (m_player != null)
        {
            if (m_player.isPlaying())
            {
                m_player.stop();
            }
            m_player.release();
        }
        finish();
    }

}
