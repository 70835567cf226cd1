package com.sonyericsson.j2.content;

/**
 * Gives the images shown on the accessory.
 */
public interface AhaImageFactory {
}
