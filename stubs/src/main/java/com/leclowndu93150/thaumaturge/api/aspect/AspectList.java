// Stand-in for Thaumaturge's AspectList: an immutable list of aspects and amounts, one entry per aspect.
package com.leclowndu93150.thaumaturge.api.aspect;

import com.mojang.serialization.Codec;

import java.util.ArrayList;
import java.util.Comparator;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import net.minecraft.core.Holder;

public final class AspectList {
    public static final AspectList EMPTY = new AspectList(List.of());
    public static final Codec<AspectList> CODEC = AspectInstance.CODEC.listOf().xmap(AspectList::fromEntries, AspectList::entries);

    private final List<AspectInstance> entries;

    private AspectList(List<AspectInstance> entries) { this.entries = List.copyOf(entries); }

    public static AspectList of(AspectInstance... instances) { return fromEntries(List.of(instances)); }

    /** Merges entries of the same aspect and drops non-positive totals, keeping first-seen order. */
    public static AspectList fromEntries(List<AspectInstance> instances) {
        AspectList result = EMPTY;
        for (AspectInstance instance : instances) result = result.add(instance.aspect(), instance.amount());
        return result;
    }

    public List<AspectInstance> entries() { return entries; }

    public boolean isEmpty() { return entries.isEmpty(); }

    public int size() { return entries.size(); }

    /** A new list with amount added to the aspect (a negative amount takes away). */
    public AspectList add(Holder<IAspect> aspect, int amount) {
        List<AspectInstance> out = new ArrayList<>(entries.size() + 1);
        boolean found = false;
        for (AspectInstance e : entries) {
            if (same(e.aspect(), aspect)) {
                found = true;
                long total = (long) e.amount() + amount;
                if (total > 0) out.add(new AspectInstance(e.aspect(), (int) Math.min(Integer.MAX_VALUE, total)));
            } else out.add(e);
        }
        if (!found && amount > 0) out.add(new AspectInstance(aspect, amount));
        return out.isEmpty() ? EMPTY : new AspectList(out);
    }

    /** A new list with each entry of other taken away (amounts stop at zero). */
    public AspectList remove(AspectList other) {
        AspectList result = this;
        for (AspectInstance e : other.entries) result = result.add(e.aspect(), -Math.min(e.amount(), result.amountOf(e.aspect())));
        return result;
    }

    public int amountOf(Holder<IAspect> aspect) {
        for (AspectInstance e : entries) if (same(e.aspect(), aspect)) return e.amount();
        return 0;
    }

    /** True when every aspect of other is here in at least its amount. */
    public boolean contains(AspectList other) {
        for (AspectInstance e : other.entries) if (amountOf(e.aspect()) < e.amount()) return false;
        return true;
    }

    public List<AspectInstance> sortedByTag() {
        return entries.stream().sorted(Comparator.comparing((AspectInstance e) -> e.aspect().value().tag())).toList();
    }

    private static boolean same(Holder<IAspect> a, Holder<IAspect> b) { return id(a).equals(id(b)); }

    private static Object id(Holder<IAspect> h) { return h.unwrapKey().<Object>map(k -> k).orElseGet(h::value); }

    private Map<Object, Integer> asMap() {
        Map<Object, Integer> map = new HashMap<>();
        for (AspectInstance e : entries) map.put(id(e.aspect()), e.amount());
        return map;
    }

    @Override public boolean equals(Object o) { return o instanceof AspectList other && asMap().equals(other.asMap()); }

    @Override public int hashCode() { return asMap().hashCode(); }

    @Override public String toString() {
        StringBuilder sb = new StringBuilder("AspectList[");
        for (int i = 0; i < entries.size(); i++) {
            AspectInstance e = entries.get(i);
            sb.append(i == 0 ? "" : ", ").append(e.aspect().unwrapKey().map(k -> k.location().toString()).orElse("?")).append(" x").append(e.amount());
        }
        return sb.append(']').toString();
    }
}
