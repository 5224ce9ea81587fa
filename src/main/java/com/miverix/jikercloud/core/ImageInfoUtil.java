/*
 * Reads the external MediaStore images table and sorts it into three groups: the camera folder
 * (exact path sdcard + "/DCIM/Camera"), any folder whose path contains "wallpaper", and every
 * other folder, matched by bucket id. From these it builds folder summaries, paged lists, search
 * results and path lists, and it can also delete images, rewrite orientation and set the
 * wallpaper. Every query sorts by bucket id ascending, so all rows of one bucket sit next to each
 * other, and the folder-grouping loops depend on that. Search and bulk delete go through the
 * unpaged getTemp* lists, while the paged list methods filter and slice in a single cursor pass.
 * No fields hold state between calls.
 */
package com.miverix.jikercloud.core;

import android.app.WallpaperManager;
import android.content.ContentResolver;
import android.content.ContentValues;
import android.content.Context;
import android.content.Intent;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.provider.MediaStore;
import android.provider.MediaStore.Images;
import android.provider.MediaStore.Images.Media;
import android.util.Log;

import com.miverix.jikercloud.entity.CameraImage;
import com.miverix.jikercloud.entity.ImageInfo;
import com.miverix.jikercloud.entity.ImageInfos;
import com.miverix.jikercloud.entity.ImageLeftInfo;
import com.miverix.jikercloud.entity.ImageLeftTempInfo;
import com.miverix.jikercloud.entity.ImageSearchInfo;
import com.miverix.jikercloud.entity.ImageSearchInfos;
import com.miverix.jikercloud.entity.ImageTempInfo;
import com.miverix.jikercloud.entity.ImageTempInfos;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.util.ArrayList;
import java.util.List;

/**
 * 图片管理工具类
 */
public class ImageInfoUtil {

    /**
     * 获取照相和壁纸图片数量
     * @param context
     * @return
     */
    public static CameraImage getCameraImage(Context context) {
        // flag1 and flag2 record whether a camera or wallpaper bucket was seen, so that the
        // matching count can be forced to 0 after the loop when none was.
        boolean flag1 = false;
        boolean flag2 = false;
        CameraImage cameraImage = new CameraImage();
        List<ImageLeftInfo> listCameraImages = new ArrayList<ImageLeftInfo>();
        // One entry per bucket, holding its folder path and row count, built by
        // getImageLeftTempInfos without excluding any folder.
        List<ImageLeftTempInfo> listCamera = getImageLeftTempInfos(context);
        ImageInfos imageInfos = null;
        for (int i = 0; i < listCamera.size(); i++) {
            // The camera bucket is matched by exact folder path, so subfolders of DCIM/Camera are
            // not counted here.
            if (listCamera.get(i).getPath().equals(PhoneInfoUtil.getSdcardPath() + "/DCIM/Camera")) {
                cameraImage.setCamera(listCamera.get(i).getCount());
                flag1 = true;
            } else if (listCamera.get(i).getPath().contains("wallpaper")) {
                // The wallpaper total is the count from getWallPaperImageList. That count covers
                // every matching row in all wallpaper folders, whatever the 1000 page size, so a
                // second wallpaper bucket sets the same total again.
                imageInfos = getWallPaperImageList(context, 1000, 1);
                cameraImage.setWallpaper(imageInfos.getCount());
                flag2 = true;
            }
        }
        // Without this, a device with no camera folder would leave the camera count at whatever
        // CameraImage starts with.
        if (flag1 == false) {
            cameraImage.setCamera(0);
        }
        if (flag2 == false) {
            cameraImage.setWallpaper(0);
        }
        return cameraImage;

    }

    /**
     * 获取左边部分信息
     * @param context
     * @return
     */
    public static List<ImageLeftInfo> getImageLeftInfos(Context context) {
        // Sorting by bucket id keeps each folder's rows together, which the grouping below needs.
        ContentResolver contentResolver = context.getContentResolver();
        String sortOrder = MediaStore.Images.Media.BUCKET_ID + " asc";
        Cursor cursor = contentResolver.query(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, null, null, null, sortOrder);
        List<ImageLeftInfo> listImageLeftInfos = new ArrayList<ImageLeftInfo>();
        ImageLeftInfo imageLeftInfo = null;
        if (cursor != null) {
            // Holds the bucket id of the group being counted; a row with a different id starts a
            // new entry.
            String tempFolderPath = "";
            if (cursor.getCount() > 0) {
                cursor.moveToFirst();
                do {
                    String imagePath = cursor.getString(cursor.getColumnIndex(MediaStore.Images.Media.DATA));
                    String buckid = cursor.getString(cursor.getColumnIndex("bucket_id"));
                    // The camera folder and wallpaper folders are left out here because
                    // getCameraImage reports them separately.
                    if (!getFolderPath(imagePath).equals(PhoneInfoUtil.getSdcardPath() + "/DCIM/Camera") && !getFolderPath(imagePath).contains("wallpaper")) {
                        // A bucket id change opens a new entry. For example, rows in buckets A, A,
                        // B produce A with count 2 and B with count 1.
                        if (!tempFolderPath.equals(buckid)) {
                            tempFolderPath = buckid;
                            imageLeftInfo = new ImageLeftInfo();
                            imageLeftInfo.setName(getFolderName(getFolderPath(imagePath)));
                            // The thumbnail field stores the bucket id itself, not a path;
                            // getImageLeftThumb can turn that id into the path of the bucket's
                            // first image.
                            imageLeftInfo.setThumbnail(buckid);
                            imageLeftInfo.setId(buckid);
                            imageLeftInfo.setCount(1);
                            listImageLeftInfos.add(imageLeftInfo);
                        } else {
                            // Same bucket as the previous kept row, so the current entry's count
                            // grows by one.
                            imageLeftInfo.setCount(imageLeftInfo.getCount() + 1);

                        }
                    }
                } while (cursor.moveToNext());
            }
            cursor.close();
        }
        return listImageLeftInfos;
    }

