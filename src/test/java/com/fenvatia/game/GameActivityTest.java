package com.fenvatia.game;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.content.ContentProvider;
import android.content.ContentValues;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.content.pm.ProviderInfo;
import android.content.pm.ResolveInfo;
import android.database.Cursor;
import android.database.MatrixCursor;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Build;
import android.provider.DocumentsContract;
import android.provider.MediaStore;
import android.widget.TextView;

import com.fenvatia.TestSupport;
import com.unity3d.player.R;
import com.unity3d.player.UnityPlayerActivity;

import org.json.JSONObject;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.util.ReflectionHelpers;

import java.io.File;
import java.io.FileOutputStream;
import java.util.Arrays;

@RunWith(RobolectricTestRunner.class)
public class GameActivityTest {
    /**
     * The permission the import path checks and asks for.
     */
    private static final String STORAGE = Manifest.permission.WRITE_EXTERNAL_STORAGE;
    /**
     * The toast text the denial path shows, compared exactly.
     */
    private static final String DENIED_TOAST = "获取不到相册读写权限，请修改设备权限";
    private UnityPlayerActivity game;

    @Before
    public void startGame() {
        // A fresh game activity per test; its onCreate builds the ImageManage that permission
        // answers are passed to.
        game = Robolectric.buildActivity(UnityPlayerActivity.class).setup().get();
    }

    /** The album picker that was started since the last call, or null. */
    private Intent picker() {
        // Drains every started-for-result intent and keeps the last album picker, so a second call
        // sees only pickers started after the first.
        Intent picker = null;
        for (ShadowActivity.IntentForResult started; (started = shadowOf(game).getNextStartedActivityForResult()) != null; ) {
            if (started.requestCode == PlatformConf.PHOTOZOOM && Intent.ACTION_GET_CONTENT.equals(started.intent.getAction())) {
                assertEquals("image/*", started.intent.getType());
                picker = started.intent;
            }
        }
        return picker;
    }

    @Test
    public void permissionScreenExplainsRequestsAndAnswers() {
        // The extra key is spelled as the screen reads it; code is the request code the answer
        // must carry.
        Intent intent = new Intent(game, P26ShowDetailPermission.class)
                .putExtra("premission", STORAGE).putExtra("code", PlatformConf.PHOTOIMAGE);
        P26ShowDetailPermission screen = Robolectric.buildActivity(P26ShowDetailPermission.class, intent).setup().get();
        assertEquals("需要申请储存权限：", ((TextView) screen.findViewById(R.id.txt_p26_title)).getText().toString());
        assertTrue(((TextView) screen.findViewById(R.id.txt_p26_desc)).getText().toString().startsWith("需要申请储存权限"));
        // Creating the screen already requests the named permission under the given code.
        assertArrayEquals(new String[]{STORAGE}, shadowOf(screen).getLastRequestedPermission().requestedPermissions);
        assertEquals(PlatformConf.PHOTOIMAGE, shadowOf(screen).getLastRequestedPermission().requestCode);

        // A grant leads the game activity to start the album picker and finishes the explanation
        // screen.
        screen.onRequestPermissionsResult(PlatformConf.PHOTOIMAGE, new String[]{STORAGE}, new int[]{PackageManager.PERMISSION_GRANTED});
        assertNotNull(picker());
        assertTrue(screen.isFinishing());

        // Only the title follows the permission extra; the answer below is still handled as a
        // storage denial.
        intent.putExtra("premission", Manifest.permission.READ_PHONE_STATE);
        screen = Robolectric.buildActivity(P26ShowDetailPermission.class, intent).setup().get();
        assertEquals("需要申请设备信息权限：", ((TextView) screen.findViewById(R.id.txt_p26_title)).getText().toString());
        screen.onRequestPermissionsResult(PlatformConf.PHOTOIMAGE, new String[]{STORAGE}, new int[]{PackageManager.PERMISSION_DENIED});
        assertEquals(DENIED_TOAST, ShadowToast.getTextOfLatestToast());
        assertNull(picker());
        assertTrue(screen.isFinishing());
    }

