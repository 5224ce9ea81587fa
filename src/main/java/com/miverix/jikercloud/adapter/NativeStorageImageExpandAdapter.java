package com.miverix.jikercloud.adapter;

import android.content.Context;
import android.content.Intent;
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

import com.miverix.jikercloud.activity.NativeImageBrowserActivity;
import com.miverix.jikercloud.entity.NativeFileInfo;
import com.miverix.jikeryun.R;
import com.nostra13.universalimageloader.core.ImageLoader;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;

public class NativeStorageImageExpandAdapter extends BaseExpandableListAdapter {

    private List<String> parentList ;
    /**
     * Images per folder key; the values are ArrayList, so a whole list can be put into an Intent
     * as Serializable.
     */
    private Map<String, ArrayList<NativeFileInfo>> childList ;
    private Context context ;
    private LayoutInflater inflater;
    private ImageLoader loader;

    public NativeStorageImageExpandAdapter(Context context , List<String> parentList ,
            Map<String, ArrayList<NativeFileInfo>> childList ){
        this.childList = childList ;
        this.context = context ;
        this.parentList = parentList ;
        loader = ImageLoader.getInstance();
        inflater = LayoutInflater.from(context);
    }

    @Override
    public Object getChild(int groupPosition, int childPosition) {
        // Returns the folder's whole image list whatever the child position, not the four images
        // of that row.
        return childList.get(parentList.get(groupPosition));
    }

    @Override
    public long getChildId(int groupPosition, int childPosition) {
        return childPosition;
    }

