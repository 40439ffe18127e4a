/*
 * Exercises the screens that hide pictures, over four pictures in the media store. Three of them
 * sit in DCIM/Camera and one in Pictures/Trips. albums() goes from a first start through Private
 * Picture's screen to the bucket list, and album() opens its first bucket. Tests tick pictures,
 * press Hide or Delete, and check the files, the media rows, the grid and the toasts. Hidden
 * pictures end up in .ZRPicLock/Private Picture ending in .img, with a _1 suffix when the name is
 * taken.
 */
package com.zennovan;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.ContentValues;
import android.content.Intent;
import android.database.Cursor;
import android.provider.MediaStore;
import android.view.View;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.nostra13.universalimageloader.core.ImageLoader;
import com.zennovan.crdtn.ZRBPicActivity;
import com.zennovan.crdtn.ZRFActivity;
import com.zennovan.crdtn.ZRGPic;
import com.zennovan.piclocker.R;

import org.junit.Before;
import org.junit.Test;

import java.io.File;
import java.io.FileOutputStream;
import java.util.ArrayList;
import java.util.Arrays;

public class GalleryTest extends AppHarness {

    private File a, b, c, d;
    private File hidden;

    @Before
    public void gallery() throws Exception {
        File camera = new File(storage, "DCIM/Camera");
        // The dates set the order of All photos: newest first gives d (400), b (300), c (200), a
        // (100).
        a = picture(camera, "a.jpg", 100);
        b = picture(camera, "b.jpg", 300);
        c = picture(camera, "c.jpg", 200);
        d = picture(new File(storage, "Pictures/Trips"), "d.jpg", 400);
        // The folder that Hide fills when the album was reached from Private Picture.
        hidden = new File(vault, "Private Picture");
    }

    private int rows() {
        // Counts every media row, which measures what Hide and Delete took out of the gallery.
        try (Cursor cursor = app.getContentResolver().query(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, null, null, null, null)) {
            return cursor.getCount();
        }
    }

    private static GridView grid(Activity screen) {
        return (GridView) screen.findViewById(R.id.gridViewGallery1);
    }

    private Activity albums() throws Exception {
        ZRFActivity folders = home();
        // Row 0 is Private Picture, the only folder after a first start.
        tap((ListView) folders.findViewById(R.id.listView1), 0);
        Activity pictures = next(folders);
        // The open item on the folder's picture screen leads to the bucket list.
        menu(pictures, R.id.item_open);
        return next(pictures);
    }

    private Activity album() throws Exception {
        Activity albums = albums();
        tap((ListView) albums.findViewById(R.id.listViewForBucket), 0);
        return next(albums);
    }

    @Test
    public void albumsShowEachBucketWithItsCountAndFirstPicture() throws Exception {
        Activity albums = albums();
        ListView list = (ListView) albums.findViewById(R.id.listViewForBucket);
        // Two buckets: Camera with three pictures and Trips with one.
        assertEquals(2, list.getAdapter().getCount());
        View camera = list.getAdapter().getView(0, null, list);
        assertEquals("Camera", ((TextView) camera.findViewById(R.id.textViewBucket1)).getText());
        assertEquals("3 Photos", ((TextView) camera.findViewById(R.id.textViewBucket2)).getText());
        // The loader keys a load by its address and the target size.
        assertTrue(ImageLoader.getInstance().getLoadingUriForView((ImageView) camera.findViewById(R.id.imageViewBicket1)).startsWith("file://" + a + "_"));
        View trips = list.getAdapter().getView(1, null, list);
        assertEquals("Trips", ((TextView) trips.findViewById(R.id.textViewBucket1)).getText());
        assertEquals("1 Photos", ((TextView) trips.findViewById(R.id.textViewBucket2)).getText());

        tap(list, 0);
        Intent intent = shadowOf(albums).getNextStartedActivity();
        // The bucket's paths go on as a string list in VideoListArray, in the order a, b, c,
        // together with the target folder name.
        assertEquals(Arrays.asList(a.getPath(), b.getPath(), c.getPath()), intent.getStringArrayListExtra("VideoListArray"));
        assertEquals("Private Picture", intent.getStringExtra("FolderNameInfo"));
    }

    @Test
    public void aPictureWithoutAnAlbumNameKeepsTheAlbumsAfterIt() throws Exception {
        // e.jpg gets a media row with no date and a null bucket name; f.jpg opens a new bucket,
        // Later, dated 500.
        ContentValues values = new ContentValues();
        values.put(MediaStore.Images.Media.DATA, picture(storage, "e.jpg", 0).getPath());
        values.putNull(MediaStore.Images.Media.BUCKET_DISPLAY_NAME);
        app.getContentResolver().insert(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, values);
        picture(new File(storage, "Pictures/Later"), "f.jpg", 500);
        // Four rows: the nameless picture does not cut the list short, and Later still follows it.
        assertEquals(4, ((ListView) albums().findViewById(R.id.listViewForBucket)).getAdapter().getCount());
    }

