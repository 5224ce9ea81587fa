/*
 * Lists upload records read from a cursor supplied by UploadUtil and shows each with a type icon,
 * size and time. Tapping a row opens that file's local path with a matching viewer, and a long
 * press switches the whole list into a multi-select mode for deleting records. The cursor feeds
 * the adapter, while uploadFiles holds name and path per cursor position, so both must be rebuilt
 * together after a delete. Selection is kept twice: selectedMap by list position for the check
 * boxes, and selectList by row id for deletion. Cancel, back and the delete-confirm dialog all
 * work on these shared fields.
 */
package com.miverix.jikercloud.activity;

import android.app.Dialog;
import android.content.Intent;
import android.database.Cursor;
import android.net.Uri;
import android.view.Display;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.miverix.jikercloud.BaseActivity;
import com.miverix.jikercloud.entity.UploadFiles;
import com.miverix.jikercloud.util.NativeFileUtil;
import com.miverix.jikercloud.util.ToastUtils;
import com.miverix.jikercloud.util.UploadUtil;
import com.miverix.jikeryun.R;

import java.io.File;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

/**
 * 上传管理类，显示上传列表，可管理上传队列
 */
public class UploadActivity extends BaseActivity {
	private ListView list_upload;
	private Button btn_selectAll, btn_back, btn_cancel, btn_delete;
	private LinearLayout ll_btn_delete;
	private UploadUtil uploadUtil;
	/**
	 * Rows are read by column index: 0 is the id used for selection and deletion, 1 the file name,
	 * 2 the path, 3 the size passed to convertStorage, 4 the time text.
	 */
	private Cursor uploadCursor;
	/**
	 * True while check boxes are shown; set by a long press on any row and cleared by cancel or
	 * back.
	 */
	private boolean isEditmode = false;
	/**
	 * Check state per list position; a position with no key is shown as unchecked in getView.
	 */
	private HashMap<Integer, Boolean> selectedMap = new HashMap<Integer, Boolean>();
	private UploadListAdapter uploadListAdapter;
	/**
	 * Row ids (cursor column 0) picked for deletion; created in processLogic, so onClick and the
	 * adapter rely on that having run.
	 */
	private List<Integer> selectList;
	/**
	 * Name and path for each cursor position, filled by setUploadFiles in cursor order, so a tap
	 * at position n opens entry n.
	 */
	private List<UploadFiles> uploadFiles = new ArrayList<UploadFiles>();
	/**
	 * Kept as a field so the dialog's own button listeners can dismiss it.
	 */
	private Dialog dialog;

	@Override
	public void onClick(View arg0) {
		switch (arg0.getId()) {
		case R.id.btn_selectAll:
			// Select all toggles: with 3 rows and 1 selected, every row id is added and every
			// position marked; with all 3 already selected, both selections are cleared.
			if (selectList.size() < uploadCursor.getCount()) {
				selectList.clear();
				selectedMap.clear();
				uploadCursor.moveToFirst();
				for (int i = 0; i < uploadCursor.getCount(); i++) {
					// Each pass rewinds and then moves i rows forward, landing on row i;
					// moveToFirst fails only on an empty cursor, in which case nothing is added.
					if (uploadCursor.moveToFirst()) {
						uploadCursor.move(i);
						selectList.add(uploadCursor.getInt(0));
						selectedMap.put(i, true);
					}
				}
			} else {
				selectList.clear();
				selectedMap.clear();
			}
			// Redraws the rows so the check boxes follow selectedMap.
			uploadListAdapter.notifyDataSetChanged();
			break;
		case R.id.btn_back:
			finish();
			break;
		case R.id.btn_cancel:
			// Leaving edit mode drops both selections so a later long press starts with nothing
			// checked.
			selectList.clear();
			selectedMap.clear();
			btn_selectAll.setVisibility(View.GONE);
			btn_cancel.setVisibility(View.GONE);
			ll_btn_delete.setVisibility(View.GONE);
			isEditmode = false;
			uploadListAdapter.notifyDataSetChanged();
			break;
		case R.id.btn_delete:
			showCustomDialog();
			break;
		default:
			break;
		}
	}

