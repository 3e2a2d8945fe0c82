/*
 * Declares an empty final class with no fields or methods.
 */
package com.bramerel.cache;

public final class PhotoCacheHolder {
}
