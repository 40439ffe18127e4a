/*
 * Tests the grid of one hidden folder and the delete and unhide screens it opens, reaching them
 * through the folder list and checking the files on disk. The folder's pictures are seeded as .img
 * files. Going by the assertions, they sit under .png names while a screen shows them and return
 * to .img when it pauses. Each test drives taps and menu presses through the harness, then checks
 * the next started screen, its extras, toasts, grid counts and the files under vault and storage.
 */
package com.zennovan;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.ListView;

import com.nostra13.universalimageloader.core.ImageLoader;
import com.zennovan.crdtn.ZRFActivity;
import com.zennovan.crdtn.ZRFPic;
import com.zennovan.crdtn.ZRP;
import com.zennovan.crdtn.ZRPicIf;
import com.zennovan.crdtn.ZRRemovePic;
import com.zennovan.crdtn.ZRUnLockActivity;
import com.zennovan.piclocker.R;

import org.junit.Test;
import org.robolectric.shadows.ShadowMediaScannerConnection;

import java.io.File;
import java.nio.file.Files;

public class HiddenFolderTest extends AppHarness {

    /**
     * Every picture test seeds into this folder, so its name must match the row the folder list
     * shows and the FolderNameInfo extra the screens pass on.
     */
    private final File hidden = new File(vault, "Private Picture");

    /** The folder list, then the named folder's grid. */
    private ZRFPic folder(String name) throws Exception {
        ZRFActivity folders = home();
        // row turns the folder name into its list position, so the tap opens that folder's grid
        // rather than a fixed row.
        tap((ListView) folders.findViewById(R.id.listView1), row(folders, name));
        // The activity the folder list started is the folder's picture grid.
        return next(folders);
    }

    /**
     * Seeds exactly two pictures; the counts of 2 and then 1 in the tests below rest on this.
     */
    private ZRFPic twoPictures() throws Exception {
        picture(hidden, "x.img", 0);
        picture(hidden, "y.img", 0);
        return folder("Private Picture");
    }

    private static GridView grid(Activity screen) {
        return (GridView) screen.findViewById(R.id.gridView_im);
    }

    @Test
    public void theGridShowsTheFolderAsPngOnlyWhileInFront() throws Exception {
        ZRFPic pictures = twoPictures();
        assertEquals(2, grid(pictures).getAdapter().getCount());
        // The .img files seeded above are now found under .png names, because the grid is in
        // front.
        assertTrue(new File(hidden, "x.png").exists() && new File(hidden, "y.png").exists());
        press(decor(pictures), "Delete");
        Activity remove = next(pictures);
        assertTrue(remove instanceof ZRRemovePic);
        // The delete screen gets the folder through the same extra the grid was opened with.
        assertEquals("Private Picture", remove.getIntent().getStringExtra("FolderNameInfo"));
        press(decor(pictures), "Unhide");
        assertTrue(next(pictures) instanceof ZRUnLockActivity);
        pause(pictures);
        // Pausing the grid puts both files back under their .img names.
        assertTrue(new File(hidden, "x.img").exists() && new File(hidden, "y.img").exists());
    }

    @Test
    public void anEmptyFolderHasNothingToDeleteOrUnhide() throws Exception {
        // The folder exists but holds no files, so both menu actions have nothing to act on.
        new File(vault, "Empty").mkdirs();
        ZRFPic pictures = folder("Empty");
        press(decor(pictures), "Delete");
        assertEquals("No Images for deleting", toast());
        press(decor(pictures), "Unhide");
        assertEquals("No Images for unhide", toast());
        // Neither press may start a screen; the toasts are the only response.
        assertNull(shadowOf(pictures).getNextStartedActivity());
    }

    @Test
    public void withoutAFolderNameTheGridIsEmpty() {
        // The intent carries no FolderNameInfo extra, yet the grid still comes up, with zero
        // items.
        ZRFPic pictures = start(ZRFPic.class, new Intent());
        assertEquals(0, grid(pictures).getAdapter().getCount());
        press(decor(pictures), "Delete");
        assertEquals("No Images for deleting", toast());
    }

