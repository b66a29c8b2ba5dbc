// Stand-in for Blaze3D: DefaultVertexFormat, the built-in vertex layouts.
package com.mojang.blaze3d.vertex;

/**
 * The formats here hold only a name, with no vertex elements.
 */
public class DefaultVertexFormat {
	public static final VertexFormat BLOCK = new VertexFormat("BLOCK");
	public static final VertexFormat NEW_ENTITY = new VertexFormat("NEW_ENTITY");
	public static final VertexFormat POSITION_COLOR = new VertexFormat("POSITION_COLOR");
	public static final VertexFormat POSITION_TEX = new VertexFormat("POSITION_TEX");
	public static final VertexFormat POSITION_TEX_COLOR = new VertexFormat("POSITION_TEX_COLOR");
}