	@Override
	protected void loadViewLayout() {
		setContentView(R.layout.activity_upload);

	}

	@Override
	protected void findViewById() {
		list_upload = (ListView) findViewById(R.id.list_upload);
		btn_selectAll = (Button) findViewById(R.id.btn_selectAll);
		btn_back = (Button) findViewById(R.id.btn_back);
		btn_cancel = (Button) findViewById(R.id.btn_cancel);
		ll_btn_delete = (LinearLayout) findViewById(R.id.ll_btn_delete);
		btn_delete = (Button) findViewById(R.id.btn_delete);
	}

	@Override
	protected void setListener() {
		// Listeners attach to the fields found in findViewById, so that step must come first; the
		// activity itself handles the clicks through onClick.
		btn_selectAll.setOnClickListener(this);
		btn_back.setOnClickListener(this);
		btn_cancel.setOnClickListener(this);
		btn_delete.setOnClickListener(this);
	}

	@Override
	protected void processLogic() {
		// selectList and the cursor must exist before the adapter is set, since getCount and
		// getView read them as soon as the list lays out.
		selectList = new ArrayList<Integer>();
		uploadUtil = new UploadUtil(this);
		uploadCursor = uploadUtil.select();
		uploadListAdapter = new UploadListAdapter();
		list_upload.setAdapter(uploadListAdapter);
		// Builds uploadFiles from the same cursor so its positions line up with the rows shown.
		setUploadFiles();
	}

	@Override
	protected void onDestroy() {
		// The delete handler may have replaced the cursor, so this closes whichever one is
		// current.
		if (uploadCursor != null) {
			uploadCursor.close();
		}
		super.onDestroy();
	}

	@Override
	public void onBackPressed() {
		if (isEditmode) {// 界面为选择模式，执行取消操作
			selectList.clear();
			selectedMap.clear();
			btn_cancel.setVisibility(View.GONE);
			btn_selectAll.setVisibility(View.GONE);
			ll_btn_delete.setVisibility(View.GONE);
			isEditmode = false;
			uploadListAdapter.notifyDataSetChanged();
		} else {
			// Outside edit mode, back behaves normally and finishes the activity.
			super.onBackPressed();
		}
	}

	/**
	 * 上传列表适配器类
	 */
	public class UploadListAdapter extends BaseAdapter {
		/**
		 * Scratch values overwritten on every getView call; the tap handler uses its own locals
		 * instead.
		 */
		private String fname, formats;

		@Override
		public int getCount() {

			// Row count follows the current cursor, so swapping uploadCursor and calling
			// notifyDataSetChanged changes the list length.
			return uploadCursor.getCount();
		}

		@Override
		public Object getItem(int position) {
			// Items and ids are just positions; record ids come from the cursor in getView.
			return position;
		}

		@Override
		public long getItemId(int position) {
			return position;
		}

