// Stand-in for Minecraft: MultiBufferSource, hands out a vertex buffer per render type.
package net.minecraft.client.renderer;

import java.util.HashMap;
import java.util.Map;

import com.mojang.blaze3d.vertex.BufferBuilder;
import com.mojang.blaze3d.vertex.ByteBufferBuilder;
import com.mojang.blaze3d.vertex.VertexConsumer;

public interface MultiBufferSource {
	VertexConsumer getBuffer(RenderType type);

	static BufferSource immediate(ByteBufferBuilder buffer) {
		return new BufferSource(buffer);
	}

	// Collects vertices per render type until the batch is ended (drawing it does nothing here).
	class BufferSource implements MultiBufferSource {
		private final ByteBufferBuilder buffer;
		private final Map<RenderType, BufferBuilder> building = new HashMap<>();

		protected BufferSource(ByteBufferBuilder buffer) {
			this.buffer = buffer;
		}

		@Override
		public VertexConsumer getBuffer(RenderType type) {
			return building.computeIfAbsent(type, t -> new BufferBuilder(buffer, t.mode(), t.format()));
		}

		public void endBatch(RenderType type) {
			BufferBuilder builder = building.remove(type);
			if (builder != null) {
				type.setupRenderState();
				var mesh = builder.build();
				if (mesh != null) {
					mesh.close();
				}
				type.clearRenderState();
			}
		}

		public void endBatch() {
			for (RenderType type : building.keySet().toArray(new RenderType[0])) {
				endBatch(type);
			}
		}
	}
}
