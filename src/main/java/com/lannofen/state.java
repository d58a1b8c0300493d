package com.lannofen;

/**
 * Marker interface shared by the app's screens, adapters and data classes.
 */
public interface state {
}
