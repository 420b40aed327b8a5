// Stand-in for androidx lifecycle-process's ProcessLifecycleOwner (an AAR this build cannot use): the process's lifecycle, holding its observers.
package androidx.lifecycle;

import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

/**
 * State stays RESUMED and observers get no events, unlike androidx, which follows app activities.
 */
public class ProcessLifecycleOwner implements LifecycleOwner {
	private static final ProcessLifecycleOwner INSTANCE = new ProcessLifecycleOwner();
	private final List<LifecycleObserver> observers = new CopyOnWriteArrayList<>();
	private final Lifecycle lifecycle = new Lifecycle() {
		@Override
		public void addObserver(LifecycleObserver observer) {
			observers.add(observer);
		}

		@Override
		public void removeObserver(LifecycleObserver observer) {
			observers.remove(observer);
		}

		@Override
		public State getCurrentState() {
			return State.RESUMED;
		}
	};

	public static LifecycleOwner get() {
		return INSTANCE;
	}

	@Override
	public Lifecycle getLifecycle() {
		return lifecycle;
	}
}
