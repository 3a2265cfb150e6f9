/*
 * An empty interface with no methods at all.
 */
package com.zenvovo.platform.android.plugin;

public interface InterfacePush {
}
