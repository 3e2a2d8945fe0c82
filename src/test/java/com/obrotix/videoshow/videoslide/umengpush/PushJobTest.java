/*
 * Drives the push handlers directly under Robolectric and reads their effects back from shadows:
 * started activities and services, posted notifications and toasts. Before each test the main
 * looper runs so the delayed application setup completes, and the local server starts once for the
 * whole class.
 */
package com.obrotix.videoshow.videoslide.umengpush;

import android.app.Application;
import android.app.Notification;
import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;
import android.view.View;
import android.widget.TextView;

import com.obrotix.videoshow.videoslide.R;
import com.obrotix.videoshow.videoslide.activity.MainActivity2;
import com.obrotix.videoshow.videoslide.activity.MaterialActivity;
import com.obrotix.videoshow.videoslide.server.LocalServer;
import com.umeng.message.PushAgent;
import com.umeng.message.UmengNotificationClickHandler;
import com.umeng.message.entity.UMessage;

import org.json.JSONObject;
import org.junit.Before;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowToast;

import java.util.List;
import java.util.concurrent.TimeUnit;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/**
 * Push: the handlers that the application registers with the push service get a message
 * as the service hands it on; its notification shows, and a click opens the material store for
 * customType 1 and Home for any other type. The device's boot starts the push service.
 */
@RunWith(RobolectricTestRunner.class)
public class PushJobTest {

    private Application app;

    @BeforeClass
    public static void servers() throws Exception {
        LocalServer.start();
    }

    /** The application's delayed configuration (10 ms after its start) registers the handlers. */
    @Before
    public void started() {
        app = RuntimeEnvironment.getApplication();
        // Idling 100 ms of looper time runs every task posted with a delay up to then; without it
        // the handler lookups in the tests could return null.
        ShadowLooper.idleMainLooper(100, TimeUnit.MILLISECONDS);
    }

    private static UMessage message(String json) throws Exception {
        return new UMessage(new JSONObject(json));
    }

    @Test
    public void aClickOnAMaterialPushOpensTheStoreAndOthersOpenHome() throws Exception {
        // Reads the handler from the shared PushAgent, so the test exercises the one the
        // application registered and not a new instance.
        UmengNotificationClickHandler click = PushAgent.getInstance(app).getNotificationClickHandler();
        assertNotNull("registered by the application", click);

        // customType arrives as the string "1" inside extra; the handler is expected to copy it
        // into the extraMsg bundle and the custom text into the custom extra.
        click.dealWithCustomAction(app, message("{\"custom\":\"New stickers\",\"extra\":{\"customType\":\"1\"}}"));
        Intent store = shadowOf(app).getNextStartedActivity();
        assertEquals(MaterialActivity.class.getName(), store.getComponent().getClassName());
        // NEW_TASK is needed because the start comes from the application context, which has no
        // task of its own.
        assertTrue((store.getFlags() & Intent.FLAG_ACTIVITY_NEW_TASK) != 0);
        assertEquals("New stickers", store.getStringExtra("custom"));
        assertEquals("1", store.getBundleExtra("extraMsg").getString("customType"));
        // Building the store with the very intent the handler sent checks that the screen accepts
        // it: it must not finish itself and must inflate its list.
        MaterialActivity shown = Robolectric.buildActivity(MaterialActivity.class, store).setup().get();
        assertFalse(shown.isFinishing());
        assertNotNull(shown.findViewById(R.id.lv_emoji_list_material));

        // Type "0" also shows the custom text as a toast.
        click.dealWithCustomAction(app, message("{\"custom\":\"Try the new themes\",\"extra\":{\"customType\":\"0\"}}"));
        Intent home = shadowOf(app).getNextStartedActivity();
        assertEquals(MainActivity2.class.getName(), home.getComponent().getClassName());
        assertEquals("Try the new themes", ShadowToast.getTextOfLatestToast());

        // A message without a type opens nothing.
        click.dealWithCustomAction(app, message("{\"custom\":\"x\",\"extra\":{}}"));
        // getNextStartedActivity pops a queue and both earlier starts were already taken, so null
        // means this click started nothing.
        assertEquals(null, shadowOf(app).getNextStartedActivity());
    }

    @Test
    public void aPushMessageShowsItsNotification() throws Exception {
        // Hands the message straight to the registered message handler; no network or running push
        // service is involved.
        PushAgent.getInstance(app).getMessageHandler().handleMessage(app,
                message("{\"display_type\":\"notification\",\"builder_id\":1,\"title\":\"New stickers\",\"text\":\"Ten new stickers are in the store\"}"));
        NotificationManager manager = (NotificationManager) app.getSystemService(Context.NOTIFICATION_SERVICE);
        List<Notification> shown = shadowOf(manager).getAllNotifications();
        assertEquals(1, shown.size());
        // Compared as a whole value, so any extra flag fails the check as well as a missing
        // auto-cancel.
        assertEquals(Notification.FLAG_AUTO_CANCEL, shown.get(0).flags);
        // Applying the RemoteViews inflates the custom layout so its text views can be read.
        View view = shown.get(0).contentView.apply(app, null);
        assertEquals("New stickers", ((TextView) view.findViewById(R.id.notification_title)).getText().toString());
        assertEquals("Ten new stickers are in the store",
                ((TextView) view.findViewById(R.id.notification_text)).getText().toString());
    }

    @Test
    public void bootStartsThePushService() {
        // Exactly one receiver in this package listens for boot completion, so the service start
        // below traces to a single receiver.
        assertEquals(1, app.getPackageManager().queryBroadcastReceivers(new Intent(Intent.ACTION_BOOT_COMPLETED)
                .setPackage(app.getPackageName()), 0).size());
        app.sendBroadcast(new Intent(Intent.ACTION_BOOT_COMPLETED));
        // Broadcasts are delivered through the main looper; idling it runs the receiver before the
        // started-service queue is read.
        ShadowLooper.idleMainLooper();
        Intent service = shadowOf(app).getNextStartedService();
        assertNotNull(service);
        assertEquals(MyPushIntentService.class.getName(), service.getComponent().getClassName());
    }
}
