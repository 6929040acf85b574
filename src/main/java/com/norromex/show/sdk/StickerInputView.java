/*
 * Hosts an emoji and sticker panel in a PopupWindow pinned to the bottom of a root view, with a
 * horizontal tab strip: tab 0 is emoji, tabs 1..n are local sticker packages and the last tab
 * opens a separate "more stickers" screen. selectTab switches the visible pager, moves the tab
 * focus and persists the chosen tag, which popup and package refreshes reuse. An EventCenter
 * observer reloads the packages on "kLocalPackagesUpdated", and a layout listener on the root view
 * resizes the panel while the popup shows. setRootView and setStickerButton must be called before
 * popup or dismiss, because those methods use both fields without null checks.
 */
package com.norromex.show.sdk;

import android.app.Activity;
import android.content.Context;
import android.graphics.Rect;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewTreeObserver.OnGlobalLayoutListener;
import android.view.inputmethod.InputMethodManager;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.PopupWindow;
import android.widget.PopupWindow.OnDismissListener;
import android.widget.RelativeLayout;

import com.norromex.libview.CirclePageIndicator;
import com.norromex.libview.CustomHorizontalListView;
import com.norromex.show.core.EmojiInfo;
import com.norromex.show.core.StickerInfo;
import com.norromex.show.core.UI.EmEmojisView;
import com.norromex.show.core.UI.EmMoreStickerActivity;
import com.norromex.show.core.UI.EmStickersView;
import com.norromex.show.sticker.EventCenter;
import com.norromex.show.sticker.StickerPackage;
import com.norromex.show.sticker.StickerPreferences;

import java.util.Iterator;
import java.util.List;
import java.util.Observable;
import java.util.Observer;

public class StickerInputView extends RelativeLayout {
		
	/**
	 * Preference key for focusedTag: selectTab writes it on every call and init reads it back, so
	 * the last tab survives restarts.
	 */
	public final static String FOCUSED_PKG_KEY = "FOCUSED_PKG_KEY";

	/**
	 * Passed through to the stickers pager by setStickerInputListener.
	 */
	public static interface StickerInputListener {
		public void didSelectSticker(StickerInfo info);
	}
	
	Activity activity;
	
	public StickerEditText editText;
	public StickerButton stickerButton;
	public View rootView;
	public RelativeLayout container;
	public PopupWindow popupWindow;
	View popupView;
	EmEmojisView emojisView;
	EmStickersView stickersView;
	CirclePageIndicator pageIndicator;
	/**
	 * Built in init; registered with EventCenter in init and again on each attach, and removed on
	 * detach.
	 */
	private Observer localPackagesObserver = null;
	
	/**
	 * Holds "TAG_EMOJI" or a package tag and never "TAG_MORE"; init may load null from
	 * preferences, which selectTab treats as "TAG_EMOJI".
	 */
	private String focusedTag = "";
	private CustomHorizontalListView tabList = null;
	/**
	 * Raw list of StickerPackage objects shared with tabAdapter; a package at list index i sits at
	 * tab index i+1.
	 */
	List localPackages;
	private StickerTabAdapter tabAdapter = null;
	
