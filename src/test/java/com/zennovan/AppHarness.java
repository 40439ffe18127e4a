/*
 * Base class for the Robolectric tests. Before each test it registers the media provider and makes
 * AsyncTask work run inline, and it offers steps that act as a user would. start builds an
 * activity through setup and records its controller, so later lifecycle steps can reach that
 * activity. next builds the screen from the Intent that the previous one fired. home chains these
 * steps into the first-run path, and the remaining helpers read state back from the database, the
 * preferences, toasts, dialogs, lists and grids.
 */
package com.zennovan;

import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.app.Application;
import android.app.Dialog;
import android.content.ContentValues;
import android.content.Intent;
import android.content.SharedPreferences;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.os.Environment;
import android.os.Looper;
import android.preference.PreferenceManager;
import android.provider.MediaStore;
import android.view.View;
import android.widget.AdapterView;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.ListView;
import android.widget.TextView;

import com.zennovan.crdtn.ZRDatabaseHelper;
import com.zennovan.crdtn.ZRFActivity;
import com.zennovan.crdtn.ZRPicI;
import com.zennovan.crdtn.ZRPicIf;
import com.zennovan.piclock.ZRCredtn;
import com.zennovan.piclocker.R;

import org.junit.Before;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowPausedAsyncTask;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.io.FileOutputStream;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

import media.ImagesProvider;

/** Starts the app as its launcher does, with the host's stand-ins, and works its screens. */
@RunWith(RobolectricTestRunner.class)
public abstract class AppHarness {

    protected final Application app = RuntimeEnvironment.getApplication();
    protected final File storage = Environment.getExternalStorageDirectory();
    /**
     * The hidden root that ZRP and the folder screens use: .ZRPicLock under external storage.
     */
    protected final File vault = new File(storage, ".ZRPicLock");

    @Before
    public void host() {
        // Done before each test, so every test starts with the provider registered under the
        // authority media.
        Robolectric.setupContentProvider(ImagesProvider.class, "media");
        // Background work runs at once, so a test sees its result after idle().
        ShadowPausedAsyncTask.overrideExecutor(Runnable::run);
    }

    protected void grant() {
        // GET_ACCOUNTS lets ZRPas fill in the address; WRITE_EXTERNAL_STORAGE covers the
        // .ZRPicLock folders.
        shadowOf(app).grantPermissions(Manifest.permission.GET_ACCOUNTS,
                Manifest.permission.WRITE_EXTERNAL_STORAGE);
    }

    protected static void idle() {
        // Runs every task queued on the main looper, including results that background tasks post
        // back.
        shadowOf(Looper.getMainLooper()).idle();
    }

    /**
     * Keyed by activity instance; an activity not made through start has no entry, and pause or
     * leaveAndReturn on it throws NullPointerException.
     */
    private final Map<Activity, ActivityController<?>> started = new HashMap<>();

    protected <T extends Activity> T start(Class<T> type, Intent intent) {
        // setup runs create, start, resume and making the window visible, so the screen is laid
        // out before the test touches it.
        ActivityController<T> controller = Robolectric.buildActivity(type, intent).setup();
        started.put(controller.get(), controller);
        idle();
        return controller.get();
    }

    /** Another screen comes to the front. */
    protected void pause(Activity activity) {
        // Only onPause runs, which is where ZRP turns its folder's files back to .img.
        started.get(activity).pause();
        idle();
    }

    /** The user leaves the screen and comes back to it. */
    protected void leaveAndReturn(Activity activity) {
        // Restart runs onRestart, which on these screens starts ZRCredtn; next can then pick that
        // Intent up.
        started.get(activity).pause().stop().restart();
        idle();
    }

    protected static View decor(Activity activity) {
        return activity.getWindow().getDecorView();
    }

    protected static View decor(Dialog dialog) {
        return dialog.getWindow().getDecorView();
    }

    protected ZRCredtn launch() {
        // The activity built is always ZRCredtn; the launcher Intent supplies only its action,
        // categories and extras.
        return start(ZRCredtn.class, app.getPackageManager().getLaunchIntentForPackage(app.getPackageName()));
    }

    /** Starts the screen that the given one asked for last. */
    @SuppressWarnings("unchecked")
    protected <T extends Activity> T next(Activity from) throws Exception {
        // The recorded Intent is consumed, and the class it names is built with it, so extras pass
        // through as in the app; with nothing started, intent is null and this fails with
        // NullPointerException.
        Intent intent = shadowOf(from).getNextStartedActivity();
        return start((Class<T>) Class.forName(intent.getComponent().getClassName()), intent);
    }

    /** Taps ZRCredtn's keypad: digits, '<' for the delete key, '#' for OK. */
    protected static void type(ZRCredtn lock, String keys) {
        GridView keypad = (GridView) lock.findViewById(R.id.gridView_im);
        for (char key : keys.toCharArray()) {
            // The keypad holds 1 to 9 at positions 0 to 8, delete at 9, 0 at 10 and OK at 11; for
            // example '4' gives '4' - '1' = 3 and '#' gives 11.
            int index = key == '<' ? 9 : key == '#' ? 11 : key == '0' ? 10 : key - '1';
            ((View) keypad.getAdapter().getItem(index)).performClick();
        }
        idle();
    }

