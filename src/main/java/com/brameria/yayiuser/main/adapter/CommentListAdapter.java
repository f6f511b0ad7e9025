/*
 * Turns each comment into a row showing the commenter's name, the comment time and the comment
 * text. A missing recycled view is inflated from the comment layout. The three text views are
 * fetched through the holder helper on each call, so all three fields are overwritten for every
 * position.
 */
package com.brameria.yayiuser.main.adapter;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.brameria.yayiuser.R;
import com.brameria.yayiuser.framework.adapter.MyBaseAdapter;
import com.brameria.yayiuser.framework.adapter.ViewHolder;
import com.brameria.yayiuser.main.bean.CommentBean;

public class CommentListAdapter extends MyBaseAdapter<CommentBean> {

	public CommentListAdapter(Context ct) {
		super(ct);
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		if (convertView == null) {
			convertView = View.inflate(ct, R.layout.activity_commentlist, null);
		}
		TextView comment_tv_name = ViewHolder.get(convertView,
				R.id.comment_tv_name);
		TextView comment_tv_time = ViewHolder.get(convertView,
				R.id.comment_tv_time);
		TextView comment_tv_content = ViewHolder.get(convertView,
				R.id.comment_tv_content);

		CommentBean bean = getItemList().get(position);
		comment_tv_name.setText(bean.userName);
		// The time is shown exactly as the bean stores it. No formatting happens here.
		comment_tv_time.setText(bean.commentTime);
		comment_tv_content.setText(bean.content);
		return convertView;
	}

}
