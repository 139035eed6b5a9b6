// Stand-in for AE2's ScreenStyle: a screen's size and the places of its slots, texts and widgets, read from a style JSON file and its includes.
package appeng.client.gui.style;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.net.URI;
import java.nio.charset.StandardCharsets;
import java.util.LinkedHashMap;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

import org.jetbrains.annotations.Nullable;

/**
 * Files live on the classpath under {@code assets/ae2} + the path the screen was registered with, e.g.
 * {@code /screens/terminals/x.json}. Format: {@code includes} lists documents (paths relative to this one) whose
 * sections are merged in key by key, this document winning; {@code background.srcRect} [x, y, width, height] gives
 * the size; {@code slots} and {@code widgets} map ids to positions ({@code left} or {@code right}, {@code top} or
 * {@code bottom}), {@code text} maps ids to objects with such a {@code position}; slots may have a {@code grid}
 * (HORIZONTAL, VERTICAL or BREAK_AFTER_nCOLS), widgets a {@code width} and {@code height}. The {@code palette} must
 * define every {@link PaletteColor}; {@code terminalStyle} gives the rows of a terminal's network slots.
 */
public final class ScreenStyle {
    private static final Map<String, ScreenStyle> CACHE = new ConcurrentHashMap<>();
    private static final String[] MERGED = {"slots", "text", "palette", "terminalStyle", "widgets"};

    private final String path;
    private final int width;
    private final int height;
    private final Map<String, SlotGrid> slots = new LinkedHashMap<>();
    private final Map<String, Position> text = new LinkedHashMap<>();
    private final Map<String, WidgetStyle> widgets = new LinkedHashMap<>();
    private final @Nullable TerminalStyle terminalStyle;

    private ScreenStyle(String path, JsonObject json) {
        this.path = path;
        var rect = json.getAsJsonObject("background").getAsJsonArray("srcRect");
        this.width = rect.get(2).getAsInt();
        this.height = rect.get(3).getAsInt();
        for (var e : section(json, "slots").entrySet()) {
            JsonObject o = e.getValue().getAsJsonObject();
            String grid = o.has("grid") ? o.get("grid").getAsString() : "BREAK_AFTER_9COLS";
            int columns = switch (grid) {
                case "HORIZONTAL" -> Integer.MAX_VALUE;
                case "VERTICAL" -> 1;
                default -> Integer.parseInt(grid.replaceAll("^BREAK_AFTER_(\\d+)COLS$", "$1"));
            };
            slots.put(e.getKey(), new SlotGrid(Position.of(o), columns));
        }
        for (var e : section(json, "text").entrySet()) {
            text.put(e.getKey(), Position.of(e.getValue().getAsJsonObject().getAsJsonObject("position")));
        }
        for (var e : section(json, "widgets").entrySet()) {
            JsonObject o = e.getValue().getAsJsonObject();
            widgets.put(e.getKey(), new WidgetStyle(Position.of(o), o.has("width") ? o.get("width").getAsInt() : 0,
                    o.has("height") ? o.get("height").getAsInt() : 0));
        }
        for (PaletteColor color : PaletteColor.values()) {
            if (!section(json, "palette").has(color.name())) throw new IllegalStateException("Palette is missing color " + color);
        }
        JsonObject terminal = section(json, "terminalStyle");
        this.terminalStyle = terminal.isEmpty() ? null : new TerminalStyle(terminal.get("rows").getAsInt());
    }

    private static JsonObject section(JsonObject json, String name) {
        return json.has(name) ? json.getAsJsonObject(name) : new JsonObject();
    }

    /** Reads (once) the style file registered under the path, its includes merged; a missing, broken or incomplete file fails. */
    public static ScreenStyle load(String path) {
        return CACHE.computeIfAbsent(path, p -> {
            String resource = "/assets/ae2" + (p.startsWith("/") ? p : "/" + p);
            try {
                return new ScreenStyle(p, read(resource));
            } catch (IOException | RuntimeException e) {
                throw new IllegalStateException("Cannot read screen style " + resource + ": " + e.getMessage(), e);
            }
        });
    }

    private static JsonObject read(String resource) throws IOException {
        JsonObject json;
        try (InputStream in = ScreenStyle.class.getResourceAsStream(resource)) {
            if (in == null) throw new IllegalStateException("Screen style " + resource + " not found");
            json = JsonParser.parseReader(new InputStreamReader(in, StandardCharsets.UTF_8)).getAsJsonObject();
        }
        for (JsonElement include : json.has("includes") ? json.getAsJsonArray("includes") : new JsonArray()) {
            JsonObject included = read(URI.create(resource).resolve(include.getAsString()).toString());
            for (String name : MERGED) {
                JsonObject merged = section(included, name).deepCopy();
                section(json, name).entrySet().forEach(e -> merged.add(e.getKey(), e.getValue()));
                json.add(name, merged);
            }
        }
        return json;
    }

    public int getWidth() {
        return width;
    }

    public int getHeight() {
        return height;
    }

    /** The place of a slot group, or null: slots the style does not place are hidden. */
    public @Nullable SlotGrid getSlot(String semanticId) {
        return slots.get(semanticId);
    }

    /** The terminal style, or null: a style without one cannot make a terminal screen. */
    public @Nullable TerminalStyle getTerminalStyle() {
        return terminalStyle;
    }

    public Position getText(String id) {
        return require(text, id, "text");
    }

    public WidgetStyle getWidget(String id) {
        return require(widgets, id, "widget");
    }

    private <T> T require(Map<String, T> map, String id, String kind) {
        T value = map.get(id);
        if (value == null) throw new IllegalStateException("Screen style " + path + " defines no " + kind + " '" + id + "'");
        return value;
    }

    /** A place relative to the screen's image: from its left or right edge, and its top or bottom edge. */
    public record Position(@Nullable Integer left, @Nullable Integer top, @Nullable Integer right, @Nullable Integer bottom) {
        static Position of(JsonObject o) {
            return new Position(num(o, "left"), num(o, "top"), num(o, "right"), num(o, "bottom"));
        }

        private static @Nullable Integer num(JsonObject o, String key) {
            return o.has(key) ? o.get(key).getAsInt() : null;
        }

        public int x(int imageWidth) {
            return left != null ? left : right != null ? imageWidth - right : 0;
        }

        public int y(int imageHeight) {
            return top != null ? top : bottom != null ? imageHeight - bottom : 0;
        }
    }

    public record SlotGrid(Position position, int columns) {
    }

    /** How many rows of network slots a terminal shows. */
    public record TerminalStyle(int rows) {
    }

    /** Width and height 0 keep the widget's own size. */
    public record WidgetStyle(Position position, int width, int height) {
    }
}
