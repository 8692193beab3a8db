package com.nordelor.filetransfer;

import static com.nordelor.filetransfer.TestSupport.clickItem;
import static com.nordelor.filetransfer.TestSupport.file;
import static com.nordelor.filetransfer.TestSupport.idle;
import static com.nordelor.filetransfer.TestSupport.rotate;
import static com.nordelor.filetransfer.TestSupport.row;
import static com.nordelor.filetransfer.TestSupport.sdcard;
import static com.nordelor.filetransfer.TestSupport.selection;
import static com.nordelor.filetransfer.TestSupport.waitFor;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.app.Dialog;
import android.content.ContentValues;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.content.pm.ApplicationInfo;
import android.content.pm.ResolveInfo;
import android.database.Cursor;
import android.net.Uri;
import android.provider.MediaStore;
import android.support.v4.app.DialogFragment;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentPagerAdapter;
import android.support.v4.view.ViewPager;
import android.support.v7.widget.RecyclerView;
import android.view.KeyEvent;
import android.view.View;
import android.widget.GridView;
import android.widget.ListView;
import android.widget.TextView;

import com.nordelor.filetransfer.model.FileTransportableObject;
import com.nordelor.filetransfer.modules.app.AppInfo;
import com.nordelor.filetransfer.modules.app.AppLoad;
import com.nordelor.filetransfer.modules.image.ImageChooserFragment;
import com.nordelor.filetransfer.modules.image.Photo;
import com.nordelor.filetransfer.modules.main.FileSelectedDialogFragment;
import com.nordelor.filetransfer.modules.main.FileTransferMainActivity;
import com.nordelor.filetransfer.modules.music.MusicFragment;

import host.MediaStoreProvider;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;

import java.io.File;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.TimeUnit;

/** The five chooser tabs of FileTransferMainActivity and the selected-files dialog. */
@RunWith(RobolectricTestRunner.class)
public class ChooserTabsTest {
    /**
     * The same Application instance is handed to AppLoad.getInstance below, so the load the tests
     * start and the one the activity reads are shared.
     */
    private final Application app = RuntimeEnvironment.getApplication();
    private File sdcard;
    private ActivityController<FileTransferMainActivity> controller;
    private FileTransferMainActivity activity;

    @Before
    public void setUp() {
        sdcard = sdcard();
    }

    @After
    public void tearDown() {
        // The controller stays null when a test fails before open, so there is nothing to tear
        // down; otherwise the activity is run to destroyed so its fragments and loads end with the
        // test.
        if (controller != null) {
            controller.pause().stop().destroy();
        }
    }

    /**
     * Builds the activity through resume, clicks the tab's radio button, then runs posted work so
     * the chosen page is attached before the test reads its views. Calling it twice would leave
     * the first controller undestroyed.
     */
    private void open(int radio) throws Exception {
        controller = Robolectric.buildActivity(FileTransferMainActivity.class).setup();
        activity = controller.get();
        activity.findViewById(radio).performClick();
        idle();
    }

    /** The view of the page's tab: the tabs share view ids. */
    private View tab(int page) {
        // Page indexes as the tests use them: 0 apps, 1 photos, 2 videos, 3 music, 4 files. The
        // tests rely on getItem returning the fragment the pager already shows; a fresh fragment
        // would have no view.
        return page(page).getView();
    }

    private Fragment page(int page) {
        ViewPager pager = (ViewPager) activity.findViewById(R.id.main_view_pager);
        return ((FragmentPagerAdapter) pager.getAdapter()).getItem(page);
    }

    private List<String> titles() throws Exception {
        List<String> titles = new ArrayList<>();
        // The titles keep selection order, and assertions compare that order too, as in "[z.txt,
        // a.jpg]".
        for (FileTransportableObject object : selection(activity)) {
            titles.add(object.getTitle());
        }
        return titles;
    }

