/*
 * Pages a sticker package's stickers in grids of up to eight, four columns by two rows.
 * setStickerPackage turns each file name into a StickerInfo, keeps the valid ones and sets a fresh
 * pager adapter. Each page is a GridView over a subList of that one shared list. A tap goes to the
 * input listener. A long press opens a 160dp popup over the activity root view, which shows
 * nothing until setActivityRootView is called.
 */
package com.norromex.show.core.UI;

import android.app.Activity;
import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.PopupWindow;

import com.norromex.show.core.StickerInfo;
import com.norromex.show.sdk.StickerImageView;
import com.norromex.show.sdk.StickerInputView.StickerInputListener;
import com.norromex.show.sticker.FileUtil;
import com.norromex.show.sticker.StickerPackage;

import java.util.ArrayList;
import java.util.List;

/**
 * Pager of one package's stickers, COLUMNS x ROWS a page. A tap picks a sticker; a long press
 * shows it large over the activity's root view until touched.
 */
public class EmStickersView extends ViewPager {

	private static final int COLUMNS = 4;
	private static final int ROWS = 2;

	private final List<StickerInfo> stickers = new ArrayList<StickerInfo>();
	private StickerInputListener inputListener;
	private View activityRootView;
	/**
	 * Read once in the constructor; it turns the dp sizes of the cells and the preview into
	 * pixels.
	 */
	private float density;

	public EmStickersView(Context context, AttributeSet attrs) {
		super(context, attrs);
		density = getResources().getDisplayMetrics().density;
	}

	public void setActivityRootView(View rootView) {
		activityRootView = rootView;
	}

	public void setStickerInputListener(StickerInputListener listener) {
		inputListener = listener;
	}

	public void setStickerPackage(StickerPackage pkg) {
		stickers.clear();
		for (String file : pkg.stickers) {
			// The view's context is passed as an Activity, as stickerWithID takes one; ids that
			// fail its id pattern come back null and are left out.
			StickerInfo info = StickerInfo.stickerWithID((Activity) getContext(), pkg.id + "/" + file);
			if (info != null) {
				stickers.add(info);
			}
		}
		// A new adapter is set each time so the pager builds its pages from the new list.
		setAdapter(new StickerPagerAdapter());
	}

	private void showPreview(StickerInfo sticker) {
		if (activityRootView == null) {
			return;
		}
		StickerImageView image = new StickerImageView(getContext());
		image.setBackgroundColor(Color.WHITE);
		int size = (int) (160 * density);
		final PopupWindow preview = new PopupWindow(image, size, size, false);
		preview.setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
		// With a background drawable set and outside touches allowed, a touch outside the popup
		// dismisses it, as does a tap on the image.
		preview.setOutsideTouchable(true);
		image.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				preview.dismiss();
			}
		});
		image.setSticker(sticker);
		preview.showAtLocation(activityRootView, Gravity.CENTER, 0, 0);
	}

	class StickerPagerAdapter extends PagerAdapter {

		@Override
		public int getCount() {
			// Rounds up: e.g. 9 stickers at 8 a page give 2 pages, and 0 stickers give 0.
			return (stickers.size() + COLUMNS * ROWS - 1) / (COLUMNS * ROWS);
		}

		@Override
		public Object instantiateItem(ViewGroup container, int position) {
			int from = position * COLUMNS * ROWS;
			// Page 1 of 10 stickers covers indexes 8 and 9, so the last page can hold fewer than
			// eight.
			final List<StickerInfo> page = stickers.subList(from, Math.min(from + COLUMNS * ROWS, stickers.size()));
			GridView grid = new GridView(getContext());
			grid.setNumColumns(COLUMNS);
			grid.setAdapter(new StickerGridAdapter(page));
			grid.setOnItemClickListener(new AdapterView.OnItemClickListener() {
				@Override
				public void onItemClick(AdapterView<?> parent, View view, int i, long id) {
					if (inputListener != null) {
						// i is the position within this page, so it indexes page, not the whole
						// list.
						inputListener.didSelectSticker(page.get(i));
					}
				}
			});
			grid.setOnItemLongClickListener(new AdapterView.OnItemLongClickListener() {
				@Override
				public boolean onItemLongClick(AdapterView<?> parent, View view, int i, long id) {
					showPreview(page.get(i));
					return true;
				}
			});
			container.addView(grid);
			return grid;
		}

		@Override
		public void destroyItem(ViewGroup container, int position, Object object) {
			container.removeView((View) object);
		}

		@Override
		public boolean isViewFromObject(View view, Object object) {
			return view == object;
		}
	}

	class StickerGridAdapter extends BaseAdapter {
		private final List<StickerInfo> page;

		StickerGridAdapter(List<StickerInfo> page) {
			this.page = page;
		}

		@Override
		public int getCount() {
			return page.size();
		}

		@Override
		public Object getItem(int i) {
			return page.get(i);
		}

		@Override
		public long getItemId(int i) {
			return i;
		}

		@Override
		public View getView(int i, View convertView, ViewGroup parent) {
			// Cells the grid hands back are reused; only new cells get the scale type, padding and
			// 72dp height.
			ImageView cell = (ImageView) convertView;
			if (cell == null) {
				cell = new ImageView(getContext());
				cell.setScaleType(ImageView.ScaleType.FIT_CENTER);
				int padding = (int) (6 * density);
				cell.setPadding(padding, padding, padding, padding);
				cell.setLayoutParams(new AbsListView.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, (int) (72 * density)));
			}
			StickerInfo sticker = page.get(i);
			// Loads from the file on the device when the package is downloaded, otherwise from the
			// service URL.
			FileUtil.loadImage(sticker.path != null ? sticker.path : sticker.url, cell);
			return cell;
		}
	}
}
