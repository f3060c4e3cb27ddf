package com.galvonex.adapter;

import android.util.SparseArray;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import java.util.ArrayList;
import java.util.List;

/**
 * A list adapter over one row layout: each row keeps a ViewHolder as its tag, and bindView fills
 * it from the row's item.
 */
public abstract class CommonAdapter<T> extends BaseAdapter {

	/**
	 * The adapter keeps the caller's list itself, not a copy, so later changes to that list show
	 * only after notifyDataSetChanged.
	 */
	private List<T> list;
	private int layoutRes;

	public CommonAdapter(List<T> list, int layoutRes) {
		this.list = list;
		this.layoutRes = layoutRes;
	}

	/** Replaces the list and redraws. */
	public void setCommonlist(ArrayList<T> list) {
		this.list = list;
		notifyDataSetChanged();
	}

	@Override
	public int getCount() {
		return list.size();
	}

	@Override
	public T getItem(int position) {
		return list.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		ViewHolder holder;
		if (convertView == null) {
			// Passing the parent with attachToRoot false applies the parent's layout params to the
			// row without adding it; the list view adds the row itself.
			convertView = LayoutInflater.from(parent.getContext()).inflate(layoutRes, parent, false);
			holder = new ViewHolder(convertView);
			convertView.setTag(holder);
		} else {
			// A recycled row always carries a ViewHolder here, because every row is inflated from
			// the one layout at 53 and tagged at 55.
			holder = (ViewHolder) convertView.getTag();
		}
		bindView(holder, getItem(position));
		return convertView;
	}

	public abstract void bindView(ViewHolder holder, T obj);

	/**
	 * The views of one row, found once and kept.
	 */
	public static class ViewHolder {
		private View itemView;
		private SparseArray<View> views = new SparseArray<View>();

		public ViewHolder(View itemView) {
			this.itemView = itemView;
		}

		public void setText(int viewId, String text) {
			// Each id is looked up with findViewById only on first use; later binds of the same
			// recycled row reuse the cached view.
			TextView view = (TextView) views.get(viewId);
			if (view == null) {
				view = (TextView) itemView.findViewById(viewId);
				views.put(viewId, view);
			}
			view.setText(text);
		}
	}
}
