/*
 * Binds a list of Wi-Fi entries to list rows, showing each entry's name and a lock icon whose
 * visibility follows the entry's status code.
 */
package com.miverix.jikercloud.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.miverix.jikercloud.entity.GetWifiListDetilBean;
import com.miverix.jikeryun.R;

import java.util.List;

public class GetWifiListDetilAdapter extends BaseAdapter {
    private List<GetWifiListDetilBean> wifiListString;
    private Context mContext;

    public GetWifiListDetilAdapter(Context context, List<GetWifiListDetilBean> wifiListString) {
        mContext = context;
        this.wifiListString = wifiListString;
    }

    @Override
    public int getCount() {
        return wifiListString.size();
    }

    @Override
    public Object getItem(int position) {
        // Returns the position itself, boxed as an Integer, rather than the bean at that position.
        return position;
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(final int position, View convertView, ViewGroup parent) {
        // A new row is inflated on every call and convertView is not reused, so no earlier row
        // state carries over.
        View contextView = LayoutInflater.from(mContext).inflate(R.layout.item_wifilist, null);
        TextView tv_1 = (TextView) contextView.findViewById(R.id.textView1);
        ImageView img_lock = (ImageView) contextView.findViewById(R.id.img_lock);

        // Status 1 shows the lock and 2 hides it while keeping its space; any other value leaves
        // the visibility the layout gives it.
        switch (wifiListString.get(position).getStatus()) {
            case 1:
                img_lock.setVisibility(View.VISIBLE);
                break;
            case 2:
                img_lock.setVisibility(View.INVISIBLE);
                break;

            default:
                break;
        }

        tv_1.setText(wifiListString.get(position).getWifiname());
        return contextView;
    }
}
