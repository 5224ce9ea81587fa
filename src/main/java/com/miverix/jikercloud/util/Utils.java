/*
 * Gathers static helpers that share no state. They cover single-entry zip packing of byte arrays,
 * and a pair of transforms that interleave or strip random filler letters around trailing '='
 * padding. Two fixed position-dropping transforms handle user names and passwords, and the rest
 * read a stream to text, check for a running service, map error codes to text, format byte sizes
 * and test SDK levels. getServerInfo undoes setServerInfo for text that has no '&' and whose '='
 * signs are one or two trailing padding characters.
 */
package com.miverix.jikercloud.util;

import android.app.ActivityManager;
import android.content.Context;
import android.os.Build;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.nio.charset.Charset;
import java.util.List;
import java.util.zip.ZipEntry;
import java.util.zip.ZipInputStream;
import java.util.zip.ZipOutputStream;

public class Utils {

    /**
     * Returns the bytes of the first entry only, and later entries are ignored. With no entries,
     * getNextEntry returns null, read reports -1 straight away and an empty array is returned.
     */
    public static byte[] unzip(byte[] zipBytes) throws IOException {
        ByteArrayInputStream bais = new ByteArrayInputStream(zipBytes);
        ZipInputStream zis = new ZipInputStream(bais);
        ByteArrayOutputStream baos = new ByteArrayOutputStream();
        byte[] inbuf = new byte[4096];
        // position the stream on the first entry, otherwise read() returns -1 at once
        zis.getNextEntry();
        int n;
        while (true) {
            // read stops at the end of the current entry, so the loop ends there instead of
            // running into the next entry.
            n = zis.read(inbuf, 0, 4096);
            if (n == -1)
                break;
            baos.write(inbuf, 0, n);
        }
        byte[] data = baos.toByteArray();

        zis.close();
        return data;
    }

    /**
     * Wraps data in one entry named data, the layout unzip reads back, so unzip(zip(x)) returns
     * the bytes of x.
     */
    public static byte[] zip(byte[] data) throws IOException {
        ByteArrayOutputStream baos = new ByteArrayOutputStream();
        ZipOutputStream zos = new ZipOutputStream(baos);
        // a ZipOutputStream only accepts data inside an entry
        zos.putNextEntry(new ZipEntry("data"));
        zos.write(data, 0, data.length);
        zos.closeEntry();

        // close writes the zip central directory, so the archive in baos is only complete after
        // this call.
        zos.close();

        byte[] zipBytes = baos.toByteArray();

        return zipBytes;
    }

    public static String setServerInfo(String text) {
        StringBuffer B64 = new StringBuffer(text);
        // '==' is tested before '=' because text holding '==' also holds '='. Every match is
        // removed before interleaving and the same padding is appended afterwards, so filler
        // letters never sit among the '=' signs.
        if (text.indexOf("==") >= 0) {
            String s = text.replace("==", "");
            B64.setLength(0);
            B64.append(s);
            for (int i = 0; i < s.length(); i++) {
                // Each pass inserts at i*2, which after the earlier inserts falls just before the
                // i-th original character. The filler is a random letter 'A'..'Z'. For s = "ab",
                // i=0 gives "Xab" and i=1 gives "XaYb", where X and Y are random.
                B64.insert(i * 2, (char) ((int) (Math.random() * 26) + 65));
            }
            return B64.toString() + "==";
        } else if (text.indexOf("=") >= 0) {
            String s = text.replace("=", "");
            B64.setLength(0);
            B64.append(s);
            for (int i = 0; i < s.length(); i++) {
                B64.insert(i * 2, (char) ((int) (Math.random() * 26) + 65));
            }
            return B64.toString() + "=";

        } else {
            // With no padding, the whole text is interleaved the same way and its length doubles.
            for (int i = 0; i < text.length(); i++) {
                B64.insert(i * 2, (char) ((int) (Math.random() * 26) + 65));

            }
            return B64.toString();
        }

    }