	/**
	 * Starts at 200dp in init and only changes through resizePanel, which takes heights above
	 * 100dp.
	 */
	private int panelHeight = 0;
	/**
	 * Set on each touch-down in the edit text and read or written only through the static
	 * accessors.
	 */
	private int pendingIndex = 0;
	private float density = 1;
	/**
	 * When true, popup hides this inline container, and isPopup reports true even with no popup
	 * showing.
	 */
	private boolean forceShown;

	
	/**
	 * Returns the tab index for a tag and shows its content. Example with packages [A, B]: A.tag
	 * gives 1, B.tag gives 2, and "TAG_MORE" gives 3, the last of 4 tabs. An unknown tag falls
	 * back to the first package at index 1, or to emojis at 0 when there are none.
	 */
	private int selectTab(String tag) {
		
		if(tag == null || tag.length() == 0)
			tag = "TAG_EMOJI";	
		
		int focusedIndex = 0;	
		
		boolean saveFocusedTag = true;
		
		if(tag.compareTo("TAG_MORE")==0) {
			saveFocusedTag = false; 
		} 
		
		// "TAG_MORE" opens another screen, so the previous tag stays focused and is saved
		// unchanged.
		if(saveFocusedTag)
			focusedTag = tag;
		
		if (tag.compareTo("TAG_EMOJI") == 0) {
			showEmojis();
		} else if (tag.compareTo("TAG_MORE") == 0) {
			showMoreStickers();
			focusedIndex = localPackages.size() + 1;
		} else {
			StickerPackage fPkg = null;
			int findIndex = 0;
			Iterator it = localPackages.iterator();
			while(it.hasNext()) {
				StickerPackage pkg = (StickerPackage)it.next();
				if(pkg.tag != null && pkg.tag.compareTo(focusedTag) == 0) {
					// One is added because tab 0 is the emoji tab.
					findIndex = localPackages.indexOf(pkg) +1;
					fPkg = pkg;
					break;
				}
			}
			
			if(fPkg != null) {
				showPackage(fPkg);
				focusedIndex = findIndex;
			} else if(localPackages.size() > 0) {
				fPkg = (StickerPackage)localPackages.get(0);
				focusedTag = fPkg.tag;
				showPackage(fPkg);
				focusedIndex = 1;
			} else {
				showEmojis();
				focusedTag = "TAG_EMOJI";
			}
		}
		
		// Saved on every call, including "TAG_MORE", which rewrites the unchanged tag.
		StickerPreferences.getInstance().putString(activity, FOCUSED_PKG_KEY, focusedTag);
		StickerPreferences.getInstance().save();
		
		return focusedIndex;
	}
	
	/**
	 * Re-reads the package list and reselects the focused tag, so a removed package falls back as
	 * in selectTab.
	 */
	private void refreshPackages() {
		localPackages = StickerConfig.localPackages(activity);
		tabAdapter.setPackages(localPackages);
		selectTab(focusedTag);	
	}

	private void scrollTabTo(int index) {
		
		this.tabList.setFocusIndex(index);
		// The adapter is notified so getView redraws the separators around the new focus index.
		this.tabAdapter.notifyDataSetChanged();	
	}
	
	/**
	 * Binds the indicator to the stickers pager, resets it to page 0 and focuses the package's tab
	 * at list index + 1.
	 */
	private void showPackage(StickerPackage pkg) {
		
		emojisView.setVisibility(View.INVISIBLE);
		stickersView.setVisibility(View.VISIBLE);
		stickersView.setStickerPackage(pkg);
		pageIndicator.setViewPager(stickersView);
		pageIndicator.setCurrentItem(0);
		scrollTabTo(localPackages.indexOf(pkg) + 1);
	}
	
	private void showEmojis() {
		emojisView.setVisibility(View.VISIBLE);
		stickersView.setVisibility(View.INVISIBLE);
		pageIndicator.setViewPager(emojisView);
		pageIndicator.setCurrentItem(0);
		scrollTabTo(0);
		
	}
	
	private void showMoreStickers() {
		EmMoreStickerActivity.start(activity);
	}
	
	/**
	 * Tab count is the package count + 2: position 0 is emoji, the last position is "more", and
	 * position p between them is package p-1.
	 */
	public class StickerTabAdapter extends BaseAdapter
	{	
		List packages;
		LayoutInflater inflater;
		
		public void setPackages(List pkgs) {
			this.packages = pkgs;
			this.notifyDataSetChanged();
		}
			
		public StickerTabAdapter(LayoutInflater inflater, List packages)
		{
			this.inflater = inflater;
			this.packages = packages;
		}
			
		@Override
		public int getCount() {
			// A null list still yields the two fixed tabs.
			return packages != null ? packages.size() + 2 : 2;
		}
		
		@Override
		public Object getItem(int position) {
			return position;
		}

		@Override
		public long getItemId(int position) {
			return position;
		}
		
		class TabViewHolder {
			public ImageView icon;
			public ViewGroup separator;
		};
		
