/*
 * Backs an ExpandableListView of photos grouped by string keys. Each child row packs up to four
 * thumbnails, and each group header shows a label, a photo count and a select-all toggle.
 * Selection is held in each NativeFileInfo's Selected flag and mirrored in the app-wide
 * photoSelectFile path list through selectSignDataChange, which then notifies the listener given
 * to setDataListener. Child rows and headers find each other through view tags: header icons are
 * tagged with the group key plus "check" or "uncheck", and child check icons with the file path.
 * This lets a tap on either side repaint the other when it is on screen.
 */
package com.miverix.jikercloud.adapter;

import android.content.Context;
import android.text.Spannable;
import android.text.SpannableStringBuilder;
import android.text.style.AbsoluteSizeSpan;
import android.text.style.ForegroundColorSpan;
import android.util.Log;
import android.util.SparseArray;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseExpandableListAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.miverix.jikercloud.JikerCloudApplication;
import com.miverix.jikercloud.activity.BackupSelectPhotoActivity;
import com.miverix.jikercloud.entity.NativeFileInfo;
import com.miverix.jikeryun.R;
import com.nostra13.universalimageloader.core.ImageLoader;

import java.util.List;
import java.util.Map;

public class SelectImageExpandAdapter extends BaseExpandableListAdapter {

	/**
	 * Thumbnails per child row. getChildrenCount and getChildView derive row counts and indices
	 * from it, but getChildView still binds exactly four cells, so the two must agree.
	 */
	private static final int NUM_COLUMN = 4;
	private Context context;
	private ImageLoader loader;
	private LayoutInflater inflater;
	/**
	 * Group keys in display order. Each key must also be a key of childList and contain a '#',
	 * because getGroupView cuts the label at the last '#'.
	 */
	private List<String> parentList;
	/**
	 * Photos per group key. Entries are changed in place when their Selected flag is toggled.
	 */
	private Map<String, List<NativeFileInfo>> childList;
	/**
	 * Receives onSelectChange after every add or remove. It must be set through setDataListener
	 * before any tap reaches selectSignDataChange, which calls it directly.
	 */
	private BackupSelectPhotoActivity.NativeFileSelectListener dataListener;

	public SelectImageExpandAdapter(Context context, List<String> list,
			Map<String, List<NativeFileInfo>> map) {
		this.context = context;
		this.childList = map;
		this.parentList = list;
		loader = ImageLoader.getInstance();
		inflater = LayoutInflater.from(context);
	}

	@Override
	public Object getChild(int groupPosition, int childPosition) {
		return childList.get(parentList.get(groupPosition));
	}

	@Override
	public long getChildId(int groupPosition, int childPosition) {
		return childPosition;
	}