    /**
     * 获取左边图片的缩略图
     * @param context
     * @param type    1:照相图 2：壁纸图
     * @return
     */
    public static String getImageLeftCameraThumb(Context context, int type) {
        // Returns the path of the first image in bucket order that lies in the camera folder (type
        // 1) or in a wallpaper folder (type 2).
        ContentResolver contentResolver = context.getContentResolver();
        String sortOrder = MediaStore.Images.Media.BUCKET_ID + " asc";
        Cursor cursor = contentResolver.query(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, null, null, null, sortOrder);
        String result = "";
        if (cursor != null) {
            if (cursor.getCount() > 0) {
                cursor.moveToFirst();
                do {
                    String imagePath = cursor.getString(cursor.getColumnIndex(MediaStore.Images.Media.DATA));

                    // Any type other than 1 or 2 matches nothing, so the result stays empty after
                    // the scan.
                    if (type == 1) {
                        if (getFolderPath(imagePath).equals(PhoneInfoUtil.getSdcardPath() + "/DCIM/Camera")) {
                            result = cursor.getString(cursor.getColumnIndex(MediaStore.Images.Media.DATA));
                            // Stops at the first match so the cursor is not walked further; the
                            // cursor is still closed below.
                            break;
                        }
                    } else if (type == 2) {
                        if (getFolderPath(imagePath).contains("wallpaper")) {
                            result = cursor.getString(cursor.getColumnIndex(MediaStore.Images.Media.DATA));
                            break;
                        }
                    }
                } while (cursor.moveToNext());
            }
            cursor.close();
        }
        return result;
    }

    /**
     * 获取图片的缩略图
     * @param context
     * @param bucketId
     * @return
     */
    public static String getImageLeftThumb(Context context, String bucketId) {
        // Scans every image until one with the given bucket id is found and returns its file path,
        // or an empty result if none matches.
        ContentResolver contentResolver = context.getContentResolver();
        String sortOrder = MediaStore.Images.Media.BUCKET_ID + " asc";
        Cursor cursor = contentResolver.query(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, null, null, null, sortOrder);
        String result = "";
        if (cursor != null) {
            if (cursor.getCount() > 0) {
                cursor.moveToFirst();
                do {
                    String buckid = cursor.getString(cursor.getColumnIndex("bucket_id"));
                    // Bucket ids are compared as strings, the same form getImageLeftInfos stores
                    // in the thumbnail and id fields.
                    if (buckid.equals(bucketId)) {
                        result = cursor.getString(cursor.getColumnIndex(MediaStore.Images.Media.DATA));
                        break;
                    }
                } while (cursor.moveToNext());
            }
            cursor.close();
        }
        return result;
    }

    /**
     * 根据图片ID获取图片
     * @param context
     * @param id
     * @return
     */
    public static String getImageRightThumb(Context context, String id) {
        // Linear scan of all images comparing the _id column as text against the given id; the
        // first match's file path is returned.
        ContentResolver contentResolver = context.getContentResolver();
        String sortOrder = MediaStore.Images.Media.BUCKET_ID + " asc";
        Cursor cursor = contentResolver.query(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, null, null, null, sortOrder);
        String result = "";
        if (cursor != null) {
            if (cursor.getCount() > 0) {
                cursor.moveToFirst();
                do {
                    String idTemp = cursor.getString(cursor.getColumnIndex("_id"));
                    // The id is compared as a string, so it must be given in the same decimal form
                    // the cursor returns.
                    if (id.equals(idTemp)) {
                        result = cursor.getString(cursor.getColumnIndex(MediaStore.Images.Media.DATA));
                        break;
                    }
                } while (cursor.moveToNext());
            }
            cursor.close();
        }
        return result;
    }

    /**
     * 传入参数是图片ID
     *
     * @param context
     * @param imageid
     * @return
     */
    public static String getSingleRightImage(Context context, String imageid) {
        // Same lookup as getImageRightThumb, but the data column is read with
        // getColumnIndexOrThrow and the found path is logged.
        ContentResolver contentResolver = context.getContentResolver();
        String sortOrder = MediaStore.Images.Media.BUCKET_ID + " asc";
        Cursor cursor = contentResolver.query(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, null, null, null, sortOrder);

        String result = "";
        if (cursor != null) {
            if (cursor.getCount() > 0) {
                cursor.moveToFirst();
                do {
                    String idTemp = cursor.getString(cursor.getColumnIndex("_id"));
                    if (imageid.equals(idTemp)) {
                        result = cursor.getString(cursor.getColumnIndexOrThrow(MediaStore.Images.Media.DATA));
                        Log.e("ddfdfs", "    " + result);
                        break;
                    }
                } while (cursor.moveToNext());
            }
            cursor.close();
        }
        return result;
    }

    /**
     * 删除本地的文件
     *
     * @return
     */
    public static int deleteFile(Context context, String imageid) {
        ContentResolver contentResolver = context.getContentResolver();
        String sortOrder = MediaStore.Images.Media.BUCKET_ID + " asc";
        // The path comes from a full scan of the image table by id; deleteFile does not query the
        // path directly.
        String filepath = getSingleRightImage(context, imageid);
        File file = new File(filepath);
        // 1 only when the file was there. When the id is not found, no file and no row is
        // touched.
        int flag = 0;
        if (file.isFile()) {
            flag = 1;
            file.delete();
            // The row is queried again by id so that the MediaStore delete is only issued when the
            // row still exists.
            Cursor cursor = contentResolver.query(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, null, MediaStore.Images.Media._ID + "=?", new String[]{imageid}, sortOrder);
            if (cursor.getCount() != 0) {
                // Removing the MediaStore row keeps the list methods in this class from returning
                // the deleted image.
                contentResolver.delete(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, MediaStore.Images.Media._ID + "=?", new String[]{imageid});
            }
            cursor.close();
        }

        return flag;
    }