		/**
		 * Emoji and "more" views are inflated fresh with no holder, so only package tabs reuse
		 * convertView. Each view's id is position+1. A separator is hidden when the focus index
		 * equals position or position+1. For example, with focus 2, the separators at positions 1
		 * and 2 are hidden and the rest are shown.
		 */
		@Override
		public View getView(final int position, View convertView, ViewGroup parent) {
		
			View view = null;
			if(inflater == null)
				return view;
			if (position == 0) {
				view = inflater.inflate(R.layout.sticker_tab_item, null);
				view.setOnClickListener(new View.OnClickListener() {
					@Override
					public void onClick(View v) {
						StickerInputView.this.selectTab("TAG_EMOJI");
					}
				
				});
				
				ImageView imgView = (ImageView)view.findViewById(R.id.item_img);
				if(imgView != null) {
					imgView.setImageResource(R.drawable.sticker_tab_emoji);
				}
				
				view.setId(position+1);
				ViewGroup sprator = (ViewGroup)view.findViewById(R.id.tabitem_seprater);
				int focIdx = tabList.getFocusIndex();
				
				if(sprator != null && (position+1 == focIdx || position == focIdx) ) {
					sprator.setVisibility(View.INVISIBLE);
				}
	
			}else if (position == this.getCount() -1) {
				view = inflater.inflate(R.layout.sticker_tab_item, null);
				view.setOnClickListener(new View.OnClickListener() {
					@Override
					public void onClick(View v) {
						StickerInputView.this.selectTab("TAG_MORE");	
					}
				});
				
				ImageView imgView = (ImageView)view.findViewById(R.id.item_img);
				if(imgView != null) {
					imgView.setImageResource(R.drawable.sticker_tab_more);		
				}
				
				view.setId(position+1);
				ViewGroup sprator = (ViewGroup)view.findViewById(R.id.tabitem_seprater);
				tabList.getFocusIndex();
				
				if(sprator != null) {
					sprator.setVisibility(View.INVISIBLE);
				}
				
			} else if (packages.size() == 0 || packages.size() < position) {
				
			} else {
				StickerPackage pkg = (StickerPackage)packages.get(position - 1);
				TabViewHolder holder = null;
				if(convertView != null && (convertView.getTag() instanceof TabViewHolder)) {
					holder = (TabViewHolder)convertView.getTag();
					view= convertView;
				} else {
					view = inflater.inflate(R.layout.sticker_tab_item, null);
					holder = new TabViewHolder();
					holder.icon = (ImageView)(view.findViewById(R.id.item_img));
					holder.separator = (ViewGroup)view.findViewById(R.id.tabitem_seprater);
					view.setTag(holder);
				}
				
				if(view != null) {
					view.setOnClickListener(new View.OnClickListener() {
						@Override
						public void onClick(View v) {
							StickerInputView.this.selectTab(pkg.tag);
						}
					});
				}
				
				ImageView icon = (ImageView)view.findViewById(R.id.item_img);
				if(icon != null) {
					// Any failure while loading the icon, Errors included, is printed, and the
					// icon is left as it was.
					try {
						icon.setImageBitmap(pkg.getIcon(activity));
					} catch (Exception e) {
						e.printStackTrace();
					} catch (Throwable e) {
						e.printStackTrace();
					}
				}
				
				view.setId(position+1);
				ViewGroup sprator = holder.separator;
				int focIdx = tabList.getFocusIndex();
				
				if(sprator != null) {
					if(position+1 != focIdx && position != focIdx) {
						sprator.setVisibility(View.VISIBLE);
					} else 
						sprator.setVisibility(View.INVISIBLE);
				}		
			} 
			
			return view;
		}
	};

	/**
	 * The context is cast to Activity, so the view must be inflated from an Activity.
	 */
	public StickerInputView(Context context, AttributeSet attrs) {
		super(context, attrs);
		init((Activity) context);
	}

	/**
	 * Heights at or below 100dp are ignored. At density 2, 200px is dropped and 500px is kept.
	 * Layout params change only when the height differs.
	 */
	private void resizePanel(int height) {
		if (height > 100 * density) {
			panelHeight = height;

			ViewGroup.LayoutParams params = container.getLayoutParams();
			if (params != null && params.height != panelHeight) {
					params.height = panelHeight;
				container.setLayoutParams(params);
			}
		}
	}

