// Stand-in for Minecraft's ItemStack: an item, a count and data components (NeoForge's capability lookup included).
package net.minecraft.world.item;

import com.mojang.serialization.Codec;
import com.mojang.serialization.DataResult;
import net.minecraft.core.Holder;
import net.minecraft.core.HolderLookup;
import net.minecraft.core.component.DataComponentType;
import net.minecraft.core.component.DataComponents;
import net.minecraft.core.registries.BuiltInRegistries;
import net.minecraft.nbt.CompoundTag;
import net.minecraft.nbt.Tag;
import net.minecraft.network.RegistryFriendlyByteBuf;
import net.minecraft.network.chat.Component;
import net.minecraft.network.codec.ByteBufCodecs;
import net.minecraft.network.codec.StreamCodec;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.tags.TagKey;
import net.minecraft.world.level.ItemLike;
import net.neoforged.neoforge.capabilities.ItemCapability;

import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Objects;

public final class ItemStack {
    public static final ItemStack EMPTY = new ItemStack(null, 0);
    public static final Codec<ItemStack> OPTIONAL_CODEC = Codec.of(ItemStack::encode, ItemStack::decode);
    public static final Codec<ItemStack> CODEC = OPTIONAL_CODEC.validate(s -> s.isEmpty()
            ? DataResult.error(() -> "Item stack must not be empty") : DataResult.success(s));
    public static final StreamCodec<RegistryFriendlyByteBuf, ItemStack> OPTIONAL_STREAM_CODEC = StreamCodec.of(ItemStack::write, ItemStack::read);
    public static final StreamCodec<RegistryFriendlyByteBuf, ItemStack> STREAM_CODEC = StreamCodec.of((buf, s) -> {
        if (s.isEmpty()) throw new IllegalArgumentException("Empty item stack not allowed");
        write(buf, s);
    }, buf -> {
        ItemStack s = read(buf);
        if (s.isEmpty()) throw new IllegalArgumentException("Empty item stack not allowed");
        return s;
    });

    private final Item item;
    private int count;
    private final Map<DataComponentType<?>, Object> components;

    public ItemStack(ItemLike item) { this(item, 1); }
    public ItemStack(ItemLike item, int count) {
        this.item = item == null ? null : item.asItem();
        this.count = count;
        this.components = new LinkedHashMap<>(this.item == null ? Map.of() : this.item.components());
    }

    public Item getItem() { return isEmpty() ? Items.AIR : item; }
    public boolean isEmpty() { return item == null || item == Items.AIR || count <= 0; }
    public int getCount() { return isEmpty() ? 0 : count; }
    public void setCount(int count) { if (this != EMPTY) this.count = count; }
    public void grow(int n) { setCount(count + n); }
    public void shrink(int n) { grow(-n); }
    public ItemStack split(int n) {
        int taken = Math.min(n, getCount());
        ItemStack out = copyWithCount(taken);
        shrink(taken);
        return out;
    }
    public ItemStack copy() { return copyWithCount(getCount()); }
    public ItemStack copyWithCount(int n) {
        if (isEmpty()) return EMPTY;
        ItemStack s = new ItemStack(item, n);
        s.components.clear();
        s.components.putAll(components);
        return s;
    }
    public boolean is(Item other) { return getItem() == other; }
    public boolean is(Holder<Item> holder) { return getItem() == holder.value(); }
    public boolean is(TagKey<Item> tag) { return BuiltInRegistries.ITEM.getTagValues(tag).contains(getItem()); }
    public int getMaxStackSize() { return getOrDefault(DataComponents.MAX_STACK_SIZE, 1); }
    /**
     * The UNBREAKABLE component is not checked in this stub, unlike Minecraft, where an
     * unbreakable stack is not damageable.
     */
    public boolean isDamageableItem() { return has(DataComponents.MAX_DAMAGE) && has(DataComponents.DAMAGE); }
    public int getDamageValue() { return getOrDefault(DataComponents.DAMAGE, 0); }
    /**
     * Damage only has a floor of 0 in this stub; Minecraft also caps it at getMaxDamage.
     */
    public void setDamageValue(int damage) { set(DataComponents.DAMAGE, Math.max(0, damage)); }
    public int getMaxDamage() { return getOrDefault(DataComponents.MAX_DAMAGE, 0); }
    /**
     * The CUSTOM_NAME component is not consulted in this stub; Minecraft's getHoverName returns it
     * first when it is set, and only otherwise asks the item.
     */
    public Component getHoverName() { return getItem().getName(this); }

