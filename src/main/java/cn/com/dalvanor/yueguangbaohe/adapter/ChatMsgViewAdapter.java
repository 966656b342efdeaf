/*
 * Supplies chat rows for an AbstractListView from a list of ChatMsgEntity. getView uses a left
 * layout for entities whose isComMeg is 0 and a right layout otherwise. It reuses a recycled row
 * only when that row holds a ViewHolder under the matching side's tag key, then fills in the time,
 * the smiley-parsed text, the failure label and the avatar. Avatar URLs come from the hosting
 * MainActivity: file paths are decoded at once, and http(s) URLs go to LoadImageAsyncTask, which
 * downloads off the UI thread and then sets the bitmap or the default avatar.
 */
package cn.com.dalvanor.yueguangbaohe.adapter;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.AsyncTask;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import cn.com.dalvanor.yueguangbaohe.MainActivity;
import cn.com.dalvanor.yueguangbaohe.R;
import cn.com.dalvanor.yueguangbaohe.common.widget.AbstractListView;
import cn.com.dalvanor.yueguangbaohe.common.widget.adapter.AbstractListAdapter;
import cn.com.dalvanor.yueguangbaohe.entity.ChatMsgEntity;
import cn.com.dalvanor.yueguangbaohe.utils.MyDate;
import cn.com.dalvanor.yueguangbaohe.view.CircularImage;
import cn.com.dalvanor.yueguangbaohe.view.SmileyParser;

import java.io.IOException;
import java.net.HttpURLConnection;
import java.net.MalformedURLException;
import java.net.URL;
import java.util.List;

public class ChatMsgViewAdapter extends AbstractListAdapter<ChatMsgEntity> {

    /**
     * Caches a row's child views; tvSendFailure is looked up only for right-side rows, so it stays
     * null in left-side holders.
     */
    static class ViewHolder {
        TextView tvSendTime;
        TextView tvContent;
        CircularImage icon;
        TextView tvSendFailure;
        LinearLayout layout;
    }

    public ChatMsgViewAdapter(AbstractListView listView, List<ChatMsgEntity> model) {
        super(listView, model);
    }

    /**
     * Reads straight from itemList, so an out-of-range position throws just as List.get does.
     */
    public ChatMsgEntity getItem(int position) {
        return itemList.get(position);
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        ChatMsgEntity entity = itemList.get(position);
        ViewHolder viewHolder;
        if (entity.getIsComMeg() == 0) {// Receive message
            // Each side has its own tag key, so a recycled left row is never reused for a right
            // message or the other way round; a row without the key is dropped and a fresh one
            // inflated.
            if (convertView != null && convertView.getTag(R.string.item_left) != null) {
                viewHolder = (ViewHolder) convertView.getTag(R.string.item_left);
            } else {
                // Inflating with a null parent means the layout root's own layout params are not
                // applied.
                convertView = inflater.inflate(R.layout.chatting_item_msg_text_left, null);
                viewHolder = new ViewHolder();
                viewHolder.tvSendTime = (TextView) convertView.findViewById(R.id.message_time);
                viewHolder.tvContent = (TextView) convertView.findViewById(R.id.message_send);
                viewHolder.icon = (CircularImage) convertView.findViewById(R.id.message_img);
                viewHolder.layout = (LinearLayout) convertView.findViewById(R.id.linearLayout_message);
                convertView.setTag(R.string.item_left, viewHolder);
            }
        } else {// Send out the message
            if (convertView != null && convertView.getTag(R.string.item_right) != null) {
                viewHolder = (ViewHolder) convertView.getTag(R.string.item_right);
            } else {
                convertView = inflater.inflate(R.layout.chatting_item_msg_text_right, null);
                viewHolder = new ViewHolder();
                viewHolder.tvSendTime = (TextView) convertView.findViewById(R.id.message_time);
                viewHolder.tvContent = (TextView) convertView.findViewById(R.id.message_send_right);
                viewHolder.icon = (CircularImage) convertView.findViewById(R.id.message_img);
                viewHolder.tvSendFailure = (TextView) convertView.findViewById(R.id.message_send_failure);
                viewHolder.layout = (LinearLayout) convertView.findViewById(R.id.linearLayout_message);
                convertView.setTag(R.string.item_right, viewHolder);
            }
        }

        // Visibility is reset first because a recycled row may have had its time hidden by an
        // earlier entity.
        viewHolder.tvSendTime.setVisibility(View.VISIBLE);
        if (entity.isShowTimeFlag()) {
            viewHolder.tvSendTime.setText(MyDate.getDate(entity.getDate()));
        } else {
            viewHolder.tvSendTime.setVisibility(View.GONE);
        }
        viewHolder.tvContent.setText(SmileyParser.getInstance().addSmileySpans(entity.getMessage()));
        String userphotoUrl;
        // Only the value 1 drives the failure label and uses muserAvatarUrl; any other nonzero
        // value gets the right layout but userAvatarUrl, and the label's visibility is not
        // touched.
        if (entity.getIsComMeg() == 1) {
            // The list view's delegate activity must be a MainActivity, or this cast throws
            // ClassCastException.
            userphotoUrl = ((MainActivity) getListView().getDelegate().getActivity()).muserAvatarUrl;
            if (entity.isSendSuccessFlag()) {
                viewHolder.tvSendFailure.setVisibility(View.GONE);
            } else {
                viewHolder.tvSendFailure.setVisibility(View.VISIBLE);
            }
        } else {
            userphotoUrl = ((MainActivity) getListView().getDelegate().getActivity()).userAvatarUrl;
        }
        if (userphotoUrl.startsWith("file")) {
            userphotoUrl = userphotoUrl.substring(7);
            viewHolder.icon.setImageBitmap(BitmapFactory.decodeFile(userphotoUrl));
        } else if (userphotoUrl.startsWith("http")) {
            new LoadImageAsyncTask(viewHolder.icon).execute(userphotoUrl);
        } else {
            viewHolder.icon.setImageResource(R.drawable.avatar_default);
        }
        return convertView;
    }

    /**
     * Loads one bitmap from the URL passed to execute; doInBackground runs on a worker thread and
     * onPostExecute on the UI thread, which is why the view is touched only there.
     */
    class LoadImageAsyncTask extends AsyncTask<String, String, Bitmap> {


        /**
         * The avatar view that receives the result once the download finishes.
         */
        CircularImage iv;

        LoadImageAsyncTask(CircularImage iv) {
            this.iv = iv;
        }

        @Override
        protected Bitmap doInBackground(String... params) {
            // Stays null on any failure, so onPostExecute then shows the default avatar.
            Bitmap bitmap = null;
            try {
                URL url = new URL(params[0]);
                // The connection is disconnected in finally, so it is released whether or not
                // decoding succeeds; decodeStream returns null for data it cannot decode.
                HttpURLConnection hp = (HttpURLConnection) url
                        .openConnection();
                try {
                    bitmap = BitmapFactory.decodeStream(hp.getInputStream());
                } finally {
                    hp.disconnect();
                }
            } catch (MalformedURLException e) {
                e.printStackTrace();
            } catch (IOException e) {
                e.printStackTrace();
            }
            return bitmap;
        }

        @Override
        protected void onPostExecute(Bitmap result) {
            if (result != null) {
                iv.setImageBitmap(result);
            } else {
                iv.setImageResource(R.drawable.avatar_default);
            }
            super.onPostExecute(result);
        }

    }
}
