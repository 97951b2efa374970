/*
 * Lets the Unity activity pick an image from the device gallery, turn the returned Uri into a file
 * path, decode it, save a JPEG copy in app-private storage and tell Unity the new file's name and
 * directory as JSON. TakePhotoImage checks the storage permission and either opens the picker or
 * asks for the permission. The answer arrives in onRequestPermissionsResult, here or in
 * P26ShowDetailPermission, which calls chooseFromAlbum. The activity must pass the picker's result
 * to getRealPathFromUri, which runs getRealPathFromUriAboveApi19, getDiskBitmap and
 * saveImageToGallery in that order. Every static method uses the static unityActivity set by the
 * constructor, so an instance must be built before any of them runs.
 */
package com.fenvatia.game;

import android.Manifest;
import android.content.ContentUris;
import android.content.Context;
import android.content.ContextWrapper;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.content.res.Resources;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.provider.DocumentsContract;
import android.provider.MediaStore;
import android.text.TextUtils;
import android.util.Log;
import android.widget.Toast;

import androidx.core.app.ActivityCompat;
import androidx.core.content.ContextCompat;

import com.unity3d.player.R;
import com.unity3d.player.UnityPlayer;
import com.unity3d.player.UnityPlayerActivity;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;

import org.json.JSONException;
import org.json.JSONObject;

public class ImageManage  {
    /**
     * Static so that static helpers and P26ShowDetailPermission can reach the activity; it stays
     * null until the constructor runs.
     */
    static UnityPlayerActivity unityActivity;
    /**
     * Set by chooseFromAlbum and read by SaveBitmap to build its folder path, so it is still empty
     * if SaveBitmap runs before any pick.
     */
    static String sPackageName = "";
    final static String IMAGE_UNSPECIFIED = "image/*";

    public ImageManage(UnityPlayerActivity mainActivity) {
        ImageManage.unityActivity = mainActivity;
    }

    /**
     * Opens a content picker limited to images; the result returns to the activity with request
     * code PHOTOZOOM, the code getRealPathFromUri matches.
     */
    static void chooseFromAlbum() {
        sPackageName = unityActivity.getPackageName();
        Intent intent = new Intent(Intent.ACTION_GET_CONTENT);
        intent.setDataAndType(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, IMAGE_UNSPECIFIED);
        unityActivity.startActivityForResult(intent, PlatformConf.PHOTOZOOM);
    }

    /**
     * With the permission granted the picker opens at once. On MIUI without it, no request is made
     * and only the denial toast shows. Elsewhere the system request uses PHOTOIMAGE, so its answer
     * is routed to onRequestPermissionsResult.
     */
    public void TakePhotoImage() {

        if (PermissionsRequest.hasPermission(unityActivity,Manifest.permission.WRITE_EXTERNAL_STORAGE)) {
            Log.i(PlatformConf.TAG,"TakePhotoImage:已获取相册权限");
            //打开图片
            chooseFromAlbum();
        } else {
            Log.i(PlatformConf.TAG,"TakePhotoImage:相册权限申请");
            //检查权限 mi系统特殊处理
            if(OSUtils.isMiui()){
                Log.i(PlatformConf.TAG,"TakePhotoImage:这是mi ui");
                PhotoImageDenied();
            }else{
                //权限判断
                Log.i(PlatformConf.TAG,"TakePhotoImage，开始请求权限 ,result:" + ContextCompat.checkSelfPermission(unityActivity, Manifest.permission.WRITE_EXTERNAL_STORAGE));

                ActivityCompat.requestPermissions(unityActivity, new String[]{Manifest.permission.WRITE_EXTERNAL_STORAGE},
                        PlatformConf.PHOTOIMAGE);
            }
        }
    }