    @Test
    public void aFileWithoutExtensionStaysAsItIsWhenTheDeleteScreenPauses() throws Exception {
        // Seeded before twoPictures, so the folder holds three files and one of them has no
        // extension.
        picture(hidden, "notes", 0);
        ZRFPic pictures = twoPictures();
        press(decor(pictures), "Delete");
        Activity remove = next(pictures);
        pause(remove);
        // Once the delete screen pauses, the extensionless file keeps its name and both pictures
        // are back under .img.
        assertTrue(new File(hidden, "notes").exists() && new File(hidden, "x.img").exists() && new File(hidden, "y.img").exists());
    }

    @Test
    public void aTappedPictureOpensInTheViewer() throws Exception {
        ZRFPic pictures = twoPictures();
        // The path is read before the tap; it is the .png name the grid shows.
        String second = ((ZRPicIf) grid(pictures).getAdapter().getItem(1)).getPath();
        tap(grid(pictures), 1);
        pause(pictures);
        ZRP viewer = next(pictures);
        assertTrue(new File(second).exists());
        ImageView full = (ImageView) viewer.findViewById(R.id.imageViewFull);
        // The viewer loads a file whose path is the grid path plus an underscore and a suffix;
        // only the prefix is checked.
        assertTrue(ImageLoader.getInstance().getLoadingUriForView(full).startsWith("file://" + second + "_"));
        pause(viewer);
        // After the viewer pauses, the grid's .png path is gone again.
        assertFalse(new File(second).exists());
    }

    @Test
    public void deleteRemovesTheTickedPictureAskingFirstWhenSet() throws Exception {
        ZRFPic pictures = twoPictures();
        press(decor(pictures), "Delete");
        Activity remove = next(pictures);
        press(decor(remove), "Delete");
        // Delete with nothing ticked only shows the selectImage toast.
        assertEquals(app.getString(R.string.selectImage), toast());
        press(decor(remove), "Select all");
        // Each ticked cell renders a '+', so two marks after Select all; pressing it again unticks
        // all of them.
        assertEquals(2, shown(grid(remove)).chars().filter(mark -> mark == '+').count());
        press(decor(remove), "Select all");
        assertFalse(shown(grid(remove)).contains("+"));

        // With chk_del on, Delete asks in a dialog first; commit writes the setting before the
        // press reads it.
        prefs().edit().putBoolean("chk_del", true).commit();
        String first = ((ZRPicIf) grid(remove).getAdapter().getItem(0)).getPath();
        tick(grid(remove), 0);
        press(decor(remove), "Delete");
        press(decor(dialog()), "Cancel");
        // Cancel leaves the ticked file in place.
        assertTrue(new File(first).exists());
        press(decor(remove), "Delete");
        press(decor(dialog()), "OK");
        assertFalse(new File(first).exists());
        // Only the deleted item leaves the grid; the other stays.
        assertEquals(1, grid(remove).getAdapter().getCount());
        assertEquals(app.getString(R.string.delSuccess), toast());
    }

    @Test
    public void unhideMovesTheTickedPictureOutForTheGallery() throws Exception {
        ZRFPic pictures = twoPictures();
        press(decor(pictures), "Unhide");
        Activity unlock = next(pictures);
        press(decor(unlock), "Unhide");
        assertEquals(app.getString(R.string.selectImage), toast());

        // The name is read before unhiding, because the item then leaves the grid.
        String name = new File(((ZRPicIf) grid(unlock).getAdapter().getItem(0)).getPath()).getName();
        tick(grid(unlock), 0);
        press(decor(unlock), "Unhide");
        File out = new File(storage, "UnhideImages/" + name);
        assertTrue(out.exists());
        assertFalse(new File(hidden, name).exists());
        // The moved file is handed to the media scanner, so galleries can find it.
        assertTrue(ShadowMediaScannerConnection.getSavedPaths().contains(out.getAbsolutePath()));
        assertEquals(1, grid(unlock).getAdapter().getCount());
        assertEquals(app.getString(R.string.unhideSuccess), toast());

        String other = new File(((ZRPicIf) grid(unlock).getAdapter().getItem(0)).getPath()).getName();
        File taken = new File(storage, "UnhideImages/" + other);
        // A file that already has the same name in UnhideImages must not be overwritten.
        Files.write(taken.toPath(), "mine".getBytes());
        tick(grid(unlock), 0);
        press(decor(unlock), "Unhide");
        assertEquals("mine", new String(Files.readAllBytes(taken.toPath())));
        // The moved picture gets "_1" before its extension instead; for example, a.png becomes
        // a_1.png.
        assertTrue(new File(storage, "UnhideImages/" + other.replace(".png", "_1.png")).exists());
    }
}
