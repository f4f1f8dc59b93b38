// Paper API stand-in.
package org.bukkit;

public enum Particle { DRIPPING_WATER, PORTAL }
