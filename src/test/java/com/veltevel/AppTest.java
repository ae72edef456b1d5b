package com.veltevel;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.app.Dialog;
import android.content.Intent;
import android.content.ContentProvider;
import android.content.pm.PackageManager;
import android.content.pm.ProviderInfo;
import android.os.Looper;
import android.provider.Settings;

import android.view.View;
import android.widget.TextView;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.recyclerview.widget.RecyclerView;
import org.robolectric.RuntimeEnvironment;

import com.google.firebase.FirebaseApp;
import com.sun.net.httpserver.HttpServer;
import com.veltevel.activity.BaseActivity;
import com.veltevel.model.RegisterBeans;
import com.veltevel.reusable.AppSingleton;
import com.veltevel.utils.DBHelper;

import org.junit.Before;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.io.ByteArrayOutputStream;
import java.io.InputStream;
import java.io.OutputStream;
import java.lang.reflect.Field;
import java.net.InetSocketAddress;
import java.net.URI;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;
import java.util.function.BooleanSupplier;

/**
 * Base of the Robolectric tests: a small HTTP server at server.url (set in the pom) that answers
 * each path with the JSON a test gives it and keeps what was sent, the host's part of the start
 * (content providers), and fresh singletons for each test.
 */
@RunWith(RobolectricTestRunner.class)
public abstract class AppTest {

    /**
     * These are static, so the server and its port outlive each test; the maps are cleared per
     * test instead.
     */
    private static HttpServer server;
    /**
     * The maps are concurrent because the server's own thread writes bodies while the test thread
     * reads them.
     */
    private static final Map<String, String> answers = new ConcurrentHashMap<>();
    private static final Map<String, String> bodies = new ConcurrentHashMap<>();

    /**
     * Android's part of a start that Robolectric leaves out, and fresh singletons for each run.
     */
    public static void prepareHost() throws Exception {
        // Each static field whose type is the class itself holds the singleton and is set to null.
        // DBHelper's instance is closed first so its database is not left open.
        for (Class<?> type : new Class<?>[]{DBHelper.class, AppSingleton.class}) {
            for (Field field : type.getDeclaredFields()) {
                if (field.getType() == type) {
                    field.setAccessible(true);
                    if (field.get(null) instanceof DBHelper) {
                        ((DBHelper) field.get(null)).close();
                    }
                    field.set(null, null);
                }
            }
        }
        BaseActivity.imageFilePath = null;
        // This forces Firebase to initialise afresh in each test.
        FirebaseApp.clearInstancesForTest();
        Application app = RuntimeEnvironment.getApplication();
        // what a device has and Robolectric leaves unset
        Settings.Secure.putString(app.getContentResolver(), Settings.Secure.ANDROID_ID, "device-1");
        // Each provider declared in the manifest is built and created with its ProviderInfo, as a
        // device start would do.
        for (ProviderInfo info : app.getPackageManager().getPackageInfo(app.getPackageName(), PackageManager.GET_PROVIDERS).providers) {
            Robolectric.buildContentProvider(Class.forName(info.name).asSubclass(ContentProvider.class)).create(info);
        }
    }

    @Before
    public void startHost() throws Exception {
        prepareHost();
        answers.clear();
        bodies.clear();
        // The server is created once per JVM, on the port of server.url, and never stopped.
        if (server == null) {
            URI uri = URI.create(System.getProperty("server.url"));
            server = HttpServer.create(new InetSocketAddress("localhost", uri.getPort()), 0);
            server.createContext("/", exchange -> {
                // Everything up to "/webservices/" is dropped, so "/webservices/app/register.php"
                // is stored under "app/register.php", the name tests pass to answer().
                String path = exchange.getRequestURI().getPath().replaceFirst(".*/webservices/", "");
                // The body is stored even for paths without an answer, so body() shows that a call
                // was made.
                try (InputStream in = exchange.getRequestBody()) {
                    ByteArrayOutputStream body = new ByteArrayOutputStream();
                    in.transferTo(body);
                    bodies.put(path, body.toString(StandardCharsets.UTF_8));
                }
                String answer = answers.get(path);
                byte[] data = (answer == null ? "" : answer).getBytes(StandardCharsets.UTF_8);
                // An unknown path gets 404 and an empty body; a length of 0 makes HttpServer use
                // chunked encoding, still with an empty body.
                exchange.sendResponseHeaders(answer == null ? 404 : 200, data.length);
                try (OutputStream out = exchange.getResponseBody()) {
                    out.write(data);
                }
            });
            server.start();
        }
    }

    /**
     * The server answers path (under webservices/) with this JSON.
     */
    protected static void answer(String path, String json) {
        // Every apostrophe becomes a double quote, so test values cannot contain one.
        answers.put(path, json.replace('\'', '"'));
    }

    /**
     * The raw body last sent to path, or null.
     */
    protected static String body(String path) {
        return bodies.get(path);
    }

    /**
     * The form fields last sent to path.
     */
    protected static Map<String, String> sent(String path) {
        Map<String, String> fields = new HashMap<>();
        // path must already have been called, or body() is null. For example, "a=x+y&b" gives {a:
        // "x y", b: ""}; the limit 2 keeps any "=" inside a value.
        for (String pair : body(path).split("&")) {
            String[] kv = pair.split("=", 2);
            fields.put(URLDecoder.decode(kv[0], StandardCharsets.UTF_8), kv.length > 1 ? URLDecoder.decode(kv[1], StandardCharsets.UTF_8) : "");
        }
        return fields;
    }