    /**
     * The activity must forward this call. Only PHOTOIMAGE is handled, and an empty grantResults,
     * as from a cancelled request, does nothing. Only index 0 is checked because the request asked
     * for exactly one permission.
     */
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        Log.i(PlatformConf.TAG,"onRequestPermissionsResult:" + requestCode + "  " + grantResults.length);
        switch (requestCode) {

            case PlatformConf.PHOTOIMAGE:

                if(grantResults.length > 0) {
                    if (grantResults[0] == PackageManager.PERMISSION_GRANTED) {
                        //打开相册
                        Log.i(PlatformConf.TAG,"onRequestPermissionsResult:已获取  相册权限 ");
                        chooseFromAlbum();
                    } else {
                        
                        // showRationale is only logged; a denial is handled the same way whatever
                        // its value.
                        boolean showRationale = ActivityCompat.shouldShowRequestPermissionRationale(unityActivity,permissions[0]);
                        Log.i(PlatformConf.TAG,"onRequestPermissionsResult:相册权限 权限拒绝 |  " + showRationale);
                        //拒绝
                        Log.i(PlatformConf.TAG,"TakePhotoImage:拒绝相册权限：" +showRationale);
                        PhotoImageDenied();
                    }
                }

                break;
        }
    }

    static void PhotoImageDenied() {
        Toast.makeText(unityActivity,"获取不到相册读写权限，请修改设备权限",
                Toast.LENGTH_SHORT).show();

    }

    /**
     * Only PHOTOZOOM results are handled. resultCode is logged but not checked, so a cancelled
     * pick reaches the data null check and returns there. An exception thrown while decoding or
     * saving is caught and logged here, and Unity then receives no message.
     */
    public static void getRealPathFromUri(Context context, int requestCode, int resultCode, Intent data) {
        if (requestCode == PlatformConf.PHOTOZOOM) {

            Log.e(PlatformConf.TAG, "getRealPathFromUri context=" + context + "   | resultCode=" + resultCode + "  ");
            if (data == null) {
                Log.e(PlatformConf.TAG, "getRealPathFromUri data == null");
                return;
            }

            Log.e(PlatformConf.TAG, "getRealPathFromUri sdkVersion >= 19");
            String path = getRealPathFromUriAboveApi19(context, data.getData());
            Log.e(PlatformConf.TAG, "getRealPathFromUri path:" + path);
            try {
                Bitmap bitmap = getDiskBitmap(path);
                Log.e(PlatformConf.TAG, "start save bit map path:" + path);
                saveImageToGallery(context, bitmap);
            } catch (Exception e) {
                Log.e(PlatformConf.TAG, "get disk bitmap error:" + path);
            }
        }
    }

    /**
     * Runs two queries. The first reads column 0 of the given Uri's first row and keeps the text
     * after its last ':' as an image id, so "image:42" gives "42" and a value with no ':' is kept
     * whole. The second looks that id up in the external images table and returns its DATA column.
     * The method returns null when the first query yields no cursor. getDataColumn calls it on
     * EMUI.
     */
    public static String getImagePathFromURI(Context context, Uri uri) {
        Cursor cursor = context.getContentResolver().query(uri, null, null, null, null);
        if (cursor != null) {
            cursor.moveToFirst();
            String value = cursor.getString(0);
            int idx = value.lastIndexOf(":");

            String imageId = value.substring(idx + 1);
            cursor.close();
            cursor = context.getContentResolver().query(
                    MediaStore.Images.Media.EXTERNAL_CONTENT_URI, null,
                    MediaStore.Images.Media._ID + " = ? ",
                    new String[]{imageId}, null);
            if (cursor != null) {
                cursor.moveToFirst();
                value = cursor.getString(cursor.getColumnIndex(MediaStore.Images.Media.DATA));
                cursor.close();
                return value;
            }
        }
        return null;
    }

    /**
     * 图片的真实路径  4.4以下版本 根据image.getData()可以直接返回路径，
     */
    private static String getRealPathFromUriBelowAPI19(Context context, Uri uri) {
        return getDataColumn(context, uri, null, null);
    }

    /**
     * 4.4及以上的版本
     */
    private static String getRealPathFromUriAboveApi19(Context context, Uri uri) {
        // Handles three kinds of Uri: document Uris from the media or downloads providers, plain
        // content Uris, and file Uris. Any other scheme or document authority leaves the result
        // null.
        String filePath = null;
        Log.e(PlatformConf.TAG, "getRealPathFromUriAboveApi19 uri:" + uri);
        if (DocumentsContract.isDocumentUri(context, uri)) {
            // 如果是document类型的 uri, 则通过document id来进行处理
            String documentId = DocumentsContract.getDocumentId(uri);
            if (isMediaDocument(uri)) { // MediaProvider
                // 使用':'分割
                String id = documentId.split(":")[1];
                String selection = MediaStore.Images.Media._ID + "=?";
                String[] selectionArgs = {id};
                filePath = getDataColumn(context, MediaStore.Images.Media.EXTERNAL_CONTENT_URI,
                        selection, selectionArgs);
            } else if (isDownloadsDocument(uri)) { // DownloadsProvider
                // A "raw:" id is the file path itself; any other id that is not a plain decimal
                // number leaves filePath null.
                if (documentId.startsWith("raw:")) {
                    filePath = documentId.substring("raw:".length());
                } else if (TextUtils.isDigitsOnly(documentId)) {
                    Uri contentUri = ContentUris.withAppendedId(
                            Uri.parse("content://downloads/public_downloads"), Long.valueOf(documentId));
                    filePath = getDataColumn(context, contentUri, null, null);
                }
            }
        } else if ("content".equalsIgnoreCase(uri.getScheme())) {
            // 如果是 content 类型的 Uri
            filePath = getDataColumn(context, uri, null, null);
        } else if ("file".equals(uri.getScheme())) {
            // 如果是 file 类型的 Uri,直接获取图片对应的路径
            filePath = uri.getPath();
        }
        return filePath;
    }

    /**
     * 获取数据库表中的 _data 列，返回Uri对应的文件路径
     */
    private static String getDataColumn(Context context, Uri uri, String selection, String[] selectionArgs) {
        // Returns the _data value of the first row. The result is null when the query gives no
        // cursor, no rows, or throws, because exceptions are swallowed. On EMUI the path comes
        // instead from getImagePathFromURI's two-step lookup of the same Uri.
        String filePath = null;
        String column = "_data";
        String[] projection = {column};
        Cursor cursor = null;
        try {
            cursor = context.getContentResolver().query(uri, projection, selection, selectionArgs, null);
            if (cursor != null && cursor.moveToFirst()) {
                // getColumnIndexOrThrow throws when the _data column is missing; the empty catch
                // turns that into a null result.
                int index = cursor.getColumnIndexOrThrow(column);
                if(OSUtils.isEmui()){
                    filePath = getImagePathFromURI(context, uri);
                }else {
                    filePath = cursor.getString(index);
                }

            }
        } catch (Exception e) {
        } finally {
            if (cursor != null) {
                // The finally block closes the cursor on every path, including when the query or
                // read throws.
                cursor.close();
            }
        }
        return filePath;
    }


    /**
     * @param uri The Uri to check.
     * @return Whether the Uri authority is MediaProvider.
     */
    private static boolean isMediaDocument(Uri uri) {
        return "com.android.providers.media.documents".equals(uri.getAuthority());
    }

    /**
     * @param uri The Uri to check.
     * @return Whether the Uri authority is DownloadsProvider.
     */
    private static boolean isDownloadsDocument(Uri uri) {
        return "com.android.providers.downloads.documents".equals(uri.getAuthority());
    }

    /**
     * Returns null for an empty or null path, a path with no file, or a file that cannot be
     * decoded; decode exceptions are logged, not thrown.
     */
    static Bitmap getDiskBitmap(String pathString) {

        if (TextUtils.isEmpty(pathString)){
            return null;
        }
        Bitmap bitmap = null;
        try {
            File file = new File(pathString);
            if (file.exists()) {
                Log.e(PlatformConf.TAG, "getDiskBitmap map:" + pathString);
                BitmapFactory.Options options = new BitmapFactory.Options();
                // RGB_565 takes 2 bytes per pixel instead of the 4 of ARGB_8888 and has no alpha,
                // so a 1000x1000 image needs about 2 MB instead of 4 MB.
                options.inPreferredConfig = Bitmap.Config.RGB_565;// 保证在没卵用的alpha通道所占的内存
                options.inPurgeable = true;// 保证在内存不够用时可以将bitmap回收
                options.inInputShareable = true;// 当被回收后可以再恢复到内存中

                bitmap = BitmapFactory.decodeFile(pathString,options);
            }
            Log.e(PlatformConf.TAG, "getDiskBitmap over,path:" + pathString);
        } catch (Exception e) {
            Log.e(PlatformConf.TAG, "getDiskBitmap Exception path isEmpty ==>" + pathString + "  |  e=>" + e);
        }
        return bitmap;
    }

    /**
     * Writes the bitmap as a quality-100 JPEG under the app's external files folder in
     * SugestBackTexture, creating the folders when needed. The file name comes from
     * CommonTools.getTimeMap(). Unity then gets a realimage event that carries only the file name.
     * If the file cannot be opened the method returns without telling Unity; flush and close
     * failures are only printed.
     */
    static void SaveBitmap(Bitmap bitmap) {


        if (bitmap == null){
            Log.e(PlatformConf.TAG, "SaveBitmap bitmap==null");
            return;
        }
        
        // Built from sPackageName, so the path is right only after chooseFromAlbum has set it.
        String SDpath = "/mnt/sdcard/Android/data/" + sPackageName + "/files";
        String picturePath = SDpath + "/SugestBackTexture";
        String ImName = CommonTools.getTimeMap() + ".jpg";
        String sFilePath = picturePath + "/" + ImName;

        FileOutputStream stream = null;
        try {

            File f = new File(picturePath);

            Log.e(PlatformConf.TAG, "SaveBitmap start fill stream，path:" + picturePath);
            if(!f.exists()){
                Log.e(PlatformConf.TAG, "SaveBitmap 路径不存在，补全路径，path:" + picturePath);
                f.mkdirs();
            }
            stream = new FileOutputStream(sFilePath);   
            Log.e(PlatformConf.TAG, "SaveBitmap 创建文件路径并读取文件，sFilePath:" + sFilePath);
        } catch (FileNotFoundException e) {

            Log.e(PlatformConf.TAG, "SaveBitmap 创建文件路径错误，Path:" + sFilePath);
            e.printStackTrace();
            return;
        }
        Log.e(PlatformConf.TAG, "SaveBitmap bitmap path:" + sFilePath);
        bitmap.compress(Bitmap.CompressFormat.JPEG, 100, stream);
        Log.e(PlatformConf.TAG, "SaveBitmap bitmap 01  path:" + sFilePath);
        try {
            stream.flush();
        } catch (IOException e) {
            e.printStackTrace();
        }
        try {
            stream.close();
        } catch (IOException e) {
            e.printStackTrace();
        }

        Log.e(PlatformConf.TAG, "SaveBitmap bitmap 02  path:" + sFilePath);
        JSONObject jsonObject = new JSONObject();
        try {
            jsonObject.put("eventName", "realimage");
            jsonObject.put("fileName", ImName);
        } catch (JSONException e) {
            e.printStackTrace();
        }

        Log.e(PlatformConf.TAG, "SaveBitmap bitmap 03  path:" + sFilePath + " ,obj:" + jsonObject.toString());
        CommonTools.onSendMsgToUnity(jsonObject.toString());
    }

    /**
     * 保存图片到应用私有目录 save_images，并通知 Unity 加载
     *
     * @return 图片路径
     */
    public static String saveImageToGallery(Context context, Bitmap bitmap) {
        ContextWrapper cw = new ContextWrapper(unityActivity);
        File directory = cw.getDir("save_images", Context.MODE_PRIVATE);
        if (!directory.exists()) {
            Log.i(PlatformConf.TAG, "路径不存在，saveImageToGallery save_images");
            directory.mkdir();
        }

        String save_path = directory.getAbsolutePath();

        String fileName = System.currentTimeMillis() + ".jpg";

        File file = new File(directory, fileName);
        // try-with-resources closes the stream even when compress or flush throws.
        try (FileOutputStream stream = new FileOutputStream(file)) {
            bitmap.compress(Bitmap.CompressFormat.JPEG, 100, stream);
            stream.flush();
        } catch (FileNotFoundException e) {
            e.printStackTrace();
        } catch (IOException e) {
            e.printStackTrace();
        }

        JSONObject jsonObject = new JSONObject();
        try {
            jsonObject.put("eventName", "realimage");
            jsonObject.put("fileName", fileName);
            jsonObject.put("dir", save_path);
        } catch (JSONException e) {
            Log.i(PlatformConf.TAG, "saveImageToGallery 出错了dir： " + save_path);
            e.printStackTrace();
        }

        CommonTools.onSendMsgToUnity(jsonObject.toString());
        Log.i(PlatformConf.TAG, "saveImageToGallery 成功，通知客户端加载图片，dir： " + save_path);
        return file.getPath();
    }
    
    /**
     * Decodes the logo drawable through UnityPlayer.currentActivity and returns it as PNG bytes.
     * When decoding fails it returns an empty array rather than null, so callers test the length.
     */
    public byte[] getFromRawLogo() {
        Resources r = UnityPlayer.currentActivity.getResources();
        Bitmap bmp =  BitmapFactory.decodeResource(r, R.drawable.logo);
        Log.d(PlatformConf.TAG, "getFromRawLogo " + r + "   bitmap=" + bmp);
        if (bmp != null) {
            ByteArrayOutputStream baos = new ByteArrayOutputStream();
            bmp.compress(Bitmap.CompressFormat.PNG, 100, baos);

            return baos.toByteArray();
        } else {
            return new byte[0];
        }
    }
    
}
