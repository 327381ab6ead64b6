/*
 * Empty class: it declares no members, state or behavior.
 */
package com.belbenix.adultplayer;

public final class SkyPlayerApp_ComponentTreeDeps {
}
