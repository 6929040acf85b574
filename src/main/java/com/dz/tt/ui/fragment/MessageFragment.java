/*
 * Shows the user's IM chat history as a list built from every chat SDK conversation that has at
 * least one message, newest first. A tap opens a group chat directly, or fetches the peer's
 * profile from the server and then opens a one-to-one chat; a long press offers deleting the
 * conversation. Typing in the search box filters the adapter by the chat usernames whose nicknames
 * contain the text, using the nickname list MainTabActivity loaded. conversationList is the same
 * list object the adapter is built on, so refresh refills it in place, while the new-user
 * broadcast replaces both list and adapter. initData must run before hideSoftKeyboard, which uses
 * the input manager it stores.
 */
package com.dz.tt.ui.fragment;

import android.app.ProgressDialog;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.view.inputmethod.InputMethodManager;
import android.widget.AdapterView;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.ListView;
import android.widget.Toast;

import com.dz.tt.DianzhuangApplication;
import com.dz.tt.R;
import com.dz.tt.activity.ChatActivity;
import com.dz.tt.adapter.ChatAllHistoryAdapter;
import com.dz.tt.controller.NetworkController;
import com.dz.tt.db.InviteMessgeDao;
import com.dz.tt.model.DUserInfo;
import com.dz.tt.model.UserSimpleInfo;
import com.dz.tt.network.ITaskFinishListener;
import com.dz.tt.network.TaskResult;
import com.dz.tt.ui.MainTabActivity;
import com.dz.tt.ui.dialog.ChoiceListDialog;
import com.dz.tt.utils.BroadcastUtil;
import com.dz.tt.utils.CommonUtils;
import com.dz.tt.utils.LoadViewUtils;
import com.easemob.chat.EMChatManager;
import com.easemob.chat.EMContact;
import com.easemob.chat.EMConversation;
import com.easemob.chat.EMGroup;
import com.easemob.chat.EMGroupManager;
import com.easemob.chat.EMMessage;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.Hashtable;
import java.util.List;

public class MessageFragment extends Fragment {
    private View rootView = null;
    private ListView listView;
    private List<EMGroup> groups;
    private List<EMConversation> conversationList;
    /**
     * Nickname and chat username pairs taken by reference from MainTabActivity; null until IM info
     * has loaded, which makes search return early.
     */
    private List<UserSimpleInfo> userSimpleInfos;
    private EditText et_query;
    private ImageButton clearSearch;
    private LoadViewUtils loadViewUtils;
    private InputMethodManager inputMethodManager;
    /**
     * Passed to showChoice to choose between opening a chat and offering deletion.
     */
    public static final int CHAT_CODE = 0, DELETE_CODE = 1;