    @Test
    public void takePhotoOpensPickerWithPermission() {
        // With storage granted the picker opens directly.
        shadowOf(game.getApplication()).grantPermissions(STORAGE);
        new ImageManage(game).TakePhotoImage();
        assertNotNull(picker());
    }

    @Test
    public void takePhotoWithoutPermissionRequestsItAndTheAnswerReachesImageManage() {
        new ImageManage(game).TakePhotoImage();
        assertEquals(PlatformConf.PHOTOIMAGE, shadowOf(game).getLastRequestedPermission().requestCode);

        // A denial toasts, and a later grant on the same code still opens the picker, so each
        // answer is handled on its own.
        game.onRequestPermissionsResult(PlatformConf.PHOTOIMAGE, new String[]{STORAGE}, new int[]{PackageManager.PERMISSION_DENIED});
        assertEquals(DENIED_TOAST, ShadowToast.getTextOfLatestToast());
        game.onRequestPermissionsResult(PlatformConf.PHOTOIMAGE, new String[]{STORAGE}, new int[]{PackageManager.PERMISSION_GRANTED});
        assertNotNull(picker());
    }

    @Test
    public void takePhotoOnMiuiShowsDenialWithoutRequest() {
        // Sets the manufacturer that OSUtils.isMiui matches; on that system no request is made and
        // the denial toast shows at once.
        ReflectionHelpers.setStaticField(Build.class, "MANUFACTURER", "Xiaomi");
        new ImageManage(game).TakePhotoImage();
        assertNull(shadowOf(game).getLastRequestedPermission());
        assertEquals(DENIED_TOAST, ShadowToast.getTextOfLatestToast());
    }

