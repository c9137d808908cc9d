/*
 * Lists screenshots and local recordings from the app's folders, sorts them newest first by
 * modification time, and wraps each file as a LocalRec. getInfo builds each record by splitting
 * the file name into tokens. The listing helpers feed getInfo, and getAllLocalImgById and
 * getAllLocalVedioById combine the two steps. They keep only records that have a parsed date and a
 * name containing the id. The class also derives a jpg path beside each video, writes the video's
 * thumbnail there on a separate thread, and can delete that jpg.
 */
package com.landalia.utils;

import android.graphics.Bitmap;
import android.media.ThumbnailUtils;
import android.text.TextUtils;
import android.util.Log;

import com.hdl.log.AppLogger;
import com.landalia.entity.LocalRec;
import com.landalia.global.AppConfig;

import java.io.File;
import java.io.FileFilter;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Comparator;
import java.util.List;

public class LocalRecUtils {

    public static final String TAG = "LocalRecUtils";

    /**
     * 获取截图路径下文件名包含设备ID的所有jpg文件
     */

    public static List<File> getLocalImageListById(final String contactId) {

        File[] files = new File[0];

        List<File> l = new ArrayList<File>();

        String dir = AppConfig.Relese.SCREENSHORT;

        File tempf = new File(dir);

        // A missing screenshot folder gives an empty list, never null.
        if (tempf.exists()) {

            FileFilter filter = new FileFilter() {

                // Accepts names ending in lower-case .jpg that contain the id anywhere. An id that
                // is part of a longer id therefore matches as well.
                public boolean accept(File pathname) {
                    return pathname.getName().endsWith(
                            ".jpg") && pathname.getName().contains(contactId);
                }
            };
            // Only the top level of the folder is read, with no recursion into subfolders.
            // listFiles returns null if the path is not a readable directory. Exceptions are
            // swallowed, and a null result is replaced by an empty array below.
            try {
                files = tempf.listFiles(filter);
                // Sorts the array in place, newest first, so the list built from it keeps that
                // order.
                fileReverse(files);
            } catch (Exception e) {
            }
            if (files == null)
                files = new File[0];
            l = new ArrayList<File>();

            for (int i = 0; i < files.length; i++)
                l.add(files[i]);

        }

        return l;
    }

    /**
     * 获取截图路径下的所有jpg文件
     */

    public static List<File> getLocalImageList() {

        File[] files = new File[0];

        List<File> l = new ArrayList<File>();

        String dir = AppConfig.Relese.SCREENSHORT;

        File tempf = new File(dir);

        // Same scan as the id variant but without the id test, so every top-level .jpg is
        // returned.
        if (tempf.exists()) {

            FileFilter filter = new FileFilter() {

                public boolean accept(File pathname) {
                    return pathname.getName().endsWith(
                            ".jpg");
                }
            };
            try {
                files = tempf.listFiles(filter);
                fileReverse(files);
            } catch (Exception e) {
            }
            if (files == null)
                files = new File[0];
            l = new ArrayList<File>();

            for (int i = 0; i < files.length; i++)
                l.add(files[i]);

        }

        return l;
    }

    /**
     * 查看文件夹下的所有文件
     *
     * @param dir
     */
    private static void getAllMP4Files(String dir, List<File> list) {

        // Walks the folder tree depth first. It recurses into each subdirectory and appends
        // matches to the caller's list. A file matches when its name ends in .mp4, .MP4 or .ts.
        File tempf = new File(dir);

        if (tempf.exists()) {
            File[] files = null;
            try {
                files = tempf.listFiles();
            } catch (Exception e) {
            }
            if (files == null)
                files = new File[0];

            for (File file : files) {

                if (file.isDirectory()) {
                    getAllMP4Files(file.getAbsolutePath(), list);
                } else if (file.getName().endsWith(".mp4") || file.getName().endsWith(".MP4") || file.getName().endsWith(".ts")) {

                    list.add(file);
                }
            }

        }

    }