    /**
     * 删除文件
     * @param context
     * @param filesId
     * @param cameraOrimage 1代表相册，2代表照相图片，3代表壁纸
     * @return
     */
    public static int[] deleteFiles(Context context, String filesId, int cameraOrimage) {
        // Index 0 counts deleted files and index 1 counts files whose delete() returned false.
        int[] returnValue = {0, 0};
        // The cameraOrimage codes are passed straight to getImagePathsList as dirType: 1 album by
        // bucket id, 2 camera, 3 wallpaper.
        List<String> listImagesPathTemp = getImagePathsList(context, cameraOrimage, filesId);
        for (String e : listImagesPathTemp) {
            File file = new File(e);
            // Paths that are not regular files add to neither counter. For example, three paths
            // where two delete and one fails give {2, 1}.
            if (file.isFile()) {
                if (file.delete()) {
                    returnValue[0] += 1;
                    // A media-scanner broadcast for the deleted path lets the media index drop its
                    // entry.
                    context.sendBroadcast(new Intent(Intent.ACTION_MEDIA_SCANNER_SCAN_FILE, Uri.parse("file://" + e)));
                } else {
                    returnValue[1] += 1;
                }
            }
        }
        return returnValue;
    }

    /**
     * 获取照相的所有图片
     *
     * @param context
     * @param pcount
     * @param page
     * @return
     */
    public static ImageInfos getCameraImageList(Context context, int pcount, int page) {
        String sortOrder = MediaStore.Images.Media.BUCKET_ID + " asc";
        ImageInfos imageInfos = new ImageInfos();
        ImageInfo imageInfo = new ImageInfo();
        List<ImageInfo> list = null;
        // The page window is zero-based over matching rows. With pcount 20 and page 3, startP is
        // 40 and endP is 59.
        int startP = (page - 1) * pcount;
        int endP = page * pcount - 1;
        int p = 0;
        int pNumber = 0;
        if (context != null) {
            list = new ArrayList<ImageInfo>();
            // All images are queried and the camera folder is filtered in Java, because the query
            // has no selection.
            Cursor cursor = context.getContentResolver().query(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, null, null, null, sortOrder);
            if (cursor != null) {
                if (cursor.getCount() > 0) {
                    // A fresh cursor is positioned before the first row, so moveToNext visits
                    // every row including the first.
                    while (cursor.moveToNext()) {
                        String path = cursor.getString(cursor.getColumnIndexOrThrow(MediaStore.Images.Media.DATA));
                        File file = new File(path);
                        String parentPath = file.getParent();
                        // Exact parent-path comparison, so images in subfolders of the camera
                        // folder are skipped.
                        if (parentPath.equals(PhoneInfoUtil.getSdcardPath() + "/DCIM/Camera")) {
                            imageInfo = new ImageInfo();
                            String buckid = cursor.getString(cursor.getColumnIndexOrThrow("bucket_id"));
                            int id = cursor.getInt(cursor.getColumnIndexOrThrow(MediaStore.Images.Media._ID));
                            String title = cursor.getString(cursor.getColumnIndexOrThrow(MediaStore.Images.Media.TITLE));
                            String displayName = cursor.getString(cursor.getColumnIndexOrThrow(MediaStore.Images.Media.DISPLAY_NAME));
                            // The extension is the text after the last dot; a display name with no
                            // dot yields the whole name.
                            String pictureFormat = displayName.substring(displayName.lastIndexOf(".") + 1);
                            long size = cursor.getLong(cursor.getColumnIndexOrThrow(MediaStore.Images.Media.SIZE));
                            int orientation = cursor.getInt(cursor.getColumnIndexOrThrow(Media.ORIENTATION));
                            long imageHeight = cursor.getLong(cursor.getColumnIndexOrThrow(Media.HEIGHT));
                            long imageWidth = cursor.getLong(cursor.getColumnIndexOrThrow(Media.WIDTH));
                            imageInfo.setId(id);
                            imageInfo.setName(title);
                            imageInfo.setOrientation(orientation);
                            imageInfo.setExt(pictureFormat);
                            imageInfo.setSize(size);
                            imageInfo.setHeight(imageHeight);
                            imageInfo.setWidth(imageWidth);
                            // Every matching row is counted, but only rows whose position falls
                            // inside the window are added to the page.
                            if (p >= startP && p <= endP) {
                                list.add(imageInfo);
                            }
                            // p and pNumber advance together; p places the row in the window and
                            // pNumber becomes the total count.
                            p++;
                            pNumber++;
                        }
                    }
                }
                cursor.close();
            }
        }
        // The count is the total number of camera images, not the size of the returned page.
        imageInfos.setCount(pNumber);
        // The reported path is fixed to the camera folder whether or not any image matched.
        imageInfos.setPath(PhoneInfoUtil.getSdcardPath() + "/DCIM/Camera");
        imageInfos.setPage(page);
        imageInfos.setPcount(pcount);
        imageInfos.setList(list);
        return imageInfos;

    }

