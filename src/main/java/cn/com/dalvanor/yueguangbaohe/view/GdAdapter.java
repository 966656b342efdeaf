/*
 * Supplies the cells of a face grid: each cell is an inflated item layout whose ImageView shows
 * the bitmap of the FaceEntity at that position. A HolderViews tag stays on each cell, so a
 * recycled cell skips the view lookup.
 */
package cn.com.dalvanor.yueguangbaohe.view;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;

import cn.com.dalvanor.yueguangbaohe.R;
import cn.com.dalvanor.yueguangbaohe.entity.FaceEntity;
import cn.com.dalvanor.yueguangbaohe.entity.HolderViews;

import java.util.ArrayList;
import java.util.List;

public class GdAdapter extends BaseAdapter {

  private List<FaceEntity> faces = new ArrayList<FaceEntity>();
  private Context mContext = null;

  public GdAdapter(Context context, List<FaceEntity> faces) {
    this.faces = faces;
    mContext = context;
  }

  @Override
  public int getCount() {
    return faces.size();
  }

  @Override
  public Object getItem(int position) {
    // Returns the position itself, not the FaceEntity, so a click handler reads the face from its
    // own list by that index.
    return position;
  }

  @Override
  public long getItemId(int position) {
    return position;
  }

  @Override
  public View getView(int position, View convertView, ViewGroup vg) {
    FaceEntity face = faces.get(position);
    HolderViews holdViews;
    if (convertView == null) {
      holdViews = new HolderViews();
      convertView = LayoutInflater.from(mContext).inflate(
          R.layout.msg_smiley_item_grid_item, null);
      holdViews.img_face = (ImageView) convertView
          .findViewById(R.id.img_icon);
      convertView.setTag(holdViews);
    } else {
      holdViews = (HolderViews) convertView.getTag();
    }
    // Set on every call, since a recycled cell still shows the bitmap of the face it held before.
    holdViews.img_face.setImageBitmap(face.bmIcon);
    return convertView;
  }

}
