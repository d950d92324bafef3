// Stand-in for Fabric API's Event: a list of listeners that the host calls in turn.
package net.fabricmc.fabric.api.event;

import java.util.ArrayList;
import java.util.List;
import java.util.function.Consumer;

public class Event<T> {
    private final List<T> listeners = new ArrayList<>();

    public void register(T listener) {
        listeners.add(listener);
    }

    /** Host side: calls every listener registered so far, in order. */
    public void invoke(Consumer<T> call) {
        List.copyOf(listeners).forEach(call);
    }

    /** Host side: forgets all listeners, as a new game process starts without any. */
    public void clear() {
        listeners.clear();
    }
}
