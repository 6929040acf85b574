/*
 * Horizontal pager of emoji grids built from the list that EmojiManager loads from emoji.json.
 * Each page has itemsPerPage cells with a backspace key in the last one, so it shows itemsPerPage
 * - 1 emojis. When the view's size changes, the column count, and with it itemsPerPage, is
 * recomputed from the height in dp and every page is rebuilt. Taps go to EmojiClickListener or
 * BackspaceClickListener, and a client can set an EmojiInputListener, which inputListenerOf
 * exposes to other classes.
 */
package com.norromex.show.core.UI;

import android.app.Activity;
import android.content.Context;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.util.AttributeSet;
import android.util.DisplayMetrics;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.GridView;
import android.widget.ImageView;

import com.norromex.show.core.EmojiInfo;
import com.norromex.show.core.EmojiManager;
import com.norromex.show.sticker.BackspaceClickListener;
import com.norromex.show.sticker.EmojiClickListener;
import com.norromex.show.sticker.EmojiViewListener;
import com.norromex.show.sdk.R;

import java.util.ArrayList;
import java.util.List;

public class EmEmojisView extends ViewPager {
	Context context;
	private EmojiPagerAdapter pagerAdapter;
	float density = 1;
	
	private EmojiInputListener inputListener = null;
	private int columns = 3;
	/**
	 * The default of 18 cells matches 3 columns, and onSizeChanged recomputes both.
	 */
	private int itemsPerPage = 6 * columns;
	
	public EmEmojisView(Context context, AttributeSet attrs) {
		super(context, attrs);
		init(context);
	}
	
	// Accessor for listener classes outside this package.
	public static EmojiInputListener inputListenerOf(EmEmojisView view){
		return view.inputListener;
	}
	
	public void init(Context context){
		this.context = context;
		DisplayMetrics metrics = getResources().getDisplayMetrics();
		density = metrics.density;
		
		// The context must be an Activity, as this cast and the next one require.
		List emojis = EmojiManager.sharedManager((Activity)this.context).emojisWithFile("emoji.json");
		
		pagerAdapter = new EmojiPagerAdapter((Activity)context, emojis, new EmojiViewListener(this));
		this.setAdapter(pagerAdapter);
	}
	
	@Override
	protected void onSizeChanged(int w, int h, int oldw, int oldh){
		// The height is converted to dp. For example, 480 px at density 2 is 240 dp, which is
		// above 200, so the view gets 4 columns and 24 cells per page.
		float value = h / density;
		if(value > 200){
			columns = 4;
		} else {
			columns = 3;
		}
		
		itemsPerPage = 6 * columns;
		// This works together with getItemPosition returning POSITION_NONE, which makes the pager
		// discard every page and build it again at the new size.
		pagerAdapter.notifyDataSetChanged();
	}
	
	public void setEmojiInputListener(EmojiInputListener listener){
		inputListener = listener;
	}
	
	public interface EmojiInputListener{
		void didSelectEmoji(EmojiInfo info);
		void didSelectDelete();
	}
	
	public class EmojiPagerAdapter extends PagerAdapter{
		
		List emojis;
		Activity activity;
		EmojiSelectionListener listener;
		
		public EmojiPagerAdapter(Activity act, List emojis, EmojiSelectionListener listener){
			this.emojis = emojis;
			this.activity = act;
			this.listener = listener;
		}
		
		@Override
		public void destroyItem(View container, int position, Object view) {
			((ViewPager) container).removeView((View) view);
		}
		
		@Override
		public int getCount() {
			// The last cell of every page is the backspace key.
			int maxIndex = (int)Math.ceil((double)emojis.size() / (itemsPerPage - 1)); 
			return maxIndex;
		}
		
		@Override
	    public int getItemPosition(Object object) {
	        return POSITION_NONE;
	    }
		
		@Override
		public Object instantiateItem(View container, int position) {
			View target = activity.getLayoutInflater().inflate(R.layout.sticker_emoji_grid, null);
			
			// Page p starts at index p*(itemsPerPage-1) and stops before the next page's start or
			// at the end of the list. For page 5 of the 100-emoji example that is indices 85 to
			// 99.
			int itemIndex = position * (itemsPerPage - 1);
			ArrayList<EmojiInfo> pageEmojis = new ArrayList<EmojiInfo>();
			for(; itemIndex < position * (itemsPerPage - 1) + itemsPerPage - 1 && itemIndex < emojis.size(); ++itemIndex){
				pageEmojis.add((EmojiInfo) emojis.get(itemIndex));
			}

			GridView gridView = (GridView)target.findViewById(R.id.emoticons_grid);
			gridView.setAdapter(new EmojiGridAdapter(activity, pageEmojis, position, listener));
			
			// The grid height is columns times 50 dp, so 3 columns at density 2 gives 300 px.
			int totalHeight = (int)(columns * 50 * density);
			gridView.getLayoutParams().height = totalHeight;
			gridView.setLayoutParams(gridView.getLayoutParams());

	        ((ViewPager) container).addView(target);
			
			return target;
		}
		
		@Override
		public boolean isViewFromObject(View view, Object object) {
			return view == object;
		}
	}
	
	public class EmojiGridAdapter extends BaseAdapter{
		private List emojis;
		private int page;
		Activity activity;
		public EmojiSelectionListener listener;
		
		public EmojiGridAdapter(Activity activity, List emoji, int page, EmojiSelectionListener listener){
			this.activity = activity;
			this.emojis = emoji;
			this.page = page;
			this.listener = listener;
		}
		
		public String getEmojiFileName(int pos){
			// The position one past the last emoji is the backspace cell that getCount adds.
			if(pos == emojis.size()){
				return "backspace";
			} else {
				return ((EmojiInfo)emojis.get(pos)).emojiFileName;
			}
		}
		
		@Override
		public int getCount() {
			return emojis.size() + 1;
		}

		@Override
		public Object getItem(int pos) {
			return this.getEmojiFileName(pos);
		}

		@Override
		public long getItemId(int pos) {
			return pos;
		}

		public View getView(final int position, View convertView, ViewGroup parent) {
	        View v = convertView;
	        // A recycled cell is reused, and its image and click listener are reset below for the
	        // new position.
	        if (v == null) {
	            LayoutInflater vi = (LayoutInflater)activity.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
	            v = vi.inflate(R.layout.sticker_emoji_item, null);
	        }
		    
	        ImageView emojiView = (ImageView)v.findViewById(R.id.item);
	        View emojiRoot = v.findViewById(R.id.item_root);
	        
	        if(position == this.emojis.size()){
	        	emojiView.setImageResource(R.drawable.sticker_emoji_backspace_selector);
	        	emojiRoot.setOnClickListener(new BackspaceClickListener(this));
	        } else {
	        	EmojiInfo info = (EmojiInfo)this.emojis.get(position);
	        	emojiView.setImageBitmap(info.stickerBitmap(activity));
	        	emojiRoot.setOnClickListener(new EmojiClickListener(this, info));
	        }
	        return v;
	    }
	}
	
	public interface EmojiSelectionListener{
		void onEmojiSelected(String fileName);
		void onBackspace();
	}
}
