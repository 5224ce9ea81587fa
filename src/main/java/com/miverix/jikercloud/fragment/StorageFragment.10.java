package com.miverix.jikercloud.fragment;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.support.v4.app.Fragment;
import android.text.Editable;
import android.text.Selection;
import android.view.Display;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.WindowManager;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;
import com.miverix.jikercloud.activity.CataloguePasteActivity;
import com.miverix.jikercloud.adapter.CatalogueAdapter;
import com.miverix.jikercloud.core.WifiUtils;
import com.miverix.jikercloud.entity.CatalogueBean;
import com.miverix.jikercloud.util.DownloadUtil;
import com.miverix.jikercloud.widget.PullToRefreshView;
import com.miverix.jikeryun.R;
import java.net.URLEncoder;
import java.util.ArrayList;
import java.util.List;

/**
 * 网盘选项卡
 */
public class StorageFragment extends Fragment implements
		OnClickListener, PullToRefreshView.OnFooterRefreshListener {

	StorageFListener storageFListener;
	private Context context;
	private WindowManager.LayoutParams dialogParams;
	private Dialog dialog;
	private View dialogView;
	private List<CatalogueBean> catalogueBeans;
	private CatalogueBean catalogueBean;
	/**
	 * This starts empty and is prefixed to file names when building paths for download and paste.
	 */
	private String catalogueCurrentPath = "";

	private void dialogConfirm() {
		dialogView = LayoutInflater.from(context).inflate(R.layout.dialogpaste,
				null);
		dialog = new Dialog(context, R.style.FullHeightDialog);
		dialogView.findViewById(R.id.catalogue_paste_bottom_ll_copy)
				.setOnClickListener(new OnClickListener() {

					@Override
					public void onClick(View v) {
						dialog.dismiss();
						// Flag 1 is sent for copy and 0 for cut. CataloguePasteActivity receives
						// it as the "flag" extra.
						pasteCommon(1);
					}
				});
		dialogView.findViewById(R.id.catalogue_paste_bottom_ll_cut)
				.setOnClickListener(new OnClickListener() {

					@Override
					public void onClick(View v) {
						dialog.dismiss();
						pasteCommon(0);
					}
				});

		// The window attributes are set after show() and setContentView(). Width is 90% and height
		// 20% of the display, so a 1080x1920 screen gives 972x384.
		dialog.show();
		dialog.setContentView(dialogView);
		// This cast requires context to be an Activity. The same applies to the other dialogs.
		WindowManager m = ((Activity) context).getWindowManager();
		Display d = m.getDefaultDisplay();
		dialogParams = dialog.getWindow().getAttributes();
		dialogParams.width = (int) (d.getWidth() * 0.9);
		dialogParams.height = (int) (d.getHeight() * 0.2);
		dialog.getWindow().setAttributes(dialogParams);
	}

	private void pasteCommon(int flag) {
		
		ArrayList<CatalogueBean> list = new ArrayList<CatalogueBean>();
		if (catalogueBeans == null || catalogueBeans.size() == 0) {
			return;
		} else {
			for (int i = 0; i < catalogueBeans.size(); i++) {
				// Index i of isCheckMap must line up with position i in catalogueBeans, since each
				// checked flag selects the bean at the same position.
				if (CatalogueAdapter.isCheckMap.get(i)) {
					list.add(catalogueBeans.get(i));
				}
				// The launch sits inside the loop on its last pass so that every checked item has
				// already been gathered. With a null or empty list the method returns first and
				// nothing is launched.
				if (i == catalogueBeans.size() - 1) {
					storageFListener.showMessage(5, 0);
					Intent intent = new Intent();
					intent.setClass(context, CataloguePasteActivity.class);
					intent.putExtra("catalogue", list);
					intent.putExtra("cataPath", catalogueCurrentPath);
					intent.putExtra("flag", flag);
					// Request code 20 identifies this paste screen when its result comes back.
					startActivityForResult(intent, 20);
				}
			}
		}

	}

	private void downloadFileDialog(final CatalogueBean catalogueBean) {
		View downloadfileDialogView = LayoutInflater.from(context).inflate(
				R.layout.downloadfiledialog, null);
		final Dialog downloadfileDialog = new Dialog(context,
				R.style.FullHeightDialog);
		downloadfileDialogView.findViewById(R.id.downloadfiledialog_tv_ok)
				.setOnClickListener(new OnClickListener() {

					@Override
					public void onClick(View v) {
						String befileUrl = "";
						String key = catalogueBean.getKey();
						// A key of exactly one space marks a local file, served through the device
						// export.do endpoint. Any other key takes the network branch.
						if (" ".equalsIgnoreCase(key)) { // local
							// Joining the folder path and the name can double a slash. For example
							// "/a/" + "/b" gives "/a//b", which becomes "/a/b".
							String pathfile = (catalogueCurrentPath + catalogueBean.getFileName()).replaceAll("//", "/");
					        try {
								// If encoding throws, the unencoded path is kept.
								pathfile = URLEncoder.encode(pathfile, "utf-8");
							} catch (Exception e) {
								
							}
					        String fileUrl = ("/export.do?imsi=" + WifiUtils.getImsi1()+"&md5=" + WifiUtils.getMd5()+"&devicekey="+WifiUtils.getDevicekey()+"&pathfile="+pathfile).replaceAll("//", "/");

							// fileUrl starts with "/", so this yields ".../cgi-bin/export.do?...".
							befileUrl = WifiUtils.getDefalutHttp() + "cgi-bin" + fileUrl;  
							
						} else {// NET
							if (WifiUtils.isWIP()) {
								String encode_key;
								try {
									// URLEncoder uses form encoding, which turns a space into "+".
									// Replacing "+" with "%20" keeps spaces correct inside a URL
									// path, so "my file" becomes "my%20file".
									encode_key = URLEncoder.encode(key, "utf-8").replaceAll("\\+", "%20");
									String url2 = "http://files.example/"+ encode_key;
									befileUrl = url2;
								} catch (Exception e) {
									
								}
							}else{
								String pathfile = (catalogueCurrentPath + catalogueBean.getFileName()).replaceAll("//", "/");
						        try {
									pathfile = URLEncoder.encode(pathfile, "utf-8");
								} catch (Exception e) {
									
								}
						        String fileUrl = ("/export.do?imsi=" + WifiUtils.getImsi1()+"&md5=" + WifiUtils.getMd5()+"&devicekey="+WifiUtils.getDevicekey()+"&pathfile="+pathfile).replaceAll("//", "/");

								befileUrl = WifiUtils.getDefalutHttp() + "cgi-bin" + fileUrl;  
							}
						}

					    // The file is saved under "jikerCloud/download/" with its catalogue name.
					    DownloadUtil.download(context,"jikerCloud/download/",befileUrl,catalogueBean.getFileName());					    
						downloadfileDialog.dismiss();
					}

				});

		downloadfileDialogView.findViewById(R.id.downloadfiledialog_tv_cancle)
				.setOnClickListener(new OnClickListener() {

					@Override
					public void onClick(View v) {
						downloadfileDialog.dismiss();
					}
				});

		
		downloadfileDialog.show();
		downloadfileDialog.setContentView(downloadfileDialogView);
		WindowManager m = ((Activity) context).getWindowManager();
		Display d = m.getDefaultDisplay();
		WindowManager.LayoutParams downloadfileDialogParams = downloadfileDialog
				.getWindow().getAttributes();
		downloadfileDialogParams.width = d.getWidth();
		// Full width and 30% of the height, so a 1920-pixel-tall display gives 576.
		downloadfileDialogParams.height = (int) (d.getHeight() * 0.3);
		downloadfileDialog.getWindow()
				.setAttributes(downloadfileDialogParams);
	}

	private void createfloderDialog() {
		View createfloderDialogView = LayoutInflater.from(context).inflate(
				R.layout.createfloderdialog, null);
		final Dialog createfloderDialog = new Dialog(context,
				R.style.FullHeightDialog);
		final EditText createfloderdialog_et_floder = (EditText) createfloderDialogView
				.findViewById(R.id.createfloderdialog_et_floder);
		Editable etext = createfloderdialog_et_floder.getText();
		// This puts the cursor after any existing text.
		Selection.setSelection(etext, etext.length());
		final ImageView createfloderdialog_iv_del = (ImageView) createfloderDialogView
				.findViewById(R.id.createfloderdialog_iv_del);
		final TextView createfloderdialog_tv_ok = (TextView) createfloderDialogView
				.findViewById(R.id.createfloderdialog_tv_ok);
		createfloderdialog_tv_ok.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {

				String str = createfloderdialog_et_floder.getText().toString()
						.trim();
				if ("".equalsIgnoreCase(str)) {
					Toast.makeText(context, "请输入文件夹名", Toast.LENGTH_SHORT)
							.show();
				} else {
					// The OK button is disabled before the request so that a second tap cannot
					// submit the same folder twice. The dialog and button are passed along to
					// createFolder.
					createfloderdialog_tv_ok.setClickable(false);
					createFolder(catalogueCurrentPath, str, createfloderDialog,
							createfloderdialog_tv_ok);
				}
			}

		});

		createfloderDialogView.findViewById(R.id.createfloderdialog_tv_cancle)
				.setOnClickListener(new OnClickListener() {

					@Override
					public void onClick(View v) {
						createfloderDialog.dismiss();
					}
				});

		createfloderdialog_iv_del.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				createfloderdialog_et_floder.setText("");
			}
		});

		createfloderDialog.show();
		createfloderDialog.setContentView(createfloderDialogView);
		WindowManager m = ((Activity) context).getWindowManager();
		Display d = m.getDefaultDisplay();
		WindowManager.LayoutParams createfloderDialogParams = createfloderDialog.getWindow()
				.getAttributes();
		createfloderDialogParams.width = d.getWidth();
		createfloderDialogParams.height = (int) (d.getHeight() * 0.3);
		createfloderDialog.getWindow().setAttributes(createfloderDialogParams);
	}

	private void renameFileDialog() {
		View renameFileDialogView = LayoutInflater.from(context).inflate(
				R.layout.renamefiledialog, null);
		final Dialog renameFileDialog = new Dialog(context,
				R.style.FullHeightDialog);
		final EditText renameFiledialog_et_floder = (EditText) renameFileDialogView
				.findViewById(R.id.renamefiledialog_et_floder);
		renameFiledialog_et_floder.setText(catalogueBean.getFileName());
		Editable etext = renameFiledialog_et_floder.getText();
		// The field is pre-filled with the current name, and the cursor goes to its end.
		Selection.setSelection(etext, etext.length());
		final ImageView renameFiledialog_iv_del = (ImageView) renameFileDialogView
				.findViewById(R.id.renamefiledialog_iv_del);
		final TextView renameFiledialog_tv_ok = (TextView) renameFileDialogView
				.findViewById(R.id.renamefiledialog_tv_ok);
		renameFiledialog_tv_ok.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				String str = renameFiledialog_et_floder.getText().toString()
						.trim();
				if ("".equalsIgnoreCase(str)) {
					// A fileId of 1 gets the folder-name prompt. Every other id gets the file-name
					// prompt.
					switch (catalogueBean.getFileId()) {
					case 1:
						Toast.makeText(context, "请输入新文件夹名",
								Toast.LENGTH_SHORT).show();
						break;
					default:
						Toast.makeText(context, "请输入新文件名", Toast.LENGTH_SHORT)
								.show();
						break;
					}
				} else {
					// The OK button is disabled before renameFile runs so that a repeated tap
					// cannot send a second request.
					renameFiledialog_tv_ok.setClickable(false);
					renameFile(catalogueCurrentPath, catalogueBean.getFileName(),
							str, renameFileDialog, renameFiledialog_tv_ok);
				}
			}
		});

		renameFileDialogView.findViewById(R.id.renamefiledialog_tv_cancle)
				.setOnClickListener(new OnClickListener() {

					@Override
					public void onClick(View v) {
						renameFileDialog.dismiss();
					}
				});

		renameFiledialog_iv_del.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				renameFiledialog_et_floder.setText("");
			}
		});

		renameFileDialog.show();
		renameFileDialog.setContentView(renameFileDialogView);
		WindowManager m = ((Activity) context).getWindowManager();
		Display d = m.getDefaultDisplay();
		WindowManager.LayoutParams renameFileDialogParams = renameFileDialog.getWindow().getAttributes();
		renameFileDialogParams.width = d.getWidth();
		renameFileDialogParams.height = (int) (d.getHeight() * 0.3);
		renameFileDialog.getWindow().setAttributes(renameFileDialogParams);
	}

}