    public boolean has(DataComponentType<?> type) { return components.containsKey(type); }
    @SuppressWarnings("unchecked")
    public <T> T get(DataComponentType<? extends T> type) { return (T) components.get(type); }
    public <T> T getOrDefault(DataComponentType<? extends T> type, T fallback) { T v = get(type); return v != null ? v : fallback; }
    @SuppressWarnings("unchecked")
    public <T> T set(DataComponentType<? super T> type, T value) {
        if (this == EMPTY) return null;
        return (T) (value == null ? components.remove(type) : components.put(type, value));
    }
    @SuppressWarnings("unchecked")
    public <T> T remove(DataComponentType<? extends T> type) { return (T) components.remove(type); }

    public <T> T getCapability(ItemCapability<T, Void> capability) { return capability.getCapability(this, null); }

    public static boolean isSameItem(ItemStack a, ItemStack b) { return a.getItem() == b.getItem(); }
    public static boolean isSameItemSameComponents(ItemStack a, ItemStack b) {
        return a.isEmpty() && b.isEmpty() || isSameItem(a, b) && a.components.equals(b.components);
    }
    public static boolean matches(ItemStack a, ItemStack b) {
        return a == b || a.getCount() == b.getCount() && isSameItemSameComponents(a, b);
    }
    public static boolean listMatches(List<ItemStack> a, List<ItemStack> b) {
        if (a.size() != b.size()) return false;
        for (int i = 0; i < a.size(); i++) if (!matches(a.get(i), b.get(i))) return false;
        return true;
    }
    public static int hashItemAndComponents(ItemStack s) { return s.isEmpty() ? 0 : 31 * s.getItem().hashCode() + s.components.hashCode(); }
    public static int hashStackList(List<ItemStack> list) {
        int hash = 0;
        for (ItemStack s : list) hash = 31 * hash + hashItemAndComponents(s);
        return hash;
    }

    /**
     * The registries argument is ignored in this stub; Minecraft encodes with registry-aware ops
     * built from it.
     */
    public Tag save(HolderLookup.Provider registries) {
        if (isEmpty()) throw new IllegalStateException("Cannot encode empty ItemStack");
        return CODEC.encodeStart(this).getOrThrow();
    }
    public Tag saveOptional(HolderLookup.Provider registries) { return isEmpty() ? new CompoundTag() : save(registries); }
    public static ItemStack parseOptional(HolderLookup.Provider registries, CompoundTag tag) {
        return tag.isEmpty() ? EMPTY : OPTIONAL_CODEC.parse(tag).result().orElse(EMPTY);
    }