    @Test
    public void hideMovesTheTickedPicturesIntoTheHiddenFolder() throws Exception {
        // a.png shares a.jpg's base name and is dated 50, so it comes last in the album and its
        // hidden copy clashes with a.img.
        File twin = picture(a.getParentFile(), "a.png", 50);
        Activity album = album();
        assertEquals("a.jpg b.jpg c.jpg a.png", shown(grid(album)));
        // Positions 0, 1 and 3 are a.jpg, b.jpg and a.png.
        tick(grid(album), 0, 1, 3);
        press(decor(album), "Hide");
        assertTrue(new File(hidden, "a.img").exists() && new File(hidden, "b.img").exists());
        // The second "a" becomes a_1.img because a.img is already taken.
        assertTrue(new File(hidden, "a_1.img").exists());
        assertFalse(a.exists() || b.exists() || twin.exists());
        // Three of the five rows are removed, leaving c and d.
        assertEquals(2, rows());
        assertEquals("c.jpg", shown(grid(album)));
        assertEquals(app.getString(R.string.hideSuccess), toast());
    }

    @Test
    public void aPictureThatCannotMoveStaysInTheAlbumAndTheGallery() throws Exception {
        vault.mkdirs();
        // A plain file takes the target folder's name, so no picture can be moved into it.
        new FileOutputStream(new File(vault, "Blocked")).close();
        // Started directly with two paths, so the album holds only a and b.
        Activity album = start(ZRBPicActivity.class, new Intent().putExtra("FolderNameInfo", "Blocked")
                .putStringArrayListExtra("VideoListArray", new ArrayList<>(Arrays.asList(a.getPath(), b.getPath()))));
        tick(grid(album), 0);
        press(decor(album), "Hide");
        assertTrue(a.exists());
        // All four original media rows remain and the grid still lists both pictures.
        assertEquals(4, rows());
        assertEquals("a.jpg b.jpg", shown(grid(album)));
        assertEquals(app.getString(R.string.hideFailed), toast());
    }

    @Test
    public void deleteRemovesTheTickedPicturesAskingFirstWhenSet() throws Exception {
        Activity album = album();
        // With nothing ticked, Hide and later Delete only show the select-image toast.
        press(decor(album), "Hide");
        assertEquals(app.getString(R.string.selectImage), toast());
        // Select all toggles: the first press ticks every picture and the second clears them all.
        press(decor(album), "Select all");
        assertEquals("a.jpg+ b.jpg+ c.jpg+", shown(grid(album)));
        press(decor(album), "Select all");
        assertEquals("a.jpg b.jpg c.jpg", shown(grid(album)));
        press(decor(album), "Delete");
        assertEquals(app.getString(R.string.selectImage), toast());

        tick(grid(album), 0);
        press(decor(album), "Delete");
        assertFalse(a.exists());
        // Deleting a removes its file and its media row: four rows become three.
        assertEquals(3, rows());
        assertEquals("b.jpg c.jpg", shown(grid(album)));
        assertEquals(app.getString(R.string.delSuccess), toast());

        // With chk_del true Delete asks first, and Cancel keeps b.
        prefs().edit().putBoolean("chk_del", true).commit();
        tick(grid(album), 0);
        press(decor(album), "Delete");
        press(decor(dialog()), "Cancel");
        assertTrue(b.exists());
        press(decor(album), "Delete");
        // Don't ask again followed by OK deletes b; the next Delete, on c, brings no dialog with
        // that checkbox.
        press(decor(dialog()), "Don't ask again");
        press(decor(dialog()), "OK");
        assertFalse(b.exists());
        tick(grid(album), 0);
        press(decor(album), "Delete");
        assertNull(dialog().findViewById(R.id.checkBox1DeleteAlert));
        assertFalse(c.exists());
        // Only d's row is left.
        assertEquals(1, rows());
    }

    @Test
    public void allPhotosShowsEveryPictureNewestFirstToHideOrDelete() throws Exception {
        Activity album = album();
        menu(album, R.id.item_all_photo);
        Activity all = next(album);
        // Sorted by date added, newest first: 400, 300, 200, 100.
        assertEquals("d.jpg b.jpg c.jpg a.jpg", shown(grid(all)));
        press(decor(all), "Hide");
        assertEquals(app.getString(R.string.selectImage), toast());
        press(decor(all), "Select all");
        assertEquals("d.jpg+ b.jpg+ c.jpg+ a.jpg+", shown(grid(all)));
        press(decor(all), "Select all");

        // A d.img already in the hidden folder makes the moved d become d_1.img.
        picture(hidden, "d.img", 0);
        tick(grid(all), 0);
        press(decor(all), "Hide");
        assertTrue(new File(hidden, "d_1.img").exists());
        assertEquals("b.jpg c.jpg a.jpg", shown(grid(all)));
        assertEquals(app.getString(R.string.hideSuccess), toast());

        prefs().edit().putBoolean("chk_del", true).commit();
        tick(grid(all), 0);
        press(decor(all), "Delete");
        // b is first once d has gone; OK on the confirmation deletes it.
        press(decor(dialog()), "OK");
        assertFalse(b.exists());
        // Four rows minus d hidden and b deleted leaves two.
        assertEquals(2, rows());
        assertEquals("c.jpg a.jpg", shown(grid(all)));
        assertEquals(app.getString(R.string.delSuccess), toast());
    }

    @Test
    public void selectAllOnAnEmptyGalleryDoesNothing() {
        // Every media row is deleted before the screen opens, so it has nothing to show.
        app.getContentResolver().delete(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, null, null);
        Activity all = start(ZRGPic.class, new Intent().putExtra("FolderNameInfo", "Private Picture"));
        press(decor(all), "Select all");
        // With no pictures the grid never gets an adapter, and Select all leaves it that way.
        assertNull(grid(all).getAdapter());
    }
}