	@Override
	protected void onAttachedToWindow() {
		super.onAttachedToWindow();
		EventCenter.getInstance().addObserver("kLocalPackagesUpdated", this.localPackagesObserver);
		// A zero height is replaced by the stored panelHeight. If the stored value is 100dp or
		// less, panelHeight is left at 0.
		ViewGroup.LayoutParams params = getLayoutParams();
		if (params != null && params.height == 0) {
			int oldHeight = panelHeight;
			panelHeight = 0;
			resizePanel(oldHeight);
		}
	}

	@Override
	protected void onDetachedFromWindow() {
		// Off the window the observer is let go, so the event center keeps no dead view.
		EventCenter.getInstance().removeObserver("kLocalPackagesUpdated", this.localPackagesObserver);
		super.onDetachedFromWindow();
	}

	/**
	 * The packages are loaded before the adapter is built, and the observer is created before it
	 * is registered. All panel widgets come from popupView, not from this view.
	 */
	public void init(Activity activity) {
		this.activity = activity;
		this.density = getResources().getDisplayMetrics().density;
		this.panelHeight = (int) (200 * density);
		
		focusedTag = StickerPreferences.getInstance().getString(this.activity, FOCUSED_PKG_KEY);
		
		LayoutInflater inflater = LayoutInflater.from(activity);
		inflater.inflate(R.layout.sticker_panel, StickerInputView.this, true);
		// The inline space that resizePanel and popup adjust is this view itself.
		container = this;
		
		popupView = LayoutInflater.from(activity).inflate(R.layout.sticker_panel_popup, null);
		// Not focusable, so the edit text keeps input focus while the panel shows.
		popupWindow = new PopupWindow(popupView,
				LayoutParams.FILL_PARENT, panelHeight, false);
		
		// Unchecks the sticker button on every dismissal, keeping its state in step with the
		// popup.
		popupWindow.setOnDismissListener(new OnDismissListener() {

			@Override
			public void onDismiss() {
				if (stickerButton != null) {
					stickerButton.setChecked(false);					
				}
			}
		});

		emojisView = (EmEmojisView) popupView.findViewById(R.id.emojis_pager);
		emojisView.setOffscreenPageLimit(1);	
		// Emojis are inserted at the selection start. Delete sends a DEL key-down so the edit text
		// removes text as a keyboard would.
		emojisView.setEmojiInputListener(new EmEmojisView.EmojiInputListener() {
			
			/**
			 * 文本框显示表情
			 */
			@Override
			public void didSelectEmoji(EmojiInfo info) {
				if (editText != null) {
					int start = editText.getSelectionStart();
					editText.setText(editText.getText().insert(
							start, info.unicode));
					// The cursor moves past the inserted emoji string from the old selection start.
					editText.setSelection(start + info.unicode.length());
				}		
			}
			
			@Override
			public void didSelectDelete() {
				if (editText != null) {
					editText.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_DEL));
				}			
			}
		});

		stickersView = (EmStickersView) popupView.findViewById(R.id.stickers_pager);
		stickersView.setOffscreenPageLimit(1);
		
		pageIndicator = (CirclePageIndicator) popupView.findViewById(R.id.indicator);
		
		localPackages = StickerConfig.localPackages(this.activity);
		tabAdapter = new StickerTabAdapter(LayoutInflater.from(activity), localPackages);
		tabList = (CustomHorizontalListView) popupView.findViewById(R.id.listview);
		tabList.setAdapter(tabAdapter);
		
		this.localPackagesObserver = new Observer() {
			@Override
			public void update(Observable observable, Object data) {
				// Only the "kLocalPackagesUpdated" event triggers a reload.
				if(((String)data).compareTo("kLocalPackagesUpdated") == 0) {
					refreshPackages();
				}
			}
		};
		// The observer is registered here, and again each time the view is attached to a window.
		EventCenter.getInstance().addObserver("kLocalPackagesUpdated", this.localPackagesObserver);
	}

	public void setStickerButton(StickerButton button) {
		stickerButton = button;
	}

	/**
	 * On touch-down, pendingIndex is set to the touch y minus this view's global top, and the
	 * popup is closed. Returning false lets the edit text still handle the touch.
	 */
	public void setStickerEditText(StickerEditText editText) {
		this.editText = editText;
		this.editText.setOnTouchListener(new OnTouchListener() {
			@Override
			public boolean onTouch(View v, MotionEvent event) {
				if (event.getAction() == MotionEvent.ACTION_DOWN) {
					Rect rect = new Rect();
					StickerInputView.this.getGlobalVisibleRect(rect);
					pendingIndex = (int) event.getY() - rect.top;
					if (popupWindow.isShowing()) {
						popupWindow.dismiss();
					}
				}
				return false;
			}
		});

	}
	
	/**
	 * isPopup also counts forceShown, while isPopupWithoutSKB checks only the popup window.
	 */
	public boolean isPopup() {
		return forceShown || popupWindow.isShowing();
	}
	
	public boolean isPopupWithoutSKB() {
		return popupWindow.isShowing();
	}
	
	/**
	 * Hides the soft keyboard for rootView's window before closing the popup.
	 */
	public void dismiss() {
		InputMethodManager imm = (InputMethodManager) activity.getSystemService(Context.INPUT_METHOD_SERVICE);
		imm.hideSoftInputFromWindow(rootView.getWindowToken(), 0);
		popupWindow.dismiss();
	}

	public void dismissWithoutSKB() {
		popupWindow.dismiss();
	}

	/**
	 * Applies the latest panelHeight, checks the button, shows the popup at the bottom of
	 * rootView's window and then restores the saved tab.
	 */
	public void popup() {
		this.popupWindow.setHeight(this.panelHeight);
		stickerButton.setChecked(true);
		if(forceShown) {
			container.setVisibility(View.GONE);
		} else
			container.setVisibility(View.VISIBLE);
		popupWindow.showAtLocation(rootView, Gravity.BOTTOM, 0, 0);
		
		selectTab(focusedTag);
	}

	/**
	 * The listener measures the space between the root view's bottom and the screen root's bottom.
	 * Example: screen root 1920 high, root at y 0 and 1100 high gives 820, which resizePanel
	 * accepts above 100dp.
	 */
	public void setRootView(View rootView) {
		this.rootView = rootView;
		stickersView.setActivityRootView(rootView);
		
		this.rootView.getViewTreeObserver().addOnGlobalLayoutListener(new OnGlobalLayoutListener() {
			@Override
			public void onGlobalLayout() {
				int rootViewHeight = StickerInputView.this.rootView.getRootView().getHeight();
				int rootLocation[] = {0, 0};
				StickerInputView.this.rootView.getLocationOnScreen(rootLocation);
				int diff = rootViewHeight - (rootLocation[1] + StickerInputView.this.rootView.getHeight());
				if (StickerInputView.this.popupWindow.isShowing()) {
					// The panel is resized only while the popup is showing, to the space below the
					// root.
					StickerInputView.this.resizePanel(diff);
				}
			}
		});
	}

	public void setStickerInputListener(StickerInputListener listener) {
		stickersView.setStickerInputListener(listener);
	}
	
	/**
	 * Public static wrappers that take the panel as their first argument. getTabIndex also
	 * switches and persists the tab.
	 */
	public static int getTabIndex(StickerInputView stickerPanel, String tab) {
		return stickerPanel.selectTab(tab);
	}

	public static void reloadPackages(StickerInputView stickerPanel) {
		stickerPanel.refreshPackages();
	}
	
	public static void resizePanelFor(StickerInputView stickerPanel, int keySize){
		stickerPanel.resizePanel(keySize);
	}
	
	public static int getPendingIndex(StickerInputView stickerPanel) {
		return stickerPanel.pendingIndex;
	}

	public static float getDensity(StickerInputView stickerPanel) {
		return stickerPanel.density;
	}

	public static void setPendingIndex(StickerInputView stickerPanel, int index) {
		stickerPanel.pendingIndex = index;
	}

	public static boolean isForceShown(StickerInputView stickerPanel) {
		return stickerPanel.forceShown;
	}

	public static void setForceShown(StickerInputView stickerPanel, boolean forceShown) {
		stickerPanel.forceShown = forceShown;
	};

}
