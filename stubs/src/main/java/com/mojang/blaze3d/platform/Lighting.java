// Stand-in for Blaze3D: Lighting.
package com.mojang.blaze3d.platform;

public class Lighting {
}
