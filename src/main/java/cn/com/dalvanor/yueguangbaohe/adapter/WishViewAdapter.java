/*
 * Feeds a list of Wish objects to an Android list as wish_item rows. The count and the items are
 * read directly from the list given to the constructor. getView inflates a row once, caches its
 * child views in a ViewHolder stored as the row's tag, and takes that holder back when the list
 * recycles the row.
 */
package cn.com.dalvanor.yueguangbaohe.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.TextView;

import cn.com.dalvanor.yueguangbaohe.R;
import cn.com.dalvanor.yueguangbaohe.entity.Wish;

import java.util.List;

public class WishViewAdapter extends BaseAdapter {
    private List<Wish> coll;
    private LayoutInflater mInflater;


    public WishViewAdapter(Context context,List<Wish> coll) {
        // The list is kept by reference, so later changes to it show up once the adapter is
        // notified.
        this.coll = coll;
        mInflater = LayoutInflater.from(context);
    }

    public int getCount() {
        return coll.size();
    }

    public Object getItem(int position) {
        return coll.get(position);
    }

    public long getItemId(int position) {
        // The position doubles as the id, so an item's id changes whenever items before it are
        // added or removed.
        return position;
    }

    static class ViewHolder {
        public TextView tv_gift;
        public TextView tv_gift_for;
        public TextView tv_total;
        public TextView tv_percentage;
        public ProgressBar progressBar;
        public TextView tv_state;
        public ImageView img;
    }

    public View getView(int position, View convertView, ViewGroup parent) {
        Wish wish = coll.get(position);
        ViewHolder holder = null;
        // A recycled convertView is expected to carry the ViewHolder tag set below.
        if (convertView == null) {
            convertView = mInflater.inflate(R.layout.wish_item, null);
            holder = new ViewHolder();
            holder.img = (ImageView)convertView.findViewById(R.id.img_wish);
            holder.tv_gift = (TextView) convertView.findViewById(R.id.gift);
            holder.tv_gift_for = (TextView) convertView.findViewById(R.id.gift_for);
            holder.tv_total = (TextView) convertView.findViewById(R.id.total);
            holder.tv_percentage = (TextView) convertView.findViewById(R.id.percentage);
            holder.tv_state = (TextView) convertView.findViewById(R.id.state);
            holder.progressBar = (ProgressBar) convertView.findViewById(R.id.progressBar1);
            convertView.setTag(holder);
        } else {
            holder = (ViewHolder) convertView.getTag();
        }
        return convertView;
    }

}