	@Override
	public View getChildView(final int groupPosition, int childPosition,
			boolean isLastChild, View convertView, final ViewGroup parent) {
		// Recycled rows keep their old images, visibility and tags, so every cell is reset below
		// before it is bound.
		if (convertView == null) {
			convertView = inflater.inflate(R.layout.select_image_chirldren_item, null);
		}
		final RelativeLayout rl1 = (RelativeLayout) getViewHolder(convertView, R.id.rl1);
		final RelativeLayout rl2 = (RelativeLayout) getViewHolder(convertView, R.id.rl2);
		final RelativeLayout rl3 = (RelativeLayout) getViewHolder(convertView, R.id.rl3);
		final RelativeLayout rl4 = (RelativeLayout) getViewHolder(convertView, R.id.rl4);

		final ImageView image1 = (ImageView) getViewHolder(convertView, R.id.image1);
		final ImageView checked1 = (ImageView) getViewHolder(convertView, R.id.checked1);
		final ImageView image2 = (ImageView) getViewHolder(convertView, R.id.image2);
		final ImageView checked2 = (ImageView) getViewHolder(convertView, R.id.checked2);
		final ImageView image3 = (ImageView) getViewHolder(convertView, R.id.image3);
		final ImageView checked3 = (ImageView) getViewHolder(convertView, R.id.checked3);
		final ImageView image4 = (ImageView) getViewHolder(convertView, R.id.image4);
		final ImageView checked4 = (ImageView) getViewHolder(convertView, R.id.checked4);

		// A placeholder is shown until ImageLoader delivers the thumbnail, so a recycled cell
		// never briefly shows another photo.
		image1.setImageResource(R.drawable.icon_image_default);
		image2.setImageResource(R.drawable.icon_image_default);
		image3.setImageResource(R.drawable.icon_image_default);
		image4.setImageResource(R.drawable.icon_image_default);

		Log.e("groupPosition+top==>", groupPosition + "");

		// 每行显示4张图片, 计算本行第一张图片的下标
		final int position = childPosition * NUM_COLUMN;

		// Worked example: childPosition 2 gives position 8. With 10 photos, cells 1 and 2 show
		// photos 8 and 9, while cells 3 and 4 stay invisible. The first cell is bound without a
		// bounds check because getChildrenCount never reports a row past the last photo.
		final List<NativeFileInfo> child = childList
				.get(parentList.get(groupPosition));
		final int size = child.size();

		String imageURI = "file://" + child.get(position).filePath;
		loader.displayImage(imageURI, image1);
		checked1.setImageResource(child.get(position).Selected ? R.drawable.image_checked
				: R.drawable.image_uncheck);
		checked1.setTag(child.get(position).filePath);
		// Cells 2 to 4 start hidden and untagged, so a recycled row cannot show, or be matched by,
		// a photo from its previous position.
		rl2.setVisibility(View.INVISIBLE);
		rl3.setVisibility(View.INVISIBLE);
		rl4.setVisibility(View.INVISIBLE);
		checked2.setTag(null);
		checked3.setTag(null);
		checked4.setTag(null);

		// Each later cell is shown and bound only when its index lies inside the group's list.
		if ((position + 1) < size) {
			rl2.setVisibility(View.VISIBLE);
			String imageURI2 = "file://" + child.get(position + 1).filePath;
			checked2.setTag(child.get(position + 1).filePath);
			loader.displayImage(imageURI2, image2);
			checked2.setImageResource(child.get(position + 1).Selected ? R.drawable.image_checked
					: R.drawable.image_uncheck);
		}

		if ((position + 2) < size) {
			rl3.setVisibility(View.VISIBLE);
			String imageURI3 = "file://" + child.get(position + 2).filePath;
			checked3.setTag(child.get(position + 1 + 1).filePath);
			loader.displayImage(imageURI3, image3);
			checked3.setImageResource(child.get(position + 2).Selected ? R.drawable.image_checked
					: R.drawable.image_uncheck);
		}
		if ((position + 3) < size) {
			rl4.setVisibility(View.VISIBLE);
			String imageURI4 = "file://" + child.get(position + 3).filePath;
			checked4.setTag(child.get(position + 3).filePath);
			loader.displayImage(imageURI4, image4);
			checked4.setImageResource(child.get(position + 3).Selected ? R.drawable.image_checked
					: R.drawable.image_uncheck);
		}
		// Tapping the first cell reads the old state and syncs the shared path list with it (true
		// means remove), then flips the flag and the icon. The header is then recomputed from the
		// whole group. findViewWithTag returns null when the header is not among parent's current
		// children, hence the null checks.
		rl1.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {

				boolean isSelected = childList.get(
						parentList.get(groupPosition)).get(position).Selected;
				selectSignDataChange(
						isSelected,
						childList.get(parentList.get(groupPosition))
								.get(position));
				childList.get(parentList.get(groupPosition)).get(position).Selected = !isSelected;
				checked1.setImageResource(isSelected ? R.drawable.image_uncheck
						: R.drawable.image_checked);

				Log.e("groupPosition", groupPosition + "");

				TextView unCheck = (TextView) parent.findViewWithTag(parentList
						.get(groupPosition) + "uncheck");
				ImageView checkParent = (ImageView) parent
						.findViewWithTag(parentList.get(groupPosition)
								+ "check");

				if (isAllChecked(childList.get(parentList.get(groupPosition)))) {
					if (unCheck != null) {
						unCheck.setVisibility(View.GONE);
					}

					if (checkParent != null) {
						checkParent.setVisibility(View.VISIBLE);
					}
				} else {
					if (unCheck != null) {
						unCheck.setVisibility(View.VISIBLE);
					}

					if (checkParent != null) {
						checkParent.setVisibility(View.GONE);
					}

				}
			}
		});
		rl2.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				// Re-checks at tap time that this cell maps to an existing photo before toggling
				// anything.
				if ((position + 1) < size) {
					Log.e("groupPosition", groupPosition + "");

					boolean isSelected = childList.get(
							parentList.get(groupPosition)).get(position + 1).Selected;
					selectSignDataChange(
							isSelected,
							childList.get(parentList.get(groupPosition)).get(
									position + 1));
					childList.get(parentList.get(groupPosition))
							.get(position + 1).Selected = !isSelected;
					checked2.setImageResource(isSelected ? R.drawable.image_uncheck
							: R.drawable.image_checked);

					TextView unCheck = (TextView) parent
							.findViewWithTag(parentList.get(groupPosition)
									+ "uncheck");
					ImageView checkParent = (ImageView) parent
							.findViewWithTag(parentList.get(groupPosition)
									+ "check");

					if (isAllChecked(childList.get(parentList
							.get(groupPosition)))) {
						if (unCheck != null) {
							unCheck.setVisibility(View.GONE);
						}

						if (checkParent != null) {
							checkParent.setVisibility(View.VISIBLE);
						}
					} else {
						if (unCheck != null) {
							unCheck.setVisibility(View.VISIBLE);
						}

						if (checkParent != null) {
							checkParent.setVisibility(View.GONE);
						}

					}
				}

			}
		});
		rl3.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {

				if ((position + 2) < size) {
					boolean isSelected = childList.get(
							parentList.get(groupPosition)).get(position + 2).Selected;
					selectSignDataChange(
							isSelected,
							childList.get(parentList.get(groupPosition)).get(
									position + 2));
					childList.get(parentList.get(groupPosition))
							.get(position + 2).Selected = !isSelected;
					checked3.setImageResource(isSelected ? R.drawable.image_uncheck
							: R.drawable.image_checked);

					TextView unCheck = (TextView) parent
							.findViewWithTag(parentList.get(groupPosition)
									+ "uncheck");
					ImageView checkParent = (ImageView) parent
							.findViewWithTag(parentList.get(groupPosition)
									+ "check");

					if (isAllChecked(childList.get(parentList
							.get(groupPosition)))) {
						if (unCheck != null) {
							unCheck.setVisibility(View.GONE);
						}

						if (checkParent != null) {
							checkParent.setVisibility(View.VISIBLE);
						}
					} else {
						if (unCheck != null) {
							unCheck.setVisibility(View.VISIBLE);
						}

						if (checkParent != null) {
							checkParent.setVisibility(View.GONE);
						}

					}
					Log.e("groupPosition", groupPosition + "");
				}
			}
		});
		rl4.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {

				if ((position + 3) < size) {
					boolean isSelected = childList.get(
							parentList.get(groupPosition)).get(position + 3).Selected;
					selectSignDataChange(
							isSelected,
							childList.get(parentList.get(groupPosition)).get(
									position + 3));
					childList.get(parentList.get(groupPosition))
							.get(position + 3).Selected = !isSelected;
					checked4.setImageResource(isSelected ? R.drawable.image_uncheck
							: R.drawable.image_checked);

					TextView unCheck = (TextView) parent
							.findViewWithTag(parentList.get(groupPosition)
									+ "uncheck");
					ImageView checkParent = (ImageView) parent
							.findViewWithTag(parentList.get(groupPosition)
									+ "check");

					if (isAllChecked(childList.get(parentList
							.get(groupPosition)))) {
						if (unCheck != null) {
							unCheck.setVisibility(View.GONE);
						}

						if (checkParent != null) {
							checkParent.setVisibility(View.VISIBLE);
						}
					} else {
						if (unCheck != null) {
							unCheck.setVisibility(View.VISIBLE);
						}

						if (checkParent != null) {
							checkParent.setVisibility(View.GONE);
						}

					}
					Log.e("groupPosition", groupPosition + "");
				}
			}
		});

		return convertView;
	}

	@Override
	public int getChildrenCount(int groupPosition) {
		// Rows needed is the ceiling of size/4: 0 photos give 0 rows, 3 give 1, 8 give 2 and 9
		// give 3.
		int size = childList
				.get(parentList.get(groupPosition)).size();
		return (size > 0 && size < NUM_COLUMN) ? 1 : ((size % NUM_COLUMN == 0) ? size
				/ NUM_COLUMN
				: (size / NUM_COLUMN) + 1);
	}

	@Override
	public Object getGroup(int groupPosition) {
		return parentList.get(groupPosition);
	}

	@Override
	public int getGroupCount() {
		return parentList.size();
	}

	@Override
	public long getGroupId(int groupPosition) {
		return groupPosition;
	}

	@Override
	public View getGroupView(final int groupPosition, boolean isExpanded,
			View convertView, final ViewGroup parent) {
		if (convertView == null) {
			convertView = inflater.inflate(R.layout.select_imae_parent_item, null);
		}
		TextView filename = (TextView) getViewHolder(convertView, R.id.file_name);
		final TextView uncheck = (TextView) getViewHolder(convertView,
				R.id.native_uncheck);
		final ImageView check = (ImageView) getViewHolder(convertView,
				R.id.native_checked);
		final LinearLayout checkll = (LinearLayout) getViewHolder(convertView,
				R.id.native_ll_check);
		final String text = parentList.get(groupPosition);

		// These tags let child tap handlers find this header's two icons. They are unique per
		// group only as long as group keys are distinct.
		uncheck.setTag(text + "uncheck");
		check.setTag(text + "check");

		List<NativeFileInfo> item = childList
				.get(text);

		// Label example: group 0 with key "Camera#x" and 5 photos gives "1.Camera(5)". start marks
		// the "(", so only "(5)" is recoloured and sized to 35 px.
		StringBuilder sb = new StringBuilder();
		sb.append(groupPosition + 1).append(".")
				.append(text.substring(0, text.lastIndexOf("#")));
		int start = sb.toString().length();
		sb.append("(").append(item.size()).append(")");
		String st = sb.toString();
		SpannableStringBuilder style = new SpannableStringBuilder(st);
		style.setSpan(new ForegroundColorSpan(context.getResources().getColor(R.color.file_count)), start,
				st.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE); // 设置指定位置文字的颜色
		style.setSpan(new AbsoluteSizeSpan(35), start, st.length(),
				Spannable.SPAN_EXCLUSIVE_INCLUSIVE);
		filename.setText(style);

		// The header state is derived from the flags rather than stored. An empty group counts as
		// all checked.
		if (isAllChecked(item)) {
			uncheck.setVisibility(View.GONE);
			check.setVisibility(View.VISIBLE);
		} else {
			uncheck.setVisibility(View.VISIBLE);
			check.setVisibility(View.GONE);
		}
		// Select-all toggle: if the checked icon is showing, every photo is deselected; otherwise
		// every unselected photo is selected.
		checkll.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				boolean isCheck;
				if (check.getVisibility() == View.VISIBLE) {
					isCheck = true;
				} else {
					isCheck = false;
				}

				List<NativeFileInfo> item = childList.get(text);
				for (NativeFileInfo itemFile : item) {
					// Photos already in the target state are skipped, so each photo that actually
					// changes produces exactly one add or remove in the shared list.
					if (itemFile.Selected != isCheck) {

						continue;
					}

					selectSignDataChange(isCheck, itemFile);

					itemFile.Selected = !isCheck;

					// Only child rows currently attached under parent are found. Rows off screen
					// pick up the new flag when they are next bound.
					ImageView checkchild = (ImageView) parent
							.findViewWithTag(itemFile.filePath);
					if (checkchild != null) {
						checkchild
								.setImageResource(isCheck ? R.drawable.image_uncheck
										: R.drawable.image_checked);
					}
				}

				uncheck.setVisibility(isCheck ? View.VISIBLE : View.GONE);
				check.setVisibility((!isCheck) ? View.VISIBLE : View.GONE);

			}
		});

		return convertView;
	}

	@Override
	public boolean hasStableIds() {
		return false;
	}

	@Override
	public boolean isChildSelectable(int groupPosition, int childPosition) {
		return true;
	}

	/**
	 * Caches looked-up child views in a SparseArray stored as the root view's tag, so findViewById
	 * runs once per id for each recycled view. The root's tag must not be used for anything else.
	 */
	@SuppressWarnings("unchecked")
	protected <T extends View> T getViewHolder(View v, int id) {
		SparseArray<View> viewHolder = (SparseArray<View>) v.getTag();
		if (viewHolder == null) {
			viewHolder = new SparseArray<View>();
			v.setTag(viewHolder);
		}
		View childView = viewHolder.get(id);
		if (childView == null) {
			childView = v.findViewById(id);
			viewHolder.put(id, childView);
		}
		return (T) childView;
	}

	/**
	 * Returns true when no item is unselected, which includes an empty list.
	 */
	private boolean isAllChecked(List<NativeFileInfo> list) {
		for (NativeFileInfo item : list) {
			if (!item.Selected) {
				return false;
			}
		}

		return true;
	}

	public void setDataListener(BackupSelectPhotoActivity.NativeFileSelectListener dataListener) {
		this.dataListener = dataListener;
	}

	/**
	 * isCheck is the state before the toggle. If true, the first entry equal to the file's path is
	 * removed from photoSelectFile; if false, the path is appended without checking for an
	 * existing entry. The listener is notified in both cases.
	 */
	public void selectSignDataChange(boolean isCheck, NativeFileInfo file) {
		int i = 0;
		int size = JikerCloudApplication.getInstance().photoSelectFile.size();
		if (isCheck) {
			for (i = 0; i < size; i++) {
				String filePath = JikerCloudApplication.getInstance().photoSelectFile.get(i);
				if (filePath.equals(file.filePath)) {
					JikerCloudApplication.getInstance().photoSelectFile.remove(i);
					break;
				}
			}
		} else {
			JikerCloudApplication.getInstance().photoSelectFile.add(file.filePath);
		}
		dataListener.onSelectChange();
	}
}
