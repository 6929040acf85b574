/*
 * Shows the signed-in user's friend list, lets the user filter it by name, and on a row tap offers
 * to start a chat or delete the friend. At start, the list cached by FriendDBManager is loaded
 * into pets, so search has data before the network replies, and then the server list is requested.
 * onTaskFinished replaces pets with the server result, shows it through PetsAdapter, and writes it
 * back to the database on a background thread. The search watcher and the delete action both work
 * on the shared pets list, and a delete ends by requesting the list again.
 */
package com.dz.tt.ui;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.view.inputmethod.InputMethodManager;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import com.dz.tt.DianzhuangApplication;
import com.dz.tt.R;
import com.dz.tt.activity.ChatActivity;
import com.dz.tt.controller.NetworkController;
import com.dz.tt.db.FriendDBManager;
import com.dz.tt.model.NearbyResponse;
import com.dz.tt.model.Pet;
import com.dz.tt.network.ITaskFinishListener;
import com.dz.tt.network.TaskResult;
import com.dz.tt.utils.LoadViewUtils;
import com.dz.tt.utils.TimeUtils;
import com.dz.tt.utils.TxtUtil;
import com.dz.tt.widget.SyncCircleImageView;
import com.dz.tt.widget.xlistview.XListView;
import com.easemob.chat.EMContactManager;
import com.easemob.chat.EMGroup;
import com.easemob.exceptions.EaseMobException;

import java.util.ArrayList;
import java.util.List;

