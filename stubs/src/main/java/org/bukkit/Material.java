// Stand-in for the Bukkit API: blocks and block data are the material they are.
package org.bukkit;

import org.bukkit.block.Block;
import org.bukkit.block.data.BlockData;

public enum Material implements Block, BlockData {
    ANVIL, CACTUS, LAVA, MAGMA_BLOCK, SWEET_BERRY_BUSH;

    public Material getType() { return this; }

    public Material getMaterial() { return this; }
}