    /**
     * 获取壁纸所有图片
     *
     * @param context
     * @param pcount
     * @param page
     * @return
     */
    public static ImageInfos getWallPaperImageList(Context context, int pcount, int page) {
        String sortOrder = MediaStore.Images.Media.BUCKET_ID + " asc";
        String wallpaperPath = "";
        ImageInfos imageInfos = new ImageInfos();
        ImageInfo imageInfo = new ImageInfo();
        List<ImageInfo> list = null;
        // Same zero-based window as getCameraImageList.
        int startP = (page - 1) * pcount;
        int endP = page * pcount - 1;
        int p = 0;
        int pNumber = 0;
        if (context != null) {
            list = new ArrayList<ImageInfo>();
            Cursor cursor = context.getContentResolver().query(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, null, null, null, sortOrder);
            if (cursor != null) {
                if (cursor.getCount() > 0) {

                    while (cursor.moveToNext()) {
                        String path = cursor.getString(cursor.getColumnIndexOrThrow(MediaStore.Images.Media.DATA));
                        File file = new File(path);
                        String parentPath = file.getParent();
                        // Any parent path containing "wallpaper" matches, so several wallpaper
                        // folders are merged into one list.
                        if (parentPath.contains("wallpaper")) {
                            // Remembers the parent folder of the last matching row; that folder
                            // becomes the reported path.
                            wallpaperPath = parentPath;
                            imageInfo = new ImageInfo();
                            String buckid = cursor.getString(cursor.getColumnIndexOrThrow("bucket_id"));
                            int id = cursor.getInt(cursor.getColumnIndexOrThrow(MediaStore.Images.Media._ID));
                            String title = cursor.getString(cursor.getColumnIndexOrThrow(MediaStore.Images.Media.TITLE));
                            String displayName = cursor.getString(cursor.getColumnIndexOrThrow(MediaStore.Images.Media.DISPLAY_NAME));
                            String pictureFormat = displayName.substring(displayName.lastIndexOf(".") + 1);
                            long size = cursor.getLong(cursor.getColumnIndexOrThrow(MediaStore.Images.Media.SIZE));
                            int orientation = cursor.getInt(cursor.getColumnIndexOrThrow(Media.ORIENTATION));
                            long imageHeight = cursor.getLong(cursor.getColumnIndexOrThrow(Media.HEIGHT));
                            long imageWidth = cursor.getLong(cursor.getColumnIndexOrThrow(Media.WIDTH));
                            imageInfo.setId(id);
                            imageInfo.setName(title);
                            imageInfo.setOrientation(orientation);
                            imageInfo.setExt(pictureFormat);
                            imageInfo.setSize(size);
                            imageInfo.setHeight(imageHeight);
                            imageInfo.setWidth(imageWidth);
                            if (p >= startP && p <= endP) {
                                list.add(imageInfo);
                            }
                            p++;
                            pNumber++;
                        }
                    }
                }
                cursor.close();
            }
        }
        // The total counts matches across all wallpaper folders, independent of the page
        // requested.
        imageInfos.setCount(pNumber);
        imageInfos.setPage(page);
        imageInfos.setPcount(pcount);
        // With an empty page, including a page past the last match, the path falls back to sdcard
        // + "/wallpaper" instead of a found folder.
        if (list == null || list.size() == 0) {
            imageInfos.setPath(PhoneInfoUtil.getSdcardPath() + "/wallpaper");
        } else {
            imageInfos.setPath(wallpaperPath);
        }
        imageInfos.setList(list);
        return imageInfos;
    }

    /**
     * 获取其他所有图片
     *
     * @param context
     * @param pcount
     * @param page
     * @return
     */
    public static ImageInfos getOtherImageList(Context context, String bucketId, int pcount, int page) {
        String sortOrder = MediaStore.Images.Media.BUCKET_ID + " asc";
        String parentPath = "";
        ImageInfos imageInfos = new ImageInfos();
        ImageInfo imageInfo = new ImageInfo();
        List<ImageInfo> list = null;
        int startP = (page - 1) * pcount;
        int endP = page * pcount - 1;
        int p = 0;
        int pNumber = 0;
        if (context != null) {
            list = new ArrayList<ImageInfo>();
            Cursor cursor = context.getContentResolver().query(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, null, null, null, sortOrder);
            if (cursor != null) {
                if (cursor.getCount() > 0) {
                    while (cursor.moveToNext()) {
                        String buckid = cursor.getString(cursor.getColumnIndexOrThrow("bucket_id"));
                        // Rows are selected by exact bucket id, so this lists one folder of the
                        // groups built by getImageLeftInfos.
                        if (buckid.equals(bucketId)) {
                            imageInfo = new ImageInfo();
                            int id = cursor.getInt(cursor.getColumnIndexOrThrow(MediaStore.Images.Media._ID));
                            String title = cursor.getString(cursor.getColumnIndexOrThrow(MediaStore.Images.Media.TITLE));
                            String path = cursor.getString(cursor.getColumnIndexOrThrow(MediaStore.Images.Media.DATA));
                            File file = new File(path);
                            // The reported path is the parent folder of the last matching row; it
                            // stays empty when the bucket has no images.
                            parentPath = file.getParent();
                            String displayName = cursor.getString(cursor.getColumnIndexOrThrow(MediaStore.Images.Media.DISPLAY_NAME));
                            String pictureFormat = displayName.substring(displayName.lastIndexOf(".") + 1);
                            long size = cursor.getLong(cursor.getColumnIndexOrThrow(MediaStore.Images.Media.SIZE));
                            int orientation = cursor.getInt(cursor.getColumnIndexOrThrow(Media.ORIENTATION));
                            long imageHeight = cursor.getLong(cursor.getColumnIndexOrThrow(Media.HEIGHT));
                            long imageWidth = cursor.getLong(cursor.getColumnIndexOrThrow(Media.WIDTH));
                            imageInfo.setId(id);
                            imageInfo.setName(title);
                            imageInfo.setOrientation(orientation);
                            imageInfo.setExt(pictureFormat);
                            imageInfo.setSize(size);
                            imageInfo.setHeight(imageHeight);
                            imageInfo.setWidth(imageWidth);
                            // Same window rule as the other paged lists: all matches are counted,
                            // and only those at positions startP through endP are returned.
                            if (p >= startP && p <= endP) {
                                list.add(imageInfo);
                            }
                            p++;
                            pNumber++;
                        }
                    }
                }
                cursor.close();
            }
        }
        imageInfos.setCount(pNumber);
        imageInfos.setPage(page);
        imageInfos.setPcount(pcount);
        imageInfos.setPath(parentPath);
        imageInfos.setList(list);
        return imageInfos;
    }

