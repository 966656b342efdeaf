/*
 * Gives one page per list of faces: each page is a grid backed by a GdAdapter, and tapping a face
 * passes its stName to the listener set through SetOnResultListener. A page is inflated only when
 * pageViews holds no view for its position; otherwise the held view is added to the pager again.
 */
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

public class ViewPagerAdapter extends PagerAdapter {

  private List<List<FaceEntity>> facesList = null;
  private Map<Integer, View> pageViews = new HashMap<Integer, View>();
  private Context mContext = null;
  /**
   * Read when a face is tapped, not when the page is built, so a listener set after pages exist
   * still gets taps.
   */
  OnFaceSelectedListener mListener = null;

  public ViewPagerAdapter(Context context, List<List<FaceEntity>> facesList) {
    this.facesList = facesList;
    mContext = context;
  }

  @Override
  public int getCount() {
    return facesList.size();
  }

  @Override
  public boolean isViewFromObject(View arg0, Object arg1) {
    // The key object from instantiateItem is the page view itself, so identity is enough.
    return arg0 == arg1;
  }

  @Override
  public void destroyItem(ViewGroup container, int position, Object object) {
    container.removeView((View) object);
  }

  @Override
  public Object instantiateItem(ViewGroup container, final int position) {
    final View view;
    final List<FaceEntity> faces;
    if (!pageViews.containsKey(position)) {
      HolderView holderView = new HolderView();
      faces = facesList.get(position);
      view = LayoutInflater.from(mContext).inflate(
          R.layout.msg_smiley_item, null);
      holderView.gdFace = (GridView) view.findViewById(R.id.gv_face);
      // A null list leaves the page with an empty grid and no click handling.
      if (faces != null) {
        GdAdapter faceAdapter = new GdAdapter(mContext, faces);
        holderView.gdFace.setAdapter(faceAdapter);
        holderView.gdFace
            .setOnItemClickListener(new AdapterView.OnItemClickListener() {

              @Override
              public void onItemClick(AdapterView<?> arg0, View arg1,
                                      int arg2, long arg3) {
                if (mListener != null) {
                  // arg2 indexes faces directly because GdAdapter shows the faces in list order;
                  // the returned int is not used.
                  mListener.OnResultHandle(faces.get(arg2).stName);
                }
              }
            });
      }
    } else {
      view = pageViews.get(position);
    }
    container.addView(view);
    return view;
  }

  public void SetOnResultListener(OnFaceSelectedListener listener) {
    mListener = listener;
  }

  public interface OnFaceSelectedListener {
    /**
     * 点击表情时触发
     *
     * @param msg 表情的文字
     * @return 其他备用
     */
    int OnResultHandle(String msg);
  }
}
