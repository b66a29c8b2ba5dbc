// Stand-in for Blaze3D: RenderSystem.
package com.mojang.blaze3d.systems;

public class RenderSystem {
}
