package cn.com.dalvanor.yueguangbaohe.view;

import android.content.Context;
import android.support.v4.view.ViewPager;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;

import cn.com.dalvanor.yueguangbaohe.R;
import cn.com.dalvanor.yueguangbaohe.entity.FaceEntity;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

/**
 * <p>
 * Description: 表情View类
 */
public class ExpressionsView extends LinearLayout {

  private LinearLayout faceLayout;
  private LinearLayout diceLayout;
  private ViewPager faceVp;
  private ImageView[] imgDice = null;
  private Button btnDelete;

  private List<List<FaceEntity>> facesList;
  private Context mContext;

  private EditText mEditText;

  public ExpressionsView(Context context) {
    super(context);
  }

  /**
   * 初始化
   *
   * @param context 上下文内容
   * @param et      输入框
   */
  public ExpressionsView(Context context, EditText et) {
    super(context);
    this.mContext = context;
    this.mEditText = et;
    this.setOrientation(LinearLayout.VERTICAL);
    this.setLayoutParams(new LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
            (int) context.getResources().getDimension(R.dimen.dimen_200_dip)));
    View layout = LayoutInflater.from(context).inflate(R.layout.sns_smiley_layout, null);
    this.addView(layout);
    FaceInit(layout);
  }

  /**
   * 进行初始化操作
   *
   * @param view 需要加载表情的布局
   */
  private void FaceInit(View view) {
    facesList = new ArrayList<List<FaceEntity>>();
    faceLayout = ((LinearLayout) view.findViewById(R.id.sns_smiley_layout));
    faceLayout.setVisibility(View.VISIBLE);
    faceVp = ((ViewPager) view.findViewById(R.id.sns_smiley_layout_viewpager));
    diceLayout = ((LinearLayout) view.findViewById(R.id.sns_smiley_layout_dice));
    btnDelete = ((Button) view.findViewById(R.id.sns_smiley_layout_delete));
    //删除按钮
    btnDelete.setOnClickListener(
            new View.OnClickListener() {
              @Override
              public void onClick(View arg0) {
                //删除光标前的表情文字，不是表情则删除一个字符
                int pos = mEditText.getSelectionStart();
                if (pos <= 0) {
                  return;
                }
                String wordStr = mEditText.getText().toString();
                if (wordStr.isEmpty()) {
                  return;
                }
                String tempStr = pos >= 4 ? wordStr.substring(pos - 4, pos) : null;
                String[] arrayExpression = mContext.getResources().getStringArray(R.array.default_smiley_texts);
                List<String> tempList = Arrays.asList(arrayExpression);
                if (tempStr != null && tempList.contains(tempStr)) {
                  mEditText.getEditableText().delete(pos - 4, pos);
                } else {
                  mEditText.getEditableText().delete(pos - 1, pos);
                }

              }
            }
    );

    setFaceData();
  }

  /**
   * 设置表情Face布局
   */
  private void setFaceData() {
    FaceEntity faceEntity = new FaceEntity();
    facesList = faceEntity.getFaceData();

    imgDice = faceEntity.getDiceViews(mContext, facesList.size(), diceLayout);

    ViewPagerAdapter adapter = new ViewPagerAdapter(mContext, facesList);
    faceVp.setAdapter(adapter);
    faceVp.setOnPageChangeListener(new MyOnPageChangeListener());
    adapter.SetOnResultListener(
            new ViewPagerAdapter.OnFaceSelectedListener() {
              @Override
              public int OnResultHandle(String msg) {
                insertFace(msg);
                return 0;
              }
            }
    );
  }

  private void insertFace(String pFacestr) {

    int index = mEditText.getSelectionStart();
    mEditText.getText().insert(index, pFacestr);
    String str = mEditText.getText().toString();
    mEditText.setText(str);
    index = index + pFacestr.length();
    mEditText.setSelection(index);
    mEditText.setFocusable(true);
  }


  private class MyOnPageChangeListener implements
          ViewPager.OnPageChangeListener {
    @Override
    public void onPageScrollStateChanged(int arg0) {

    }

    @Override
    public void onPageScrolled(int arg0, float arg1, int arg2) {

    }

    @Override
    public void onPageSelected(int arg0) {
      try {

        for (int i = 0; i < imgDice.length; i++) {
          imgDice[i]
                  .setImageResource(R.drawable.home_dot_white);
        }
        imgDice[arg0].setImageResource(R.drawable.home_dot_black);
      } catch (Exception e) {
        e.printStackTrace();
      }
    }

  }
}