    private void addLauncherApp(String label, String packageName) {
        ResolveInfo info = new ResolveInfo();
        info.activityInfo = new ActivityInfo();
        info.activityInfo.packageName = packageName;
        info.activityInfo.name = packageName + ".Main";
        info.activityInfo.applicationInfo = new ApplicationInfo();
        info.activityInfo.applicationInfo.packageName = packageName;
        // AppInfo.getFile reports this path, as asserted below.
        info.activityInfo.applicationInfo.sourceDir = "/data/app/" + packageName + "/base.apk";
        // A non-localized label gives the app a name without any resources behind it.
        info.activityInfo.applicationInfo.nonLocalizedLabel = label;
        shadowOf(app.getPackageManager()).addResolveInfoForIntent(
                new Intent(Intent.ACTION_MAIN).addCategory(Intent.CATEGORY_LAUNCHER), info);
    }

    @Test
    public void appsTabSelectsOneAllAndSorts() throws Exception {
        addLauncherApp("beta", "com.example.beta");
        addLauncherApp("Alpha", "com.example.alpha");
        addLauncherApp("Gamma", "com.example.gamma");
        // as the entry screen does at start
        AppLoad.getInstance(app).init();
        // The grid reads the loaded list when the tab opens, so the load has to finish first.
        waitFor(() -> AppLoad.getInstance(app).getLoadStatus() == AppLoad.STATUS_LOAD_APP_FINISH);
        open(R.id.main_tab_radio_apps);
        View tab = tab(0);
        GridView grid = (GridView) tab.findViewById(R.id.file_gridView);
        waitFor(() -> grid.getAdapter() != null && grid.getAdapter().getCount() == 4); // and this app, a launcher too

        // With "beta" in lower case, Gamma coming first after reversing holds only if names are
        // compared ignoring case; a case-sensitive reverse would put "beta" first.
        clickItem(grid, 0);
        assertEquals(1, selection(activity).size());
        AppInfo alpha = (AppInfo) selection(activity).get(0);
        assertEquals("Alpha", alpha.getTitle());
        assertEquals("/data/app/com.example.alpha/base.apk", alpha.getFile().getPath());
        assertEquals("Selected (1)", ((TextView) activity.findViewById(R.id.main_file_selected)).getText().toString());

        // Select-all toggles: the first click takes all four, this app included, and the second
        // clears them.
        tab.findViewById(R.id.select_all_btn).performClick();
        assertEquals(4, selection(activity).size());
        tab.findViewById(R.id.select_all_btn).performClick();
        assertEquals(0, selection(activity).size());

        tab.findViewById(R.id.select_sort_btn).performClick();
        tab.findViewById(1002).performClick();
        assertEquals("Gamma", ((AppInfo) grid.getAdapter().getItem(0)).getAppName());
    }

    private View fileRow(RecyclerView list, int position) throws Exception {
        // A RecyclerView binds its holders at layout, which may come after the adapter has
        // changed, so the row is waited for.
        waitFor(() -> list.findViewHolderForAdapterPosition(position) != null);
        return list.findViewHolderForAdapterPosition(position).itemView;
    }

    private String fileName(RecyclerView list, int position) throws Exception {
        return ((TextView) fileRow(list, position).findViewById(R.id.file_name)).getText().toString();
    }

    @Test
    public void filesTabBrowsesSelectsAndGoesBack() throws Exception {
        // The 5-byte hidden file counts neither as a row nor toward the Docs folder's size below.
        file(sdcard, "Docs/a.txt", 10);
        file(sdcard, "Docs/b.txt", 20);
        file(sdcard, "Docs/.hidden", 5);
        file(sdcard, "z.txt", 1);
        open(R.id.main_tab_radio_files);
        RecyclerView list = (RecyclerView) tab(4).findViewById(R.id.file_list);
        View pathBar = tab(4).findViewById(R.id.file_path_view);
        // The root lists one row, the phone storage, and hides the path bar.
        assertEquals(1, list.getAdapter().getItemCount());
        assertEquals("Phone storage", fileName(list, 0));
        assertEquals(View.GONE, pathBar.getVisibility());

        fileRow(list, 0).performClick();
        idle();
        assertEquals(View.VISIBLE, pathBar.getVisibility());
        assertEquals("Docs", fileName(list, 0));
        assertEquals("z.txt", fileName(list, 1));
        assertEquals(2, list.getAdapter().getItemCount());

        fileRow(list, 0).performClick();
        idle();
        assertEquals("a.txt", fileName(list, 0));
        fileRow(list, 0).performClick();
        assertEquals("[a.txt]", titles().toString());

        // after a turn of the phone, Back goes up a level; the folder selected over its file replaces it
        activity = rotate(controller);
        assertTrue(activity.onKeyDown(KeyEvent.KEYCODE_BACK, new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK)));
        idle();
        assertEquals("Docs", fileName(list, 0));
        // The operate button selects a row without opening it; tapping the row itself opens a
        // folder.
        fileRow(list, 0).findViewById(R.id.file_operate_button).performClick();
        assertEquals("[Docs]", titles().toString());
        assertTrue(selection(activity).get(0).isFolder());
        // 30 = a.txt's 10 bytes + b.txt's 20; the hidden file's 5 are left out.
        assertEquals(30, selection(activity).get(0).length());