    /**
     * Null until IM info has loaded or a message broadcast arrives; refresh, search and showChoice
     * all read conversations through it.
     */
    private ChatAllHistoryAdapter adapter = null;
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        rootView = inflater.inflate(R.layout.view_message_private_msg, container, false);
        initViewById(rootView);
        initData();
        return rootView;
    }

    /**
     * Returns this only for chaining; the result is ignored.
     */
    private MessageFragment initViewById(View v) {
        et_query = (EditText) v.findViewById(R.id.query);
        clearSearch = (ImageButton) v.findViewById(R.id.search_clear);
        listView = (ListView) v.findViewById(R.id.view_message_private_msg_listview);
        loadViewUtils = new LoadViewUtils(v);
        return this;
    }

    public void initData() {
        // rootView is set only in onCreateView, so initData does nothing if called earlier.
        if (rootView != null) {
            inputMethodManager = (InputMethodManager) getActivity().getSystemService(Context.INPUT_METHOD_SERVICE);
            conversationList = loadConversationsWithRecentChat();
            // An empty history shows a placeholder prompt, but listeners and receivers are still
            // set up below.
            if (conversationList.size() == 0) {
                loadViewUtils.requestedZero(listView, "您还没有会话消息哦！");
            }
            // Sending either action reloads the list through the receivers declared below.
            BroadcastUtil.getInstance().registerReceiver(getActivity(), "dianzhuang_broadcast_new_user_message", getNewUserMessageReceiver);
            BroadcastUtil.getInstance().registerReceiver(getActivity(), "dianzhuang_broadcast_new_message", getNewMessageReceiver);
            // The adapter and nickname list exist only if IM info was already loaded; until then
            // search does nothing.
            if (MainTabActivity.isLoadedIMInfo) {
                adapter = new ChatAllHistoryAdapter(getActivity(), 1, conversationList);
                listView.setAdapter(adapter);
                userSimpleInfos = MainTabActivity.userSimpleInfos;
            }
            groups = EMGroupManager.getInstance().getAllGroups();
            listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
                @Override
                public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                    showChoice(position, CHAT_CODE);
                }
            });
            listView.setOnItemLongClickListener(new AdapterView.OnItemLongClickListener() {
                @Override
                public boolean onItemLongClick(AdapterView<?> parent, View view, int position, long id) {
                    showChoice(position, DELETE_CODE);
                    return true;
                }
            });
            // Returns false so the list still scrolls and handles clicks after the keyboard is
            // hidden.
            listView.setOnTouchListener(new View.OnTouchListener() {
                @Override
                public boolean onTouch(View v, MotionEvent event) {
                    hideSoftKeyboard();
                    return false;
                }
            });
            et_query.addTextChangedListener(new TextWatcher() {
                @Override
                public void beforeTextChanged(CharSequence s, int start, int count, int after) {

                }

                @Override
                public void onTextChanged(CharSequence s, int start, int before, int count) {
                    if (userSimpleInfos == null || adapter == null) {
                        return;
                    }
                    // Example: nicknames "Li" and "Lily" with chat usernames u1 and u2; typing
                    // "Li" matches both, canMatchNum becomes 2 and matchNames becomes "u1,u2,".
                    int canMatchNum = 0;
                    String searchtxt = s.toString();
                    // The chat usernames of all nickname matches go in one filter request, joined
                    // by commas, so every matching conversation stays visible.
                    StringBuilder matchNames = new StringBuilder();
                    for (int i = 0; i < userSimpleInfos.size(); i++) {
                        UserSimpleInfo info = userSimpleInfos.get(i);
                        if (info.getNickname().contains(searchtxt)) {
                            canMatchNum++;
                            matchNames.append(info.getChatusername()).append(',');
                            // The clear button's visibility changes only while some nickname
                            // matches; with no match it keeps its previous state.
                            if (s.length() > 0) {
                                clearSearch.setVisibility(View.VISIBLE);
                            } else {
                                clearSearch.setVisibility(View.INVISIBLE);
                            }
                        }
                    }
                    // No match sends the fixed token "dz_nothing" as the constraint rather than an
                    // empty one; otherwise the comma-joined usernames are sent.
                    if (canMatchNum == 0) {
                        adapter.getFilter().filter("dz_nothing");
                    } else {
                        adapter.getFilter().filter(matchNames);
                    }
                    // With empty text, contains("") holds for every nickname, so all of them
                    // match; this later empty constraint is then sent after that request.
                    if (s.length() == 0) {
                        adapter.getFilter().filter("");
                    }
                }

                @Override
                public void afterTextChanged(Editable s) {

                }
            });
            clearSearch.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    et_query.getText().clear();
                    hideSoftKeyboard();
                }
            });
        }
    }


    /**
     * position is a row of the adapter, so conversations are read from the adapter, which holds
     * the rows the list shows.
     */
    private void showChoice(int position, int index) {
        switch (index) {
            case CHAT_CODE:
                EMConversation conversation = adapter.getItem(position);
                String username = conversation.getUserName();
                // A conversation whose username equals the logged-in user's IM username only shows
                // a toast.
                if (username.equals(DianzhuangApplication.getdUserInfo().getIm_username()))
                    Toast.makeText(getActivity(), "不能和自己聊天", Toast.LENGTH_SHORT).show();
                else {
                    StartChatByUseranme(username);
                }
                break;
            case DELETE_CODE:
                // The dialog has a single entry, so only index 0 acts.
                ArrayList<String> list = new ArrayList<>();
                list.add("删除此会话");
                ChoiceListDialog choiceListDialog = new ChoiceListDialog(getActivity(), list);
                choiceListDialog.show();
                choiceListDialog.setOnChoiceListItemClickListener(new ChoiceListDialog.OnChoiceListItemClickListener() {
                    @Override
                    public void onListItemClick(int index) {
                        switch (index) {
                            case 0:
                                // Deletion runs in this order: the SDK conversation, the local
                                // invite messages for that username, the adapter row, a redraw,
                                // then the name in MainTabActivity's history.
                                EMConversation tobeDeleteCons = adapter.getItem(position);
                                EMChatManager.getInstance().deleteConversation(tobeDeleteCons.getUserName(), tobeDeleteCons.isGroup());
                                InviteMessgeDao inviteMessgeDao = new InviteMessgeDao(getActivity());
                                inviteMessgeDao.deleteMessage(tobeDeleteCons.getUserName());
                                adapter.remove(tobeDeleteCons);
                                adapter.notifyDataSetChanged();
                                MainTabActivity.removeHistoryUserName(tobeDeleteCons.getUserName());
                                break;
                            default:
                                break;
                        }

                    }

                });
                break;
        }

    }

    /**
     * Hides the keyboard in two passes: first through the window's decor view token, then through
     * the focused view.
     */
    void hideSoftKeyboard() {
        View view = getActivity().getWindow().peekDecorView();
        if (view != null) {
            InputMethodManager inputmanger =
                    (InputMethodManager) getActivity().getSystemService(
                            Context.INPUT_METHOD_SERVICE);
            inputmanger.hideSoftInputFromWindow(view.getWindowToken(), 0);
        }
        // The second pass is skipped when the window already declares a hidden soft input state;
        // it uses the manager stored by initData.
        if (getActivity().getWindow().getAttributes().softInputMode != WindowManager.LayoutParams.SOFT_INPUT_STATE_HIDDEN) {
            if (getActivity().getCurrentFocus() != null)
                inputMethodManager.hideSoftInputFromWindow(getActivity()
                                .getCurrentFocus().getWindowToken(),
                        InputMethodManager.HIDE_NOT_ALWAYS);
        }
    }

    /**
     * No-op while there is no adapter. The list is cleared and refilled rather than replaced
     * because the adapter holds this same object.
     */
    public void refresh() {
        if (adapter != null) {
            conversationList.clear();
            conversationList.addAll(loadConversationsWithRecentChat());
            adapter.notifyDataSetChanged();
        }
    }
    /**
     * Always builds a fresh list and adapter, replacing any existing ones.
     */
    private BroadcastReceiver getNewUserMessageReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            conversationList = loadConversationsWithRecentChat();
            adapter = new ChatAllHistoryAdapter(getActivity(), 1, conversationList);
            listView.setAdapter(adapter);

        }
    };

    private BroadcastReceiver getNewMessageReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            // An existing adapter has its list refilled in place so it sees the new conversations.
            if (adapter != null) {
                refresh();
            } else {
                // With no adapter yet it builds one the same way the new-user receiver does.
                conversationList = loadConversationsWithRecentChat();
                adapter = new ChatAllHistoryAdapter(getActivity(), 1, conversationList);
                listView.setAdapter(adapter);
            }
        }
    };

    /**
     * Conversations with no messages are left out, so every conversation passed to the sort has a
     * last message to compare.
     */
    private List<EMConversation> loadConversationsWithRecentChat() {
        Hashtable<String, EMConversation> conversations = EMChatManager.getInstance().getAllConversations();
        List<EMConversation> list = new ArrayList<EMConversation>();
        for (EMConversation conversation : conversations.values()) {
            if (conversation.getAllMessages().size() != 0)
                list.add(conversation);
        }
        sortConversationByLastChatTime(list);
        return list;
    }

    private void sortConversationByLastChatTime(List<EMConversation> conversationList) {
        // Descending by last message time: with con1 at 100 and con2 at 200 compare returns 1, so
        // con2 sorts first and the newest chat heads the list.
        Collections.sort(conversationList, new Comparator<EMConversation>() {
            @Override
            public int compare(final EMConversation con1, final EMConversation con2) {
                EMMessage con2LastMessage = con2.getLastMessage();
                EMMessage con1LastMessage = con1.getLastMessage();
                if (con2LastMessage.getMsgTime() == con1LastMessage.getMsgTime()) {
                    return 0;
                } else if (con2LastMessage.getMsgTime() > con1LastMessage.getMsgTime()) {
                    return 1;
                } else {
                    return -1;
                }
            }

        });
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
    }

    @Override
    public void onDetach() {
        // Unregisters both receivers from the activity before super.onDetach, while getActivity
        // still returns it.
        if (getNewUserMessageReceiver != null) {
            getActivity().unregisterReceiver(getNewUserMessageReceiver);
        }
        if (getNewMessageReceiver != null) {
            getActivity().unregisterReceiver(getNewMessageReceiver);
        }
        super.onDetach();
    }

    @Override
    public void onResume() {
        super.onResume();
        // Reloads on every resume so conversations changed while the fragment was hidden appear.
        refresh();
    }

    /**
     * 通过环信的用户名打开聊天界面
     *
     * @param chatuseranme
     */
    public final void StartChatByUseranme(final String chatuseranme) {
        // Without a network connection only a toast is shown and no chat opens.
        if (CommonUtils.isNetWorkConnected(getActivity())) {
            List<EMGroup> groups = EMGroupManager.getInstance().getAllGroups();
            EMContact emContact = null;
            // A chat username equal to a group ID opens a group chat (chatType 2) with that ID and
            // no server call.
            for (EMGroup group : groups) {
                if (group.getGroupId().equals(chatuseranme)) {
                    emContact = group;
                    break;
                }
            }
            if (emContact != null && emContact instanceof EMGroup) {
                // it is group chat
                Intent intent = new Intent(getActivity(), ChatActivity.class);
                intent.putExtra("chatType", 2);
                intent.putExtra("groupId", ((EMGroup) emContact).getGroupId());
                startActivity(intent);
            } else {
                // Outside touches cannot dismiss the dialog. The cancel listener is empty, so
                // cancelling only closes it; the request keeps running and its callback can still
                // open the chat.
                final ProgressDialog pd = new ProgressDialog(getActivity());
                pd.setCanceledOnTouchOutside(false);
                pd.setOnCancelListener(new DialogInterface.OnCancelListener() {
                    @Override
                    public void onCancel(DialogInterface dialog) {
                    }
                });
                pd.setMessage("正在拉取用户信息...");
                pd.show();
                NetworkController.getInfoByChatUsername(getActivity(), new ITaskFinishListener() {

                    @Override
                    public void onTaskFinished(TaskResult taskResult) {
                        pd.dismiss();
                        // A null result or retObj shows a network error; otherwise retObj is cast
                        // to DUserInfo and sent with chatType 1 and the username.
                        if (taskResult != null && taskResult.retObj != null) {
                            DUserInfo _TChatDUserInfo = (DUserInfo) taskResult.retObj;

                            Intent intent = new Intent(getActivity(), ChatActivity.class);
                            intent.putExtra("chatType", 1);
                            intent.putExtra("userId", chatuseranme);
                            intent.putExtra("userInfo", _TChatDUserInfo);
                            startActivity(intent);
                        } else {
                            Toast.makeText(getActivity(), R.string.network_error, Toast.LENGTH_SHORT).show();
                        }
                    }
                }, chatuseranme);
            }
        } else {
            Toast.makeText(getActivity(), R.string.network_isnot_available, Toast.LENGTH_SHORT).show();
        }
    }
}
