/*
 * Backs a conversation list view with a filtered view of the caller's conversation list.
 * notifyDataSetChanged rebuilds shownList from conversationList each time, and getCount, getItem
 * and getView read only shownList. The Filter does no matching itself: it stores the comma-joined
 * name set in filterUserName and calls notifyDataSetChanged, where the matching happens. remove
 * edits both lists but does not redraw.
 */
package com.dz.tt.adapter;

import android.support.v4.app.FragmentActivity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.Filter;
import android.widget.Filterable;
import android.widget.TextView;

import com.dz.tt.R;
import com.dz.tt.model.UserSimpleInfo;
import com.dz.tt.ui.MainTabActivity;
import com.dz.tt.utils.TimeUtils;
import com.easemob.chat.EMConversation;
import com.easemob.chat.EMMessage;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

/**
 * 会话列表：每行是一个会话的对方昵称、最后一条消息、时间和未读数。
 * The adapter holds the caller's list itself: after the caller refills it, notifyDataSetChanged
 * shows it again. getFilter().filter(chatUsernames) keeps only the conversations with those chat
 * user names, joined by commas ("" shows all again).
 */
public class ChatAllHistoryAdapter extends BaseAdapter implements Filterable {

	private final LayoutInflater inflater;
	/**
	 * The caller's own list, not a copy. Changes the caller makes show up only after the next
	 * notifyDataSetChanged.
	 */
	private final List<EMConversation> conversationList;
	/** 当前显示的会话 */
	private final List<EMConversation> shownList = new ArrayList<EMConversation>();
	/**
	 * An empty string means no filter. Otherwise it holds whole chat user names joined by commas,
	 * for example "dz2,dz3".
	 */
	private String filterUserName = "";
	private Filter filter;

	/** textViewResourceId is not used: the rows have their own layout. */
	public ChatAllHistoryAdapter(FragmentActivity context, int textViewResourceId,
			List<EMConversation> objects) {
		inflater = LayoutInflater.from(context);
		conversationList = objects;
		shownList.addAll(objects);
	}

	@Override
	public void notifyDataSetChanged() {
		shownList.clear();
		for (EMConversation conversation : conversationList) {
			// Names are compared whole after splitting, not by prefix: with "dz2,dz3", only
			// conversations named exactly dz2 or dz3 stay. The string is split again for each
			// conversation.
			if (filterUserName.length() == 0 || Arrays.asList(filterUserName.split(",")).contains(conversation.getUserName())) {
				shownList.add(conversation);
			}
		}
		// Runs only after shownList is rebuilt, so the redraw reads the new rows.
		super.notifyDataSetChanged();
	}

	@Override
	public int getCount() {
		return shownList.size();
	}

	@Override
	public EMConversation getItem(int position) {
		return shownList.get(position);
	}

	@Override
	public long getItemId(int position) {
		// The id is the row's position in shownList, so the same conversation can get a different
		// id once the filter changes.
		return position;
	}

	/**
	 * Both lists must drop the conversation, or the next notifyDataSetChanged would bring it back
	 * from conversationList. Nothing is redrawn here.
	 */
	public void remove(EMConversation conversation) {
		conversationList.remove(conversation);
		shownList.remove(conversation);
	}

	@Override
	public Filter getFilter() {
		if (filter == null) {
			filter = new Filter() {
				@Override
				protected FilterResults performFiltering(CharSequence constraint) {
					FilterResults results = new FilterResults();
					// A null constraint becomes "", which shows every conversation again.
					results.values = constraint == null ? "" : constraint.toString();
					return results;
				}

				@Override
				protected void publishResults(CharSequence constraint, FilterResults results) {
					// Android's Filter calls publishResults on the thread that started the
					// filtering. Here that thread is the UI thread, so the rebuild and redraw run
					// on it.
					filterUserName = (String) results.values;
					notifyDataSetChanged();
				}
			};
		}
		return filter;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		ViewHolder holder;
		// A recycled row already has its ViewHolder as its tag, so the four views are looked up
		// only once per row view.
		if (convertView == null) {
			convertView = inflater.inflate(R.layout.item_chat_all_history, parent, false);
			holder = new ViewHolder();
			holder.name = (TextView) convertView.findViewById(R.id.item_chat_history_name);
			holder.message = (TextView) convertView.findViewById(R.id.item_chat_history_message);
			holder.time = (TextView) convertView.findViewById(R.id.item_chat_history_time);
			holder.unread = (TextView) convertView.findViewById(R.id.item_chat_history_unread);
			convertView.setTag(holder);
		} else {
			holder = (ViewHolder) convertView.getTag();
		}
		EMConversation conversation = shownList.get(position);
		holder.name.setText(getNickname(conversation.getUserName()));
		EMMessage last = conversation.getLastMessage();
		// A conversation with no last message shows an empty text and time.
		holder.message.setText(last == null ? "" : last.getText());
		holder.time.setText(last == null ? "" : TimeUtils.getShowTime(last.getMsgTime()));
		int unread = conversation.getUnreadMsgCount();
		holder.unread.setText(String.valueOf(unread));
		// At zero unread messages the badge is hidden rather than showing "0".
		holder.unread.setVisibility(unread > 0 ? View.VISIBLE : View.GONE);
		return convertView;
	}

	/** 对方的昵称（来自 MainTabActivity.userSimpleInfos），找不到时用聊天账号 */
	private String getNickname(String chatUsername) {
		// A static list that is null until it is loaded. Each row scans it in full.
		List<UserSimpleInfo> infos = MainTabActivity.userSimpleInfos;
		if (infos != null) {
			for (UserSimpleInfo info : infos) {
				if (chatUsername.equals(info.getChatusername())) {
					return info.getNickname();
				}
			}
		}
		// Used when the list is null or has no entry with this chat user name.
		return chatUsername;
	}

	private static class ViewHolder {
		TextView name;
		TextView message;
		TextView time;
		TextView unread;
	}
}