    /**
     * 根据文件名查看文件夹下的所有文件
     *
     * @param dir
     */
    private static void getAllMP4FilesById(String contactId, String dir, List<File> list) {

        File tempf = new File(dir);

        if (tempf.exists()) {
            File[] files = null;
            try {
                files = tempf.listFiles();
            } catch (Exception e) {
            }
            if (files == null)
                files = new File[0];

            for (File file : files) {

                if (file.isDirectory()) {
                    getAllMP4FilesById(contactId, file.getAbsolutePath(), list);
                } else if ((file.getName().contains(contactId) && file.getName().endsWith(".mp4") || file.getName().endsWith(".MP4") || file.getName().endsWith(".ts"))) {
                    list.add(file);
                }
            }

        }

    }

    /**
     * 查看文件夹下的所有文件
     *
     * @param dir
     */
    private static void getMP4FilesByContactId(String contactId, String dir, List<File> list) {

        File tempf = new File(dir);

        if (tempf.exists()) {
            File[] files = null;
            try {
                files = tempf.listFiles();
            } catch (Exception e) {
            }
            if (files == null)
                files = new File[0];
            for (File file : files) {

                if (file.isDirectory()) {
                    getMP4FilesByContactId(contactId, file.getAbsolutePath(), list);
                } else if (file.getName().contains(contactId)
                        && (file.getName().endsWith(".mp4") || file
                        .getName().endsWith(".MP4")) || file.getName().endsWith(".ts")) {

                    list.add(file);
                }
            }

        }

    }

    /**
     * 获取本地录像路径下的所有视频文件
     */

    public static List<File> getLocalRecFile() {

        List<File> mp4List = new ArrayList<File>();

        // Collects matches from all subfolders first, then sorts the whole list. Files from
        // different subfolders therefore end up interleaved by time.
        getAllMP4Files(AppConfig.Relese.LOCALVIDEO_PATH, mp4List);

        fileReverse(mp4List);

        return mp4List;
    }

    public static List<File> getLocalRecFileById(String contactId) {

        List<File> mp4List = new ArrayList<File>();

        getAllMP4Files(AppConfig.Relese.LOCALVIDEO_PATH, mp4List);

        fileReverse(mp4List);

        return mp4List;
    }

    /**
     * 按修改时间倒序排列
     *
     * @param files
     */
    public static void fileReverse(File[] files) {
        // A null or empty array is left untouched.
        if (files != null && files.length > 0) {
            Arrays.sort(files, new Comparator<File>() {
                @Override
                public boolean equals(Object arg0) {
                    return true;
                }

                @Override
                public int compare(File f1, File f2) {
                    // The difference is kept as a long and mapped to -1, 0 or 1, because casting a
                    // large timestamp gap to int could overflow and flip the sign. For example,
                    // times 2000 and 1000 give a diff of 1000, which returns -1, so the 2000 file
                    // comes first.
                    long diff = f1.lastModified() - f2.lastModified();
                    if (diff > 0)
                        return -1;
                    else if (diff == 0)
                        return 0;
                    else
                        return 1;
                }
            });
        }
    }

    /**
     * 文件倒序
     *
     * @param mp4List
     */
    public static void fileReverse(List<File> mp4List) {


        // Copies the list to an array, sorts it, then clears and refills the same list object.
        // Callers holding the list see the new order without a new reference.
        File[] files = mp4List.toArray(new File[mp4List.size()]);
        if (files != null || files.length > 0) {
            Arrays.sort(files, new Comparator<File>() {
                @Override
                public boolean equals(Object arg0) {
                    return true;
                }

                @Override
                public int compare(File f1, File f2) {
                    long diff = f1.lastModified() - f2.lastModified();
                    if (diff > 0)
                        return -1;
                    else if (diff == 0)
                        return 0;
                    else
                        return 1;
                }
            });
            mp4List.clear();
            for (int i = 0; i < files.length; i++) {
                mp4List.add(files[i]);
            }
        }

    }

