package com.miverix.jikercloud.fragment;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.support.v4.app.Fragment;
import android.support.v4.view.ViewPager;
import android.view.Display;
import android.view.LayoutInflater;
import android.view.View;
import android.view.WindowManager;
import android.widget.LinearLayout;
import android.widget.Toast;

import com.alibaba.fastjson.JSON;
import com.miverix.jikercloud.activity.NaitveFileUpLoadActivity;
import com.miverix.jikercloud.adapter.CatalogueAdapter;
import com.miverix.jikercloud.adapter.FilmsAdapter;
import com.miverix.jikercloud.adapter.MusicAdapter;
import com.miverix.jikercloud.adapter.PhotosExpandAdapter;
import com.miverix.jikercloud.core.WifiUtils;
import com.miverix.jikercloud.entity.CatalogueBean;
import com.miverix.jikercloud.entity.DelFileBean;
import com.miverix.jikercloud.entity.FilmsBean;
import com.miverix.jikercloud.entity.PhotosBean;
import com.miverix.jikercloud.entity.SortMusicBean;
import com.miverix.jikercloud.net.JikerRestClient;
import com.miverix.jikercloud.util.DownloadUtil;
import com.miverix.jikercloud.util.StringUtil;
import com.miverix.jikercloud.util.ToastUtils;
import com.miverix.jikercloud.widget.PullToRefreshView;
import com.miverix.jikeryun.R;
import com.loopj.android.http.AsyncHttpResponseHandler;
import com.loopj.android.http.RequestParams;
import java.net.URLEncoder;
import java.util.List;

import org.apache.http.Header;
import org.json.JSONObject;

/**
 * 存储界面的Fragment
 *
 */
