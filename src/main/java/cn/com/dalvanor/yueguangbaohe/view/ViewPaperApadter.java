package cn.com.dalvanor.yueguangbaohe.view;

import android.content.Context;
import android.support.v4.view.PagerAdapter;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.GridView;

import cn.com.dalvanor.yueguangbaohe.R;
import cn.com.dalvanor.yueguangbaohe.entity.FaceEntity;
import cn.com.dalvanor.yueguangbaohe.entity.HolderView;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class ViewPaperApadter extends PagerAdapter {

  private List<List<FaceEntity>> facsList = null;
  private Map<Integer, View> activityViews = new HashMap<Integer, View>();
  private Context mActivity = null;
  onFaceSeletedListener mListener = null;

  public ViewPaperApadter(Context mActivitys, List<List<FaceEntity>> facsLists) {
    facsList = facsLists;
    mActivity = mActivitys;
  }

  @Override
  public int getCount() {
    return facsList.size();
  }

  @Override
  public boolean isViewFromObject(View arg0, Object arg1) {
    return arg0 == arg1;
  }

  @Override
  public void destroyItem(ViewGroup container, int position, Object object) {
    container.removeView((View) object);
  }

  @Override
  public Object instantiateItem(ViewGroup container, final int position) {
    final View view;
    final List<FaceEntity> apps;
    if (!activityViews.containsKey(position)) {
      HolderView holderView = new HolderView();
      apps = facsList.get(position);
      view = LayoutInflater.from(mActivity).inflate(
          R.layout.msg_smiley_item, null);
      holderView.gdFace = (GridView) view.findViewById(R.id.gv_face);
      if (apps != null) {
        GdApdater fApdater = new GdApdater(mActivity, apps);
        holderView.gdFace.setAdapter(fApdater);
        holderView.gdFace
            .setOnItemClickListener(new AdapterView.OnItemClickListener() {

              @Override
              public void onItemClick(AdapterView<?> arg0, View arg1,
                                      int arg2, long arg3) {
                if (mListener != null) {
                  mListener.OnResultHandle(apps.get(arg2).stName);
                }
              }
            });
      }
    } else {
      view = activityViews.get(position);
    }
    container.addView(view);
    return view;
  }

  public void SetOnResultListener(onFaceSeletedListener listener) {
    mListener = listener;
  }

  public interface onFaceSeletedListener {
    /**
     * 点击表情时触发
     *
     * @param msg 表情的文字
     * @return 其他备用
     */
    int OnResultHandle(String msg);
  }
}