    /**
     * 根据传入的文件名称，在照相图片、壁纸或指定相册中找出所有名称包含该名称的图片
     *
     * @param context
     * @return
     */
    public static ImageSearchInfos getImageSearchInfos(Context context, String searchName, int cameraOrimage, int offset, int pcount, String did) {
        ImageSearchInfos imageSearchInfos = new ImageSearchInfos();
        ImageSearchInfo imageSearchInfo = null;
        ImageTempInfo imageTempInfo = null;
        List<ImageSearchInfo> tempList = new ArrayList<ImageSearchInfo>();
        List<ImageTempInfo> list = new ArrayList<ImageTempInfo>();
        int number = 0;
        int pNumber = 0;
        // Mode codes here are 1 camera, 2 wallpaper, 3 bucket did; they differ from
        // getImagePathsList, where 1 is an album.
        if (cameraOrimage == 1) {
            list = ImageInfoUtil.getTempCameraImageList(context).getList();
            for (int i = 0; i < list.size(); i++) {
                // The search is a case-sensitive substring test on the title column, not on the
                // file name.
                if (list.get(i).getName().contains(searchName)) {
                    imageTempInfo = list.get(i);
                    imageSearchInfo = new ImageSearchInfo();
                    imageSearchInfo.setId(imageTempInfo.getId());
                    imageSearchInfo.setExt(imageTempInfo.getExt());
                    imageSearchInfo.setHeight(imageTempInfo.getHeight());
                    imageSearchInfo.setName(imageTempInfo.getName());
                    imageSearchInfo.setOrientation(imageTempInfo.getOrientation());
                    imageSearchInfo.setSize(imageTempInfo.getSize());
                    imageSearchInfo.setWidth(imageTempInfo.getWidth());
                    imageSearchInfo.setPath(imageTempInfo.getPath());
                    // Offset-based window over matches: with offset 10 and pcount 5, matches
                    // numbered 10 to 14 are returned.
                    if (number >= offset && number < offset + pcount) {
                        tempList.add(imageSearchInfo);
                    }
                    number++;
                    pNumber++;
                }
            }
            // count is the total number of matches, while pcount is set to how many were actually
            // returned in this window.
            imageSearchInfos.setCount(pNumber);
            // did is reported as "-1" in every mode, including mode 3, where a real bucket id was
            // searched.
            imageSearchInfos.setDid("-1");
            imageSearchInfos.setMode(1);
            imageSearchInfos.setList(tempList);
            imageSearchInfos.setOffset(offset);
            imageSearchInfos.setPcount(tempList.size());
        } else if (cameraOrimage == 2) {
            list = ImageInfoUtil.getTempWallPaperImageList(context).getList();
            for (int i = 0; i < list.size(); i++) {
                if (list.get(i).getName().contains(searchName)) {
                    imageTempInfo = list.get(i);
                    imageSearchInfo = new ImageSearchInfo();
                    imageSearchInfo.setId(imageTempInfo.getId());
                    imageSearchInfo.setExt(imageTempInfo.getExt());
                    imageSearchInfo.setHeight(imageTempInfo.getHeight());
                    imageSearchInfo.setName(imageTempInfo.getName());
                    imageSearchInfo.setOrientation(imageTempInfo.getOrientation());
                    imageSearchInfo.setSize(imageTempInfo.getSize());
                    imageSearchInfo.setWidth(imageTempInfo.getWidth());
                    imageSearchInfo.setPath(imageTempInfo.getPath());
                    if (number >= offset && number < offset + pcount) {
                        tempList.add(imageSearchInfo);
                    }
                    number++;
                    pNumber++;
                }
            }
            imageSearchInfos.setCount(pNumber);
            imageSearchInfos.setDid("-1");
            imageSearchInfos.setMode(2);
            imageSearchInfos.setList(tempList);
            imageSearchInfos.setOffset(offset);
            imageSearchInfos.setPcount(tempList.size());
        } else if (cameraOrimage == 3) {
            // Mode 3 searches only the bucket given by did.
            list = ImageInfoUtil.getTempOtherImageList(context, did).getList();

            for (int i = 0; i < list.size(); i++) {
                if (list.get(i).getName().contains(searchName)) {
                    imageTempInfo = list.get(i);
                    imageSearchInfo = new ImageSearchInfo();
                    imageSearchInfo.setId(imageTempInfo.getId());
                    imageSearchInfo.setExt(imageTempInfo.getExt());
                    imageSearchInfo.setHeight(imageTempInfo.getHeight());
                    imageSearchInfo.setName(imageTempInfo.getName());
                    imageSearchInfo.setOrientation(imageTempInfo.getOrientation());
                    imageSearchInfo.setSize(imageTempInfo.getSize());
                    imageSearchInfo.setWidth(imageTempInfo.getWidth());
                    imageSearchInfo.setPath(imageTempInfo.getPath());
                    if (number >= offset && number < offset + pcount) {
                        tempList.add(imageSearchInfo);
                    }
                    number++;
                    pNumber++;
                }
            }
            imageSearchInfos.setCount(pNumber);
            imageSearchInfos.setDid("-1");
            imageSearchInfos.setMode(3);
            imageSearchInfos.setList(tempList);
            imageSearchInfos.setOffset(offset);
            imageSearchInfos.setPcount(tempList.size());
        }
        // A cameraOrimage value other than 1, 2 or 3 returns a result whose fields were never set.
        return imageSearchInfos;
    }

