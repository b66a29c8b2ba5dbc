package com.galtafen.mod.block;

import com.galtafen.mod.archaeology.Inscription;
import com.galtafen.mod.init.ModAttachments;

import java.util.ArrayList;
import java.util.List;

import net.minecraft.core.BlockPos;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.level.BlockGetter;
import net.minecraft.world.level.Level;
import net.minecraft.world.level.block.Block;
import net.minecraft.world.level.block.state.BlockBehaviour;
import net.minecraft.world.level.block.state.BlockState;
import net.minecraft.world.phys.shapes.CollisionContext;
import net.minecraft.world.phys.shapes.Shapes;
import net.minecraft.world.phys.shapes.VoxelShape;

/**
 * An ancient pot of the ruins (stage 1 on Mars, 2 on Venus). Breaking one yields the sherd of the
 * next inscription of its stage that the player has not found yet, and records it as found.
 */
public class MartianPotBlock extends Block {
    private static final VoxelShape SHAPE = Shapes.or(
            Block.box(1.0, 0.0, 1.0, 15.0, 12.0, 15.0),
            Block.box(4.0, 12.0, 4.0, 12.0, 14.0, 12.0),
            Block.box(3.0, 14.0, 3.0, 13.0, 16.0, 13.0));

    private final int stage;

    public MartianPotBlock(int stage, BlockBehaviour.Properties properties) {
        super(properties);
        this.stage = stage;
    }

    @Override
    protected VoxelShape getShape(BlockState state, BlockGetter level, BlockPos pos, CollisionContext context) {
        return SHAPE;
    }

    @Override
    public BlockState playerWillDestroy(Level level, BlockPos pos, BlockState state, Player player) {
        if (!level.isClientSide && !player.isCreative()) {
            List<String> found = player.getData(ModAttachments.FOUND_INSCRIPTIONS);
            Inscription inscription = Inscription.next(stage, found, level.random);
            popResource(level, pos, inscription.sherd());
            if (!found.contains(inscription.getSerializedName())) {
                // The stored list is immutable: record by storing a new one.
                List<String> updated = new ArrayList<>(found);
                updated.add(inscription.getSerializedName());
                player.setData(ModAttachments.FOUND_INSCRIPTIONS, List.copyOf(updated));
            }
        }
        return super.playerWillDestroy(level, pos, state, player);
    }
}