public class FriendListActivity extends BaseActivity implements ITaskFinishListener, AdapterView.OnItemClickListener,
		XListView.IXListViewListener {
	public static final String INTENT_FROM = "intent_from";
	public static final String RESULT_DATA = "result_data";
	public static final int FROM_MESSAGE = 10;
	private XListView listView;

	private PetsAdapter adapter;
	private ArrayList<Pet> pets;
	/**
	 * Reused for every search, so the adapter may hold this very list, and each filter pass clears
	 * and refills it in place.
	 */
	private ArrayList<Pet> searchResult = new ArrayList<Pet>();
	private FriendDBManager dbManager;

	private InputMethodManager inputMethodManager;
	private EditText searchEdt;
	private String searchText;

	private List<EMGroup> groups;

	/**
	 * Set to 1 in onCreate and sent with every request; nothing shown here changes it, so each
	 * refresh asks for the first page again.
	 */
	private int page;
	private LoadViewUtils loadViewUtils;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_friend_list);
		// initView must run before initData, because initData hands listView to loadViewUtils and
		// getDatas ends in onTaskFinished, which uses the list and adapter.
		initView();
		initTopBar();
		// Set before initData, since initData starts the first request and that request reads
		// page.
		page = 1;
		initData();
	}

	private void initData() {
		loadViewUtils = new LoadViewUtils(this);
		// Puts the list into its loading state; onTaskFinished later switches it to the data view
		// or to the error view.
		loadViewUtils.requesting(listView);
		dbManager = new FriendDBManager(this);
		// Cached friends from the last successful load, so the search box can filter before the
		// server answers; the adapter does not show them yet.
		pets = dbManager.getPets();
		getDatas();
	}

	@Override
	public void onRefresh() {
		// Pull-to-refresh simply repeats the same page request, and the result replaces the whole
		// list.
		getDatas();

	}

	@Override
	public void onLoadMore() {
	}

	private void initView() {

		listView = (XListView) findViewById(R.id.pet_list_listview);
		listView.setPullRefreshEnable(true);
		// Paging is off, which matches the empty onLoadMore and the fixed page value.
		listView.setPullLoadEnable(false);
		listView.setAutoLoadEnable(false);
		listView.setOnItemClickListener(this);
		listView.setXListViewListener(this);

		adapter = new PetsAdapter();
		listView.setAdapter(adapter);

		searchEdt = (EditText) findViewById(R.id.query);
		searchEdt.addTextChangedListener(new TextWatcher() {

			@Override
			public void onTextChanged(CharSequence s, int start, int before, int count) {

			}

			@Override
			public void beforeTextChanged(CharSequence s, int start, int count, int after) {

			}

			@Override
			public void afterTextChanged(Editable s) {
				// Stored in a field, so the posted runnable reads whatever the text is when it
				// runs, not the value it had when it was posted.
				searchText = s.toString();
				// The Handler is created on the UI thread and posts to its queue, so the filter
				// runs on the main thread after the current input event finishes.
				Handler handler = new Handler();
				Runnable runnable = new Runnable() {

					@Override
					public void run() {
						if (searchText != null && searchText.length() > 0) {
							searchResult.clear();
							int size = pets.size();
							for (int i = 0; i < size; i++) {
								Pet petInfo = pets.get(i);
								// A plain, case-sensitive substring match: with searchText "Mi", a
								// pet named "Mimi" matches and one named "mimi" does not.
								if (petInfo.getName().contains(searchText)) {
									searchResult.add(petInfo);
								}
							}
							adapter.setDatas(searchResult);
							adapter.notifyDataSetChanged();
						} else {
							// An empty box shows the full pets list again, which is the server
							// list once a load has succeeded.
							adapter.setDatas(pets);
							adapter.notifyDataSetChanged();
						}
					}
				};
				handler.post(runnable);
			}
		});
		inputMethodManager = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
		// Hides the keyboard only when a view already has focus; see hideSoftKeyboard.
		hideSoftKeyboard();

	}

	private void getDatas() {
		// User id and position come from static application state, so a user and a location must
		// be set before this screen opens.
		String uid = DianzhuangApplication.getdUserInfo().getUser_idStr();
		String lat = DianzhuangApplication.getsLocation().getLat();
		String lng = DianzhuangApplication.getsLocation().getLng();
		// This activity is passed both as context and as listener, so the reply arrives in
		// onTaskFinished.
		NetworkController.getTongxunlu(this, this, uid, page, lat, lng);

	}

	@Override
	public void onTaskFinished(TaskResult taskResult) {
		// Both loading indicators are stopped on every outcome, success or failure, so
		// pull-to-refresh never stays stuck.
		listView.stopRefresh();
		listView.stopLoadMore();
		listView.setRefreshTime(TimeUtils.getShowTime(System.currentTimeMillis()));
		if (taskResult != null && taskResult.retObj != null) {
			loadViewUtils.requestSuccess(listView);
			NearbyResponse npr = (NearbyResponse) taskResult.retObj;
			// The server list replaces pets, and any active search filter is dropped from the
			// view, although the search text stays in the box.
			pets = npr.getPets();
			adapter.setDatas(pets);
			adapter.notifyDataSetChanged();

			new Thread(new Runnable() {

				@Override
				public void run() {
					// Runs off the UI thread and reads the pets field when the thread runs, so it
					// saves the list current at that moment.
					dbManager.addPets(pets);
				}
			}).start();
		} else {
			// On a null result or an empty payload, the error view is shown, and its retry repeats
			// the same request.
			loadViewUtils.requesteError(listView, new LoadViewUtils.OnRequestErrorRefreshListener() {

				@Override
				public void onErrorRefresh() {
					getDatas();

				}
			});
		}
	}

	@Override
	public void onItemClick(AdapterView<?> adapterView, View view, final int pos, long id) {
		// the list has a header row, so the adapter position is one less
		final int position = pos - 1;
		// take the pet from the shown list, which may be the search result
		final Pet pet = (Pet) adapter.getItem(position);
		AlertDialog.Builder builder = new AlertDialog.Builder(this);
		builder.setIcon(R.drawable.ic_launcher);
		builder.setTitle("提示");
		builder.setMessage("操作");
		builder.setPositiveButton("聊天", new DialogInterface.OnClickListener() {
			@Override
			public void onClick(DialogInterface dialog, int which) {
				ChatActivity.StartChat(FriendListActivity.this, pet.getUid());
			}
		});
		// Deleting first removes the contact from the EaseMob contact list; if that throws, the
		// error is only printed and the server delete still goes ahead.
		builder.setNegativeButton("删除好友", new DialogInterface.OnClickListener() {
			@Override
			public void onClick(DialogInterface dialog, int which) {
				try {
					EMContactManager.getInstance().deleteContact(pet.getChatuseranme());
				} catch (EaseMobException e) {
					e.printStackTrace();
				}
				// The ids are joined with an empty string to make String arguments.
				NetworkController.deleteFriend(FriendListActivity.this, ""
						+ DianzhuangApplication.getdUserInfo().getUser_idStr(), ""
						+ pet.getUid(), new ITaskFinishListener() {

					@Override
					public void onTaskFinished(TaskResult taskResult) {
						// Reloads the list whatever the result, even null, so the view follows the
						// server's state after the attempt.
						getDatas();
					}
				});
			}
		});
		builder.setCancelable(true);
		builder.show();
	}

	/**
	 * Shows whichever list was last handed to setDatas, either pets or searchResult, by holding
	 * that list itself rather than a copy.
	 */
	private class PetsAdapter extends BaseAdapter {
		private ArrayList<Pet> datas;

		public void setDatas(ArrayList<Pet> datas) {
			this.datas = datas;
		}

		@Override
		public int getCount() {
			// datas stays null until the first setDatas call, and the count is 0 until then.
			return datas != null ? datas.size() : 0;
		}

		@Override
		public Object getItem(int position) {
			return datas != null ? datas.get(position) : null;
		}

		@Override
		public long getItemId(int position) {
			return position;
		}

		@Override
		public View getView(final int position, View convertView, ViewGroup parent) {
			// A new row is inflated only when no recycled view is given; its ViewHolder is kept in
			// the view's tag for reuse.
			if (convertView == null) {
				convertView = LayoutInflater.from(FriendListActivity.this).inflate(R.layout.view_item_users_list, null);
				ViewHolder holder = new ViewHolder();
				holder.genderImg = (ImageView) convertView.findViewById(R.id.pet_list_item_head_sex_img);
				holder.headImg = (SyncCircleImageView) convertView.findViewById(R.id.pet_list_item_head_img);
				holder.lastTxt = (TextView) convertView.findViewById(R.id.pet_list_item_signature_txt);
				holder.nameTxt = (TextView) convertView.findViewById(R.id.pet_list_item_name_txt);
				convertView.setTag(holder);
			}

			final Pet pet = datas.get(position);
			ViewHolder holder = (ViewHolder) convertView.getTag();

			String headUrl = pet.getProfile_url();
			// Every field is set again on each bind, because a recycled row still shows the
			// previous pet's image, text and gender.
			if (headUrl == null || headUrl.length() == 0) {
				holder.headImg.setImageResource(R.drawable.default_pet_icon);
			} else {
				holder.headImg.loadImageFromURL(headUrl);
			}
			String gender = pet.getGender();
			// Any gender other than exactly "male", including null, shows the female icon.
			if ("male".equals(gender))
				holder.genderImg.setImageResource(R.drawable.add_pet_male_pressed);
			else
				holder.genderImg.setImageResource(R.drawable.add_pet_female_pressed);
			holder.nameTxt.setText(pet.getName());

			String signature = pet.getSignature();
			if (TxtUtil.isEmpty(signature)) {
				signature = "我很懒，什么都没写";
			}
			holder.lastTxt.setText(signature);

			// The listener is replaced on each bind, so a recycled row opens the profile of the
			// pet it now shows.
			holder.headImg.setOnClickListener(new View.OnClickListener() {

				@Override
				public void onClick(View v) {
					Intent intent = new Intent(FriendListActivity.this, UserDetailActivity.class);
					intent.putExtra("userid", pet.getUid());
					startActivity(intent);
				}
			});

			return convertView;
		}

		private class ViewHolder {
			public SyncCircleImageView headImg;
			public ImageView genderImg;
			public TextView nameTxt;
			public TextView lastTxt;
		}

	}

	void hideSoftKeyboard() {
		// Skips hiding when the window's soft input state is already set to hidden, and when no
		// view has focus, since no window token is available then.
		if (getWindow().getAttributes().softInputMode != WindowManager.LayoutParams.SOFT_INPUT_STATE_HIDDEN) {

			if (getCurrentFocus() != null)
				inputMethodManager.hideSoftInputFromWindow(getCurrentFocus().getWindowToken(),
						InputMethodManager.HIDE_NOT_ALWAYS);
		}
	}

}