    /** A first start: PIN 1234 typed twice, a recovery address kept, then the folder list. */
    protected ZRFActivity home() throws Exception {
        grant();
        ZRCredtn lock = launch();
        // After the second OK, ZRCredtn starts ZRPas with the PIN in the Password extra, and next
        // opens that screen.
        type(lock, "1234#1234#");
        Activity pas = next(lock);
        ((EditText) pas.findViewById(R.id.editTextEmail)).setText("owner@home.test");
        // OK saves through ZRPas, which starts ZRFActivity, the screen the final next returns.
        press(decor(pas), "OK");
        return next(pas);
    }

    /** Clicks the view that shows the given text, as a finger would. */
    protected static void press(View root, String text) {
        ArrayList<View> found = new ArrayList<>();
        // FIND_VIEWS_WITH_TEXT matches contained text regardless of case, so "OK" would also find
        // a view reading "Book"; the loop keeps only an exact match.
        root.findViewsWithText(found, text, View.FIND_VIEWS_WITH_TEXT);
        for (View view : found) {
            // The first exact match in tree order gets the click.
            if (((TextView) view).getText().toString().equals(text)) {
                view.performClick();
                idle();
                return;
            }
        }
        // Failing here stops a test whose expected button never appeared, instead of letting it go
        // on with a stale screen.
        throw new AssertionError("nothing shows " + text);
    }

    protected String storedPin() {
        // Returns null when no row with PID 1 exists, as before ZRPas has saved.
        try (Cursor c = new ZRDatabaseHelper(app).getReadableDatabase().rawQuery("SELECT Pass FROM AdminPass WHERE PID = 1", null)) {
            return c.moveToFirst() ? c.getString(0) : null;
        }
    }

    protected SharedPreferences prefs() {
        // These are the preferences in which the settings keep chk_del and in which other screens
        // raise RefreshListView.
        return PreferenceManager.getDefaultSharedPreferences(app);
    }

    protected static void menu(Activity activity, int item) {
        // clickMenuItem dispatches the id to the activity's options-menu handling, as a tap on
        // that item would.
        shadowOf(activity).clickMenuItem(item);
        idle();
    }

    protected static String toast() {
        // Only the most recent toast is returned, so a step that shows several exposes its last
        // message.
        return ShadowToast.getTextOfLatestToast();
    }

    protected static Dialog dialog() {
        // The latest dialog created, whether or not it is still showing.
        return ShadowDialog.getLatestDialog();
    }

    /** The folder list's row that shows the named folder, or -1. */
    protected static int row(Activity folders, String name) {
        ListView list = (ListView) folders.findViewById(R.id.listView1);
        // Scans the adapter rather than the child views, so rows outside the visible area are
        // found too.
        for (int i = 0; i < list.getAdapter().getCount(); i++) {
            if (((ZRPicI) list.getAdapter().getItem(i)).getFolderName().equals(name)) {
                return i;
            }
        }
        return -1;
    }

    protected static void tap(AdapterView<?> list, int position) {
        // getChildAt counts visible children, which lines up with the adapter position only while
        // the list is not scrolled; the id passed is the position.
        list.performItemClick(list.getChildAt(position), position, position);
        idle();
    }

    /** Taps the thumbnails at these positions of a picture grid, ticking or unticking them. */
    protected static void tick(GridView grid, int... positions) {
        for (int position : positions) {
            // A fresh view is built for each position and its thumbnail clicked, so the click
            // reaches the adapter's listener and changes the item's flags.
            grid.getAdapter().getView(position, null, grid).findViewById(R.id.imageViewThumb).performClick();
        }
        idle();
    }

    /** The names of the pictures that a grid shows, each marked + when ticked. */
    protected static String shown(GridView grid) {
        StringBuilder shown = new StringBuilder();
        for (int i = 0; i < grid.getAdapter().getCount(); i++) {
            ZRPicIf picture = (ZRPicIf) grid.getAdapter().getItem(i);
            // For example, a ticked a.jpg and an unticked b.jpg give "a.jpg+ b.jpg"; trim drops
            // the trailing space.
            shown.append(new File(picture.getPath()).getName()).append(picture.isCheck() ? "+ " : " ");
        }
        return shown.toString().trim();
    }

    /** Writes a small picture file and, when asked, lists it in the media store. */
    protected File picture(File dir, String name, long dateAdded) throws Exception {
        // The directory is made first, so writing into a new album path does not fail.
        dir.mkdirs();
        File file = new File(dir, name);
        // A 2 by 2 red PNG keeps each file tiny but still decodable as an image.
        Bitmap bitmap = Bitmap.createBitmap(2, 2, Bitmap.Config.ARGB_8888);
        bitmap.eraseColor(Color.RED);
        try (FileOutputStream out = new FileOutputStream(file)) {
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        // A dateAdded of 0 or less writes only the file, as for pictures already inside hidden
        // folders; a positive value also adds a media row with that path and date, by which All
        // photos orders newest first.
        if (dateAdded > 0) {
            ContentValues values = new ContentValues();
            values.put(MediaStore.Images.Media.DATA, file.getAbsolutePath());
            values.put(MediaStore.Images.Media.DATE_ADDED, dateAdded);
            app.getContentResolver().insert(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, values);
        }
        return file;
    }
}
