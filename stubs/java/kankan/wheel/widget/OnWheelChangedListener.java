/*
 * Stand-in for kankan.wheel.widget.OnWheelChangedListener (the android-wheel widget), which no
 * registry here serves. Written from this app's caller (my/info/PerfessionUpdate).
 */
package kankan.wheel.widget;

/** Told each time a wheel's current item changes. */
public interface OnWheelChangedListener {
	void onChanged(WheelView wheel, int oldValue, int newValue);
}
