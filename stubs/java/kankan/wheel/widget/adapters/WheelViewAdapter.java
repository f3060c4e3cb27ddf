/*
 * Stand-in for kankan.wheel.widget.adapters.WheelViewAdapter (the android-wheel widget), which no
 * registry here serves: the type WheelView.setViewAdapter takes, reduced to what the wheel draws.
 */
package kankan.wheel.widget.adapters;

/** The items a wheel shows. */
public interface WheelViewAdapter {
	/**
	 * The library's interface yields item views, not text.
	 */
	int getItemsCount();

	/** The text shown for the item at index. */
	CharSequence getItemText(int index);
}
