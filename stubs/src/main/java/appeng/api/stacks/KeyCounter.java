// Stand-in for AE2's KeyCounter: keys and amounts in an insertion-ordered map.
package appeng.api.stacks;

import it.unimi.dsi.fastutil.objects.Object2LongLinkedOpenHashMap;
import it.unimi.dsi.fastutil.objects.Object2LongMap;

import java.util.Iterator;
import java.util.Set;

import org.jetbrains.annotations.Nullable;

/**
 * Iteration here follows the order in which keys were first added, whereas AE2's KeyCounter groups
 * keys by primary key and does not keep that order.
 */
public final class KeyCounter implements Iterable<Object2LongMap.Entry<AEKey>> {
    private final Object2LongLinkedOpenHashMap<AEKey> amounts = new Object2LongLinkedOpenHashMap<>();

    public void add(AEKey key, long amount) {
        amounts.addTo(key, amount);
    }

    public void remove(AEKey key, long amount) {
        amounts.addTo(key, -amount);
    }

    public long get(AEKey key) {
        return amounts.getLong(key);
    }

    /** Drops the keys whose amount fell to zero or below. */
    public void removeZeros() {
        amounts.object2LongEntrySet().removeIf(e -> e.getLongValue() <= 0);
    }

    public Set<AEKey> keySet() {
        return amounts.keySet();
    }

    public int size() {
        return amounts.size();
    }

    public boolean isEmpty() {
        return amounts.isEmpty();
    }

    public @Nullable Object2LongMap.Entry<AEKey> getFirstEntry() {
        return amounts.isEmpty() ? null : amounts.object2LongEntrySet().iterator().next();
    }

    @Override
    public Iterator<Object2LongMap.Entry<AEKey>> iterator() {
        return amounts.object2LongEntrySet().iterator();
    }

    @Override
    public String toString() {
        return amounts.toString();
    }
}