        assertTrue(activity.onKeyDown(KeyEvent.KEYCODE_BACK, new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK)));
        idle();
        assertEquals(View.GONE, pathBar.getVisibility());
        // A second Back from the top of the storage returns to the single root row.
        assertEquals(1, list.getAdapter().getItemCount());
    }

    /**
     * Shared by the tests below; a KeyEvent is not changed by being dispatched.
     */
    private static final KeyEvent BACK = new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK);

    private static String text(View row, int id) {
        return ((TextView) row.findViewById(id)).getText().toString();
    }

    @Test
    public void photosTabListsAlbumsSelectsAPhotoAnAlbumAllAndSorts() throws Exception {
        file(sdcard, "DCIM/Camera/a.jpg", 100);
        file(sdcard, "DCIM/Camera/b.jpg", 200);
        file(sdcard, "Pictures/Screens/c.png", 300);
        open(R.id.main_tab_radio_photos);
        View tab = tab(1);
        GridView grid = (GridView) tab.findViewById(R.id.ChooseImage_Grid);
        waitFor(() -> grid.getAdapter() != null && grid.getAdapter().getCount() == 2);
        // Camera holds two photos and Screens one; before any sorting, Camera comes first.
        assertEquals("Camera", text(row(grid, 0), R.id.name_text));

        clickItem(grid, 0);
        idle();
        // Inside an album the grid switches to four columns.
        assertEquals(4, grid.getNumColumns());
        Photo photo = (Photo) grid.getAdapter().getItem(1);
        clickItem(grid, 1);
        assertEquals(photo, selection(activity).get(0));
        // Photos carry type 2 here, videos 3 and music 4 in the tests below.
        assertEquals(2, photo.getType());

        assertTrue(activity.onKeyDown(KeyEvent.KEYCODE_BACK, BACK));
        idle();
        // The album row's unselected mark selects the whole album, here only c.png, added after
        // the photo already picked.
        row(grid, 1).findViewById(R.id.unselected).performClick();
        assertEquals(photo.getTitle() + ",c.png", String.join(",", titles()));

        tab.findViewById(R.id.select_all_btn).performClick();
        // 3, not 4: select-all does not add the already selected photo a second time.
        assertEquals(3, selection(activity).size());

        tab.findViewById(R.id.sorting_btn).performClick();
        tab.findViewById(1002).performClick();
        assertEquals("Screens", text(row(grid, 0), R.id.name_text));
    }

    @Test
    public void videosTabListsFoldersSelectsAFolderAndOneVideo() throws Exception {
        file(sdcard, "Movies/Trip/v1.mp4", 100);
        file(sdcard, "Movies/Trip/v2.mp4", 100);
        file(sdcard, "DCIM/Clips/v3.mp4", 100);
        open(R.id.main_tab_radio_videos);
        View tab = tab(2);
        ListView folders = (ListView) tab.findViewById(R.id.ft_video_listview);
        waitFor(() -> folders.getAdapter() != null && folders.getAdapter().getCount() == 2);
        // Clips sorts before Trip, so row 1 is Trip with its two videos.
        assertEquals("Clips", text(row(folders, 0), R.id.tv_name));

        row(folders, 1).findViewById(R.id.ft_click_len).performClick();
        assertEquals(2, selection(activity).size());

        clickItem(folders, 0);
        GridView grid = (GridView) tab.findViewById(R.id.ft_video_gridview);
        assertEquals(View.VISIBLE, grid.getVisibility());
        row(grid, 0).findViewById(R.id.ft_video_item_ima).performClick();
        // Index 2 because Trip's two videos were selected first.
        assertEquals("v3.mp4", selection(activity).get(2).getTitle());
        assertEquals(3, selection(activity).get(2).getType());

        // only Back leaves the videos of a folder
        activity.onKeyDown(KeyEvent.KEYCODE_VOLUME_UP, new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_VOLUME_UP));
        assertEquals(View.VISIBLE, grid.getVisibility());
        assertTrue(activity.onKeyDown(KeyEvent.KEYCODE_BACK, BACK));
        assertEquals(View.VISIBLE, folders.getVisibility());
    }

    private static byte[] mp3(String title, String artist, String album) {
        byte[] data = new byte[400];
        if (title != null) {
            // An ID3v1 tag: "TAG" plus three 30-byte fields, 93 bytes, in the last 128 bytes of
            // the file; the year, comment and genre stay zero. A null title writes no tag at all.
            byte[] tag = ("TAG" + pad(title) + pad(artist) + pad(album)).getBytes();
            System.arraycopy(tag, 0, data, data.length - 128, tag.length);
        }
        return data;
    }

    private static String pad(String field) {
        // Values must be ASCII, at most 30 characters and without spaces: a space inside a value
        // becomes a NUL too, and a longer value shifts the fields after it.
        return String.format("%-30s", field).replace(' ', '\0');
    }

    /**
     * Menu positions as the tests use them: 1 artists, 2 albums, 3 folders.
     */
    private void sortMusicBy(View tab, int item) {
        tab.findViewById(R.id.music_classify).performClick();
        ((android.view.ViewGroup) tab.findViewById(R.id.sortmenu_linearLayout)).getChildAt(item).performClick();
    }

    @Test
    public void musicTabListsSongsArtistsAlbumsFoldersAndSelectsTracksAndGroups() throws Exception {
        file(sdcard, "Music/Rock/one.mp3", mp3("One", "Band", "First"));
        file(sdcard, "Music/Rock/two.mp3", mp3("Two", "Band", "First"));
        file(sdcard, "Music/Jazz/three.mp3", mp3(null, null, null));
        open(R.id.main_tab_radio_musics);
        View tab = tab(3);
        ListView list = (ListView) tab.findViewById(R.id.music_list);
        waitFor(() -> list.getAdapter().getCount() == 3);
        assertEquals("One", text(row(list, 0), R.id.title));
        clickItem(list, 0);
        assertEquals("[One]", titles().toString());
        assertEquals(4, selection(activity).get(0).getType());

        sortMusicBy(tab, 1);
        // Switching the grouping drops the selection, as the next line checks.
        waitFor(() -> list.getAdapter().getCount() == 2);
        assertEquals("[]", titles().toString());
        // Band is row 1; the untagged track's artist comes before it.
        assertEquals("Band", text(row(list, 1), R.id.title));
        row(list, 1).findViewById(R.id.select_view).performClick();
        // Selecting an artist selects all of its tracks, in list order.
        assertEquals("[One, Two]", titles().toString());

        sortMusicBy(tab, 2);
        waitFor(() -> list.getAdapter().getCount() == 2 && "Jazz".equals(text(row(list, 1), R.id.title)));

        sortMusicBy(tab, 3);
        waitFor(() -> list.getAdapter().getCount() == 2 && "Rock".equals(text(row(list, 1), R.id.title)));
        clickItem(list, 1);
        // Inside the Rock folder the list shows its two tracks, One first.
        waitFor(() -> list.getAdapter().getCount() == 2 && "One".equals(text(row(list, 0), R.id.title)));
        clickItem(list, 1);
        assertEquals("[Two]", titles().toString());
        assertTrue(activity.onKeyDown(KeyEvent.KEYCODE_BACK, BACK));
        // Back leaves the folder for the folder list, Jazz first.
        assertEquals("Jazz", text(row(list, 0), R.id.title));
    }

    @Test
    public void selectedFilesDialogCountsRemovesInTheirOwnTabsAndClears() throws Exception {
        file(sdcard, "DCIM/Camera/a.jpg", 1000);
        file(sdcard, "z.txt", 24);
        open(R.id.main_tab_radio_photos);
        GridView photos = (GridView) tab(1).findViewById(R.id.ChooseImage_Grid);
        waitFor(() -> photos.getAdapter() != null && photos.getAdapter().getCount() == 1);
        clickItem(photos, 0);
        // The first tap opens the album, the second selects its only photo.
        idle();
        clickItem(photos, 0);
        RecyclerView files = (RecyclerView) tab(4).findViewById(R.id.file_list);
        // Opening storage lists DCIM at row 0 and z.txt at row 1.
        fileRow(files, 0).performClick();
        idle();
        fileRow(files, 1).findViewById(R.id.file_operate_button).performClick();
        assertEquals("[a.jpg, z.txt]", titles().toString());

        // The dialog is opened from the recreated activity, so the selection has to outlive the
        // rotation.
        activity = rotate(controller);
        activity.findViewById(R.id.main_file_selected).performClick();
        idle();
        Dialog dialog = ((DialogFragment) activity.getSupportFragmentManager()
                .findFragmentByTag(FileSelectedDialogFragment.class.getName())).getDialog();
        TextView info = (TextView) dialog.findViewById(R.id.info);
        // 1024B = a.jpg's 1000 bytes + z.txt's 24.
        waitFor(() -> "2 files, 1024B".equals(info.getText().toString()));

        ListView list = (ListView) dialog.findViewById(R.id.list);
        row(list, 0).findViewById(R.id.img_x).performClick();
        waitFor(() -> "1 files, 24B".equals(info.getText().toString()));
        assertEquals("[z.txt]", titles().toString());
        // the photos tab has let it go: a tap selects it again
        clickItem(photos, 0);
        // A selection added again goes to the end of the list.
        assertEquals("[z.txt, a.jpg]", titles().toString());

        dialog.findViewById(R.id.ok).performClick();
        waitFor(() -> !dialog.isShowing());
        assertEquals(0, selection(activity).size());
        // With nothing selected, the selected-files button is disabled.
        assertFalse(activity.findViewById(R.id.main_file_selected).isEnabled());
        // The files tab cleared its mark as well, so one tap selects z.txt again.
        fileRow(files, 1).findViewById(R.id.file_operate_button).performClick();
        assertEquals("[z.txt]", titles().toString());
    }

    @Test
    public void appsTabHeaderButtonsWorkBeforeTheAppsHaveLoaded() throws Exception {
        addLauncherApp("Alpha", "com.example.alpha");
        addLauncherApp("Zeta", "com.example.zeta");
        open(R.id.main_tab_radio_apps); // the entry screen's app load has not run
        View tab = tab(0);
        tab.findViewById(R.id.select_all_btn).performClick();
        tab.findViewById(R.id.select_sort_btn).performClick();
        tab.findViewById(1002).performClick();
        // Select-all with no apps loaded yet selects nothing, but the sort choice is kept.
        assertEquals(0, selection(activity).size());

        // the apps come in the order picked meanwhile
        AppLoad.getInstance(app).init();
        GridView grid = (GridView) tab.findViewById(R.id.file_gridView);
        // 3 = Alpha, Zeta and this app.
        waitFor(() -> grid.getAdapter() != null && grid.getAdapter().getCount() == 3);
        assertEquals("Zeta", ((AppInfo) grid.getAdapter().getItem(0)).getAppName());
    }

    @Test
    public void musicTabBackAfterItsViewWasRebuiltInsideAFolder() throws Exception {
        file(sdcard, "Music/Rock/one.mp3", mp3("One", "Band", "First"));
        file(sdcard, "Music/Jazz/three.mp3", mp3(null, null, null));
        open(R.id.main_tab_radio_musics);
        ListView list = (ListView) tab(3).findViewById(R.id.music_list);
        waitFor(() -> list.getAdapter().getCount() == 2);
        sortMusicBy(tab(3), 3);
        waitFor(() -> list.getAdapter().getCount() == 2 && "Rock".equals(text(row(list, 1), R.id.title)));
        clickItem(list, 1);
        // Inside Rock the list holds its single track.
        waitFor(() -> list.getAdapter().getCount() == 1);

        // the page's view goes and comes back, as a pager's page does
        Fragment music = page(3);
        ListView rebuilt = (ListView) rebuild(music).findViewById(R.id.music_list);
        waitFor(() -> rebuilt.getAdapter().getCount() == 2);

        // the new view shows all tracks, the top level, so Back goes on to the activity
        assertFalse(((MusicFragment) music).onKeyDown(KeyEvent.KEYCODE_BACK, BACK));
        assertEquals("One", text(row(rebuilt, 0), R.id.title));
    }

    /** The media store, slow to answer for images: the query waits until answer is counted down. */
    public static class SlowMediaStore extends MediaStoreProvider {
        /**
         * asked opens once the image query has arrived, so a test can act while the albums are
         * still loading; answer lets the query go on.
         */
        final CountDownLatch asked = new CountDownLatch(1);
        final CountDownLatch answer = new CountDownLatch(1);

        @Override
        public Cursor query(Uri uri, String[] projection, String selection, String[] selectionArgs, String sortOrder) {
            // Only the image query is held; other media queries answer at once.
            if (uri.equals(MediaStore.Images.Media.EXTERNAL_CONTENT_URI)) {
                asked.countDown();
                try {
                    // The await gives up after 20 seconds and the query then goes on, so a test
                    // that never counts down cannot hang here for good; its result is not checked.
                    answer.await(20, TimeUnit.SECONDS);
                } catch (InterruptedException e) {
                    throw new AssertionError(e);
                }
            }
            return super.query(uri, projection, selection, selectionArgs, sortOrder);
        }
    }

    /** The media store of a device, which gives images at the storage's root no album name. */
    private SlowMediaStore slowMediaStore(File rootImage) throws Exception {
        // Registered under the media store's authority, so the app's media queries reach this
        // provider.
        SlowMediaStore store = Robolectric.setupContentProvider(SlowMediaStore.class, "media");
        ContentValues noName = new ContentValues();
        noName.putNull(MediaStore.Images.Media.BUCKET_DISPLAY_NAME);
        // The row is found through the files table by its DATA path, and its album name is
        // cleared.
        app.getContentResolver().update(MediaStore.Files.getContentUri("external"), noName,
                MediaStore.Images.Media.DATA + "=?", new String[]{rootImage.getPath()});
        return store;
    }

    /** The same fragment, its view destroyed and made anew, as when it is detached and attached again. */
    private View rebuild(Fragment fragment) {
        // commitNow runs each step at once: detaching destroys the view and attaching builds a new
        // one.
        fragment.getFragmentManager().beginTransaction().detach(fragment).commitNow();
        fragment.getFragmentManager().beginTransaction().attach(fragment).commitNow();
        idle();
        return fragment.getView();
    }

    @Test
    public void photosTabWaitsForItsAlbumsTakesANamelessOneAndRebuildsTheFirstAlbumsPage() throws Exception {
        file(sdcard, "DCIM/Camera/a.jpg", 100);
        File top = file(sdcard, "top.png", 300);
        SlowMediaStore store = slowMediaStore(top);
        open(R.id.main_tab_radio_photos);
        View tab = tab(1);
        GridView grid = (GridView) tab.findViewById(R.id.ChooseImage_Grid);
        // Waiting until the query arrives makes the taps below land mid-load.
        assertTrue(store.asked.await(10, TimeUnit.SECONDS));
        // select all and reverse order, tapped while the albums load
        tab.findViewById(R.id.select_all_btn).performClick();
        tab.findViewById(R.id.sorting_btn).performClick();
        tab.findViewById(1002).performClick();
        store.answer.countDown();
        waitFor(() -> grid.getAdapter() != null && grid.getAdapter().getCount() == 2);
        // Select-all tapped during the load selected nothing, while the reversed order held:
        // "Camera" before the nameless album.
        assertEquals(0, selection(activity).size());
        assertEquals("Camera", text(row(grid, 0), R.id.name_text));
        assertEquals("", text(row(grid, 1), R.id.name_text));

        // the first album's photos, and the tab's view made anew
        clickItem(grid, 1);
        idle();
        // The view is rebuilt while inside the album; the new one still shows that album's photos.
        GridView photos = (GridView) rebuild(page(1)).findViewById(R.id.ChooseImage_Grid);
        assertEquals(4, photos.getNumColumns());
        assertEquals("top.png", ((FileTransportableObject) photos.getAdapter().getItem(0)).getTitle());
        clickItem(photos, 0);
        assertEquals("[top.png]", titles().toString());
        assertTrue(activity.onKeyDown(KeyEvent.KEYCODE_BACK, BACK));
        idle();
        // Back returns the rebuilt view to the two albums.
        assertEquals(2, photos.getAdapter().getCount());
        assertEquals("Camera", text(row(photos, 0), R.id.name_text));
    }

    @Test
    public void imageChooserWaitsForItsAlbumsSortsByTimeAndNameAndRebuildsTheFirstAlbumsPage() throws Exception {
        file(sdcard, "Alpha/a.jpg", 100);
        file(sdcard, "Beta/b.jpg", 200);
        File top = file(sdcard, "top.png", 300);
        long now = System.currentTimeMillis();
        // Set after the files are made, since making them touches the folders: Beta 1 h old, Alpha
        // 2 h, the root 3 h, so newest first is Beta, Alpha, nameless.
        assertTrue(new File(sdcard, "Beta").setLastModified(now - 3600_000));
        assertTrue(new File(sdcard, "Alpha").setLastModified(now - 2 * 3600_000));
        assertTrue(sdcard.setLastModified(now - 3 * 3600_000));
        open(R.id.main_tab_radio_photos);
        GridView tabGrid = (GridView) tab(1).findViewById(R.id.ChooseImage_Grid);
        // The tab's own load must finish before the slow store goes in, or the tab's query would
        // be the one held.
        waitFor(() -> tabGrid.getAdapter() != null);
        SlowMediaStore store = slowMediaStore(top);
        ImageChooserFragment chooser = new ImageChooserFragment();
        // Added to the same activity, so the chooser and the tabs share one selection.
        activity.getSupportFragmentManager().beginTransaction().add(android.R.id.content, chooser).commitNow();
        View view = chooser.getView();
        GridView grid = (GridView) view.findViewById(R.id.allview);
        assertTrue(store.asked.await(10, TimeUnit.SECONDS));
        // select all and by time, tapped while the albums load
        view.findViewById(R.id.select_all).performClick();
        view.findViewById(R.id.bt_sort).performClick();
        view.findViewById(1001).performClick();
        store.answer.countDown();
        waitFor(() -> grid.getAdapter() != null && grid.getAdapter().getCount() == 3);
        assertEquals(0, selection(activity).size());
        // newest first
        assertEquals("Beta", text(row(grid, 0), R.id.album_title));
        assertEquals("Alpha", text(row(grid, 1), R.id.album_title));
        assertEquals("", text(row(grid, 2), R.id.album_title));
        view.findViewById(R.id.bt_sort).performClick();
        view.findViewById(1002).performClick();
        // By name, the empty album name sorts first.
        assertEquals("", text(row(grid, 0), R.id.album_title));
        assertEquals("Alpha", text(row(grid, 1), R.id.album_title));
        assertEquals("Beta", text(row(grid, 2), R.id.album_title));

        // the first album's photos, and the chooser's view made anew
        clickItem(grid, 0);
        idle();
        GridView photos = (GridView) rebuild(chooser).findViewById(R.id.allview);
        assertEquals(4, photos.getNumColumns());
        assertEquals("top.png", ((FileTransportableObject) photos.getAdapter().getItem(0)).getTitle());
        clickItem(photos, 0);
        assertEquals("[top.png]", titles().toString());
    }
}
