/* Stand-in for Minecraft 1.21.1's DimensionDataStorage (not served here): each SavedData lives in
 * <world>/data/<name>.dat, read back through its factory; save writes the dirty ones. A file that
 * can't be read is logged and replaced by new data, as the real storage does. */
package net.minecraft.world.level.storage;

import java.io.IOException;
import java.io.UncheckedIOException;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.HashMap;
import java.util.Map;

import com.mojang.logging.LogUtils;

import net.minecraft.nbt.CompoundTag;
import net.minecraft.nbt.NbtIo;
import net.minecraft.world.level.saveddata.SavedData;

public class DimensionDataStorage {
    private final Path folder;
    private final Map<String, SavedData> cache = new HashMap<>();

    public DimensionDataStorage(Path folder) { this.folder = folder; }

    @SuppressWarnings("unchecked")
    public <T extends SavedData> T computeIfAbsent(SavedData.Factory<T> factory, String name) {
        return (T) cache.computeIfAbsent(name, n -> {
            Path file = folder.resolve(n + ".dat");
            if (Files.exists(file)) try {
                return factory.deserializer().apply(NbtIo.read(file), null);
            } catch (IOException | RuntimeException e) {
                LogUtils.getLogger().error("Error loading saved data: {}", n, e);
            }
            return factory.constructor().get();
        });
    }

    public void save() {
        cache.forEach((name, data) -> {
            if (!data.isDirty()) return;
            try {
                NbtIo.write(data.save(new CompoundTag(), null), folder.resolve(name + ".dat"));
            } catch (IOException e) {
                throw new UncheckedIOException(e);
            }
            data.setDirty(false);
        });
    }
}
