/*
 * Feeds a ListView with rows built from a list of CatalogueBean items, each showing a type icon, a
 * name, a date line and an optional checkbox. getView picks the icon from the item's fileId (0 for
 * a file, 1 for a folder) and, for files, from the trimmed extension. The date line then shows
 * either a formatted size or a count of items. Checkbox states live in the static isCheckMap,
 * keyed by row position and shared by every instance of the class, so configCheckMap must have
 * filled a key for each position before rows are drawn in edit mode.
 */
package com.miverix.jikercloud.adapter;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.CheckBox;
import android.widget.ImageView;
import android.widget.TextView;

import com.miverix.jikercloud.entity.CatalogueBean;
import com.miverix.jikercloud.util.DateUtil;
import com.miverix.jikercloud.util.StringUtil;
import com.miverix.jikeryun.R;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * @category 查询文件adapter
 */
public class CatalogueAdapter extends BaseAdapter {
	/**
	 * Backing list; the constructor needs it non-null because configCheckMap reads its size, while
	 * getCount also accepts null and reports zero rows.
	 */
	private List<CatalogueBean> catalogueBeans;
	private Context context;

	/**
	 * Checked state per row position. Because it is static, it outlives any one adapter, and one
	 * instance's configCheckMap overwrites the entries another instance set for the same
	 * positions.
	 */
	public static Map<Integer, Boolean> isCheckMap = new HashMap<Integer, Boolean>();

	public CatalogueAdapter(List<CatalogueBean> catalogueBeans, Context context) {
		this.catalogueBeans = catalogueBeans;
		this.context = context;
		// Start with every row unchecked, so isCheckMap holds a key for each position from 0 to
		// size-1.
		configCheckMap(false);
	}

	/**
	 * 配置 checkbox map,设置默认值
	 */
	public void configCheckMap(boolean bool) {
		// Sets keys 0 to size-1 to the same value, so it both clears all rows and selects all
		// rows; keys at or beyond the current size, left from an earlier and longer list, are not
		// touched. Call it again after the list grows, since getView unboxes
		// isCheckMap.get(position) and a missing key throws NullPointerException.
		for (int i = 0; i < catalogueBeans.size(); i++) {
			isCheckMap.put(i, bool);
		}
	}

	@Override
	public int getCount() {
		return catalogueBeans == null ? 0 : catalogueBeans.size();
	}

	@Override
	public Object getItem(int position) {
		return catalogueBeans.get(position);
	}

