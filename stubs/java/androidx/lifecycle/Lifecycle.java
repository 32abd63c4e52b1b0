package androidx.lifecycle;

// Stand-in for androidx.lifecycle.Lifecycle (AndroidX Lifecycle library): the owner's state, and the
// observers told when it changes. Owners drive it with setCurrentState.

import java.util.ArrayList;
import java.util.List;

public class Lifecycle {

    public enum State {
        DESTROYED, INITIALIZED, CREATED, STARTED, RESUMED;

        public boolean isAtLeast(State state) {
            return compareTo(state) >= 0;
        }
    }

    /** Told of every state change of the owner. */
    public interface Observer {
        void onStateChanged(LifecycleOwner source, State state);
    }

    private final LifecycleOwner mOwner;
    private State mState = State.INITIALIZED;
    private final List<Observer> mObservers = new ArrayList<>();

    public Lifecycle(LifecycleOwner owner) {
        mOwner = owner;
    }

    public State getCurrentState() {
        return mState;
    }

    public void addObserver(Observer observer) {
        mObservers.add(observer);
    }

    public void removeObserver(Observer observer) {
        mObservers.remove(observer);
    }

    public void setCurrentState(State state) {
        if (mState == state) return;
        mState = state;
        for (Observer o : new ArrayList<>(mObservers)) o.onStateChanged(mOwner, state);
    }
}
