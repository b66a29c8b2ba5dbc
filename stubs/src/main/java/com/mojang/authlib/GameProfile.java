// Stand-in for Authlib: GameProfile.
package com.mojang.authlib;

public class GameProfile {
}
