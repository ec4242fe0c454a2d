/*
 * Stand-in for LitePal's model base: the app's models extend it and use none of its members.
 */
package org.litepal.crud;

public class LitePalSupport {
}