    @Override
    public View getChildView(final int groupPosition, final int childPosition, boolean isLastChild, View convertView,ViewGroup parent) {
        if (convertView == null) {
            convertView = inflater.inflate(R.layout.select_image_chirldren_item, null);
        }
        RelativeLayout rl1=(RelativeLayout) getViewHolder(convertView, R.id.rl1);
        RelativeLayout rl2=(RelativeLayout) getViewHolder(convertView, R.id.rl2);
        RelativeLayout rl3=(RelativeLayout) getViewHolder(convertView, R.id.rl3);
        RelativeLayout rl4=(RelativeLayout) getViewHolder(convertView, R.id.rl4);
        ImageView image1 = (ImageView) getViewHolder(convertView, R.id.image1);
        ImageView checked1 = (ImageView) getViewHolder(convertView, R.id.checked1);
        ImageView image2 = (ImageView) getViewHolder(convertView, R.id.image2);
        ImageView checked2 = (ImageView) getViewHolder(convertView, R.id.checked2);
        ImageView image3 = (ImageView) getViewHolder(convertView, R.id.image3);
        ImageView checked3 = (ImageView) getViewHolder(convertView, R.id.checked3);
        ImageView image4 = (ImageView) getViewHolder(convertView, R.id.image4);
        ImageView checked4 = (ImageView) getViewHolder(convertView, R.id.checked4);
        // Recycled rows still show the previous images and ticks, so every cell is reset to the
        // placeholder and unticked before loading.
        image1.setImageResource(R.drawable.icon_image_default);
        image2.setImageResource(R.drawable.icon_image_default);
        image3.setImageResource(R.drawable.icon_image_default);
        image4.setImageResource(R.drawable.icon_image_default);
        Log.e("groupPosition+top==>",groupPosition+"");
        checked1.setVisibility(View.GONE);
        checked2.setVisibility(View.GONE);
        checked3.setVisibility(View.GONE);
        checked4.setVisibility(View.GONE);
        // 每行显示4张图片
        final int position=childPosition*4;
        List<NativeFileInfo> child = childList.get(parentList.get(groupPosition));
        final int size=child.size();
        // The first cell is always filled, which holds because getChildrenCount counts only rows
        // that start inside the list; for 6 images, row 1 starts at index 4 and fills cells for
        // indexes 4 and 5 only.
        String imageURI = "file://" + child.get(position ).filePath;
        loader.displayImage(imageURI, image1);
        // Cells 2 to 4 are hidden with INVISIBLE rather than GONE, so they keep their space and a
        // short last row lines up with full rows; each is shown again only when its index is below
        // the list size.
        rl2.setVisibility(View.INVISIBLE);
        rl3.setVisibility(View.INVISIBLE);
        rl4.setVisibility(View.INVISIBLE);
        if (position+1<size) {
            rl2.setVisibility(View.VISIBLE);
            String imageURI2 = "file://" + child.get(position + 1).filePath;
            loader.displayImage(imageURI2, image2);
        } 
        if(position+2<size){
            rl3.setVisibility(View.VISIBLE);
            String imageURI3 = "file://" + child.get(position + 2).filePath;
            loader.displayImage(imageURI3, image3);
        } 
        if(position+3<size){
            rl4.setVisibility(View.VISIBLE);
            String imageURI4 = "file://" + child.get(position + 3).filePath;
            loader.displayImage(imageURI4, image4);
        } 
        
        // Each listener captures this row's start index and adds its cell's offset, so the second
        // cell of row 1 sends index 5.
        rl1.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
               Intent intent=new Intent(context, NativeImageBrowserActivity.class);
               intent.putExtra("position", position);
               System.out.println(position);
               // The browser receives the folder's entire list plus the tapped index, so it can
               // page through the rest of the folder.
               intent.putExtra("entity", (Serializable)childList.get(parentList.get(groupPosition)));
               context.startActivity(intent);
            }
        });
        
        rl2.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
               Intent intent=new Intent(context, NativeImageBrowserActivity.class);
               System.out.println(position);
               intent.putExtra("position", position+1);
               intent.putExtra("entity", (Serializable)childList.get(parentList.get(groupPosition)));
               context.startActivity(intent);
            }
        });
        
        rl3.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
               Intent intent=new Intent(context, NativeImageBrowserActivity.class);
               System.out.println(position);
               intent.putExtra("position", position+2);
               intent.putExtra("entity", (Serializable)childList.get(parentList.get(groupPosition)));
               context.startActivity(intent);
            }
        });
        
        rl4.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
               Intent intent=new Intent(context, NativeImageBrowserActivity.class);
               System.out.println(position);
               intent.putExtra("position", position+3);
               intent.putExtra("entity", (Serializable)childList.get(parentList.get(groupPosition)));
               context.startActivity(intent);
            }
        });
        return convertView;
    }

    @Override
    public int getChildrenCount(int groupPosition) {
        int size = childList.get(parentList.get(groupPosition)).size();
        // Equals the size divided by 4, rounded up: 3 or 4 images give 1 row, 8 give 2, 9 give 3,
        // and an empty folder gives 0 rows.
        return size>0&&size<5?1:size%4==0?size/4:size/4+1;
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
    public View getGroupView(int groupPosition, boolean isExpanded, View convertView,ViewGroup parent) {
          if (convertView == null) {
              convertView = inflater.inflate(R.layout.select_imae_parent_item, null);
          }
          TextView filename = (TextView) getViewHolder(convertView, R.id.file_name);
          LinearLayout checkll = (LinearLayout) getViewHolder(convertView, R.id.native_ll_check);
          // The selection area of the header layout is hidden, since this list offers no
          // selection.
          checkll.setVisibility(View.GONE);
          final String text = parentList.get(groupPosition);
          List<NativeFileInfo> item = childList.get(text);
          StringBuilder builder=new StringBuilder();
          // Same header format as the video list: key "Camera#7" at group 0 with 12 images shows
          // "1.Camera(12)", with "(12)" coloured and sized 35px; a key without '#' makes substring
          // throw.
          builder.append(groupPosition+1).append(".").append(text.substring(0, text.lastIndexOf("#")));
          int end=builder.toString().length();
          String st=builder.append("(").append(item.size()).append(")").toString();
          SpannableStringBuilder style = new SpannableStringBuilder(st);
          style.setSpan(new ForegroundColorSpan(context.getResources().getColor(R.color.file_count)),end, st.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE); 
          style.setSpan(new AbsoluteSizeSpan(35),end, st.length(), Spannable.SPAN_EXCLUSIVE_INCLUSIVE);
          filename.setText(style);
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
     * Same per-row view cache as in the video adapter: a SparseArray stored as the row view's tag,
     * filled by findViewById the first time each id is asked for.
     */
    protected <T extends View> T getViewHolder(View view,int id){
          SparseArray<View> viewHolder=(SparseArray<View>)view.getTag();
          if(viewHolder==null){
            viewHolder=new SparseArray<View>();
            view.setTag(viewHolder);
          }
          View childView=viewHolder.get(id);
          if(childView==null){
            childView=view.findViewById(id);
            viewHolder.put(id, childView);
          }
           return (T) childView;
    }
}
