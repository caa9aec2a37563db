/*
 * Declares an empty class with no members or behavior.
 */
package com.quavivia.client.utils;

public class ConvertCoord {
}
