/*
 * Drives the folder list, its menu and the settings screen, starting every test from a first start
 * through home. Folders are made through the menu dialog and removed by a long tap, and the
 * settings decide whether a confirmation comes first. Password changes go through
 * ZRChangePActivity, reached from the third settings row. Other tests cover the list of other
 * apps, the banner container's height, the PIN screen on return and the RefreshListView flag that
 * reloads the list.
 */
package com.zennovan;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.Intent;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.zennovan.crdtn.ZRChangePActivity;
import com.zennovan.crdtn.ZRFActivity;
import com.zennovan.piclock.Singelton;
import com.zennovan.piclock.ZRCredtn;
import com.zennovan.piclock.ZRSttng;
import com.zennovan.piclocker.R;

import org.junit.Test;
import org.robolectric.RuntimeEnvironment;

import java.io.File;
import java.io.FileOutputStream;

public class FolderTest extends AppHarness {

    private static ListView list(Activity folders) {
        return (ListView) folders.findViewById(R.id.listView1);
    }

    /**
     * Builds a fresh row view for the named folder and joins its two texts, e.g. "Trips_1, 0
     * Photos"; an unknown name gives row -1 and getView then fails.
     */
    private static String shown(Activity folders, String name) {
        View view = list(folders).getAdapter().getView(row(folders, name), null, list(folders));
        return ((TextView) view.findViewById(R.id.textView1)).getText() + ", "
                + ((TextView) view.findViewById(R.id.textView2)).getText();
    }

    private static void newFolder(Activity folders, String name) {
        // The create item opens a dialog with a name field; after OK the latest toast tells which
        // rule applied.
        menu(folders, R.id.item_createfolder);
        ((EditText) dialog().findViewById(R.id.editTextfolder)).setText(name);
        press(decor(dialog()), "OK");
    }

    private static void longTap(Activity folders, String name) {
        ListView list = list(folders);
        int position = row(folders, name);
        // The listener is called directly with a null view; only the position picks the row.
        list.getOnItemLongClickListener().onItemLongClick(list, null, position, position);
        idle();
    }

    private static void fill(Activity change, String old, String fresh, String confirm) {
        ((EditText) change.findViewById(R.id.oldPass)).setText(old);
        ((EditText) change.findViewById(R.id.newPass)).setText(fresh);
        ((EditText) change.findViewById(R.id.confPass)).setText(confirm);
        press(decor(change), "Update");
    }

    private ZRChangePActivity changePassword(ZRSttng settings) throws Exception {
        // Row 2 is the third preference, the entry that opens ZRChangePActivity.
        settings.getListView().performItemClick(null, 2, 2);
        return next(settings);
    }

    @Test
    public void theFolderListMakesPrivatePictureAndNewFolders() throws Exception {
        ZRFActivity folders = home();
        // A first start creates Private Picture with nothing in it.
        assertEquals("Private Picture, 0 Photos", shown(folders, "Private Picture"));
        // A file added without going through the list shows in Private Picture's count once the
        // new folder reloads the list, as the "1 Photos" check confirms.
        picture(new File(vault, "Private Picture"), "a.img", 0);
        newFolder(folders, "Trips_1");
        assertEquals(app.getString(R.string.crtd_sccflly), toast());
        assertTrue(new File(vault, "Trips_1").isDirectory());
        assertEquals("Trips_1, 0 Photos", shown(folders, "Trips_1"));
        assertEquals("Private Picture, 1 Photos", shown(folders, "Private Picture"));

        tap(list(folders), row(folders, "Trips_1"));
        // A tap passes the folder's name on in FolderNameInfo.
        assertEquals("Trips_1", shadowOf(folders).getNextStartedActivity().getStringExtra("FolderNameInfo"));
    }

    @Test
    public void withoutItsRootFolderTheListIsEmptyAndCreatesNothing() throws Exception {
        // A file where the root goes: it can be neither made nor listed, as without the storage permission.
        new FileOutputStream(vault).close();
        ZRFActivity folders = home();
        assertEquals(0, list(folders).getAdapter().getCount());
        newFolder(folders, "Trips");
        // Creation fails, so the success message must not be the latest toast.
        assertNotEquals(app.getString(R.string.crtd_sccflly), toast());
    }

    @Test
    public void aNewFolderNeedsAFreeNameOfLettersDigitsOrUnderscore() throws Exception {
        ZRFActivity folders = home();
        // Bad names are tried in turn: a name already taken, one with a space, then an empty one,
        // each with its own message.
        newFolder(folders, "Private Picture");
        assertEquals(app.getString(R.string.folderExist), toast());
        newFolder(folders, "a b");
        assertEquals(app.getString(R.string.invalidchar), toast());
        newFolder(folders, "");
        assertEquals(app.getString(R.string.enterFolderName), toast());
        // None of the rejected names reached the disk; the root still holds only Private Picture.
        assertArrayEquals(new String[]{"Private Picture"}, vault.list());
    }

    @Test
    public void aLongTapDeletesAFolderAfterConfirming() throws Exception {
        ZRFActivity folders = home();
        newFolder(folders, "Trips");
        newFolder(folders, "Work");
        picture(new File(vault, "Trips"), "a.img", 0);
        // Private Picture cannot be deleted; a long tap on it only shows a toast.
        longTap(folders, "Private Picture");
        assertEquals(app.getString(R.string.privatePicDel), toast());

        longTap(folders, "Trips");
        // Cancel leaves the folder and its picture in place.
        press(decor(dialog()), "Cancel");
        assertTrue(new File(vault, "Trips/a.img").exists());
        longTap(folders, "Trips");
        // Once Don't ask again and OK have been pressed, the long tap on Work below skips the
        // confirmation and deletes straight away.
        press(decor(dialog()), "Don't ask again");
        press(decor(dialog()), "OK");
        assertFalse(new File(vault, "Trips").exists());
        assertEquals(-1, row(folders, "Trips"));
        assertEquals(app.getString(R.string.delSuccess), toast());

        longTap(folders, "Work");
        // The latest dialog is a progress dialog rather than a confirmation, so no button has to
        // be pressed.
        assertTrue(dialog() instanceof ProgressDialog);
        assertFalse(new File(vault, "Work").exists());
    }