    /**
     * 设置图片的方向
     *
     * @param imageId
     * @param orientation
     * @return
     */
    public static int setImageOrientation(Context context, int imageId, int orientation) {
        ContentValues values = new ContentValues();

        int tempOrientation = 0;
        // Maps the caller's code to degrees: 0 to 0, 1 (counter-clockwise) to 270, 2 (clockwise)
        // to 90, 3 (upside down) to 180.
        switch (orientation) {
            case 0:
                // 正的
                tempOrientation = 0;
                break;
            case 1:
                // 逆时针旋转
                tempOrientation = 270;
                break;
            case 2:
                // 顺时钟旋转
                tempOrientation = 90;
                break;
            case 3:
                // 上下颠倒
                tempOrientation = 180;
                break;
            // Unknown codes keep tempOrientation at 0, so they reset the image to upright.
            default:
                break;
        }
        values.put(Images.ImageColumns.ORIENTATION, tempOrientation);
        // The update selects the row by the quoted id text; the update count is not used, and the
        // result is checked by reading the row back.
        context.getContentResolver().update(Images.Media.EXTERNAL_CONTENT_URI, values, Images.Media._ID + "=" + "'" + imageId + "'", null);

        // Reads the row again to confirm what MediaStore actually stored.
        Cursor cursorExitsImage = context.getContentResolver().query(Media.EXTERNAL_CONTENT_URI, null, Media._ID + "=" + "'" + imageId + "'", null, null);
        // A missing row means the id does not exist, so 0 is returned after closing the cursor.
        if (!cursorExitsImage.moveToFirst()) {
            cursorExitsImage.close();
            return 0;
        }
        int getOrientation = cursorExitsImage.getInt(cursorExitsImage.getColumnIndex(Media.ORIENTATION));
        // 1 only when the stored orientation equals the requested degrees. For example, code 2
        // must read back as 90.
        int returnFlag = getOrientation == tempOrientation ? 1 : 0;
        cursorExitsImage.close();
        return returnFlag;

    }

    /**
     * 设置壁纸
     *
     * @param context
     * @param imageUrl
     * @return
     */
    public static int setWallPaper(Context context, String imageUrl) {
        int flag = 0;
        Bitmap bitmap;
        File file = new File(imageUrl);
        try {
            BitmapFactory.Options opts = new BitmapFactory.Options();
            // The subsample factor grows with file size: up to 200 KiB uses 1, up to 800 KiB uses
            // 2, up to 1.2 MiB uses 3, up to 3 MiB uses 4, and anything larger uses 8.
            if (file.length() <= 1024 * 200) {
                opts.inSampleSize = 1;
            } else if (file.length() <= 1024 * 200 * 4) {
                opts.inSampleSize = 2;// 1/2
            } else if (file.length() <= 1024 * 1024 * 1.2) {
                opts.inSampleSize = 3;
            } else if (file.length() <= 1024 * 1024 * 3) {
                opts.inSampleSize = 4;// 1/4
            } else {
                opts.inSampleSize = 8;// 1/8
            }
            // inSampleSize makes the decoder produce a smaller bitmap, which reduces memory for
            // large files before it is handed to WallpaperManager.
            bitmap = BitmapFactory.decodeFile(imageUrl, opts);
            WallpaperManager wpManager = WallpaperManager.getInstance(context);
            wpManager.setBitmap(bitmap);
            flag = 1;
        } catch (Exception e1) {
            flag = 0;
            e1.printStackTrace();
        }
        return flag;
    }

    /**
     * 获取图片路径列表
     *
     * @param dirType 1代表是相册，2代表是照相图片，3代表是壁纸
     * @return
     */
    public static List<String> getImagePathsList(Context context, int dirType, String dirId) {
        // dirType codes: 1 album looked up by dirId as a bucket id, 2 camera folder, 3 wallpaper
        // folders; any other value returns an empty list.
        List<String> listResult = new ArrayList<String>();
        if (dirType == 1) {
            ImageTempInfos imageTempInfos = new ImageTempInfos();
            List<ImageTempInfo> listImagesPath = new ArrayList<ImageTempInfo>();
            // The unpaged getTemp* lists are used so that every image in the folder is returned,
            // not one page.
            imageTempInfos = ImageInfoUtil.getTempOtherImageList(context, dirId);
            listImagesPath = imageTempInfos.getList();
            for (int i = 0; i < listImagesPath.size(); i++) {
                String imagePath = listImagesPath.get(i).getPath();
                listResult.add(imagePath);
            }
        } else if (dirType == 2) {
            ImageTempInfos imageTempInfos = new ImageTempInfos();
            List<ImageTempInfo> listImagesPath = new ArrayList<ImageTempInfo>();
            imageTempInfos = ImageInfoUtil.getTempCameraImageList(context);
            listImagesPath = imageTempInfos.getList();
            for (int i = 0; i < listImagesPath.size(); i++) {
                String imagePath = listImagesPath.get(i).getPath();
                listResult.add(imagePath);
            }
        } else if (dirType == 3) {
            ImageTempInfos imageTempInfos = new ImageTempInfos();
            List<ImageTempInfo> listImagesPath = new ArrayList<ImageTempInfo>();
            imageTempInfos = ImageInfoUtil.getTempWallPaperImageList(context);
            listImagesPath = imageTempInfos.getList();
            for (int i = 0; i < listImagesPath.size(); i++) {
                String imagePath = listImagesPath.get(i).getPath();
                listResult.add(imagePath);
            }
        }
        return listResult;
    }

    /**
     * Reads the stream to its end in 1024-byte chunks and returns all bytes; the input stream is
     * left open for the caller to close.
     */
    public static byte[] getBytes(InputStream is) throws IOException {

        int len;

        int size = 1024;

        byte[] buf;

        ByteArrayOutputStream bos = new ByteArrayOutputStream();

        buf = new byte[size];

        // read returns -1 only at end of stream; each chunk writes just the len bytes actually
        // read.
        while ((len = is.read(buf)) != -1) {

            bos.write(buf, 0, len);

        }

        buf = bos.toByteArray();

        bos.close();

        return buf;

    }

    /**
     * Returns the text before the last separator. For example, "/sdcard/DCIM/Camera/a.jpg" gives
     * "/sdcard/DCIM/Camera". A path with no separator makes end -1, and substring then throws
     * StringIndexOutOfBoundsException.
     */
    private static String getFolderPath(String filePath) {
        int end = filePath.lastIndexOf(File.separator);
        return filePath.substring(0, end);
    }