	@Override
	public long getItemId(int position) {
		// The row id is just the position, so ids shift when items are inserted or removed.
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		ViewHolder holder = null;
		// Inflate and look up child views only for a new row; a recycled row reuses the ViewHolder
		// stored in its tag, which avoids findViewById calls on every scroll.
		if (convertView == null) {
			convertView = View.inflate(context, R.layout.listview_catalogue_item, null);
			holder = new ViewHolder();
			holder.listview_catalogue_item_iv_image = (ImageView) convertView.findViewById(R.id.listview_catalogue_item_iv_image);
			holder.listview_catalogue_item_cb_file = (CheckBox) convertView.findViewById(R.id.listview_catalogue_item_cb_file);
			holder.listview_catalogue_item_tv_file_name = (TextView) convertView.findViewById(R.id.listview_catalogue_item_tv_file_name);
			holder.listview_catalogue_item__file_time_size = (TextView) convertView.findViewById(R.id.listview_catalogue_item__file_time_size);
			convertView.setTag(holder);
		} else {
			holder = (ViewHolder) convertView.getTag();
		}
		// 初始化数据
		CatalogueBean catalogueBean = catalogueBeans.get(position);
		// 根据 dirId 来设置图片
		int dirId = catalogueBean.getFileId();
		// fileId selects the branch: 0 is a file and 1 a folder. Any other value sets neither the
		// icon nor the time/size line, so a recycled row keeps what it showed before.
		switch (dirId) {
		case 0: // 文件
			// The extension is trimmed and compared case-insensitively, so a format of " MP3 "
			// becomes "MP3", matches "mp3" and gets the music icon; getFilefmart must not return
			// null here.
			String formats = catalogueBean.getFilefmart().trim();
			if ("txt".equalsIgnoreCase(formats)) {
				holder.listview_catalogue_item_iv_image.setImageResource(R.drawable.file_icon1_txt);
			} else if ("mp3".equalsIgnoreCase(formats) || "wma".equalsIgnoreCase(formats) || "ogg".equalsIgnoreCase(formats)
					|| "aac".equalsIgnoreCase(formats) || "flac".equalsIgnoreCase(formats) ||"mid".equalsIgnoreCase(formats)
					|| "wav".equalsIgnoreCase(formats) || "ape".equalsIgnoreCase(formats)) {
				holder.listview_catalogue_item_iv_image.setImageResource(R.drawable.file_icon1_music);
			} else if ("mp4".equalsIgnoreCase(formats) || "mpg".equalsIgnoreCase(formats) || "avi".equalsIgnoreCase(formats)
					|| "mov".equalsIgnoreCase(formats) || "wmv".equalsIgnoreCase(formats) || "3GP".equalsIgnoreCase(formats)
					|| "MKV".equalsIgnoreCase(formats) || "FLV".equalsIgnoreCase(formats) || "RMVB".equalsIgnoreCase(formats)
					|| "rm".equalsIgnoreCase(formats)) {
				holder.listview_catalogue_item_iv_image.setImageResource(R.drawable.file_icon1_video);
			} else if ("swf".equalsIgnoreCase(formats)) {
				holder.listview_catalogue_item_iv_image.setImageResource(R.drawable.file_icon1_swf);
			} else if ("apk".equalsIgnoreCase(formats)) {
				holder.listview_catalogue_item_iv_image.setImageResource(R.drawable.file_icon1_apk);
			} else if ("zip".equalsIgnoreCase(formats)) {
				holder.listview_catalogue_item_iv_image.setImageResource(R.drawable.file_icon1_zip);
			} else if ("rar".equalsIgnoreCase(formats)) {
				holder.listview_catalogue_item_iv_image.setImageResource(R.drawable.file_icon1_rar);
			} else if ("doc".equalsIgnoreCase(formats) || "docx".equalsIgnoreCase(formats)) {
				holder.listview_catalogue_item_iv_image.setImageResource(R.drawable.file_icon1_doc);
			} else if ("wps".equalsIgnoreCase(formats)) {
				holder.listview_catalogue_item_iv_image.setImageResource(R.drawable.file_icon1_wps);
			} else if ("wpt".equalsIgnoreCase(formats)) {
				holder.listview_catalogue_item_iv_image.setImageResource(R.drawable.file_icon1_wpt);
			} else if ("xls".equalsIgnoreCase(formats) || "xlsx".equalsIgnoreCase(formats)) {
				holder.listview_catalogue_item_iv_image.setImageResource(R.drawable.file_icon1_xls);
			} else if ("et".equalsIgnoreCase(formats)) {
				holder.listview_catalogue_item_iv_image.setImageResource(R.drawable.file_icon1_et);
			} else if ("ett".equalsIgnoreCase(formats)) {
				holder.listview_catalogue_item_iv_image.setImageResource(R.drawable.file_icon1_ett);
			} else if ("ppt".equalsIgnoreCase(formats) || "pptx".equalsIgnoreCase(formats)) {
				holder.listview_catalogue_item_iv_image.setImageResource(R.drawable.file_icon1_ppt);
			} else if ("dps".equalsIgnoreCase(formats)) {
				holder.listview_catalogue_item_iv_image.setImageResource(R.drawable.file_icon1_dps);
			} else if ("dpt".equalsIgnoreCase(formats)) {
				holder.listview_catalogue_item_iv_image.setImageResource(R.drawable.file_icon1_dpt);
			} else if ("CHM".equalsIgnoreCase(formats) || "PDF".equalsIgnoreCase(formats) || "EPUB".equalsIgnoreCase(formats)) {
				holder.listview_catalogue_item_iv_image.setImageResource(R.drawable.file_icon1_pdf);
			} else if ("bmp".equalsIgnoreCase(formats) || "gif".equalsIgnoreCase(formats) || "jpeg".equalsIgnoreCase(formats)
					|| "jpg".equalsIgnoreCase(formats) || "png".equalsIgnoreCase(formats)) {
				holder.listview_catalogue_item_iv_image.setImageResource(R.drawable.file_icon1_image);
			} else if ("ai".equalsIgnoreCase(formats)) {
				holder.listview_catalogue_item_iv_image.setImageResource(R.drawable.file_icon1_ai);
			} else if ("dll".equalsIgnoreCase(formats)) {
				holder.listview_catalogue_item_iv_image.setImageResource(R.drawable.file_icon1_dll);
			} else if ("dmg".equalsIgnoreCase(formats)) {
				holder.listview_catalogue_item_iv_image.setImageResource(R.drawable.file_icon1_dmg);
			} else if ("exe".equalsIgnoreCase(formats)) {
				holder.listview_catalogue_item_iv_image.setImageResource(R.drawable.file_icon1_exe);
			} else if ("fla".equalsIgnoreCase(formats)) {
				holder.listview_catalogue_item_iv_image.setImageResource(R.drawable.file_icon1_fla);
			} else if ("mpk".equalsIgnoreCase(formats)) {
				holder.listview_catalogue_item_iv_image.setImageResource(R.drawable.file_icon1_mpk);
			} else if ("mta".equalsIgnoreCase(formats)) {
				holder.listview_catalogue_item_iv_image.setImageResource(R.drawable.file_icon1_mta);
			} else if ("pps".equalsIgnoreCase(formats)) {
				holder.listview_catalogue_item_iv_image.setImageResource(R.drawable.file_icon1_pps);
			} else if ("psd".equalsIgnoreCase(formats)) {
				holder.listview_catalogue_item_iv_image.setImageResource(R.drawable.file_icon1_psd);
			} else if ("vcf".equalsIgnoreCase(formats)) {
				holder.listview_catalogue_item_iv_image.setImageResource(R.drawable.file_icon1_vcf);
			} else if ("html".equalsIgnoreCase(formats) || "htm".equalsIgnoreCase(formats) || "html".equalsIgnoreCase(formats)
					|| "xhtml".equalsIgnoreCase(formats) || "asp".equalsIgnoreCase(formats) || "aspx".equalsIgnoreCase(formats)
					|| "php".equalsIgnoreCase(formats) || "jsp".equalsIgnoreCase(formats)) {
				holder.listview_catalogue_item_iv_image.setImageResource(R.drawable.file_icon1_html);
			} else {
				// Extensions not listed above, including an empty one, fall through to the generic
				// icon.
				holder.listview_catalogue_item_iv_image.setImageResource(R.drawable.file_icon_unkown);
			}
			// Files show the shortened date and a human-readable size separated by " | "; the time
			// string is trimmed before it is formatted.
			holder.listview_catalogue_item__file_time_size.setText(DateUtil.getShortDate(catalogueBean.getFiletime().trim()) + " | "
					+ StringUtil.getSize(catalogueBean.getFileSize()));
			break;
		case 1: // dir
			holder.listview_catalogue_item_iv_image.setImageResource(R.drawable.file_icon1_folder);
			// Folders show the item count in place of a size: a count of 12 renders as the date, "
			// | " and "12项".
			holder.listview_catalogue_item__file_time_size.setText(DateUtil.getShortDate(catalogueBean.getFiletime().trim()) + " | "
					+ catalogueBean.getFileCount() + "项");
			break;
		}
		holder.listview_catalogue_item_tv_file_name.setText(catalogueBean.getFileName().trim());
		// Edit mode is read from the first item only, so all rows show or hide the checkbox
		// together; the list is never empty here, because getView only runs when getCount is above
		// zero.
		if (catalogueBeans.get(0).isEdit()) {
			holder.listview_catalogue_item_cb_file.setVisibility(View.VISIBLE);
			// Rows are recycled, so the checked state is restored from isCheckMap on every bind
			// and is not kept in the view.
			holder.listview_catalogue_item_cb_file.setChecked(isCheckMap.get(position));
		} else {
			// GONE rather than INVISIBLE, so the hidden checkbox takes no space in the row.
			holder.listview_catalogue_item_cb_file.setVisibility(View.GONE);
		}
		return convertView;
	}

	/**
	 * Caches the child views of one inflated row; it is stored as the row's tag and reused when
	 * the row is recycled.
	 */
	class ViewHolder {// 图片,复选框,文件名字,文件时间,文件大小,
		// 图片
		ImageView listview_catalogue_item_iv_image;
		// 复选框
		CheckBox listview_catalogue_item_cb_file;
		// 文件名字
		TextView listview_catalogue_item_tv_file_name;
		// 文件时间,文件大小
		TextView listview_catalogue_item__file_time_size;
	}

}