    @Test
    public void settingsSwitchTheConfirmationsAndChangeThePassword() throws Exception {
        ZRFActivity folders = home();
        newFolder(folders, "Work");
        menu(folders, R.id.item_settgs);
        ZRSttng settings = next(folders);
        // Three entries: the two delete confirmations and the password change.
        assertEquals(3, settings.getListView().getAdapter().getCount());
        // After rows 0 and 1 are clicked chk_del reads true, and the long tap on Work then deletes
        // it without any button being pressed.
        settings.getListView().performItemClick(null, 0, 0);
        settings.getListView().performItemClick(null, 1, 1);
        assertTrue(prefs().getBoolean("chk_del", false));
        longTap(folders, "Work");
        assertFalse(new File(vault, "Work").exists());

        ZRChangePActivity change = changePassword(settings);
        // The old PIN is right and the new five-digit PIN matches its confirmation, so 56789 is
        // stored and the settings screen comes back.
        fill(change, "1234", "56789", "56789");
        assertEquals("56789", storedPin());
        assertTrue(next(change) instanceof ZRSttng);
        // A fresh launch accepts 56789 with a single OK, because a PIN is already stored.
        ZRCredtn lock = launch();
        type(lock, "56789#");
        assertTrue(next(lock) instanceof ZRFActivity);
    }

    @Test
    public void aPasswordChangeNeedsTheOldPinAndAMatchingNewOne() throws Exception {
        ZRFActivity folders = home();
        menu(folders, R.id.item_settgs);
        ZRChangePActivity change = changePassword((ZRSttng) next(folders));
        // Each bad form shows one message and stops: an empty old PIN, a wrong old PIN, a new PIN
        // of 3 digits outside 4 to 8, then a confirmation that differs.
        fill(change, "", "", "");
        assertEquals("Enter Your  Old Password", toast());
        fill(change, "9999", "5678", "5678");
        assertEquals("Entered old Password is not correct try again", toast());
        fill(change, "1234", "123", "123");
        assertEquals("Create Password 4 - 8 digits of lengths", toast());
        fill(change, "1234", "5678", "5679");
        assertEquals("Your password is not matching", toast());
        // After all four failures the stored PIN is unchanged and no screen has been started.
        assertEquals("1234", storedPin());
        assertEquals(null, shadowOf(change).getNextStartedActivity());
    }

    @Test
    public void moreAppsListsFourAppsThatOpenTheirStorePage() throws Exception {
        ZRFActivity folders = home();
        menu(folders, R.id.more);
        Activity apps = next(folders);
        ListView list = (ListView) apps.findViewById(R.id.listView1);
        // Expected icons in row order; each row's text is only checked for being non-empty.
        int[] icons = {R.drawable.ic_fd, R.drawable.ic_pics_grid, R.drawable.ic_mp3, R.drawable.ic_vl};
        assertEquals(4, list.getAdapter().getCount());
        for (int i = 0; i < 4; i++) {
            View view = list.getAdapter().getView(i, null, list);
            assertTrue(((TextView) view.findViewById(R.id.textView1)).getText().length() > 0);
            assertEquals(icons[i], shadowOf(((ImageView) view.findViewById(R.id.imageView1)).getDrawable()).getCreatedFromResId());
        }
        // Tapping row 1 fires a VIEW Intent whose URI uses the market scheme.
        tap(list, 1);
        Intent store = shadowOf(apps).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, store.getAction());
        assertEquals("market", store.getData().getScheme());
    }

    @Test
    public void theBannerSitsInItsSizedContainerAndNoInterstitialShows() throws Exception {
        ZRFActivity folders = home();
        View banner = folders.findViewById(R.id.adView);
        // Container heights are in dp, so the expected pixels are 50 or 90 times the density,
        // truncated to int.
        float density = folders.getResources().getDisplayMetrics().density;
        assertEquals(folders.findViewById(R.id.frmAdContainer), banner.getParent());
        assertEquals((int) (50 * density), ((View) banner.getParent()).getLayoutParams().height);
        // The shared interstitial has not loaded, so none can be shown.
        assertFalse(Singelton.mInterstitial.isLoaded());
        // Coming back to the list after it was stopped leads to ZRCredtn first.
        leaveAndReturn(folders);
        assertTrue(next(folders) instanceof ZRCredtn);

        // With the large screen qualifier the picture screen's container is 90 dp high instead of
        // 50.
        RuntimeEnvironment.setQualifiers("+large");
        Activity pictures = start(com.zennovan.crdtn.ZRFPic.class, new Intent().putExtra("FolderNameInfo", "Private Picture"));
        assertEquals((int) (90 * density), pictures.findViewById(R.id.frmAdContainer).getLayoutParams().height);
    }

    @Test
    public void aRefreshRaisedByAnotherScreenReloadsTheList() throws Exception {
        ZRFActivity folders = home();
        new File(vault, "Later").mkdirs();
        // Another screen signals a change by setting RefreshListView; leaving and returning is
        // enough for the list to reload and clear the flag.
        prefs().edit().putBoolean("RefreshListView", true).commit();
        leaveAndReturn(folders);
        assertTrue(row(folders, "Later") >= 0);
        assertFalse(prefs().getBoolean("RefreshListView", true));
    }
}