    /**
     * Runs the main looper until the condition holds (Volley answers on it), for at most 10 s.
     */
    protected static void waitFor(BooleanSupplier condition) {
        // The deadline is 10000 ms. Each pass runs the main looper, where Volley delivers answers,
        // then sleeps 10 ms so the server's thread can work.
        long deadline = System.currentTimeMillis() + 10000;
        while (!condition.getAsBoolean() && System.currentTimeMillis() < deadline) {
            shadowOf(Looper.getMainLooper()).idle();
            try {
                Thread.sleep(10);
            } catch (InterruptedException e) {
                throw new AssertionError(e);
            }
        }
        // A last idle and check let a condition that came true just at the deadline still pass.
        shadowOf(Looper.getMainLooper()).idle();
        if (!condition.getAsBoolean()) {
            throw new AssertionError("timed out");
        }
    }

    /**
     * Waits until path has been called and its answer delivered.
     */
    protected static void waitForCall(String path) {
        // body() is set when the request arrives, before the answer is sent back. The 50 ms sleep
        // gives the answer time to return, and idle then delivers it.
        waitFor(() -> body(path) != null);
        try {
            Thread.sleep(50);
        } catch (InterruptedException e) {
            throw new AssertionError(e);
        }
        shadowOf(Looper.getMainLooper()).idle();
    }

    /**
     * The class names of the activities started from activity, drained.
     */
    protected static List<String> started(Activity activity) {
        List<String> names = new ArrayList<>();
        // getNextStartedActivity removes each intent, so a later call returns only newer starts.
        // An intent without a component is listed by its action.
        for (Intent intent; (intent = shadowOf(activity).getNextStartedActivity()) != null; ) {
            names.add(intent.getComponent() == null ? intent.getAction() : intent.getComponent().getClassName());
        }
        return names;
    }

    /**
     * Stores a logged-in user as RegisterController would.
     */
    protected static RegisterBeans storeUser(String language) {
        RegisterBeans beans = new RegisterBeans();
        beans.user_id = "7";
        beans.token = "tok";
        beans.first_name = "Ada";
        beans.last_name = "Byron";
        beans.email = "ada@example.org";
        beans.country = "England";
        beans.language = language;
        DBHelper.getInstance(RuntimeEnvironment.getApplication()).addRegisterData(beans);
        return beans;
    }

    protected static void type(View root, int id, String text) {
        ((TextView) root.findViewById(id)).setText(text);
    }

    /**
     * Clicks id and returns the toast shown, or null.
     */
    protected static String toastOnClick(View root, int id) {
        // The reset makes a click that shows no toast return null rather than an earlier toast.
        ShadowToast.reset();
        root.findViewById(id).performClick();
        return ShadowToast.getTextOfLatestToast();
    }

    /**
     * The link the activity opened last.
     */
    protected static String openedLink(Activity activity) {
        // peek leaves the intent in place, and the following get removes it.
        waitFor(() -> shadowOf(activity).peekNextStartedActivity() != null);
        Intent view = shadowOf(activity).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, view.getAction());
        return view.getDataString();
    }

    protected static String text(View root, int id) {
        return ((TextView) root.findViewById(id)).getText().toString();
    }

    /**
     * Row position of the list once it shows count rows.
     */
    protected static View row(View root, int listId, int count, int position) {
        RecyclerView list = root.findViewById(listId);
        waitFor(() -> list.getAdapter() != null && list.getAdapter().getItemCount() == count);
        // RecyclerView creates rows only after measure and layout. position must fit within 1080
        // by 1920 pixels, or no holder exists for it.
        list.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY), View.MeasureSpec.makeMeasureSpec(1920, View.MeasureSpec.EXACTLY));
        list.layout(0, 0, 1080, 1920);
        return list.findViewHolderForAdapterPosition(position).itemView;
    }

    /**
     * Shows fragment, leaves it before its call answers, checks its dialog went too, and returns
     * its list once the answer had time to arrive.
     */
    protected static RecyclerView listLeftWhileLoading(Fragment fragment, int listId) throws InterruptedException {
        FragmentManager manager = Robolectric.buildActivity(BaseActivity.class).setup().get().getSupportFragmentManager();
        // commitNow builds the view at once, so the list and the progress dialog exist on the next
        // lines.
        manager.beginTransaction().replace(R.id.frame_container, fragment).commitNow();
        RecyclerView list = fragment.requireView().findViewById(listId);
        // This is expected to be the fragment's progress dialog, shown when its call started.
        Dialog progress = ShadowDialog.getLatestDialog();
        manager.beginTransaction().remove(fragment).commitNow();
        assertFalse(progress.isShowing());
        // The 500 ms lets the answer arrive after the fragment has gone; idle then delivers it,
        // and the caller checks the list.
        Thread.sleep(500);
        shadowOf(Looper.getMainLooper()).idle();
        return list;
    }

    /**
     * A logged-in user's main screen showing fragment, as the app opens it.
     */
    protected static BaseActivity show(Fragment fragment, String title) {
        BaseActivity activity = Robolectric.buildActivity(BaseActivity.class).setup().get();
        activity.replaceFragments(fragment, title);
        // Idling runs the transaction that replaceFragments posted.
        shadowOf(Looper.getMainLooper()).idle();
        return activity;
    }
}
