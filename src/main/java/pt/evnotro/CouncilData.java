/*
 * Stores the single CouncilState as JSON under the tag key "council", in the overworld's
 * saved-data entry "evnotro_elections". get loads it or creates an empty one.
 */
package pt.evnotro;

import java.nio.charset.StandardCharsets;

import net.minecraft.core.HolderLookup;
import net.minecraft.nbt.CompoundTag;
import net.minecraft.nbt.Tag;
import net.minecraft.server.MinecraftServer;
import net.minecraft.world.level.saveddata.SavedData;

import pt.evnotro.domain.CouncilState;

public final class CouncilData extends SavedData {
  public CouncilState state = new CouncilState();

  /**
   * computeIfAbsent hands back the cached instance, so every caller shares one object. Callers
   * must call setDirty after changing it, or the change is not written.
   */
  public static CouncilData get(MinecraftServer server) {
    return server.overworld().getDataStorage().computeIfAbsent(new Factory<>(
        CouncilData::new, CouncilData::load), "evnotro_elections");
  }

  public static CouncilData load(CompoundTag tag, HolderLookup.Provider lookup) {
    var d = new CouncilData();
    // Older saves stored the state as a plain string rather than UTF-8 bytes
    d.state = CouncilState.fromJson(tag.getTagType("council") == Tag.TAG_BYTE_ARRAY
        ? new String(tag.getByteArray("council"), StandardCharsets.UTF_8)
        : tag.getString("council"));
    return d;
  }

  @Override public CompoundTag save(CompoundTag tag, HolderLookup.Provider lookup) {
    // State is always written as UTF-8 bytes, which the byte-array branch of load reads back.
    tag.putByteArray("council", state.toJson().getBytes(StandardCharsets.UTF_8));
    return tag;
  }
}