    /**
     * Returns the text after the last separator. Applied to a folder path such as
     * "/sdcard/DCIM/Camera", it gives "Camera"; with no separator, the whole string is returned.
     */
    private static String getFolderName(String fileName) {
        int end = fileName.lastIndexOf(File.separator);
        return fileName.substring(end + 1);
    }

    /**
     * Groups every image by bucket id, with no folder excluded, and records each bucket's folder
     * path and row count. getCameraImage uses this to find the camera and wallpaper folders.
     */
    public static List<ImageLeftTempInfo> getImageLeftTempInfos(Context context) {
        ContentResolver contentResolver = context.getContentResolver();
        String sortOrder = MediaStore.Images.Media.BUCKET_ID + " asc";
        Cursor cursor = contentResolver.query(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, null, null, null, sortOrder);
        List<ImageLeftTempInfo> listImageLeftTempInfos = new ArrayList<ImageLeftTempInfo>();
        ImageLeftTempInfo imageLeftTempInfo = null;
        if (cursor != null) {
            String tempFolderPath = "";
            if (cursor.getCount() > 0) {
                cursor.moveToFirst();
                do {
                    String imagePath = cursor.getString(cursor.getColumnIndex(MediaStore.Images.Media.DATA));
                    String buckid = cursor.getString(cursor.getColumnIndex("bucket_id"));
                    // Same contiguous-bucket grouping as getImageLeftInfos: a new bucket id starts
                    // a new entry with count 1.
                    if (!tempFolderPath.equals(buckid)) {
                        tempFolderPath = buckid;
                        imageLeftTempInfo = new ImageLeftTempInfo();
                        imageLeftTempInfo.setId(buckid);
                        imageLeftTempInfo.setCount(1);
                        // The folder path comes from the first row of the bucket; later rows in
                        // the same bucket only add to the count.
                        imageLeftTempInfo.setPath(getFolderPath(imagePath));
                        listImageLeftTempInfos.add(imageLeftTempInfo);
                    } else {
                        imageLeftTempInfo.setCount(imageLeftTempInfo.getCount() + 1);

                    }
                } while (cursor.moveToNext());
            }
            cursor.close();
        }
        return listImageLeftTempInfos;
    }

    /**
     * Unpaged list of every image whose parent folder is exactly the camera folder, including each
     * full file path. Search and bulk delete use it.
     */
    public static ImageTempInfos getTempCameraImageList(Context context) {
        String sortOrder = MediaStore.Images.Media.BUCKET_ID + " asc";
        ImageTempInfos imageTempInfos = new ImageTempInfos();
        ImageTempInfo imageTempInfo = new ImageTempInfo();
        List<ImageTempInfo> list = null;
        if (context != null) {
            list = new ArrayList<ImageTempInfo>();
            Cursor cursor = context.getContentResolver().query(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, null, null, null, sortOrder);
            if (cursor != null) {
                if (cursor.getCount() > 0) {
                    while (cursor.moveToNext()) {
                        String path = cursor.getString(cursor.getColumnIndexOrThrow(MediaStore.Images.Media.DATA));
                        File file = new File(path);
                        String parentPath = file.getParent();
                        // The same exact-path test as getCameraImageList, so both methods agree on
                        // which images are camera images.
                        if (parentPath.equals(PhoneInfoUtil.getSdcardPath() + "/DCIM/Camera")) {
                            imageTempInfo = new ImageTempInfo();
                            String buckid = cursor.getString(cursor.getColumnIndexOrThrow("bucket_id"));
                            int id = cursor.getInt(cursor.getColumnIndexOrThrow(MediaStore.Images.Media._ID));
                            String title = cursor.getString(cursor.getColumnIndexOrThrow(MediaStore.Images.Media.TITLE));
                            String displayName = cursor.getString(cursor.getColumnIndexOrThrow(MediaStore.Images.Media.DISPLAY_NAME));
                            String pictureFormat = displayName.substring(displayName.lastIndexOf(".") + 1);
                            long size = cursor.getLong(cursor.getColumnIndexOrThrow(MediaStore.Images.Media.SIZE));
                            int orientation = cursor.getInt(cursor.getColumnIndexOrThrow(Media.ORIENTATION));
                            long imageHeight = cursor.getLong(cursor.getColumnIndexOrThrow(Media.HEIGHT));
                            long imageWidth = cursor.getLong(cursor.getColumnIndexOrThrow(Media.WIDTH));
                            imageTempInfo.setId(id);
                            imageTempInfo.setName(title);
                            imageTempInfo.setOrientation(orientation);
                            imageTempInfo.setExt(pictureFormat);
                            imageTempInfo.setSize(size);
                            imageTempInfo.setHeight(imageHeight);
                            imageTempInfo.setWidth(imageWidth);
                            imageTempInfo.setPath(path);
                            list.add(imageTempInfo);
                        }
                    }
                }
                cursor.close();
            }
        }
        imageTempInfos.setList(list);
        return imageTempInfos;
    }