    private File photo() throws Exception {
        File file = new File(game.getCacheDir(), "photo.png");
        try (FileOutputStream out = new FileOutputStream(file)) {
            // A real 8 by 6 PNG, so the copy the import saves has nonzero length.
            Bitmap.createBitmap(8, 6, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        return file;
    }

    private void assertImported() throws Exception {
        // The first engine message must name the copy, split into dir and fileName, inside the
        // app's private save_images directory.
        JSONObject message = TestSupport.engineMessages().get(0);
        assertEquals("realimage", message.getString("eventName"));
        File saved = new File(message.getString("dir"), message.getString("fileName"));
        assertEquals(game.getDir("save_images", Activity.MODE_PRIVATE), saved.getParentFile());
        assertTrue(saved.length() > 0);
    }

    @Test
    public void importedFileImageIsSavedAndSentToEngine() throws Exception {
        shadowOf(game.getApplication()).grantPermissions(STORAGE);
        new ImageManage(game).TakePhotoImage();
        // Feeds a file URI back as the picker's result through the activity's onActivityResult.
        shadowOf(game).receiveResult(picker(), Activity.RESULT_OK, new Intent().setData(Uri.fromFile(photo())));
        assertImported();
    }

    @Test
    public void importedContentImageIsFoundByItsDataColumn() throws Exception {
        final String path = photo().getPath();
        // A plain content URI is resolved by querying its provider for the _data column.
        Robolectric.setupContentProvider(PhotoProvider.class, "photos");
        PhotoProvider.path = path;
        ImageManage.getRealPathFromUri(game, PlatformConf.PHOTOZOOM, Activity.RESULT_OK,
                new Intent().setData(Uri.parse("content://photos/7")));
        assertImported();
    }

    @Test
    public void importedMediaDocumentIsLookedUpByItsId() throws Exception {
        PhotoProvider.path = photo().getPath();
        // A media-documents id image:7 is split at the colon and looked up on the external images
        // table with 7 as the selection argument.
        Robolectric.setupContentProvider(PhotoProvider.class, "media");
        addDocumentsProvider("com.android.providers.media.documents");
        ImageManage.getRealPathFromUri(game, PlatformConf.PHOTOZOOM, Activity.RESULT_OK,
                new Intent().setData(Uri.parse("content://com.android.providers.media.documents/document/image%3A7")));
        assertImported();
        assertEquals(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, PhotoProvider.uri);
        assertArrayEquals(new String[]{"7"}, PhotoProvider.args);
    }

    private void addDocumentsProvider(String authority) {
        // Makes DocumentsContract treat the authority as a documents provider, by resolving its
        // provider interface intent to it.
        ResolveInfo documents = new ResolveInfo();
        documents.providerInfo = new ProviderInfo();
        documents.providerInfo.authority = authority;
        shadowOf(game.getPackageManager()).addResolveInfoForIntent(new Intent(DocumentsContract.PROVIDER_INTERFACE), documents);
    }

    @Test
    public void importedDownloadsDocumentWithRawOrOtherIdDoesNotCrash() throws Exception {
        // An msf: download id sends nothing and does not throw; a raw: id carries the file path
        // itself and imports it.
        addDocumentsProvider("com.android.providers.downloads.documents");
        ImageManage.getRealPathFromUri(game, PlatformConf.PHOTOZOOM, Activity.RESULT_OK, new Intent().setData(
                DocumentsContract.buildDocumentUri("com.android.providers.downloads.documents", "msf:7")));
        assertTrue(TestSupport.engineMessages().isEmpty());
        ImageManage.getRealPathFromUri(game, PlatformConf.PHOTOZOOM, Activity.RESULT_OK, new Intent().setData(
                DocumentsContract.buildDocumentUri("com.android.providers.downloads.documents", "raw:" + photo().getPath())));
        assertImported();
    }

    @Test
    public void nullOrOtherResultsSendNothing() throws Exception {
        // A cancelled picker with null data and an OK result under PHOTOIMAGE both send nothing;
        // only PHOTOZOOM with RESULT_OK imports.
        ImageManage.getRealPathFromUri(game, PlatformConf.PHOTOZOOM, Activity.RESULT_CANCELED, null);
        ImageManage.getRealPathFromUri(game, PlatformConf.PHOTOIMAGE, Activity.RESULT_OK,
                new Intent().setData(Uri.fromFile(photo())));
        assertTrue(TestSupport.engineMessages().isEmpty());
    }

    @Test
    public void logoIsPng() {
        byte[] png = new ImageManage(game).getFromRawLogo();
        // Checks only the first four bytes, the start of the PNG signature.
        assertArrayEquals(new byte[]{(byte) 0x89, 'P', 'N', 'G'}, Arrays.copyOf(png, 4));
    }

    @Test
    public void installApkStartsInstallerOnFileProviderUri() {
        // The apk need not exist; only the intent is checked: a content URI under the package's
        // fileprovider authority with read permission granted.
        File apk = new File(game.getFilesDir(), "update.apk");
        new InstallApk(game).OnInstallApk(apk.getPath());
        Intent install = shadowOf(game).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, install.getAction());
        assertEquals("application/vnd.android.package-archive", install.getType());
        assertEquals("content", install.getData().getScheme());
        assertEquals(game.getPackageName() + ".fileprovider", install.getData().getAuthority());
        assertTrue((install.getFlags() & Intent.FLAG_GRANT_READ_URI_PERMISSION) != 0);
    }

    /** A media store that knows one picture, as the picker's content URI points at it. */
    public static class PhotoProvider extends ContentProvider {
        /**
         * Set by the test before the query; the single row returned points at it.
         */
        static String path;
        /**
         * uri and args record the last query, so a test can check which table and id were asked
         * for.
         */
        static Uri uri;
        static String[] args;

        @Override
        public Cursor query(Uri uri, String[] projection, String selection, String[] args, String order) {
            PhotoProvider.uri = uri;
            PhotoProvider.args = args;
            // Only the _data column is offered, whatever projection is asked, and the selection is
            // ignored.
            MatrixCursor cursor = new MatrixCursor(new String[]{"_data"});
            cursor.addRow(new Object[]{path});
            return cursor;
        }

        @Override
        public boolean onCreate() {
            // True so the provider counts as started when Robolectric registers it.
            return true;
        }

        @Override
        public String getType(Uri uri) {
            return null;
        }

        @Override
        public Uri insert(Uri uri, ContentValues values) {
            return null;
        }

        @Override
        public int delete(Uri uri, String selection, String[] args) {
            return 0;
        }

        @Override
        public int update(Uri uri, ContentValues values, String selection, String[] args) {
            return 0;
        }
    }
}