    /**
     * Reverses text, then drops the characters at positions 1, 3, 5 and 7 of the reversed string.
     * For example, "abcdefgh" becomes "hgfedcba" and then "hfdb". Text shorter than 8 characters
     * makes deleteCharAt throw StringIndexOutOfBoundsException.
     */
    public static String getUserName(String text) {
        StringBuffer user = new StringBuffer(text);
        user.reverse();
        // Each delete followed by an insert swaps one character for a space without shifting the
        // rest, so the later indices 3, 5 and 7 still point into the reversed text.
        user.deleteCharAt(1);
        user.insert(1, " ");
        user.deleteCharAt(3);
        user.insert(3, " ");
        user.deleteCharAt(5);
        user.insert(5, " ");
        user.deleteCharAt(7);
        user.insert(7, " ");
        // Any spaces already present in text are removed here as well.
        String result = user.toString().replace(" ", "");
        return result;
            }

    /**
     * Works like getUserName but also drops position 9, so text needs at least 10 characters. For
     * example, "abcdefghij" reverses to "jihgfedcba" and yields "jhfdb".
     */
    public static String getpassword(String text) {
        StringBuffer user = new StringBuffer(text);
        user.reverse();
        user.deleteCharAt(1);
        user.insert(1, " ");
        user.deleteCharAt(3);
        user.insert(3, " ");
        user.deleteCharAt(5);
        user.insert(5, " ");
        user.deleteCharAt(7);
        user.insert(7, " ");
        user.deleteCharAt(9);
        user.insert(9, " ");
        String result = user.toString().replace(" ", "");
        return result;
    }

    /**
     * Keeps only the odd-position characters of the text without its padding, then re-appends the
     * padding. This removes the filler letters that setServerInfo put at the even positions.
     */
    public static String getServerInfo(String text) {
        StringBuffer B64 = new StringBuffer(text);
        if (text.indexOf("==") >= 0) {
            String s = text.replace("==", "");
            B64.setLength(0);
            B64.append(s);
            for (int i = 0; i < s.length(); i++) {
                if (i % 2 == 0) {
                    try {
                        // Delete plus insert keeps the length fixed, so i keeps pointing at the
                        // same positions. Because all '&' are stripped afterwards, any '&' already
                        // in the input is lost too.
                        B64.deleteCharAt(i);
                        B64.insert(i, "&"); // 在当前位置插入指定的字符序列
                    } catch (Exception e) {
                        e.printStackTrace();
                    }

                }

            }
            // For "XaYb==", s is "XaYb", the marks give "&a&b", stripping gives "ab" and "==" is
            // appended again.
            return B64.toString().replace("&", "") + "==";
        } else if (text.indexOf("=") >= 0) {
            String s = text.replace("=", "");
            B64.setLength(0);
            B64.append(s);
            for (int i = 0; i < s.length(); i++) {
                if (i % 2 == 0) {
                    try {
                        B64.deleteCharAt(i);
                        B64.insert(i, "&"); // 在当前位置插入指定的字符序列
                    } catch (Exception e) {
                        e.printStackTrace();
                    }

                }

            }
            return B64.toString().replace("&", "") + "=";

        } else {
            for (int i = 0; i < text.length(); i++) {
                if (i % 2 == 0) {
                    try {
                        B64.deleteCharAt(i);
                        B64.insert(i, "&"); // 在当前位置插入指定的字符序列
                    } catch (Exception e) {
                        e.printStackTrace();
                    }

                }
            }
            return B64.toString().replace("&", "");
        }

    }

    /**
     * Reads until the end of the stream and decodes once at the end, so UTF-8 characters split
     * across 1024-byte reads stay whole. An IOException is printed and whatever was read so far is
     * returned. The stream is left open for the caller.
     */
    public static String inputStream2String(InputStream in) {
        ByteArrayOutputStream sb = new ByteArrayOutputStream();
        byte[] b = new byte[1024];
        int n;
        try {
            while ((n = in.read(b)) != -1) {
                sb.write(b, 0, n);
            }
        } catch (IOException e) {
            e.printStackTrace();
        }
        return new String(sb.toByteArray(), Charset.forName("UTF-8"));
    }

