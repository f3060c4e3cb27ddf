/*
 * Stand-in for kankan.wheel.widget.adapters.ArrayWheelAdapter (the android-wheel widget), which
 * no registry here serves. Written from this app's caller (my/info/PerfessionUpdate).
 */
package kankan.wheel.widget.adapters;

import android.content.Context;

/** A wheel's items from an array; each item shows as its toString. */
public class ArrayWheelAdapter<T> implements WheelViewAdapter {

	private final T[] items;

	public ArrayWheelAdapter(Context context, T[] items) {
		this.items = items;
	}

	@Override
	public int getItemsCount() {
		// A null array gives 0 here; the library's adapter throws.
		return items == null ? 0 : items.length;
	}

	@Override
	public CharSequence getItemText(int index) {
		if (index < 0 || index >= getItemsCount()) {
			return null;
		}
		T item = items[index];
		return item == null ? "" : item.toString();
	}
}
