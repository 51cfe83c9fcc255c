package com.galnolio.sea01;

/**
 * A loadable part of the SDK (dex and so); ExtensionImpl is the one kind.
 */
public interface Extension {
}