    /**
     * Searches only the first 30 entries from getRunningServices, and className must equal the
     * service's full class name exactly.
     */
    public static boolean isServiceRunning(Context mContext, String className) {
        boolean isRunning = false;
        ActivityManager activityManager = (ActivityManager) mContext
                .getSystemService(Context.ACTIVITY_SERVICE);
        List<ActivityManager.RunningServiceInfo> serviceList = activityManager
                .getRunningServices(30);
        if (serviceList.size() <= 0) {
            return false;
        }
        for (int i = 0; i < serviceList.size(); i++) {
            if (serviceList.get(i).service.getClassName().equals(className) == true) {
                isRunning = true;
                break;
            }
        }
        return isRunning;
    }

    // 响应代码 1为服务器端错误 2为请求失败 3数据不合法 4没有管理权限 5没有读取权限 6没有写入权限 8
               // 签名认证错误 9 空数据
    public static String getErrorMessage(int code) {
        // The generic failure text is kept for 0, 7, negative codes and codes above 9, since the
        // switch has no case for them.
        String result = "获取数据异常!";
        switch (code) {
        case 1:
            result = "服务端错误!";
            break;
        case 2:
            result = "请求失败!";
            break;
        case 3:
            result = "数据不合法,传输的数据不正确!";
            break;
            
        case 4:
            result = "没有管理权限!";
            break;
            
        case 5:
            result = "没有读取权限!";
            break;
        case 6:
            result = "没有写入权限!";
            break;
        case 8:
            result = "签名认证错误!";
            break;
        case 9:
            result = "空数据!";
            break;
            
        default:
            break;
        }
            return result;
    }
    
    /**
     * Picks the largest 1024-based unit not exceeding size. For example, 1536 gives "1.5 KB",
     * 157286400 gives "150 MB" and 100 MB exactly gives "100.0 MB". Sizes below 1024, negatives
     * included, print as whole bytes.
     */
    public static String convertStorage(long size) {
        long kb = 1024;
        long mb = (kb * 1024);
        long gb = (mb * 1024);
        if (size >= gb) {
            // GB values always keep one decimal, with no cutoff above 100 as there is for MB and
            // KB.
            return String.format("%.1f GB", (float) size / gb);
        } else if (size >= mb) {
            float f = (float) size / mb;
            // Above 100 the decimal is dropped. String.format uses the default locale, so the
            // decimal separator may be a comma.
            return String.format(f > 100 ? "%.0f MB" : "%.1f MB", f);
        } else if (size >= kb) {
            float f = (float) size / kb;
            return String.format(f > 100 ? "%.0f KB" : "%.1f KB", f);
        } else
            return String.format("%d B", size);
    }

    /**
     * Indicates whether froyo or above tools are available on the current
     * platform.
     * 
     * @return False if platform is older than froyo. True if platform is at
     *         least froyo.
     */
    public static boolean hasFroyo() {
        return Build.VERSION.SDK_INT >= Build.VERSION_CODES.FROYO;
    }

    /**
     * Indicates whether gingerbread or above tools are available on the current
     * platform.
     * 
     * @return False if platform is older than gingerbread. True if platform is
     *         at least gingerbread.
     */
    public static boolean hasGingerbread() {
        return Build.VERSION.SDK_INT >= Build.VERSION_CODES.GINGERBREAD;
    }

    /**
     * Indicates whether honeycomb or above tools are available on the current
     * platform.
     * 
     * @return False if platform is older than honeycomb. True if platform is at
     *         least honeycomb.
     */
    public static boolean hasHoneycomb() {
        return Build.VERSION.SDK_INT >= Build.VERSION_CODES.HONEYCOMB;
    }

    /**
     * Indicates whether honeycomb mr1 or above tools are available on the
     * current platform.
     * 
     * @return False if platform is older than honeycomb mr1. True if platform
     *         is at least honeycomb mr1.
     */
    public static boolean hasHoneycombMR1() {
        return Build.VERSION.SDK_INT >= Build.VERSION_CODES.HONEYCOMB_MR1;
    }

    /**
     * Indicates whether jellybean or above tools are available on the current
     * platform.
     * 
     * @return False if platform is older than jelly bean. True if platform is
     *         at least jelly bean.
     */
    public static boolean hasJellyBean() {
        return Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN;
    }

}