    /**
     * Unpaged list of every image whose parent path contains "wallpaper", with full file paths,
     * matching the filter in getWallPaperImageList.
     */
    public static ImageTempInfos getTempWallPaperImageList(Context context) {
        String sortOrder = MediaStore.Images.Media.BUCKET_ID + " asc";
        ImageTempInfos imageTempInfos = new ImageTempInfos();
        ImageTempInfo imageTempInfo = new ImageTempInfo();
        List<ImageTempInfo> list = null;
        if (context != null) {
            list = new ArrayList<ImageTempInfo>();
            Cursor cursor = context.getContentResolver().query(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, null, null, null, sortOrder);
            if (cursor != null) {
                if (cursor.getCount() > 0) {
                    while (cursor.moveToNext()) {
                        String path = cursor.getString(cursor.getColumnIndexOrThrow(MediaStore.Images.Media.DATA));
                        File file = new File(path);
                        String parentPath = file.getParent();
                        // Substring test, so images from all wallpaper folders are returned
                        // together.
                        if (parentPath.contains("wallpaper")) {
                            imageTempInfo = new ImageTempInfo();
                            String buckid = cursor.getString(cursor.getColumnIndexOrThrow("bucket_id"));
                            int id = cursor.getInt(cursor.getColumnIndexOrThrow(MediaStore.Images.Media._ID));
                            String title = cursor.getString(cursor.getColumnIndexOrThrow(MediaStore.Images.Media.TITLE));
                            String displayName = cursor.getString(cursor.getColumnIndexOrThrow(MediaStore.Images.Media.DISPLAY_NAME));
                            String pictureFormat = displayName.substring(displayName.lastIndexOf(".") + 1);
                            long size = cursor.getLong(cursor.getColumnIndexOrThrow(MediaStore.Images.Media.SIZE));
                            int orientation = cursor.getInt(cursor.getColumnIndexOrThrow(Media.ORIENTATION));
                            long imageHeight = cursor.getLong(cursor.getColumnIndexOrThrow(Media.HEIGHT));
                            long imageWidth = cursor.getLong(cursor.getColumnIndexOrThrow(Media.WIDTH));
                            imageTempInfo.setId(id);
                            imageTempInfo.setName(title);
                            imageTempInfo.setOrientation(orientation);
                            imageTempInfo.setExt(pictureFormat);
                            imageTempInfo.setSize(size);
                            imageTempInfo.setHeight(imageHeight);
                            imageTempInfo.setWidth(imageWidth);
                            imageTempInfo.setPath(path);
                            list.add(imageTempInfo);
                        }
                    }
                }
                cursor.close();
            }
        }
        imageTempInfos.setList(list);
        return imageTempInfos;
    }

    /**
     * Unpaged list of every image in one bucket, with full file paths. bucketId must not be null
     * because equals is called on it.
     */
    public static ImageTempInfos getTempOtherImageList(Context context, String bucketId) {
        String sortOrder = MediaStore.Images.Media.BUCKET_ID + " asc";
        ImageTempInfos imageTempInfos = new ImageTempInfos();
        ImageTempInfo imageTempInfo = new ImageTempInfo();
        List<ImageTempInfo> list = null;
        if (context != null) {
            list = new ArrayList<ImageTempInfo>();
            Cursor cursor = context.getContentResolver().query(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, null, null, null, sortOrder);
            if (cursor != null) {
                if (cursor.getCount() > 0) {
                    while (cursor.moveToNext()) {
                        String buckid = cursor.getString(cursor.getColumnIndexOrThrow("bucket_id"));
                        // Calling equals on the argument means rows whose bucket id is null simply
                        // do not match.
                        if (bucketId.equals(buckid)) {
                            imageTempInfo = new ImageTempInfo();
                            String path = cursor.getString(cursor.getColumnIndexOrThrow(MediaStore.Images.Media.DATA));
                            File file = new File(path);
                            String parentPath = file.getParent();
                            int id = cursor.getInt(cursor.getColumnIndexOrThrow(MediaStore.Images.Media._ID));
                            String title = cursor.getString(cursor.getColumnIndexOrThrow(MediaStore.Images.Media.TITLE));
                            String displayName = cursor.getString(cursor.getColumnIndexOrThrow(MediaStore.Images.Media.DISPLAY_NAME));
                            String pictureFormat = displayName.substring(displayName.lastIndexOf(".") + 1);
                            int orientation = cursor.getInt(cursor.getColumnIndexOrThrow(Media.ORIENTATION));
                            long size = cursor.getLong(cursor.getColumnIndexOrThrow(MediaStore.Images.Media.SIZE));
                            long imageHeight = cursor.getLong(cursor.getColumnIndexOrThrow(Media.HEIGHT));
                            long imageWidth = cursor.getLong(cursor.getColumnIndexOrThrow(Media.WIDTH));
                            imageTempInfo.setId(id);
                            imageTempInfo.setName(title);
                            imageTempInfo.setOrientation(orientation);
                            imageTempInfo.setExt(pictureFormat);
                            imageTempInfo.setSize(size);
                            imageTempInfo.setHeight(imageHeight);
                            imageTempInfo.setWidth(imageWidth);
                            imageTempInfo.setPath(path);
                            list.add(imageTempInfo);
                        }
                    }
                }
                cursor.close();
            }
        }
        imageTempInfos.setList(list);
        return imageTempInfos;
    }

    // 获取所有的图片，返回一个ArrayList<String>
    public static ArrayList<String> getImageList(Context context) {
        // Returns the file path of every image in bucket order; returns null rather than an empty
        // list when context is null.
        String sortOrder = MediaStore.Images.Media.BUCKET_ID + " asc";
        ArrayList<String> list = null;
        if (context != null) {
            list = new ArrayList<String>();
            Cursor cursor = context.getContentResolver().query(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, null, null, null, sortOrder);
            if (cursor != null) {
                if (cursor.getCount() > 0) {
                    while (cursor.moveToNext()) {
                        String path = cursor.getString(cursor.getColumnIndexOrThrow(MediaStore.Images.Media.DATA));
                        list.add(path);
                    }
                }
                cursor.close();
            }
        }
        return list;
    }

    // 获取所有图片的数量
    public static int getImageCount(Context context) {
        // Returns the number of rows in the external images table, or 0 when context or the cursor
        // is null.
        String sortOrder = MediaStore.Images.Media.BUCKET_ID + " asc";

        if (context != null) {
            ArrayList<String> list = null;
            list = new ArrayList<String>();
            Cursor cursor = context.getContentResolver().query(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, null, null, null, sortOrder);
            if (cursor != null) {
                // The row count is read before the cursor is closed, because a closed cursor can
                // no longer be queried.
                int count = cursor.getCount();
                cursor.close();
                if (count > 0) {
                    return count;
                }
            }
        }
        return 0;
    }

}
