// Stand-in for Minecraft: TagMatchTest, matches block states whose block is in a tag.
package net.minecraft.world.level.levelgen.structure.templatesystem;

import com.mojang.serialization.MapCodec;
import net.minecraft.core.registries.Registries;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.tags.TagKey;
import net.minecraft.world.level.block.Block;

public class TagMatchTest extends RuleTest {
	static final MapCodec<TagMatchTest> CODEC = ResourceLocation.CODEC.fieldOf("tag")
			.xmap(tag -> new TagMatchTest(TagKey.create(Registries.BLOCK, tag)), test -> test.tag.location());

	private final TagKey<Block> tag;

	public TagMatchTest(TagKey<Block> tag) {
		this.tag = tag;
	}
}
