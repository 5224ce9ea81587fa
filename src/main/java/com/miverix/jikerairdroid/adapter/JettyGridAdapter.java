/*
 * Feeds a grid with GridViewEntity items, showing each entry's book name, introduction, source and
 * id. A null list is replaced by an empty one, so getCount returns 0 rather than failing. Row
 * views are inflated from jetty_gridview_item once and reused through an InforItem holder kept in
 * the view tag.
 */
package com.miverix.jikerairdroid.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.miverix.jikerairdroid.entity.GridViewEntity;
import com.miverix.jikeryun.R;

import java.util.ArrayList;
import java.util.List;

public class JettyGridAdapter extends BaseAdapter {
	private LayoutInflater inflater;
    private List<GridViewEntity> list;
    private Context context;

	public JettyGridAdapter(Context context,List<GridViewEntity> list){
		this.list = list;
		if (this.list == null)
			this.list = new ArrayList<GridViewEntity>();
		this.context = context;
		inflater = LayoutInflater.from(context);
	}
	
	@Override
	public int getCount() {
		// Equals list.size(), since a size is never negative.
		return (list.size()>0?list.size():0);
	}

	@Override
	public Object getItem(int position) {
		return list.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}
	
	@Override
	public View getView(int posotion, View convertview, ViewGroup arg2) {

		InforItem mHolder;
		GridViewEntity searchBookEntity = list.get(posotion);
		if (convertview == null) {
			mHolder = new InforItem();
			convertview = inflater.inflate(R.layout.jetty_gridview_item, null);
			mHolder.bookname = (TextView) convertview.findViewById(R.id.gridview_item_text);
			convertview.setTag(mHolder);
		} else {
			mHolder = (InforItem) convertview.getTag();
		}
		
		// The holder's view is shown only when the grid holds exactly one entry; with two or more
		// entries it is hidden.
		if(list.size() == 1){
			mHolder.view.setVisibility(View.VISIBLE);
		}else{
			mHolder.view.setVisibility(View.GONE);
		}
		
		mHolder.bookname.setText(searchBookEntity.getBookName());
        mHolder.introdution.setText(searchBookEntity.getIntroduction());
        // Wraps the source in fixed text, e.g. a source of X reads 来源于：X网等网站.
        mHolder.booksource.setText("来源于："+searchBookEntity.getSource()+"网等网站");
        mHolder.bookid.setText(searchBookEntity.getId()+"");
        
		return convertview;
	}
	
	class InforItem{
		View view;
		TextView bookid;
		TextView bookname;
		TextView introdution;
		TextView booksource;
		ImageView bookicon;
	}
	
}