		@Override
		public View getView(final int position, View convertView, ViewGroup parent) {
			ViewHolder holder;
			// Inflates a row only when no recycled view is offered, caching its child views in a
			// ViewHolder tag so later calls skip the lookups.
			if (convertView == null) {
				convertView = View.inflate(context, R.layout.item_uploadlist, null);
				holder = new ViewHolder();
				holder.img_icon = (ImageView) convertView.findViewById(R.id.img_icon);
				holder.tv_fname = (TextView) convertView.findViewById(R.id.tv_fname);
				holder.tv_size = (TextView) convertView.findViewById(R.id.tv_size);
				holder.tv_time = (TextView) convertView.findViewById(R.id.tv_time);
				holder.cb_upload = (CheckBox) convertView.findViewById(R.id.cb_upload);
				convertView.setTag(holder);
			} else {
				holder = (ViewHolder) convertView.getTag();
			}
			// Positions the shared cursor on this row before any column is read.
			uploadCursor.moveToPosition(position);
			fname = uploadCursor.getString(1);
			// Rows with a null name keep whatever text and icon the recycled view had and get no
			// tap handler, only the long-press one.
			if (fname != null) {
				final int id = uploadCursor.getInt(0);
				convertView.setId(id);
				holder.tv_fname.setText(fname);
				// Extension is everything after the last dot, e.g. "report.PDF" gives "PDF", which
				// matches the pdf icon because every test ignores case; a name with no dot gives
				// -1 + 1 = 0, so the whole name is compared.
				formats = fname.substring(fname.lastIndexOf(".") + 1, fname.length());
				if ("txt".equalsIgnoreCase(formats)) {
					holder.img_icon.setImageResource(R.drawable.file_icon1_txt);
				} else if ("mp3".equalsIgnoreCase(formats) || "wma".equalsIgnoreCase(formats) || "ogg".equalsIgnoreCase(formats)
						|| "aac".equalsIgnoreCase(formats) || "flac".equalsIgnoreCase(formats) || "mid".equalsIgnoreCase(formats)
						|| "wav".equalsIgnoreCase(formats) || "ape".equalsIgnoreCase(formats)) {
					holder.img_icon.setImageResource(R.drawable.file_icon1_music);
				} else if ("mp4".equalsIgnoreCase(formats) || "mpg".equalsIgnoreCase(formats) || "avi".equalsIgnoreCase(formats)
						|| "mov".equalsIgnoreCase(formats) || "wmv".equalsIgnoreCase(formats) || "3GP".equalsIgnoreCase(formats)
						|| "MKV".equalsIgnoreCase(formats) || "FLV".equalsIgnoreCase(formats) || "RMVB".equalsIgnoreCase(formats)
						|| "rm".equalsIgnoreCase(formats)) {
					holder.img_icon.setImageResource(R.drawable.file_icon1_video);
				} else if ("swf".equalsIgnoreCase(formats)) {
					holder.img_icon.setImageResource(R.drawable.file_icon1_swf);
				} else if ("apk".equalsIgnoreCase(formats)) {
					holder.img_icon.setImageResource(R.drawable.file_icon1_apk);
				} else if ("zip".equalsIgnoreCase(formats)) {
					holder.img_icon.setImageResource(R.drawable.file_icon1_zip);
				} else if ("rar".equalsIgnoreCase(formats)) {
					holder.img_icon.setImageResource(R.drawable.file_icon1_rar);
				} else if ("doc".equalsIgnoreCase(formats) || "docx".equalsIgnoreCase(formats)) {
					holder.img_icon.setImageResource(R.drawable.file_icon1_doc);
				} else if ("wps".equalsIgnoreCase(formats)) {
					holder.img_icon.setImageResource(R.drawable.file_icon1_wps);
				} else if ("wpt".equalsIgnoreCase(formats)) {
					holder.img_icon.setImageResource(R.drawable.file_icon1_wpt);
				} else if ("xls".equalsIgnoreCase(formats) || "xlsx".equalsIgnoreCase(formats)) {
					holder.img_icon.setImageResource(R.drawable.file_icon1_xls);
				} else if ("et".equalsIgnoreCase(formats)) {
					holder.img_icon.setImageResource(R.drawable.file_icon1_et);
				} else if ("ett".equalsIgnoreCase(formats)) {
					holder.img_icon.setImageResource(R.drawable.file_icon1_ett);
				} else if ("ppt".equalsIgnoreCase(formats) || "pptx".equalsIgnoreCase(formats)) {
					holder.img_icon.setImageResource(R.drawable.file_icon1_ppt);
				} else if ("dps".equalsIgnoreCase(formats)) {
					holder.img_icon.setImageResource(R.drawable.file_icon1_dps);
				} else if ("dpt".equalsIgnoreCase(formats)) {
					holder.img_icon.setImageResource(R.drawable.file_icon1_dpt);
				} else if ("CHM".equalsIgnoreCase(formats) || "PDF".equalsIgnoreCase(formats) || "EPUB".equalsIgnoreCase(formats)) {
					holder.img_icon.setImageResource(R.drawable.file_icon1_pdf);
				} else if ("bmp".equalsIgnoreCase(formats) || "gif".equalsIgnoreCase(formats) || "jpeg".equalsIgnoreCase(formats)
						|| "jpg".equalsIgnoreCase(formats) || "png".equalsIgnoreCase(formats)) {
					holder.img_icon.setImageResource(R.drawable.file_icon1_image);
				} else if ("ai".equalsIgnoreCase(formats)) {
					holder.img_icon.setImageResource(R.drawable.file_icon1_ai);
				} else if ("dll".equalsIgnoreCase(formats)) {
					holder.img_icon.setImageResource(R.drawable.file_icon1_dll);
				} else if ("dmg".equalsIgnoreCase(formats)) {
					holder.img_icon.setImageResource(R.drawable.file_icon1_dmg);
				} else if ("exe".equalsIgnoreCase(formats)) {
					holder.img_icon.setImageResource(R.drawable.file_icon1_exe);
				} else if ("fla".equalsIgnoreCase(formats)) {
					holder.img_icon.setImageResource(R.drawable.file_icon1_fla);
				} else if ("mpk".equalsIgnoreCase(formats)) {
					holder.img_icon.setImageResource(R.drawable.file_icon1_mpk);
				} else if ("mta".equalsIgnoreCase(formats)) {
					holder.img_icon.setImageResource(R.drawable.file_icon1_mta);
				} else if ("pps".equalsIgnoreCase(formats)) {
					holder.img_icon.setImageResource(R.drawable.file_icon1_pps);
				} else if ("psd".equalsIgnoreCase(formats)) {
					holder.img_icon.setImageResource(R.drawable.file_icon1_psd);
				} else if ("vcf".equalsIgnoreCase(formats)) {
					holder.img_icon.setImageResource(R.drawable.file_icon1_vcf);
				} else if ("html".equalsIgnoreCase(formats) || "htm".equalsIgnoreCase(formats) || "html".equalsIgnoreCase(formats)
						|| "xhtml".equalsIgnoreCase(formats) || "asp".equalsIgnoreCase(formats) || "aspx".equalsIgnoreCase(formats)
						|| "php".equalsIgnoreCase(formats) || "jsp".equalsIgnoreCase(formats)) {
					holder.img_icon.setImageResource(R.drawable.file_icon1_html);
				} else {
					// Any extension not listed above falls through to the unknown icon.
					holder.img_icon.setImageResource(R.drawable.file_icon_unkown);
				}
				String fsize = NativeFileUtil.convertStorage(uploadCursor.getLong(3));
				holder.tv_size.setText(fsize);
				holder.tv_time.setText(uploadCursor.getString(4));
				if (isEditmode) {
					holder.cb_upload.setVisibility(View.VISIBLE);
					try {
						// selectedMap.get returns null for a position never toggled, and unboxing
						// that into a boolean throws; the catch turns it into an unchecked box.
						boolean selected = selectedMap.get(position);
						holder.cb_upload.setChecked(selected);
					} catch (Exception e) {
						holder.cb_upload.setChecked(false);
					}
				} else {
					// INVISIBLE rather than GONE keeps the box's space, so rows keep the same
					// layout in both modes.
					holder.cb_upload.setVisibility(View.INVISIBLE);
				}
				// Final copy so the anonymous listener can reach this row's check box.
				final ViewHolder holder1 = holder;
				convertView.setOnClickListener(new View.OnClickListener() {
					@Override
					public void onClick(View v) {
						if (isEditmode) {
							CheckBox checkbox = holder1.cb_upload;
							checkbox.toggle();
							// Records the new state by position for redraws, then mirrors it into
							// selectList by row id.
							selectedMap.put(position, checkbox.isChecked());
							if (!checkbox.isChecked()) {
								for (int i = 0; i < selectList.size(); i++) {
									if (selectList.get(i).equals(id)) {
										// Passing the Integer object calls List.remove(Object), so
										// the id is removed by value rather than by index.
										selectList.remove(selectList.get(i));
									}
								}
							} else {
								selectList.add(id);
							}
						} else {
							// Opens the file at this position from uploadFiles, which must be in
							// step with the cursor order.
							String fpath = uploadFiles.get(position).getFpath();
							String fname = uploadFiles.get(position).getFname();
							String formats = fname.substring(fname.lastIndexOf(".") + 1, fname.length());
							try {
								Intent intent = new Intent(Intent.ACTION_VIEW);
								Uri uri = Uri.fromFile(new File(fpath));
								if ("txt".equalsIgnoreCase(formats)) {
									intent.setDataAndType(uri, "text/plain");
									startActivity(intent);
								} else if ("mp3".equalsIgnoreCase(formats) || "wma".equalsIgnoreCase(formats)
										|| "ogg".equalsIgnoreCase(formats) || "aac".equalsIgnoreCase(formats)
										|| "flac".equalsIgnoreCase(formats) || "mid".equalsIgnoreCase(formats)
										|| "wav".equalsIgnoreCase(formats) || "ape".equalsIgnoreCase(formats)) {
									intent.setDataAndType(Uri.parse("file://" + fpath), "audio/*");
									startActivity(intent);
								} else if ("mp4".equalsIgnoreCase(formats) || "mpg".equalsIgnoreCase(formats) || "avi".equalsIgnoreCase(formats)
										|| "mov".equalsIgnoreCase(formats) || "wmv".equalsIgnoreCase(formats) || "3GP".equalsIgnoreCase(formats)
										|| "MKV".equalsIgnoreCase(formats) || "FLV".equalsIgnoreCase(formats) || "RMVB".equalsIgnoreCase(formats)
										|| "rm".equalsIgnoreCase(formats)) {
									intent.setDataAndType(uri, "video/*");
									startActivity(intent);
								} else if ("doc".equalsIgnoreCase(formats) || "docx".equalsIgnoreCase(formats) || "wps".equalsIgnoreCase(formats)
										|| "wpt".equalsIgnoreCase(formats)) {
									intent.setDataAndType(uri, "application/msword");
									startActivity(intent);
								} else if ("xls".equalsIgnoreCase(formats) || "xlsx".equalsIgnoreCase(formats) || "et".equalsIgnoreCase(formats)
										|| "ett".equalsIgnoreCase(formats)) {
									intent.setDataAndType(uri, "application/vnd.ms-excel");
									startActivity(intent);
								} else if ("ppt".equalsIgnoreCase(formats) || "pptx".equalsIgnoreCase(formats) || "dps".equalsIgnoreCase(formats)
										|| "dpt".equalsIgnoreCase(formats)) {
									intent.setDataAndType(uri, "application/vnd.ms-powerpoint");
									startActivity(intent);
								} else if ("PDF".equalsIgnoreCase(formats)) {
									intent.setDataAndType(uri, "application/pdf");
									startActivity(intent);
								} else if ("CHM".equalsIgnoreCase(formats)) {
									intent.setDataAndType(uri, "application/x-chm");
									startActivity(intent);
								} else if ("bmp".equalsIgnoreCase(formats) || "gif".equalsIgnoreCase(formats) || "jpeg".equalsIgnoreCase(formats)
										|| "jpg".equalsIgnoreCase(formats) || "png".equalsIgnoreCase(formats)) {
									intent.setDataAndType(Uri.fromFile(new File(fpath)), "image/*");
									startActivity(intent);
								} else if ("html".equalsIgnoreCase(formats) || "htm".equalsIgnoreCase(formats) || "html".equalsIgnoreCase(formats)
										|| "xhtml".equalsIgnoreCase(formats) || "asp".equalsIgnoreCase(formats) || "aspx".equalsIgnoreCase(formats)
										|| "php".equalsIgnoreCase(formats) || "jsp".equalsIgnoreCase(formats)) {
									intent.setDataAndType(Uri.parse("file://" + fpath), "text/html");
									startActivity(intent);
								} else if ("apk".equalsIgnoreCase(formats)) {
									intent.setDataAndType(Uri.parse("file://" + fpath), "application/vnd.android.package-archive");
									startActivity(intent);
								} else {
									// Types that have an icon but no MIME mapping here, such as
									// zip, land in this branch and only show a toast.
									ToastUtils.show(context, "您手机没有打开" + fname + "的软件，请下载相关软件");
								}
							} catch (Exception e) {
								ToastUtils.show(context, "您手机没有打开" + fname + "的软件，请下载相关软件");
							}
						}
					}
				});
			}

			// Long press works on every row, including those with a null name, and turns on edit
			// mode for the whole list.
			convertView.setOnLongClickListener(new View.OnLongClickListener() {
				@Override
				public boolean onLongClick(View v) {
					isEditmode = true;
					btn_selectAll.setVisibility(View.VISIBLE);
					btn_cancel.setVisibility(View.VISIBLE);
					ll_btn_delete.setVisibility(View.VISIBLE);
					// The redraw shows the check boxes on all visible rows.
					uploadListAdapter.notifyDataSetChanged();
					return true;
				}
			});
			return convertView;
		}

	}