    /**
     * 根据文件名信息包装成 LocalRec
     *
     * @param file
     * @param type
     * @return
     */
    public static LocalRec getInfo(File file, int type) {
        // Returns null when the type is neither image nor video. The name is split on underscore,
        // hyphen, dot, space or #, and the token count picks the layout.
        LocalRec rec = null;
        // 文件名
        String fileName = file.getName();
        // 分隔符
        String[] ss = fileName.split("_|-|\\.| |#");

        // 截图
        if (type == LocalRec.Type.TypeImage) {
            rec = new LocalRec();

            rec.localName = fileName;
            // Images with four or fewer, or ten to twelve, tokens get the placeholder date
            // "1970-01-01", which the ById lookups then skip.
            if (ss.length <= 4 || (ss.length > 9 && ss.length < 13)) {
                rec.recDate = "1970-01-01";
            } else if (ss.length <= 9) {
                // An image with five to nine tokens takes year, month and day from tokens 1 to 3.
                // For example, P_Y_M_D_x.jpg splits into six tokens and gives Y-M-D.
                rec.recDate = ss[1] + "-" + ss[2] + "-" + ss[3];
            } else if (ss.length == 13) {
                // With exactly thirteen tokens, the date comes from tokens 6 to 8 and the subtype
                // from token 2.
                rec.recDate = ss[6] + "-" + ss[7] + "-" + ss[8];

                rec.setSubtype(ss[2]);

            } else if (ss.length > 13) {
                // With fourteen or more tokens, the date fields shift one place to tokens 7 to 9,
                // and token 6 is read as the cut ratio.
                rec.recDate = ss[7] + "-" + ss[8] + "-" + ss[9];

                rec.setSubtype(ss[2]);
                rec.setCutRatio(ss[6]);
            }

            // Set whatever the token count, so every image record carries its file, modification
            // time and type.
            rec.setLastModify(file.lastModified());
            rec.file = file;
            rec.type = LocalRec.Type.TypeImage;
        }
        // 录像
        if (type == LocalRec.Type.TypeVideo) {
            rec = new LocalRec();

            rec.localName = fileName;
            // Videos need at least 13 tokens for a date; fewer tokens get the placeholder date.
            if (ss.length < 13) {
                rec.recDate = "1970-01-01";
            } else if (ss.length == 13) {
                // Videos use the same thirteen and fourteen-plus token layouts as images.
                rec.recDate = ss[6] + "-" + ss[7] + "-" + ss[8];

                rec.setSubtype(ss[2]);

            } else if (ss.length > 13) {
                rec.recDate = ss[7] + "-" + ss[8] + "-" + ss[9];

                rec.setSubtype(ss[2]);
                rec.setCutRatio(ss[6]);
            }

            rec.setLastModify(file.lastModified());
            rec.file = file;
            rec.type = LocalRec.Type.TypeVideo;
        }

        return rec;
    }

    /**
     * 开启截取第一帧的线程，将第一帧保存在同目录下的jpg图片
     *
     * @param pathname
     */
    public static void persistLocalVideoFirstFrame(final String pathname) {

        // Returns at once, and the jpg is written later on the new thread. Callers cannot expect
        // the image to exist right after this call.
        GetFirstFrameThread getFirstFrameThread = new GetFirstFrameThread(pathname);
        getFirstFrameThread.setPriority(Thread.MAX_PRIORITY);
        getFirstFrameThread.start();
    }

    /**
     * 截取视频文件的第一帧的线程
     */
    static class GetFirstFrameThread extends Thread {
        String pathname;

        public GetFirstFrameThread(String pathname) {
            this.pathname = pathname;
        }