public class StorageFragment extends Fragment implements View.OnClickListener,
        PullToRefreshView.OnFooterRefreshListener {
    private ViewPager storage_vp;
    private Context context;
    private int selectedID = 0;
    private LinearLayout storage_title_top_ll_catalogue, storage_title_top_ll_photos;
    private LinearLayout storage_title_top_ll_music, storage_title_top_ll_films;
    private LinearLayout storage_music_bottom_ll_del, storage_music_bottom_ll_download;
    private LinearLayout storage_photos_bottom_ll_del, storage_photos_bottom_ll_download;
    private LinearLayout storage_films_bottom_ll_del, storage_films_bottom_ll_download;
    private LinearLayout storage_catalogue_bottom_ll_update, storage_catalogue_bottom_ll_add;

    private LinearLayout file_operation_ll_download, file_operation_ll_del, file_operation_ll_copy;
    private LinearLayout file_operation_ll_cut, file_operation_ll_rename;

    private String catalogueCurrentPath = "";//用户当前需要显示的目录


    private List<CatalogueBean> catalogueBeans;

    private CatalogueBean catalogueBean;

    private List<SortMusicBean> sortMusicBeans;

    private List<FilmsBean> filmsBeans;

    @Override
    public void onClick(View v) {
        int id = v.getId();
        switch (id) {
            case R.id.file_operation_ll_download:
                // 文件下载
                if (null != catalogueBeans && catalogueBeans.size() != 0) {
                    for (int i = 0; i < catalogueBeans.size(); i++) {
                        System.out.println(i + "");
                        if (CatalogueAdapter.isCheckMap.get(i)) {
                            CatalogueBean catalogueBean = catalogueBeans.get(i);
                            System.out.println(i + "===" + catalogueBean.getFileId());
                            if (catalogueBean.getFileId() != 0) {
                                continue;
                            }
                            String key = catalogueBean.getKey();
                            String url = "";
                            if (" ".equalsIgnoreCase(key)) {
                                String absoluteFilePath = catalogueCurrentPath + "/"
                                        + catalogueBean.getFileName();
                                absoluteFilePath = absoluteFilePath.replaceAll("//", "/");
                                try {
                                    // http组装百分号编码
                                    absoluteFilePath = URLEncoder.encode(absoluteFilePath, "utf-8");
                                } catch (Exception e) {
                                }
                                String str = "/export.do?imsi=" + WifiUtils.getImsi1() + "&md5=" + WifiUtils.getMd5()
                                        + "&devicekey=" + WifiUtils.getDevicekey() + "&pathfile=" + absoluteFilePath;
                                str = str.replaceAll("//", "/");
                                url = WifiUtils.getDefalutHttp() + "cgi-bin" + str;
                            } else {
                                if(WifiUtils.isWIP()){
                                    try {
                                        key = URLEncoder.encode(key, "utf-8");
                                        key = key.replaceAll("\\+", "%20");
                                        url = "http://storage-bucket.example/" + key;
                                        System.out.println(url);
                                    } catch (Exception e) {
                                    }
                                }else{
                                    // 百分号编码
                                    String absoluteFilePath = catalogueCurrentPath + "/"
                                            + catalogueBean.getFileName();
                                    absoluteFilePath = absoluteFilePath.replaceAll("//", "/");
                                    try {
                                        // http组装百分号编码
                                        absoluteFilePath = URLEncoder.encode(absoluteFilePath, "utf-8");
                                        absoluteFilePath = absoluteFilePath.replaceAll("[+]", "%20");
                                    } catch (Exception e) {
                                    }
                                    String str = "/export.do?imsi=" + WifiUtils.getImsi1() + "&md5=" + WifiUtils.getMd5()
                                            + "&devicekey=" + WifiUtils.getDevicekey() + "&pathfile=" + absoluteFilePath;
                                    str = str.replaceAll("//", "/");
                                    url = WifiUtils.getDefalutHttp() + "cgi-bin" + str;
                                }

                            }
                            DownloadUtil.download(context, "jikerCloud/download/", url, catalogueBean.getFileName());

                        }
                    }
                    Toast.makeText(context, "请到已下载的文件中查看", Toast.LENGTH_SHORT).show();
                    slideCancleHead();
                }
                break;
            case R.id.file_operation_ll_cut:
                if (!WifiUtils.getImsi1().equalsIgnoreCase(WifiUtils.getImsi1())) {
                    if ("1".equals(WifiUtils.getOffwrite())) {
                        ToastUtils.show(context, "您没有操作权限");
                        break;
                    }
                }
            {
                // 文件剪切
                pasteCommon(0);
            }
            break;
            case R.id.file_operation_ll_copy:
                if (!WifiUtils.getImsi1().equalsIgnoreCase(WifiUtils.getImsi1())) {
                    if ("1".equals(WifiUtils.getOffwrite())) {
                        ToastUtils.show(context, "您没有操作权限");
                        break;
                    }
                }
                pasteCommon(1);
                break;
            case R.id.file_operation_ll_del:
                if (!WifiUtils.getImsi1().equalsIgnoreCase(WifiUtils.getImsi1())) {
                    if ("1".equals(WifiUtils.getOffwrite())) {
                        ToastUtils.show(context, "您没有操作权限");
                        break;
                    }
                }
            {
                // 文件删除
                String url = WifiUtils.getDefalutHttp() + "cgi-bin" + "/DeleteFile.do";
                DelFileBean delFileBean = new DelFileBean();
                delFileBean.setDevicekey(WifiUtils.getDevicekey());
                delFileBean.setImsi(StringUtil.getUPhone(context));
                delFileBean.setMd5(WifiUtils.getMd5());
                if (null != catalogueBeans && catalogueBeans.size() != 0) {
                    for (int i = 0; i < catalogueBeans.size(); i++) {
                        if (CatalogueAdapter.isCheckMap.get(i)) {
                            delFileBean.getCur_path().add(catalogueCurrentPath + catalogueBeans.get(i).getFileName() + "/");
                        }
                    }
                }
                String paramstr = JSON.toJSONString(delFileBean);
                RequestParams params = new RequestParams();
                params.put("jsonStr", paramstr);
                JikerRestClient.post(url, params, new AsyncHttpResponseHandler() {
                    @Override
                    public void onSuccess(int arg0, Header[] arg1, byte[] arg2) {
                        int code = -1;
                        try {
                            String result = new String(arg2, "utf-8");
                            code = new JSONObject(result).getInt("code");
                            System.out.println(result);
                        } catch (Exception e) {
                        }
                        switch (code) {
                            case 0:// 请求成功
                                Toast.makeText(context, "删除文件成功", Toast.LENGTH_SHORT).show();
                                getCatalogue("/sda1/");
                                slideCancleHead();
                                break;
                            case 1:// 服务器异常
                                Toast.makeText(context, "服务器异常，请稍后再试", Toast.LENGTH_SHORT).show();
                                break;
                            case 2:// 删除文件失败
                                Toast.makeText(context, "删除文件失败", Toast.LENGTH_SHORT).show();
                                break;
                            case 6:// 没有权限删除文件
                                Toast.makeText(context, "没有权限删除文件", Toast.LENGTH_SHORT).show();
                                break;
                            default:
                                break;
                        }
                    }

                    @Override
                    public void onFailure(int arg0, Header[] arg1, byte[] arg2, Throwable arg3) {

                    }
                });
            }
            break;
            case R.id.file_operation_ll_rename:
                if (!WifiUtils.getImsi1().equalsIgnoreCase(WifiUtils.getImsi1())) {
                    if ("1".equals(WifiUtils.getOffwrite())) {
                        ToastUtils.show(context, "您没有操作权限");
                        break;
                    }
                }
            {
                // 重命名
                renameFileDialog();
            }
            break;
            case R.id.storage_title_top_ll_catalogue://目录
            {
                slideCancleHead();
                selectedID = 0;
            }
            break;
            case R.id.storage_title_top_ll_photos://相册
            {
                slideCancleHead();
                selectedID = 1;
            }
            break;
            case R.id.storage_title_top_ll_music://音乐
            {
                slideCancleHead();
                selectedID = 2;
            }
            break;
            case R.id.storage_title_top_ll_films://文档
            {
                slideCancleHead();
                selectedID = 3;
            }
            break;
            case R.id.storage_music_bottom_ll_del:// 音乐删除
            {
                if (!WifiUtils.getImsi1().equalsIgnoreCase(WifiUtils.getImsi1())) {
                    if ("1".equals(WifiUtils.getOffwrite())) {
                        ToastUtils.show(context, "您没有操作权限");
                        break;
                    }
                }
                // 文件删除
                String url = WifiUtils.getDefalutHttp() + "cgi-bin" + "/DeleteFile.do";
                DelFileBean delMusicBean = new DelFileBean();
                delMusicBean.setDevicekey(WifiUtils.getDevicekey());
                delMusicBean.setImsi(StringUtil.getUPhone(context));
                delMusicBean.setMd5(WifiUtils.getMd5());
                if (null != sortMusicBeans && sortMusicBeans.size() != 0) {
                    for (int i = 0; i < sortMusicBeans.size(); i++) {
                        if (MusicAdapter.isCheckMap.get(i)) {
                            String path = sortMusicBeans.get(i).getCur_path() + "/" + sortMusicBeans.get(i).getFileName();
                            delMusicBean.getCur_path().add(path);
                        }
                    }
                }
                String paramstr = JSON.toJSONString(delMusicBean);
                RequestParams params = new RequestParams();
                params.put("jsonStr", paramstr);
                JikerRestClient.post(url, params, new AsyncHttpResponseHandler() {
                    @Override
                    public void onSuccess(int arg0, Header[] arg1, byte[] arg2) {
                        int code = -1;
                        try {
                            String result = new String(arg2, "utf-8");
                            code = new JSONObject(result).getInt("code");
                        } catch (Exception e) {
                        }
                        switch (code) {
                            case 0:// 请求成功
                                Toast.makeText(context, "删除文件成功", Toast.LENGTH_SHORT).show();
                                getMusic("/sda1/");
                                slideCancleHead();
                                break;
                            case 1:// 服务器异常
                                Toast.makeText(context, "服务器异常，请稍后再试", Toast.LENGTH_SHORT).show();
                                break;
                            case 2:// 删除文件失败
                                Toast.makeText(context, "删除文件失败", Toast.LENGTH_SHORT).show();
                                break;
                            case 6:// 没有权限删除文件
                                Toast.makeText(context, "没有权限删除文件", Toast.LENGTH_SHORT).show();
                                break;
                            default:
                                break;
                        }
                    }

                    @Override
                    public void onFailure(int arg0, Header[] arg1, byte[] arg2, Throwable arg3) {

                    }
                });
            }
            break;
            case R.id.storage_music_bottom_ll_download:// 音乐下载
                if(WifiUtils.isWIP()){
                    Toast.makeText(context, "不支持外网查看", Toast.LENGTH_SHORT).show();
                    break;
                }
            {
                if (null != sortMusicBeans && sortMusicBeans.size() != 0) {
                    for (int i = 0; i < sortMusicBeans.size(); i++) {
                        if (MusicAdapter.isCheckMap.get(i)) {
                            SortMusicBean sortMusicBean = sortMusicBeans.get(i);
                            String path = sortMusicBean.getCur_path() + "/" + sortMusicBean.getFileName();
                            path = path.replaceAll("//", "/");
                            try {
                                // http组装百分号编码
                                path = URLEncoder.encode(path, "utf-8");
                                path = path.replaceAll("[+]", "%20");
                            } catch (Exception e) {
                            }
                            String str = "/export.do?imsi=" + WifiUtils.getImsi1() + "&md5="
                                    + WifiUtils.getMd5() + "&devicekey=" + WifiUtils.getDevicekey()
                                    + "&pathfile=" + path;
                            str = str.replaceAll("//", "/");
                            String url = WifiUtils.getDefalutHttp() + "cgi-bin" + str;
                            DownloadUtil.download(context, "jikerCloud/download/", url, sortMusicBean.getFileName());

                        }
                    }
                    slideCancleHead();
                    Toast.makeText(context, "请到已下载的文件中查看", Toast.LENGTH_SHORT).show();
                }
            }
            break;
            case R.id.storage_photos_bottom_ll_del:// 照片删除
            {
                if (!WifiUtils.getImsi1().equalsIgnoreCase(WifiUtils.getImsi1())) {
                    if ("1".equals(WifiUtils.getOffwrite())) {
                        ToastUtils.show(context, "您没有操作权限");
                        break;
                    }
                }
                // 文件删除
                String url = WifiUtils.getDefalutHttp() + "cgi-bin" + "/DeleteFile.do";
                DelFileBean delPhotosBean = new DelFileBean();
                delPhotosBean.setDevicekey(WifiUtils.getDevicekey());
                delPhotosBean.setImsi(StringUtil.getUPhone(context));
                delPhotosBean.setMd5(WifiUtils.getMd5());
                if (null != PhotosExpandAdapter.photoCheckedList && PhotosExpandAdapter.photoCheckedList.size() != 0) {
                    // 组装要删除的数据
                    for (int i = 0; i < PhotosExpandAdapter.photoCheckedList.size(); i++) {
                        delPhotosBean.getCur_path().add(PhotosExpandAdapter.photoCheckedList.get(i).getCur_path()
                                + PhotosExpandAdapter.photoCheckedList.get(i).getFileName());
                    }
                }
                String paramstr = JSON.toJSONString(delPhotosBean);
                RequestParams params = new RequestParams();
                params.put("jsonStr", paramstr);
                JikerRestClient.post(url, params, new AsyncHttpResponseHandler() {
                    @Override
                    public void onSuccess(int arg0, Header[] arg1, byte[] arg2) {
                        int code = -1;
                        try {
                            String result = new String(arg2, "utf-8");
                            code = new JSONObject(result).getInt("code");
                        } catch (Exception e) {
                        }
                        switch (code) {
                            case 0:// 请求成功
                                Toast.makeText(context, "删除文件成功", Toast.LENGTH_SHORT).show();
                                getPhotos("/sda1/");
                                slideCancleHead();
                                break;
                            case 1:// 服务器异常
                                Toast.makeText(context, "服务器异常，请稍后再试", Toast.LENGTH_SHORT).show();
                                break;
                            case 2:// 删除文件失败
                                Toast.makeText(context, "删除文件失败", Toast.LENGTH_SHORT).show();
                                break;
                            case 6:// 没有权限删除文件
                                Toast.makeText(context, "没有权限删除文件", Toast.LENGTH_SHORT).show();
                                break;
                            default:
                                break;
                        }
                    }

                    @Override
                    public void onFailure(int arg0, Header[] arg1, byte[] arg2, Throwable arg3) {

                    }
                });
            }
            break;
            case R.id.storage_photos_bottom_ll_download:// 照片下载
                if(WifiUtils.isWIP()){
                    Toast.makeText(context, "不支持外网查看", Toast.LENGTH_SHORT).show();
                    break;
                }
            {
                if (null != PhotosExpandAdapter.photoCheckedList && PhotosExpandAdapter.photoCheckedList.size() != 0) {
                    for (int i = 0; i < PhotosExpandAdapter.photoCheckedList.size(); i++) {
                        PhotosBean photosBean = PhotosExpandAdapter.photoCheckedList.get(i);
                        String path = photosBean.getCur_path() + "/" + photosBean.getFileName();
                        path = path.replaceAll("//", "/");
                        try {
                            // http组装百分号编码
                            path = URLEncoder.encode(path, "utf-8");
                            path = path.replaceAll("[+]", "%20");
                        } catch (Exception e) {
                        }
                        String url = "/export.do?imsi=" + WifiUtils.getImsi1() + "&md5="
                                + WifiUtils.getMd5() + "&devicekey=" + WifiUtils.getDevicekey()
                                + "&pathfile=" + path;
                        url = url.replaceAll("//", "/");
                        url = WifiUtils.getDefalutHttp() + "cgi-bin" + url;
                        DownloadUtil.download(context, "jikerCloud/download/", url, photosBean.getFileName());
                    }
                    slideCancleHead();
                    Toast.makeText(context, "请到已下载的文件中查看", Toast.LENGTH_SHORT).show();
                }
            }
            break;
            case R.id.storage_films_bottom_ll_del:// 电影删除
            {
                if (!WifiUtils.getImsi1().equalsIgnoreCase(WifiUtils.getImsi1())) {
                    if ("1".equals(WifiUtils.getOffwrite())) {
                        ToastUtils.show(context, "您没有操作权限");
                        break;
                    }
                }
                // 文件删除
                String url = WifiUtils.getDefalutHttp() + "cgi-bin" + "/DeleteFile.do";
                DelFileBean delFilmsBean = new DelFileBean();
                delFilmsBean.setDevicekey(WifiUtils.getDevicekey());
                delFilmsBean.setImsi(StringUtil.getUPhone(context));
                delFilmsBean.setMd5(WifiUtils.getMd5());
                if (null != filmsBeans && filmsBeans.size() != 0) {
                    for (int i = 0; i < filmsBeans.size(); i++) {
                        if (FilmsAdapter.isCheckMap.get(i)) {
                            String path = filmsBeans.get(i).getCur_path() + filmsBeans.get(i).getFileName();
                            delFilmsBean.getCur_path().add(path);
                        }
                    }
                }
                String paramstr = JSON.toJSONString(delFilmsBean);
                RequestParams params = new RequestParams();
                params.put("jsonStr", paramstr);
                JikerRestClient.post(url, params, new AsyncHttpResponseHandler() {
                    @Override
                    public void onSuccess(int arg0, Header[] arg1, byte[] arg2) {
                        int code = -1;
                        try {
                            String result = new String(arg2, "utf-8");
                            code = new JSONObject(result).getInt("code");
                        } catch (Exception e) {
                        }
                        switch (code) {
                            case 0:// 请求成功
                                Toast.makeText(context, "删除文件成功", Toast.LENGTH_SHORT).show();
                                getFilms("/sda1/");
                                slideCancleHead();
                                break;
                            case 1:// 服务器异常
                                Toast.makeText(context, "服务器异常，请稍后再试", Toast.LENGTH_SHORT).show();
                                break;
                            case 2:// 删除文件失败
                                Toast.makeText(context, "删除文件失败", Toast.LENGTH_SHORT).show();
                                break;
                            case 6:// 没有权限删除文件
                                Toast.makeText(context, "没有权限删除文件", Toast.LENGTH_SHORT).show();
                                break;
                            default:
                                break;
                        }
                    }

                    @Override
                    public void onFailure(int arg0, Header[] arg1, byte[] arg2, Throwable arg3) {

                    }
                });
            }
            break;
            case R.id.storage_films_bottom_ll_download:// 电影下载
                if(WifiUtils.isWIP()){
                    Toast.makeText(context, "不支持外网查看", Toast.LENGTH_SHORT).show();
                    break;
                }
            {
                if (null != filmsBeans && filmsBeans.size() != 0) {
                    for (int i = 0; i < filmsBeans.size(); i++) {
                        if (FilmsAdapter.isCheckMap.get(i)) {
                            FilmsBean filmsBean = filmsBeans.get(i);
                            String path = filmsBean.getCur_path() + "/" + filmsBean.getFileName();
                            path = path.replaceAll("//", "/");
                            try {
                                // http组装百分号编码
                                path = URLEncoder.encode(path, "utf-8");
                                path = path.replaceAll("[+]", "%20");
                            } catch (Exception e) {
                            }
                            String url = "/export.do?imsi=" + WifiUtils.getImsi1() + "&md5="
                                    + WifiUtils.getMd5() + "&devicekey=" + WifiUtils.getDevicekey()
                                    + "&pathfile=" + path;
                            url = url.replaceAll("//", "/");
                            url = WifiUtils.getDefalutHttp() + "cgi-bin" + url;
                            DownloadUtil.download(context, "jikerCloud/download/", url, filmsBean.getFileName());
                        }
                    }
                    Toast.makeText(context, "请到已下载的文件中查看", Toast.LENGTH_SHORT).show();
                    slideCancleHead();
                }
            }
            break;
            // 新建文件夹
            case R.id.storage_catalogue_bottom_ll_add:
                if (!WifiUtils.getImsi1().equalsIgnoreCase(WifiUtils.getImsi1())) {
                    if ("1".equals(WifiUtils.getOffwrite())) {
                        ToastUtils.show(context, "您没有操作权限");
                        break;
                    }
                }
                createfloderDialog();
                break;
            case R.id.storage_catalogue_bottom_ll_update:// 上传文件
                if (!WifiUtils.getImsi1().equalsIgnoreCase(WifiUtils.getImsi1())) {
                    if ("1".equals(WifiUtils.getOffwrite())) {
                        ToastUtils.show(context, "您没有操作权限");
                        break;
                    }
                }
                if(WifiUtils.isWIP()){
                    final View uploadfileDialogView = LayoutInflater.from(context).inflate(R.layout.uploadfiledialog, null);
                    final Dialog uploadfileDialog = new Dialog(context, R.style.FullHeightDialog);// 创建自定义样式dialog
                    uploadfileDialogView.findViewById(R.id.uploadfiledialog_tv_ok).setOnClickListener(new android.view.View.OnClickListener() {

                        @Override
                        public void onClick(View v) {
                            uploadfileDialog.dismiss();
                            Intent intent = new Intent();
                            intent.setClass(context,NaitveFileUpLoadActivity.class);
                            intent.putExtra("path",catalogueCurrentPath);// 获得当前需要显示的路径
                            startActivityForResult(intent, 20);// 跳转到本地文件上传界面
                        }
                    });
                    uploadfileDialogView.findViewById(R.id.uploadfiledialog_tv_cancle).setOnClickListener(new android.view.View.OnClickListener() {

                        @Override
                        public void onClick(View v) {
                            uploadfileDialog.dismiss();
                        }
                    });
                    uploadfileDialog.show();
                    uploadfileDialog.setContentView(uploadfileDialogView);
                    Display d = ((Activity) context).getWindowManager().getDefaultDisplay(); // 获取屏幕宽高
                    WindowManager.LayoutParams uploadfileDialogParams = uploadfileDialog.getWindow().getAttributes();
                    uploadfileDialogParams.width = d.getWidth();
                    uploadfileDialogParams.height = (int) (d.getHeight()*0.3);
                    uploadfileDialog.getWindow().setAttributes(uploadfileDialogParams);
                    break;
                }
                Intent intent = new Intent();
                intent.setClass(context,NaitveFileUpLoadActivity.class);
                intent.putExtra("path",catalogueCurrentPath);// 获得当前需要显示的路径
                startActivityForResult(intent, 20);// 跳转到本地文件上传界面
                break;
            default:
                break;
        }
        storage_vp.setCurrentItem(selectedID);

    }
}