	/**
	 * Child views of one row, cached on the row view as its tag.
	 */
	private class ViewHolder {
		ImageView img_icon;
		TextView tv_fname, tv_size, tv_time;
		CheckBox cb_upload;
	}

	/**
	 * Asks for confirmation before deleting the records in selectList; cancelling leaves the
	 * selections and edit mode as they are.
	 */
	private void showCustomDialog() {
		View view = LayoutInflater.from(this).inflate(R.layout.dialog_upload, null);
		dialog = new Dialog(this, R.style.FullHeightDialog);
		dialog.setCanceledOnTouchOutside(false);
		TextView btn_cancel = (TextView) view.findViewById(R.id.btn_cancel);
		TextView btn_ok = (TextView) view.findViewById(R.id.btn_ok);
		btn_cancel.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				dialog.dismiss();
			}
		});
		btn_ok.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				dialog.dismiss();
				// With nothing selected, only a toast appears.
				if (selectList.size() > 0) {
					for (int i = 0; i < selectList.size(); i++) {
						// Each id is deleted through UploadUtil, then the cursor is closed and
						// re-queried and uploadFiles emptied, so the adapter counts from fresh
						// data; the loop bound reads selectList, which is not changed inside the
						// loop.
						uploadUtil.delete(selectList.get(i));
						uploadCursor.close();
						uploadCursor = null;
						uploadFiles.clear();
						uploadCursor = uploadUtil.select();
						uploadListAdapter.notifyDataSetChanged();
					}
					selectList.clear();
					selectedMap.clear();
					// uploadFiles was left empty by the loop, so it is refilled from the final
					// cursor to match the rows again.
					setUploadFiles();
				} else {
					ToastUtils.show(context, "未选择要删除的内容");
				}
			}
		});
		// The view is set after show(), and the window size is adjusted afterwards: on a 1080 by
		// 1920 display the dialog becomes 972 wide (1080 × 0.9) and 595 tall (1920 × 0.31,
		// truncated).
		dialog.show();
		dialog.setContentView(view);
		WindowManager m = getWindowManager();
		Display d = m.getDefaultDisplay();
		WindowManager.LayoutParams p = dialog.getWindow().getAttributes();
		p.width = (int) (d.getWidth() * 0.9);
		p.height = (int) (d.getHeight() * 0.31);
		dialog.getWindow().setAttributes(p);
	}

	/**
	 * Appends rather than replaces, so callers need uploadFiles empty first, as after
	 * processLogic's new list or the delete loop's clear(); otherwise entries are duplicated and
	 * positions no longer match.
	 */
	private void setUploadFiles() {
		for (int i = 0; i < uploadCursor.getCount(); i++) {
			// Same rewind-then-move pattern as select all, reading the name from column 1 and the
			// path from column 2.
			if (uploadCursor.moveToFirst()) {
				uploadCursor.move(i);
				String fname = uploadCursor.getString(1);
				String fpath = uploadCursor.getString(2);
				UploadFiles uploadFile = new UploadFiles();
				uploadFile.setFname(fname);
				uploadFile.setFpath(fpath);
				uploadFiles.add(uploadFile);
			}
		}
	}
}
