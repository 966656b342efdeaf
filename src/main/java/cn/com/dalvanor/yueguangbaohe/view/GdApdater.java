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

public class GdApdater extends BaseAdapter {

  private List<FaceEntity> app = new ArrayList<FaceEntity>();
  private Context mActivity = null;

  public GdApdater(Context mActivitys, List<FaceEntity> apps) {
    app = apps;
    mActivity = mActivitys;
  }

  @Override
  public int getCount() {
    return app.size();
  }

  @Override
  public Object getItem(int position) {
    return position;
  }

  @Override
  public long getItemId(int position) {
    return position;
  }

  @Override
  public View getView(int position, View cavnder, ViewGroup vg) {
    FaceEntity appEntity = app.get(position);
    HolderViews holdViews;
    if (cavnder == null) {
      holdViews = new HolderViews();
      cavnder = LayoutInflater.from(mActivity).inflate(
          R.layout.msg_smiley_item_grid_item, null);
      holdViews.img_face = (ImageView) cavnder
          .findViewById(R.id.img_icon);
      cavnder.setTag(holdViews);
    } else {
      holdViews = (HolderViews) cavnder.getTag();
    }
    holdViews.img_face.setImageBitmap(appEntity.bmIcon);
    return cavnder;
  }

}
