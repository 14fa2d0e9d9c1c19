package com.solretec.sounds.redjunglefowl;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.ActivityGroup;
import android.app.Application;
import android.app.TabActivity;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.content.pm.ProviderInfo;
import android.net.Uri;
import android.widget.TabHost;

import androidx.lifecycle.LifecycleRegistry;
import androidx.lifecycle.ProcessLifecycleOwner;
import androidx.startup.AppInitializer;

import com.android.providers.media.MediaProvider;
import com.android.sdksandbox.flags.FakeFeatureFlagsImpl;
import com.android.sdksandbox.flags.Flags;

import org.junit.After;
import org.junit.Before;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.Implements;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.ShadowViewGroup;
import org.robolectric.shadows.util.DataSource;

import java.lang.reflect.Field;

/**
 * The device under the app, for the start and the tests: Robolectric as the host, with what a
 * device does that Robolectric leaves out.
 */
@RunWith(RobolectricTestRunner.class)
@Config(shadows = {Device.RealActivityGroup.class, Device.RealTabActivity.class, Device.RealTabHost.class,
        Device.RealTabSpec.class})
public abstract class Device
{
    /** Robolectric's shadows fake the tabs; these method-less ones let the framework's own code run. */
    @Implements(ActivityGroup.class)
    public static class RealActivityGroup extends ShadowActivity { }

    // TabActivity extends ActivityGroup, so its shadow extends the one for ActivityGroup.
    @Implements(TabActivity.class)
    public static class RealTabActivity extends RealActivityGroup { }

    @Implements(TabHost.class)
    public static class RealTabHost extends ShadowViewGroup { }

    @Implements(TabHost.TabSpec.class)
    public static class RealTabSpec { }

    protected Application app;

    @Before
    public void boot() throws Exception
    {
        app = RuntimeEnvironment.getApplication();
        // LocalActivityManager stops on this flag unless it is off.
        FakeFeatureFlagsImpl flags = new FakeFeatureFlagsImpl();
        flags.setFlag(Flags.FLAG_SANDBOX_ACTIVITY_SDK_BASED_CONTEXT, false);
        set(Flags.class, null, "FEATURE_FLAGS", flags);
        // The device's media database, and each provider of the manifest, created at start.
        Robolectric.setupContentProvider(MediaProvider.class, "media");
        for (ProviderInfo provider : app.getPackageManager()
                .getPackageInfo(app.getPackageName(), PackageManager.GET_PROVIDERS).providers)
        {
            // Only creating the provider is wanted, so the client is closed at once.
            app.getContentResolver().acquireContentProviderClient(provider.authority).close();
        }
        // The device decodes the raw clips.
        for (Field clip : R.raw.class.getFields())
        {
            // Each raw clip gets 600 ms of length and no preparation delay, keyed by the same
            // source that clip builds.
            ShadowMediaPlayer.addMediaInfo(clip(clip.getInt(null)), new ShadowMediaPlayer.MediaInfo(600, 0));
        }
    }

    /** The source that the media player reads a raw clip from. */
    protected DataSource clip(int resId)
    {
        // Media info and exceptions are looked up by this source, so it must match the URI the app
        // plays from.
        return DataSource.toDataSource(app, Uri.parse("android.resource://" + app.getPackageName() + "/" + resId));
    }

    /** The process ends: the next app starts its lifecycle owner afresh. */
    @After
    public void end() throws Exception
    {
        set(AppInitializer.class, null, "sInstance", null);
        // AppInitializer and ProcessLifecycleOwner are static and outlive a test; reset, the next
        // app's first activity sends ON_START again, which a leftover started count would hold
        // back.
        ProcessLifecycleOwner owner = (ProcessLifecycleOwner) ProcessLifecycleOwner.get();
        set(ProcessLifecycleOwner.class, owner, "startedCounter", 0);
        set(ProcessLifecycleOwner.class, owner, "resumedCounter", 0);
        set(ProcessLifecycleOwner.class, owner, "pauseSent", true);
        set(ProcessLifecycleOwner.class, owner, "stopSent", true);
        set(ProcessLifecycleOwner.class, owner, "registry", new LifecycleRegistry(owner));
    }

    // Reads only fields declared on that exact type, not inherited ones; owner is null for a
    // static field.
    private static void set(Class<?> type, Object owner, String name, Object value) throws Exception
    {
        Field field = type.getDeclaredField(name);
        field.setAccessible(true);
        field.set(owner, value);
    }

    /** Starts the app as the launcher does. */
    protected Splash launch() throws Exception
    {
        return start(app.getPackageManager().getLaunchIntentForPackage(app.getPackageName()));
    }

    /** Starts the activity that the app asked for last. */
    protected <T extends Activity> T next() throws Exception
    {
        // getNextStartedActivity removes the intent, so each started activity can be taken once.
        return start(shadowOf(app).getNextStartedActivity());
    }

    @SuppressWarnings("unchecked")
    protected <T extends Activity> T start(Intent intent) throws Exception
    {
        // The intent must name its component; an implicit intent has none and this throws.
        Class<T> type = (Class<T>) Class.forName(intent.getComponent().getClassName());
        // setup takes the activity through create, start, resume and visible.
        return Robolectric.buildActivity(type, intent).setup().get();
    }
}