        @Override
        public void run() {
            // The target jpg path is derived from the video path, so the image lands in the same
            // folder as the video.
            String firstFrameImg = getVideoFileFirstFrameImg(pathname);
            // Kind 1 is the MINI_KIND thumbnail size. If no bitmap can be made, nothing is
            // written.
            Bitmap bitmap = ThumbnailUtils.createVideoThumbnail(pathname, 1);
            if (bitmap != null) {
                byte[] bytes = Utils.bmpToByteArray(bitmap, true);
                FileOutputStream fos = null;
                try {
                    // Overwrites any existing file at that path. Write errors are only printed,
                    // and the stream is still closed in finally.
                    fos = new FileOutputStream(firstFrameImg);
                    fos.write(bytes);
                    fos.flush();
                } catch (FileNotFoundException e1) {
                    e1.printStackTrace();
                } catch (IOException e2) {
                    e2.printStackTrace();
                } finally {
                    try {
                        if (fos != null) {
                            fos.close();
                        }
                    } catch (IOException e3) {
                        e3.printStackTrace();
                    }
                }
            }
        }
    }

    /**
     * 得到本地视频文件的同路径的图片文件地址
     *
     * @param file
     * @return
     */
    public static String getVideoFileFirstFrameImg(File file) {
        // A null file or empty path logs an error and returns an empty string.
        String url = "";
        if (file != null && !TextUtils.isEmpty(file.getPath())) {
            // Replaces MP4, then mp4, then ts with jpg in the path text. For example,
            // /v/cam_01.mp4 becomes /v/cam_01.jpg.
            url = file.getPath().replace("MP4", "jpg").replace("mp4", "jpg").replace("ts", "jpg");
        } else {
            Log.e(TAG, "file!=null&& !TextUtils.isEmpty(file.getPath()");
        }
        return url;
    }

    /**
     * 得到本地视频文件的同路径的图片文件地址
     *
     * @param fileUrl
     * @return
     */
    public static String getVideoFileFirstFrameImg(String fileUrl) {
        String url = "";
        if (!TextUtils.isEmpty(fileUrl)) {
            // Applies the same substitution to a raw path. Null or empty input returns an empty
            // string.
            url = fileUrl.replace("MP4", "jpg").replace("mp4", "jpg").replace("ts", "jpg");
        }
        return url;
    }

    /**
     * 删除本地视频文件的同路径的图片文件
     *
     * @param file
     */
    public static void delVideoFileFirstFrameImg(File file) {
        File imgFile = new File(getVideoFileFirstFrameImg(file));
        if (imgFile.exists()) {
            imgFile.delete();
        }
    }

    /**
     * 获取本地所有文件名包含该ID的图片文件
     *
     * @return rec
     */
    public static List<LocalRec> getAllLocalImgById(String Id) {
        List<LocalRec> recLocalList = new ArrayList<LocalRec>();
        // Parses every top-level screenshot. An image whose token count gives the placeholder date
        // is dropped even when its name contains the id.
        List<File> imageList = LocalRecUtils.getLocalImageList();
        for (int i = 0; i < imageList.size(); i++) {
            LocalRec rec = LocalRecUtils.getInfo(imageList.get(i),
                    LocalRec.Type.TypeImage);
            if (!rec.recDate.equals("1970-01-01") && rec.getLocalName().contains(Id)) {
                recLocalList.add(rec);
            }
        }
        return recLocalList;
    }

    /**
     * 获取本地所有文件名包含该ID的录像文件
     *
     * @return rec
     */
    public static List<LocalRec> getAllLocalVedioById(String contactId) {
        AppLogger.d("调用了-------------------");
        List<LocalRec> recLocalList = new ArrayList<LocalRec>();
        // Uses the recursive, newest-first video list, so the matching records keep that order.
        List<File> imageList = LocalRecUtils.getLocalRecFile();
        AppLogger.d("imageList=" + imageList);
        for (int i = 0; i < imageList.size(); i++) {
            LocalRec rec = LocalRecUtils.getInfo(imageList.get(i),
                    LocalRec.Type.TypeVideo);
            if (!rec.recDate.equals("1970-01-01") && rec.getLocalName().contains(contactId)) {
                recLocalList.add(rec);
            }
        }
        AppLogger.d("recLocalList=" + recLocalList);

        return recLocalList;
    }


}