    /** The components that differ from the item's defaults, by id. */
    private Map<ResourceLocation, DataComponentType<?>> changedComponents() {
        Map<ResourceLocation, DataComponentType<?>> out = new LinkedHashMap<>();
        // Only components present on the stack are listed, so a default component removed from the
        // stack is neither saved nor sent, whereas Minecraft's component patch records such
        // removals.
        components.forEach((type, value) -> {
            if (!Objects.equals(item.components().get(type), value))
                out.put(Objects.requireNonNull(BuiltInRegistries.DATA_COMPONENT_TYPE.getKey(type), "unregistered component"), type);
        });
        return out;
    }
    @SuppressWarnings("unchecked")
    private static DataResult<Tag> encode(ItemStack s) {
        CompoundTag tag = new CompoundTag();
        if (s.isEmpty()) return DataResult.success(tag);
        tag.putString("id", BuiltInRegistries.ITEM.getKey(s.item).toString());
        tag.putInt("count", s.count);
        CompoundTag comps = new CompoundTag();
        for (Map.Entry<ResourceLocation, DataComponentType<?>> e : s.changedComponents().entrySet()) {
            DataComponentType<Object> type = (DataComponentType<Object>) e.getValue();
            if (type.codec() == null) continue;
            DataResult<Tag> r = type.codec().encodeStart(s.components.get(type));
            if (r.isError()) return r;
            comps.put(e.getKey().toString(), r.getOrThrow());
        }
        if (!comps.isEmpty()) tag.put("components", comps);
        return DataResult.success(tag);
    }
    @SuppressWarnings("unchecked")
    private static DataResult<ItemStack> decode(Tag t) {
        if (!(t instanceof CompoundTag tag)) return DataResult.error(() -> "Not an item stack: " + t);
        if (tag.isEmpty()) return DataResult.success(EMPTY);
        ResourceLocation id = ResourceLocation.tryParse(tag.getString("id"));
        Item item = id == null ? null : BuiltInRegistries.ITEM.get(id);
        if (item == null) return DataResult.error(() -> "Unknown item: " + tag.getString("id"));
        // A count of 0 or below gives an empty stack that OPTIONAL_CODEC accepts, whereas
        // Minecraft's codec rejects counts under 1.
        ItemStack s = new ItemStack(item, tag.contains("count") ? tag.getInt("count") : 1);
        CompoundTag comps = tag.getCompound("components");
        for (String key : comps.getAllKeys()) {
            DataComponentType<Object> type = (DataComponentType<Object>) BuiltInRegistries.DATA_COMPONENT_TYPE.get(ResourceLocation.parse(key));
            if (type == null || type.codec() == null) return DataResult.error(() -> "Unknown component: " + key);
            DataResult<Object> r = type.codec().parse(comps.get(key));
            if (r instanceof DataResult.Error<Object> err) return DataResult.error(err.messageSupplier());
            s.components.put(type, r.getOrThrow());
        }
        return DataResult.success(s);
    }
    @SuppressWarnings("unchecked")
    private static void write(RegistryFriendlyByteBuf buf, ItemStack s) {
        ByteBufCodecs.VAR_INT.encode(buf, s.getCount());
        if (s.isEmpty()) return;
        ByteBufCodecs.VAR_INT.encode(buf, BuiltInRegistries.ITEM.getId(s.item));
        Map<ResourceLocation, DataComponentType<?>> changed = s.changedComponents();
        changed.values().removeIf(type -> type.streamCodec() == null);
        ByteBufCodecs.VAR_INT.encode(buf, changed.size());
        changed.forEach((id, type) -> {
            ByteBufCodecs.VAR_INT.encode(buf, BuiltInRegistries.DATA_COMPONENT_TYPE.getId(type));
            ((StreamCodec<? super RegistryFriendlyByteBuf, Object>) type.streamCodec()).encode(buf, s.components.get(type));
        });
    }
    @SuppressWarnings("unchecked")
    private static ItemStack read(RegistryFriendlyByteBuf buf) {
        int count = ByteBufCodecs.VAR_INT.decode(buf);
        if (count <= 0) return EMPTY;
        ItemStack s = new ItemStack(BuiltInRegistries.ITEM.byId(ByteBufCodecs.VAR_INT.decode(buf)), count);
        for (int i = 0, n = ByteBufCodecs.VAR_INT.decode(buf); i < n; i++) {
            DataComponentType<Object> type = (DataComponentType<Object>) BuiltInRegistries.DATA_COMPONENT_TYPE.byId(ByteBufCodecs.VAR_INT.decode(buf));
            s.components.put(type, ((StreamCodec<? super RegistryFriendlyByteBuf, Object>) type.streamCodec()).decode(buf));
        }
        return s;
    }

    @Override public String toString() { return getCount() + " " + getItem(); }
}
