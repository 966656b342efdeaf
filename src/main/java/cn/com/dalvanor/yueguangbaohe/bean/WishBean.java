/*
 * Keeps the Context it is built with; its private loader returns a new empty Wish list on each
 * call.
 */
package cn.com.dalvanor.yueguangbaohe.bean;

import android.content.Context;

import cn.com.dalvanor.yueguangbaohe.entity.Wish;

import java.util.ArrayList;

public class WishBean {

    private Context mContext;

    public WishBean(Context context){
        this.mContext = context;
    }

    private ArrayList<Wish> loadWish() {
        return new ArrayList<Wish>();
    }
}
