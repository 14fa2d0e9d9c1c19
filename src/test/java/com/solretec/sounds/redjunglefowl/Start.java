/*
 * Runs the app's start as a user sees it and records the result. It launches the splash, lets its
 * five seconds pass and starts the MainApp it asked for. It then prints the screen and tab class
 * names and every button label, and draws the whole window into target/start.png. NATIVE graphics
 * mode makes the drawing produce real pixels at the configured screen size.
 */
package com.solretec.sounds.redjunglefowl;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.os.Looper;
import android.view.View;
import android.widget.Button;
import android.widget.GridView;

import org.junit.Test;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;

import java.io.FileOutputStream;
import java.io.OutputStream;
import java.time.Duration;

/** The app's start on Robolectric: `mvn -q test -Dtest=Start`. Prints the main screen and saves target/start.png. */
@Config(qualifiers = "w360dp-h640dp-xxhdpi")
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class Start extends Device
{
    @Test
    public void start() throws Exception
    {
        launch();
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(5));
        // Starts the activity that the splash asked for, which is MainApp.
        MainApp main = next();
        // Lets MainApp's posted start-up work finish before the screen is read.
        shadowOf(Looper.getMainLooper()).idle();
        Activity grid = main.getCurrentActivity();
        System.out.println("Screen: " + main.getLocalClassName() + ", tab: " + grid.getLocalClassName());
        GridView buttons = grid.findViewById(R.id.grid);
        StringBuilder titles = new StringBuilder();
        for (int i = 0; i < buttons.getCount(); i++)
        {
            // A null convertView builds every button, including any that are off screen.
            titles.append(' ').append(((Button) buttons.getAdapter().getView(i, null, buttons)).getText());
        }
        System.out.println("Buttons:" + titles);
        View screen = main.getWindow().getDecorView();
        // The bitmap takes the decor view's laid-out size for the configured screen.
        Bitmap shot = Bitmap.createBitmap(screen.getWidth(), screen.getHeight(), Bitmap.Config.ARGB_8888);
        screen.draw(new Canvas(shot));
        try (OutputStream out = new FileOutputStream("target/start.png"))
        {
            // PNG is lossless, so the quality of 100 has no effect on it.
            shot.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        System.out.println("Screenshot: target/start.png");
    }
}
